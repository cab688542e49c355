/*
 * Shows one shared workout post with its praises and comments, and lets the logged-in user praise
 * it, comment, reply, copy text and delete their own post or comments. One of the two show methods
 * starts the activity, either with a CommentMsg or with a bare share id. initView reads that
 * intent and queries the server for the share; the result callback stores it in info and posts
 * message 0 to mHandler, which fills the header, workout figures, praises, comments and input
 * mode. Every user action goes through mOnCommentPraiseListener, which calls the server and, on
 * success, updates praiseList or info and rebinds only the affected section. bindShare posts to
 * mHandler, which initHandler creates after initView has issued the query, so the query result is
 * expected to arrive later rather than inline.
 */
package com.elbevik.android4g2.ui;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zalvelio.sportwatch.entity.UserEntity;
import com.zalvelio.sportwatch.http.InterfaceFactory;
import com.zalvelio.sportwatch.http.OnRequestListener;
import com.zalvelio.sportwatch.http.online.action.entity.ShareResult;
import com.zalvelio.sportwatch.http.online.util.JsonUtils;
import com.elbevik.android4g2.R;
import com.elbevik.android4g2.application.AppStudio;
import com.elbevik.android4g2.base.ActivityBase;
import com.elbevik.android4g2.bitmap.view.SmartImageView;
import com.elbevik.android4g2.dialog.ShowMsgDialog;
import com.elbevik.android4g2.dialog.ShowMsgDialog.OnEnsureListener;
import com.elbevik.android4g2.entities.Content;
import com.elbevik.android4g2.entities.run.CommentInfo;
import com.elbevik.android4g2.entities.run.Comments;
import com.elbevik.android4g2.entities.run.Praise;
import com.elbevik.android4g2.entities.run.Shares;
import com.elbevik.android4g2.entities.sync.CommentMsg;
import com.elbevik.android4g2.entities.sync.GpsLocus;
import com.elbevik.android4g2.entities.sync.StepCount;
import com.elbevik.android4g2.util.DateUtils;
import com.elbevik.android4g2.util.DeviceUtils;
import com.elbevik.android4g2.util.DialogUtils;
import com.elbevik.android4g2.util.NumberUtils;
import com.elbevik.android4g2.util.ResourceUtil;
import com.elbevik.android4g2.widget.MyCommentView;
import com.elbevik.android4g2.widget.PariseLayout;
import com.elbevik.android4g2.widget.ToastUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ShareDetailActivity extends ActivityBase {

	/**
	 * Intent extra keys written by the two show methods and read back in initView: KEY_SHARE_ID
	 * carries an int, KEY_IS_FROM_MSG a boolean and KEY_MSG a serializable CommentMsg.
	 */
	private static final String KEY_SHARE_ID = "fromMsg";
	private static final String KEY_IS_FROM_MSG = "isFromMsg";
	private static final String KEY_MSG = "msg";

	/**
	 * Server response for the requested share, holding lists of shares, praises and comments;
	 * comment additions and deletions are applied here first and then copied into commentsList by
	 * rebindComments.
	 */
	private CommentInfo info;

	private ScrollView scrollView;
	private View loading_layout, content_layout;
	private InputCommentBuilder inputCommentBuilder;
	private SmartImageView icon;
	private TextView author, comment_title, tv_secvalue, tv_secname;
	private TextView kcal, time, tv_firstvalue, tv_firstname;
	private TextView print_time, del_tv, tv_from;
	private PariseLayout parise_layout;
	private MyCommentView comment_content;
	private LinearLayout step_num_layout, reply_layout,
			praise_click_parent, comment_click_parent;
	private ImageView iv_praise;
	private TextView tv_praise;

	/**
	 * Loaded in initHandler and played on the praise icon when the praise button is tapped.
	 */
	private Animation praiseAnim;

	/**
	 * Set only in message mode; bindInitRevert reads its share id, login id and praise flag to
	 * choose the initial input mode.
	 */
	private CommentMsg msg;
	private boolean isFromMsg = true;
	/**
	 * Comes from msg in message mode or from the intent otherwise; 0 means no id was supplied, and
	 * initView then finishes the activity.
	 */
	private int shareId = 0;

	/**
	 * First share in info, set by bindShare; every bind method and click handler reads it, so none
	 * of them may run before the share has loaded.
	 */
	private Shares mShares;
	private List<Praise> praiseList = new ArrayList<Praise>();
	private List<Comments> commentsList = new ArrayList<Comments>();
	/**
	 * Praise record of the current share found by bindPraise, or null when nobody has praised it;
	 * OnPraiseClickListener uses it to decide between praising and unpraising.
	 */
	private Praise mPraise;

	/**
	 * At most one copy popup at a time: useClipboard dismisses this one before creating the next.
	 */
	private PopupWindow pop = null;
	private Handler mHandler;
	
	/**
	 * Cached in initHandler and compared with login ids to decide ownership of the post and
	 * comments and whether the user has already praised.
	 */
	private String userid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share_post_detail);
		// initView wires the views, reads the intent and starts the share query; initHandler then
		// loads the animation, caches the user id and creates the handler that the query callback
		// posts to.
		initView();
		initHandler();
	}

	private void initView() {
		scrollView = (ScrollView) findViewById(R.id.scrollView);
		loading_layout = findViewById(R.id.loading_layout);
		content_layout = findViewById(R.id.content_layout);

		// Its constructor finds the input bar and makes it invisible, so nothing can be submitted
		// until handler case 0 shows the bar.
		inputCommentBuilder = new InputCommentBuilder();

		icon = (SmartImageView) findViewById(R.id.icon);
		author = (TextView) findViewById(R.id.author);
		comment_title = (TextView) findViewById(R.id.comment_title);

		tv_secvalue = (TextView) findViewById(R.id.tv_secvalue);
		tv_secname = (TextView) findViewById(R.id.tv_secname);
		kcal = (TextView) findViewById(R.id.output_kcal);
		time = (TextView) findViewById(R.id.output_time);

		tv_firstvalue = (TextView) findViewById(R.id.tv_firstvalue);
		tv_firstname = (TextView) findViewById(R.id.tv_firstname);
		print_time = (TextView) findViewById(R.id.print_time);
		del_tv = (TextView) findViewById(R.id.del_tv);
		tv_from = (TextView) findViewById(R.id.tv_from);
		parise_layout = (PariseLayout) findViewById(R.id.parise_layout);
		comment_content = (MyCommentView) findViewById(R.id.comment_content);

		step_num_layout = (LinearLayout) findViewById(R.id.step_num_layout);
		reply_layout = (LinearLayout) findViewById(R.id.reply_layout);

		praise_click_parent = (LinearLayout) findViewById(R.id.praise_click_parent);
		iv_praise = (ImageView) findViewById(R.id.iv_praise);
		tv_praise = (TextView) findViewById(R.id.tv_praise);

		comment_click_parent = (LinearLayout) findViewById(R.id.comment_click_parent);

		// Tapping the comment button always switches the input bar back to plain comment mode,
		// even if reply mode was active.
		comment_click_parent.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mOnCommentPraiseListener != null) {
					mOnCommentPraiseListener.onComment(mShares);
				}
			}
		});
		praise_click_parent.setOnClickListener(new OnPraiseClickListener());

		// Hides every data-driven section; the bind methods make a section visible only when they
		// have something to put in it.
		resetPage();

		// The default is true, so an intent without this flag is treated as message mode and must
		// carry KEY_MSG.
		isFromMsg = getIntent().getBooleanExtra(KEY_IS_FROM_MSG, true);
		if (isFromMsg) {
			Serializable sobj = getIntent().getSerializableExtra(KEY_MSG);
			// Without the message there is no share id; the activity closes, and the return keeps
			// the query from being sent.
			if (sobj == null) {
				ToastUtil.showToastRes(this, R.string.data_error);
				finish();
				return;
			}
			msg = (CommentMsg) sobj;
			shareId = msg.getShareId();
		} else {
			shareId = getIntent().getIntExtra(KEY_SHARE_ID, 0);
			if (shareId == 0) {
				ToastUtil.showToastRes(this, R.string.data_error);
				finish();
				return;
			}
		}
		// Only state 0 is acted on; for any other state the loading layout stays on screen and no
		// message is shown.
		InterfaceFactory.querySharedFromShareId(getApplicationContext(), shareId,
				new OnRequestListener<CommentInfo>() {

					@Override
					public void onResult(int state, String msg, CommentInfo t) {
						if (state == 0) {
							info = t;
							bindShare();
						}
					}
				});

	}

	private void initHandler() {
		// The user id is read once here, so all later ownership checks use the user who was logged
		// in when the activity was created.
		praiseAnim = AnimationUtils.loadAnimation(context, R.anim.praise_anim);
		userid = getLoginUser().getLoginId();
		// 0: share loaded, 1: share no longer exists
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					loading_layout.setVisibility(View.GONE);
					content_layout.setVisibility(View.VISIBLE);
					inputCommentBuilder.layout_comment_input.setVisibility(View.VISIBLE);
					// Tags the praise icon with the share id; OnPraiseClickListener compares it
					// against mShares before playing the animation.
					iv_praise.setTag(mShares.getId());
					bindInfo();
					bindContent();
					bindPraise();
					bindComments();
					// Runs last because it picks a reply target from commentsList, which must
					// already hold the loaded comments.
					bindInitRevert();
					break;
				case 1:
					ToastUtil.showToastRes(ShareDetailActivity.this, R.string.post_is_delete);
					ShareDetailActivity.this.finish();
					break;

				default:
					break;
				}
			}
		};
	}

	/**
	 * In message mode for a comment notification, finds the sender's comment on this share and
	 * opens the input in reply mode to it; praise notifications, a missing match and share-id mode
	 * all fall back to plain comment mode. The loop does not break, so the last match wins: if
	 * commentsList holds comments by A, B, A on share 7 and the message is from A on share 7, the
	 * reply targets the third comment.
	 */
	private void bindInitRevert() {
		if (isFromMsg) {
			if (!msg.isPraise()) {
				Comments retComments = null;
				if (commentsList != null && commentsList.size() > 0) {
					Comments comment = null;
					for (int i = 0; i < commentsList.size(); i++) {
						comment = commentsList.get(i);
						if (comment.getShareId() == msg.getShareId().intValue()
								&& comment.getLoginId().equals(msg.getLoginId())) {
							retComments = comment;
						}
					}
				}
				if (retComments != null) {
					inputCommentBuilder.inputCommentRevert(mShares, retComments);
				} else {
					inputCommentBuilder.inputComment(mShares);
				}
			} else {
				inputCommentBuilder.inputComment(mShares);
			}
		} else {
			inputCommentBuilder.inputComment(mShares);
		}
	}

	/**
	 * Treats the post as deleted when the first returned share is not the one requested: asking
	 * for 42 and getting 57 posts message 1 after 1000 ms, which shows a toast and closes. On a
	 * match, praises and comments are copied into the local lists before message 0 is posted, so
	 * the handler reads complete lists.
	 */
	private void bindShare() {
		// Requires the response to contain at least one share.
		mShares = info.getShares().get(0);
		if(mShares.getId() != shareId) {
			mHandler.sendEmptyMessageDelayed(1, 1000L);
		} else {
			praiseList.clear();
			praiseList.addAll(info.getPraise());
			commentsList.clear();
			commentsList.addAll(info.getComments());
			mHandler.sendEmptyMessage(0);
		}
	}

	private void resetPage() {
		comment_content.setVisibility(View.GONE);
		parise_layout.setVisibility(View.GONE);
		step_num_layout.setVisibility(View.GONE);
		reply_layout.setVisibility(View.GONE);
		del_tv.setVisibility(View.GONE);
		// Removing the listener means the delete link does nothing until bindInfo confirms the
		// post belongs to the user.
		del_tv.setOnClickListener(null);
		comment_content.delAllComment();
		tv_from.setVisibility(View.GONE);
		mShares = null;
		praiseList.clear();
		commentsList.clear();
	}

	/**
	 * Single implementation of the interface, assigned when the activity is constructed, so the
	 * null checks at its call sites always find it set. Every server call here shows a progress
	 * dialog before the request and hides it first thing in the callback, whatever the state.
	 */
	private OnCommentPraiseListener mOnCommentPraiseListener = new OnCommentPraiseListener() {

		@Override
		public void onPraise(final Shares shares, final Praise praise, final boolean isPraise) {

			ToastUtil.showProgressDialog(ShareDetailActivity.this);
			String nickName = getLoginUser().getNickName();
			// TextUtils.isEmpty is true for both null and "", so a missing nickname is sent as an
			// empty string.
			if(TextUtils.isEmpty(nickName)) {
				nickName = "";
			}
			InterfaceFactory.sharePraise(ShareDetailActivity.this,
					getLoginUser().getLoginId(), nickName, shares.getId() + "",
					isPraise, new OnRequestListener<Boolean>() {

						@Override
						public void onResult(int state, String msg, Boolean t) {
							ToastUtil.hideProgressDialog(ShareDetailActivity.this);
							if (state == 0) {
								// The local record is built with getNickName() directly, not the
								// normalized nickName sent to the server.
								pariseOpe(shares.getId(), getLoginUser().getLoginId(), getLoginUser()
										.getNickName(), praise, isPraise);
								// Hidden first because bindPraise only ever makes the layout
								// visible; if the last praise was removed, no record matches and
								// the layout stays hidden.
								parise_layout.setVisibility(View.GONE);
								bindPraise();
							} else if (state == 403) {
								ToastUtil.showToast(getApplicationContext(), msg);
							} else if (state == 500) {
								ToastUtil.showToast(getApplicationContext(), msg);
							} else {
								ToastUtil.showFailRetryToast(ShareDetailActivity.this);
							}
						}
					});
		}
		
		// Applies a praise change locally, mirroring what the server accepted, so bindPraise can
		// redraw without a refetch. Adding creates a record with count 1, or else puts the user at
		// the front of both arrays: ids [u2,u3] and names [B,C] with user u1 named A become
		// [u1,u2,u3] and [A,B,C], count 3. Removing drops the record when the count is 1 or less,
		// or else copies every entry whose id differs: [u1,u2,u3] minus u2 gives [u1,u3].
		public void pariseOpe(int shareId, String loginId, String nickName, Praise praise, boolean isPraise) {
			if(isPraise) {
				if(praise == null) {
					Praise p = new Praise();
					p.setNum(1);
					p.setShareId(shareId);
					p.setPraise("");
					p.setNameList(new String[] {nickName});
					p.setIdList(new String[]{loginId});
					praiseList.add(p);
				} else {
					praise.setNum(praise.getNum() + 1);
					
					String[] oldIds = praise.getIdList();
					String[] idList;
					if(oldIds != null && oldIds.length != 0) {
						idList = new String[oldIds.length+1];
						idList[0] = loginId;
						System.arraycopy(oldIds, 0, idList, 1, oldIds.length);
					} else {
						idList = new String[]{loginId};
					}
					praise.setIdList(idList);
					
					String[] oldNames = praise.getNameList();
					String[] nameList;
					if(oldNames != null && oldNames.length != 0) {
						nameList = new String[oldNames.length+1];
						nameList[0] = nickName;
						System.arraycopy(oldNames, 0, nameList, 1, oldNames.length);
					} else {
						nameList = new String[]{nickName};
					}
					praise.setNameList(nameList);
				}
			} else {
				// praise is non-null here because OnPraiseClickListener passes isPraise false only
				// after finding the user in mPraise's id list.
				if(praise.getNum() <= 1) {
					praiseList.remove(praise);
				} else {
					praise.setNum(praise.getNum() - 1);
					
					String[] oldIds = praise.getIdList();
					// The new arrays are one shorter, so loginId must appear exactly once in
					// idList. Names are copied by the id's index, so idList and nameList must stay
					// parallel and equal in length.
					String[] idList = new String[oldIds.length-1];
					String[] oldNames = praise.getNameList();
					String[] nameList = new String[oldNames.length-1];
					int index = 0;
					for(int i = 0; i< oldIds.length; i++) {
						if(!oldIds[i].equals(loginId)) {
							idList[index] = oldIds[i];
							nameList[index] = oldNames[i];
							index++;
						}
					}
					praise.setIdList(idList);
					praise.setNameList(nameList);
				}
			}
		}

		@Override
		public void onComment(Shares shares) {
			inputCommentBuilder.inputComment(shares);
		}

		@Override
		public void onDelShare(final Shares share) {
			showDelDialog(new OnEnsureListener() {

				@Override
				public void onEnsure() {
					ToastUtil.showProgressDialog(ShareDetailActivity.this);
					InterfaceFactory.delShare(ShareDetailActivity.this, share.getId() + "",
							new OnRequestListener<Boolean>() {

								@Override
								public void onResult(int state, String msg, Boolean t) {
									ToastUtil.hideProgressDialog(ShareDetailActivity.this);
									// On success the share is dropped from info and the activity
									// closes, so nothing is rebound.
									if (state == 0 && t != null) {
										info.removeShare(share);
										ToastUtil.showToastRes(ShareDetailActivity.this,
												R.string.del_success);
										ShareDetailActivity.this.finish();
									} else if (state == 403) {
										ToastUtil.showToast(getApplicationContext(), msg);
									} else if (state == 500) {
										ToastUtil.showToast(getApplicationContext(), msg);
									} else {
										ToastUtil.showToastRes(ShareDetailActivity.this,
												R.string.del_fail);
									}
								}
							});
				}
			});
		}

		@Override
		public void onCommentRevert(Shares shares, Comments comment) {
			inputCommentBuilder.inputCommentRevert(shares, comment);
		}

		@Override
		public void delComment(final Comments comment, final Shares shares) {
			// Asks for confirmation first; the delete request is sent only from the dialog's
			// ensure callback.
			ShowMsgDialog dialog = new ShowMsgDialog(ShareDetailActivity.this);
			dialog.setMsgDialogTitle(ResourceUtil.getString(ShareDetailActivity.this,
					R.string.del_comment_title));
			dialog.setMsgText(ResourceUtil.getString(ShareDetailActivity.this, R.string.del_comment_msg));
			dialog.setOnEnsureListener(new OnEnsureListener() {

				@Override
				public void onEnsure() {
					ToastUtil.showProgressDialog(ShareDetailActivity.this);
					InterfaceFactory.delComment(ShareDetailActivity.this, comment.getId(), shares.getId() + "",
							new OnRequestListener<ShareResult>() {

								@Override
								public void onResult(int state, String msg, ShareResult t) {
									ToastUtil.hideProgressDialog(ShareDetailActivity.this);
									if (state == 0 && t != null) {
										// info is updated first because rebindComments copies its
										// comment list back into commentsList.
										info.removeComments(comment);
										rebindComments();
									} else if (state == 403) {
										ToastUtil.showToast(getApplicationContext(), msg);
									} else if (state == 500) {
										ToastUtil.showToast(getApplicationContext(), msg);
									} else {
										ToastUtil.showFailRetryToast(ShareDetailActivity.this);
									}
								}
							});
				}
			});
			dialog.show();
		}
	};

	/**
	 * Finds the first praise record for the current share with a positive count, stores it in
	 * mPraise, shows it, and checks whether userid is in its id list to pick the icon and label.
	 * mPraise is cleared first, so when no record matches, the next click counts as a new praise.
	 * This method never hides reply_layout or parise_layout.
	 */
	private void bindPraise() {
		Praise praise;
		boolean hasMyPraise = false;
		mPraise = null;
		if (praiseList != null && praiseList.size() > 0) {
			for (int j = 0; j < praiseList.size(); j++) {
				praise = praiseList.get(j);
				if (praise.getShareId() == mShares.getId() && praise.getNum() > 0) {
					mPraise = praise;
					reply_layout.setVisibility(View.VISIBLE);
					parise_layout.setVisibility(View.VISIBLE);
					parise_layout.setPariseIds(praise, true);
					String[] ids = praise.getIdList();
					if (ids != null) {
						for (int i = 0; i < ids.length; i++) {
							if (ids[i].equals(userid)) {
								hasMyPraise = true;
								break;
							}
						}
					}
					break;
				}
			}
		}
		
		// The icon and label reflect only whether this user has praised, not how many others have.
		iv_praise.setImageResource(hasMyPraise ? R.drawable.icon_praised : R.drawable.gruop_post_praise);
		tv_praise.setText(hasMyPraise ? R.string.praised_this : R.string.praise_this);
	}

	private void bindInfo() {
		icon.setImageUserLoginId(mShares.getLoginId(), R.drawable.group_head_icon);
		// Only the author gets a visible delete link with a listener; for anyone else resetPage
		// has already hidden it and removed its listener.
		if (mShares.getLoginId().equals(userid)) {
			del_tv.setVisibility(View.VISIBLE);
			del_tv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (mOnCommentPraiseListener != null) {
						mOnCommentPraiseListener.onDelShare(mShares);
					}
				}
			});
		}
		author.setText(mShares.getNickName());
		if (TextUtils.isEmpty(mShares.getRemark())) {
			comment_title.setVisibility(View.GONE);
		} else {
			comment_title.setVisibility(View.VISIBLE);

			final String remark = mShares.getRemark();
			comment_title.setText(remark);
			comment_title.setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					useClipboard(v, remark);
					// Returns false, so this long press is not marked consumed, unlike the comment
					// long press below, which returns true.
					return false;
				}
			});
		}
		// Shows the share time as an interval relative to now, computed once when the content is
		// bound.
		print_time.setText(DateUtils.countTimeToNowInterval(context, mShares.getShareTime()));
	}

	/**
	 * Rebuilds the comment section from info: the view is emptied and hidden, then bindComments
	 * shows it again only if at least one comment on this share remains.
	 */
	private void rebindComments() {
		commentsList.clear();
		commentsList.addAll(info.getComments());
		comment_content.delAllComment();
		comment_content.setVisibility(View.GONE);
		bindComments();
	}
	
	/**
	 * Adds one line per comment on the current share, in the form nickname, then optionally the
	 * revert text and the reply target, then the split text and the content, with both nicknames
	 * coloured. Tapping one's own comment offers to delete it; tapping anyone else's switches the
	 * input to reply mode. A long press copies only the content, not the names.
	 */
	private void bindComments() {
		if (commentsList != null && commentsList.size() > 0) {
			comment_content.setExpand(true);
			for (int i = 0; i < commentsList.size(); i++) {
				final Comments comment = commentsList.get(i);
				if (comment.getShareId() == mShares.getId()) {
					OnClickListener click;
					if (comment.getLoginId().equals(userid)) {
						click = new OnClickListener() {

							@Override
							public void onClick(View v) {
								if (mOnCommentPraiseListener != null) {
									mOnCommentPraiseListener.delComment(comment, mShares);
								}
							}
						};
					} else {
						click = new OnClickListener() {

							@Override
							public void onClick(View v) {
								if (mOnCommentPraiseListener != null) {
									mOnCommentPraiseListener.onCommentRevert(mShares, comment);
								}
							}
						};
					}
					reply_layout.setVisibility(View.VISIBLE);
					comment_content.setVisibility(View.VISIBLE);
					StringBuffer sb = new StringBuffer();
					sb.append(comment.getNickName());
					// Captured before anything else is appended: with nickname "Ann" the first
					// colour span covers 0 to 3.
					int firstNickEnd = comment.getNickName().length();
					int secondNickStart = -1;
					int secondNickLen = 0;
					if (!TextUtils.isEmpty(comment.getRetNickName())) {
						sb.append(" " + ResourceUtil.getString(context, R.string.revert) + " ");
						String retNick = comment.getRetNickName();
						// Taken after the surrounding spaces and revert text are appended, so the
						// span covers only the reply target's name; -1 means there is no reply
						// target and no second span.
						secondNickStart = sb.length();
						secondNickLen = retNick.length();
						sb.append(retNick);
					}
					sb.append(ResourceUtil.getString(context, R.string.comment_split));
					sb.append(comment.getContent());
					SpannableStringBuilder builder = new SpannableStringBuilder(sb);
					builder.setSpan(new ForegroundColorSpan(ResourceUtil.getColor(context, R.color.ezon_red)), 0, firstNickEnd,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					if (secondNickStart != -1) {
						builder.setSpan(new ForegroundColorSpan(ResourceUtil.getColor(context, R.color.ezon_red)),
								secondNickStart, secondNickStart + secondNickLen, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}

					final String commentText = comment.getContent();
					OnLongClickListener longClick = new OnLongClickListener() {

						@Override
						public boolean onLongClick(View v) {
							useClipboard(v, commentText);
							return true;
						}
					};
					comment_content.addComment(builder, click, longClick);
				}
			}
		}
	}

	/**
	 * Fills the workout panel in one of two layouts. A GPS locus shows distance in the first slot
	 * and pace in the second; a step count shows steps first and distance second. Each layout also
	 * fills time and kcal and shows a source label. When the share has no content the panel stays
	 * hidden from resetPage.
	 */
	private void bindContent() {
		final Content content = mShares.getGpsContent();
		if (content != null) {
			if (mShares.isGPlatform()) {
				final GpsLocus locus = content.getLocus();
				step_num_layout.setVisibility(View.VISIBLE);
				// Tapping opens the full GPS record with its check-in, step and heart-rate data.
				step_num_layout.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						GpsLocusDetailAcitivity.showSportRecordDetailFragmentFromShare(context, locus, content.getCheckIn(), content.getStepCount(), content.getBpmCount());
					}
				});
				// Metres are parsed as an int and divided by 1000f: "5230" gives 5.23 before
				// formatting. Unlike the step branch, these parses are not inside try blocks, so a
				// non-numeric value throws.
				String distance = "" + NumberUtils.formatKeepTwoNumber((Integer.parseInt(locus.getTotalMetre()) / 1000f));
				String kcals = "" + locus.getTotalKcal();
				int seconds = Integer.parseInt(locus.getTotalSecond());
				StringBuffer sb = new StringBuffer();
				// Total seconds are split into hours, minutes and seconds: 3725 gives h=1,
				// m=62%60=2, sec=5, shown as 01:02:05. Hours are not wrapped, so 100 hours gives
				// three digits.
				int h = seconds / 3600;
				int m = (seconds / 60) % 60;
				int sec = seconds % 60;
				if (h < 10) {
					sb.append("0");
				}
				sb.append(h);
				sb.append(":");
				if (m < 10) {
					sb.append("0");
				}
				sb.append(m);
				sb.append(":");
				if (sec < 10) {
					sb.append("0");
				}
				sb.append(sec);
				String spendTime = sb.toString();
				String paceSpeed = DateUtils.secondsToMMSS(locus.getPaceSpeed());
				time.setText(spendTime);
				kcal.setText(kcals);
				tv_firstvalue.setText(distance);
				tv_firstname.setText(R.string.distance);
				tv_secvalue.setText(paceSpeed);
				tv_secname.setText(R.string.pacespeed);
				tv_from.setVisibility(View.VISIBLE);
				String type = locus.getWatchType();
				if(TextUtils.isEmpty(type)) {
					// When no watch type is stored, altitude detail that is present and not the
					// literal text "null" marks the record as G2; otherwise it is labelled G1.
					if(!TextUtils.isEmpty(locus.getAltitudeDetail()) && !"null".equals(locus.getAltitudeDetail())) {
						type = "G2";
					} else {
						type = "G1";
					}
				}
				tv_from.setText(String.format(ResourceUtil.getString(context,
						R.string.from_format), type));
			} else {
				final StepCount stepCount = content.getStepCount();
				step_num_layout.setVisibility(View.VISIBLE);
				step_num_layout.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						// The step detail screen opens only when the total step count is non-empty
						// and not "0".
						String step = "0";
						if(!TextUtils.isEmpty(stepCount.getTotalStep())) {
							step = stepCount.getTotalStep();
						}
						if(!"0".equals(step)) {
							StepDetailActivity.showFromRunFiend(context, stepCount, mShares.getStepCheckin());
						}
					}
				});
				String distance = "0";
				if(!TextUtils.isEmpty(stepCount.getTotalMetre())) {
					try {
						// A missing or unparsable metre value leaves the distance at "0"; "1500"
						// gives 1.5 before formatting.
						distance = "" + NumberUtils.formatKeepTwoNumber((Integer.parseInt(stepCount.getTotalMetre()) / 1000f));
					} catch (Exception e) {
						e.printStackTrace();
					} 
				}
					
				String kcals = "0";
				if(!TextUtils.isEmpty(stepCount.getTotalKCal())) {
					kcals = stepCount.getTotalKCal();
				}
				int seconds = 0;
				if(!TextUtils.isEmpty(stepCount.getTotalMinute())) {
					try {
						// The parsed value is used as a minute count: 135 gives h=2 and m=15,
						// shown as 02:15:00 with the seconds always zero.
						seconds = Integer.parseInt(stepCount.getTotalMinute());
					} catch (Exception e) {
						e.printStackTrace();
					}
					
				}
				StringBuffer sb = new StringBuffer();
				int h = seconds / 60;
				int m = seconds % 60;
				if (h < 10) {
					sb.append("0");
				}
				sb.append(h);
				sb.append(":");
				if (m < 10) {
					sb.append("0");
				}
				sb.append(m);
				sb.append(":00");
				String spendTime = sb.toString();
				String step = "0";
				if(!TextUtils.isEmpty(stepCount.getTotalStep())) {
					step = stepCount.getTotalStep();
				}
				// The slots are swapped relative to the GPS layout: distance goes in the second
				// slot and steps in the first.
				tv_secvalue.setText(distance);
				tv_secname.setText(R.string.distance);
				time.setText(spendTime);
				kcal.setText(kcals);
				tv_firstvalue.setText(step);
				tv_firstname.setText(R.string.step_y_sign);
				tv_from.setVisibility(View.VISIBLE);
				String type = stepCount.getWatchType();
				if(TextUtils.isEmpty(type)) {
					type = "S";
				}
				tv_from.setText(String.format(ResourceUtil.getString(context,
						R.string.from_format), type));
			}
		}
	}

	/**
	 * Shows a one-button copy popup just below the anchor view; tapping the button puts the text
	 * on the clipboard as plain text and dismisses the popup. Any previous popup is dismissed
	 * first, so only the latest one stays on screen.
	 */
	private void useClipboard(View anchor, final String text) {
		if (pop != null) {
			pop.dismiss();
		}
		LinearLayout layout = new LinearLayout(context);
		TextView tv = new TextView(context);
		tv.setTextColor(Color.WHITE);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f);
		tv.setText(R.string.copy);

		LinearLayout clickbg = new LinearLayout(context);
		clickbg.setBackgroundResource(R.drawable.copy_pop_click_selector);
		// 5dp converted to pixels, giving 5dp of vertical and 10dp of horizontal padding around
		// the label.
		int padding = DeviceUtils.dip2px(context, 5f);
		clickbg.setPadding(padding * 2, padding, padding * 2, padding);
		clickbg.addView(tv);
		layout.addView(clickbg);
		layout.setGravity(Gravity.CENTER_HORIZONTAL);
		clickbg.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
				cmb.setPrimaryClip(ClipData.newPlainText(null, text));
				if (pop != null) {
					pop.dismiss();
				}
			}
		});

		pop = new PopupWindow(layout);
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setOutsideTouchable(false);
		pop.setFocusable(true);
		// The popup spans the full width with content height, and showAsDropDown places it under
		// the anchor.
		pop.setWindowLayoutMode(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		pop.showAsDropDown(anchor);
	}

	/**
	 * Contract the click handlers call for share and comment actions; in this activity it is
	 * implemented only by mOnCommentPraiseListener.
	 */
	public interface OnCommentPraiseListener {
		public void onPraise(Shares shares, Praise praise, boolean isPraise);

		public void onComment(Shares shares);

		public void onCommentRevert(Shares shares, Comments comment);
		
		public void onDelShare(Shares share);
		
		public void delComment(Comments comment, Shares shares);
	}

	private UserEntity getLoginUser() {
		// Reads the current user from the application singleton on each call, so a user must be
		// logged in while this activity is open.
		return AppStudio.getInstance().getLoginEntity().getUser();
	}

	/**
	 * Wraps the delete-share confirmation; the listener runs only if the user confirms.
	 */
	private void showDelDialog(OnEnsureListener l) {
		ShowMsgDialog dialog = new ShowMsgDialog(this);
		dialog.setMsgText(ResourceUtil.getString(this, R.string.ensure_del_share));
		dialog.setOnEnsureListener(l);
		dialog.show();
	}

	/**
	 * Owns the bottom input bar, which works in plain comment mode or reply mode. Each mode
	 * installs its own submit listener, replacing the previous one, so the last mode set decides
	 * what a submit sends. A successful submit clears the text but keeps the mode, so after a
	 * reply the next submit replies to the same person again.
	 */
	private class InputCommentBuilder {

		private View layout_comment_input;
		private EditText et_comment_input;
		private Button btn_comment_submit;
		/**
		 * No int can exceed this value, so isValidInput's length branch cannot trigger while limit
		 * keeps it.
		 */
		private int limit = Integer.MAX_VALUE;

		private InputCommentBuilder() {
			initCommentEditText();
		}

		private void initCommentEditText() {
			layout_comment_input = findViewById(R.id.layout_comment_input);
			layout_comment_input.setVisibility(View.INVISIBLE);
			et_comment_input = (EditText) findViewById(R.id.et_comment_input);
			btn_comment_submit = (Button) findViewById(R.id.btn_comment_submit);

			et_comment_input.clearFocus();
			et_comment_input.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					// Whitespace-only text keeps submit disabled; the button's state before the
					// first edit is not set here.
					if (TextUtils.isEmpty(s.toString().trim())) {
						btn_comment_submit.setEnabled(false);
					} else {
						btn_comment_submit.setEnabled(true);
					}
				}
			});
			
			et_comment_input.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// On each tap, waits for the next layout pass, such as the one after the
					// keyboard resizes the window, then scrolls to the bottom; the listener
					// removes itself, so it runs once per tap.
					scrollView.getViewTreeObserver().addOnGlobalLayoutListener(
							new ViewTreeObserver.OnGlobalLayoutListener() {
								@Override
								public void onGlobalLayout() {
									scrollView.smoothScrollTo(
											0,
											scrollView.getHeight());
									scrollView.getViewTreeObserver()
											.removeGlobalOnLayoutListener(this);
								}
							});
				}
			});
		}

		private void hideInput() {
			DialogUtils.hideEditTextInput(ShareDetailActivity.this);
			et_comment_input.clearFocus();
		}

		public void inputComment(final Shares shares) {
			// Resets the hint and button label, which reply mode may have changed, before
			// installing the plain comment submit handler.
			et_comment_input.setHint(getString(R.string.hint_comment));
			btn_comment_submit.setText(R.string.comment);
			commentEvent(shares);
		}

		private void commentEvent(final Shares shares) {
			btn_comment_submit.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					String text = et_comment_input.getText().toString().trim();
					if (isValidInput(text)) {
						ToastUtil.showProgressDialog(ShareDetailActivity.this);
						InterfaceFactory.commentShare(ShareDetailActivity.this, 
								getLoginUser().getLoginId(), getLoginUser().getNickName(),
								shares.getId() + "", text, new OnRequestListener<ShareResult>() {

									@Override
									public void onResult(int state, String msg, ShareResult t) {
										ToastUtil.hideProgressDialog(ShareDetailActivity.this);
										if (state == 0 && t != null) {
											// The server returns the new comment as JSON; it is
											// added to info and the list is rebuilt, and the
											// keyboard is hidden before the text is cleared.
											Comments comment = JsonUtils.toObject(t.getResult(), Comments.class);
											info.addComments(comment);
											
											rebindComments();
											
											hideInput();
											et_comment_input.setText("");
										} else if (state == 403) {
											ToastUtil.showToast(getApplicationContext(), msg);
										} else if (state == 500) {
											ToastUtil.showToast(getApplicationContext(), msg);
										} else {
											ToastUtil.showFailRetryToast(ShareDetailActivity.this);
										}
									}
								});
					}
				}
			});
		}
		
		public void inputCommentRevert(final Shares shares, final Comments comment) {
			btn_comment_submit.setText(R.string.comment_revert);
			// The hint names the reply target; the request also sends the target's login id and
			// nickname.
			et_comment_input.setHint(String.format(getString(R.string.comment_revert_format), comment.getNickName()));
			btn_comment_submit.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					String text = et_comment_input.getText().toString().trim();
					if (isValidInput(text)) {
						ToastUtil.showProgressDialog(ShareDetailActivity.this);
						InterfaceFactory.commentRet(ShareDetailActivity.this, 
								getLoginUser().getLoginId(), getLoginUser().getNickName(),
								shares.getId() + "", comment.getLoginId(), comment.getNickName(),
								text, new OnRequestListener<ShareResult>() {

									@Override
									public void onResult(int state, String msg, ShareResult t) {
										ToastUtil.hideProgressDialog(ShareDetailActivity.this);
										if (state == 0 && t != null) {
											// This local comment shadows the reply target
											// parameter of the same name and holds the new comment
											// returned by the server.
											Comments comment = JsonUtils.toObject(t.getResult(), Comments.class);
											info.addComments(comment);
											rebindComments();
											hideInput();
											et_comment_input.setText("");
										} else if (state == 403) {
											ToastUtil.showToast(getApplicationContext(), msg);
										} else if (state == 500) {
											ToastUtil.showToast(getApplicationContext(), msg);
										} else {
											ToastUtil.showFailRetryToast(ShareDetailActivity.this);
										}
									}
								});
					}
				}
			});
		}
		
		/**
		 * Returns true only for non-empty text whose byte length, in the platform default charset,
		 * is within limit; otherwise it shows the matching toast and returns false.
		 */
		private boolean isValidInput(String input) {
			if(TextUtils.isEmpty(input)) {
				ToastUtil.showToastRes(context, R.string.share_hint);
			} else {
				int len = input.getBytes().length;
				if(len > limit) {
					ToastUtil.showToast(context, String.format(ResourceUtil.getString(context, R.string.tips_watch_detail_max_len), limit / 3, limit));
				} else {
					return true;
				}
			}
			return false;
		}
	}

	private class OnPraiseClickListener implements View.OnClickListener {

		public OnPraiseClickListener() {
		}

		@Override
		public void onClick(View v) {
			// The tag is set in handler case 0 as an Integer, so both sides are compared as
			// strings.
			if ((mShares.getId() + "").equals(iv_praise.getTag().toString())) {
				iv_praise.startAnimation(praiseAnim);
			}
			// Defaults to praising; it switches to unpraising only if userid is already in
			// mPraise's id list.
			boolean isPraise = true;
			if (mPraise != null) {
				String[] ids = mPraise.getIdList();
				if (ids != null) {
					for (int i = 0; i < ids.length; i++) {
						if (ids[i].equals(userid)) {
							isPraise = false;
							break;
						}
					}
				}
			}
			if (mOnCommentPraiseListener != null) {
				mOnCommentPraiseListener.onPraise(mShares, mPraise, isPraise);
			}
		}
	}

	/**
	 * Opens in message mode; initView takes the share id from the message and may open in reply
	 * mode.
	 */
	public static void show(Context context, CommentMsg msg) {
		Intent i = new Intent(context, ShareDetailActivity.class);
		i.putExtra(KEY_MSG, msg);
		i.putExtra(KEY_IS_FROM_MSG, true);
		context.startActivity(i);
	}

	/**
	 * Opens in share-id mode; an id of 0 makes initView show an error and close.
	 */
	public static void show(Context context, int shareId) {
		Intent i = new Intent(context, ShareDetailActivity.class);
		i.putExtra(KEY_SHARE_ID, shareId);
		i.putExtra(KEY_IS_FROM_MSG, false);
		context.startActivity(i);
	}

}
