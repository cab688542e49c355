package cn.zalvelio.www.ezonrunning.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.zalvelio.www.ezonrunning.common.R;

/**
 * Covers a page while it loads: a spinner, and after a failed load a retry text that calls the
 * retry listener when tapped.
 */
public class LoadingView extends FrameLayout {

    public interface OnRetryClickListener {
        void onRetryClick(LoadingView loadingView);
    }

    private final ProgressBar progressBar;
    private final TextView tvRetry;
    private OnRetryClickListener retryClickListener;

    public LoadingView(Context context) {
        this(context, null);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        progressBar = new ProgressBar(context);
        addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        tvRetry = new TextView(context);
        tvRetry.setText(R.string.pull_footer_load_fail);
        tvRetry.setGravity(Gravity.CENTER);
        tvRetry.setVisibility(GONE);
        tvRetry.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                loadStart();
                if (retryClickListener != null) {
                    retryClickListener.onRetryClick(LoadingView.this);
                }
            }
        });
        addView(tvRetry, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void loadStart() {
        progressBar.setVisibility(VISIBLE);
        tvRetry.setVisibility(GONE);
    }

    /** Ends the loading state: a success hides the view, a failure shows the retry text. */
    public void loadEnd(boolean success) {
        progressBar.setVisibility(GONE);
        tvRetry.setVisibility(success ? GONE : VISIBLE);
        if (success) {
            setVisibility(GONE);
        }
    }

    public void setOnRetryClickListener(OnRetryClickListener listener) {
        this.retryClickListener = listener;
    }
}
