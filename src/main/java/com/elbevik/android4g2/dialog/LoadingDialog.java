package com.elbevik.android4g2.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.elbevik.android4g2.R;

/**
 * The shared "please wait" dialog: a spinner with a text. Every loadStatusShow asks for it and
 * every loadStatusHide gives one request back; it closes when no request is left.
 */
public class LoadingDialog extends BaseDialog {

    private TextView tvMsg;
    private String msg;
    private int showCount = 0;

    public LoadingDialog(Context context) {
        super(context);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    /** Shows the dialog with the text, or the default loading text when it is empty. */
    public void loadStatusShow(String text) {
        msg = TextUtils.isEmpty(text) ? context.getString(R.string.loading_msg) : text;
        if (tvMsg != null) {
            tvMsg.setText(msg);
        }
        showCount++;
        if (!isShowing()) {
            show();
        }
    }

    public void loadStatusShow(int textRes) {
        loadStatusShow(context.getString(textRes));
    }

    /** True when this was the last request and the dialog closed. */
    public boolean loadStatusHide() {
        if (showCount > 0) {
            showCount--;
        }
        if (showCount == 0) {
            if (isShowing()) {
                dismiss();
            }
            return true;
        }
        return false;
    }

    @Override
    protected View onInflateView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.dialog_loading, null);
    }

    @Override
    protected void onInitView(View view) {
        tvMsg = view.findViewById(R.id.tv_msg);
        tvMsg.setText(msg);
    }

    @Override
    public void onClick(View v) {
    }
}
