/*
 * A configurable confirm dialog with an optional top image, title, message, single-line input box
 * or captcha field, and ok and cancel buttons whose colours follow a style. Each public setter
 * stores its value in a field and, once onInitView has looked up the views, also pushes it to the
 * view at once. onInitView then replays every stored value, so setters work whether called before
 * or after inflation. Visibility and colours come from three bit-flag ints that refreshButtons
 * reads. Clicks go to the EnterCancelListener before dismiss, which first hides the keyboard and
 * drops the pending focus task.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zalvelio.www.ezonrunning.common.R;
import cn.zalvelio.www.ezonrunning.view.CaptchaView;

import com.yxy.lib.base.dialog.BaseDialog;
import com.yxy.lib.base.utils.InputMethodUtils;

public class MessageDialog extends BaseDialog {

    private String title;
    private CharSequence message;
    private String confirmText;
    private String cancelText;
    private String inputText;

    private TextView titleView;
    private TextView messageView;
    private EditText inputView;
    private CaptchaView captchaView;
    private TextView okButton;
    private TextView cancelButton;
    private View divider;
    private View dividerHor;
    private ImageView imageView;

    private EnterCancelListener listener;

    /**
     * Applied to the message text only, never to the title.
     */
    private int gravity = Gravity.CENTER;
    /**
     * Main-looper handler used only for the delayed focus task, so recycleDialog can cancel it by
     * clearing all of its callbacks and messages.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * 0 means no image; setImageRes hides the image view for this value.
     */
    private int imageRes = 0;
    private int inputType = InputType.TYPE_CLASS_NUMBER;

    /**
     * Holds at most one colour bit (red, green, yellow or blue) plus STYLE_HIDE_CANCEL; with no
     * colour bit refreshButtons uses the default look with blue ok text.
     */
    private int styleFlags = 0;// 默认为蓝色
    /**
     * inputFlags and captchaFlags are separate ints, which is why INPUT_ENABLE and CAPTCHA_ENABLE
     * can both be 1 without clashing.
     */
    private int inputFlags = 0;
    private int captchaFlags = 0;
    /**
     * Handed to CaptchaView on every refreshButtons call, including the one in onInitView.
     */
    private int captchaLength = 4;

    /**
     * When false the ok button leaves the dialog open; cancel always closes it.
     */
    private boolean dismissOnClick = true;

    private static final int STYLE_RED = 2;
    private static final int STYLE_GREEN = 4;
    private static final int STYLE_BLUE = 16;
    private static final int STYLE_YELLOW = 8;
    private static final int STYLE_HIDE_CANCEL = 64;
    private static final int INPUT_ENABLE = 1;
    private static final int CAPTCHA_ENABLE = 1;

    public MessageDialog(Context context) {
        super(context);
    }

    // 是否隐藏取消按钮
    public void setHideCancel(boolean hideCancel) {
        // Clears the old hide-cancel bit while keeping a red, green or yellow bit, so passing
        // false here shows the cancel button again.
        resetHideCancelFlag();
        if(hideCancel) {
            styleFlags |= STYLE_HIDE_CANCEL;
        }
        refreshButtons();
    }

    // 设置确认按钮文字
    public void setOkText(String okText) {
        // A null or empty text is ignored, so the button keeps its earlier or layout text;
        // onInitView relies on this when confirmText was never set.
        if(TextUtils.isEmpty(okText)) {
            return;
        }
        this.confirmText = okText;
        if(this.okButton != null) {
            this.okButton.setText(okText);
        }
    }

    // 设置取消按钮文字
    public void setCancelText(String cancelText) {
        if(TextUtils.isEmpty(cancelText)) {
            return;
        }
        this.cancelText = cancelText;
        if(this.cancelButton != null) {
            this.cancelButton.setText(this.cancelText);
        }
    }

    // 确定按钮点击后，是否需要关闭弹窗
    public void setDismissOnClick(boolean dismiss) {
        this.dismissOnClick = dismiss;
    }

    // 顶部图片
    public void setImageRes(int imageRes) {
        this.imageRes = imageRes;
        if(imageView != null) {
            // Visibility follows the stored value, so 0 hides the view rather than showing an
            // empty image.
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
            // A null or empty title hides the title row entirely instead of leaving a blank line.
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

    public void setYellowStyle(boolean enable) {
        // Drops any previous colour but keeps hide-cancel; for example styleFlags 66 (red 2 plus
        // hide-cancel 64) becomes 64, then 72 after adding yellow 8.
        resetStyleFlags();
        if(enable) {
            styleFlags |= STYLE_YELLOW;
        }
        refreshButtons();
    }

    public void setCaptcha(boolean enable, int length) {
        if(enable) {
            captchaFlags |= CAPTCHA_ENABLE;
        }
        // The length is stored whether or not enable is true; CaptchaView receives it on the next
        // refresh.
        captchaLength = length;
        refreshButtons();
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

    // 是否显示输入框
    public void setInputEnabled(boolean enabled) {
        if(enabled) {
            inputFlags |= INPUT_ENABLE;
        }
        refreshButtons();
    }

    // 设置输入框的文本内容
    public void setInputText(String inputText) {
        this.inputText = inputText;
        if(inputView != null) {
            inputView.setText(this.inputText);
        }
    }

    // 设置红色风格
    public void setRedStyle(boolean enable) {
        resetStyleFlags();
        if(enable) {
            styleFlags |= STYLE_RED;
        }
        refreshButtons();
    }

    // 设置绿色风格
    public void setGreenStyle(boolean enable) {
        resetStyleFlags();
        if(enable) {
            styleFlags |= STYLE_GREEN;
        }
        refreshButtons();
    }


    // 设置蓝色风格
    public void setBlueStyle(boolean enable) {
        resetStyleFlags();
        if(enable) {
            styleFlags |= STYLE_BLUE;
        }
        refreshButtons();
    }

    public void setDismissible(boolean dismissible) {
        // Controls both back-key cancelling and taps outside the dialog together.
        setCancelable(dismissible);
        setCanceledOnTouchOutside(dismissible);
    }

    // 设置监听事件
    public void setListener(EnterCancelListener listener) {
        this.listener = listener;
    }

    // 获取输入框内容
    public String getInputText() {
        // Call only after onInitView, because it reads the views directly; when the captcha flag
        // is set, the captcha text is returned instead of the plain input box.
        if(hasCaptchaFlag(CAPTCHA_ENABLE)) {
            return captchaView.getInputEditText().getText().toString();
        }
        return inputView.getText().toString();
    }

    private boolean hasStyleFlag(int flag) {
        // A plain bit test that works because every flag is a single positive bit.
        return (styleFlags & flag) > 0;
    }

    private boolean hasInputFlag(int flag) {
        return (inputFlags & flag) > 0;
    }

    private boolean hasCaptchaFlag(int flag) {
        return (captchaFlags & flag) > 0;
    }
    /**
     * Recomputes visibility and colours from the flags; each view block checks for null, so
     * setters may call it before inflation without effect.
     */
    private void refreshButtons() {
        // 根据条件显示、隐藏取消按钮和分割线
        if(cancelButton != null) {
            boolean hideCancel = hasStyleFlag(STYLE_HIDE_CANCEL);
            cancelButton.setVisibility(hideCancel ? View.GONE : View.VISIBLE);
            divider.setVisibility(hideCancel ? View.GONE : View.VISIBLE);
            dividerHor.setVisibility(hideCancel ? View.GONE : View.VISIBLE);
        }
        // 根据条件，设置输入框可见、不可见
        if(inputView != null) {
            boolean inputEnabled = hasInputFlag(INPUT_ENABLE);
            inputView.setVisibility(inputEnabled ? View.VISIBLE : View.GONE);
        }
        // 根据条件，设置验证码可见、不可见
        if (captchaView != null) {
            boolean captchaEnabled = hasCaptchaFlag(CAPTCHA_ENABLE);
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
                // Hides both dividers even when cancel is visible, overriding the hide-cancel
                // block above, so this colour block must stay after it.
                divider.setVisibility(View.GONE);
                dividerHor.setVisibility(View.GONE);
            }
            // Bold is cleared on every refresh, so only the red style leaves the title bold.
            titleView.getPaint().setFakeBoldText(false);

            // Tested in order red, yellow, green, blue; if several bits were set, the first match
            // picks the ok background.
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

    private void resetStyleFlags() {
        // Keeps only the hide-cancel bit: 66 becomes 64, and 2 becomes 0.
        styleFlags = hasStyleFlag(STYLE_HIDE_CANCEL) ? STYLE_HIDE_CANCEL : 0;
    }

    // 只保留红、绿、黄风格，清除其他标志
    private void resetHideCancelFlag() {
        // Priority is red, then green, then yellow; hide-cancel is dropped so setHideCancel can
        // add it back afresh.
        styleFlags = hasStyleFlag(STYLE_RED) ? STYLE_RED : hasStyleFlag(STYLE_GREEN) ? STYLE_GREEN : hasStyleFlag(STYLE_YELLOW) ? STYLE_YELLOW : 0;
    }

    @Override
    protected View onInflateView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.dialog_message, null);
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
        divider = view.findViewById(R.id.divider_view);
        dividerHor = view.findViewById(R.id.divider_view_hor);

        // Replays values stored by setters called before the views existed; from here on each
        // setter also reaches its view.
        setTitle(title);
        setMessage(message);
        setOkText(confirmText);
        setCancelText(cancelText);
        setImageRes(imageRes);
        setGravity(gravity);
        setInputType(inputType);
        setInputText(inputText);

        // 更新输入框、验证码和按钮的显示状态及颜色
        refreshButtons();
        // Waits 300 ms before focusing and opening the keyboard so this happens after the dialog
        // is shown; if both flags are set, the captcha is focused last and keeps focus.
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
        // Cancel notifies the listener and then falls through to dismiss.
        if(v.getId() == R.id.tv_cancel) {
            if(this.listener != null) {
                this.listener.onCancel();
            }
        } else if(v.getId() == R.id.tv_ok) {
            if(this.listener != null) {
                // onEnter runs while the dialog is still open, so the listener can still call
                // getInputText; with dismissOnClick false the dialog stays up, for example to show
                // an error.
                this.listener.onEnter();
            }
            if(!this.dismissOnClick) {
                return;
            }
        }
        // Reached for cancel, for ok when dismissOnClick is true, and for any other clicked view.
        dismiss();
    }

    // 关闭回收资源
    @Override
    protected void recycleDialog() {
        // Hides the keyboard only for fields that were enabled, then clears the 300 ms focus task
        // so a quick dismiss never opens the keyboard afterwards.
        if(captchaView != null && hasCaptchaFlag(CAPTCHA_ENABLE)) {
            InputMethodUtils.hideEditTextInput(getContext(), captchaView.getInputEditText());
        }
        if(inputView != null && hasInputFlag(INPUT_ENABLE)) {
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
