/*
 * Confirm dialog with three radio choices. The ok button passes the chosen index, 0 to 2, to
 * ConfirmListener.onEnter, and the cancel button calls onCancel. Title and button texts set before
 * inflation are stored and applied in onInitView, and the first option starts checked.
 */
package cn.zalvelio.www.ezonrunning.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.elbevik.android4g2.R;
import com.yxy.lib.base.dialog.BaseDialog;

public class TrainingConfimDialog extends BaseDialog {


    private TextView titleView;
    private String title;
    private CharSequence message;
    private TextView okView;
    private String okText;
    private TextView cancelView;
    private String cancelText;
    private View dividerView;
    private View dividerHorView;

    private ConfirmListener callback;

    private RadioGroup radioGroup;
    /**
     * Stays -1 until a radio is checked; onInitView checks the first one, so 0 is the default.
     */
    private int selectedIndex = -1;
    private RadioButton firstRadio;
    private RadioButton secondRadio;
    private RadioButton thirdRadio;

    public TrainingConfimDialog(Context context) {
        super(context);
    }

    /**
     * Empty or null text is ignored, so the label set earlier or the layout's own label stays.
     */
    public void setCancelText(String cancelText) {
        if (TextUtils.isEmpty(cancelText))
            return;
        this.cancelText = cancelText;
        if (cancelView != null)
            cancelView.setText(cancelText);
    }

    public void setMessage(CharSequence message) {
        this.message = message;
    }

    /**
     * Empty or null text is ignored; otherwise it is stored and shown at once if the view exists.
     */
    public void setOkText(String okText) {
        if (TextUtils.isEmpty(okText))
            return;
        this.okText = okText;
        if (okView != null)
            okView.setText(okText);
    }

    public void setCallback(ConfirmListener callback) {
        this.callback = callback;
    }

    /**
     * Stored for onInitView in case the view doesn't exist yet.
     */
    public void setTitle(String title) {
        this.title = title;
        if (titleView != null)
            titleView.setText(title);
    }

    /**
     * Dismisses before notifying; only the cancel and ok ids reach the listener.
     */
    @Override
    public void onClick(View v) {
        dismiss();
        int id = v.getId();
        if (id == R.id.tv_cancel) {
            if (callback != null)
                callback.onCancel();
        } else if (id == cn.zalvelio.www.ezonrunning.R.id.tv_ok) {
            if (callback != null)
                callback.onEnter(selectedIndex);
        }
    }


    @Override
    protected View onInflateView(LayoutInflater inflater) {
        return inflater.inflate(cn.zalvelio.www.ezonrunning.R.layout.dialog_training_confirm, null);
    }

    @Override
    protected void onInitView(View view) {
        titleView = view.findViewById(cn.zalvelio.www.http.R.id.tv_title);
        okView = view.findViewById(cn.zalvelio.www.ezonrunning.R.id.tv_ok);
        cancelView = view.findViewById(R.id.tv_cancel);
        dividerView = view.findViewById(cn.zalvelio.www.ezonrunning.R.id.divider_view);
        dividerHorView = view.findViewById(cn.zalvelio.www.ezonrunning.R.id.divider_view_hor);

        radioGroup = view.findViewById(cn.zalvelio.www.ezonrunning.R.id.rg);
        firstRadio = view.findViewById(cn.zalvelio.www.ezonrunning.R.id.rb_first);
        secondRadio = view.findViewById(cn.zalvelio.www.ezonrunning.R.id.rb_second);
        thirdRadio = view.findViewById(cn.zalvelio.www.ezonrunning.R.id.rb_third);


        // Applies values given before inflation to the newly found views.
        setTitle(title);
        setMessage(message);
        setOkText(okText);
        setCancelText(cancelText);
        setClickable(view, R.id.tv_cancel, cn.zalvelio.www.ezonrunning.R.id.tv_ok);
        // Maps each radio id to its option index 0, 1 or 2.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == cn.zalvelio.www.ezonrunning.R.id.rb_first) {
                    selectedIndex = 0;
                } else if (checkedId == cn.zalvelio.www.ezonrunning.R.id.rb_second) {
                    selectedIndex = 1;
                } else if (checkedId == cn.zalvelio.www.ezonrunning.R.id.rb_third) {
                    selectedIndex = 2;
                }
            }
        });
        // Fires the change listener, so selectedIndex becomes 0.
        firstRadio.setChecked(true);
    }

    /**
     * onEnter receives 0, 1 or 2 for the first, second or third option.
     */
    public interface ConfirmListener {
        void onEnter(int selectedIndex);

        void onCancel();
    }

    @Override
    protected void setHPadingContent(int paddingDp) {
        // Ignores the argument and always uses the 48dp dimension.
        super.setHPadingContent(cn.zalvelio.www.ezonrunning.R.dimen.dp48);
    }
}
