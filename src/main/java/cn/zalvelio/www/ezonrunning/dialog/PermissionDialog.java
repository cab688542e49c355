/*
 * Asks the user about a permission in a dialog with an optional image, title, message and a "no
 * ask" checkbox. The ok and cancel buttons each report the checkbox state to a
 * CheckChangeListener. Setters store their values in fields and push them to views only after
 * onInitView has looked the views up; onInitView then replays the stored values and calls
 * refreshViews. Bit-flag ints decide whether cancel, the dividers, the input box and the captcha
 * are visible, and how the buttons are coloured. dismiss hides any keyboard opened by enabled
 * fields and drops the pending 300 ms focus task before closing.
 */
package cn.zalvelio.www.ezonrunning.dialog;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zalvelio.www.ezonrunning.common.R;
import cn.zalvelio.www.ezonrunning.view.CaptchaView;

import com.yxy.lib.base.dialog.BaseDialog;
import com.yxy.lib.base.utils.InputMethodUtils;

/**
 * 权限申请弹窗
 */
public class PermissionDialog extends BaseDialog {

    private String title;
    private CharSequence message;
    private String okText;
    private String cancelText;

    private TextView titleView;
    private TextView messageView;
    private EditText inputView;
    private CaptchaView captchaView;
    private TextView okButton;
    private TextView cancelButton;
    private CheckBox noAskCheckBox;
    private View divider;
    private View dividerHor;
    private ImageView imageView;

    private CheckChangeListener listener;

    private int gravity = Gravity.CENTER;
    /**
     * Main-looper handler for the delayed focus task; recycleDialog clears all of its callbacks.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * 0 means no image; setImageRes hides the image view for this value.
     */
    private int imageRes = 0;
    private int inputType = InputType.TYPE_CLASS_NUMBER;

    /**
     * Holds at most one colour bit plus an optional STYLE_HIDE_CANCEL; with no colour bit the
     * buttons get the default blue-text look.
     */
    private int styleFlags = 0;// 默认为蓝色
    private int inputFlags = 0;
    private int captchaFlags = 0;
    private int captchaLength = 4;
    /**
     * Passed straight to CheckBox.setVisibility, so its default 0, which is View.VISIBLE, shows
     * the checkbox.
     */
    private int checkBoxVisibility;

    /**
     * When false the ok button leaves the dialog open; cancel always dismisses.
     */
    private boolean dismissOnClick = true;

    private static final int STYLE_RED = 2;
    private static final int STYLE_GREEN = 4;
    private static final int STYLE_BLUE = 16;
    private static final int STYLE_YELLOW = 8;
    private static final int STYLE_HIDE_CANCEL = 64;
    private static final int INPUT_ENABLE = 1;
    /**
     * Can share the value 1 with INPUT_ENABLE because each is tested against its own flag int.
     */
    private static final int CAPTCHA_ENABLE = 1;

    public PermissionDialog(Context context) {
        super(context);
    }

    // 设置勾选状态回调
    public void setCheckChangeListener(CheckChangeListener listener) {
        this.listener = listener;
    }

    // 顶部图片
    public void setImageRes(int imageRes) {
        this.imageRes = imageRes;
        if(imageView != null) {
            // Visibility follows the stored value, so 0 hides the image.
            imageView.setVisibility(this.imageRes == 0 ? View.GONE : View.VISIBLE);
            imageView.setImageResource(this.imageRes);
        }
    }

    // 设置文本对齐方式
    public void setGravity(int gravity) {
        this.gravity = gravity;
        if(messageView != null) {
            messageView.setGravity(this.gravity);
        }
    }

    // 设置标题
    public void setTitle(String title) {
        this.title = title;
        if(titleView != null) {
            titleView.setText(this.title);
            // A null or empty title hides the title row.
            titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        }
    }

    // 设置文本内容
    public void setMessage(CharSequence message) {
        this.message = message;
        if(messageView != null) {
            messageView.setText(this.message);
        }
    }

    // 输入类型
    public void setInputType(int inputType) {
        this.inputType = inputType;
        if(inputView != null) {
            inputView.setInputType(this.inputType);
        }
        if(captchaView != null) {
            // The captcha's inner edit text gets the same input type as the plain box, numeric by
            // default.
            captchaView.getInputEditText().setInputType(this.inputType);
        }
    }

    // 设置取消按钮文字
    public void setCancelText(String cancelText) {
        // Null or empty text is ignored, which keeps the layout text; onInitView relies on this
        // when no cancel text was set.
        if(TextUtils.isEmpty(cancelText)) {
            return;
        }
        this.cancelText = cancelText;
        if(this.cancelButton != null) {
            this.cancelButton.setText(this.cancelText);
        }
    }

    // 设置确认按钮文字
    public void setOkText(String okText) {
        if(TextUtils.isEmpty(okText)) {
            return;
        }
        this.okText = okText;
        if(this.okButton != null) {
            this.okButton.setText(okText);
        }
    }

    private boolean hasStyleFlag(int flag) {
        // A bit test that works because each flag is a single positive bit.
        return (styleFlags & flag) > 0;
    }

    private boolean hasInputFlag(int flag) {
        return (inputFlags & flag) > 0;
    }

    private boolean hasCaptchaFlag(int flag) {
        return (captchaFlags & flag) > 0;
    }
    /**
     * Recomputes visibility and colours from the flags; each block checks its view for null, so
     * calling it before inflation does nothing.
     */
    private void refreshViews() {
        // 根据条件显示、隐藏取消按钮和分割线
        if(cancelButton != null) {
            boolean hideCancel = hasStyleFlag(PermissionDialog.STYLE_HIDE_CANCEL);
            cancelButton.setVisibility(hideCancel ? View.GONE : View.VISIBLE);
            divider.setVisibility(hideCancel ? View.GONE : View.VISIBLE);
            dividerHor.setVisibility(hideCancel ? View.GONE : View.VISIBLE);
        }
        // 根据条件，设置输入框可见、不可见
        if(inputView != null) {
            boolean inputEnabled = hasInputFlag(PermissionDialog.INPUT_ENABLE);
            inputView.setVisibility(inputEnabled ? View.VISIBLE : View.GONE);
        }
        // 根据条件，设置验证码可见、不可见
        if (captchaView != null) {
            boolean captchaEnabled = hasCaptchaFlag(PermissionDialog.CAPTCHA_ENABLE);
            captchaView.setCaptchaLength(captchaLength);
            captchaView.setVisibility(captchaEnabled ? View.VISIBLE : View.GONE);
        }
        if(this.okButton != null) {
            // 按钮背景色，蓝色、红色、灰色
            if(!hasStyleFlag(STYLE_RED) && !hasStyleFlag(STYLE_YELLOW) && !hasStyleFlag(STYLE_GREEN) && !hasStyleFlag(STYLE_BLUE)) {
                this.okButton.setTextColor(getContext().getResources().getColor(R.color.blue_solid));
                this.okButton.setBackgroundResource(R.drawable.bg_dialog_btn_click);
                cancelButton.setBackgroundResource(R.drawable.bg_dialog_btn_click);
            } else {
                this.okButton.setTextColor(getContext().getResources().getColor(R.color.white));// 文字白色
                cancelButton.setTextColor(getContext().getResources().getColor(R.color.white));
                cancelButton.setBackgroundResource(R.drawable.bg_dialog_btn_submit_gray_click);
                // Hides both dividers even when cancel is shown, overriding the hide-cancel block
                // above, so the colour block must come after it.
                divider.setVisibility(View.GONE);
                dividerHor.setVisibility(View.GONE);
            }
            // Cleared on each refresh so only the red style leaves the title bold.
            titleView.getPaint().setFakeBoldText(false);
            // Tested in order red, yellow, green, blue; the first bit found picks the ok
            // background.
            if(hasStyleFlag(STYLE_RED)) {
                titleView.setTextColor(getContext().getResources().getColor(R.color.red_hr_click));// 标题红色
                titleView.getPaint().setFakeBoldText(true);
                this.okButton.setBackgroundResource(R.drawable.bg_dialog_btn_submit_red_click);
            } else if(hasStyleFlag(STYLE_YELLOW)) {
                this.okButton.setBackgroundResource(R.drawable.bg_dialog_btn_submit_yello_click);
            } else if(hasStyleFlag(STYLE_GREEN)) {
                this.okButton.setBackgroundResource(R.drawable.bg_dialog_btn_submit_green_click);
            } else if(hasStyleFlag(STYLE_BLUE)) {
                this.okButton.setBackgroundResource(R.drawable.bg_dialog_btn_submit_blue_click);
            }
        }
    }

    @Override
    protected View onInflateView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.dialog_permission, null);
    }

    @Override
    protected void onInitView(View view) {
        imageView = view.findViewById(R.id.iv_img);
        captchaView = view.findViewById(R.id.captchaView);

        titleView = view.findViewById(R.id.tv_title);
        messageView = view.findViewById(R.id.tv_text);
        inputView = view.findViewById(R.id.et_text);
        okButton = view.findViewById(R.id.tv_ok);
        cancelButton = view.findViewById(R.id.tv_cancel);
        noAskCheckBox = view.findViewById(R.id.cb_no_ask);
        divider = view.findViewById(R.id.divider_view);
        dividerHor = view.findViewById(R.id.divider_view_hor);

        // The checkbox only needs its visibility here, because its checked state is read at click
        // time.
        noAskCheckBox.setVisibility(checkBoxVisibility);

        // Replays values stored before inflation; from here on the setters also reach the views.
        setTitle(title);
        setMessage(message);
        setOkText(okText);
        setCancelText(cancelText);
        setImageRes(imageRes);
        setGravity(gravity);
        setInputType(inputType);

        // 更新输入框、验证码和按钮的显示状态及颜色
        refreshViews();
        // Runs 300 ms later so focus and keyboard come after the dialog is shown; if the captcha
        // is enabled, it takes focus last.
        handler.postDelayed(() -> {
            if(hasInputFlag(INPUT_ENABLE)) {
                inputView.requestFocus();
                InputMethodUtils.showEditTextInput(getContext(), inputView);
            }
            if(hasCaptchaFlag(CAPTCHA_ENABLE)) {
                captchaView.getInputEditText().requestFocus();
                InputMethodUtils.showEditTextInput(getContext(), captchaView.getInputEditText());
            }
        }, 300);

        setClickable(view, R.id.tv_cancel, R.id.tv_ok);
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.tv_cancel) {
            if(this.listener != null) {
                // Cancel reports the current checkbox state and then falls through to dismiss.
                this.listener.onEnabledChanged(noAskCheckBox.isChecked());
            }
        } else if(v.getId() == R.id.tv_ok) {
            if(this.listener != null) {
                // The ok callback gets the same checkbox state and runs before dismiss;
                // dismissOnClick false keeps the dialog open.
                this.listener.onVisibleChanged(noAskCheckBox.isChecked());
            }
            if(!this.dismissOnClick) {
                return;
            }
        }
        // Reached for cancel, for ok with dismissOnClick true, and for any other clicked view.
        dismiss();
    }

    // 关闭回收资源
    @Override
    protected void recycleDialog() {
        // Hides the keyboard only for enabled fields, then removes the pending focus task so a
        // dismiss within 300 ms never opens it.
        if(captchaView != null && hasCaptchaFlag(PermissionDialog.CAPTCHA_ENABLE)) {
            InputMethodUtils.hideEditTextInput(getContext(), captchaView.getInputEditText());
        }
        if(inputView != null && hasInputFlag(PermissionDialog.INPUT_ENABLE)) {
            InputMethodUtils.hideEditTextInput(getContext(), inputView);
        }
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void dismiss() {
        recycleDialog();
        super.dismiss();
    }
}
