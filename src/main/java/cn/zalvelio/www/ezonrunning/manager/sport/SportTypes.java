/*
 * Collects the sport type ids, each read from SportMovementEntityDao when the class loads, plus
 * the broadcast action strings that SportService and its senders share. All fields are static
 * finals set during class initialization, so LibApplication.getInstance() must return the running
 * application before anything touches this class.
 */
package cn.zalvelio.www.ezonrunning.manager.sport;

import cn.zalvelio.www.ble.BLEService;
import cn.zalvelio.www.database.dao.SportMovementEntityDao;

import com.yxy.lib.base.app.LibApplication;

public class SportTypes {

    /**
     * Values come from the DAO at load time, so checks such as those in SportService and
     * RestoreManager compare against whatever the DAO returns.
     */
    public static final int SPORT_TYPE_FREE = SportMovementEntityDao.sportTypeFree();// 运动项目：自由运动模式
    public static final int SPORT_TYPE_TARGET_DISTANCE = SportMovementEntityDao.sportTypeTargetDistance();// 目标运动距离
	public static final int SPORT_TYPE_OUTDOOR_RUN = SportMovementEntityDao.sportTypeOutdoorRun();// 户外跑
	public static final int SPORT_TYPE_TARGET_TIME = SportMovementEntityDao.sportTypeTargetTime();// 目标运动时间
	public static final int SPORT_TYPE_INDOOR_RUN = SportMovementEntityDao.sportTypeIndoorRun();// 室内跑
	public static final int SPORT_TYPE_OUTDOOR_WALK = SportMovementEntityDao.sportTypeOutdoorWalk();// 户外走
	public static final int SPORT_TYPE_SPEED_RUN = SportMovementEntityDao.sportTypeSpeedRun();// 极速跑
	public static final int SPORT_TYPE_INDOOR_WALK = SportMovementEntityDao.sportTypeIndoorWalk();// 室内走
	public static final int SPORT_TYPE_CYCLING = SportMovementEntityDao.sportTypeCycling();// 自行车
	public static final int SPORT_TYPE_SWIMMING = SportMovementEntityDao.sportTypeSwimming();// 游泳
	public static final int SPORT_TYPE_ROWING = SportMovementEntityDao.sportTypeRowing();// 赛艇
	public static final int SPORT_TYPE_CLIMBING = SportMovementEntityDao.sportTypeClimbing();// 攀岩
	public static final int SPORT_TYPE_SKIING = SportMovementEntityDao.sportTypeSkiing();// 雪地
	public static final int SPORT_TYPE_HIKING = SportMovementEntityDao.sportTypeHiking();// 徒步
	public static final int SPORT_TYPE_ELLIPTICAL = SportMovementEntityDao.sportTypeElliptical();// 椭圆机
	public static final int SPORT_TYPE_JUMP_ROPE = SportMovementEntityDao.sportTypeJumpRope();// 跳绳

	public static final int SPORT_TYPE_YOGA = SportMovementEntityDao.sportTypeYoga();// 瑜伽

	public static final int SPORT_TYPE_FITNESS = SportMovementEntityDao.sportTypeFitness();// 增肌健身

	public static final int SPORT_TYPE_BASKETBALL = SportMovementEntityDao.sportTypeBasketball();// 篮球

	public static final int SPORT_TYPE_FOOTBALL = SportMovementEntityDao.sportTypeFootball();// 足球

	public static final int SPORT_TYPE_TENNIS = SportMovementEntityDao.sportTypeTennis();// 网球

	public static final int SPORT_TYPE_BADMINTON = SportMovementEntityDao.sportTypeBadminton();// 羽毛球

	public static final int SPORT_TYPE_GOLF = SportMovementEntityDao.sportTypeGolf();// 高尔夫球

	public static final int SPORT_TYPE_TRIATHLON = SportMovementEntityDao.sportTypeTriathlon();// 铁人三项
	public static final int SPORT_TYPE_MARATHON = SportMovementEntityDao.sportTypeMarathon();// 马拉松

	public static final int SPORT_TYPE_TRAIL_RUN = SportMovementEntityDao.sportTypeTrailRun();// 越野跑
	public static final int SPORT_TYPE_STAIRS = SportMovementEntityDao.sportTypeStairs();//爬楼
	public static final int SPORT_TYPE_PILATES = SportMovementEntityDao.sportTypePilates();//普拉提
	public static final int SPORT_TYPE_DANCE= SportMovementEntityDao.sportTypeDance();// 健身舞

	/**
	 * Prefixing with the package name ties each action to this app. The same strings go into
	 * SportService's IntentFilter and into the intents it sends, so both sides must use these
	 * constants.
	 */
	public static final String SPORT_DATA_ACTION = LibApplication.getInstance().getPackageName() + ".ACTION_SERVICE_NOTIFICATION_SPORT_DATA";
    public static final String SPORT_STOP_ACTION = LibApplication.getInstance().getPackageName() + ".ACTION_SERVICE_SPORT_STOP";
    public static final String SPORT_STOP_EXIT_ACTION = LibApplication.getInstance().getPackageName() + ".ACTION_SERVICE_SPORT_STOP_EXIT";

    /**
     * Exposes the BLE service's tag under this class as well.
     */
    public static final String BLE_SERVICE_TAG = BLEService.SERVICE_TAG;
}
