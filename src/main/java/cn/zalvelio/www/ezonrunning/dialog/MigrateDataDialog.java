/*
 * A progress dialog for a data migration that starts non-cancellable and becomes closable only on
 * error or completion. Public setters store a value in a field and post a numbered message to a
 * main-looper handler. They may therefore be called from any thread, while every view update runs
 * on the main thread. Messages 1 to 5 show an error, update the bar, show the fail text, show
 * completion and set the title. onInitView replays the fail text and progress, because messages
 * handled before inflation find null views.
 */
package cn.zalvelio.www.ezonrunning.dialog;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.zalvelio.www.ezonrunning.R;
import cn.zalvelio.www.ezonrunning.view.NumberProgressBar;

import com.yxy.lib.base.dialog.BaseDialog;

public class MigrateDataDialog extends BaseDialog {

    private TextView titleView;
    private TextView messageView;
    private Button completeButton;
    private NumberProgressBar progressBar;
    private View completeParent;

    private String failMessage;
    private String title;
    private int progress;

    private Handler handler;

    public MigrateDataDialog(Context context) {
        super(context);
        // The user cannot close it until showError or showComplete turns cancelling back on.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        Object error = msg.obj;
                        // A null error object becomes an empty string, which showError replaces
                        // with the default fail text.
                        String message = error != null ? error.toString() : "";
                        showError(message);
                        break;
                    case 2:
                        updateProgress();
                        break;
                    case 3:
                        showFailMessage();
                        break;
                    case 4:
                        showComplete();
                        break;
                    case 5:
                        if (titleView != null) {
                            titleView.setText(title);
                        }
                        break;
                }
            }
        };
    }

    private void showError(String message) {
        if(messageView != null) {
            if(TextUtils.isEmpty(message)) {
                messageView.setText(R.string.text_download_data_fail);
            } else {
                messageView.setText(message);
            }
        }

        // Reveals the complete button row so the user has a way to close the dialog.
        if(completeParent != null) {
            completeParent.setVisibility(View.VISIBLE);
        }

        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }

    private void showComplete() {
        // Reads progress when the message is handled, not when it was posted; any value other than
        // exactly 100 leaves the dialog unchanged.
        if(progress != 100) {
            return;
        }
        if(titleView != null) {
            titleView.setText(R.string.text_download_data);
        }
        if(messageView != null) {
            messageView.setText(R.string.text_download_data_done);
        }
        if(completeParent != null) {
            completeParent.setVisibility(View.VISIBLE);
        }
        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }

    private void updateProgress() {
        if(progressBar != null) {
            progressBar.setProgress(progress);
        }
    }

    private void showFailMessage() {
        if(messageView != null) {
            if(TextUtils.isEmpty(failMessage)) {
                // Null or empty fail text leaves the current message in place.
                return;
            }
            messageView.setText(failMessage);
        }
    }

    public void setTitle(String title) {
        this.title = title;
        handler.sendEmptyMessage(5);
    }

    public void setProgress(int progress) {
        this.progress = progress;
        handler.sendEmptyMessage(2);
    }

    public void setFailMessage(String message) {
        this.failMessage= message;
        handler.sendEmptyMessage(3);
    }

    public void setComplete() {
        // Sets 100 before posting because showComplete ignores every other value.
        this.progress = 100;
        handler.sendEmptyMessage(4);
    }

    public void postError(String message) {
        // The text travels in msg.obj rather than a field, so each posted error carries its own
        // text.
        handler.obtainMessage(1, message).sendToTarget();
    }

    @Override
    protected View onInflateView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.dialog_migrate, null);
    }

    @Override
    protected void onInitView(View view) {
        progressBar = view.findViewById(R.id.progressBar);
        titleView = view.findViewById(cn.zalvelio.www.http.R.id.tv_title);
        messageView = view.findViewById(R.id.tv_msg);
        completeButton = view.findViewById(R.id.btn_complete);
        completeParent = view.findViewById(com.elbevik.android4g2.R.id.parent_complete);
        // INVISIBLE rather than GONE keeps the row's space, so the layout does not jump when it
        // appears.
        completeParent.setVisibility(View.INVISIBLE);

        setClickable(view, R.id.btn_complete);
        // Progress uses a 0 to 100 scale, matching the 100 that showComplete checks for.
        progressBar.setMax(100);
        showFailMessage();
        updateProgress();
    }

    @Override
    public void onClick(View v) {
        // Compares view references; taps on any other clickable view do nothing.
        if(v == completeButton) {
            dismiss();
        }
    }
}
