/*
 * Shows a group's members in a paged list, 50 per request, with load-more appending pages and the
 * refresh listener restarting at page 0. onCreate reads the group id, master id and run/step flag
 * from the intent and starts loading. Both loaders go through performLoad and hand each successful
 * page to checkData, which appends it and decides whether more pages exist. Avatars load fully
 * only while the list is idle: the scroll listener sets isListViewIdle and, 100 ms after scrolling
 * stops, the handler reloads every avatar view tracked in imageViews. Tapping a row opens that
 * member's state screen.
 */
package com.elbevik.android4g2.ui.group;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalvelio.sportwatch.http.InterfaceFactory;
import com.zalvelio.sportwatch.http.OnRequestListener;
import com.elbevik.android4g2.R;
import com.elbevik.android4g2.base.ActivityBase;
import com.elbevik.android4g2.bitmap.view.SmartImageView;
import com.elbevik.android4g2.entities.group.GroupMember;
import com.elbevik.android4g2.util.NumberUtils;
import com.elbevik.android4g2.widget.PullToRefreshListView.PullRefreshAndLoadMoreListView;
import com.elbevik.android4g2.widget.PullToRefreshListView.PullToRefreshListView;
import com.elbevik.android4g2.widget.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class GroupMemberListActivity extends ActivityBase implements AdapterView.OnItemClickListener {

	private PullRefreshAndLoadMoreListView memberListView;
	private MemberAdapter mAdapter;
	/**
	 * Backing list for the adapter. It is cleared when page 0 is requested and appended to by each
	 * successful page, so its index matches the adapter position.
	 */
	private List<GroupMember> groupMemberList = new ArrayList<GroupMember>();
	private int groupId;
	/**
	 * Chooses what each row shows: true gives run distance from the float stat, false the integer
	 * step count.
	 */
	private boolean isGSerise;
	/**
	 * Zero-based page number sent with each request; each page holds up to 50 members.
	 */
	private int pageIndex;
	private static final String KEY_GROUPID = "groupid";
	private static final String KEY_MASTERID = "masterId";
	private static final String KEY_GSERISE = "isGSerise";
	private String masterId;
	/**
	 * Written by the scroll listener and read in bindData to choose between a full avatar load and
	 * one that only sets an existing image.
	 */
	private boolean isListViewIdle = true;
	private Handler mRefrshHandler;
	/**
	 * Each avatar view that has been bound, added once. Rows are recycled, so it holds at most one
	 * entry per inflated row, and it is what the idle reload walks.
	 */
	private List<SmartImageView> imageViews = new ArrayList<SmartImageView>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_member);
		memberListView = (PullRefreshAndLoadMoreListView) findViewById(R.id.memberListView);
		memberListView.setSelector(R.drawable.bg_blue_half_click_selector);
		memberListView.setPullToRefreshEnable(false);
		memberListView.setTextColor(Color.WHITE);
		mAdapter = new MemberAdapter();
		memberListView.setAdapter(mAdapter);
		memberListView.setOnItemClickListener(this);
		memberListView.setOnLoadMoreListener(new PullRefreshAndLoadMoreListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				loadNextPage();
			}
		});
		memberListView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// 加载第一页
				loadFirstPage();
			}
		});

		groupId = getIntent().getIntExtra(KEY_GROUPID, -1);
		masterId = getIntent().getStringExtra(KEY_MASTERID);
		isGSerise = getIntent().getBooleanExtra(KEY_GSERISE, false);
		// -1 is the default when the extra is missing; without a group id there is nothing to
		// query, so the screen closes. With a valid id the list's own refresh is started rather
		// than calling loadFirstPage directly.
		if (groupId == -1) {
			ToastUtil.showToastRes(this, R.string.tips_group_error);
			finish();
		} else {
			memberListView.doPullRefreshing(200);
		}

		memberListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				notifyListViewScrollState(scrollState);
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
		initHandler();
	}

	private void initHandler() {
		// Any message reloads the tracked avatars; only what = 0 is ever sent or removed below.
		mRefrshHandler = new Handler() {
			public void handleMessage(Message msg) {
				if (mAdapter != null) {
					mAdapter.notifyLoadImageView();
				}
			};
		};
	}

	public void notifyListViewScrollState(int scrollState) {
		if (AbsListView.OnScrollListener.SCROLL_STATE_IDLE == scrollState) {
			isListViewIdle = true;
			// Waiting 100 ms lets a new scroll cancel the pending reload, because any non-idle
			// state removes the message.
			mRefrshHandler.sendEmptyMessageDelayed(0, 100);
		} else {
			isListViewIdle = false;
			mRefrshHandler.removeMessages(0);
		}
	}

	private void loadFirstPage() {
		// Both are reset before the request, so results replace the old list instead of following
		// it; the list is emptied at once, before the reply arrives.
		pageIndex = 0;
		groupMemberList.clear();
		performLoad(new OnRequestListener<List<GroupMember>>() {
			@Override
			public void onResult(int state, String msg, List<GroupMember> groupMembers) {
				memberListView.onRefreshComplete();
				if (state == 0) {
					checkData(groupMembers);
				} else {
					ToastUtil.showToast(GroupMemberListActivity.this, msg);
				}
			}
		});
	}

	private void loadNextPage() {
		// Incremented before the request and rolled back on failure below, so a failed page is
		// requested again on the next load-more instead of being skipped.
		pageIndex++;
		performLoad(new OnRequestListener<List<GroupMember>>() {
			@Override
			public void onResult(int state, String msg, List<GroupMember> groupMembers) {
				memberListView.onLoadMoreComplete();
				if (state == 0) {
					checkData(groupMembers);
				} else {
					pageIndex--;
					ToastUtil.showToast(GroupMemberListActivity.this, msg);
				}
			}
		});
	}

	private void checkData(List<GroupMember> groupMembers) {
		// Appends the page, then ends paging on a short page: with 50 per page, a reply of 37
		// members sets no more data, while exactly 50 keeps load-more on even if the next page
		// turns out empty.
		groupMemberList.addAll(groupMembers);
		// 判断分页加载的当前页数据是否小于pageSize，如果是没有更多数据，否则是有更多数据
		if (groupMembers.size() < 50) {
			memberListView.setHasMoreData(false, true, false);
		} else {
			memberListView.setHasMoreData(true, true);
		}
		mAdapter.notifyDataSetChanged();
	}

	private void performLoad(OnRequestListener<List<GroupMember>> listener) {
		// The page size 50 here must match the 50 that checkData compares against, or the end of
		// the list is misjudged.
		InterfaceFactory.queryGroupMembers(this, groupId, pageIndex, 50, listener);
	}

	private class MemberAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return groupMemberList.size();
		}

		@Override
		public Object getItem(int position) {
			return groupMemberList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(GroupMemberListActivity.this).inflate(R.layout.layout_item_member,
						null);
				holder.init(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.bindData(position);
			return convertView;
		}

		/**
		 * Run 100 ms after scrolling stops; calls loadSetLoginId on every avatar view in
		 * imageViews, whether or not it is on screen.
		 */
		public void notifyLoadImageView() {
			for (SmartImageView smartImageView : imageViews) {
				smartImageView.loadSetLoginId();
			}
		}

	}
	
    private class ViewHolder {
    	SmartImageView image_avatar;
    	TextView member_name;
    	TextView group_master;
    	TextView tv_group_data_type;
    	TextView tv_group_data;
    	TextView tv_group_data_sign;
    	void init(View root) {
			image_avatar = (SmartImageView) root.findViewById(R.id.image_avatar);
			member_name = (TextView) root.findViewById(R.id.member_name);
			group_master = (TextView) root.findViewById(R.id.group_master);
			tv_group_data_type = (TextView) root.findViewById(R.id.tv_group_data_type);
			tv_group_data = (TextView) root.findViewById(R.id.tv_group_data);
			tv_group_data_sign = (TextView) root.findViewById(R.id.tv_group_data_sign);
		}
    	void bindData(int position) {
    		GroupMember groupMember = groupMemberList.get(position);
    		member_name.setText(groupMember.getNickName());
			// The master label shows only on the row whose login id equals the master id passed in
			// the intent.
			group_master.setVisibility(masterId.equals(groupMember.getLoginId()) ? View.VISIBLE: View.GONE);
			tv_group_data_type.setText(isGSerise?R.string.rank_value_type_run: R.string.rank_value_type_step);
			tv_group_data_sign.setText(isGSerise?R.string.runamount_unit: R.string.step_unit);
			// The trailing empty string turns the number into text, so setText treats it as
			// characters and not as a resource id. In run mode the float stat is divided by 1000
			// first, so 12500 becomes 12.5 before formatting.
			tv_group_data.setText((isGSerise?NumberUtils.formatKeepTwoNumber(groupMember.getMonthStatDataFloat()/1000f): groupMember.getMonthStatDataInt())+"");
			// While scrolling, the avatar is only set if it already exists; the full load waits
			// until the list is idle.
			if (isListViewIdle) {
				image_avatar.setImageUserLoginId(groupMember.getLoginId(), R.drawable.group_head_icon);
			} else {
				image_avatar.setImageUserLoginIdIfExist(groupMember.getLoginId(), R.drawable.group_head_icon);
			}
			if (!imageViews.contains(image_avatar)) {
				imageViews.add(image_avatar);
			}
		}
    }


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The clicked position is one ahead of the member index, so position 1 opens the first
		// member.
		GroupMember groupMember = groupMemberList.get(position-1);
		PersonStateInfoActivity.show(this, groupMember);
	}

	/**
	 * Builds the intent with the three extras onCreate reads; masterId and isGSerise only affect
	 * how rows are drawn.
	 */
	public static void show(Context context, int groupId, String masterId, boolean isGSerise) {
		Intent intent = new Intent(context, GroupMemberListActivity.class);
		intent.putExtra(KEY_GROUPID, groupId);
		intent.putExtra(KEY_MASTERID, masterId);
		intent.putExtra(KEY_GSERISE, isGSerise);
		context.startActivity(intent);
	}

}
