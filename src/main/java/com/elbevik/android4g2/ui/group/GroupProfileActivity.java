/*
 * Shows one group's profile from a GroupDetailInfo passed in the intent: name, place, member
 * count, description, creation date, watch type and a strip of member icons sized to the available
 * width. The action button depends on the user: the master can dismiss and edit the group, while
 * others can join, leave or wait for review. Join and leave go to the server through
 * InterfaceFactory, then update the held info and notify through GroupMsgManager. The activity is
 * itself a GroupMsgManager listener from onCreate to onDestroy, and onUpdate redraws the header,
 * relation or icon for events about this group.
 */
package com.elbevik.android4g2.ui.group;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvelio.sportwatch.http.InterfaceFactory;
import com.zalvelio.sportwatch.http.OnRequestListener;
import com.elbevik.android4g2.R;
import com.elbevik.android4g2.application.AppStudio;
import com.elbevik.android4g2.application.GroupMsgManager;
import com.elbevik.android4g2.base.ActivityBase;
import com.elbevik.android4g2.bitmap.view.SmartImageView;
import com.elbevik.android4g2.dialog.ShowMsgDialog;
import com.elbevik.android4g2.entities.group.GroupDetailInfo;
import com.elbevik.android4g2.entities.group.GroupInfo;
import com.elbevik.android4g2.entities.group.GroupMember;
import com.elbevik.android4g2.entities.group.GroupProfile;
import com.elbevik.android4g2.util.DeviceUtils;
import com.elbevik.android4g2.util.ViewUtils;
import com.elbevik.android4g2.widget.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class GroupProfileActivity extends ActivityBase implements View.OnClickListener, GroupMsgManager.OnGroupUpdateListener {

	private SmartImageView image_avatar;
	private TextView group_name;
	private TextView group_location;
	private TextView group_members_number;
	private TextView group_sign;
	private TextView group_createTime;
	private TextView action_btn;
	private ImageView group_watch_type;
	private ShowMsgDialog dialog;
	private LinearLayout parent_members;
	private LinearLayout parent_members_click;
	/**
	 * Measured width of the member strip; 0 means not yet measured, which makes showMembers wait
	 * for layout before drawing.
	 */
	private int memberParentWidth = 0;
	/**
	 * Inflated member icons keyed by slot index, reused across redraws so a changed member list
	 * only rebinds them.
	 */
	private SparseArray<View> memberView = new SparseArray<View>();

	private String loginId;
	private String nickName;
	private String signature;
	private int groupId;
	/**
	 * Group detail from the intent; its relation and member list are changed in place as the user
	 * joins or the group is updated.
	 */
	private GroupDetailInfo info;

	private static final String KEY_GROUPDETAILINFO = "KEY_GROUPDETAILINFO";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_profile);
		image_avatar = (SmartImageView) findViewById(R.id.image_avatar);
		group_name = (TextView) findViewById(R.id.group_name);
		group_location = (TextView) findViewById(R.id.group_location);
		group_createTime = (TextView) findViewById(R.id.group_createTime);
		group_members_number = (TextView) findViewById(R.id.group_members_number);
		group_sign = (TextView) findViewById(R.id.group_sign);
		action_btn = (TextView) findViewById(R.id.action_btn);
		group_watch_type = (ImageView) findViewById(R.id.group_watch_type);
		// Hidden by default; initProfilePage shows it as the edit button only for the group
		// master.
		tvBtnRight.setVisibility(View.INVISIBLE);
		parent_members = (LinearLayout) findViewById(R.id.parent_members);
		parent_members_click = (LinearLayout) findViewById(R.id.parent_members_click);

		loginId = AppStudio.getInstance().getLoginEntity().getUser().getLoginId();
		nickName = AppStudio.getInstance().getLoginEntity().getUser().getNickName();
		signature = AppStudio.getInstance().getLoginEntity().getUser().getSignature();

		GroupDetailInfo groupDetailInfo = (GroupDetailInfo) getIntent().getSerializableExtra(KEY_GROUPDETAILINFO);
		initProfilePage(groupDetailInfo);
		// Registered here and removed in onDestroy; join, update and icon events reach this screen
		// through onUpdate.
		GroupMsgManager.getInstance().addOnGroupUpdateListener(this);
	}

	@Override
	protected void btnRightClick() {
		GroupCreateOrEditActivity.show(this, info.getGroupInfo());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		GroupMsgManager.getInstance().removeOnGroupUpdateListener(this);
	}

	private void showMembers() {
		// Before the first layout the width is 0, so the icons are added once the strip has been
		// measured. The listener removes itself so it runs only once.
		if (memberParentWidth == 0) {
			parent_members.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@SuppressLint("NewApi")
				@Override
				public void onGlobalLayout() {
					parent_members.getViewTreeObserver().removeOnGlobalLayoutListener(this);
					memberParentWidth = parent_members.getMeasuredWidth();
					addMembersItem();
				}
			});
		} else {
			addMembersItem();
		}
	}

	private void addMembersItem() {
		List<GroupMember> members = info.getMembers();
		// Icons are 80dp wide, so only as many as fit are shown: a 1080 px strip where 80dp is 240
		// px gets 4 icons, even for 10 members.
		int vWidth = DeviceUtils.dip2px(this, 80);
		int size = Math.min(memberParentWidth / vWidth, members.size());
		// Cached views may still be attached to the strip, and a view that already has a parent
		// cannot be added again, so all are detached before re-adding.
		parent_members.removeAllViews();
		for (int i = 0; i < size; i++) {
			View v = memberView.get(i);
			if (v == null) {
				v = LayoutInflater.from(this).inflate(R.layout.layout_member_icon, null);
				memberView.put(i, v);
			}
			parent_members.addView(v, new LinearLayout.LayoutParams(vWidth, LinearLayout.LayoutParams.MATCH_PARENT));
			bindView(members, i, v);
		}
	}

	private void bindView(List<GroupMember> members, int position, View v) {
		SmartImageView iv = (SmartImageView) v.findViewById(R.id.iv_member);
		TextView tv = (TextView) v.findViewById(R.id.tv_member);
		GroupMember member = members.get(position);
		iv.setImageUserLoginId(member.getLoginId(), R.drawable.user_head_boy);
		tv.setText(member.getNickName());
	}

	private void refreshView(GroupInfo groupInfo) {
		group_name.setText(groupInfo.getGroupName());
		// The province is left out when it equals the city; otherwise both are joined with a
		// middle dot, as province·city.
		group_location.setText(groupInfo.getProvince().equals(groupInfo.getCity()) ? groupInfo.getCity() : groupInfo.getProvince() + "·" + groupInfo.getCity());
		group_members_number.setText(getString(R.string.format_group_members, groupInfo.getMemberNum()));
		group_sign.setText(info.getGroupInfo().getGroupDescription());
	}

	private void initProfilePage(GroupDetailInfo groupDetailInfo) {
		info = groupDetailInfo;
		GroupInfo groupInfo = groupDetailInfo.getGroupInfo();
		groupId = groupInfo.getId();
		refreshView(groupInfo);
		// Watch type 0 gives the run icon and any other value the step icon; the same test selects
		// run mode for the member list in onClick.
		group_watch_type.setImageResource(groupInfo.getWatchType().intValue() == 0 ? R.drawable.icon_group_run : R.drawable.icon_group_step);
		// If building or formatting the date throws, the raw create time is shown instead.
		try {
			Date date = new Date(info.getGroupInfo().getCreateTime());
			group_createTime.setText(new SimpleDateFormat(getString(R.string.format_group_create)).format(date));
		} catch (Exception e) {
			e.printStackTrace();
			group_createTime.setText(info.getGroupInfo().getCreateTime());
		}

		// The master sees dismiss and edit; other users get a button that follows their relation
		// to the group.
		if (loginId.equals(groupInfo.getMaster())) { // 组长
			action_btn.setText(R.string.group_action_dismiss);
			action_btn.setBackgroundResource(R.drawable.bg_group_quit_click);
			action_btn.setVisibility(View.VISIBLE);
			tvBtnRight.setText(R.string.group_edit);
			tvBtnRight.setVisibility(View.VISIBLE);
		} else {
			changeActionBtnState();
			action_btn.setVisibility(View.VISIBLE);
		}
		action_btn.setOnClickListener(this);
		parent_members_click.setOnClickListener(this);
		image_avatar.setLoadGroupId(true);
		image_avatar.setImageUserLoginId(GroupProfile.getStoreId(groupId), R.drawable.group_head_icon);
		showMembers();
	}

	private void changeActionBtnState() {
		// There is no default branch, so any other relation leaves the button text unchanged.
		// Pending review disables the button, so onClick never handles that state.
		switch (info.getRelation()) {
		case GroupDetailInfo.RELATION_UNJOIN:
			action_btn.setText(R.string.group_action_add);
			action_btn.setBackgroundResource(R.drawable.bg_group_join_click);
			break;
		case GroupDetailInfo.RELATION_JOIN:
			action_btn.setText(R.string.group_action_leave);
			action_btn.setBackgroundResource(R.drawable.bg_group_quit_click);
			break;
		case GroupDetailInfo.RELATION_CHECKING:
			action_btn.setText(R.string.group_action_checking);
			action_btn.setBackgroundResource(R.drawable.bg_group_wait_review_click);
			action_btn.setEnabled(false);
			action_btn.setClickable(false);
			break;
		}
		action_btn.setVisibility(View.VISIBLE);
	}

	public static void show(Context activity, GroupDetailInfo groupDetailInfo) {
		Intent intent = new Intent(activity, GroupProfileActivity.class);
		intent.putExtra(KEY_GROUPDETAILINFO, groupDetailInfo);
		activity.startActivity(intent);
	}

	/**
	 * Request code for the join-reason screen, checked in onActivityResult.
	 */
	private int join_requestCode = 4444;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A successful application moves the relation to pending review.
		if (requestCode == join_requestCode) {
			if (resultCode == RESULT_OK) {
				info.setRelation(GroupDetailInfo.RELATION_CHECKING); // 发起申请成功
				changeActionBtnState();
			}
		}
	}

	@Override
	public void onClick(View v) {
		ViewUtils.doLimitClick(v);
		// The member strip opens the full list, in run mode when watch type is 0. Any other
		// clicked view is the action button.
		if (v == parent_members_click) {
			GroupMemberListActivity.show(this, groupId, info.getGroupInfo().getMaster(), info.getGroupInfo().getWatchType().intValue() == 0);
		} else {
			if (loginId.equals(info.getGroupInfo().getMaster())) { // 如果是组长
				showDismissDialog(R.string.group_action_dismiss, R.string.group_action_dismiss_tips);
			} else {
				// Pending review has no case here because the button is disabled in that state.
				switch (info.getRelation()) {
				case GroupDetailInfo.RELATION_UNJOIN: // 非此组成员
					joinGroup();
					break;
				case GroupDetailInfo.RELATION_JOIN: // 此组成员
					showDismissDialog(R.string.group_action_leave, R.string.group_action_quit_tips);
					break;
				}
			}
		}

	}

	/**
	 * Adds the current user locally instead of reloading. The strip width is already known by
	 * then, so the icons redraw at once.
	 */
	private void addMeInMember() {
		GroupMember member = new GroupMember();
		member.setLoginId(loginId);
		member.setNickName(nickName);
		member.setSignature(signature);
		info.getMembers().add(member);
		showMembers();
	}

	private void joinGroup() {
		// Join type 0 joins directly. Any other value needs the master's approval through the
		// reason screen, whose result arrives in onActivityResult.
		if (info.getGroupInfo().getJoinType().intValue() == 0) { // 当组的joinType==0，申请加入时直接加入
			InterfaceFactory.joinGroup(this, info.getGroupInfo().getId(), "", new OnRequestListener<Boolean>() {
				@Override
				public void onResult(int state, String msg, Boolean aBoolean) {
					if (state == 0) {
						GroupInfo groupInfo = info.getGroupInfo();
						// The member count is raised locally before notifying. The relation is not
						// set here; onUpdate sets it when ACTION_JOIN for this group is delivered.
						groupInfo.incrementMember();
						GroupMsgManager.getInstance().notifyGrouInfoUpdate(ACTION_JOIN, groupInfo);
						GroupMsgManager.getInstance().notifyGrouInfoUpdate(ACTION_UPDATE, groupInfo);
						addMeInMember();
					} else {
						ToastUtil.showFailRetryToast(GroupProfileActivity.this);
					}
				}
			});
		} else {
			// 否则申请加入时需要组长同意
			GroupJoinReasonActivity.show(this, info.getGroupInfo().getId(), join_requestCode);
		}
	}

	/**
	 * Used both to dismiss (master) and to leave (member), since both call leaveGroup. On success
	 * the count drops, the dismiss and update events are sent, and the screen closes.
	 */
	private void dismissGroup() {
		ToastUtil.showProgressDialog(this);
		InterfaceFactory.leaveGroup(this, info.getGroupInfo().getId(), new OnRequestListener<Boolean>() {

			@Override
			public void onResult(int state, String msg, Boolean aBoolean) {
				// Hidden before either branch, so the progress dialog is closed whether the
				// request succeeds or fails.
				ToastUtil.hideProgressDialog(GroupProfileActivity.this);
				if (state == 0) {
					GroupInfo groupInfo = info.getGroupInfo();
					groupInfo.decreaseMember();
					GroupMsgManager.getInstance().notifyGrouInfoUpdate(ACTION_DISMISS, groupInfo);
					GroupMsgManager.getInstance().notifyGrouInfoUpdate(ACTION_UPDATE, groupInfo);
					finish();
				} else {
					ToastUtil.showToast(GroupProfileActivity.this, msg);
				}
			}
		});
	}

	private void showDismissDialog(int titleRes, int msgRes) {
		// One dialog is built and reused; only its title and text change between dismiss and
		// leave.
		if (dialog == null) {
			dialog = new ShowMsgDialog(this);
			dialog.setOnEnsureListener(new ShowMsgDialog.OnEnsureListener() {

				@Override
				public void onEnsure() {
					dismissGroup();
				}
			});
		}
		dialog.setMsgDialogTitle(getString(titleRes));
		dialog.setMsgText(getString(msgRes));
		dialog.show();
	}

	@Override
	public void onUpdate(int action, GroupInfo groupInfo) {
		// Events for other groups are ignored; a null group info is not filtered out and reaches
		// the action checks.
		if (groupInfo != null && groupInfo.getId() != groupId) {
			return;
		}
		if (action == ACTION_UPDATE) {
			// The held group info is updated from the event before the header is redrawn from it.
			info.getGroupInfo().updateGroupInfo(groupInfo);
			refreshView(info.getGroupInfo());
		} else if (action == ACTION_JOIN) {
			info.setRelation(GroupDetailInfo.RELATION_JOIN);
			changeActionBtnState();
		} else if (action == ACTION_UPDATE_ICON) {
			image_avatar.setImageGroup(groupId, R.drawable.group_head_icon);
		}
	}
}
