/*
 * Shows a group's ranking screen: a header with the group's name, member count, type and location,
 * three range tabs (today, week, month), and a paged list of member rankings by distance or by
 * step count. onCreate reads the group from the intent, fills the header, and requests the first
 * rank page and the group detail side by side. Success of the detail request stores
 * mGroupDetailInfo, wires the right button and the profile click, and registers for group updates.
 * DataSwitchLoader owns range and paging state and puts the selected rank holder into the shared
 * currDataStruct, which RankAdapter and ViewHolder read when binding rows. DataViewBuilder owns
 * the views and switches between the loading, failed and data states.
 */
package com.elbevik.android4g2.ui.group;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvelio.sportwatch.http.InterfaceFactory;
import com.zalvelio.sportwatch.http.OnRequestListener;
import com.zalvelio.sportwatch.http.online.action.entity.RankInfoList;
import com.zalvelio.sportwatch.http.online.action.entity.UserRank;
import com.zalvelio.sportwatch.http.online.action.entity.UserRankHolder;
import com.elbevik.android4g2.R;
import com.elbevik.android4g2.application.AppStudio;
import com.elbevik.android4g2.application.GroupMsgManager;
import com.elbevik.android4g2.base.ActivityBase;
import com.elbevik.android4g2.bitmap.view.SmartImageView;
import com.elbevik.android4g2.entities.group.GroupDetailInfo;
import com.elbevik.android4g2.entities.group.GroupInfo;
import com.elbevik.android4g2.entities.group.GroupMember;
import com.elbevik.android4g2.entities.group.GroupProfile;
import com.elbevik.android4g2.util.ViewUtils;
import com.elbevik.android4g2.widget.PersonCardLayout;
import com.elbevik.android4g2.widget.PullToRefreshListView.PullRefreshAndLoadMoreListView;
import com.elbevik.android4g2.widget.ToastUtil;
import com.elbevik.android4g2.widget.proxy.SharePopProxy;

import java.util.ArrayList;
import java.util.List;

public class GroupRankActivity extends ActivityBase implements GroupMsgManager.OnGroupUpdateListener{
	
	/**
	 * Intent extra key under which show() stores the group and onCreate reads it back.
	 */
	private static String KEY_GROUP = "KEY_GROUPINFO";
	/**
	 * True when the group's watch type is 0. updateInfo sets it, and it selects the G_SERIES rank
	 * fields and the run formats and is passed to every rank query, so it must be set before the
	 * first request.
	 */
	private boolean isGSeriseGroup = false;
	/**
	 * Request code passed to GroupJoinReasonActivity; onActivityResult matches it to mark the join
	 * as pending.
	 */
	private int join_requestCode = 4444;
	private GroupInfo group;
	
	/**
	 * Medal drawables for the first three rows, indexed by positions 0 to 2.
	 */
	private int[] rank_no_res = {R.drawable.ic_rank_first,R.drawable.ic_rank_sec,R.drawable.ic_rank_third};
	/**
	 * Filled by DataSwitchLoader.init from a color resource; it stays 0 until then.
	 */
	private int greenColor = 0;
	/**
	 * Range labels indexed by currSelectRange minus one, so today (1) maps to index 0 and month
	 * (3) maps to index 2.
	 */
	private int[] rank_time_res = {R.string.rank_value_time_today,R.string.rank_value_time_week,R.string.rank_value_time_month};
	/**
	 * Every avatar view bound by ViewHolder, kept so that all of them can be reloaded once
	 * scrolling stops.
	 */
	private List<SmartImageView> imageViews = new ArrayList<SmartImageView>();
	
	private PersonCardLayout personCardLayout;
	private DataViewBuilder _dataViewBuilder;
	private DataSwitchLoader _dataSwitchLoader;
	private GroupDetailInfo mGroupDetailInfo;
	/**
	 * Holds the rank holders per field from the responses. requestData replaces its content and
	 * loadNextPage merges into it.
	 */
	private RankInfoList rankInfoList = new RankInfoList();
	private Handler mHandler;
	/**
	 * Shared state: the loader sets rankUser, and the adapter and view holder read it during
	 * binding.
	 */
	private DataStruct currDataStruct = new DataStruct();
	private SharePopProxy sharePopwindow;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_rank);
		personCardLayout = (PersonCardLayout) findViewById(R.id.layout_person_card);
		mHandler = new Handler();
		btnRight.setVisibility(View.INVISIBLE);
		// DataViewBuilder's field initializers call findViewById, so it must be built after
		// setContentView.
		_dataViewBuilder = new DataViewBuilder();
		if (getIntent().hasExtra(KEY_GROUP)) {
			group = (GroupInfo) getIntent().getSerializableExtra(KEY_GROUP);
			// updateInfo sets isGSeriseGroup and currDataStruct.isRun, which requestData and
			// getCurrRankField read, so it must run before the first rank request.
			_dataViewBuilder.updateInfo(group);
			_dataSwitchLoader = new DataSwitchLoader();
			_dataSwitchLoader.init();
			_dataSwitchLoader.requestData();
			_dataViewBuilder.loadIcon();
			// Only success of this request sets mGroupDetailInfo. The right button, the profile
			// click and the update listener are wired after that point, so every later use of
			// mGroupDetailInfo depends on this order.
			InterfaceFactory.queryGroupInfo(this, group.getId(), new OnRequestListener<GroupDetailInfo>() {
				
				@Override
				public void onResult(int state, String msg, GroupDetailInfo groupDetailInfo) {
					if (state == 0) {
						mGroupDetailInfo = groupDetailInfo;
						_dataViewBuilder.addClick();
						GroupMsgManager.getInstance().addOnGroupUpdateListener(GroupRankActivity.this);
					}else {
						ToastUtil.showFailRetryToast(GroupRankActivity.this);
					}
				}
			});
		} else {
			// Without a group extra there is nothing to show, so the screen closes and a toast
			// explains why.
			finish();
			ToastUtil.showToastRes(this, R.string.tips_group_error);
		}
	}
	
	/**
	 * Does nothing when offline. The share popup is built on first use and reused after that.
	 */
	private void share(){
		if (InterfaceFactory.isOnline()) {
			if (sharePopwindow == null) {
				sharePopwindow = new SharePopProxy(this);
				sharePopwindow.initThirdPlatformItems();
			}
			sharePopwindow.showPop();
		}
	}
	
	/*************************************
	 * public method
	 */
	
	public static void show(Context  context,GroupInfo groupInfo){
		// Starts this screen for the given group, which travels as a serializable extra.
		Intent intent = new Intent(context, GroupRankActivity.class);
		intent.putExtra(KEY_GROUP, groupInfo);
		context.startActivity(intent);
	}
	
	@Override
	public void onUpdate(int action, GroupInfo groupInfo) {
		// Updates for other groups are ignored. The ids are compared as int values, so two
		// separate boxed objects with the same id still match.
		if (groupInfo.getId().intValue() != group.getId().intValue()) {
			return;
		}
		switch (action) {
		// Join and leave only change the relation and the button. Dismiss closes the screen.
		// Update copies the new data into the cached detail and redraws the header.
		case ACTION_JOIN:
			changeGroupStateToJoin(GroupDetailInfo.RELATION_JOIN);
			break;
		case ACTION_LEAVE:
			changeGroupStateToJoin(GroupDetailInfo.RELATION_UNJOIN);
			break;
		case ACTION_DISMISS:
			finish();
			break;
		case ACTION_UPDATE:
			mGroupDetailInfo.getGroupInfo().updateGroupInfo(groupInfo);
			_dataViewBuilder.updateInfo(mGroupDetailInfo.getGroupInfo());
			break;
		case ACTION_UPDATE_ICON:
			_dataViewBuilder.reLoadIcon();
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// RESULT_OK from the join reason screen means a request was sent, so the relation becomes
		// pending rather than joined.
		if (requestCode == join_requestCode && resultCode == RESULT_OK) {
			changeGroupStateToJoin(GroupDetailInfo.RELATION_CHECKING);
		}
	}
	
	/**
	 * Stores the relation on the cached detail, then redraws the right button to match it.
	 */
	private void changeGroupStateToJoin(int relation){
		mGroupDetailInfo.setRelation(relation);
		_dataViewBuilder.changeBtnState();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Matches the registration made once the detail has loaded.
		GroupMsgManager.getInstance().removeOnGroupUpdateListener(this);
	}
	
	@Override
	protected void btnRightClick() {
		// relation: 1 = member, 0 = not joined, 2 = join request pending
		if (mGroupDetailInfo.getRelation() == GroupDetailInfo.RELATION_JOIN) {
			share();
		}else if (mGroupDetailInfo.getRelation() == GroupDetailInfo.RELATION_UNJOIN) {
			// Join type 0 joins at once with an empty reason. Any other join type opens
			// GroupJoinReasonActivity so the user can enter one.
			if (mGroupDetailInfo.getGroupInfo().getJoinType() == 0) {
				InterfaceFactory.joinGroup(GroupRankActivity.this, mGroupDetailInfo.getGroupInfo().getId(), "", new OnRequestListener<Boolean>() {
					
					@Override
					public void onResult(int state, String msg, Boolean t) {
						if (state == 0) {
							GroupInfo groupInfo = mGroupDetailInfo.getGroupInfo();
							// On success the member count is raised locally and two notifications
							// are sent. If this screen is registered, onUpdate receives
							// ACTION_JOIN, which turns the button into share, and ACTION_UPDATE,
							// which redraws the header count.
							groupInfo.incrementMember();
							GroupMsgManager.getInstance().notifyGrouInfoUpdate(ACTION_JOIN, groupInfo);
							GroupMsgManager.getInstance().notifyGrouInfoUpdate(ACTION_UPDATE, groupInfo);
							addMeInMember();
							ToastUtil.showToast(GroupRankActivity.this,getString(R.string.tips_group_joined, groupInfo.getGroupName()));
						}else {
							ToastUtil.showFailRetryToast(GroupRankActivity.this);
						}
					}
				});
			}else {
				GroupJoinReasonActivity.show(GroupRankActivity.this, mGroupDetailInfo.getGroupInfo().getId(), join_requestCode);
			}
		}else if (mGroupDetailInfo.getRelation() == GroupDetailInfo.RELATION_CHECKING) {
			ToastUtil.showToastRes(this, R.string.tips_group_join_checking);
		}
	}
	
	/**
	 * Appends a GroupMember built from the logged-in user's id, nickname and signature to the
	 * cached member list, so the detail passed to the profile screen already includes the user.
	 */
	private void addMeInMember(){
		GroupMember groupMember = new GroupMember();
		groupMember.setLoginId(AppStudio.getInstance().getLoginEntity().getUser().getLoginId());
		groupMember.setNickName(AppStudio.getInstance().getLoginEntity().getUser().getNickName());
		groupMember.setSignature(AppStudio.getInstance().getLoginEntity().getUser().getSignature());
		mGroupDetailInfo.getMembers().add(groupMember);
	}
	
	/***************************************************************
	 * private class
	 */
	
	private class RankAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			// Zero rows until refresh sets the first rank holder.
			return currDataStruct.rankUser==null?0:currDataStruct.rankUser.getData().size();
		}

		@Override
		public Object getItem(int position) {
			return currDataStruct.rankUser==null?null:currDataStruct.rankUser.getData().get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.layout_item_rank, null);
				viewHolder.init(convertView);
				convertView.setTag(viewHolder);
			}else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// The count is passed so that the last row can hide its divider.
			viewHolder.bindData(position,getCount());
			return convertView;
		}
		
		/**
		 * Asks every recorded avatar view to load its image. The idle handler calls this after
		 * scrolling stops.
		 */
		public void notifyLoadImageView(){
			for (SmartImageView smartImageView : imageViews) {
				smartImageView.loadSetLoginId();
			}
		}
	}
	
	private class ViewHolder{
		ImageView iv_rank;
		TextView tv_rank;
		SmartImageView iv_user_avatar;
		TextView tv_user_name;
		TextView tv_value;
		TextView tv_value_time;
		TextView tv_value_sign;
		View item_divider;
		
		private void init(View convertView){
			iv_rank = (ImageView) convertView.findViewById(R.id.iv_rank);
			tv_rank = (TextView) convertView.findViewById(R.id.tv_rank);
			iv_user_avatar = (SmartImageView) convertView.findViewById(R.id.iv_user_avatar);
			tv_user_name = (TextView) convertView.findViewById(R.id.tv_user_name);
			tv_value = (TextView) convertView.findViewById(R.id.tv_value);
			tv_value_time = (TextView) convertView.findViewById(R.id.tv_value_time);
			tv_value_sign = (TextView) convertView.findViewById(R.id.tv_value_sign);
			item_divider = convertView.findViewById(R.id.item_divider);
		}
		
		private void bindData(int position,int count){
			// Reads rankUser directly. It is non-null here because getCount returns zero until it
			// is set.
			UserRank currUserRank = currDataStruct.rankUser.getData().get(position);
			// Rows past the third show their number as text, in white at 14sp; position 3, for
			// example, shows "4". The first three rows show a medal from rank_no_res instead, with
			// the value at 20sp in greenColor.
			if (position > 2) {
				tv_rank.setVisibility(View.VISIBLE);
				iv_rank.setVisibility(View.GONE);
				tv_rank.setText(position+1+"");
				tv_value.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
				tv_value.setTextColor(0xFFFFFFFF);
			}else {
				iv_rank.setImageResource(rank_no_res[position]);
				tv_rank.setVisibility(View.GONE);
				iv_rank.setVisibility(View.VISIBLE);
				tv_value.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
				tv_value.setTextColor(greenColor);
			}
			// The format depends on whether the group is run or step, and is filled with the range
			// label; week, for example, picks rank_time_res[1].
			String timeStr = String.format(currDataStruct.isRun?_dataViewBuilder.rankItemRunValueFormatStr:_dataViewBuilder.rankItemStepValueFormatStr, getString(rank_time_res[_dataSwitchLoader.currSelectRange-1]));
			tv_value_time.setText(timeStr);
			tv_value_sign.setText(currDataStruct.isRun?R.string.runamount_unit:R.string.step_unit);
			tv_user_name.setText(currUserRank.getNickName());
			tv_value.setText(currDataStruct.isRun?currUserRank.getShowTotalMetre():currUserRank.getTotalStep());
			// While the list is moving, the IfExist call is used instead of the full load. The
			// idle handler later calls loadSetLoginId on every recorded view.
			if (_dataViewBuilder.isListViewIdle) {
				iv_user_avatar.setImageUserLoginId(currUserRank.getLoginId(), R.drawable.group_head_icon);
			}else {
				iv_user_avatar.setImageUserLoginIdIfExist(currUserRank.getLoginId(), R.drawable.group_head_icon);
			}
			// Recycled rows reuse their views, so the contains check keeps each view once. The
			// list grows only with the number of inflated rows.
			if (!imageViews.contains(iv_user_avatar)) {
				imageViews.add(iv_user_avatar);
			}
			item_divider.setVisibility(position==count-1?View.GONE:View.VISIBLE);
		}
	}
	
	private class DataSwitchLoader implements View.OnClickListener{
		private boolean isLoadingFirstData = true;
		/**
		 * Next page to request. requestData resets it to 0, and it rises after each successful
		 * response.
		 */
		private int pageIndex = 0;
		
		/**
		 * Guards loadNextPage against overlapping requests.
		 */
		private boolean isLoadingMore = false;
		
		/**
		 * Range ids start at 1. rank_time_res[range-1] and the bar offsets in animBar depend on
		 * that.
		 */
		private final int RANGE_TODAY = 1;
		private final int RANGE_WEEK = 2;
		private final int RANGE_MONTH = 3;
		private int currSelectRange = RANGE_TODAY;
		
		private TextView tv_today;//今天
		private TextView tv_week;//本周
		private TextView tv_curr_month;//本月
		private View view_anim_bar;
		
		private void init(){
			tv_today = (TextView) findViewById(R.id.tv_today);
			tv_week = (TextView) findViewById(R.id.tv_week);
			tv_curr_month = (TextView) findViewById(R.id.tv_curr_month);
			view_anim_bar = findViewById(R.id.view_anim_bar);
			
			tv_today.setOnClickListener(this);
			tv_week.setOnClickListener(this);
			tv_curr_month.setOnClickListener(this);
			
			// greenColor is set here, before any row can be bound.
			greenColor = getResources().getColor(R.color.datacenter_green);
		}
		
		private void refresh(){
			// Picks the holder for the current group type and range. If rankInfoList has none,
			// nothing changes and the list keeps its previous rows.
			UserRankHolder rankHolder = rankInfoList.getRank(getCurrRankField());
			if (rankHolder != null) {
				currDataStruct.rankUser = rankHolder;
				_dataViewBuilder.showData();
				_dataViewBuilder.adapter.notifyDataSetChanged();
			}
		}
		
		private String getCurrRankField(){
			// The start value is the G-series today field. Each branch overwrites it with the pair
			// for group type and range; a step group on week, for example, gives
			// S_SERIES_THIS_WEEK.
			String field = "G_SERIES_TODAY";
			if (isGSeriseGroup) {
				switch (currSelectRange) {
				case RANGE_TODAY:
					field = "G_SERIES_TODAY";
					break;
				case RANGE_WEEK:
					field = "G_SERIES_THIS_WEEK";
					break;
				case RANGE_MONTH:
					field = "G_SERIES_THIS_MONTH";
					break;
				}
			}else {
				switch (currSelectRange) {
				case RANGE_TODAY:
					field = "S_SERIES_TODAY";
					break;
				case RANGE_WEEK:
					field = "S_SERIES_THIS_WEEK";
					break;
				case RANGE_MONTH:
					field = "S_SERIES_THIS_MONTH";
					break;
				}
			}
			return field;
		}

		@Override
		public void onClick(View view) {
			// Tabs are matched by identity against the three views found in init.
			if (view == tv_today) {
				animBar(RANGE_TODAY);
			} else if (view == tv_week) {
				animBar(RANGE_WEEK);
			} else if (view == tv_curr_month) {
				animBar(RANGE_MONTH);
			}
		}
		
		private void animBar(int clickRange) {
			// Clicking the tab that is already selected does nothing.
			if (currSelectRange != clickRange) {
				view_anim_bar.clearAnimation();
				// The bar moves one third of the parent's width per tab. From week (2) to month
				// (3) it slides from 0.33 to 0.66 of the parent width in 300 ms, and fill-after
				// keeps it at the end position.
				TranslateAnimation tran = new TranslateAnimation(
						TranslateAnimation.RELATIVE_TO_PARENT, (currSelectRange-1) * .33f,
						TranslateAnimation.RELATIVE_TO_PARENT, .33f * (clickRange-1),
						TranslateAnimation.RELATIVE_TO_SELF, 0,
						TranslateAnimation.RELATIVE_TO_SELF, 0);
				tran.setFillAfter(true);
				tran.setDuration(300);
				tran.setFillEnabled(true);
				view_anim_bar.startAnimation(tran);
				// The range changes before refresh so that getCurrRankField reads the new tab.
				// Switching tabs only rereads rankInfoList and makes no request.
				currSelectRange = clickRange;
				refresh();
			}
		}
		
		private void requestData(){
			// Shows the spinner and resets paging. The retry tip also calls this method.
			_dataViewBuilder.loading();
			isLoadingFirstData = true;
			pageIndex = 0;
			// Page size is 50, and the first call asks for page 0.
			InterfaceFactory.queryGroupRankList(GroupRankActivity.this, group.getId(), 50, pageIndex, isGSeriseGroup, new OnRequestListener<RankInfoList>() {
				
				@Override
				public void onResult(int state, String msg, RankInfoList rankData) {
					isLoadingFirstData = false;
					if (state == 0 && rankData != null) {
						// On success pageIndex becomes 1 and the cached ranks are replaced. On
						// failure the retry tip is shown.
						pageIndex ++;
						rankInfoList.replaceRank(rankData);
						checkHasMoreData(rankData);
						refresh();
					}else{
						_dataViewBuilder.loadingfail();
					}
				}
			});
		}
		
		/**
		 * A full page of 50 in the selected field means more may exist; fewer rows, or no holder,
		 * turns load-more off. Only the current range's field is checked.
		 */
		private void checkHasMoreData(RankInfoList rankData){
			UserRankHolder rankHolder = rankData.getRank(getCurrRankField());
			if (rankHolder == null || rankHolder.getData().size() < 50) {
				_dataViewBuilder.listView.setHasMoreData(false, true);
			}else {
				_dataViewBuilder.listView.setHasMoreData(true, true);
			}
		}
		
		private void loadNextPage(){
			if (!isLoadingMore) {
				isLoadingMore = true;
				InterfaceFactory.queryGroupRankList(GroupRankActivity.this, group.getId(), 50, pageIndex, isGSeriseGroup, new OnRequestListener<RankInfoList>() {
					
					@Override
					public void onResult(int state, String msg, RankInfoList rankData) {
						// The load-more spinner is ended whatever the result.
						_dataViewBuilder.listView.onLoadMoreComplete();
						if (state == 0 && rankData != null) {
							pageIndex ++;
							// The check runs on the new page alone, before merging: a page of 50
							// keeps load-more on, and a page of 49 stops it.
							checkHasMoreData(rankData);
							rankInfoList.mergeRank(rankData);
							refresh();
						}else{
							_dataViewBuilder.listView.showLoadFail();
						}
						// isLoadingMore is cleared 50 ms after the response, so a load-more
						// trigger in that window is ignored even though the request has finished.
						mHandler.postDelayed(new Runnable() {
							
							@Override
							public void run() {
								isLoadingMore = false;
							}
						}, 50);
					}
				});
			}
		}
	}
	
	private class DataViewBuilder implements View.OnClickListener {
		private View parent_data;
		private View progress_bar_loading;
		private View parent_nodata;
		private View tv_fail_tips;
		private PullRefreshAndLoadMoreListView listView;
		private RankAdapter adapter;
		
		private String rankItemRunValueFormatStr;
		private String rankItemStepValueFormatStr;
		private Handler mRefrshHandler;
		
		/**
		 * Field initializers call findViewById, so the builder needs the content view set first.
		 */
		private String groupMemberFormat = getString(R.string.format_group_number);
		private SmartImageView group_image_avatar = (SmartImageView) findViewById(R.id.group_image_avatar);
		private LinearLayout parent_profile_info = (LinearLayout) findViewById(R.id.parent_profile_info);
		private TextView group_name = (TextView) findViewById(R.id.group_name);
		private TextView tv_group_member_number = (TextView) findViewById(R.id.tv_group_member_number);
		private ImageView group_type = (ImageView) findViewById(R.id.group_type);
		private TextView tv_group_location = (TextView) findViewById(R.id.tv_group_location);
		private TextView tv_group_rank_info = (TextView)findViewById(R.id.tv_group_rank_info);
		private LinearLayout parent_group_rank_info = (LinearLayout)findViewById(R.id.parent_group_rank_info);
		
		/**
		 * One listener shared by every right-button state. doLimitClick is applied to the button
		 * before btnRightClick branches on the relation.
		 */
		private View.OnClickListener click = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ViewUtils.doLimitClick(v);
				btnRightClick();
			}
		};

		private DataViewBuilder(){
			// The personal rank panel stays hidden until showMyGroupRankInfoIfJoined finds that
			// the user is a member.
			parent_group_rank_info.setVisibility(View.GONE);
			init();
		}
		
		public void updateInfo(GroupInfo group){
			group_name.setText(group.getGroupName());
			tv_group_member_number.setText(String.format(groupMemberFormat, group.getMemberNum() + ""));
			// Watch type 0 means a run (distance) group using the G-series fields; any other value
			// means a step group.
			isGSeriseGroup = group.getWatchType() == 0;
			currDataStruct.isRun = isGSeriseGroup;
			group_type.setImageResource(group.getWatchType() == 0?R.drawable.icon_group_run:R.drawable.icon_group_step);
			// Shows only the city when province and city are equal; otherwise shows
			// "province·city".
			tv_group_location.setText(group.getProvince().equals(group.getCity())?group.getCity():group.getProvince() + "·" + group.getCity());
		}
		
		private void addClick(){
			// Called once the detail arrives, because the profile click, the button state and the
			// rank panel all need mGroupDetailInfo.
			parent_profile_info.setOnClickListener(this);
			changeBtnState();
			showMyGroupRankInfoIfJoined();
		}
		
		private void changeBtnState(){
			// A relation that matches none of the three branches leaves the button as it was,
			// which is invisible from onCreate if no earlier state showed it.
			if (mGroupDetailInfo.getRelation() == GroupDetailInfo.RELATION_JOIN) {
				btnRight.setVisibility(View.VISIBLE);
				btnRight.setImageResource(R.drawable.home_share);
				btnRight.setOnClickListener(click);
			}else if (mGroupDetailInfo.getRelation() == GroupDetailInfo.RELATION_UNJOIN) {
				btnRight.setVisibility(View.VISIBLE);
				btnRight.setImageResource(R.drawable.ic_group_add);
				btnRight.setOnClickListener(click);
			}else if (mGroupDetailInfo.getRelation() == GroupDetailInfo.RELATION_CHECKING) {
				btnRight.setVisibility(View.VISIBLE);
				btnRight.setImageResource(R.drawable.ic_group_add_disable);
				btnRight.setOnClickListener(click);
			}
		}

		@Override
		public void onClick(View v) {
			ViewUtils.doLimitClick(v);
			if (mGroupDetailInfo != null) {
				GroupProfileActivity.show(GroupRankActivity.this, mGroupDetailInfo);
			}
		}
		
		private void loadIcon(){
			group_image_avatar.setLoadGroupId(true);
			// The first load goes through the stored id from GroupProfile.getStoreId. Later
			// reloads go through setImageGroup with the group id.
			group_image_avatar.setImageUserLoginId(GroupProfile.getStoreId(group.getId()),R.drawable.group_head_icon);
		}
		
		private void reLoadIcon(){
			group_image_avatar.setImageGroup(mGroupDetailInfo.getGroupInfo().getId(), R.drawable.group_head_icon);
		}
		
		@SuppressLint("HandlerLeak")
		private void init(){
			// Any message here means scrolling has stopped, and it reloads every recorded avatar.
			mRefrshHandler = new Handler(){
				@Override
				public void handleMessage(Message msg) {
					if (adapter != null) {
						adapter.notifyLoadImageView();
					}
				}
			};
			rankItemRunValueFormatStr = getResources().getString(R.string.rank_item_format_run_value);
			rankItemStepValueFormatStr = getResources().getString(R.string.rank_item_format_step_value);
			parent_data = findViewById(R.id.parent_data);
			parent_nodata = findViewById(R.id.parent_nodata);
			progress_bar_loading = findViewById(R.id.progress_bar_loading);
			tv_fail_tips = findViewById(R.id.tv_fail_tips);
			tv_fail_tips.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					_dataSwitchLoader.requestData();
				}
			});
			
			listView = (PullRefreshAndLoadMoreListView) findViewById(R.id.list_rank);
			listView.setSelector(R.drawable.bg_blue_half_click_selector);
			// Pull-to-refresh is off; only load-more paging is used on this screen.
			listView.setPullToRefreshEnable(false);
			adapter = new RankAdapter();
			listView.setAdapter(adapter);
			listView.setOnLoadMoreListener(new PullRefreshAndLoadMoreListView.OnLoadMoreListener() {
				
				@Override
				public void onLoadMore() {
					_dataSwitchLoader.loadNextPage();
				}
			});
			listView.setOnScrollListener(new AbsListView.OnScrollListener() {
				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
					notifyListViewScrollState(scrollState);
				}
				
				@Override
				public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				}
			});
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// The adapter index is taken as one less than the clicked list position.
					UserRank userRank = (UserRank) adapter.getItem(position-1);
					personCardLayout.showUserInfo(userRank.getLoginId(), userRank.getNickName());
				}
			});
		}
		
		private void loading(){
			// Shows the spinner inside the empty panel and hides the fail tip.
			progress_bar_loading.setVisibility(View.VISIBLE);
			parent_data.setVisibility(View.GONE);
			parent_nodata.setVisibility(View.VISIBLE);
			tv_fail_tips.setVisibility(View.GONE);
		}
		
		private void loadingfail(){
			// Same panel as loading, but the spinner is hidden and the tap-to-retry tip is shown.
			progress_bar_loading.setVisibility(View.GONE);
			parent_data.setVisibility(View.GONE);
			parent_nodata.setVisibility(View.VISIBLE);
			tv_fail_tips.setVisibility(View.VISIBLE);
		}
		
		public void showData(){
			parent_data.setVisibility(View.VISIBLE);
			parent_nodata.setVisibility(View.GONE);
			// Also tries to show the rank panel, because the rank data may arrive after the
			// detail.
			showMyGroupRankInfoIfJoined();
		}
		
		private void showMyGroupRankInfoIfJoined(){
			// Needs both the rank data and the detail, so both addClick and showData call it;
			// whichever response arrives last shows the panel. A rank of 0 means the user has no
			// entry in this range.
			if (currDataStruct.rankUser != null && 
					mGroupDetailInfo != null && mGroupDetailInfo.getRelation() == GroupDetailInfo.RELATION_JOIN) {
				String time = getResources().getString(rank_time_res[_dataSwitchLoader.currSelectRange-1]);
				int rank = currDataStruct.rankUser.getMyRankInt();
				if (rank == 0) {
					tv_group_rank_info.setText(getString(R.string.rank_value_nodata,time));
				}else {
					String rankLabel = getString(R.string.format_group_rank_p);
					if (isGSeriseGroup) {
						// Run groups use the float total and step groups the int total. The same
						// value is passed as a string so it can be found in the text.
						String src = getString(R.string.format_group_rank_run,time,currDataStruct.rankUser.getTotalDataFloat());
						tv_group_rank_info.setText(getSpannableString(src,rankLabel,currDataStruct.rankUser.getTotalDataFloat()+"",rank+""));
					}else {
						String src = getString(R.string.format_group_rank_step,time,currDataStruct.rankUser.getTotalDataInt());
						tv_group_rank_info.setText(getSpannableString(src,rankLabel,currDataStruct.rankUser.getTotalDataInt()+"",rank+""));
					}
				}
				parent_group_rank_info.setVisibility(View.VISIBLE);
			}
		}
		
		private SpannableString getSpannableString(String source,String secSource,String dataStr,String rankStr){
			// Builds "source secSource rankStr". It paints bold green the first place dataStr
			// occurs and the rankStr that follows secSource. For example, with data "12.5" and
			// rank "3", both "12.5" and the final "3" are highlighted. A part whose text is not
			// found stays plain.
			String src = source + " " + secSource + rankStr;
			SpannableString ss = new SpannableString(src);
			int start = src.indexOf(dataStr);
			int end = start + dataStr.length();
			if (start >= 0) {
				ss.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
				ss.setSpan(new ForegroundColorSpan(greenColor), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			}
			int start_rank = src.indexOf(secSource);
			int end_rank = start_rank + secSource.length();
			if (start_rank >= 0) {
				ss.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), end_rank, end_rank+rankStr.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
				ss.setSpan(new ForegroundColorSpan(greenColor), end_rank, end_rank+rankStr.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			}
			
			return ss;
		}
		
		/**
		 * Read by ViewHolder.bindData to choose how avatars load.
		 */
		private boolean isListViewIdle = true;
		
		public void notifyListViewScrollState(int scrollState){
			// When idle, the handler reloads all avatars after 100 ms. Any other state cancels
			// that pending reload.
			if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
				isListViewIdle = true;
				mRefrshHandler.sendEmptyMessageDelayed(0, 100);
			}else {
				isListViewIdle = false;
				mRefrshHandler.removeMessages(0);
			}
		}
	}
	
	private class DataStruct {
		/**
		 * The holder for the current range. RankAdapter reports zero rows while it is null.
		 */
		private UserRankHolder rankUser;
		/**
		 * Set from the group type in updateInfo. It picks distance or steps for each row's value,
		 * unit and format.
		 */
		private boolean isRun = false;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// If isShowAndClose reports a shown person card, the back press is consumed and the
			// activity stays open.
			if (personCardLayout.isShowAndClose()) {
				 return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
}
