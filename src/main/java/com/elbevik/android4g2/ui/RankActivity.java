/*
 * Shows a ranking of users in two groups, run (G series) and step (S series), each over three time
 * ranges (today, this week, this month). DataSwitchLoader tracks which group and range are
 * selected, fetches ranking pages from InterfaceFactory and stores them in the shared rankInfoList
 * cache. It publishes the chosen list through currDataStruct, and both DataViewBuilder (header,
 * footer, pull-to-refresh) and RankAdapter/ViewHolder (rows) render from that one object. Full
 * refreshes run on a worker thread and post their results back through mHandler. The login
 * listener supplies the avatar and whether any G-series watch is bound, which decides if the run
 * ranking is shown at all.
 */
package com.elbevik.android4g2.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.zalvelio.sportwatch.entity.LoginEntity;
import com.zalvelio.sportwatch.entity.UserEntity;
import com.zalvelio.sportwatch.entity.WatchEntity;
import com.zalvelio.sportwatch.http.InterfaceFactory;
import com.zalvelio.sportwatch.http.OnRequestListener;
import com.zalvelio.sportwatch.http.online.action.entity.RankInfoList;
import com.zalvelio.sportwatch.http.online.action.entity.UserRank;
import com.zalvelio.sportwatch.http.online.action.entity.UserRankHolder;
import com.elbevik.android4g2.R;
import com.elbevik.android4g2.base.ActivityBase;
import com.elbevik.android4g2.bitmap.view.CircularProgressBar;
import com.elbevik.android4g2.bitmap.view.SmartImageView;
import com.elbevik.android4g2.util.NumberUtils;
import com.elbevik.android4g2.widget.PersonCardLayout;
import com.elbevik.android4g2.widget.PullToRefreshListView.PullRefreshLayout;
import com.elbevik.android4g2.widget.proxy.SharePopProxy;

import java.util.ArrayList;
import java.util.List;

public class RankActivity extends ActivityBase {
	/**
	 * Builds and drives the views; created and initialized after the loader, because its init
	 * reads _dataViewBuilder and the loader's first tab selection needs its footer and pull
	 * layout.
	 */
	private DataViewBuilder _dataViewBuilder;
	private DataSwitchLoader _dataSwitchLoader;
	private PersonCardLayout personCardLayout;
	private SharePopProxy sharePopwindow;
	private Handler mHandler;
	/**
	 * True once the login entity lists at least one watch whose isGseries() is true; if not,
	 * loadData shows a notice instead of the user's run ranking.
	 */
	private boolean hasGseriseWatch = false;
	/**
	 * Set on the first successful login callback; until then the missing-watch notice is never
	 * shown, since hasGseriseWatch is not yet known.
	 */
	private boolean isInitLoginEntity = false;
	/**
	 * Receives login data; action 0 is treated as success and anything else is ignored, as are
	 * callbacks arriving before the view builder exists.
	 */
	private OnRequestListener<LoginEntity> loginEntityListener = new OnRequestListener<LoginEntity>() {

		@Override
		public void onResult(int action, String message, LoginEntity result) {
			if (action != 0 || _dataViewBuilder == null)
				return;
			isInitLoginEntity = true;
			_dataViewBuilder.setImageAvatar(result.getUser());
			WatchEntity[] watchs = result.getWatch();
			// Reset before the scan so a later callback with no G-series watch clears an earlier
			// true.
			hasGseriseWatch = false;
			for (WatchEntity watch : watchs) {
				if (watch.isGseries()) {
					hasGseriseWatch = true;
					break;
				}
			}
			// Rebuilds the header only when a ranking is already shown, so it picks up the new
			// watch state; before the first data arrives there is nothing to redraw.
			if (currDataStruct.rankUser != null)
				_dataViewBuilder.loadData();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rank);
		personCardLayout = (PersonCardLayout) findViewById(R.id.layout_person_card);
		// Created on the main thread, so work posted from the network callbacks in
		// performRequestData runs there and may touch views.
		mHandler = new Handler();
		_dataSwitchLoader = new DataSwitchLoader();
		_dataSwitchLoader.init();
		_dataViewBuilder = new DataViewBuilder();
		_dataViewBuilder.init();
		// Must follow both init calls: checking the run button fires onCheckedChanged, which reads
		// the cache, may start doRefresh on the pull layout and sets the footer state.
		_dataSwitchLoader.initGroup();
		// Registered last so a callback can find _dataViewBuilder already built; removed again in
		// onDestroy.
		InterfaceFactory.regLoginEntityListener(this, loginEntityListener);
	}

	/**
	 * Runs one full ranking request off the UI thread; started only from requestData.
	 */
	private class MyThread extends Thread {
		@Override
		public void run() {
			_dataSwitchLoader.performRequestData();
		}
	}

	/**
	 * Header badge backgrounds: indexes 0 to 2 are ranks 1 to 3, index 3 covers every other rank
	 * and "no rank" (see getRankGradeBg).
	 */
	private int[] rank_grade_res = { R.drawable.ic_rank_bg_jin,
			R.drawable.ic_rank_bg_yin, R.drawable.ic_rank_bg_tong,
			R.drawable.ic_rank_none };

	/**
	 * Medal images for the first three rows only; rows from position 3 onward show a number
	 * instead.
	 */
	private int[] rank_no_res = { R.drawable.ic_rank_first,
			R.drawable.ic_rank_sec, R.drawable.ic_rank_third };

	/**
	 * Owns the group tabs (run/step), the range tabs (today/week/month) with their sliding bar,
	 * the per-group paging counters, and the network requests.
	 */
	private class DataSwitchLoader implements
			CompoundButton.OnCheckedChangeListener, View.OnClickListener {
		private RadioButton title_run;
		private RadioButton title_step;
		private TextView tv_today;
		private TextView tv_week;
		private TextView tv_curr_month;
		private View view_anim_bar;

		private final int RANGE_TODAY = 1;
		private final int RANGE_WEEK = 2;
		private final int RANGE_MONTH = 3;
		/**
		 * The range values 1 to 3 also serve as offsets: value minus one indexes rank_time_res and
		 * sets the bar's slot in animBar.
		 */
		private int currSelectRange = RANGE_TODAY;

		private final int GROUP_NONE = 0;
		private final int GROUP_RUN = 1;
		private final int GROUP_STEP = 2;
		/**
		 * Starts at GROUP_NONE so the first setChecked(true) in initGroup passes the "group
		 * changed" test and loads data.
		 */
		private int currSelectGroup = GROUP_NONE;
		/**
		 * While true, onScroll in DataViewBuilder will not request a next page, so paging cannot
		 * overlap a full refresh.
		 */
		private boolean isLoadingFirstData = true;
		/**
		 * Index of the last page loaded for each group; reset to 0 by a full refresh, raised by
		 * each successful next page, and capped at 3 by loadNextPage, so at most 4 pages of 50
		 * rows.
		 */
		int runPageIndex = 0;
		int stepPageIndex = 0;

		/**
		 * Guards loadNextPage against the many onScroll calls that arrive while one page request
		 * is still pending.
		 */
		private boolean isLoadingMore = false;

		private void init() {
			title_run = (RadioButton) findViewById(R.id.title_run);
			title_step = (RadioButton) findViewById(R.id.title_step);

			tv_today = (TextView) findViewById(R.id.tv_today);
			tv_week = (TextView) findViewById(R.id.tv_week);
			tv_curr_month = (TextView) findViewById(R.id.tv_curr_month);
			view_anim_bar = findViewById(R.id.view_anim_bar);

			tv_today.setOnClickListener(this);
			tv_week.setOnClickListener(this);
			tv_curr_month.setOnClickListener(this);

			title_run.setOnCheckedChangeListener(this);
			title_step.setOnCheckedChangeListener(this);
			// Stored in the activity field and used by ViewHolder for the top-three values, so it
			// must be set before any row is bound.
			greenColor = getResources().getColor(R.color.datacenter_green);
		}

		private void initGroup() {
			title_run.setChecked(true);
		}

		/**
		 * Locks the group tabs while a full request is running; refreshComplete unlocks them.
		 */
		private void disableGroupClick() {
			title_run.setClickable(false);
			title_step.setClickable(false);
		}

		private void enableGroupClick() {
			title_run.setClickable(true);
			title_step.setClickable(true);
		}

		/**
		 * The two buttons are kept exclusive by hand: checking one unchecks the other, and the
		 * resulting unchecked callback is ignored because isChecked is false. The currSelectGroup
		 * test stops a repeat check from reloading.
		 */
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (buttonView == title_run) {
				if (isChecked && currSelectGroup != GROUP_RUN) {
					currSelectGroup = GROUP_RUN;
					title_step.setChecked(false);
					title_run.setTextColor(getResources().getColor(R.color.title_bar_blue_color));
					title_step.setTextColor(getResources().getColor(R.color.white));
					reloadData(currSelectGroup);
					checkPageAndSetFooterState();
				}
			} else if (buttonView == title_step) {
				if (isChecked && currSelectGroup != GROUP_STEP) {
					currSelectGroup = GROUP_STEP;
					title_run.setChecked(false);
					title_step.setTextColor(getResources().getColor(R.color.title_bar_blue_color));
					title_run.setTextColor(getResources().getColor(R.color.white));
					reloadData(currSelectGroup);
					checkPageAndSetFooterState();
				}
			}
		}

		/**
		 * Shows cached data for the group's current range, or starts a pull-to-refresh when the
		 * cache has none. Callbacks for a group that is no longer selected are dropped, so a late
		 * response cannot replace what the other tab shows.
		 */
		private void reloadData(int currGroup) {
			if (currGroup == currSelectGroup) {
				// The cache is keyed by a field name built from group and range; see
				// getCurrRankField.
				UserRankHolder data = rankInfoList.getRank(getCurrRankField(currGroup));
				if (data == null)
					_dataViewBuilder.doRefresh();
				else {
					// The holder is swapped and then loadData rebuilds the header and scrolls to
					// the top.
					currDataStruct.isRun = currSelectGroup == GROUP_RUN;
					currDataStruct.rankUser = data;
					_dataViewBuilder.loadData();
				}
			}
		}

		/**
		 * Like reloadData but only notifies the adapter, so after a next page is merged the header
		 * stays as it is and the list keeps its scroll position; nothing happens when the cache
		 * has no entry.
		 */
		private void refresh(int currGroup) {
			if (currGroup == currSelectGroup) {
				UserRankHolder data = rankInfoList.getRank(getCurrRankField(currGroup));
				if (data != null) {
					currDataStruct.isRun = currSelectGroup == GROUP_RUN;
					currDataStruct.rankUser = data;
					_dataViewBuilder.adapter.notifyDataSetChanged();
				}
			}
		}

		/**
		 * Maps group and range to a cache key, for example step with RANGE_WEEK gives
		 * "S_SERIES_THIS_WEEK". With GROUP_NONE, or a range outside 1 to 3, the default
		 * "G_SERIES_TODAY" is kept.
		 */
		private String getCurrRankField(int currGroup) {
			String rankField = "G_SERIES_TODAY";
			if (currGroup == GROUP_RUN) {
				switch (currSelectRange) {
				case RANGE_TODAY:
					rankField = "G_SERIES_TODAY";
					break;
				case RANGE_WEEK:
					rankField = "G_SERIES_THIS_WEEK";
					break;
				case RANGE_MONTH:
					rankField = "G_SERIES_THIS_MONTH";
					break;
				}
			} else if (currGroup == GROUP_STEP) {
				switch (currSelectRange) {
				case RANGE_TODAY:
					rankField = "S_SERIES_TODAY";
					break;
				case RANGE_WEEK:
					rankField = "S_SERIES_THIS_WEEK";
					break;
				case RANGE_MONTH:
					rankField = "S_SERIES_THIS_MONTH";
					break;
				}
			}
			return rankField;
		}

		@Override
		public void onClick(View v) {
			if (v == tv_today)
				animBar(RANGE_TODAY);
			else if (v == tv_week)
				animBar(RANGE_WEEK);
			else if (v == tv_curr_month)
				animBar(RANGE_MONTH);
		}

		/**
		 * Slides the underline bar between three slots a third of the parent width apart, then
		 * shows the new range's data. For example, today to month moves it from 0 to (3-1)*0.33 =
		 * 0.66 of the parent width. Clicking the current range does nothing.
		 */
		private void animBar(int clickRange) {
			if (currSelectRange != clickRange) {
				// Clears any running slide so the new one starts from the stored start offset
				// rather than mid-way.
				view_anim_bar.clearAnimation();
				Animation anim = new TranslateAnimation(
						Animation.RELATIVE_TO_PARENT, (currSelectRange - 1) * 0.33f,
						Animation.RELATIVE_TO_PARENT, (clickRange - 1) * 0.33f,
						Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF,
						0);
				// Fill-after keeps the bar at its end position, because the view itself never
				// moves; only the animation transform does.
				anim.setFillAfter(true);
				anim.setDuration(300);
				anim.setFillEnabled(true);
				view_anim_bar.startAnimation(anim);
				currSelectRange = clickRange;
				// Only the range changed, so this usually reads the cache: requests are made per
				// group, and one response is looked up by every range field.
				reloadData(currSelectGroup);
			}
		}

		/**
		 * Entry point for a full reload, called by the pull-to-refresh listener.
		 */
		private void requestData() {
			disableGroupClick();
			MyThread thread = new MyThread();
			thread.start();
		}

		/**
		 * Fetches page 0 (50 rows) for the group selected at the time of the call and replaces the
		 * cached ranking. The group is captured up front because the user may switch tabs before
		 * the response arrives.
		 */
		private void performRequestData() {
			isLoadingFirstData = true;
			final int currGroup = currSelectGroup;
			final boolean isGSeries = currGroup == GROUP_RUN;
			InterfaceFactory.getRankList(RankActivity.this, 50, 0, isGSeries,
					new OnRequestListener<RankInfoList>() {
						@Override
						public void onResult(int action, String message, RankInfoList result) {
							// Cleared on failure as well as on success, so paging is allowed again
							// either way.
							isLoadingFirstData = false;
							if (action != 0 || result == null) {
								mHandler.post(new Runnable() {
									@Override
									public void run() {
										// On failure the no-data panel is shown; tapping it
										// retries through doRefresh.
										_dataViewBuilder.parent_nodata.setVisibility(View.VISIBLE);
										_dataViewBuilder.parent_data.setVisibility(View.GONE);
										_dataViewBuilder.refreshComplete();
									}
								});
							} else {
								// Paging for this group restarts after a full reload, since
								// replaceRank drops the rows merged earlier.
								if (isGSeries)
									runPageIndex = 0;
								else
									stepPageIndex = 0;
								rankInfoList.replaceRank(result);
								mHandler.post(new Runnable() {
									@Override
									public void run() {
										_dataSwitchLoader.reloadData(currGroup);
										_dataViewBuilder.refreshComplete();
									}
								});
							}
						}
					});
		}

		/**
		 * Requests the page after the last loaded one for the current group and merges it into the
		 * cache. For example, with runPageIndex 1 it asks for page 2, and on success runPageIndex
		 * becomes 2.
		 */
		private void loadNextPage() {
			if (isLoadingMore)
				return;
			isLoadingMore = true;
			final int currGroup = currSelectGroup;
			final boolean isGSeries = currGroup == GROUP_RUN;
			int pageIndex = isGSeries ? runPageIndex : stepPageIndex;
			// Page index 3 is the last one fetched here, so the list stops growing at four pages.
			if (pageIndex >= 3) {
				isLoadingMore = false;
				return;
			}
			_dataViewBuilder.showLoading();
			InterfaceFactory.getRankList(context, 50, pageIndex + 1,
					isGSeries, new OnRequestListener<RankInfoList>() {
						@Override
						public void onResult(int action, String message, RankInfoList result) {
							if (action != 0 || result == null) {
								_dataViewBuilder.showLoadFail();
							} else {
								if (isGSeries) {
									runPageIndex++;
								} else {
									stepPageIndex++;
								}
								// The footer state is rechecked after the merge, then only the
								// adapter is refreshed, and only if the group is still the one
								// requested.
								rankInfoList.mergeRank(result);
								checkPageAndSetFooterState();
								refresh(currGroup);
							}
							// Reset on both success and failure so a failed page can be tried
							// again on the next scroll.
							isLoadingMore = false;
						}
					});
		}

		/**
		 * Hides the "loading" footer when no more pages are expected: either the index reached 4,
		 * or the list is shorter than a full set of pages. For example, pageIndex 1 with 87 rows
		 * gives 87 < (1+1)*50, so the last page came back short and the footer is hidden.
		 */
		private void checkPageAndSetFooterState() {
			boolean isGSeries = currSelectGroup == GROUP_RUN;
			int pageIndex = isGSeries ? runPageIndex : stepPageIndex;
			if (pageIndex >= 4
					|| (currDataStruct.rankUser != null && currDataStruct.rankUser
							.getData().size() < (pageIndex + 1) * 50))
				_dataViewBuilder.hideFooterView();
			else
				_dataViewBuilder.showLoading();
		}
	}

	/**
	 * Reads currDataStruct on every call, so swapping the holder and calling notifyDataSetChanged
	 * is enough to show another group or range.
	 */
	private class RankAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return currDataStruct.rankUser == null ? 0
					: currDataStruct.rankUser.getData().size();
		}

		@Override
		public Object getItem(int position) {
			return currDataStruct.rankUser == null ? null
					: currDataStruct.rankUser.getData().get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Reuses recycled row views through the ViewHolder stored as the view tag; rows are
		 * inflated without a parent.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.layout_item_rank, null);
				holder.init(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.bindData(position);
			return convertView;
		}

		/**
		 * Retries avatar loading on every avatar view bound so far, after scrolling stops;
		 * triggered by mRefrshHandler.
		 */
		public void notifyLoadImageView() {
			for (SmartImageView iv : imageViews) {
				iv.loadSetLoginId();
			}
		}
	}

	/**
	 * Caches one row's views; bindData must set every view in both branches because rows are
	 * recycled between positions.
	 */
	private class ViewHolder {
		ImageView iv_rank;
		TextView tv_rank;
		SmartImageView iv_user_avatar;
		TextView tv_user_name;
		TextView tv_value;
		TextView tv_value_sign;
		TextView tv_value_time;

		private void init(View convertView) {
			iv_rank = (ImageView) convertView.findViewById(R.id.iv_rank);
			tv_rank = (TextView) convertView.findViewById(R.id.tv_rank);
			iv_user_avatar = (SmartImageView) convertView
					.findViewById(R.id.iv_user_avatar);
			tv_user_name = (TextView) convertView
					.findViewById(R.id.tv_user_name);
			tv_value = (TextView) convertView.findViewById(R.id.tv_value);
			tv_value_time = (TextView) convertView
					.findViewById(R.id.tv_value_time);
			tv_value_sign = (TextView) convertView
					.findViewById(R.id.tv_value_sign);
		}

		private void bindData(int position) {
			UserRank userRank = currDataStruct.rankUser.getData().get(position);
			// Positions 0 to 2 show a medal image and a larger green value; later rows show the
			// rank as a number, for example position 3 shows "4", with a smaller white value.
			if (position > 2) {
				tv_rank.setVisibility(View.VISIBLE);
				iv_rank.setVisibility(View.GONE);
				tv_rank.setText("" + (position + 1));
				tv_value.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
				tv_value.setTextColor(Color.WHITE);
			} else {
				iv_rank.setImageResource(rank_no_res[position]);
				tv_rank.setVisibility(View.GONE);
				iv_rank.setVisibility(View.VISIBLE);
				tv_value.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
				tv_value.setTextColor(greenColor);
			}

			// The row caption combines the group's format string with the current range text,
			// picked by currSelectRange minus one.
			String time = String.format(
					currDataStruct.isRun ? _dataViewBuilder.rankItemRunValueFormatStr
							: _dataViewBuilder.rankItemStepValueFormatStr,
					getString(rank_time_res[_dataSwitchLoader.currSelectRange - 1]));
			tv_value_time.setText(time);
			tv_value_sign
					.setText(currDataStruct.isRun ? R.string.runamount_unit
							: R.string.step_unit);
			tv_user_name.setText(userRank.getNickName());
			tv_value.setText(currDataStruct.isRun ? userRank
					.getShowTotalMetre() : userRank.getTotalStep());

			// While the list is scrolling, the IfExist variant is used instead of the full load;
			// once the list goes idle, notifyLoadImageView loads the rest.
			if (_dataViewBuilder.isListViewIdle)
				iv_user_avatar.setImageUserLoginId(userRank.getLoginId(),
						R.drawable.group_head_icon);
			else
				iv_user_avatar.setImageUserLoginIdIfExist(userRank.getLoginId(),
						R.drawable.group_head_icon);
			// Recycled views are bound many times, so the check keeps each avatar view in the list
			// only once.
			if (!imageViews.contains(iv_user_avatar))
				imageViews.add(iv_user_avatar);
		}
	}

	/**
	 * Every avatar view ever bound; the list grows with each newly inflated row and is never
	 * cleared.
	 */
	private List<SmartImageView> imageViews = new ArrayList<SmartImageView>();

	/**
	 * Shared cache of ranking lists for both groups and all ranges; replaceRank on a full refresh,
	 * mergeRank on each next page.
	 */
	private RankInfoList rankInfoList = new RankInfoList();

	/**
	 * The ranking currently shown and whether it is the run group; read by the adapter, the rows
	 * and loadData.
	 */
	private class DataStruct {
		private UserRankHolder rankUser;
		private boolean isRun = false;
	}

	private DataStruct currDataStruct = new DataStruct();

	/**
	 * Replaced in DataSwitchLoader.init with the resource color; zero until then.
	 */
	private int greenColor = 0x000;
	/**
	 * Indexed by currSelectRange minus one: today, week, month.
	 */
	private int[] rank_time_res = { R.string.rank_value_time_today,
			R.string.rank_value_time_week, R.string.rank_value_time_month };

	/**
	 * Builds the list with its header and load-more footer, the sticky profile bar and the
	 * pull-to-refresh layout, and renders the current ranking into them.
	 */
	private class DataViewBuilder {
		private View parent_data;
		private ListView listView;
		private LinearLayout layout_profile;
		private TextView layout_tv_profile;
		private View view_rank_grade;
		private ImageView image_avatar;
		private View header, parent_tips_rank;
		private TextView tv_user_no, tv_user_distance;
		private RankAdapter adapter;

		private PullRefreshLayout layout;
		private View parent_nodata;
		private CircularProgressBar progress;

		private View footerView;

		private TextView load_more_tv;

		private int layout_profile_height = 0;

		private boolean isAddFooter = false;

		/**
		 * Threshold used by onScroll: paging starts only with more than 3 rows, and once the last
		 * visible item is within 3 of the end.
		 */
		private final int CHILD_COUNT = 3;

		/**
		 * Uses the header inflated in init, so init calls this last; pulling down calls
		 * requestData.
		 */
		private void buildPullView() {
			layout = (PullRefreshLayout) findViewById(R.id.layout_pulllayout);
			layout.setHeaderResId(R.layout.header, header);
			layout.setHeaderViewResId(R.id.header_arrow, R.id.header_text,
					R.id.header_lastupdate_text);
			layout.setProgressViewResId(R.id.progressBar1);
			layout.setHeaderShowTextResId(R.string.pulltoRefresh,
					R.string.releaseToRefresh, R.string.refreshingResid,
					R.string.lastTimeFormatText);
			layout.setArrowEnable(false);
			layout.build();
			layout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
				@Override
				public void onPerformRefresh() {
					_dataSwitchLoader.requestData();
				}
			});
		}

		/**
		 * Ends the pull animation and unlocks the group tabs locked by requestData; called on both
		 * the success and the failure path.
		 */
		private void refreshComplete() {
			if (layout != null)
				layout.doRefreshComplete();
			_dataSwitchLoader.enableGroupClick();
		}

		private void doRefresh() {
			if (layout != null) {
				layout.doAutoRefresh(10);
			}
		}

		/**
		 * Shows the data panel and fills the header from currDataStruct. With a known login, no
		 * G-series watch and the run tab, it shows a notice in place of the user's rank.
		 */
		private void loadData() {
			_dataViewBuilder.parent_nodata.setVisibility(View.GONE);
			_dataViewBuilder.parent_data.setVisibility(View.VISIBLE);

			if (isInitLoginEntity
					&& !hasGseriseWatch
					&& _dataSwitchLoader.currSelectGroup == _dataSwitchLoader.GROUP_RUN) {
				tv_user_no.setText(R.string.rank_no_gwatch);
				tv_user_no.setTypeface(Typeface.DEFAULT);
				tv_user_distance.setVisibility(View.INVISIBLE);
				tv_user_distance.setText("");
			} else {
				final UserRankHolder holder = currDataStruct.rankUser;
				view_rank_grade.setBackgroundResource(getRankGradeBg(holder));
				String time = getResources().getString(
						rank_time_res[_dataSwitchLoader.currSelectRange - 1]);
				// A rank value of 0 means the user has no entry for this range; the header then
				// shows the no-data text.
				if (holder.getMyRankInt() == 0) {
					String noDataTips = String.format(rankNoDataFormatStr, time);
					layout_tv_profile.setText(noDataTips);
					tv_user_no.setText(noDataTips);
					tv_user_distance.setText("");
				} else {
					if (currDataStruct.isRun) {
						String distance = NumberUtils
								.formatKeepOneNumber(holder.getTotalDataFloat());
						String totalSource = String.format(rankRunFormatStr,
								holder.getMyRank(), time, distance);
						layout_tv_profile
								.setText(getSpannableString(totalSource,
										holder.getMyRank(), distance));
						String distanceSource = String.format(
								rankRunValueFormatStr, time, distance);
						tv_user_distance.setText(getSpannableString(
								distanceSource, distance));
					} else {
						String step = "" + holder.getTotalDataInt();
						String totalSource = String.format(rankStepFormatStr,
								holder.getMyRank(), time, step);
						layout_tv_profile
								.setText(getSpannableString(totalSource,
										holder.getMyRank(), step));
						String distanceSource = String.format(
								rankStepValueFormatStr, time, step);
						tv_user_distance.setText(getSpannableString(
								distanceSource, step));
					}

					String source = String.format(rankNoFormatStr,
							holder.getMyRank());
					tv_user_no.setText(getSpannableString(source,
							holder.getMyRank()));
				}
			}

			parent_tips_rank
					.setVisibility(_dataSwitchLoader.currSelectGroup == _dataSwitchLoader.GROUP_RUN ? View.VISIBLE
							: View.INVISIBLE);

			// Notified after the header is set, so rows and header switch together.
			adapter.notifyDataSetChanged();

			// The footer is added only once, and as non-selectable; its visibility is driven later
			// by showLoading, showLoadFail and hideFooterView.
			if (!isAddFooter) {
				isAddFooter = true;
				listView.addFooterView(footerView, null, false);
			}
			listView.setSelection(0);
		}

		/**
		 * Bolds the first occurrence of each given substring in source; a substring not found is
		 * skipped. For example, "Rank 5" with "5" bolds index 5 to 6.
		 */
		private SpannableString getSpannableString(String source,
				String... strs) {
			SpannableString ss = new SpannableString(source);
			for (String text : strs) {
				int rankStart = source.indexOf(text);
				int rankEnd = rankStart + text.length();
				if (rankStart >= 0)
					ss.setSpan(new StyleSpan(Typeface.BOLD), rankStart,
							rankEnd, SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
			}
			return ss;
		}

		/**
		 * Ranks 1 to 3 map to indexes 0 to 2; 0 or any rank above 3 maps to index 3. For example,
		 * rank 2 gives index 1, and rank 7 gives 7-1 = 6 > 2, so index 3.
		 */
		private int getRankGradeBg(UserRankHolder holder) {
			return holder.getMyRankInt() == 0
					|| holder.getMyRankInt() - 1 > 2 ? rank_grade_res[3]
					: rank_grade_res[holder.getMyRankInt() - 1];
		}

		private String rankNoDataFormatStr;
		private String rankRunFormatStr, rankNoFormatStr, rankStepFormatStr,
				rankRunValueFormatStr, rankStepValueFormatStr,
				rankItemRunValueFormatStr, rankItemStepValueFormatStr;

		/**
		 * Both panels start invisible so nothing shows until the first result or failure arrives.
		 */
		private void init() {
			rankNoDataFormatStr = getResources().getString(
					R.string.rank_value_nodata);
			rankRunFormatStr = getResources()
					.getString(R.string.rank_format_run);
			rankNoFormatStr = getResources().getString(R.string.rank_format_no);
			rankStepFormatStr = getResources().getString(
					R.string.rank_format_step);
			rankRunValueFormatStr = getResources().getString(
					R.string.rank_format_run_value);
			rankStepValueFormatStr = getResources().getString(
					R.string.rank_format_step_value);
			rankItemRunValueFormatStr = getResources().getString(
					R.string.rank_item_format_run_value);
			rankItemStepValueFormatStr = getResources().getString(
					R.string.rank_item_format_step_value);

			parent_data = findViewById(R.id.parent_data);
			parent_nodata = findViewById(R.id.parent_nodata);
			parent_data.setVisibility(View.INVISIBLE);
			parent_nodata.setVisibility(View.INVISIBLE);
			_dataViewBuilder.parent_nodata.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					parent_data.setVisibility(View.INVISIBLE);
					parent_nodata.setVisibility(View.INVISIBLE);
					doRefresh();
				}
			});
			footerView = View.inflate(context, R.layout.load_more_footer, null);
			load_more_tv = (TextView) footerView
					.findViewById(R.id.load_more_tv);
			progress = (CircularProgressBar) footerView
					.findViewById(R.id.load_more_pb);
			listView = (ListView) findViewById(R.id.list_rank);
			listView.setSelector(R.drawable.bg_blue_half_click_selector);
			header = LayoutInflater.from(context).inflate(
					R.layout.layout_rank_header, null);
			layout_profile = (LinearLayout) findViewById(R.id.layout_profile);
			layout_tv_profile = (TextView) findViewById(R.id.layout_tv_profile);
			parent_tips_rank = header.findViewById(R.id.parent_tips_rank);
			tv_user_no = (TextView) header.findViewById(R.id.tv_user_no);
			tv_user_distance = (TextView) header
					.findViewById(R.id.tv_user_distance);
			view_rank_grade = header.findViewById(R.id.view_rank_grade);

			image_avatar = (ImageView) header.findViewById(R.id.image_avatar);

			// The header is added before setAdapter and takes list position 0, so row positions
			// from the list are one ahead of adapter positions.
			listView.addHeaderView(header, null, false);

			adapter = new RankAdapter();
			listView.setAdapter(adapter);

			// Records the profile bar's height after its first layout, then removes itself;
			// calLayoutProfileVisibility skips the height check while this is still 0.
			layout_profile.getViewTreeObserver().addOnGlobalLayoutListener(
					new ViewTreeObserver.OnGlobalLayoutListener() {
						@Override
						public void onGlobalLayout() {
							layout_profile_height = layout_profile.getHeight();
							layout_profile.getViewTreeObserver()
									.removeGlobalOnLayoutListener(this);
						}
					});

			listView.setOnScrollListener(new AbsListView.OnScrollListener() {
				@Override
				public void onScrollStateChanged(AbsListView view,
						int scrollState) {
					notifyListViewScrollState(scrollState);
				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem,
						int visibleItemCount, int totalItemCount) {
					calLayoutProfileVisibility(firstVisibleItem);
					int adapterCount = 0;
					if (adapter != null)
						adapterCount = adapter.getCount() - CHILD_COUNT;
					// totalItemCount includes the header and footer. For example, 50 rows plus
					// header and footer give 52, so paging starts when the first visible index
					// plus the visible count reaches 49.
					if (_dataSwitchLoader != null
							&& !_dataSwitchLoader.isLoadingFirstData
							&& adapterCount > 0
							&& firstVisibleItem + visibleItemCount >= totalItemCount
									- CHILD_COUNT) {
						_dataSwitchLoader.loadNextPage();
					}
				}
			});

			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Subtracts one for the header row to get the adapter position.
					UserRank rank = (UserRank) _dataViewBuilder.adapter
							.getItem(position - 1);
					personCardLayout.showUserInfo(rank.getLoginId(),
							rank.getNickName());
				}
			});

			layout_profile.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listView.setSelection(0);
				}
			});

			buildPullView();
		}

		/**
		 * Shows the failure text without the spinner; the next scroll to the end retries, because
		 * loadNextPage cleared isLoadingMore.
		 */
		public void showLoadFail() {
			load_more_tv.setText(R.string.pull_footer_load_fail);
			progress.setVisibility(View.GONE);
			showFooterView();
		}

		private void showLoading() {
			load_more_tv.setText(R.string.pull_footer_loading);
			progress.setVisibility(View.VISIBLE);
			showFooterView();
		}

		private void hideFooterView() {
			footerView.setVisibility(View.GONE);
		}

		private void showFooterView() {
			footerView.setVisibility(View.VISIBLE);
		}

		/**
		 * Created in an instance initializer, so it exists when DataViewBuilder is constructed in
		 * onCreate and is bound to the main thread.
		 */
		private Handler mRefrshHandler;
		{
			mRefrshHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					if (adapter != null)
						adapter.notifyLoadImageView();
				}
			};
		}

		private boolean isListViewIdle = true;

		/**
		 * Once the list goes idle, avatars are reloaded after 100 ms; any new scroll cancels that
		 * pending message, so a fling never triggers it.
		 */
		public void notifyListViewScrollState(int scrollState) {
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
				isListViewIdle = true;
				mRefrshHandler.sendEmptyMessageDelayed(0, 100);
			} else {
				isListViewIdle = false;
				mRefrshHandler.removeMessages(0);
			}
		}

		/**
		 * Uses the user's round photo when there is one, otherwise a default picture chosen by
		 * gender.
		 */
		private void setImageAvatar(UserEntity user) {
			Bitmap photo = user.getRoundBitmapPhoto();
			if (image_avatar != null && photo != null) {
				image_avatar.setImageBitmap(photo);
			} else {
				image_avatar
						.setImageResource(user.isMale() ? R.drawable.user_head_boy
								: R.drawable.user_head_girl);
			}
		}

		/**
		 * Controls the sticky profile bar that covers the header. It is hidden on the run tab
		 * without a G-series watch, and shown once the header scrolls off. Otherwise it is shown
		 * when the visible part of the header is no taller than the bar; for example, with a 120
		 * px bar and 100 px of header visible, it is shown.
		 */
		private void calLayoutProfileVisibility(int firstVisibleItem) {
			if (_dataSwitchLoader != null
					&& _dataSwitchLoader.currSelectGroup == _dataSwitchLoader.GROUP_RUN
					&& !hasGseriseWatch) {
				layout_profile.setVisibility(View.INVISIBLE);
			} else if (firstVisibleItem > 0
					&& layout_profile.getVisibility() != View.VISIBLE) {
				layout_profile.setVisibility(View.VISIBLE);
			} else if (layout_profile_height != 0) {
				Rect rect = new Rect();
				header.getGlobalVisibleRect(rect);
				layout_profile.setVisibility(rect.height() <= layout_profile_height
						|| firstVisibleItem != 0 ? View.VISIBLE : View.INVISIBLE);
			}
		}
	}

	@Override
	protected void btnRightClick() {
		share();
	}

	/**
	 * The share popup is created on first use and reused afterwards; nothing happens while
	 * InterfaceFactory.isOnline() is false.
	 */
	private void share() {
		if (InterfaceFactory.isOnline()) {
			if (sharePopwindow == null) {
				sharePopwindow = new SharePopProxy(this);
				sharePopwindow.initThirdPlatformItems();
			}
			sharePopwindow.showPop();
		}
	}

	/**
	 * Starts this activity from any context.
	 */
	public static void show(Context context) {
		Intent intent = new Intent(context, RankActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		InterfaceFactory.removeLoginEntityListener(loginEntityListener);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// When personCardLayout.isShowAndClose() returns true, the back key is consumed and the
		// activity stays open.
		if (keyCode == KeyEvent.KEYCODE_BACK && personCardLayout.isShowAndClose())
			return true;
		return super.onKeyDown(keyCode, event);
	}
}
