package com.elbevik.android4g2.dialog;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.elbevik.android4g2.R;

/**
 * A dialog asking for one line of text. OK hands the trimmed text to the complete listener when it
 * is acceptable: not empty unless empty is allowed, within the length limits, accepted by the valid
 * listener, and changed from the text given unless submitting it unchanged is allowed.
 */
public class InputDialog extends BaseDialog {

    public interface OnInputCompleteListener {
        void onInputComplete(String text);
    }

    public interface OnInputCancelListener {
        void onCancel();
    }

    public interface OnValidListener {
        boolean onValid(String text);
    }

    private EditText etInput;
    private String title;
    private String hint;
    private String text = "";
    private int inputType = InputType.TYPE_CLASS_TEXT;
    private int minLength = 0;
    private int maxLength = 0;
    private boolean canInputNull = false;
    private boolean canNotChangeSubmit = false;
    private boolean showInputEnd = false;
    private OnInputCompleteListener completeListener;
    private OnInputCancelListener cancelListener;
    private OnValidListener validListener;

    public InputDialog(Context context) {
        super(context);
    }

    public void setInputDialogTitle(String title) {
        this.title = title;
    }

    public void setInputHint(String hint) {
        this.hint = hint;
    }

    public void setInputText(String text) {
        this.text = text == null ? "" : text;
    }

    public void setInputType(int inputType) {
        this.inputType = inputType;
    }

    /** Allowed length of the text: min to max characters (max 0 means no limit). */
    public void setInputLimit(int min, int max) {
        this.minLength = min;
        this.maxLength = max;
    }

    public void setisCanInputNull(boolean canInputNull) {
        this.canInputNull = canInputNull;
    }

    /** Whether OK hands on the text when it is the text the dialog was given. */
    public void setisCanNotChangeSubmit(boolean canNotChangeSubmit) {
        this.canNotChangeSubmit = canNotChangeSubmit;
    }

    /** Whether the cursor starts after the given text. */
    public void setisCanShowInputEnd(boolean showInputEnd) {
        this.showInputEnd = showInputEnd;
    }

    /** Whether a touch outside the dialog or Back closes it. */
    public void setCloseTouchable(boolean closeTouchable) {
        setCancelable(closeTouchable);
        setCanceledOnTouchOutside(closeTouchable);
    }

    public void setOnInputCompleteListener(OnInputCompleteListener l) {
        completeListener = l;
    }

    public void setOnInputCancelListener(OnInputCancelListener l) {
        cancelListener = l;
    }

    public void setOnValidLisetner(OnValidListener l) {
        validListener = l;
    }

    @Override
    protected View onInflateView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.dialog_input, null);
    }

    @Override
    protected void onInitView(View view) {
        TextView tvTitle = view.findViewById(R.id.tv_title);
        tvTitle.setText(title);
        tvTitle.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        etInput = view.findViewById(R.id.et_input);
        etInput.setInputType(inputType);
        etInput.setHint(hint);
        if (maxLength > 0) {
            etInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        }
        etInput.setText(text);
        etInput.setSelection(showInputEnd ? etInput.length() : 0);
        setClickable(view, R.id.btn_ok, R.id.btn_cancel);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_cancel) {
            if (cancelListener != null) {
                cancelListener.onCancel();
            }
            dismiss();
            return;
        }
        String input = etInput.getText().toString().trim();
        if (input.isEmpty()) {
            if (!canInputNull) {
                Toast.makeText(context, R.string.text_input_empty, Toast.LENGTH_SHORT).show();
                return;
            }
        } else if (input.length() < minLength || (maxLength > 0 && input.length() > maxLength)) {
            Toast.makeText(context, context.getString(R.string.input_length_limit, minLength, maxLength),
                    Toast.LENGTH_SHORT).show();
            return;
        }
        if (validListener != null && !validListener.onValid(input)) {
            return;
        }
        if ((canNotChangeSubmit || !input.equals(text)) && completeListener != null) {
            completeListener.onInputComplete(input);
        }
        dismiss();
    }
}
