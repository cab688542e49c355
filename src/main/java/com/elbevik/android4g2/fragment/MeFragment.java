/*
 * Shows the personal page: avatar, nickname, signature, an animated background picture, and a
 * summary card for either G-series or S-series watches. A successful login result calls
 * reflashData. That method fills in the user details, chooses which card to show and starts
 * countData, which loads GPS and step profiles asynchronously. Results arrive on the UI handler as
 * message 1 (G) or 0 (S). Both series write into the same text views, so isGserise decides which
 * profile may show. pageChange picks the card that matches the watch at the current pager
 * position. It also keeps that position so a later refresh returns to the same card.
 */
package com.elbevik.android4g2.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvelio.sportwatch.entity.LoginEntity;
import com.zalvelio.sportwatch.entity.UserEntity;
import com.zalvelio.sportwatch.entity.WatchEntity;
import com.zalvelio.sportwatch.http.InterfaceFactory;
import com.zalvelio.sportwatch.http.OnRequestListener;
import com.elbevik.android4g2.R;
import com.elbevik.android4g2.application.AppStudio;
import com.elbevik.android4g2.base.FragmentBase;
import com.elbevik.android4g2.db.dao.DBDaoFactory;
import com.elbevik.android4g2.db.dao.OnResultListener;
import com.elbevik.android4g2.entities.GpsProfile;
import com.elbevik.android4g2.entities.StepProfile;
import com.elbevik.android4g2.ui.DataCenterActivity;
import com.elbevik.android4g2.ui.UserEditActivity;
import com.elbevik.android4g2.util.NumberUtils;
import com.elbevik.android4g2.widget.proxy.BackgroundPicProxy;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人页面的首页
 */
public class MeFragment extends FragmentBase implements BackgroundPicProxy.OnBackgroundLoadListener,
		View.OnClickListener {

	private ImageView iv_user_bg;
	private ImageView avatar;// 头像
	private TextView tvNickName;// 昵称
	private TextView tvPersonalSignature;// 个性签名
	
	private BackgroundPicProxy backgroundPicProxy;
	private Animation animation;
	/**
	 * Set true at the end of initView and false in onDestroy. pageChange switches cards only while
	 * this is true, because the card views exist only after initView.
	 */
	private boolean isCreate = false;

	
	private ImageView iv_check_card_g;
	private ImageView iv_check_card_s;

	private ImageView iv_history;
	private TextView tv_history;
	
	private TextView tvSportCountName;
	private TextView tvSportCount;
	private TextView tvSportCountUnit;
	private TextView tvSportDistance;
	private TextView tvSportKal;
	private TextView tvSportMaxName;
	private TextView tvSportMax;
	private TextView tvSportMaxUnit;
	
    private FrameLayout layout_check_card;
    private View layout_no_watch;
    private View layout_sport_profile;
    private View layout_check_card_s;
    private View layout_check_card_g;
    private View loading_progressBar;
    
    private UserEntity user;

	private Handler mHandler;
	/**
	 * The latest results from countData, kept so either card can show its numbers whenever it is
	 * selected, not only when the result first arrives.
	 */
	private GpsProfile gpsProfile;
	private StepProfile stepProfile;
	private TextView tv_check_card_g;
	private TextView tv_check_card_s;
	
	@Override
	protected int layoutRes() {
		return R.layout.fragment_me;
	}
	
	@Override
	protected boolean enableTitleBar() {
		return false;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Created in onAttach, which runs before initView, so the handler is ready before
		// countData can post to it. Message 0 shows the step profile and 1 the GPS profile.
		mHandler = new Handler() {
			public void handleMessage(Message msg) {
					switch (msg.what) {
					case 0:
						showSseriseProfile();
						break;
					case 1:
						showGseriseProfile();
						break;
					default:
						break;
					}
					// The spinner is hidden after whichever profile message arrives first, even if
					// the other query is still running.
					loading_progressBar.setVisibility(View.INVISIBLE);
			};
		};
	}
	
	@Override
	protected void initView(View rootView) {
		loading_progressBar = rootView.findViewById(R.id.loading_progressBar);
		
		animation = AnimationUtils.loadAnimation(activity,
				R.anim.user_bg_alaph_scale_fade_in);
		iv_user_bg = (ImageView) rootView.findViewById(R.id.iv_user_bg);
		if (InterfaceFactory.isReebok()) {
			iv_user_bg.setImageDrawable(getResources().getDrawable(R.drawable.fragment_me_bg));
		}else if (InterfaceFactory.isLidl()) {
			iv_user_bg.setImageDrawable(getResources().getDrawable(R.drawable.fragment_me_bg_lidlkit));
		}
		// Width and height are 0 until the first layout pass. The size is therefore passed to the
		// proxy after layout, and the listener removes itself so this happens only once.
		iv_user_bg.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				backgroundPicProxy.setPicSize(iv_user_bg.getWidth(), iv_user_bg.getHeight());
				iv_user_bg.getViewTreeObserver().removeGlobalOnLayoutListener(this);
			}
		});
		avatar = (ImageView) rootView.findViewById(R.id.fragment_user_activity_image_avatar);
		tvNickName = (TextView) rootView.findViewById(R.id.fragment_user_activity_tv_user_nickname);
		tvPersonalSignature = (TextView) rootView.findViewById(R.id.fragment_user_activity_tv_personal_signature);
		
		layout_check_card = (FrameLayout) rootView.findViewById(R.id.layout_check_card);
		layout_check_card_s = rootView.findViewById(R.id.layout_check_card_s);
		layout_check_card_g = rootView.findViewById(R.id.layout_check_card_g);
		
		iv_check_card_g = (ImageView) rootView.findViewById(R.id.iv_check_card_g);
		iv_check_card_s = (ImageView) rootView.findViewById(R.id.iv_check_card_s);
		tv_check_card_s = (TextView) rootView.findViewById(R.id.tv_check_card_s);
		tv_check_card_g = (TextView) rootView.findViewById(R.id.tv_check_card_g);
		
		layout_sport_profile = rootView.findViewById(R.id.layout_sport_profile);
		layout_no_watch = rootView.findViewById(R.id.layout_no_watch);
		
		iv_history = (ImageView) rootView.findViewById(R.id.iv_history);
		tv_history = (TextView) rootView.findViewById(R.id.tv_history);
		
		tvSportCountName = (TextView) rootView.findViewById(R.id.tv_user_sport_count_name);
		tvSportCount = (TextView) rootView.findViewById(R.id.tv_user_sport_count);
		tvSportCountUnit = (TextView) rootView.findViewById(R.id.tv_user_sport_count_unit);
		tvSportDistance = (TextView) rootView.findViewById(R.id.tv_user_sport_distance);
		tvSportKal = (TextView) rootView.findViewById(R.id.tv_user_sport_kal);
		tvSportMaxName = (TextView) rootView.findViewById(R.id.tv_user_max_name);
		tvSportMax = (TextView) rootView.findViewById(R.id.tv_user_max);
		tvSportMaxUnit = (TextView) rootView.findViewById(R.id.fragment_user_max_unit);
		
		isCreate = true;
		rootView.findViewById(R.id.iv_fragment_user_edit).setOnClickListener(this);
		tv_check_card_s.setOnClickListener(this);
		tv_check_card_g.setOnClickListener(this);
		rootView.findViewById(R.id.layout_history).setOnClickListener(this);
		iv_user_bg.setOnClickListener(this);
		
		// The proxy reports loaded or picked backgrounds back through onBackgroundPic, with this
		// fragment registered as its listener.
		backgroundPicProxy = new BackgroundPicProxy(activity, BackgroundPicProxy.BackgroundType.Me);
		backgroundPicProxy.setOnBackgroundLoadListener(this);
		// Registered last, after every view and the proxy exist, because the callback runs
		// reflashData, which uses all of them.
		InterfaceFactory.regLoginEntityListener(activity, loginListener);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		isCreate = false;
		// Pairs with the registration in initView so the listener stops refreshing views after
		// destruction.
		InterfaceFactory.removeLoginEntityListener(loginListener);
	}
	
	private OnRequestListener<LoginEntity> loginListener = new OnRequestListener<LoginEntity>() {
		@Override
		public void onResult(int result, String errString, LoginEntity loginEntity) {
			// Only result 0 triggers a refresh. Any other result code is ignored.
			switch (result) {
			case 0:
				reflashData();
				break;
			}
		}
	};
	
	/**
	 * 刷新用户数据
	 */
	private void reflashData() {
		//显示头像与信息
		user = AppStudio.getInstance().getLoginEntity().getUser();
		Bitmap photo = user.getRoundBitmapPhoto();
		if (photo != null) {
			avatar.setImageBitmap(photo);
		} else {
			// Without a stored photo, the default avatar is chosen by gender.
			avatar.setImageResource(user.isMale() ? R.drawable.user_head_boy : R.drawable.user_head_girl);
		}
		tvNickName.setText(user.getNickName());
		if(!TextUtils.isEmpty(user.getSignature())) {
			tvPersonalSignature.setText(user.getSignature());
			tvPersonalSignature.setVisibility(View.VISIBLE);
		} else {
			tvPersonalSignature.setVisibility(View.GONE);
		}
		
		//显示card
		WatchEntity[] watchs = AppStudio.getInstance().getLoginEntity().getWatch();
		boolean isAllSeriseWatch = false;
		// Collects the distinct first letters of the watch types, so types "G1", "S2" and "G3"
		// give ["G", "S"].
		if(watchs!=null&&watchs.length>0) {
			List<String> watchTypes = new ArrayList<String>();
			for(WatchEntity w :watchs){
				String type = w.getType().substring(0,1);
				if(!watchTypes.contains(type)) watchTypes.add(type);
			}
			//是否同时有G系列和S系列
			isAllSeriseWatch = watchTypes.contains("E")||watchTypes.contains("G")?(watchTypes.contains("S") || watchTypes.contains("C")):false;
			//显示performance
			layout_no_watch.setVisibility(View.GONE);
			layout_sport_profile.setVisibility(View.VISIBLE);
			//有G系列时先显示G系列的card，否则显示S系列的card
			if(watchTypes.contains("E")||watchTypes.contains("G")) {
				displayGSeriseCard();
			}else{
				displaySSeriseCard();
			}
			countData();//统计数据
		}else {
			layout_no_watch.setVisibility(View.VISIBLE);
			layout_sport_profile.setVisibility(View.GONE);
		}
		
		layout_check_card.setVisibility(isAllSeriseWatch?View.VISIBLE:View.GONE);
	
		//按当前页切换card
		pageChange(currPosition);
		
		backgroundPicProxy.loadDefaultBg();
	}
	
	/**
	 * 统计数据
	 */
	private void countData() {
		// Watches are split by isGseries here, not by the type letters that decide card visibility
		// in reflashData.
		WatchEntity[] watchs = AppStudio.getInstance().getLoginEntity().getWatch();
		if(watchs == null || watchs.length == 0) return;
		List<WatchEntity> gWatchList = new ArrayList<WatchEntity>();
		List<WatchEntity> sWatchList = new ArrayList<WatchEntity>();
		for(WatchEntity w :watchs){
			if(w.isGseries()) gWatchList.add(w);
			else sWatchList.add(w);
		}
		// An array stays null when its list is empty, so the matching DAO is not queried at all.
		WatchEntity[] gWatchs = null;
		WatchEntity[] sWatchs = null;
		if (gWatchList.size()>0) {
			gWatchs = new WatchEntity[gWatchList.size()];
			for (int i=0;i<gWatchList.size();i++) {
				gWatchs[i] = gWatchList.get(i);
			}
		}
		if (sWatchList.size()>0) {
			sWatchs = new WatchEntity[sWatchList.size()];
			for (int i=0;i<sWatchList.size();i++) {
				sWatchs[i] = sWatchList.get(i);
			}
		}
		// Shown here and hidden by the handler when a profile message is handled.
		loading_progressBar.setVisibility(View.VISIBLE);
		if (gWatchs!=null) {
			DBDaoFactory.getGpsLocusDao().getProfileWithWatch(gWatchs, new OnResultListener<GpsProfile>() {
				@Override
				public void onResult(GpsProfile result) {
					gpsProfile = result;
					// Both callbacks post to the handler instead of touching views directly, so
					// the text updates run on the UI thread. The GPS result is delayed by 100 ms,
					// while the step result is posted at once.
					mHandler.sendEmptyMessageDelayed(1, 100);
				}
			});
		}
		if (sWatchs!=null) {
			DBDaoFactory.getStepCountDao().getProfileWithWatch(sWatchs, new OnResultListener<StepProfile>() {
				@Override
				public void onResult(StepProfile result) {
					stepProfile = result;
					mHandler.sendEmptyMessage(0);
				}
			});
		}
	}
	
	/**
	 * 显示g系列数据
	 */
	private void showGseriseProfile() {
		// Returns while the S card is selected, so a late GPS result does not overwrite the step
		// numbers. The stored gpsProfile is shown later when displayGSeriseCard runs.
		if (!isGserise) {
			return;
		}
		// No profile yet shows zeros in all four fields.
		if(gpsProfile != null) {
			tvSportCount.setText(gpsProfile.getRunNum()+"");
			tvSportDistance.setText(NumberUtils.formatKeepTwoNumber(gpsProfile.getDistance()));
			tvSportKal.setText(gpsProfile.getKcal()+"");
			tvSportMax.setText(NumberUtils.formatKeepTwoNumber(gpsProfile.getDayMaxDistance()));
		} else {
			tvSportCount.setText("0");
			tvSportDistance.setText("0");
			tvSportKal.setText("0");
			tvSportMax.setText("0");
		}
	}
	/**
	 * 显示S系列数据
	 */
	private void showSseriseProfile() {
		// Mirror of the G check: step data is written only while the S card is selected.
		if (isGserise) {
			return;
		}
		if(stepProfile != null) {
			tvSportCount.setText(stepProfile.getTotalStep()+"");
			tvSportDistance.setText(NumberUtils.formatKeepTwoNumber(stepProfile.getDistance()));
			tvSportKal.setText(stepProfile.getKcal()+"");
			tvSportMax.setText(stepProfile.getDayMaxStep()+"");
		} else {
			tvSportCount.setText("0");
			tvSportDistance.setText("0");
			tvSportKal.setText("0");
			tvSportMax.setText("0");
		}
	}
	
	private void displayGSeriseCard() {
		// changeCard runs first so isGserise is already true when showGseriseProfile checks it.
		changeCard(true);
		iv_history.setImageResource(R.drawable.icon_run);
		tv_history.setText(R.string.run_history);
		tvSportCountName.setText(R.string.runcount);
		tvSportCountUnit.setText(R.string.runcount_unit);
		tvSportMaxName.setText(R.string.run_max_speed);
		tvSportMaxUnit.setText(R.string.runamount_unit);
		showGseriseProfile();
	}
	
	private void displaySSeriseCard() {
		// Sets isGserise to false before showSseriseProfile checks it.
		changeCard(false);
		iv_history.setImageResource(R.drawable.icon_step);
		tv_history.setText(R.string.step_history);
		tvSportCountName.setText(R.string.step_total_count);
		tvSportCountUnit.setText(R.string.step_unit);
		tvSportMaxName.setText(R.string.run_max_day_step);
		tvSportMaxUnit.setText(R.string.step_unit);
		showSseriseProfile();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The proxy sees the result first, so a picture chosen through startSelect can be handled
		// before the base class runs.
		backgroundPicProxy.OnActivityResult(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackgroundPic(Bitmap bitmap) {
		if (bitmap!=null) {
			iv_user_bg.setImageBitmap(bitmap);
		}else{
			// A null bitmap falls back to the default background, and the animation still plays.
			iv_user_bg.setImageResource(R.drawable.bg_person_cener_default);
		}
		setAnimationListenerAndStart(iv_user_bg, animation);
	}

	/**
	 * The view is hidden right after starting and made visible when the animation reports its
	 * start. Without that, the picture could flash at full size before the fade-in. A null view or
	 * animation does nothing.
	 */
	private void setAnimationListenerAndStart(final View v, Animation animation) {
		if (v == null || animation == null)
			return;
		v.startAnimation(animation);
		v.setVisibility(View.INVISIBLE);
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				v.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_fragment_user_edit:
			Intent editIntent = new Intent(activity, UserEditActivity.class);
			activity.startActivity(editIntent);
			break;
		case R.id.iv_user_bg:
			// The size is read again at tap time, so the picker works even if the view has changed
			// size since the first layout.
			backgroundPicProxy.setPicSize(iv_user_bg.getWidth(), iv_user_bg.getHeight());
			backgroundPicProxy.startSelect();
			break;
		case R.id.layout_history:
			// Passes the selected series and pager position so the history screen opens on the
			// matching data.
			DataCenterActivity.show(activity, isGserise, currPosition);
			break;
		case R.id.tv_check_card_g:
			displayGSeriseCard();
			break;
		case R.id.tv_check_card_s:
			displaySSeriseCard();
			break;
		default:
			break;
		}
	}

	/**
	 * 把选中系列的卡片放在上层显示
	 */
	private boolean isGserise = true;
	/**
	 * Stores the choice, then rebuilds the FrameLayout so the selected card is added last and
	 * drawn on top. Views are removed first because a view that already has a parent cannot be
	 * added again.
	 */
	private void changeCard(boolean isGserise){
		this.isGserise = isGserise;
		layout_check_card.removeAllViews();
		if(isGserise) {
			iv_check_card_g.setImageResource(R.drawable.card_g_blue);
			iv_check_card_s.setImageResource(R.drawable.card_s_red);
			layout_check_card.addView(layout_check_card_s);
			layout_check_card.addView(layout_check_card_g);
		} else {
			iv_check_card_g.setImageResource(R.drawable.card_g_red);
			iv_check_card_s.setImageResource(R.drawable.card_s_blue);
			layout_check_card.addView(layout_check_card_g);
			layout_check_card.addView(layout_check_card_s);
		}
	}
	
	/**
	 * Public entry point that reruns the full refresh of user details, cards and statistics.
	 */
	public void reflash() {
		reflashData();
	}

	/**
	 * Updated by pageChange even before the views exist, so reflashData can later restore the card
	 * for this position.
	 */
	private int currPosition = 0;
	public void pageChange(int position) {
		currPosition = position;
		WatchEntity[] watchs = AppStudio.getInstance().getLoginEntity().getWatch();
		// A position at or past the end of the watch array changes only currPosition, not the
		// card.
		if (isCreate && watchs != null && watchs.length > position) {
			if (watchs[position].isGseries()) {
				displayGSeriseCard();
			} else {
				displaySSeriseCard();
			}
		}
	}
}
