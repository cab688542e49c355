package com.elbevik.android4g2.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.elbevik.android4g2.R;
import com.elbevik.android4g2.bitmap.view.NumberProgressBar;

/**
 * Progress of a long job on the watch (firmware update, watch-face upload): a status text, a
 * detail line and a percentage bar. It can't be closed while the job runs; success() or fail()
 * ends the job and shows the button that closes it.
 */
public class ProgressDialog extends BaseDialog {

    private TextView tvText;
    private TextView tvDetail;
    private NumberProgressBar progressBar;
    private TextView btnOk;
    private String text;
    private String detail;
    private int progress;
    private boolean finished;

    public ProgressDialog(Context context) {
        super(context);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    public void setText(String text) {
        this.text = text;
        if (tvText != null) {
            tvText.setText(text);
        }
    }

    public void setDetail(String detail) {
        this.detail = detail;
        if (tvDetail != null) {
            tvDetail.setText(detail);
            tvDetail.setVisibility(TextUtils.isEmpty(detail) ? View.GONE : View.VISIBLE);
        }
    }

    public void setProgress(int progress) {
        this.progress = progress;
        if (progressBar != null) {
            progressBar.setProgress(progress);
        }
    }

    public void success() {
        setProgress(100);
        finish();
    }

    public void fail() {
        finish();
    }

    private void finish() {
        finished = true;
        setCancelable(true);
        if (btnOk != null) {
            btnOk.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected View onInflateView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.dialog_progress, null);
    }

    @Override
    protected void onInitView(View view) {
        tvText = view.findViewById(R.id.tv_text);
        tvDetail = view.findViewById(R.id.tv_detail);
        progressBar = view.findViewById(R.id.progressBar);
        btnOk = view.findViewById(R.id.btn_ok);
        setText(text);
        setDetail(detail);
        progressBar.setMax(100);
        setProgress(progress);
        btnOk.setVisibility(finished ? View.VISIBLE : View.GONE);
        setClickable(view, R.id.btn_ok);
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }
}
