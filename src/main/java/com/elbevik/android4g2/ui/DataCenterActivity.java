/*
 * Shows one pager page per watch of the logged-in account, filtered to either G-series or
 * non-G-series watches, and lets the user switch between a watch's data sub-pages. onCreate builds
 * the filtered list, picks the start page from the launch position, then initView attaches the
 * adapter and refreshTitle sets the tappable title. Each page change goes through setPageTitle,
 * which keeps currPosition, the watch list popup and the right-button label in step. The right
 * button opens a two- or three-row popup that tells the adapter which sub-page to show for the
 * current watch.
 */
package com.elbevik.android4g2.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import androidx.viewpager.widget.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvelio.sportwatch.entity.WatchEntity;
import com.zalvelio.sportwatch.entity.WatchUtils;
import com.elbevik.android4g2.R;
import com.elbevik.android4g2.adapter.DataCenterFragmentPagerAdapter;
import com.elbevik.android4g2.application.AppStudio;
import com.elbevik.android4g2.base.ActivityBase;
import com.elbevik.android4g2.dialog.WatchListPop;
import com.elbevik.android4g2.util.DeviceUtils;
import com.elbevik.android4g2.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class DataCenterActivity extends ActivityBase {
	/**
	 * Intent extra keys read back in onCreate; when the series flag is missing, G-series watches
	 * are listed.
	 */
	private static final String GSERISE = "showGserise";
	private static final String PAGEPOSITION = "pagePosition";
	/**
	 * Watches of the chosen series, in login order; the adapter and the watch list popup are built
	 * from it, so an index here is a pager position.
	 */
	private List<WatchEntity> list = new ArrayList<WatchEntity>();
	private DataCenterFragmentPagerAdapter mAdapter;
	private WatchListPop watchListPop;
	private PopupWindow mThreeSelectPop, mTwoSelectPop;
	private Drawable trganleDrawableUp, trganleDrawableDown;

	/**
	 * Pager position now shown and index into list; written only by setPageTitle and read by the
	 * right-button popups and onDestroy.
	 */
	private int currPosition = 0;
	/**
	 * Index in list of the page to open on; stays 0 when the launch position matches no watch in
	 * list.
	 */
	private int selectIndex = 0;
	private ViewPager mViewPager;
	private boolean showGserise = true;
	private boolean isVisFourth;

	/**
	 * currPosition here indexes the account's full watch array, not the filtered list; onCreate
	 * maps it to a page by UUID.
	 */
	public static void show(Context context, boolean isGserise, int currPosition) {
		Intent intent = new Intent(context, DataCenterActivity.class);
		intent.putExtra(GSERISE, isGserise);
		intent.putExtra(PAGEPOSITION, currPosition);
		context.startActivity(intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_datacenter);
		showGserise = this.getIntent().getBooleanExtra(GSERISE, true);
		watchListPop = new WatchListPop(context, titlebarLayout);
		// Picking a watch in the title popup scrolls the pager to it, and opening or closing the
		// popup flips the title arrow between up and down.
		watchListPop.setOnWatchSelectListener(new WatchListPop.OnWatchSelectListener() {
			@Override
			public void onWatchSelect(int position) {
				mViewPager.setCurrentItem(position, true);
			}

			@Override
			public void onPopShow(boolean isShow) {
				tvTitle.setCompoundDrawables(null, null, isShow ? trganleDrawableUp : trganleDrawableDown, null);
			}
		});
		// The list must be built before anything reads it; with no watch of the chosen series the
		// screen closes at once, since later steps call list.get.
		setupWatchList();
		if (list.size() == 0) {
			finish();
			return;
		}
		// Initial value from the first listed watch; showMorePopThree re-evaluates it for the
		// current watch each time the three-row popup opens.
		isVisFourth = WatchUtils.isSupportIntervalTimer(list.get(selectIndex).getType());
		int position = this.getIntent().getIntExtra(PAGEPOSITION, 0);
		// Maps the launch position to a page: login watches [G-watch A, S-watch B, G-watch C],
		// position 2 and G-series shown give list [A, C], and C's UUID match sets selectIndex to
		// 1. An out-of-range position keeps page 0.
		WatchEntity[] watchs = AppStudio.getInstance().getLoginEntity().getWatch();
		if (watchs != null && watchs.length > position) {
			WatchEntity homeWatch = watchs[position];
			for (int i = 0; i < list.size(); i++) {
				WatchEntity watch = list.get(i);
				if (watch.getUuid().equals(homeWatch.getUuid())) {
					selectIndex = i;
					break;
				}
			}
		}
		// Built before initView, which attaches it, and before any setPageTitle call, which reads
		// titles and sub-page indices from it.
		mAdapter = new DataCenterFragmentPagerAdapter(getSupportFragmentManager(), list);
		tvBtnRight.setText(R.string.datacenter_step);
		initView();
	}

	private void initView() {
		mViewPager = (ViewPager) findViewById(R.id.fragment_datacenter_mViewPager);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				setPageTitle(position);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		mViewPager.setAdapter(mAdapter);
		// Runs after setAdapter so setCurrentItem has pages to move to.
		checkHasData();
		refreshTitle();
	}

	/**
	 * With no watches the right button is hidden; otherwise the title is set for selectIndex, and
	 * a selectIndex of -1 titles page 0 and leaves the pager where it is.
	 */
	private void checkHasData() {
		if (list.size() == 0) {
			tvBtnRight.setVisibility(View.GONE);
		} else {
			setPageTitle(selectIndex == -1 ? 0 : selectIndex);
			if (selectIndex != -1) {
				mViewPager.setCurrentItem(selectIndex, true);
			}
		}
	}

	/**
	 * The arrow drawables are made once and reused; with an empty list the arrow and title click
	 * are removed so the popup cannot open.
	 */
	public void refreshTitle() {
		if (list.size() > 0) {
			if (trganleDrawableDown == null) {
				trganleDrawableDown = context.getResources().getDrawable(R.drawable.records_center_triangle);
				// Bounds are required for setCompoundDrawables to draw: 13 dp wide and 10 dp tall,
				// starting 2 dp down.
				trganleDrawableDown.setBounds(0, DeviceUtils.dip2px(context, 2), DeviceUtils.dip2px(context, 13),
						DeviceUtils.dip2px(context, 12));
			}
			if (trganleDrawableUp == null) {
				trganleDrawableUp = context.getResources().getDrawable(R.drawable.records_center_triangleup);
				trganleDrawableUp.setBounds(0, DeviceUtils.dip2px(context, 2), DeviceUtils.dip2px(context, 13),
						DeviceUtils.dip2px(context, 12));
			}
			tvTitle.setCompoundDrawables(null, null, trganleDrawableDown, null);
			tvTitle.setCompoundDrawablePadding(DeviceUtils.dip2px(context, 3));
			tvTitle.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					watchListPop.titleClick();
				}
			});
		} else {
			tvTitle.setCompoundDrawables(null, null, null, null);
			tvTitle.setOnClickListener(null);
		}
		changeSelectListView();
	}

	private void setPageTitle(int position) {
		currPosition = position;
		watchListPop.setCurrPage(currPosition);
		// An empty adapter title falls back to the generic data center text.
		CharSequence title = mAdapter.getPageTitle(position);
		if (!TextUtils.isEmpty(title)) {
			tvTitle.setText(title);
		} else {
			tvTitle.setText(R.string.data_center);
		}
		changeSelectListView();
		// The sub-page index picks the right-button label in the same order as the popup rows, so
		// button and popup agree; an index with no case keeps the previous label.
		int pageIndex = mAdapter.getPageIndex(currPosition);
		if (showGserise) {
			switch (pageIndex) {
			case 0:
				tvBtnRight.setText(R.string.datacenter_gpslocus);
				break;
			case 1:
				tvBtnRight.setText(R.string.datacenter_step);
				break;
			case 2:
				tvBtnRight.setText(R.string.bmp_title);
				break;
			case 3:
				tvBtnRight.setText(R.string.str_blank);
				break;
			}
		} else {
			switch (pageIndex) {
			case 0:
				tvBtnRight.setText(R.string.datacenter_step);
				break;
			case 1:
				tvBtnRight.setText(R.string.datacenter_live_tree);
				break;
			case 2:
				tvBtnRight.setText(R.string.bmp_title);
				break;
			}
		}

	}

	/**
	 * Rebuilds list in place from the login watches, keeping only the chosen series, and hands it
	 * to the popup.
	 */
	private void setupWatchList() {
		list.clear();
		for (WatchEntity watch : AppStudio.getInstance().getLoginEntity().getWatch()) {
			if (showGserise) {
				if (watch.isGseries()) {
					list.add(watch);
				}
			} else {
				if (!watch.isGseries()) {
					list.add(watch);
				}
			}
		}
		watchListPop.setWatchList(list);
	}

	/**
	 * Returns false only when the login array is non-null, has exactly as many watches as list,
	 * and each of them is contained in list by equals; any other case asks for a rebuild.
	 */
	private boolean needReInit() {
		boolean result = true;
		WatchEntity[] watchs = AppStudio.getInstance().getLoginEntity().getWatch();
		if (watchs != null && watchs.length == list.size()) {
			for (int i = 0; i < watchs.length; i++) {
				if (!list.contains(watchs[i])) {
					return result;
				}
			}
			result = false;
		}
		return result;
	}

	/**
	 * Called to reload data: rebuilds list and title when the login watches changed, refreshes the
	 * adapter, then re-selects the start page through checkHasData.
	 */
	public void reflash() {
		if (needReInit()) {
			setupWatchList();
			refreshTitle();
		}
		if (mAdapter != null) {
			mAdapter.reflash();
			// An exception from the notify is printed and swallowed so checkHasData still runs.
			try {
				mAdapter.notifyDataSetChanged();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		checkHasData();
	}

	private void changeSelectListView() {
		watchListPop.notifyDataChange();
	}

	@Override
	protected void btnRightClick() {
		super.btnRightClick();
		ViewUtils.doLimitClick(tvBtnRight);
		// Watches the adapter reports as having BPM data get the three-row popup; others get only
		// two rows.
		if (mAdapter.watchHaveBpm(currPosition)) {
			showMorePopThree();
		} else {
			showMorePopTwo();
		}
	}

	/**
	 * Built once and cached, so row texts follow the values at first open; the fourth row and the
	 * height follow the current watch on each open. Row order matches the sub-page index passed to
	 * showPage: 0, 1, 2, 3.
	 */
	private void showMorePopThree() {
		// Reads the watch at currPosition, so the fourth row follows the page shown now rather
		// than the first watch.
		isVisFourth = WatchUtils.isSupportIntervalTimer(list.get(currPosition).getType());
		if (mThreeSelectPop == null) {
			View popView = LayoutInflater.from(context).inflate(R.layout.pop_view_datacenter_more, null);
			final TextView tv_first = (TextView) popView.findViewById(R.id.tv_first);
			final TextView tv_second = (TextView) popView.findViewById(R.id.tv_second);
			final TextView tv_third = (TextView) popView.findViewById(R.id.tv_third);
			RelativeLayout layout_fourth = (RelativeLayout) popView.findViewById(R.id.layout_fourth);
			final TextView tv_fourth = (TextView) popView.findViewById(R.id.tv_fourth);
			layout_fourth.setVisibility(isVisFourth ? View.VISIBLE : View.GONE);
			if (showGserise) {
				tv_first.setText(R.string.datacenter_gpslocus);
				tv_second.setText(R.string.datacenter_step);
				tv_third.setText(R.string.bmp_title);
			} else {
				tv_first.setText(R.string.datacenter_step);
				tv_second.setText(R.string.datacenter_live_tree);
				tv_third.setText(R.string.bmp_title);
			}
			View.OnClickListener listener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mThreeSelectPop != null) {
						mThreeSelectPop.dismiss();
					}
					switch (v.getId()) {
					case R.id.layout_first:
						tvBtnRight.setText(tv_first.getText());
						mAdapter.showPage(currPosition, 0);
						break;
					case R.id.layout_second:
						tvBtnRight.setText(tv_second.getText());
						mAdapter.showPage(currPosition, 1);
						break;
					case R.id.layout_third:
						tvBtnRight.setText(tv_third.getText());
						mAdapter.showPage(currPosition, 2);
						break;
					case R.id.layout_fourth:
						tvBtnRight.setText(tv_fourth.getText());
						mAdapter.showPage(currPosition, 3);
						break;
					}
				}
			};
			popView.findViewById(R.id.layout_first).setOnClickListener(listener);
			popView.findViewById(R.id.layout_second).setOnClickListener(listener);
			popView.findViewById(R.id.layout_third).setOnClickListener(listener);
			layout_fourth.setOnClickListener(listener);
			int height = 0;
			// Each optional fourth row adds 37 dp: 114 dp without it, 151 dp with it.
			height = isVisFourth ? 37 : 0;
			mThreeSelectPop = new PopupWindow(popView, DeviceUtils.dip2px(context, 80), DeviceUtils.dip2px(context,
					114 + height));
			mThreeSelectPop.setAnimationStyle(R.style.PopupAnimation);
			mThreeSelectPop.setBackgroundDrawable(new BitmapDrawable());
			mThreeSelectPop.setOutsideTouchable(false);
			mThreeSelectPop.setFocusable(true);
		}
		mThreeSelectPop.getContentView().findViewById(R.id.layout_fourth)
				.setVisibility(isVisFourth ? View.VISIBLE : View.GONE);
		// Visibility and height are reset on every open because the cached popup keeps the sizes
		// from its first build.
		mThreeSelectPop.setHeight(DeviceUtils.dip2px(context, 114 + (isVisFourth ? 37 : 0)));
		// The popup is 80 dp wide, so an x offset of screen width minus 85 dp leaves about 5 dp to
		// the right edge; it drops 2 dp below the title bar.
		mThreeSelectPop.showAsDropDown(titlebarLayout,
				DeviceUtils.getScreenWidth(context) - DeviceUtils.dip2px(context, 85), DeviceUtils.dip2px(context, 2));
	}

	private void showMorePopTwo() {
		if (mTwoSelectPop == null) {
			View popView = LayoutInflater.from(context).inflate(R.layout.pop_view_datacenter_more_two, null);
			final TextView tv_first = (TextView) popView.findViewById(R.id.tv_first);
			final TextView tv_second = (TextView) popView.findViewById(R.id.tv_second);
			if (showGserise) {
				tv_first.setText(R.string.datacenter_gpslocus);
				tv_second.setText(R.string.datacenter_step);
			} else {
				tv_first.setText(R.string.datacenter_step);
				tv_second.setText(R.string.datacenter_live_tree);
			}
			View.OnClickListener listener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mTwoSelectPop != null) {
						mTwoSelectPop.dismiss();
					}
					switch (v.getId()) {
					case R.id.layout_first:
						tvBtnRight.setText(tv_first.getText());
						mAdapter.showPage(currPosition, 0);
						break;
					case R.id.layout_second:
						tvBtnRight.setText(tv_second.getText());
						mAdapter.showPage(currPosition, 1);
						break;
					}
				}
			};
			popView.findViewById(R.id.layout_first).setOnClickListener(listener);
			popView.findViewById(R.id.layout_second).setOnClickListener(listener);
			// Two fixed rows at 78 dp; built once, so row texts follow showGserise at first open.
			mTwoSelectPop = new PopupWindow(popView, DeviceUtils.dip2px(context, 80), DeviceUtils.dip2px(context, 78));
			mTwoSelectPop.setAnimationStyle(R.style.PopupAnimation);
			mTwoSelectPop.setBackgroundDrawable(new BitmapDrawable());
			mTwoSelectPop.setOutsideTouchable(false);
			mTwoSelectPop.setFocusable(true);
		}
		mTwoSelectPop.showAsDropDown(titlebarLayout,
				DeviceUtils.getScreenWidth(context) - DeviceUtils.dip2px(context, 85), DeviceUtils.dip2px(context, 2));
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Broadcasts the watch on the last shown page so other screens can follow the selection;
		// skipped when currPosition is outside list.
		if (currPosition != -1 && currPosition < list.size()) {
			WatchEntity entry = list.get(currPosition);
			Intent intent = new Intent("com.elbevik.android4g2.datacenter_watchchange");
			intent.putExtra("watch", entry);
			sendBroadcast(intent);
		}
		if (mAdapter != null) {
			// Lets the adapter drop its data after the screen is torn down.
			mAdapter.clearData();
		}
	}
}
