/*
 * Shows one user's paged feed of shares, whose login id arrives in the launching intent, and lets
 * the signed-in user praise, comment on, reply to and delete entries. A pull refresh runs
 * loadFirstPageData, which fetches page 0 and replaces both the list and mCommentInfo. Load-more
 * runs loadNextData, which fetches the page in pageIndex and appends it. Every successful edit is
 * applied to both the adapter and mCommentInfo so the two stay in step. InputCommentBuilder binds
 * the comment input bar on first use, and the back key closes the person card or that bar before
 * leaving the screen.
 */
package com.elbevik.android4g2.ui.group;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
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

import java.util.List;

/**
 * 个人动态--流水
 */
public class PersonZoneActivity extends ActivityBase {

    /**
     * Intent extra name shared by show(), which writes the target user's login id, and onCreate,
     * which reads it back.
     */
    private static final String KEY = "loginId";

    /**
     * Launches this screen for the given login id; the value is read into the loginId field and
     * sent with every page query.
     */
    public static void show(Context mContext, String loginId) {
        Intent intent = new Intent(mContext, PersonZoneActivity.class);
        intent.putExtra(KEY, loginId);
        mContext.startActivity(intent);
    }

    private String loginId;

    private PullRefreshAndLoadMoreListView mPullListView;

    private AdapterComment mAdapterComment;

    private InputCommentBuilder inputCommentBuilder;
    private PersonCardLayout personCardLayout;

    /**
     * Mirror of the loaded feed, edited alongside the adapter; it starts empty and is replaced by
     * the server object on each successful first-page load.
     */
    private CommentInfo mCommentInfo = new CommentInfo();

    /**
     * Index of the next page to request: 0 before any load, 1 after the first page succeeds, then
     * 2 after one more successful load-more.
     */
    private int pageIndex = 0;

    /**
     * Page size sent with each query; a page holding fewer shares than this is taken to mean no
     * more data remains.
     */
    private final int pageSize = 10;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friends);
        // Null if the intent carried no extra; it is passed to queryZone unchanged.
        loginId = getIntent().getStringExtra(KEY);
        this.personCardLayout = (PersonCardLayout) findViewById(R.id.layout_person_card);
        this.inputCommentBuilder = new InputCommentBuilder();
        mPullListView = (PullRefreshAndLoadMoreListView) findViewById(R.id.listview);
        // The adapter starts from the initial empty CommentInfo and the signed-in user's login id,
        // so the current user must be available before this screen opens.
        mAdapterComment = new AdapterComment(PersonZoneActivity.this, mCommentInfo, getLoginUser().getLoginId(), false);
        // Listeners are attached before the adapter is set on the list, so every row action
        // already has a handler.
        setAdapterCommentListener();
        mPullListView.setAdapter(mAdapterComment);
        addMoreListener();
        mPullListView.setSelector(android.R.color.transparent); // 设置全透明
        // 当关闭个人卡的时候， 所选的那个item的动态头像重新显示
        personCardLayout.setOnCloseAnimationLisentenr(new PersonCardLayout.OnCloseAnimationLisentenr() {
            @Override
            public void onClosed() {
                // The avatar of the row whose head was tapped is shown again when the card
                // finishes closing.
                mAdapterComment.showCurrItemSmartImageView();
            }
        });
        mPullListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Forwards each scroll-state change to the adapter; the null check guards calls
                // made before the adapter is assigned.
                if (mAdapterComment != null) {
                    mAdapterComment.notifyListViewScrollState(scrollState);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        // Starts a pull refresh when the screen opens, so the first page loads with no user
        // action; the refresh listener from addMoreListener is already set at this point.
        mPullListView.doPullRefreshing(200);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Routes pull-to-refresh to loadFirstPageData and the load-more footer to loadNextData;
     * pageIndex is the state the two share.
     */
    private void addMoreListener() {
        mPullListView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadFirstPageData();
            }
        });
        mPullListView.setOnLoadMoreListener(new PullRefreshAndLoadMoreListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadNextData();
            }
        });
    }

    /**
     * Id of the first share from the latest first-page load; it stays -1 until a load returns at
     * least one share.
     */
    private int shareId = -1;
    /**
     * 第一页数据
     */
    private void loadFirstPageData() {
        // Resets paging so a refresh always asks for page 0, whatever earlier loads reached.
        pageIndex = 0;
        InterfaceFactory.queryZone(PersonZoneActivity.this, loginId, pageIndex, pageSize, new OnRequestListener<CommentInfo>() {

            @Override
            public void onResult(int status, String msg, CommentInfo item) {
                // The refresh indicator is stopped before the status is checked, so it ends on
                // success and on failure alike.
                mPullListView.onRefreshComplete();
                if (status == 0) {
                    // The server object replaces the mirror, so edits made before the refresh are
                    // dropped along with the old pages.
                    mCommentInfo = item;

                    if (mCommentInfo != null) {
                        List<Shares> shares = mCommentInfo.getShares();
                        if (shares != null && shares.size() > 0) {
                            shareId = shares.get(0).getId();
                        }
                    }

                    // Moves to page 1 only after success; a failed refresh leaves pageIndex at 0.
                    pageIndex++;
                    // Clearing before displayComment keeps rows from the previous load from
                    // staying above the fresh first page.
                    mAdapterComment.clearData();
                    displayComment(mCommentInfo);
                } else {
                    ToastUtil.showFailRetryToast(PersonZoneActivity.this);
                }
            }
        });
    }

    /**
     * 加载下一页数据
     */
    public void loadNextData() {
        // Requests the page in pageIndex; after one successful refresh that is page 1.
        InterfaceFactory.queryZone(PersonZoneActivity.this, loginId, pageIndex, pageSize, new OnRequestListener<CommentInfo>() {

            @Override
            public void onResult(int status, String msg, CommentInfo item) {
                // Stops the load-more footer whether or not the request succeeded.
                mPullListView.onLoadMoreComplete();
                if (status == 0) {
                    if (item != null) {
                        // pageIndex moves on only when a page arrives, so a failed or empty result
                        // is retried with the same index.
                        pageIndex++;
                        mCommentInfo.addNewCommentInfo(item);
                        // Only the new page is handed to the adapter here, while the whole page is
                        // merged into the mirror on the line above.
                        mAdapterComment.setData(item);
                        // A short page ends paging: with pageSize 10, a page of 4 shares turns
                        // load-more off, while a full page of 10 leaves it on.
                        if (item.getShares().size() < pageSize) {
                            mPullListView.setHasMoreData(false, true); // 没有更多数据
                        }
                    } else {
                        mPullListView.setHasMoreData(false, true); // 没有更多数据
                    }
                } else {
                    ToastUtil.showFailRetryToast(PersonZoneActivity.this);
                    // On failure the footer shows the load-failed state in addition to the retry
                    // toast.
                    mPullListView.showLoadFail();
                }

            }
        });
    }

    /**
     * Decides after a first-page load whether load-more stays on: a null result, a null share list
     * or fewer than pageSize shares turn it off. With pageSize 10, 10 shares keep it on and 9 turn
     * it off.
     */
    private void checkHasMoreData(CommentInfo commentInfo) {
        if (commentInfo != null && commentInfo.getShares() != null && commentInfo.getShares().size() >= pageSize) {
            mPullListView.setHasMoreData(true, true);
        } else {
            mPullListView.setHasMoreData(false, true);
        }
    }

    /**
     * Pushes a first page into the adapter and then sets the load-more state from that same page.
     */
    private void displayComment(CommentInfo item) {
        mAdapterComment.setData(item);
        checkHasMoreData(item);
    }

    /**
     * Reads the login session from the application singleton; the user and login id used in every
     * request come from here.
     */
    private LoginEntity getLoginEntity() {
        return AppStudio.getInstance().getLoginEntity();
    }

    private UserEntity getLoginUser() {
        return getLoginEntity().getUser();
    }

    /**
     * 监听动态列表事件回调
     */
    private void setAdapterCommentListener() {

        // Handles row actions from the adapter. Each network action follows the same pattern: a
        // progress dialog, a request, and then on status 0 the change is applied to the adapter
        // and the mirror; on 403 or 500 the server message is shown, and on anything else a
        // generic failure toast.
        mAdapterComment.setOnCommentPraiseListener(new AdapterComment.OnCommentPraiseListener() {

            @Override
            public void onPraise(final Shares share, final Praise oldPraise, final boolean isPraise) {
                ToastUtil.showProgressDialog(PersonZoneActivity.this);
                String nickName = getLoginUser().getNickName();
                // TextUtils.isEmpty is true for null too, so a missing nickname is sent as an
                // empty string.
                if (TextUtils.isEmpty(nickName)) {
                    nickName = "";
                }

                // The same request handles both adding and removing a praise; isPraise picks the
                // direction and the share id is sent as a decimal string.
                InterfaceFactory.sharePraise(PersonZoneActivity.this, getLoginUser().getLoginId(), nickName, share.getId() + "", isPraise, new OnRequestListener<Boolean>() { //点赞不管是赞过还是取消赞，都是此方法

                            @Override
                            public void onResult(int status, String msg, Boolean item) {
                                ToastUtil.hideProgressDialog(PersonZoneActivity.this);
                                if (status == 0) {
                                    // The adapter and the mirror get the same arguments, including
                                    // the previous praise, so both apply the same change. The
                                    // nickname here is read again without the empty-string
                                    // fallback.
                                    mAdapterComment.pariseOpe(share.getId(), getLoginUser().getLoginId(), getLoginUser().getNickName(), oldPraise, isPraise);
                                    if (mCommentInfo != null) {
                                        mCommentInfo.pariseOpe(share.getId(), getLoginUser().getLoginId(), getLoginUser().getNickName(), oldPraise, isPraise);
                                    }
                                } else if (status == 403 || status == 500) {
                                    ToastUtil.showToast(getApplicationContext(), msg);
                                } else {
                                    ToastUtil.showFailRetryToast(PersonZoneActivity.this);
                                }
                            }
                        }
                );

            }

            @Override
            public void onComment(Shares share, int position) {//加评论
                // The list scrolls to the row being commented on before the input bar opens.
                mPullListView.setSelection(position);
                inputCommentBuilder.inputComment(share);
            }

            @Override
            public void onDelShare(final Shares share) {
                // Deletion runs only after the user confirms in the dialog built by showDelDialog.
                showDelDialog(new ShowMsgDialog.OnEnsureListener() {

                    @Override
                    public void onEnsure() {
                        ToastUtil.showProgressDialog(PersonZoneActivity.this);
                        InterfaceFactory.delShare(PersonZoneActivity.this, share.getId() + "", new OnRequestListener<Boolean>() { //删掉自己的分享

                            @Override
                            public void onResult(int status, String msg, Boolean item) {
                                ToastUtil.hideProgressDialog(PersonZoneActivity.this);
                                // Success needs both status 0 and a non-null result; a 0 status
                                // with a null body falls to the delete-failed toast.
                                if (status == 0 && item != null) {
                                    if (mCommentInfo != null) {
                                        mCommentInfo.removeShare(share);
                                    }
                                    mAdapterComment.delShare(share);
                                    // Load-more is left on while any row remains and turned off
                                    // once the adapter is empty.
                                    mPullListView.setHasMoreData(mAdapterComment.getCount() != 0, true);
                                    ToastUtil.showToastRes(PersonZoneActivity.this, R.string.del_success);
                                } else if (status == 403 || status == 500) {
                                    ToastUtil.showToast(getApplicationContext(), msg);
                                } else {
                                    ToastUtil.showToastRes(PersonZoneActivity.this, R.string.del_fail);
                                }

                            }
                        });

                    }
                });
            }

            @Override
            public void onCommentRevert(Shares share, Comments comment, int position) {//先回复
                // Replying to a comment scrolls to its row and opens the input bar in reply mode
                // for that comment.
                mPullListView.setSelection(position);
                inputCommentBuilder.inputCommentRevert(share, comment);
            }

            @Override
            public void delComment(final Comments comment, final Shares share) {
                // Unlike share deletion, this confirm dialog sets its own title and message.
                ShowMsgDialog dialog = new ShowMsgDialog(PersonZoneActivity.this);
                dialog.setMsgDialogTitle(ResourceUtil.getString(PersonZoneActivity.this, R.string.del_comment_title));
                dialog.setMsgText(ResourceUtil.getString(PersonZoneActivity.this, R.string.del_comment_msg));
                dialog.setOnEnsureListener(new ShowMsgDialog.OnEnsureListener() {//del comment

                    @Override
                    public void onEnsure() {
                        ToastUtil.showProgressDialog(PersonZoneActivity.this);
                        // The comment id and its share id both go to the server; the share id is
                        // sent as a decimal string.
                        InterfaceFactory.delComment(PersonZoneActivity.this, comment.getId(), share.getId() + "", new OnRequestListener<ShareResult>() {

                                    @Override
                                    public void onResult(int status, String msg, ShareResult item) {
                                        ToastUtil.hideProgressDialog(PersonZoneActivity.this);
                                        if (status == 0 && item != null) {
                                            // The comment is removed from the adapter and the
                                            // mirror only after the server confirms with a
                                            // non-null result.
                                            mAdapterComment.delComment(comment);
                                            if (mCommentInfo != null) {
                                                mCommentInfo.removeComments(comment);
                                            }
                                        } else if (status == 403 || status == 500) {
                                            ToastUtil.showToast(getApplicationContext(), msg);
                                        } else {
                                            ToastUtil.showFailRetryToast(PersonZoneActivity.this);
                                        }
                                    }
                                }
                        );
                    }
                });
                dialog.show();
            }

            @Override
            public void onClickHead(String targetUserLoginId, String targetUserNickName, Rect globalRect) {//点头像
                // Opens the person card for the tapped user; closing it triggers onClosed in
                // onCreate, which shows the row avatar again.
                personCardLayout.showUserInfo(targetUserLoginId, targetUserNickName);
            }
        });
    }

    /**
     * Shows a confirm dialog with the delete-share message; the listener runs only when the user
     * confirms.
     */
    private void showDelDialog(ShowMsgDialog.OnEnsureListener listener) {
        ShowMsgDialog dialog = new ShowMsgDialog(PersonZoneActivity.this);
        dialog.setMsgText(ResourceUtil.getString(PersonZoneActivity.this, R.string.ensure_del_share));
        dialog.setOnEnsureListener(listener);
        dialog.show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back first closes an open person card, or failing that an open input bar, and is
            // consumed; the second check runs only when the first returned false, so a single
            // press closes only one of them.
            if (personCardLayout.isShowAndClose() || inputCommentBuilder.isInputAndClose()) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void btnRightClick() {

    }

    /**
     * Manages the comment input bar. Views are found once on first use, each open replaces the
     * submit listener with one tied to the current share or comment, and hideInput clears it so a
     * hidden bar can't submit a stale target.
     */
    private class InputCommentBuilder {
        private View layout_comment_input;
        private EditText et_comment_input;
        private Button btn_comment_submit;
        /**
         * Guards against using the views before initCommentEditText has found them.
         */
        private boolean isInit = false;
        /**
         * Byte ceiling checked in isValidInput; at Integer.MAX_VALUE no String's byte count can
         * exceed it, so only empty text is rejected.
         */
        private int limit = Integer.MAX_VALUE;

        private void initCommentEditText() {
            layout_comment_input = findViewById(R.id.layout_comment_input);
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
                    // Submit is enabled only when the trimmed text is non-empty; whitespace alone
                    // keeps it disabled.
                    if (TextUtils.isEmpty(s.toString().trim())) {
                        btn_comment_submit.setEnabled(false);
                    } else {
                        btn_comment_submit.setEnabled(true);
                    }
                }
            });

            // A tap on the bar's outer layout closes the input.
            layout_comment_input.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideInput();
                }
            });
        }

        /**
         * Hides the soft keyboard and the bar, then drops the submit listener so no earlier target
         * stays bound.
         */
        private void hideInput() {
            DialogUtils.hideEditTextInput(PersonZoneActivity.this);
            layout_comment_input.setVisibility(View.GONE);
            btn_comment_submit.setOnClickListener(null);
        }

        public boolean isInputAndClose() {
            boolean closed = false;
            // Checks isInit first, because before the first open the views are still null.
            if (isInit && layout_comment_input.getVisibility() == View.VISIBLE) {
                hideInput();
                closed = true;
            }
            return closed;
        }

        /**
         * Opens the bar in comment mode for a share, setting the views up on first use, then
         * focusing the field and showing the keyboard before binding submit.
         */
        public void inputComment(Shares share) {
            if (!isInit) {
                initCommentEditText();
                isInit = true;
            }
            layout_comment_input.setVisibility(View.VISIBLE);
            et_comment_input.setHint(getString(R.string.hint_comment));
            btn_comment_submit.setText(R.string.comment);
            et_comment_input.requestFocus();
            DialogUtils.showEditTextInput(PersonZoneActivity.this, et_comment_input);
            commentEvent(share);
        }

        private void commentEvent(final Shares share) {
            btn_comment_submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String text = et_comment_input.getText().toString().trim();
                    // isValidInput returns true when the text is non-empty and within limit, so
                    // the request is sent only in that case.
                    if (isValidInput(text)) {
                        ToastUtil.showProgressDialog(PersonZoneActivity.this);

                        InterfaceFactory.commentShare(PersonZoneActivity.this, getLoginUser().getLoginId(), getLoginUser().getNickName(), share.getId() + "", text, new OnRequestListener<ShareResult>() { //评论

                                    @Override
                                    public void onResult(int status, String msg, ShareResult item) {
                                        ToastUtil.hideProgressDialog(PersonZoneActivity.this);
                                        if (status == 0 && item != null) {
                                            // The result payload is parsed as JSON into a Comments
                                            // object, which is added to the adapter and the
                                            // mirror.
                                            Comments comment = JsonUtils.toObject(item.getResult(), Comments.class);

                                            mAdapterComment.addComment(comment);
                                            if (mCommentInfo != null) {
                                                mCommentInfo.addComments(comment);
                                            }

                                            // Clearing the text after hiding the bar sets off
                                            // afterTextChanged, which disables submit for the next
                                            // open.
                                            hideInput();
                                            et_comment_input.setText("");
                                        } else if (status == 403 || status == 500) {
                                            ToastUtil.showToast(getApplicationContext(), msg);
                                        } else {
                                            ToastUtil.showFailRetryToast(PersonZoneActivity.this);
                                        }
                                    }
                                }
                        );
                    }
                }
            });
        }

        /**
         * Opens the bar in reply mode; the hint is built from the replied-to comment's nickname,
         * and the request also carries that comment author's login id and nickname.
         */
        public void inputCommentRevert(final Shares share, final Comments comment) {
            if (!isInit) {
                initCommentEditText();
                isInit = true;
            }
            layout_comment_input.setVisibility(View.VISIBLE);
            btn_comment_submit.setText(R.string.comment_revert);
            et_comment_input.setHint(String.format(getString(R.string.comment_revert_format), comment.getNickName()));
            et_comment_input.requestFocus();
            DialogUtils.showEditTextInput(PersonZoneActivity.this, et_comment_input);

            btn_comment_submit.setOnClickListener(new View.OnClickListener() {//comment revert

                @Override
                public void onClick(View v) {
                    String text = et_comment_input.getText().toString().trim();
                    if (isValidInput(text)) {
                        ToastUtil.showProgressDialog(PersonZoneActivity.this);

                        InterfaceFactory.commentRet(PersonZoneActivity.this, getLoginUser().getLoginId(), getLoginUser().getNickName(), share.getId() + "", comment.getLoginId(), comment.getNickName(), text, new OnRequestListener<ShareResult>() { //评论中的评论 commentRet

                                    @Override
                                    public void onResult(int status, String msg, ShareResult item) {
                                        ToastUtil.hideProgressDialog(PersonZoneActivity.this);
                                        if (status == 0 && item != null) {
                                            // This local comment, parsed from the result, hides
                                            // the replied-to comment parameter inside this
                                            // callback; the new reply is what goes to the adapter
                                            // and the mirror.
                                            Comments comment = JsonUtils.toObject(item.getResult(), Comments.class);
                                            mAdapterComment.addComment(comment);
                                            if (mCommentInfo != null) {
                                                mCommentInfo.addComments(comment);
                                            }

                                            hideInput();
                                            et_comment_input.setText("");
                                        } else if (status == 403 || status == 500) {
                                            ToastUtil.showToast(getApplicationContext(), msg);
                                        } else {
                                            ToastUtil.showFailRetryToast(PersonZoneActivity.this);
                                        }
                                    }
                                }
                        );
                    }
                }
            });

        }


        /**
         * Returns true only for non-empty text within limit; empty text shows the share hint, and
         * text too long shows a message built from limit / 3 and limit.
         */
        private boolean isValidInput(String text) {
            boolean valid = false;
            if (TextUtils.isEmpty(text)) {
                ToastUtil.showToastRes(context, R.string.share_hint);
            } else {
                // Length is counted in bytes of the platform default charset, not in characters.
                int length = text.getBytes().length;
                if (length > limit) {
                    ToastUtil.showToast(context,
                            String.format(ResourceUtil.getString(context, R.string.tips_watch_detail_max_len),
                                    limit / 3, limit));
                } else {
                    valid = true;
                }
            }
            return valid;
        }

    }
}
