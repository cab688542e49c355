/*
 * Shows a paged feed of running posts, either everyone's or only the signed-in user's, depending
 * on the boolean intent extra read in onCreate. A pull refresh calls loadFirstPageData, which
 * resets the page index, replaces mCommentInfo and refills the adapter. Load-more calls
 * loadNextData, which appends the next page. Praise, comment and delete events from AdapterComment
 * call InterfaceFactory, and on success apply the same change to both the adapter and mCommentInfo
 * so the two stay in step. A login-entity listener refreshes the header's name, signature and
 * avatar through a worker thread and mThisHandler. The back key first closes the person card or
 * the comment input before leaving.
 */
package com.elbevik.android4g2.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;

import com.zalvelio.sportwatch.entity.LoginEntity;
import com.zalvelio.sportwatch.entity.UserEntity;
import com.zalvelio.sportwatch.http.InterfaceFactory;
import com.zalvelio.sportwatch.http.OnRequestListener;
import com.zalvelio.sportwatch.http.online.action.entity.ShareResult;
import com.zalvelio.sportwatch.http.online.util.JsonUtils;
import com.elbevik.android4g2.R;
import com.elbevik.android4g2.adapter.AdapterComment;
import com.elbevik.android4g2.application.AppStudio;
import com.elbevik.android4g2.base.ActivityBase;
import com.elbevik.android4g2.dialog.ShareDialog;
import com.elbevik.android4g2.dialog.ShowMsgDialog;
import com.elbevik.android4g2.entities.run.CommentInfo;
import com.elbevik.android4g2.entities.run.Comments;
import com.elbevik.android4g2.entities.run.Praise;
import com.elbevik.android4g2.entities.run.Shares;
import com.elbevik.android4g2.util.DialogUtils;
import com.elbevik.android4g2.util.ResourceUtil;
import com.elbevik.android4g2.widget.PersonCardLayout;
import com.elbevik.android4g2.widget.PullToRefreshListView.PullRefreshAndLoadMoreListView;
import com.elbevik.android4g2.widget.PullToRefreshListView.PullToRefreshListView;
import com.elbevik.android4g2.widget.ToastUtil;
import com.elbevik.android4g2.widget.clip.PhotoView;
import com.elbevik.android4g2.widget.proxy.BackgroundPicProxy;

import java.util.List;

/**
 * 跑友圈
 * 
 */
public class FriendsActivity extends ActivityBase implements BackgroundPicProxy.OnBackgroundLoadListener{
	/**
	 * Pull-to-refresh list whose refresh and load-more callbacks are wired in addMoreListener.
	 */
	private PullRefreshAndLoadMoreListView mPullListView;
	private AdapterComment mAdapterComment;
	/**
	 * Model kept beside the adapter's own data: replaced on a first-page load, merged on
	 * load-more, and edited together with the adapter on praise, comment and delete; it starts as
	 * an empty instance so the adapter is built with a non-null object.
	 */
	private CommentInfo mCommentInfo = new CommentInfo();// 数据
	// 异步发帖数据的页码
	private int allPostPageIndex = 0;// 异步跑帖
	/**
	 * Same scheme as allPostPageIndex, used for the own-posts list through getMyShare.
	 */
	private int myPostPageIndex = 0;// 我的跑帖
	/**
	 * Also the "more data" threshold: a reply with fewer than 10 shares (say 7) marks the list as
	 * having no more pages.
	 */
	private final int pageSize = 10;
	/**
	 * Intent extra name; a missing extra is read as true, which means the everyone feed.
	 */
	private static final String KEY = "isAllInvitation";
	// 是否显示跑友圈的所有跑帖 or 我的跑帖
	private boolean isAllInvitation=true;
	/**
	 * Lazily builds the comment input views on the first inputComment or inputCommentRevert call.
	 */
	private InputCommentBuilder inputCommentBuilder;
	private PersonCardLayout personCardLayout;
	private ShareDialog dialog;
	private PhotoView preview_pic;
	/**
	 * Picks and loads the header background; results arrive through onBackgroundPic, and picker
	 * results are forwarded from onActivityResult.
	 */
	private BackgroundPicProxy proxy;
	
	/**
	 * Starts this screen in either mode; the avatar click uses it with false to open the user's
	 * own posts.
	 */
	public static void show(Context context,boolean isAllInvitation){
		Intent intent=new Intent(context,FriendsActivity.class);
		intent.putExtra(KEY, isAllInvitation);
		context.startActivity(intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_friends);
		isAllInvitation=getIntent().getBooleanExtra(KEY, true);
		
		preview_pic=(PhotoView)findViewById(R.id.preview_pic);
		personCardLayout = (PersonCardLayout)findViewById(R.id.layout_person_card);
		
		inputCommentBuilder = new InputCommentBuilder();

		
		mPullListView = (PullRefreshAndLoadMoreListView) findViewById(R.id.listview);
		// loginEntity is still null here, so getLoginUser falls back to the login entity held by
		// AppStudio.
		mAdapterComment = new AdapterComment(this, mCommentInfo,getLoginUser().getLoginId());
		// Adapter listeners are attached before the adapter goes into the list, so no row can be
		// shown without them.
		setAdapterCommentListener();
		mPullListView.setAdapter(mAdapterComment);
		// 事件添加，刷新数据，更多数据
		addMoreListener();
		mPullListView.setSelector(android.R.color.transparent);
		
		// In own-posts mode the title shows the user's nickname and the inherited right button,
		// which opens the share dialog, is hidden.
		if (!isAllInvitation) {
			tvTitle.setText(AppStudio.getInstance().getLoginEntity().getUser().getNickName());
			btnRight.setVisibility(View.GONE);
		}
		
		mAdapterComment.setOnHeaderClickListener(new AdapterComment.OnHeaderClickListener() {
			@Override
			public void onBackGroundClick() {
				// proxy is assigned a few lines below, but a click can only arrive after onCreate
				// returns, so it is set by then.
				proxy.startSelect();
			}
			
			@Override
			public void onAvatarClick() {
				// Opens the own-posts screen only from the everyone feed; on the own-posts screen
				// the avatar click does nothing.
				if(isAllInvitation){
					FriendsActivity.show(FriendsActivity.this, false);
				}
			}
		});
		
		proxy  = new BackgroundPicProxy(this, BackgroundPicProxy.BackgroundType.Friends);
		proxy.setOnBackgroundLoadListener(this);
		// Waits for the header to be laid out so its measured size is real, passes that size to
		// the proxy, then removes itself so this runs once.
		mAdapterComment.getHeaderBg().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				proxy.setPicSize(mAdapterComment.getHeaderBg().getMeasuredWidth(), mAdapterComment.getHeaderBg().getMeasuredHeight());
				mAdapterComment.getHeaderBg().getViewTreeObserver().removeGlobalOnLayoutListener(this);
			}
		});
		
		personCardLayout.setOnCloseAnimationLisentenr(new PersonCardLayout.OnCloseAnimationLisentenr() {
			@Override
			public void onClosed() {
				// Once the person card has finished closing, the adapter shows the current item's
				// image again.
				mAdapterComment.showCurrItemSmartImageView();
			}
		});
		
		mPullListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Passes the scroll state on to the adapter; the null check guards the callback.
				if(mAdapterComment != null)
					mAdapterComment.notifyListViewScrollState(scrollState);
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {}
		});
		
		// Registers for login-entity results; each one with state 0 updates loginEntity and the
		// header through listener.
		InterfaceFactory.regLoginEntityListener(this, listener);
		// Starts a pull refresh in code, so the first page loads through the refresh listener
		// without a user gesture.
		mPullListView.doPullRefreshing(500);// 自动刷新
	}

	/**
	 * Makes sure the default background loads only on the first onResume, not again when returning
	 * from the picture picker or other screens.
	 */
	private boolean isLoad = false;
	@Override
	protected void onResume() {
		super.onResume();
		if(!isLoad){
			isLoad = true;
			proxy.loadDefaultBg();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	// 填充下拉刷新listing
	private void addMoreListener() {
		// 下拉刷新
		mPullListView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			public void onRefresh() {
				loadFirstPageData();
			}
		});
		// 加载更多
		mPullListView.setOnLoadMoreListener(new PullRefreshAndLoadMoreListView.OnLoadMoreListener() {
			public void onLoadMore() {
				loadNextData();
			}
		});
	}

	// 第一页的数据加载，异步加载
	private void loadFirstPageData() {
		// Clears any earlier footer state, such as "no more" or "load failed", before the list is
		// reloaded.
		mPullListView.resetFooter();
		if (isAllInvitation) {
			allPostPageIndex = 0;
			// A first-page request passes -1 in the place where load-more requests pass shareId.
			InterfaceFactory.querySharedInfo(this, allPostPageIndex,pageSize,-1,new OnRequestListener<CommentInfo>() {
				@Override
				public void onResult(int state, String msg, CommentInfo t) {
					// State 0 is success; 403 and 500 show the server's message; any other state
					// shows a generic retry toast. onRefreshComplete runs after every branch, so
					// the refresh indicator always stops.
					switch (state) {
					case 0:
						mCommentInfo = t;
						//设置当前最新的分享Id
						if(mCommentInfo!=null){
							List<Shares> shares = mCommentInfo.getShares();
							if(shares != null && shares.size()>0){
								// Stores the id of the first share on the new page; later
								// everyone-feed load-more requests send this value.
								shareId=shares.get(0).getId();
							}
						}
						// The adapter is cleared first so a refresh replaces the rows instead of
						// adding to them.
						mAdapterComment.clearData();
						displayComment(mCommentInfo);
						break;
						
					case 403:
					case 500:
						ToastUtil.showToast(getApplicationContext(), msg);
						break;
						
					default:
						ToastUtil.showFailRetryToast(FriendsActivity.this);
						break;
					}
					mPullListView.onRefreshComplete();
				}
			});
		} else {
			// Own-posts first page: same handling as above, but through getMyShare, which takes no
			// shareId.
			myPostPageIndex = 0;
			InterfaceFactory.getMyShare(this, myPostPageIndex,pageSize,new OnRequestListener<CommentInfo>() {
				@Override
				public void onResult(int state, String msg, CommentInfo t) {
					switch (state) {
					case 0:
						mCommentInfo = t;
						//设置当前最新的分享Id
						if(mCommentInfo!=null){
							List<Shares> shares = mCommentInfo.getShares();
							if(shares != null && shares.size()>0){
								shareId=shares.get(0).getId();
							}
						}
						mAdapterComment.clearData();
						displayComment(mCommentInfo);
						break;
						
					case 403:
					case 500:
						ToastUtil.showToast(getApplicationContext(), msg);
						break;
						
					default:
						ToastUtil.showFailRetryToast(FriendsActivity.this);
						break;
					}
					mPullListView.onRefreshComplete();
				}
			});
		}
	}

	/**
	 * A full page (10 shares) means more may follow; 9 shares, null shares or a null result turn
	 * load-more off. With exactly 10 items in total, one more request is made, and its short or
	 * null reply then ends paging in loadNextData.
	 */
	private void checkHasMoreData(CommentInfo commentInfo) { 
		if (commentInfo != null && commentInfo.getShares() != null && commentInfo.getShares().size() >= pageSize) {
			mPullListView.setHasMoreData(true,isAllInvitation);
		} else {
			mPullListView.setHasMoreData(false,isAllInvitation);
		}
	}

	/**
	 * Hands a whole first page to the adapter and sets the footer's more-data state from that
	 * page's size.
	 */
	private void displayComment(final CommentInfo commentInfo) {
		mAdapterComment.setData(commentInfo);
		checkHasMoreData(commentInfo);
	}

	private LoginEntity getLoginEntity() {
		return AppStudio.getInstance().getLoginEntity();
	}
	
	
	/**
	 * Prefers the entity delivered to listener and otherwise uses the one held by AppStudio.
	 */
	private UserEntity getLoginUser() {
		
		return loginEntity != null ? loginEntity.getUser() : getLoginEntity().getUser();
	}
	
	
	// 跑步的评论点赞观察者
	private void setAdapterCommentListener() {
		// 点赞
		mAdapterComment.setOnCommentPraiseListener(new AdapterComment.OnCommentPraiseListener() {
			@Override
			public void onPraise(final Shares shares,final Praise praise,boolean isPraise) {
				// A progress dialog covers the request. A null or empty nickname is sent as "". On
				// success, the same praise change, with isPraise passed through, is applied to the
				// adapter and to mCommentInfo.
				ToastUtil.showProgressDialog(FriendsActivity.this);
				String nickName = getLoginUser().getNickName();
				if(TextUtils.isEmpty(nickName)){
					nickName = "";
				}
				// The share id is sent as a string, built by concatenation.
				InterfaceFactory.sharePraise(FriendsActivity.this, getLoginUser().getLoginId(), nickName, shares.getId() + "",isPraise, new OnRequestListener<Boolean>() {
					@Override
					public void onResult(int state, String msg, Boolean t) {
						ToastUtil.hideProgressDialog(FriendsActivity.this);
						
						if (state == 0) {
							mAdapterComment.pariseOpe(shares.getId(), getLoginUser().getLoginId(), getLoginUser().getNickName(),praise,isPraise);
							if(mCommentInfo!=null){
								mCommentInfo.pariseOpe(shares.getId(), getLoginUser().getLoginId(), getLoginUser().getNickName(),praise,isPraise);
							}
						} else if (state==403||state==500){
							ToastUtil.showToast(getApplicationContext(), msg);
						}else {
						    // 点赞返回错误！
							ToastUtil.showFailRetryToast(FriendsActivity.this);
						}
					}
				});
			}

			// 评论跑友的跑帖
			@Override
			public void onComment(Shares shares, int position) {
				// Scrolls the list to the chosen row before the input panel and keyboard appear.
				mPullListView.setSelection(position + 1);
				inputCommentBuilder.inputComment(shares);
			}

			// 删除跑友跑帖
			@Override
			public void onDelShare(final Shares share) {
				// Asks for confirmation first; the delete request is only sent from onEnsure.
				showDelDialog(new ShowMsgDialog.OnEnsureListener() {
					@Override
					public void onEnsure() {
						ToastUtil.showProgressDialog(FriendsActivity.this);
						// 删除跑帖
						InterfaceFactory.delShare(FriendsActivity.this, share.getId() + "", new OnRequestListener<Boolean>() {
							@Override
							public void onResult(int state, String msg, Boolean t) {
								ToastUtil.hideProgressDialog(FriendsActivity.this);
								
								// Success needs both state 0 and a non-null result. After removal,
								// load-more stays on only while the adapter still has items, so an
								// emptied list shows no load-more footer.
								if (state == 0 && t != null) {
									if(mCommentInfo!=null){
										mCommentInfo.removeShare(share);
									}
									mAdapterComment.delShare(share);
									mPullListView.setHasMoreData(mAdapterComment.getCount() != 0,isAllInvitation);
									ToastUtil.showToastRes(FriendsActivity.this, R.string.del_success);
								} else if (state==403||state==500){
									ToastUtil.showToast(getApplicationContext(), msg);
								}else{
									ToastUtil.showToastRes(FriendsActivity.this, R.string.del_fail);
								}
							}
						});
					}
				});
			}

			// 回复(评论)
			@Override
			public void onCommentRevert(Shares shares, Comments comment,
					int position) {
				mPullListView.setSelection(position + 1);
				inputCommentBuilder.inputCommentRevert(shares, comment);
			}

			// 删除评论
			@Override
			public void delComment(final Comments comment,final Shares shares) {
				// Builds its own confirmation dialog with a title, unlike showDelDialog, which
				// sets only the message.
				ShowMsgDialog dialog = new ShowMsgDialog(FriendsActivity.this);
				dialog.setMsgDialogTitle(ResourceUtil.getString(
						FriendsActivity.this, R.string.del_comment_title));
				dialog.setMsgText(ResourceUtil.getString(FriendsActivity.this,
						R.string.del_comment_msg));
				dialog.setOnEnsureListener(new ShowMsgDialog.OnEnsureListener() {

					@Override
					public void onEnsure() {
						ToastUtil.showProgressDialog(FriendsActivity.this);
						InterfaceFactory.delComment(FriendsActivity.this, comment.getId(), shares.getId()+"", new OnRequestListener<ShareResult>() {
							@Override
							public void onResult(int state, String msg, ShareResult t) {
								ToastUtil
										.hideProgressDialog(FriendsActivity.this);
								
								// The comment is removed from the adapter and from the model only
								// after the server confirms with a non-null result.
								if (state == 0 && t != null) {
									mAdapterComment.delComment(comment);
									if(mCommentInfo!=null){
										mCommentInfo.removeComments(comment);
									}
								} else if (state==403||state==500){
									ToastUtil.showToast(getApplicationContext(), msg);
								}else {
									ToastUtil.showFailRetryToast(FriendsActivity.this);
								}
							}
						});
					}
				});
				dialog.show();
			}
			
			@Override
			public void onClickHead(String loginId, String name,Rect rect) {
				// Opens the person card for the tapped user; a later back press closes it before
				// anything else.
				personCardLayout.showUserInfo(loginId, name);

			}
		});
	}
	/**
	 * On state 0 with an entity, stores it and decodes the round avatar bitmap off the main
	 * thread, then signals mThisHandler. mThisHandler was created with the activity, so the header
	 * is updated on that thread.
	 */
	private OnRequestListener<LoginEntity> listener=new OnRequestListener<LoginEntity>() {
		@Override
		public void onResult(int state, String msg, LoginEntity t) {
			if(state == 0 && t != null){
				loginEntity = t;
				new Thread(){
					@Override
					public void run() {
						photo = loginEntity.getUser().getRoundBitmapPhoto();
						mThisHandler.sendEmptyMessage(0);
					};
				}.start();
			}
		}
	};
	/**
	 * Written by listener and read by getLoginUser and mThisHandler; null until the first login
	 * result arrives.
	 */
	private LoginEntity loginEntity = null;
	/**
	 * Set by the worker thread before it sends the message, so handleMessage sees the decoded
	 * bitmap or null.
	 */
	private Bitmap photo=null;
	private Handler mThisHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Updates the header's nickname and signature. When no bitmap was decoded, it falls
			// back to a drawable chosen by isMale.
			UserEntity user = loginEntity.getUser();
			mAdapterComment.setUserNickName(user.getNickName());
			mAdapterComment.setUserSignature(user.getSignature());
			if(photo != null)
				mAdapterComment.setUserAvatar(photo);
			else
				mAdapterComment.setUserAvatar(user.isMale() ? R.drawable.user_head_boy : R.drawable.user_head_girl);
		}
	};
	// 下一页数据
	public void loadNextData() {
		// Everyone feed: the next page is requested with shareId, the id of the newest share seen
		// on the last refresh.
		if (isAllInvitation) {
			allPostPageIndex++;
			// The page index is incremented before the request and rolled back if the request
			// fails. This list sends shareId; the own-post list does not.
			InterfaceFactory.querySharedInfo(this, allPostPageIndex,pageSize,shareId, new OnRequestListener<CommentInfo>() {
				@Override
				public void onResult(int state, String msg, CommentInfo t) {
					if (isAllInvitation) {// 异步跑帖
						// The load-more indicator stops before the result is checked, so it stops
						// on failure as well.
						mPullListView.onLoadMoreComplete();
					}
					if (state != 0) {
						allPostPageIndex--;
					}

					switch (state) {
					case 0:
						if (isAllInvitation) {
							if (t != null) {
								if(mCommentInfo!=null){
									mCommentInfo.addNewCommentInfo(t);
								}else{
									mCommentInfo=t;
								}
								// The adapter receives only the new page t, while mCommentInfo
								// merges it, or takes t as-is when there was no model yet.
								mAdapterComment.setData(t);
								// A short page ends paging: for example, 4 shares with pageSize 10
								// sets "no more data".
								if (t.getShares().size() < pageSize) {
									mPullListView.setHasMoreData(false,isAllInvitation);
								}
							} else {// 跑友无数据
								// A null result on success also ends paging.
								mPullListView.setHasMoreData(false,isAllInvitation);
							}
						} else {
							if (t != null) {
								if(mCommentInfo!=null){
									mCommentInfo.addNewCommentInfo(t);
								}else{
									mCommentInfo=t;
								}
							}
						}
						break;
						
					case 403:
					case 500:
						ToastUtil.showToast(getApplicationContext(), msg);
						break;
						
					default:
						// A generic failure puts the footer into its load-failed state and shows a
						// retry toast; 403 and 500 only show the server's message.
						if(isAllInvitation){
							mPullListView.showLoadFail();
							ToastUtil.showFailRetryToast(FriendsActivity.this);
						}
						break;
					}
				}
			});
		} else {// 我的跑帖
			// Own posts: same increment-and-roll-back paging as above, without shareId, through
			// getMyShare.
			myPostPageIndex++;
			InterfaceFactory.getMyShare(this, myPostPageIndex,pageSize,new OnRequestListener<CommentInfo>() {
				@Override
				public void onResult(int state, String msg, CommentInfo t) {
					if (!isAllInvitation) {// 我的跑帖
						mPullListView.onLoadMoreComplete();
					}
					if (state != 0) {
						myPostPageIndex--;
					}

					switch (state) {
					case 0:
						if (!isAllInvitation) {
							if (t != null) {
								mCommentInfo.addNewCommentInfo(t);
								mAdapterComment.setData(t);
								if (t.getShares().size() < pageSize) {
									mPullListView.setHasMoreData(false,isAllInvitation);
								}
							} else {// 跑友无数据
								mPullListView.setHasMoreData(false,isAllInvitation);
							}
						} else {
							if (t != null) {
								mCommentInfo.addNewCommentInfo(t);
							}
						}
						break;
						
					case 403:
					case 500:
						ToastUtil.showToast(getApplicationContext(), msg);
						break;
						
					default:
						if(!isAllInvitation){
							ToastUtil.showFailRetryToast(FriendsActivity.this);
							mPullListView.showLoadFail();
						}
						break;
					}
				}
			});
		}
	}
	
	//展示分享对话框
	private void showShareDialog(){
		// The dialog is built and set up only once, then reused on each later click, which keeps
		// its listener and settings.
		if(dialog==null){
			dialog=new ShareDialog(this);
			dialog.setCanCancel(true);
			dialog.setCanbeNull(false);
			dialog.setInputLimit(500);
			dialog.setShareDialogTitle(ResourceUtil.getString(this, R.string.write_share));
			dialog.setShareHint(ResourceUtil.getString(this, R.string.share_hint));
			dialog.setDialogBg(Color.rgb(51, 51, 51));
			dialog.setOnShareListener(new ShareDialog.OnShareListener() {
				@Override
				public void onSubmit(String input) {
					// On success, shows a toast, reloads the list not currently shown, pulls a
					// refresh of the visible list and clears the dialog's input. Other states keep
					// the typed text.
					InterfaceFactory.share(FriendsActivity.this, null, input, new OnRequestListener<Boolean>() {
						@Override
						public void onResult(int state, String msg, Boolean t) {
							if(state==0&&t){
								ToastUtil.showToastRes(getApplicationContext(), R.string.share_success);
								refreshUnShowShare();
								mPullListView.doPullRefreshing(50);
								dialog.clearInput();
							}else if(state==403||state==500){
								ToastUtil.showToast(getApplicationContext(), msg);
							}else{
								ToastUtil.showToastRes(getApplicationContext(), R.string.share_fail);
							}
						}
					});
				}
				
				@Override
				public void onCancel() {
				}	
			});
		}
		
		dialog.show();
	}
	
	/**
	 * Confirmation used before deleting a share; the caller's listener runs only when the user
	 * confirms.
	 */
	private void showDelDialog(ShowMsgDialog.OnEnsureListener ensureListener){
		ShowMsgDialog dialog=new ShowMsgDialog(this);
		dialog.setMsgText(ResourceUtil.getString(this, R.string.ensure_del_share));
		dialog.setOnEnsureListener(ensureListener);
		dialog.show();
	}
	//刷新未展示数据到缓存队列
	private void refreshUnShowShare(){
		if(!isAllInvitation){
			//加载所有人的跑帖
			allPostPageIndex = 0;
			InterfaceFactory.querySharedInfo(this, allPostPageIndex,pageSize,-1,new OnRequestListener<CommentInfo>() {
				@Override
				public void onResult(int state, String msg, CommentInfo t) {
					switch (state) {
					case 0:
						mCommentInfo = t;
						if(isAllInvitation){
							displayComment(mCommentInfo);
						}
						break;
						
					case 403:
					case 500:
						ToastUtil.showToast(getApplicationContext(), msg);
						break;
						
					default:
						break;
					}
				}
			});
		}else{
			//加载自己跑帖
			myPostPageIndex = 0;
			InterfaceFactory.getMyShare(this, myPostPageIndex,pageSize,new OnRequestListener<CommentInfo>() {
				@Override
				public void onResult(int state, String msg, CommentInfo t) {
					switch (state) {
					case 0:
						mCommentInfo = t;
						if(!isAllInvitation){
							displayComment(mCommentInfo);
						}
						break;
						
					case 403:
					case 500:
						ToastUtil.showToast(getApplicationContext(), msg);
						break;
					default:
						break;
					}
				}
			});
		}
	}

	//评论输入框控制类
	private class InputCommentBuilder {
		/**
		 * Overlay holding the input row; tapping it closes the input.
		 */
		private View layout_comment_input;					// 评论输入框layout 
		private EditText et_comment_input;          	// 评论输入框
		private Button btn_comment_submit;
		/**
		 * Stays false until the views are looked up; isInputAndClose checks it so it never touches
		 * views that were never found.
		 */
		private boolean isInit = false; 			    
		/**
		 * Byte limit checked by isValidInput.
		 */
		private int limit=Integer.MAX_VALUE;
		@SuppressWarnings("deprecation")
		private void initCommentEditText() {
			layout_comment_input = findViewById(R.id.layout_comment_input);
			et_comment_input = (EditText) findViewById(R.id.et_comment_input);
			btn_comment_submit = (Button) findViewById(R.id.btn_comment_submit);
			et_comment_input.clearFocus();
			et_comment_input.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) { }
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
				@Override
                public void afterTextChanged(Editable s) {
					// Submit is enabled only when the trimmed text is not empty, so input made
					// only of spaces keeps it disabled.
					if(TextUtils.isEmpty(s.toString().trim())){
						btn_comment_submit.setEnabled(false);
					}else{
						btn_comment_submit.setEnabled(true);
					}
                }
			});
			layout_comment_input.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					hideInput();
				}
			});
		}
		//隐藏输入框
		private void hideInput(){
			// Hides the keyboard and the panel, and removes the submit listener so the post or
			// comment it was bound to can't be sent once the panel is closed.
			DialogUtils.hideEditTextInput(FriendsActivity.this);
			layout_comment_input.setVisibility(View.GONE);
			btn_comment_submit.setOnClickListener(null);
		}
		//隐藏输入框，false表示现在本来就是处于隐藏状态，不理会它
		public boolean isInputAndClose(){
			if(isInit&&layout_comment_input.getVisibility()==View.VISIBLE){
				hideInput();
				return true;
			}
			return false;
		}
		//输入评论
		public void inputComment(final Shares shares ) {
			// The views are looked up on first use only; later calls reuse them.
			if(!isInit){
				initCommentEditText();
				isInit = true;
			}
			layout_comment_input.setVisibility(View.VISIBLE);
			et_comment_input.setHint(getString(R.string.hint_comment));
			btn_comment_submit.setText(R.string.comment);
			et_comment_input.requestFocus();
			
			DialogUtils.showEditTextInput(FriendsActivity.this, et_comment_input);
			// Binds submit to this share; each call replaces the previous listener.
			commentEvent(shares);
		}
		//评论监听事件
		private void commentEvent(final Shares shares){
			btn_comment_submit.setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The text is trimmed before it is checked and sent, so leading and
							// trailing spaces are never posted.
							final String text = et_comment_input.getText().toString().trim();
							if(isValidInput(text)){
								ToastUtil.showProgressDialog(FriendsActivity.this);
								InterfaceFactory.commentShare(FriendsActivity.this, getLoginUser().getLoginId(), getLoginUser().getNickName(), shares.getId() + "",
										text, new OnRequestListener<ShareResult>() {
											@Override
											public void onResult(int state, String msg, ShareResult t) {
												ToastUtil.hideProgressDialog(FriendsActivity.this);
												
												if (state == 0 && t != null) {
													// The result string is parsed as a Comments object
													// and added to the adapter, then to the model. The
													// input is hidden and cleared only on success, so
													// the text survives a failure for a retry.
													Comments comment = JsonUtils.toObject(t.getResult(),Comments.class);
													// 先展示给用户看效果，再加入列表里面
												    mAdapterComment.addComment(comment);
													if(mCommentInfo!=null){
														mCommentInfo.addComments(comment);
													}
													hideInput();
													// 去掉上次缓存的评论输入
													et_comment_input.setText("");
												}else if(state==403||state==500){
													ToastUtil.showToast(getApplicationContext(), msg);
												}else{
													ToastUtil.showFailRetryToast(FriendsActivity.this);
												}
											}
										});
							}
						}
					});
		}
		//输入回复
		public void inputCommentRevert(final Shares shares ,final Comments comment ){
			if(!isInit){
				initCommentEditText();
				isInit = true;
			}
			layout_comment_input.setVisibility(View.VISIBLE);
			btn_comment_submit.setText(R.string.comment_revert);
			// 显示回复
			et_comment_input.setHint(String.format(getString(R.string.comment_revert_format), comment.getNickName()));
			et_comment_input.requestFocus();
			DialogUtils.showEditTextInput(FriendsActivity.this, et_comment_input);
			btn_comment_submit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					final String text = et_comment_input.getText().toString().trim();
					if(isValidInput(text)){
						ToastUtil.showProgressDialog(FriendsActivity.this);
						InterfaceFactory.commentRet(FriendsActivity.this, getLoginUser().getLoginId(), getLoginUser().getNickName(),
								shares.getId() + "", comment.getLoginId(), comment.getNickName(), text, new OnRequestListener<ShareResult>() {
									@Override
									public void onResult(int state, String msg, ShareResult t) {
										ToastUtil.hideProgressDialog(FriendsActivity.this);
										
										if (state == 0 && t != null) {
											// This local comment, parsed from the server reply,
											// hides the comment parameter being replied to, so the
											// lines after it add the new reply.
											Comments comment = JsonUtils.toObject(t.getResult(),Comments.class);
										    mAdapterComment.addComment(comment);
											if(mCommentInfo!=null){
												mCommentInfo.addComments(comment);
											}
											hideInput();
											// 去掉上次缓存的评论输入
											et_comment_input.setText("");
										} else if (state==403||state==500){
											ToastUtil.showToast(getApplicationContext(), msg);
										}else {
											ToastUtil.showFailRetryToast(FriendsActivity.this);
										}
									}
								});
					}
				}
			});
		}
		
		
		/**
		 * Empty input shows the share hint toast and is refused. Otherwise the text's byte count
		 * in the platform default charset is compared with limit, and the text is refused only
		 * when it is larger.
		 */
		private boolean isValidInput(String input) {
			boolean valid=false;
			if(TextUtils.isEmpty(input)){
				ToastUtil.showToastRes(context, R.string.share_hint);
				return false;
			}
			int len=input.getBytes().length;
			if(len>limit){
				ToastUtil.showToast(context, String.format(ResourceUtil.getString(
						context, R.string.tips_watch_detail_max_len), limit/3,limit));
				return false;
			}else{
				valid=true;
			}
			return valid;
		}
	}


	@Override
	public void onBackgroundPic(Bitmap bitmap) {
		// A null bitmap falls back to the default friends background drawable.
		if(bitmap!=null)
			mAdapterComment.setHeaderBg(bitmap);
		else 
			mAdapterComment.setHeaderBg(R.drawable.bg_runfriend_default);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes every activity result to the proxy so a picked background image can be handled.
		proxy.OnActivityResult(requestCode, resultCode, data);
	}
	
	
	//上次请求的ShareId，全部跑帖的时候的更新
	private int shareId=-1;
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The person card is checked first; the input panel is checked only when no card was
		// closed, so one back press closes at most one of them and is consumed.
		if(keyCode==KeyEvent.KEYCODE_BACK&&(personCardLayout.isShowAndClose()||inputCommentBuilder.isInputAndClose())){
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void btnRightClick() {
		// Opens the share dialog only in the everyone feed; in own-posts mode this button is also
		// hidden.
		if(isAllInvitation){
			showShareDialog();
		}
	}
}
