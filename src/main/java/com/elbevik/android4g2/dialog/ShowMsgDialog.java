/*
 * Shows a message with an optional title, an OK button and an optional cancel button, and calls
 * OnEnsureListener.onEnsure only when OK is pressed. The title and message setters store their
 * text in fields and update the views only once the views exist. onInitView applies the stored
 * values when the views are found.
 */
package com.elbevik.android4g2.dialog;

import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elbevik.android4g2.R;
import com.elbevik.android4g2.util.ViewUtils;

public class ShowMsgDialog extends BaseDialog {
    private TextView tv_title, msg_tv;
    private String mText, mTitle;
    private OnEnsureListener mListener;
    /**
     * Styled message. When both this and mText are set, this one wins, because onInitView applies
     * it last.
     */
    private SpannableString ss;
    /**
     * Read only in onInitView, so setShowCancelBtn takes effect only if called before the views
     * are set up.
     */
    private boolean isShowCancel = true;
    private LinearLayout layout_title;

    public ShowMsgDialog(Context context) {
        super(context);
    }

    public void setCancelClick(boolean flag) {
        this.setCancelable(flag);
        this.setCanceledOnTouchOutside(flag);
    }

    @Override
    protected View onInflateView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.dialog_showmsg, null);
    }

    @Override
    protected void onInitView(View view) {
        tv_title = (TextView) view.findViewById(R.id.tv_title);
        msg_tv = (TextView) view.findViewById(R.id.msg_tv);
        layout_title = (LinearLayout) view.findViewById(R.id.layout_title);
        // The divider is hidden with the cancel button, so no stray separator remains beside OK.
        if (!isShowCancel) {
            view.findViewById(R.id.btn_cancel).setVisibility(View.GONE);
            view.findViewById(R.id.btn_divider).setVisibility(View.GONE);
        }
        setClickable(view, R.id.btn_ok);
        setClickable(view, R.id.btn_cancel);

        // An empty or null title hides the whole title bar, and setMsgDialogTitle shows it again.
        if (!TextUtils.isEmpty(mTitle)) {
            tv_title.setText(mTitle);
        } else {
            layout_title.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(mText)) {
            msg_tv.setText(mText);
        }

        if (ss != null) {
            msg_tv.setText(ss);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_ok:
                // onEnsure runs before dismiss. The cancel button dismisses without calling any
                // listener.
                if (mListener != null) {
                    mListener.onEnsure();
                }
                dismiss();
                break;
            case R.id.btn_cancel:
                dismiss();
                break;
        }
        ViewUtils.doLimitClick(v);
    }

    /**
     * 对话框标题设置
     *
     */
    public void setMsgDialogTitle(String string) {
        mTitle = string;
        if (tv_title != null) {
            tv_title.setText(string);
            layout_title.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 对话框取消按钮是否显示
     *
     */
    public void setShowCancelBtn(boolean isshow) {
        this.isShowCancel = isshow;
    }

    /**
     * 对话框中内容设置
     *
     */
    public void setMsgText(String string) {
        mText = string;
        if (msg_tv != null) {
            msg_tv.setText(string);
        }
    }

    /**
     * 对话框中内容设置
     *
     */
    public void setMsgSpannableString(SpannableString string) {
        ss = string;
        if (msg_tv != null) {
            msg_tv.setText(string);
        }
    }

    public void setOnEnsureListener(OnEnsureListener l) {
        mListener = l;
    }

    public interface OnEnsureListener {
        void onEnsure();
    }
}
