/*
 * Searches for groups by typed text, sending the last known province and city with each request
 * and listing results 50 per page with load-more. While no results are listed, typing updates the
 * query and shows a hint row built from it; a search, go or done key, or a tap on that row, starts
 * a fresh search from page 0, and load-more appends the next page. A location listener keeps the
 * latest successful fix and stops location updates after ten callbacks. Avatars load fully only
 * while the list is idle; once scrolling settles, every recorded avatar view is asked to load.
 */
package com.elbevik.android4g2.ui.group;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.zalvelio.sportwatch.http.InterfaceFactory;
import com.zalvelio.sportwatch.http.OnRequestListener;
import com.elbevik.android4g2.R;
import com.elbevik.android4g2.application.AppStudio;
import com.elbevik.android4g2.bitmap.view.CircularProgressBar;
import com.elbevik.android4g2.bitmap.view.SmartImageView;
import com.elbevik.android4g2.broadcast.AMapLocationManager;
import com.elbevik.android4g2.entities.group.GroupProfile;
import com.elbevik.android4g2.widget.ClearEditText;
import com.elbevik.android4g2.widget.PullToRefreshListView.PullRefreshAndLoadMoreListView;
import com.elbevik.android4g2.widget.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class GroupSearchActivity extends Activity implements OnEditorActionListener, PullRefreshAndLoadMoreListView.OnLoadMoreListener,
		OnItemClickListener, OnScrollListener, TextWatcher, OnClickListener,AMapLocationListener {

	private ClearEditText searchInput;
	private ImageView search_img;
	private CircularProgressBar progress_bar;
	private PullRefreshAndLoadMoreListView listview_search_result;
	/**
	 * Backing list for the adapter; emptied only when a search starts from page 0, otherwise each
	 * page is appended.
	 */
	private List<GroupProfile> datas = new ArrayList<GroupProfile>();
	private GroupProfileAdapter mAdpater;
	private TextView tv_search;
	private LinearLayout parent_tv_search;
	private Handler mHandler;
	/**
	 * Carries message 0, posted 100 ms after scrolling stops and removed if scrolling resumes, to
	 * trigger avatar loading.
	 */
	private Handler mRefrshHandler;
	/**
	 * Query sent with every request, including load-more pages; set by the editor action and by
	 * the text handler while the list is empty.
	 */
	private String searchStr;
	private LinearLayout layout_bg_search;
	/**
	 * Read by bindData to choose between a full avatar load and a load only of an image that
	 * already exists.
	 */
	private boolean isListViewIdle = true;
	/**
	 * Counts every location callback, failed or not; the tenth stops location updates.
	 */
	private int locationRetry = 0;
	private boolean isSetBg = false;
	/**
	 * Page number sent with the request; reset to 0 by research and advanced only after a
	 * successful response.
	 */
	private int pageIndex = 0;
	private String formatStr;
	/**
	 * Each distinct avatar view that has been bound, so a settled scroll can reload them all;
	 * cleared in onDestroy.
	 */
	private List<SmartImageView> imageViews = new ArrayList<SmartImageView>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_search);
		initHandler();
		formatStr = getString(R.string.format_group_search);
		layout_bg_search = (LinearLayout) findViewById(R.id.layout_bg_search);
		parent_tv_search = (LinearLayout) findViewById(R.id.parent_tv_search);
		listview_search_result = (PullRefreshAndLoadMoreListView) findViewById(R.id.listview_search_result);
		listview_search_result.setPullToRefreshEnable(false);
		listview_search_result.setOnScrollListener(this);
		tv_search = (TextView) findViewById(R.id.tv_search);
		searchInput = (ClearEditText) findViewById(R.id.et_search);
		progress_bar = (CircularProgressBar) findViewById(R.id.progress_bar);
		search_img = (ImageView) findViewById(R.id.search_img);
		searchInput.setClearDrawable(R.drawable.icon_clear_gray);
		searchInput.setOnEditorActionListener(this);
		searchInput.addTextChangedListener(this);
		actionFinish();
		mAdpater = new GroupProfileAdapter();
		// Read before any row is bound, since bindData compares each group's master against it.
		loginId = AppStudio.getInstance().getLoginEntity().getUser().getLoginId();
		listview_search_result.setAdapter(mAdpater);
		listview_search_result.setOnLoadMoreListener(this);
		parent_tv_search.setOnClickListener(this);
		listview_search_result.setOnItemClickListener(this);
		// Starts with the search icon shown and the progress spinner hidden.
		searchDoneAnim();
		startLocation();
	}

	private void initHandler() {
		mHandler = new Handler() {

			public void handleMessage(android.os.Message msg) {
				String query = msg.obj.toString();
				// Typing while results are listed leaves searchStr alone, so load-more keeps
				// paging the query that produced the list.
				if (datas.size() == 0) {
					searchStr = query;
					String searchText = String.format(formatStr, query);
					SpannableString searchSs = new SpannableString(searchText);
					int start = searchText.indexOf(query);
					// Colors the text before the first occurrence of the query; for example, if
					// the query first appears at index 8, characters 0 to 7 turn green.
					searchSs.setSpan(new ForegroundColorSpan(Color.GREEN), 0, start, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
					tv_search.setText(searchSs);
					parent_tv_search.setVisibility(View.VISIBLE);
				} else {
					parent_tv_search.setVisibility(View.GONE);
				}
				// The white background is applied once, on the first non-empty text.
				if (!isSetBg) {
					layout_bg_search.setBackgroundColor(Color.WHITE);
					isSetBg = true;
				}

			};
		};
		mRefrshHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				if (mAdpater != null)
					notifyLoadImageView();
			}
		};
	}
	
	public void notifyLoadImageView() {
		for (SmartImageView smartImageView : imageViews) {
			smartImageView.loadSetLoginId();
		}
	}
	
	public void notifyListViewScrollState(int scrollState) {
		if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
			isListViewIdle = true;
			// A new scroll within 100 ms removes this message, so avatars load only after the list
			// has stayed idle that long.
			mRefrshHandler.sendEmptyMessageDelayed(0, 100);
		} else {
			isListViewIdle = false;
			mRefrshHandler.removeMessages(0);
		}
	}
	
	private void startLocation(){
		AMapLocationManager.getInstance().setAMapLocationListener(this);
		// Reuses a cached fix when one exists and starts location updates only when none does.
		amapLocation = AMapLocationManager.getInstance().getLastAMapLocation();
		if(amapLocation == null){
			AMapLocationManager.getInstance().startLocation();
		}
	}
	
	private AMapLocation amapLocation;
	@Override
	public void onLocationChanged(AMapLocation aMapLocation) {
		if(aMapLocation != null){
			// A callback with a non-zero error code keeps the previous fix but still counts toward
			// the limit.
			if(aMapLocation.getErrorCode() == 0){
				amapLocation = aMapLocation;
			}
			
		}
		retryLocation();
	}
	
	private void retryLocation(){
		locationRetry++;
		// Counting continues past ten, so stopLocation is called again on any later callback.
		if(locationRetry >= 10){
			AMapLocationManager.getInstance().stopLocation();
		}
	}

	private void searchingAnim() {
		progress_bar.setVisibility(View.VISIBLE);
		search_img.setVisibility(View.GONE);
	}

	private void searchDoneAnim() {
		progress_bar.setVisibility(View.GONE);
		search_img.setVisibility(View.VISIBLE);
	}

	private void actionFinish() {
		findViewById(R.id.tv_cancel).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		switch (actionId) {
		case EditorInfo.IME_ACTION_SEARCH:
        case EditorInfo.IME_ACTION_GO:
        case EditorInfo.IME_ACTION_DONE:
			String str = searchInput.getText().toString().trim();
			// Empty text, or the same text as the last search while its results are listed, does
			// not send a new request.
			if (!TextUtils.isEmpty(str) && (datas.size() == 0 || !str.equals(searchStr))) {
				searchStr = str;
				research();
			}
			break;
		default:
			break;
		}
		// Returns true for every action, so the key event is consumed even when nothing is
		// searched.
		return true;
	}

	public static void show(Context context) {
		Intent intent = new Intent(context, GroupSearchActivity.class);
		context.startActivity(intent);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		String str = s.toString().trim();
		if (str.length() == 0) {
			parent_tv_search.setVisibility(View.GONE);
		} else {
			// An empty or whitespace-only entry hides the hint instead of posting to the handler.
			mHandler.obtainMessage(0, str).sendToTarget();
		}
	}

	@Override
	public void onClick(View v) {
		// Triggered by a tap on the hint row.
		research();
	}
	
	private void research(){
		// Checks the untrimmed text and does not set searchStr, so the query is whatever the
		// handler or the editor action last stored.
		if(!TextUtils.isEmpty(searchInput.getText().toString())){
			pageIndex = 0;
			tv_search.setText(R.string.tips_group_searching);
			performsearch(true);
		}
	}

	private void search(){
		// Load-more path: hides the hint and appends the next page without clearing.
		parent_tv_search.setVisibility(View.GONE);
		performsearch(false);
	}
	
	
	
	private void performsearch(final boolean needClear) {
		// Input stays disabled until onResult runs, on success or failure.
		searchInput.setEnabled(false);
		searchingAnim();
		String province = "";
		String city = "";
		// Without a fix, empty province and city strings are sent.
		if(amapLocation != null){
			province = amapLocation.getProvince();
			city = amapLocation.getCity();
		}
		InterfaceFactory.searchGroup(this, searchStr,pageIndex,50, province,city, new OnRequestListener<List<GroupProfile>>() {

			@Override
			public void onResult(int state, String msg, List<GroupProfile> groupProfiles) {
				searchDoneAnim();
				parent_tv_search.setVisibility(View.GONE);
				searchInput.setEnabled(true);
				if (state == 0) {
					listview_search_result.setVisibility(View.VISIBLE);
					if(needClear)datas.clear();
					datas.addAll(groupProfiles);
					mAdpater.notifyDataSetChanged();
					// On failure the index stays put, so the next load-more asks for the same page
					// again.
					pageIndex++;
					// A short page marks the end; for example, pages of 50 then 12 disable
					// load-more after the second.
					if(groupProfiles.size() < 50){
						listview_search_result.setHasMoreData(false, true);
					}else{
						listview_search_result.setHasMoreData(true, true);
					}
				} else {
					// Failure leaves the list as it was and re-enables input after showing a retry
					// toast.
					ToastUtil.showFailRetryToast(GroupSearchActivity.this);
				}

			}
		});
	}

	private class GroupProfileAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return datas.size();
		}

		@Override
		public Object getItem(int position) {
			return getGroupProfile(position);
		}

		private GroupProfile getGroupProfile(int position) {
			return datas.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			GroupProfile groupProfile = getGroupProfile(position);
			// Recycled rows reuse the holder stored in their tag; only new rows are inflated.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(GroupSearchActivity.this).inflate(R.layout.layout_group_item, null);
				holder.init(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.bindData(groupProfile);
			return convertView;
		}

	}

	private class ViewHolder {
		ImageView group_watch_type, iv_group_master;
		TextView group_name, group_location, group_members_number;
		SmartImageView image_avatar;

		void init(View view) {
			image_avatar = (SmartImageView) view.findViewById(R.id.image_avatar);
			group_name = (TextView) view.findViewById(R.id.group_name);
			group_watch_type = (ImageView) view.findViewById(R.id.group_watch_type);
			iv_group_master = (ImageView) view.findViewById(R.id.iv_group_master);
			group_location = (TextView) view.findViewById(R.id.group_location);
			group_members_number = (TextView) view.findViewById(R.id.group_members_number);
			// The master icon starts hidden; bindData sets it for each row.
			iv_group_master.setVisibility(View.GONE);
		}

		void bindData(GroupProfile groupProfile) {
			group_name.setText(groupProfile.getGroupName());
			group_watch_type
					.setImageResource(groupProfile.getWatchType() == 0 ? R.drawable.icon_group_run : R.drawable.icon_group_step);
			iv_group_master.setVisibility(groupProfile.getMaster().equals(loginId) ? View.VISIBLE : View.GONE);
			// When province equals city the name is shown once, otherwise as province·city.
			group_location.setText(groupProfile.getProvince().equals(groupProfile.getCity()) ? groupProfile.getCity() : groupProfile.getProvince() + "·"
					+ groupProfile.getCity());
			group_members_number.setText(getString(R.string.format_group_number, groupProfile.getMemberNum() + ""));
			image_avatar.setLoadGroupId(true);
			// While scrolling, only an already existing image is shown, so fast flings skip
			// loading.
			if(isListViewIdle ){
				image_avatar.setImageUserLoginId(GroupProfile.getStoreId(groupProfile.getId()),R.drawable.group_head_icon);
			}else{
				image_avatar.setImageUserLoginIdIfExist(GroupProfile.getStoreId(groupProfile.getId()),R.drawable.group_head_icon);
			}
			// Recycled holders rebind the same view, so this check keeps the list from growing
			// with each bind.
			if(!imageViews.contains(image_avatar)){
				imageViews.add(image_avatar);
			}
		}

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		notifyListViewScrollState(scrollState);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

	}
	private String loginId;
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The list's positions run one ahead of datas, so position 1 maps to the first entry.
		GroupProfile profile = datas.get(position - 1);
		GroupRankActivity.show(GroupSearchActivity.this, profile.getGroupInfo());
	}

	@Override
	public void onLoadMore() {
		search();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		imageViews.clear();
		// Tears down the location manager along with the avatar list.
		AMapLocationManager.getInstance().destory();
	}
	
	@Override
	public void finish() {
		super.finish();
		// Exit animation slides this screen out to the right.
		overridePendingTransition(R.anim.left_in, R.anim.right_out);
	}

	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
		// Every activity started from here uses the opposite slide-in transition.
		overridePendingTransition(R.anim.right_in, R.anim.left_out);
	}

}
