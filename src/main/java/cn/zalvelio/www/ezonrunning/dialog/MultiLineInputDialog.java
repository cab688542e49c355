/*
 * A dialog that asks for one text entry under a title and hint, and reports the result through
 * InputListener. Setters keep their values in fields and apply them to the views once onInitView
 * has found them, and onInitView replays the stored values. The back key and outside taps are
 * disabled, so only the two buttons close it.
 */
package cn.zalvelio.www.ezonrunning.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.zalvelio.www.ezonrunning.common.R;

import com.yxy.lib.base.dialog.BaseDialog;

public class MultiLineInputDialog extends BaseDialog {

    private String hint;
    private String title;
    private String inputText;

    private TextView titleView;
    private EditText inputView;
    private InputListener listener;

    public MultiLineInputDialog(Context context) {
        super(context);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    public void setTitle(String title) {
        this.title = title;
        if(titleView != null) {
            titleView.setText(title);
        }
    }

    public void setHint(String hint) {
        this.hint = hint;
        if(inputView != null) {
            inputView.setHint(hint);
        }
    }

    public void setInputText(String url) {
        this.inputText = url;
        if(inputView != null) {
            inputView.setText(inputText);
            // Moves the cursor after the inserted text so further typing appends to it.
            inputView.setSelection(inputView.getText().length());
        }
    }

    public void setListener(InputListener listener) {
        this.listener = listener;
    }

    public interface InputListener {
        void onInput(String url);
        void onCancel();
    }
    @Override
    protected View onInflateView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.dialog_input_url, null);
    }

    @Override
    protected void onInitView(View view) {
        titleView = view.findViewById(R.id.tv_title);
        inputView = view.findViewById(R.id.et_input);

        // The title is set directly here, while setHint and setInputText reapply their own stored
        // values.
        titleView.setText(title);
        setHint(hint);
        setInputText(inputText);
        setClickable(view, R.id.tv_cancel, R.id.tv_ok);
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.tv_cancel) {
            // onCancel is called after the dialog has already been dismissed.
            dismiss();
            if(listener != null) {
                listener.onCancel();
            }
        } else if(v.getId() == R.id.tv_ok) {
            // The dialog closes before the input is checked; an empty input returns without
            // calling onInput.
            dismiss();
            String inputText = inputView.getText().toString();
            if(TextUtils.isEmpty(inputText)) {
                inputView.requestFocus();
                return;
            }
            if(listener != null) {
                listener.onInput(inputText);
            }
        }
    }
}
