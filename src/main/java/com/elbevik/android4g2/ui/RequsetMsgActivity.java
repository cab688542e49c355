/*
 * Lists pending requests to join groups and lets the user accept or reject each one, or reject all
 * of them at once. Loading is driven by MsgManager: the registered listener reloads the list
 * through queryAllMsg on each count notification. Each JoinGroupMsg is wrapped in a
 * JoinGroupMsgHolder that records the decision made on this screen. Row buttons carry their holder
 * as a tag so onClick can call verifyGroup, and a success lowers MsgManager's join counter and
 * redraws the row as a result label. The listener is registered in onCreate and removed in
 * onDestroy.
 */
package com.elbevik.android4g2.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvelio.sportwatch.http.InterfaceFactory;
import com.zalvelio.sportwatch.http.OnRequestListener;
import com.elbevik.android4g2.R;
import com.elbevik.android4g2.application.MsgManager;
import com.elbevik.android4g2.base.ActivityBase;
import com.elbevik.android4g2.bitmap.view.SmartImageView;
import com.elbevik.android4g2.dialog.ActionSheetDialog;
import com.elbevik.android4g2.entities.msg.AllMsgEntity;
import com.elbevik.android4g2.entities.msg.AllMsgNum;
import com.elbevik.android4g2.entities.msg.JoinGroupMsg;
import com.elbevik.android4g2.util.DateUtils;
import com.elbevik.android4g2.widget.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class RequsetMsgActivity extends ActivityBase implements View.OnClickListener {
	private LinearLayout parent_nodata;
	private ListView listview_msg;
	private MsgApdater msgAdapter;
	/**
	 * Backing list for the adapter; it is rebuilt on every successful load, which resets every
	 * decision to ACTION_NONE.
	 */
	private List<JoinGroupMsgHolder> joinGroupMsgList = new ArrayList<JoinGroupMsgHolder>();
	/**
	 * Created in onCreate; updateMsg posts to it to hide the progress dialog, show the list and
	 * redraw the rows.
	 */
	private Handler mHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_request_list);
		mHandler = new Handler(){
			public void handleMessage(Message msg) {
				ToastUtil.hideProgressDialog(RequsetMsgActivity.this);
				listview_msg.setVisibility(View.VISIBLE);
				msgAdapter.notifyDataSetChanged();
			};
		};
		parent_nodata = (LinearLayout) findViewById(R.id.parent_nodata);
		listview_msg = (ListView) findViewById(R.id.listview_msg);
		listview_msg.setSelector(R.drawable.bg_msg_click_selector);
		tvBtnRight.setText(R.string.tv_clear);
		msgAdapter = new MsgApdater();
		listview_msg.setAdapter(msgAdapter);
		// Kept hidden until a load or a handled decision settles whether the rows or the no-data
		// panel show.
		listview_msg.setVisibility(View.INVISIBLE);
		joinGroupMsgList.clear();
		// No load is started here directly; the first list request comes from msgListener when
		// MsgManager reports a count.
		MsgManager.getInstance().regOnNewMsgListener(msgListener);
	}

	private void requestJoinMsg() {
		InterfaceFactory.queryAllMsg(this, new OnRequestListener<AllMsgEntity>() {
			@Override
			public void onResult(int state, String msg, AllMsgEntity entity) {
				// State 0 is success; any other state shows the returned message and leaves the
				// current list as it is.
				if (state == 0) {
					List<JoinGroupMsg> joinMsgs = entity.getJoinGroupMsgList();
					joinGroupMsgList.clear();
					for (JoinGroupMsg joinGroupMsg : joinMsgs) {
						JoinGroupMsgHolder holder = new JoinGroupMsgHolder();
						holder.msg = joinGroupMsg;
						joinGroupMsgList.add(holder);
					}
					msgAdapter.notifyDataSetChanged();
					// An empty result hides the list and shows the no-data panel, and the reverse
					// otherwise.
					listview_msg.setVisibility((joinGroupMsgList.size() == 0 ? View.GONE : View.VISIBLE));
					parent_nodata.setVisibility((joinGroupMsgList.size() == 0 ? View.VISIBLE : View.GONE));
				} else {
					ToastUtil.showToast(RequsetMsgActivity.this, msg);
				}
			}
		}, "joinMsg");
	}

	/**
	 * Holds the largest join count seen so far, because it is replaced only when a higher count
	 * arrives.
	 */
	private AllMsgNum lastAllMsgNum;
	private MsgManager.OnNewMsgListener msgListener = new MsgManager.OnNewMsgListener() {
		@Override
		public void onNewMsgCount(AllMsgNum allMsgNum) {
			if(lastAllMsgNum == null){
				lastAllMsgNum = new AllMsgNum();
				lastAllMsgNum.setJoinMsgNum(allMsgNum.getJoinMsgNum());
				requestJoinMsg();
			}else{
				if(allMsgNum.getJoinMsgNum() > lastAllMsgNum.getJoinMsgNum()){
					requestJoinMsg();
					lastAllMsgNum.setJoinMsgNum(allMsgNum.getJoinMsgNum());
				}else{
					requestJoinMsg();
				}
			}
		}
	};

	private void updateMsg() {
		// Lowers MsgManager's pending-join count by one for the request just handled, then
		// refreshes the UI through the handler.
		MsgManager.getInstance().joinMsgLess1();
		mHandler.sendEmptyMessage(0);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		MsgManager.getInstance().removeOnNewMsgListener(msgListener);
	}

	private ActionSheetDialog clearDialog;

	@Override
	protected void btnRightClick() {
		// The dialog is built once and reused on later clicks.
		if (clearDialog == null) {
			// The delete button is given id 3, which onSelect checks for.
			clearDialog = new ActionSheetDialog(this).setMsg(getString(R.string.tv_clear_tips)).setButton(
					3, getString(R.string.del));
			clearDialog.setOnSelectListener(new ActionSheetDialog.OnSelectListener() {
				@Override
				public void onSelect(int which) {
					if (which == 3) {
						// Rejections must be sent before clearing, since disagreAll walks
						// joinGroupMsgList. The list is then emptied at once without waiting for
						// the server replies.
						disagreAll();
						joinGroupMsgList.clear();
						msgAdapter.notifyDataSetChanged();
					}
				}
			});
		}
		clearDialog.show();
	}

	/**
	 * Caches a row's child views as they are looked up in getView.
	 */
	private class ViewHolder {
		SmartImageView msg_icon;
		TextView msg_author;
		TextView msg_info;
		TextView msg_reason;
		TextView msg_time;
		TextView tv_action_agree;
		TextView tv_action_ignore;
		TextView tv_action_result;
		LinearLayout parent_tv_action;
	}

	/**
	 * Pairs a server message with the decision made on this screen; ACTION_NONE keeps the agree
	 * and ignore buttons showing.
	 */
	private class JoinGroupMsgHolder {
		JoinGroupMsg msg;
		final static int ACTION_NONE = 0;
		final static int ACTION_REJECT = 1;
		final static int ACTION_PASS = 2;
		int action = ACTION_NONE;
	}

	private class MsgApdater extends BaseAdapter {

		@Override
		public int getCount() {
			return joinGroupMsgList.size();
		}

		@Override
		public Object getItem(int position) {
			return joinGroupMsgList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// A row is inflated and its views are looked up when there is no recycled view or it
			// carries no ViewHolder tag.
			if (convertView == null || convertView.getTag() == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.layout_joinmsg_item, null);
				holder.msg_icon = (SmartImageView) convertView.findViewById(R.id.msg_icon);
				holder.msg_author = (TextView) convertView.findViewById(R.id.msg_author);
				holder.msg_info = (TextView) convertView.findViewById(R.id.msg_info);
				holder.msg_reason = (TextView) convertView.findViewById(R.id.msg_reason);
				holder.msg_time = (TextView) convertView.findViewById(R.id.msg_time);
				holder.tv_action_agree = (TextView) convertView.findViewById(R.id.tv_action_agree);
				holder.tv_action_ignore = (TextView) convertView.findViewById(R.id.tv_action_ignore);
				holder.tv_action_result = (TextView) convertView.findViewById(R.id.tv_action_result);
				holder.parent_tv_action = (LinearLayout) convertView.findViewById(R.id.parent_tv_action);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			bindHolder(position, holder);
			return convertView;
		}

		private void bindHolder(int position, ViewHolder holder) {
			JoinGroupMsgHolder joinGroupMsgHolder = joinGroupMsgList.get(position);
			JoinGroupMsg msg = joinGroupMsgHolder.msg;
			holder.msg_icon.setImageUserLoginId(msg.getLoginId(), R.drawable.group_head_icon);
			holder.msg_author.setText(msg.getNickName());
			holder.msg_info.setText(getString(R.string.group_join_format, msg.getGroupName()));
			// createTime is parsed with the given pattern and shown by DateUtils as an interval up
			// to now.
			holder.msg_time.setText(DateUtils.countTimeToNowInterval(RequsetMsgActivity.this, msg.getCreateTime(),
					"yyyy-MM-dd HH:mm:ss"));
			holder.msg_reason.setText(msg.getApplicationReason());
			// The reason line is hidden when the applicant gave no reason.
			holder.msg_reason.setVisibility(TextUtils.isEmpty(msg.getApplicationReason()) ? View.GONE : View.VISIBLE);
			// For a decided row the tags and listeners are cleared, so a tap on a recycled view
			// cannot resend a decision. The label reads agreed for ACTION_PASS and ignored for
			// ACTION_REJECT.
			if (joinGroupMsgHolder.action != JoinGroupMsgHolder.ACTION_NONE) {
				holder.tv_action_agree.setTag(null);
				holder.tv_action_ignore.setTag(null);
				holder.tv_action_agree.setOnClickListener(null);
				holder.parent_tv_action.setVisibility(View.GONE);
				holder.tv_action_ignore.setOnClickListener(null);
				holder.tv_action_result.setText(joinGroupMsgHolder.action == JoinGroupMsgHolder.ACTION_PASS ? R.string.group_join_agreed : R.string.group_join_ignored);
				holder.tv_action_result.setVisibility(View.VISIBLE);
			} else {
				holder.parent_tv_action.setVisibility(View.VISIBLE);
				holder.tv_action_result.setVisibility(View.GONE);
				// The holder is stored as the tag so onClick can find which request was tapped.
				holder.tv_action_agree.setTag(joinGroupMsgHolder);
				holder.tv_action_ignore.setTag(joinGroupMsgHolder);
				holder.tv_action_agree.setOnClickListener(RequsetMsgActivity.this);
				holder.tv_action_ignore.setOnClickListener(RequsetMsgActivity.this);
			}
		}
	}

	/**
	 * Starts this screen from any Context.
	 */
	public static void show(Context context) {
		Intent intent = new Intent(context, RequsetMsgActivity.class);
		context.startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		Object tag = v.getTag();
		// Only views tagged with a holder act. The view id picks the server verdict and the local
		// state: agree gives ACTION_PASS and ignore gives ACTION_REJECT.
		if (tag != null && (tag instanceof JoinGroupMsgHolder)) {
			JoinGroupMsgHolder holder = (JoinGroupMsgHolder) tag;
			if (v.getId() == R.id.tv_action_agree) {
				action(holder, InterfaceFactory.VERIFY_RESULT_AGREE, JoinGroupMsgHolder.ACTION_PASS);
			} else if (v.getId() == R.id.tv_action_ignore) {
				action(holder, InterfaceFactory.VERIFY_RESULT_DISAGREE,JoinGroupMsgHolder.ACTION_REJECT);
			}
		}
	}

	/**
	 * Sends one verdict for holder.msg. On state 0 it records resultAction so bindHolder swaps the
	 * buttons for the result label; on failure the row stays pending and the message is shown.
	 */
	private void action(final JoinGroupMsgHolder holder, int action, final int resultAction) {
		ToastUtil.showProgressDialog(this);
		InterfaceFactory.verifyGroup(this, holder.msg.getId(), action, new OnRequestListener<Boolean>() {
			@Override
			public void onResult(int state, String msg, Boolean t) {
				ToastUtil.hideProgressDialog(RequsetMsgActivity.this);
				if (state == 0) {
					// updateMsg also hides the progress dialog again and makes the list visible
					// via mHandler.
					updateMsg();
					holder.action = resultAction;
					msgAdapter.notifyDataSetChanged();
				} else {
					ToastUtil.showToast(RequsetMsgActivity.this, msg);
				}
			}
		});
	}

	/**
	 * Sends a rejection for each still-pending request without a progress dialog. Rows already
	 * decided are skipped, each success lowers MsgManager's count by one, and failures are not
	 * reported.
	 */
	private void disagreAll() {
		for (JoinGroupMsgHolder holder : joinGroupMsgList) {
			if (holder.action != JoinGroupMsgHolder.ACTION_NONE) {
				continue;
			}
			InterfaceFactory.verifyGroup(this, holder.msg.getId(), InterfaceFactory.VERIFY_RESULT_DISAGREE, new OnRequestListener<Boolean>() {
				@Override
				public void onResult(int state, String msg, Boolean t) {
					if (state == 0) {
						MsgManager.getInstance().joinMsgLess1();
					}
				}
			});
		}
	}
}
