/*
 * Shows the signed-in user's praise and comment messages in a list that reads from a local message
 * store. Loading waits for the login listener to deliver a user id. A background thread then
 * fetches new message tips from the server and writes any it gets into the store. Next it reads
 * the unread messages from the store, or the first page of stored messages when none are unread. A
 * new-message listener later puts fresh unread rows at the top. All rows go into the shared data
 * list that the adapter draws, plus one extra footer row for loading more. A long press deletes
 * one row, and the title's right button clears all stored messages for the user.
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
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvelio.sportwatch.entity.LoginEntity;
import com.zalvelio.sportwatch.http.InterfaceFactory;
import com.zalvelio.sportwatch.http.OnRequestListener;
import com.elbevik.android4g2.R;
import com.elbevik.android4g2.application.AppStudio;
import com.elbevik.android4g2.application.MsgManager;
import com.elbevik.android4g2.base.ActivityBase;
import com.elbevik.android4g2.bitmap.view.SmartImageView;
import com.elbevik.android4g2.db.dao.CommentMsgDao;
import com.elbevik.android4g2.db.dao.DBDaoFactory;
import com.elbevik.android4g2.db.dao.OnResultListener;
import com.elbevik.android4g2.dialog.ActionSheetDialog;
import com.elbevik.android4g2.entities.msg.AllMsgNum;
import com.elbevik.android4g2.entities.sync.CommentMsg;
import com.elbevik.android4g2.util.DateUtils;
import com.elbevik.android4g2.widget.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 点赞及评论对话列表
 * @package com.elbevik.android4g2.ui
 */
public class PraiseAndCommentsActivity extends ActivityBase {

	private ListView listview_msg;
	private View msgFooter;
	private TextView moreMsgTv, moreNotMsgTv;
	/**
	 * Rows in display order. The adapter reads this list directly, and its size is both the offset
	 * for the next page and the footer's position.
	 */
	private List<CommentMsg> data = new ArrayList<CommentMsg>();
	private MsgApdater msgAdapter;
	private Handler mHandler;
	/**
	 * Turns false once a page comes back shorter than the DAO page size. The footer then shows its
	 * no-more text instead of the load-more link.
	 */
	private boolean hasMoreData = true;
	private CommentMsgDao msgDao;
	private ActionSheetDialog clearDialog, deleteDialog;
	private String userLoginId;

	/**
	 * Receives the overall unread counts. Only a positive praise/comment count leads to a store
	 * read, and any unread rows found go to the top of the list.
	 */
	private MsgManager.OnNewMsgListener msgListener = new MsgManager.OnNewMsgListener() {

		@Override
		public void onNewMsgCount(AllMsgNum allMsgNum) {
			//有新的未读评论消息
			if (allMsgNum.getPraiseAndCommentsNum() > 0) {
				msgDao.queryUnReadMsg(userLoginId, new OnResultListener<List<CommentMsg>>() {
					@Override
					public void onResult(List<CommentMsg> t) {
						if (t.size() > 0) {
							addMsgs(true, t);
							updateMsg();
						}
					}
				});
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_msg_list);
		// Each empty message hides the progress dialog, shows the list (which stays hidden until
		// the first load) and refreshes the adapter. addMsgs also posts its row changes through
		// this handler.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				ToastUtil.hideProgressDialog(PraiseAndCommentsActivity.this);
				listview_msg.setVisibility(View.VISIBLE);
				msgAdapter.notifyDataSetChanged();
			}
		};
		listview_msg = (ListView)findViewById(R.id.listview_msg);
		listview_msg.setSelector(R.drawable.bg_msg_click_selector);
		msgFooter = getLayoutInflater().inflate(R.layout.layout_msg_list_footer, null);
		tvBtnRight.setText(R.string.tv_clear);
		msgAdapter = new MsgApdater();
		listview_msg.setAdapter(msgAdapter);
		listview_msg.setVisibility(View.INVISIBLE);
		listview_msg.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A position equal to data.size() is the footer row added by getCount. For
				// example, with 3 messages, positions 0–2 are messages and position 3 is the
				// footer, which opens nothing.
				if (position != data.size()) {
					CommentMsg msg = data.get(position);
					ShareDetailActivity.show(context, msg);
				}
			}
		});
		listview_msg.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				if (position != data.size()) {
					// Stored because the delete dialog is built once and reused, so its listener
					// reads the row that was last long-pressed.
					deltePosition = position;
					showDeleteDialog();
				}
				return true;
			}
		});

		moreMsgTv = (TextView)msgFooter.findViewById(R.id.tv_more_msg);
		moreNotMsgTv = (TextView)msgFooter.findViewById(R.id.tv_not_more_msg);
		moreNotMsgTv.setVisibility(View.INVISIBLE);
		moreMsgTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The current row count is the offset for the next page; for example, 20 loaded
				// rows ask the store for rows starting at index 20.
				queryMoreMsg(data.size());
			}
		});

		ToastUtil.showProgressDialog(this);
		// All further loading waits for this listener, because every DAO call needs the user id it
		// sets.
		InterfaceFactory.regLoginEntityListener(context, loginEntityListener);
	}
	
	private OnRequestListener<LoginEntity> loginEntityListener = new OnRequestListener<LoginEntity>() {
		@Override
		public void onResult(int state, String msg, LoginEntity t) {
			// On a non-zero state no query runs, and only the progress dialog is hidden.
			if (state == 0) {
				userLoginId = t.getUser().getLoginId();
				performQuery();
			}
			ToastUtil.hideProgressDialog(PraiseAndCommentsActivity.this);
		}
	};

	private void performQuery() {
		ToastUtil.showProgressDialog(this);
		new Thread() {
			public void run() {
				// msgDao is first assigned here, and the new-message listener, queryMoreMsg and
				// both dialogs all call through it.
				msgDao = DBDaoFactory.getCommentMsgDao();
				InterfaceFactory.getNewMsgTips(AppStudio.getInstance(), new OnRequestListener<List<CommentMsg>>() {

					@Override
					public void onResult(int state, String msg, List<CommentMsg> t) {
						if(state == 0 && 
								t != null && t.size() > 0) {
							// Server rows are written to the store first, so the unread query that
							// follows reads them back together with rows already stored.
							msgDao.batchAddOrUpdate(t); // 在线更新后重新从数据获取
							queryNewMsg();
							updateMsg();
						}else{
							// Even when the server returns nothing the store is still read, so
							// stored messages still show.
							queryNewMsg();
						}
					}

				});
				// Registered from the background thread after the tip request has been issued;
				// onDestroy removes it.
				MsgManager.getInstance().regOnNewMsgListener(msgListener);
			}
		}.start();
	}
	
	/**
	 * When there are unread messages, only those are shown. Otherwise the first page of stored
	 * messages loads from offset 0.
	 */
	private void queryNewMsg() {
		msgDao.queryUnReadMsg(userLoginId, new OnResultListener<List<CommentMsg>>() {
			@Override
			public void onResult(List<CommentMsg> t) {
				if (t.size() > 0) {
					ToastUtil.hideProgressDialog(PraiseAndCommentsActivity.this);
					addMsgs(false, t);
					updateMsg();
				} else {
					queryMoreMsg(0);
				}
			}
		});
	}

	/**
	 * 点击加载更多时，向本地数据库查询更多消息
	 * @param limit 起始查询索引
	 */
	private void queryMoreMsg(int limit) {
		msgDao.queryMsgLimit(userLoginId, limit, new OnResultListener<List<CommentMsg>>() {
			@Override
			public void onResult(List<CommentMsg> t) {
				// A page shorter than getMsgLimit() means the store has no more rows. If the limit
				// were 20, a return of 12 rows would set hasMoreData false, while exactly 20 rows
				// would keep the link shown.
				if (t.size() == 0 ||
						t.size() < msgDao.getMsgLimit()) {
					hasMoreData = false;
				}
				addMsgs(false, t);
				// getView decides the footer's text, so this refresh also updates the load-more
				// link.
				mHandler.sendEmptyMessage(0);
			}
		});
	}
	
	/**
	 * The DAO answers on its own thread; the list is the adapter's, so it changes on the main
	 * thread with the adapter told at once.
	 */
	private void addMsgs(final boolean atTop, final List<CommentMsg> msgs) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				// With atTop, the rows go in at index 0 so pushed messages appear above older
				// ones; otherwise they are added after the current rows.
				data.addAll(atTop ? 0 : data.size(), msgs);
				msgAdapter.notifyDataSetChanged();
			}
		});
	}

	private void updateMsg() {
		// Calls the message manager's clearMsgNumMark with argument 0, then refreshes the list
		// through the handler.
		MsgManager.getInstance().clearMsgNumMark(0);
		mHandler.sendEmptyMessage(0);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removing the listener here stops pushed messages from adding rows once the activity is
		// destroyed.
		MsgManager.getInstance().removeOnNewMsgListener(msgListener); // 清除消息监听
	}

	@Override
	protected void btnRightClick() {
		if(clearDialog == null) {
			clearDialog = new ActionSheetDialog(PraiseAndCommentsActivity.this)
				.setMsg(getString(R.string.tv_clear_tips))
				.setButton(3, getString(R.string.del));
			clearDialog.setOnSelectListener(new ActionSheetDialog.OnSelectListener() {
				@Override
				public void onSelect(int which) {
					// 3 is the id given to the delete button in setButton above; any other
					// selection does nothing.
					if(which == 3) {
						// Deletes this user's rows in the store and empties the shown list;
						// hasMoreData keeps its value.
						msgDao.delAllData(userLoginId);
						data.clear();
						msgAdapter.notifyDataSetChanged();
					}
				}
			});
		}
		clearDialog.show();
	}
	
	private int deltePosition = -1;
	private void showDeleteDialog() {
		if(deleteDialog == null) {
			deleteDialog = new ActionSheetDialog(PraiseAndCommentsActivity.this)
			.setMsg(getString(R.string.tv_del_msg_tips))
			.setButton(3, getString(R.string.del));
			deleteDialog.setOnSelectListener(new ActionSheetDialog.OnSelectListener() {
				@Override
				public void onSelect(int which) {
					if(which == 3) {
						// deltePosition is read when the button is picked, not when the dialog is
						// built, so the reused dialog acts on the latest long-pressed row.
						CommentMsg msg = data.get(deltePosition);
						msgDao.deleteMsg(msg);
						data.remove(deltePosition);
						msgAdapter.notifyDataSetChanged();
					}
				}
			});
		}
		deleteDialog.show();
	}

	private class MsgApdater extends BaseAdapter {
		@Override
		public int getCount() {
			// One more than the message count, for the footer row.
			return data.size() + 1;
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view;
			// The last position returns the one shared footer view, with its link or no-more text
			// chosen from hasMoreData and whether the list is empty.
			if (data.size() == position) {
				if(data.size() == 0 ||
						!hasMoreData) {
					moreMsgTv.setVisibility(View.GONE);
					moreNotMsgTv.setVisibility(View.VISIBLE);
				} else {
					moreMsgTv.setVisibility(View.VISIBLE);
					moreNotMsgTv.setVisibility(View.GONE);
				}
				view = msgFooter;
			} else {
				ViewHolder holder;
				// A convertView that is null or has no tag gets a freshly inflated row and a new
				// holder.
				if (convertView == null || convertView.getTag() == null) {
					holder = new ViewHolder();
					view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.layout_msg_item, null);
					holder.msg_icon = (SmartImageView)view.findViewById(R.id.msg_icon);
					holder.msg_author = (TextView)view.findViewById(R.id.msg_author);
					holder.praise_icon = (ImageView)view.findViewById(R.id.praise_icon);
					holder.msg_type_iv = (ImageView)view.findViewById(R.id.msg_type_iv);
					holder.msg_retcontent = (TextView)view.findViewById(R.id.msg_retcontent);
					holder.msg_time = (TextView)view.findViewById(R.id.msg_time);
					holder.msg_content = (TextView)view.findViewById(R.id.msg_content);
				} else {
					view = convertView;
					holder = (ViewHolder)view.getTag();
				}
				bindHolder(position, holder);
			}

			return view;
		}

		private void bindHolder(int position, ViewHolder holder) {
			CommentMsg msg = data.get(position);
			holder.msg_icon.setImageUserLoginId(msg.getLoginId(),R.drawable.group_head_icon);
			holder.msg_author.setText(msg.getNickName());
			holder.msg_time.setText(DateUtils.countTimeToNowInterval(PraiseAndCommentsActivity.this, msg.getCreateTime()));
			// A praise shows the praise icon and hides the reply text while keeping its space
			// (INVISIBLE); a comment shows its text instead.
			if(msg.isPraise()) {
				holder.praise_icon.setVisibility(View.VISIBLE);
				holder.msg_retcontent.setVisibility(View.INVISIBLE);
			} else {
				holder.praise_icon.setVisibility(View.GONE);
				holder.msg_retcontent.setVisibility(View.VISIBLE);
				// When there is a reply-target nickname, the text reads "回复了 name：content";
				// otherwise it is just the content.
				holder.msg_retcontent.setText(TextUtils.isEmpty(msg.getRetNickName()) ?  
						msg.getContent() :
						"回复了 "+msg.getRetNickName()+"："+msg.getContent());
			}
			// Type 1 shows the shared text. Every other type shows an icon instead: the step icon
			// for type 2 and the run icon for any other value.
			if(msg.getType() == 1) {
				holder.msg_content.setVisibility(View.VISIBLE);
				holder.msg_content.setText(msg.getShareContent());
				holder.msg_type_iv.setVisibility(View.GONE);
			} else {
				holder.msg_content.setVisibility(View.GONE);
				holder.msg_type_iv.setVisibility(View.VISIBLE);
				holder.msg_type_iv.setImageResource((msg.getType() == 2 ? R.drawable.icon_step : R.drawable.icon_run));
			}
		}
	}

	private class ViewHolder {
		SmartImageView msg_icon;
		TextView msg_author;
		ImageView praise_icon;
		TextView msg_retcontent;
		TextView msg_time;
		TextView msg_content;
		ImageView msg_type_iv;
	}

	/**
	 * Opens this screen from any Context.
	 */
	public static void show(Context contxt) {
		Intent intent = new Intent(contxt, PraiseAndCommentsActivity.class);
		contxt.startActivity(intent);
	}
}
