/*
 * Wires shared view behaviour for screens: a pull-to-refresh layout whose refresh gesture checks
 * connectivity and then runs one of four account or watch requests chosen by an int code, a touch
 * listener that shows a pressed background, and a short click lockout. Every refresh branch calls
 * doRefreshComplete, either directly, after a delay or from its request callback, and then shows
 * an offline, success or failure toast.
 */
package com.elbevik.android4g2.util;

import android.app.Activity;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

import com.zalvelio.sportwatch.entity.LoginEntity;
import com.zalvelio.sportwatch.entity.UserEntity;
import com.zalvelio.sportwatch.entity.UserExtend;
import com.zalvelio.sportwatch.entity.WatchEntity;
import com.zalvelio.sportwatch.http.InterfaceFactory;
import com.zalvelio.sportwatch.http.OnRequestListener;
import com.elbevik.android4g2.R;
import com.elbevik.android4g2.widget.PullToRefreshListView.PullRefreshLayout;
import com.elbevik.android4g2.widget.ToastUtil;

public class ViewUtils {

	/**
	 * Codes for the requestType argument of initPullRefreshLayout; any other value makes a refresh
	 * finish at once with no request and no toast.
	 */
	public static final int REQUEST_TYPE_USER_EXTEND = 0;
	public static final int REQUEST_TYPE_USER = 1;
	public static final int REQUEST_TYPE_WATCH = 2;
	public static final int REQUEST_TYPE_LOGIN = 3;
	/**
	 * Looks up the PullRefreshLayout by layoutId inside view, applies the shared header layout,
	 * the arrow, text and progress ids and the pull, release, refreshing and last-time strings,
	 * then installs the refresh listener; spId is passed to setHeaderResId along with the header
	 * layout.
	 */
	public static void initPullRefreshLayout(final Activity context,
			View view, int layoutId, int spId,int requestType) {
		final PullRefreshLayout layout = (PullRefreshLayout) view
				.findViewById(layoutId);
		layout.setArrowEnable(false);
		layout.setHeaderResId(R.layout.header, spId);
		layout.setHeaderViewResId(R.id.header_arrow, R.id.header_text,
				R.id.header_lastupdate_text);
		layout.setProgressViewResId(R.id.progressBar1);
		layout.setHeaderShowTextResId(R.string.pulltoRefresh,
				R.string.releaseToRefresh, R.string.refreshingResid,
				R.string.lastTimeFormatText);
		layout.build();
		layout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {

			@Override
			public void onPerformRefresh() {
				// Offline: the header is closed after 500 ms through a Handler on the calling
				// thread's looper, and the connection error toast is shown in the same delayed
				// step.
				if (!NetworkUtils.ifNetworkEnable(context)) {
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							layout.doRefreshComplete();
							ToastUtil.showToastRes(context,
									R.string.connectServError);
						}
					}, 500);
				} else {
					// Online: exactly one request runs; each callback closes the header first,
					// then treats state 0 as success and any other state as failure, ignoring the
					// result string and the returned entity.
					switch (requestType) {
					case REQUEST_TYPE_USER_EXTEND:
						InterfaceFactory.getUserExtend(context,new OnRequestListener<UserExtend>() {
									@Override
									public void onResult(int state,
											String result, UserExtend ret) {
										layout.doRefreshComplete();
										if(state == 0){
											ToastUtil.showToastRes(context,R.string.updating_success);
										}else{
											ToastUtil.showToastRes(context,R.string.updating_fail);
										}
									}
								});
						break;
					case REQUEST_TYPE_USER:
						InterfaceFactory.getUser(context,new OnRequestListener<UserEntity>() {
									@Override
									public void onResult(int state,
											String result, UserEntity ret) {
										layout.doRefreshComplete();
										if(state == 0){
											ToastUtil.showToastRes(context,R.string.updating_success);
										}else{
											ToastUtil.showToastRes(context,R.string.updating_fail);
										}
									}
								});
						break;
					case REQUEST_TYPE_WATCH:
						InterfaceFactory.queryUserWatchs(context,new OnRequestListener<WatchEntity[]>() {
									@Override
									public void onResult(int state,
											String result, WatchEntity[] ret) {
										layout.doRefreshComplete();
										if(state == 0){
											ToastUtil.showToastRes(context,R.string.updating_success);
										}else{
											ToastUtil.showToastRes(context,R.string.updating_fail);
										}
									}
								});
						break;
					case REQUEST_TYPE_LOGIN:
						InterfaceFactory.autoLogin(context,new OnRequestListener<LoginEntity>(){
							@Override
							public void onResult(int state, String result, LoginEntity t) {
								layout.doRefreshComplete();
								if(state == 0){
									ToastUtil.showToastRes(context,R.string.updating_success);
								}else{
									ToastUtil.showToastRes(context,R.string.updating_fail);
								}
							}
						});
						break;
					default:
						layout.doRefreshComplete();
						break;
					}

				}
			}
		});
	}
	/**
	 * Shows the half-transparent title background while a finger is down and clears it on up or
	 * cancel; returning false leaves the event unconsumed, so the view's own touch and click
	 * handling still runs.
	 */
	public static void setViewClickBg(final View clickView){
		clickView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					clickView.setBackgroundResource(R.drawable.title_click_half_tran);
					break;
				case MotionEvent.ACTION_CANCEL:
				case MotionEvent.ACTION_UP:
					// Setting null removes any background the view had before the press, not just
					// the highlight.
					clickView.setBackground(null);
					break;
				}
				return false;
			}
		});
	}
	/**
	 * Disables v for 200 ms to swallow rapid repeat taps; the re-enable is posted to the main
	 * looper of v's context, so it runs on the UI thread.
	 */
	public static void doLimitClick(final View v){
		v.setEnabled(false);
		new Handler(v.getContext().getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				v.setEnabled(true);
			}
		}, 200);
	}
}
