/*
 * Collects the server base addresses and the remote method names used by the service client, and
 * rewrites every base address so that only its path is kept and is appended to SERVER. The public
 * URL fields start as the IP variants. testNetwork pings the host of SERVER on a background thread
 * and, through setUseIP, reassigns all four mutable URL fields to either the domain or the IP
 * variants. getDebugUrl separately swaps a raw release address for its debug counterpart when
 * DebugUtils.isDebugUrl() returns true. Callers should read the URL fields at each use, since a
 * later test can replace them.
 */
package com.zalvelio.sportwatch.http.online.action;

import android.util.Log;

import com.elbevik.android4g2.util.DebugUtils;

public class ServiceConstant {
	
	private static final String DEBUG_URL = "http://192.168.1.162:8080/phone";
	private static final String DEBUG_URL_SYNC = "http://192.168.1.162:8080/sync";
	private static final String DEBUG_URL_FILE = "http://192.168.1.162:8080/";
	
	private static final String RELEASE_URL_DOMAIN = "http://service.example/phone";
	private static final String RELEASE_URL_IP = "http://203.0.113.10/phone";
	private static final String RELEASE_URL_SYNC_DOMAIN = "http://service.example/sync";
	private static final String RELEASE_URL_SYNC_IP = "http://203.0.113.10/sync";
	private static final String RELEASE_URL_FILE_DOMAIN = "http://service.example/";
	private static final String RELEASE_URL_FILE_IP = "http://203.0.113.10/";
	private static final String RELEASE_URL_NEW_SERVICE_DOMAIN = "https://service.example:8443/";
	private static final String RELEASE_URL_NEW_SERVICE_IP = "https://203.0.113.10:8443/";
	
	// The one setting for every server address of the app: the system property sportwatch.server, else this machine
	public static final String SERVER = System.getProperty("sportwatch.server", "http://127.0.0.1:8090/");

	/**
	 * Starts true to match the IP variants the URL fields are first built from, and only setUseIP
	 * changes it.
	 */
	private static boolean useIP = true;

	/**
	 * These static initializers run in declaration order, so SERVER must stay declared above them;
	 * if it were still null here, local() would build strings that begin with the text null.
	 */
	public static String URL_FILE = local(RELEASE_URL_FILE_IP);
	public static String URL = local(RELEASE_URL_IP);
	public static String URL_SYNC = local(RELEASE_URL_SYNC_IP);
	public static String URL_NEW_SERVICE = local(RELEASE_URL_NEW_SERVICE_IP);
	// 常见问题列表
	public static final String URL_FAQ = local("http://203.0.113.10/pic/q&a.html");
	// 最新版本apk包信息
	public static final String URL_NEWVERSION_CONFIG = local("http://mall.example/app_android/version.xml");

	/** The address with its scheme and host replaced by SERVER: the path stays. */
	public static String local(String url) {
		// The pattern strips the scheme, the host with any port, and one following slash, then
		// appends the rest to SERVER as is. For the FAQ address this leaves pic/q&a.html, so with
		// a SERVER ending in a slash the result is that base followed by pic/q&a.html. A SERVER
		// without a trailing slash would be joined directly to the path.
		return SERVER + url.replaceFirst("^[a-zA-Z]+://[^/]*/?", "");
	}
	
	// 公共 验证码发送接口
	public static final String SERVICE_SEND_SMS = "common.sendSMS";
	// 公共 注册接口
	public static final String SERVICE_REG_USER = "user.regisUser";
	// 公共 登录接口
	public static final String SERVICE_LOGIN_USER = "user.login";
	// 公共 验证登录名是否重名
	public static final String SERVICE_CHECK_LOGIN_ID = "common.checkLoginId";
	// 公共 获取会话SID
	public static final String SERVICE_GET_SID = "common.getSid";

	// 公共 微信是否已完成绑定接口
	public static final String SERVICE_CHECK_BIND_WECHAT = "common.checkBind";

	// 公共 找回密码接口
	public static final String SERVICE_FIND_PWD = "common.getPassword";
	// 公共 重置密码接口
	public static final String SERVICE_RESET_PWD = "common.resetPassword";
	// 公共 获取天气接口
	public static final String SERVICE_GET_WEATHER = "weather";
	// 公共 获取系统时间接口
	public static final String SERVICE_GET_SYS_TIME = "user.getSysTime";

	// 用户 获取个人基本信息列表接口
	public static final String SERVICE_GET_USER = "user.getUser";
	// 用户 修改个人简要资料
	public static final String SERVICE_UPDATE_USER = "user.updateUser";
	// 用户 查询用户扩展信息接口
	public static final String SERVICE_GET_USER_EXTEND = "user.getUserExtend";
	// 用户 修改(或添加)用户扩展字段接口
	public static final String SERVICE_UPDATE_USER_EXTEND = "user.modUserExtendField";
	// 用户 查询群组列表接口
	public static final String SERVICE_QUERY_GROUP_LIST = "user.queryGroupList";
	// 用户 创建群组接口
	public static final String SERVICE_CREATE_GROUP = "user.createGroup";
	// 用户 编辑群组接口
	public static final String SERVICE_UPDATE_GROUP_INFO = "user.updateGroupInfo";
	// 用户 查询群组详细信息接口
	public static final String SERVICE_QUERY_GROUP_INFO = "user.queryGroupInfo";
	// 用户 查询群组内当前成员接口
	public static final String SERVICE_QUERY_GROUP_MEMBERS = "user.queryGroupMembers";
	// 用户 查询群组内成员排名接口
	public static final String SERVICE_QUERY_GROUP_RANK_LIST = "user.queryGroupRankingList";
	// 用户 离开群组
	public static final String SERVICE_LEAVE_GROUP = "user.leaveGroup";
	// 用户 申请加入群组
	public static final String SERVICE_JOIN_GROUP = "user.joinGroup";
	// 用户 群管理员审批申请加入群组
	public static final String SERVICE_VERIFY_JOIN_GROUP = "user.verifyJoin";
	// 用户 设置头像
	public static final String SERVICE_SET_PHOTO = "user.setPhoto";
	// 用户 获取用户最后上传的头像信息
	public static final String SERVICE_QUERY_USER_PHOTO = "user.queryUserPhoto";
	// 用户 查询排行
	public static final String SERVICE_QUERY_RANKLIST = "user.queryRankingList";
	// 用户 查询个人统计信息记录获取接口
	public static final String SERVICE_QUERY_PERSON_STATINFO = "user.queryPersonStatInfo";
	// 用户 查询最新消息提醒
	public static final String SERVICE_QUERY_NEW_MSG_TIPS = "user.queryNewMsgTip";
	// 用户 查询用户手表信息接口
	public static final String SERVICE_QUERY_USER_WATCH = "user.qryUserWatch";
	// 用户 查询我的共享信息
	public static final String SERVICE_SHARE_MY = "user.queryNewMyShare";
	// 用户 删除我的共享信息
	public static final String SERVICE_DEL_MYSHARE = "user.delMyShare";
	// 用户 查询共享信息列表接口-新接口
	public static final String SERVICE_QUERY_NEW_SHAREINFO = "user.queryNewShareInfo";

	// sync 从服务端同步数据
	public static final String SERVICE_DOWNLOAD_DATA = "sync.syncFromService";
	// sync 上传同步数据
	public static final String SERVICE_UPLOAD_DATA = "sync.syncTable";

	// 用户 定位图片信息提交
	public static final String SERVICE_UPLOAD_PIC = "user.uploadPic";
	// 用户 定位图片信息查询
	public static final String SERVICE_QUERY_PIC_INFO = "user.queryPicInfo";
	// 用户 分享信息评论接口
	public static final String SERVICE_SHARE_COMMENT = "user.shareComment";
	// 用户 分享信息点赞接口
	public static final String SERVICE_SHARE_PRAISE = "user.sharePraise";
	// 用户 获取共享数量
	public static final String SERVICE_GET_SHARE_COUNT = "user.getShareCount";

	// 用户 获取地区信息
	public static final String SERVICE_QUERY_ZONE = "user.queryZone";

	// 用户 用户绑定手表
	public static final String SERVICE_USER_WATCH = "user.userWatch";

	// 用户 查询我的所有消息
	public static final String SERVICE_QUERY_ALL_MSG = "user.queryAllMsg";
	// 用户 查询我的消息的数量
	public static final String SERVICE_QUERY_ALL_MSG_NUM = "user.queryAllMsgNum";
	// 用户 更新查看时间
	public static final String SERVICE_UPDATE_VIEW_TIME = "user.updateViewTime";
	// 用户 从客户端分享
	public static final String SERVICE_SHARE_BY_CLIENT = "user.shareByClient";
	// 用户 查询绑定微信二维码
	public static final String SERVICE_QUERY_QRCODE = "user.queryWeixinQrcode";

	/**
	 * Rebuilds all four mutable URL fields from one choice so that they come from the same
	 * variant. Values copied elsewhere from earlier reads are not updated. The message goes to
	 * standard output, not to the Android log.
	 */
	private static void setUseIP(boolean use){
		System.out.println("setUseIP >>>>"+use);
		useIP = use;
		URL_FILE = local(useIP?RELEASE_URL_FILE_IP:RELEASE_URL_FILE_DOMAIN);
		URL = local(useIP?RELEASE_URL_IP:RELEASE_URL_DOMAIN);
		URL_SYNC = local(useIP?RELEASE_URL_SYNC_IP:RELEASE_URL_SYNC_DOMAIN);
		URL_NEW_SERVICE = local(useIP?RELEASE_URL_NEW_SERVICE_IP:RELEASE_URL_NEW_SERVICE_DOMAIN);
	}
	/**
	 * Prevents overlapping tests: it is set before the thread starts and cleared by that thread
	 * when it finishes.
	 */
	private static boolean isTesting = false;
	/**
	 * Start time, in milliseconds, of the last finished test. Zero lets the first call through.
	 */
	private static long lastTestTime = 0;
	// 通过 ping 域名决定使用域名地址还是 IP 地址
	public static void testNetwork(){
		final long currTime = System.currentTimeMillis();
		// Skips the call while a test is running or within 1000 ms of when the last finished test
		// began. For example, if that test began at 5000 ms, a call at 5600 returns at once and a
		// call at 6000 goes ahead.
		if(isTesting||currTime-lastTestTime<1000L){
			return;
		}
		isTesting = true;
		Thread pingThread = new Thread(){
			public void run() {
				try {
					// Pings the host part of SERVER rather than a fixed name; getHost drops the
					// scheme, port and path.
					String ipString = java.net.URI.create(SERVER).getHost();
					Log.i("Light","ip address"+ipString);
					// Sends one echo request with a five-second deadline, and waitFor blocks only
					// this background thread. Exit status 0 means a reply came back and selects
					// the domain variants; any other status selects the IP variants.
					Process p = Runtime.getRuntime().exec("ping -c 1 -w 5 " + ipString); 
					int status = p.waitFor(); 
				   
				    if (status == 0) { 
				    	setUseIP(false);
				    } else { 
				    	setUseIP(true);
				    } 
				} catch (Exception e) {
					Log.e("ActionTestActivity", e.getLocalizedMessage());
				}
				// Runs after both the try and the catch, so a failed exec or an interrupted wait
				// still ends the test and starts the one-second spacing.
				isTesting =false;
				lastTestTime = currTime;
			}
		};
		pingThread.start();
	}
	
	/**
	 * When DebugUtils.isDebugUrl() is true, an argument exactly equal to one of the raw file,
	 * phone or sync release constants, in either its IP or domain form, is replaced by the
	 * matching debug address. Any other string, including the new-service addresses, is returned
	 * unchanged.
	 */
	public static String getDebugUrl(String url){
		if(DebugUtils.isDebugUrl()){
			if(RELEASE_URL_FILE_IP.equals(url)
					||RELEASE_URL_FILE_DOMAIN.equals(url)){
				url = DEBUG_URL_FILE;
			}else
			if(RELEASE_URL_IP.equals(url)
					||RELEASE_URL_DOMAIN.equals(url)){
				url = DEBUG_URL;
			}else
			if(RELEASE_URL_SYNC_IP.equals(url)
					||RELEASE_URL_SYNC_DOMAIN.equals(url)){
				url = DEBUG_URL_SYNC ;
			}
			
		}
		return url;
	}
}
