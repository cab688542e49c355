/*
 * Shows a bottom sheet, inflated from pop_layout_action_sheet, with up to three buttons and an
 * optional message. setButton and setMsg store their values and apply them at once if the views
 * exist; otherwise onInitView applies them. Any click reports the chosen button to the
 * OnSelectListener, when one is set, and then calls dismiss. dismiss plays the slide-out
 * animation, and the dialog closes through super.dismiss only when that animation ends.
 */
package com.elbevik.android4g2.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;

import com.elbevik.android4g2.R;

/**
 * 底部弹出的选择dialog,提供最多3个按钮,可设置按钮名称和提示信息
 */
public class ActionSheetDialog extends BaseDialog {

    /**
     * These are the keys into the button-text array for btn1, btn2 and btn3, and also the values
     * passed to onSelect.
     */
    public static final int SELCTE_BTN_POSITION = 1;
    public static final int SELCTE_BTN_NORMAL = 2;
    public static final int SELCTE_BTN_NAGATIVE = 3;

    /**
     * Button texts keyed by the SELCTE_BTN_* constants; a key never set reads as null and hides
     * its button.
     */
    private SparseArray<String> array = new SparseArray<String>();

    private Button btn1;
    private Button btn2;
    private Button btn3;
    private TextView tv_msg;
    private String msg;

    private View content_parent;

    private Animation inAnim;
    private Animation outAnim;

    private OnSelectListener mOnSelectListener;

    public ActionSheetDialog(Context context) {
        super(context);

        inAnim = AnimationUtils.loadAnimation(context, R.anim.bottom_in);
        outAnim = AnimationUtils.loadAnimation(context, R.anim.bottom_out);
        outAnim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                ActionSheetDialog.super.dismiss();
            }
        });
    }

    @Override
    protected View onInflateView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.pop_layout_action_sheet, null);
    }

    @Override
    protected void onInitView(View view) {

        content_parent = view.findViewById(R.id.content_parent);

        tv_msg = (TextView) view.findViewById(R.id.tv_msg);

        btn1 = (Button) view.findViewById(R.id.btn1);
        btn2 = (Button) view.findViewById(R.id.btn2);
        btn3 = (Button) view.findViewById(R.id.btn3);

        setClickable(view, R.id.btn1, R.id.btn2, R.id.btn3, R.id.window_cancel);

        // A click on the root view that no child handles closes the sheet without calling the
        // listener.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        content_parent.startAnimation(inAnim);

        setBtnShow();
        setMsgShow();
    }

    private void setBtnShow() {
        // btn1 stands for all three buttons, which are found together in onInitView; before that,
        // setButton only fills the array.
        if (btn1 != null) {
            setBtnVisibility(btn1, SELCTE_BTN_POSITION);
            setBtnVisibility(btn2, SELCTE_BTN_NORMAL);
            setBtnVisibility(btn3, SELCTE_BTN_NAGATIVE);
        }
    }

    private void setMsgShow() {
        if (tv_msg != null) {
            tv_msg.setVisibility(TextUtils.isEmpty(msg) ? View.GONE : View.VISIBLE);
            tv_msg.setText(msg);
        }
    }

    private void setBtnVisibility(Button btn, int whichButton) {
        String btnName = array.get(whichButton);
        btn.setText(btnName);
        // Null or empty text hides the button, so setButton(SELCTE_BTN_NORMAL, null) leaves a
        // two-button sheet.
        btn.setVisibility(TextUtils.isEmpty(btnName) ? View.GONE : View.VISIBLE);
    }

    /**
     * set the btn of show
     * the parms btnText can be null if you donnt want show this btn
     */
    public ActionSheetDialog setButton(int whichButton, String btnText) {
        array.put(whichButton, btnText);
        setBtnShow();
        return this;
    }

    /**
     * set message view hide or show
     *
     * @param msg set null if you want
     */
    public ActionSheetDialog setMsg(String msg) {
        this.msg = msg;
        setMsgShow();
        return this;
    }

    @Override
    public void dismiss() {
        // Dismissal waits for outAnim; the listener set in the constructor calls super.dismiss
        // when it ends.
        hideAnim();
    }

    @Override
    public void show() {
        // The in-animation starts here as well as in onInitView, so each show plays it once
        // content_parent exists.
        super.show();
        setFullContent();
        if (content_parent != null) {
            content_parent.startAnimation(inAnim);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn1:
                if (mOnSelectListener != null)
                    mOnSelectListener.onSelect(SELCTE_BTN_POSITION);
                break;
            case R.id.btn2:
                if (mOnSelectListener != null)
                    mOnSelectListener.onSelect(SELCTE_BTN_NORMAL);
                break;
            case R.id.btn3:
                if (mOnSelectListener != null)
                    mOnSelectListener.onSelect(SELCTE_BTN_NAGATIVE);
                break;
            default:
                break;
        }
        // Reached for every click, so the cancel view, which has no case of its own, just closes
        // the sheet.
        dismiss();
    }

    private void hideAnim() {
        content_parent.startAnimation(outAnim);
    }

    /**
     * set the select listener
     *
     * @param listener the listener notified of the selected button
     */
    public void setOnSelectListener(OnSelectListener listener) {
        mOnSelectListener = listener;
    }

    /**
     * listener of the selected button
     */
    public interface OnSelectListener {
        void onSelect(int whichButton);
    }

}
