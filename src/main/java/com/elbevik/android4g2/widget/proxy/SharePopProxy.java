/*
 * Shows a bottom popup grid of share targets and runs a share from the tap to the upload. Tapping
 * an item closes the popup, empties the bitmap cache directory and screenshots the activity into a
 * new JPEG there. On success, both WeChat items share at once; the other items open ShareDialog
 * for a comment, and its submit calls showOnekeyshare. showOnekeyshare sends ITEM_EZON_RUN to the
 * app's server through InterfaceFactory, using the track or step data set beforehand, and sends
 * every other item to a ShareSDK platform. mCurrAction, filePath and bitmap carry the chosen item
 * and the screenshot across these asynchronous callbacks.
 */
package com.elbevik.android4g2.widget.proxy;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.sharesdk.facebook.Facebook;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.twitter.Twitter;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.zalvelio.sportwatch.http.InterfaceFactory;
import com.zalvelio.sportwatch.http.OnRequestListener;
import com.zalvelio.sportwatch.util.ConstantValue;
import com.elbevik.android4g2.R;
import com.elbevik.android4g2.dialog.ShareDialog;
import com.elbevik.android4g2.entities.sync.GpsLocus;
import com.elbevik.android4g2.entities.sync.StepCheckin;
import com.elbevik.android4g2.entities.sync.StepCount;
import com.elbevik.android4g2.util.CircularAnim;
import com.elbevik.android4g2.util.ResourceUtil;
import com.elbevik.android4g2.util.ScreenShotUtil;
import com.elbevik.android4g2.widget.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 分享POP
 */
public class SharePopProxy implements ShareDialog.OnShareListener,ScreenShotUtil.OnScreenShotCompleteListener {
	/**
	 * Item keys stored in infos; bindData, getTitle and showOnekeyshare each compare against these
	 * with equals to pick the icon, the label and the share target.
	 */
	public static final String ITEM_SINA_WEIBO = "ITEM_SINA_WEIBO";
	public static final String ITEM_WEIXIN_FRIEND = "ITEM_WEIXIN_FRIEND";
	public static final String ITEM_WEIXIN = "ITEM_WEIXIN";
	public static final String ITEM_EZON_RUN = "ITEM_EZON_RUN";
	public static final String ITEM_FACEBOOK = "ITEM_FACEBOOK";
	public static final String ITEM_TWITTER = "ITEM_TWITTER";
	
	private View view;
	private GridView itemGridView;
	private Button btn_cancel;
	private ShareItemAdapter mAdapter;
	/**
	 * Keys shown in the grid, in adapter position order; setData replaces them as a whole.
	 */
	private List<String> infos = new ArrayList<String>();
	/**
	 * ITEM_EZON_RUN payloads; neither setShareToEzonRunData overload clears the other's fields,
	 * and showOnekeyshare uses gpsLocus when both are set.
	 */
	private GpsLocus gpsLocus;
	private StepCount stepCount;
	private StepCheckin stepCheckin;
	private String watchType;
	private PopupWindow mPop;
	private Activity mActivity;
	
	private ShareDialog mShareDialog;
	private String mCurrAction;
	
	private File filePath;
	private Bitmap bitmap;
	/**
	 * Set true just before the popup is closed to start a share, so the dismiss listener can tell
	 * that case from the user simply closing it; showPop resets it.
	 */
	private boolean isShareDismiss = false;
	
	private onCancelListener mOnCancelListener;
	private PlatformActionListener mCurrListener;
	/**
	 * When true, ShareSDK results go to mCurrListener, and closing the popup without picking an
	 * item also reports onCancel.
	 */
	private boolean useCurrListener = false;
	
	public interface onCancelListener{
		/**
		 * <br>Title:用户取消此次操作
		 * <br>Description:
		 */
		void onCancel();
		/**
		 * <br>Title:操作完成后退出
		 * <br>Description:
		 */
		void onCallback(boolean error);
	}
	
	public SharePopProxy(Activity mActivity) {
		this.mActivity = mActivity;
		init();
	}
	/**
	 * <br>Title:初始化
	 * <br>Description:
	 */
	private void init(){
		// Used only when useCurrListener is set: error and success both call onCancel and then
		// onCallback with the error flag, while a platform cancel calls onCancel alone.
		mCurrListener = new PlatformActionListener() {
			
			@Override
			public void onError(Platform platform, int arg1, Throwable arg2) {
				if(mOnCancelListener != null){
					mOnCancelListener.onCancel();
					mOnCancelListener.onCallback(true);
				}
			};
			
			@Override
			public void onComplete(Platform platform, int arg1,HashMap<String, Object> arg2) {
				if(mOnCancelListener != null){
					mOnCancelListener.onCancel();
					mOnCancelListener.onCallback(false);
				}
			}
			
			@Override
			public void onCancel(Platform platform, int arg1) {
				if(mOnCancelListener != null){
					mOnCancelListener.onCancel();
				}
			}
		};
		// Inflated once per proxy and reused as the PopupWindow content on every showPop.
		view = LayoutInflater.from(mActivity).inflate(R.layout.pop_share, null);
		btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
		itemGridView = (GridView) view.findViewById(R.id.share_gridview);
		itemGridView.setSelector(R.drawable.share_item_bg);
		mAdapter = new ShareItemAdapter();
		itemGridView.setAdapter(mAdapter);
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The popup is dismissed only after the hide animation ends, and the listener is
				// told only if the popup had already been created.
				CircularAnim.hide(view).go(new CircularAnim.OnAnimationEndListener() {
					@Override
					public void onAnimationEnd() {
						if(mPop != null){
							mPop.dismiss();
							if(mOnCancelListener != null){
								mOnCancelListener.onCancel();		
							}
						}	
					}
				});	
			}
		});
		itemGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes infos directly, because the adapter's count is
				// infos.size().
				String action = infos.get(position);
				showShareDialog(action);
			}
		});			
	}
	/**
	 * <br>Title:初始化第三方分享列表
	 * <br>Description:
	 */
	public void initThirdPlatformItems(){
		List<String> items = new ArrayList<String>();
		// Online mode lists Weibo and the two WeChat items, and offline mode lists Facebook and
		// Twitter; for example, isOnline true yields [ITEM_SINA_WEIBO, ITEM_WEIXIN,
		// ITEM_WEIXIN_FRIEND].
		if (InterfaceFactory.isOnline()) {
			items.add(ITEM_SINA_WEIBO);
			items.add(ITEM_WEIXIN);
			items.add(ITEM_WEIXIN_FRIEND);
		}else{
			items.add(ITEM_FACEBOOK);
			items.add(ITEM_TWITTER);
		}
		setData(items);
	}
	/**
	 * <br>Title:初始化分享列表
	 * <br>Description:
	 */
	public void initDetailShareItems(){
		List<String> items = new ArrayList<String>();
		// Same split as initThirdPlatformItems, with ITEM_EZON_RUN added first in online mode so
		// that it fills the first grid cell.
		if (InterfaceFactory.isOnline()) {
			items.add(ITEM_EZON_RUN);
			items.add(ITEM_SINA_WEIBO);
			items.add(ITEM_WEIXIN);
			items.add(ITEM_WEIXIN_FRIEND);
		}else{
			items.add(ITEM_FACEBOOK);
			items.add(ITEM_TWITTER);
		}
		setData(items);
	}
	/**
	 * <br>Title:更新数据
	 * <br>Description:
	 * @param list
	 */
	public void setData(List<String> list){
		// Copies the entries into the existing list rather than keeping the caller's list, so
		// later changes by the caller do not reach the grid until setData runs again.
		infos.clear();
		infos.addAll(list);
		mAdapter.notifyDataSetChanged();
	}
	/**
	 * <br>Title:分享EZONRun提交的数据
	 * <br>Description:
	 * @param gpsLocus
	 */
	public void setShareToEzonRunData(GpsLocus gpsLocus) {
		this.gpsLocus = gpsLocus;
	}
	/**
	 * <br>Title:分享计步，签到至EZonRun提交的数据
	 * <br>Description:
	 * @param stepCount
	 * @param stepCheckin
	 * @param watchType
	 */
	public void setShareToEzonRunData(StepCount stepCount,StepCheckin stepCheckin,String watchType){
		this.stepCount = stepCount;
		this.stepCheckin = stepCheckin;
		this.watchType = watchType;
		
	}
	/**
	 * <br>Title:显示
	 * <br>Description:
	 */
	public void showPop(){		
		// Reset on every showing, so a dismiss counts as a user cancel unless showShareDialog
		// marks it as a share.
		isShareDismiss = false;
		// The window is built once and reused, so its dismiss listener is registered only once.
		if (mPop == null) {
			mPop = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			// A background drawable is what lets a focusable PopupWindow handle the back key and
			// dismiss itself on older Android releases.
			mPop.setBackgroundDrawable(new BitmapDrawable());
			mPop.setOutsideTouchable(false);
			mPop.setFocusable(true);
			mPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
				
				@Override
				public void onDismiss() {
				   //弹出窗口消失，在目标窗口没有被弹出时，事件触发机制
					if(!isShareDismiss && useCurrListener){
						mOnCancelListener.onCancel();	
					}
				}
			});
		}
		// The reveal animation needs the laid-out size of the view, so it starts on the first
		// global layout; the listener then removes itself so that later layouts do not replay the
		// animation.
		view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				CircularAnim.show(view).go();
			}
		});
		// Anchored to the decor view at the bottom, at full width and wrap-content height as set
		// when the window was created.
		mPop.showAtLocation(mActivity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
	}	
	
	private class ShareItemAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return infos.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A recycled row reuses the holder stored in its tag, so findViewById runs only when a
			// row is first inflated.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mActivity).inflate(R.layout.item_share, null);
				holder.img = (ImageView) convertView.findViewById(R.id.item_img);
				holder.tv = (TextView) convertView.findViewById(R.id.item_tv);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			bindData(holder, position);
			return convertView;
		}	
	}	
	
	private void bindData(ViewHolder holder,int position){
		String action = infos.get(position);
		int resId = 0;
		int itemName = 0;
		// The constant is placed on the left of equals, so a null entry in infos matches no branch
		// instead of throwing.
		if (ITEM_SINA_WEIBO.equals(action)) {
			resId = R.drawable.logo_sinaweibo;
			itemName = R.string.sina_weibo;
		} else if (ITEM_WEIXIN.equals(action)) {
			resId = R.drawable.logo_wechat;
			itemName = R.string.weixin;
		}else if (ITEM_WEIXIN_FRIEND.equals(action)) {
			resId = R.drawable.logo_wechatmoments;
			itemName = R.string.weixin_friend;
		}else if (ITEM_EZON_RUN.equals(action)) {
			resId = R.drawable.ezon_run;
			itemName = R.string.ezon_run;
		}else if (ITEM_FACEBOOK.equals(action)) {
			resId = R.drawable.ssdk_oks_logo_facebook;
			itemName = R.string.share_facebook;
		} else if (ITEM_TWITTER.equals(action)) {
			resId = R.drawable.ssdk_oks_logo_twitter;
			itemName = R.string.share_twitter;
		}
		holder.img.setImageResource(resId);
		holder.tv.setText(itemName);
	}
	
	private class ViewHolder{
		ImageView img;
		TextView tv;
	}
	
	private void showShareDialog(String action){	
		// Facebook is refused only when its client reports as invalid; the toast appears and the
		// popup stays open.
		if (ITEM_FACEBOOK.equals(action) && !ShareSDK.getPlatform(Facebook.NAME).isClientValid()) {
			ToastUtil.showToastRes(mActivity,R.string.str_not_support_facebook);
		}else{
			mCurrAction = action;
			// Must be set before dismiss, so the dismiss listener does not report a cancel for a
			// share that is starting.
			isShareDismiss = true;
			mPop.dismiss();
			if(mShareDialog == null){			
				 mShareDialog = new ShareDialog(mActivity);
			}
			//清空缓存文件
			clearDir();
			filePath = new File(ConstantValue.DIR_BITMAP_CACHES,System.currentTimeMillis()+".jpeg");
			// The result arrives in onShotComplete, and filePath has to stay unchanged until
			// showOnekeyshare reads its path.
			ScreenShotUtil.shoot(mActivity, filePath,this);
		}		
	}
	/**
	 * Puts the label of mCurrAction into the share_to_plat format string; for example, with
	 * ITEM_TWITTER the share_twitter text fills the format's placeholder.
	 */
	private String getTitle(){
		int itemName = 0;
		if (ITEM_SINA_WEIBO.equals(mCurrAction)) {
			itemName = R.string.sina_weibo;
		} else if (ITEM_WEIXIN.equals(mCurrAction)) {
			itemName = R.string.weixin;
		}else if (ITEM_WEIXIN_FRIEND.equals(mCurrAction)) {
			itemName = R.string.weixin_friend;
		}else if (ITEM_EZON_RUN.equals(mCurrAction)) {
			itemName = R.string.ezon_run;
		}else if (ITEM_FACEBOOK.equals(mCurrAction)) {
			itemName = R.string.share_facebook;
		} else if (ITEM_TWITTER.equals(mCurrAction)) {
			itemName = R.string.share_twitter;
		}
		return String.format(ResourceUtil.getString(mActivity,R.string.share_to_plat), ResourceUtil.getString(mActivity,itemName));
	}
	
	/**
	 * Callback from ScreenShotUtil.shoot. Both WeChat items skip the comment dialog and share
	 * right away with an empty comment. The other items open ShareDialog titled for the chosen
	 * item, which calls back onSubmit or onCancel on this proxy. A failed shot only shows a toast.
	 */
	@Override
	public void onShotComplete(boolean isSuccess,Bitmap bitmap) {
		if(isSuccess){
			this.bitmap = bitmap;
			if(ITEM_WEIXIN_FRIEND.equals(mCurrAction) || ITEM_WEIXIN.equals(mCurrAction)){
				showOnekeyshare(mCurrAction, "", filePath.getAbsolutePath(), bitmap);
			}else{
				mShareDialog.setShareDialogTitle(getTitle());		
				mShareDialog.setShareBitmap(bitmap);
				mShareDialog.setShareHint(ResourceUtil.getString(mActivity,R.string.share_hint));
				mShareDialog.setOnShareListener(this);
				mShareDialog.show();
			}
		}else{
			ToastUtil.showToastRes(mActivity, R.string.screenshot_fail);
		}
	}

	@Override
	public void onSubmit(String input) {
		// Shares the stored screenshot with the text typed in the dialog, to the item chosen
		// earlier.
		showOnekeyshare(mCurrAction, input, filePath.getAbsolutePath(), bitmap);
	}

	@Override
	public void onCancel() {
		// Called when ShareDialog is cancelled and passed straight on to the caller's listener.
		if(mOnCancelListener != null){
			mOnCancelListener.onCancel();
		}
	}
	
	/**
	 * <br>Title:清空
	 * <br>Description:
	 */
	private void clearDir(){
		// Deletes every file directly inside the cache directory; listFiles returns null when the
		// directory is missing, and then nothing is deleted.
		File dirPath = new File(ConstantValue.DIR_BITMAP_CACHES);
	   File[] files = dirPath.listFiles();
	   if(files != null && files.length > 0){
		 try {
			 for (File file : files) {
				 file.delete();
			}
		 } catch (Exception e) {}
	  }
	}
	/**
	 * <br>Title:使用当前的Listener
	 * <br>Description:
	 * @param useCurrListener
	 */
	public void setUserCurrListener(boolean useCurrListener){
		this.useCurrListener = useCurrListener;	
	}
	/**
	 * <br>Title:分享
	 * @param action
	 * @param comment
	 * @param imagePath
	 * @param bmp
	 */
	public void showOnekeyshare(String action,String comment,String imagePath,Bitmap bmp){
		// ITEM_EZON_RUN uploads to the app's server instead of a ShareSDK platform, and the
		// comment becomes the post text.
		if (ITEM_EZON_RUN.equals(action)) {
			OnRequestListener<Boolean> listener = new OnRequestListener<Boolean>() {
				@Override
				public void onResult(int state, String action, Boolean result) {
					ToastUtil.hideProgressDialog(mActivity);
				   // Success requires both state 0 and a true result; on success the dialog text
				   // is cleared so the next share starts empty.
				   if(state == 0 && result){
					   ToastUtil.showToastRes(mActivity.getApplicationContext(), R.string.share_success);
					   if(mShareDialog != null){
						   mShareDialog.setShareText("");
					   }
				   }else{
					   ToastUtil.showToastRes(mActivity.getApplicationContext(), R.string.share_fail);
				   }
				}
			};
			// The track takes precedence over step data, and when neither is set nothing is sent.
			if(gpsLocus != null){
				//分享轨迹
				ToastUtil.showProgressDialog(mActivity, R.string.share_ing);
				InterfaceFactory.share(mActivity, gpsLocus, comment, listener );
			}else if(stepCount != null){
				//分享计步记录
				InterfaceFactory.shareStep(mActivity, stepCount, stepCheckin, watchType, comment, listener);
			}									
		} else {
			PlatformActionListener paListener = new PlatformActionListener() {
				@Override
				public void onError(Platform platform, int action, Throwable throwable) {
					// 操作失败的处理代码
					String text = "";
					// The two WeChat client exceptions are matched by their simple class name, and
					// both show the same "client unavailable" text.
					if("WechatClientNotExistException".equals(throwable.getClass().getSimpleName())){
						text = ResourceUtil.getString(mActivity,R.string.ssdk_wechat_client_inavailable);
					}else if ("WechatTimelineNotSupportedException".equals(throwable.getClass().getSimpleName())) {
						text = ResourceUtil.getString(mActivity,R.string.ssdk_wechat_client_inavailable);
					}else{
						try {
							// Other errors are expected to carry JSON whose "error" value is
							// itself JSON with its own "error" field; for example,
							// {"error":"{\"error\":\"denied\"}"} yields denied, and any parse
							// failure or empty result falls back to share_failed.
							String errorText = new JSONObject(throwable.getMessage()).optString("error");
						     text = new JSONObject(errorText).optString("error");
						} catch (Exception e) {
							e.printStackTrace();
						}
						if(TextUtils.isEmpty(text)){
							text = ResourceUtil.getString(mActivity,R.string.share_failed);
						}
					}
					ToastUtil.showToast(mActivity.getApplicationContext(), text);
				}

				@Override
				public void onComplete(Platform platform, int action,HashMap<String, Object> data) {
					//分享成功的处理代码
					ToastUtil.showToastRes(mActivity.getApplicationContext(), R.string.share_success);
					 if(mShareDialog != null){
						 mShareDialog.setShareText("");
					 }
				}
				@Override
				public void onCancel(Platform platform, int action) {
					//取消分享的处理代码
				}

			};
			Platform.ShareParams sp = null;
			Platform sharePlat = null;
			// Weibo uses plain ShareParams with no share type and falls back to share_pic when the
			// comment is empty; the WeChat items use SHARE_IMAGE; Facebook and Twitter use their
			// own ShareParams subclasses.
			if (ITEM_SINA_WEIBO.equals(action)) {
				sp = new Platform.ShareParams();
				sharePlat = ShareSDK.getPlatform(SinaWeibo.NAME);
				if(TextUtils.isEmpty(comment)){
					sp.setText(ResourceUtil.getString(mActivity,R.string.share_pic));
				}else{
					sp.setText(comment);
				}
			} else if (ITEM_WEIXIN.equals(action)) {
				sp = new Platform.ShareParams();
				sp.setShareType(Platform.SHARE_IMAGE);
				sharePlat = ShareSDK.getPlatform(Wechat.NAME);
			} else if (ITEM_WEIXIN_FRIEND.equals(action)) {
				sp = new Platform.ShareParams();
				sp.setShareType(Platform.SHARE_IMAGE);
				sharePlat = ShareSDK.getPlatform(WechatMoments.NAME);
			} else if(ITEM_FACEBOOK.equals(action)){
				sp = new Facebook.ShareParams();
				sp.setShareType(Facebook.SHARE_IMAGE);
				sharePlat = ShareSDK.getPlatform(Facebook.NAME);
			}else if (ITEM_TWITTER.equals(action)) {
				sp = new Twitter.ShareParams();
				sp.setShareType(Twitter.SHARE_IMAGE);
				sharePlat = ShareSDK.getPlatform(Twitter.NAME);
			} 
			// These setters apply to every platform. Weibo keeps the text set in its branch above;
			// for the others the comment passed in is the text finally set.
			sp.setImageData(bmp);
			if(!ITEM_SINA_WEIBO.equals(action)){
		    	sp.setText(comment);
			}
			sp.setImagePath(imagePath);
			// The listener is chosen per share, so the platform reports either to the caller
			// through mCurrListener or to the toast-only paListener.
			if(!useCurrListener){
				sharePlat.setPlatformActionListener(paListener);
			}else{
				sharePlat.setPlatformActionListener(mCurrListener);
			}
			sharePlat.share(sp);			
		}
		// Runs right after the request is issued, in both branches; when mCurrListener is in use,
		// the caller also gets onCancel again when the platform reports back.
		if(mOnCancelListener != null){
			mOnCancelListener.onCancel();
		}
	}

	public void setonCancelListener(onCancelListener mOnCancelListener){
		this.mOnCancelListener = mOnCancelListener;
	}
}
