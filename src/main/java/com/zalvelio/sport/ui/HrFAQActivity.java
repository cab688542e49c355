/*
 * Lets the user ask a question about a comment passed in the intent extra "comment". The screen
 * shows the comment's text, focuses the question field and opens the keyboard after each resume,
 * and sends the trimmed input along with the comment's movement id. On success the response is
 * added to CommentCache, the keyboard is hidden and the screen closes; on failure a toast is shown
 * and the screen stays open.
 */
package com.zalvelio.sport.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.zalvelio.www.database.entity.CommentEntity;
import cn.zalvelio.www.http.CommentCache;
import cn.zalvelio.www.http.HttpApi;

import com.zalvelio.protocbuf.entity.Comment;
import com.zalvelio.sport.R;
import com.yxy.lib.base.ui.base.BaseActivity;
import com.yxy.lib.base.utils.EZLog;
import com.yxy.lib.base.utils.InputMethodUtils;

import com.yxy.lib.base.widget.LoadingDialogHelper;

public class HrFAQActivity extends BaseActivity {

    @BindView(com.crrepa.ble.R.id.scrollView)
    ScrollView scrollView;
    @BindView(R.id.tv_chat_comment)
    TextView tvChatComment;
    @BindView(R.id.ll_comment)
    LinearLayout llComment;
    @BindView(R.id.et_question)
    EditText etQuestion;
    @BindView(com.elbevik.android4g2.R.id.tv_submit)
    TextView tvSubmit;
    /**
     * Read from the intent in initView with no null check, so the screen needs the "comment" extra
     * both to display text and to submit.
     */
    private CommentEntity comment;

    @Override
    protected int activityResId() {
        return R.layout.fragment_hr_faq;
    }

    @Override
    public void onLeftClick() {
        // Hides the keyboard before finishing so it doesn't stay open over the previous screen.
        InputMethodUtils.hideEditTextInput(this, etQuestion);
        finish();
    }

    @Override
    public void onRightClick() {

    }

    @Override
    public void onTitileClick() {

    }

    @Override
    protected void setupPage(Bundle savedInstanceState) {
        getTitleTopBar().setBackgroundResource(R.color.bg_white);
        getTitleTopBar().setLeftImage(0);
        getTitleTopBar().setTitle(getString(R.string.msg_hr_title));
        getTitleTopBar().getTitleTextView().setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.title_text_size));
        getTitleTopBar().getTitleTextView().setTextColor(getResources().getColor(R.color.title_color));
        getTitleTopBar().getLeftTextView().setTextColor(getResources().getColor(R.color.title_color));
        getTitleTopBar().getRightTextView().setTextColor(getResources().getColorStateList(getColorResIdFromAttr(R.attr.title_color_selector)));
        getTitleTopBar().setOnTopBarClickCallback(this);
    }
    @Override
    protected void initView(Bundle savedInstanceState) {
        comment = getIntent().getParcelableExtra("comment");
        // Appending "" makes a null comment text display as the string "null" instead of failing.
        tvChatComment.setText(comment.getComment() + "");

    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs after a delay on every resume, so the keyboard comes back after the user returns to
        // this screen.
        postRunnableDelayed(this::showInputMethod, 500);
    }

    private void showInputMethod() {
        etQuestion.requestFocus();
        // Fires any click listener on the field before asking for the soft keyboard.
        etQuestion.callOnClick();
        InputMethodUtils.showEditTextInput(this, etQuestion);
    }

    @Override
    protected int topBarId() {
        return cn.zalvelio.www.http.R.id.title_bar;
    }

    @OnClick(com.elbevik.android4g2.R.id.tv_submit)
    public void onClick(View view) {
        // Trimming makes whitespace-only input count as empty, e.g. "   " gives a toast and sends
        // no request.
        String input = etQuestion.getText().toString().trim();
        if (TextUtils.isEmpty(input)) {
            LoadingDialogHelper.showToast(getString(R.string.text_input_empty));
        } else {
            submitQuestion(comment.getMovementId(), input);
        }
    }

    /**
     * The loading dialog shown here is dismissed in onQuestionResult whatever code comes back.
     */
    private void submitQuestion(long movementId, String content) {
        showLoading();
        Comment.UserQuestionRequest req = Comment.UserQuestionRequest.newBuilder()
                .setMovementId(movementId)
                .setContent(content)
                .build();
        HttpApi.submitUserQuestion(this, req, (code, reason, rsp) -> {
            onQuestionResult(code, reason, rsp);
        });
    }

    private void onQuestionResult(int code, String reason, Comment.UserQuestionResponse rsp) {
        hideLoading();
        if (code == 0) {
            LoadingDialogHelper.showToast(getString(R.string.text_faq_submit));
            EZLog.d("userQuestion..................... >>> " + rsp);
            CommentCache.getInstance().addQuestion(rsp);
            InputMethodUtils.hideEditTextInput(this, etQuestion);
            finish();
        } else {
            LoadingDialogHelper.showToast(getString(R.string.text_faq_submit_fail));
        }
    }

    @Override
    public void onDestroy() {
        // Hides the keyboard again for exits that don't go through onLeftClick or a successful
        // submit, such as system back.
        InputMethodUtils.hideEditTextInput(this, etQuestion);
        super.onDestroy();
    }


}
