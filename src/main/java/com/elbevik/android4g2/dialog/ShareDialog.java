/*
 * Collects a short text to share, optionally with a picture, title, hint and background colour,
 * and reports the result through OnShareListener. The view setters store their values in fields
 * and update the views only if they exist, and onInitView applies the stored values once the views
 * are found. On submit the text is trimmed and its newline runs are shortened. It must then pass
 * the length limit and isValidInput before onSubmit is called and the dialog is dismissed. The
 * isSubmit flag is reset in show and set only on a successful submit, and it decides whether the
 * dismiss listener reports onCancel.
 */
package com.elbevik.android4g2.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elbevik.android4g2.R;
import com.elbevik.android4g2.util.DialogUtils;
import com.elbevik.android4g2.widget.ToastUtil;

/**
 * 分享弹出框
 *
 */
public class ShareDialog extends BaseDialog {
    private EditText share_input;
    private TextView share_title;
    private LinearLayout layout_pic;
    private ImageView img_pic;
    private TextView input_limit;
    private String mTitle;
    private String mHint;
    private String mText;
    private Bitmap bitmap;
    private OnShareListener mListener;
    private LinearLayout layout_bg;
    private int bgColor;
    private final int INPUT_MAX = 140;
    /**
     * Integer.MAX_VALUE means no limit and hides the remaining-characters counter.
     */
    private int limit = INPUT_MAX;
    /**
     * canbeNull allows an empty text, after trimming, to be submitted. isSubmit records that the
     * next dismissal comes from a successful submit.
     */
    private boolean canbeNull = true, isSubmit = false;

    public ShareDialog(Context context) {
        super(context);
    }

    public void setCanCancel(boolean flag) {
        setCancelable(flag);
        setCanceledOnTouchOutside(flag);
    }

    @Override
    protected View onInflateView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.dialog_share, null);
    }

    @Override
    protected void onInitView(View view) {
        share_input = (EditText) view.findViewById(R.id.share_input);
        img_pic = (ImageView) view.findViewById(R.id.img_pic);
        share_title = (TextView) view.findViewById(R.id.share_title);
        layout_pic = (LinearLayout) view.findViewById(R.id.layout_pic);
        layout_bg = (LinearLayout) view.findViewById(R.id.layout_bg);
        input_limit = (TextView) view.findViewById(R.id.input_limit);
        setClickable(view, R.id.share_cancel_iv);
        setClickable(view, R.id.share_submit_iv);

        if (!TextUtils.isEmpty(mHint)) {
            share_input.setHint(mHint);
        }

        if (!TextUtils.isEmpty(mText)) {
            share_input.setText(mText);
        }

        if (!TextUtils.isEmpty(mTitle)) {
            share_title.setText(mTitle);
        }

        // With no bitmap, the whole picture area is removed from the layout, not just the image.
        if (bitmap != null) {
            img_pic.setImageBitmap(bitmap);
        } else {
            layout_pic.setVisibility(View.GONE);
        }

        // 0 counts as unset, so the layout's own background is kept.
        if (bgColor != 0) {
            layout_bg.setBackgroundColor(bgColor);
        }

        if (limit == Integer.MAX_VALUE) {
            input_limit.setVisibility(View.GONE);
        }

        // Puts the cursor after any preset text, so typing continues at its end.
        share_input.setSelection(share_input.getText().toString().length());

        share_input.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (limit == Integer.MAX_VALUE) {
                    input_limit.setVisibility(View.GONE);
                } else {
                    // Shows the remaining characters, which go negative when the text is too long;
                    // for example, limit 140 with 150 characters shows -10, and submit then
                    // refuses the text with a toast.
                    input_limit.setText("" + (limit - s.toString().length()));
                }
            }
        });
        // Sets the counter once at start, because the watcher fires only on later edits.
        input_limit.setText("" + (limit - share_input.getText().toString().length()));

        setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                // Any dismissal without a successful submit reports onCancel. This includes the
                // cancel button, and also back or outside touches when cancelling is enabled.
                if (!isSubmit) {
                    if (mListener != null) {
                        mListener.onCancel();
                    }
                }
            }
        });

    }

    /**
     * 点击取消按钮关闭，或点击完成按钮并提交
     *
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.share_cancel_iv:
                isSubmit = false;
                dismiss();
                break;
            case R.id.share_submit_iv:
                // Trimming first removes leading and trailing newlines, so only inner runs reach
                // the loop below.
                String input = share_input.getText().toString().trim();
                int nSum = 0;
                boolean loop = true;
                // 将连续三个及以上的换行压缩为两个
                while (loop) {
                    loop = false;
                    StringBuffer sb = new StringBuffer();
                    for (int i = 0; i < input.length(); i++) {
                        String c = input.substring(i, i + 1);
                        if (c.equals("\n")) {
                            sb.append(c);
                            nSum++;
                        } else {
                            if (nSum > 2) {
                                input = input.replace(sb.toString(), "\n\n");
                                loop = true;
                            } else {
                                sb = new StringBuffer();
                            }
                            nSum = 0;
                        }
                    }
                }

                // The limit is checked on the shortened text, so collapsed newlines do not count
                // against it.
                if (input.length() <= limit) {
                    if (isValidInput(input)) {
                        // Set before dismiss so that the dismiss listener skips onCancel.
                        isSubmit = true;
                        if (mListener != null) {
                            mListener.onSubmit(input);
                        }
                        dismiss();
                    } else {
                        isSubmit = false;
                        ToastUtil.showToastRes(context, R.string.share_hint);
                    }
                } else {
                    ToastUtil.showToastRes(context, R.string.share_input_limit);
                }
                break;
        }
    }

    /**
     * Accepts the text when it is non-empty or empty text is allowed, and when it differs from the
     * preset mText. With preset "hello", submitting "hello" unchanged is refused. The trimmed
     * input is compared with the untrimmed preset.
     */
    private boolean isValidInput(String string) {
        return (!TextUtils.isEmpty(string) || canbeNull) && (TextUtils.isEmpty(mText) || !mText.equals(string));
    }

    /**
     * 弹出框标题设置
     *
     */
    public void setShareDialogTitle(String string) {
        mTitle = string;
        if (share_title != null) {
            share_title.setText(string);
        }
    }

    /**
     * 弹出框提示信息设置
     *
     */
    public void setShareHint(String string) {
        mHint = string;
        if (share_input != null) {
            share_input.setHint(string);
        }
    }

    /**
     * 弹出框输入内容设置
     *
     */
    public void setShareText(String string) {
        mText = string;
        if (share_input != null) {
            share_input.setText(string);
        }
    }

    /**
     * 设置弹出框中显示的图片
     *
     */
    public void setShareBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        if (img_pic != null) {
            img_pic.setImageBitmap(bitmap);
            // Makes the picture area visible again in case onInitView hid it for lack of a bitmap.
            layout_pic.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置弹出框背景色
     *
     */
    public void setDialogBg(int color) {
        bgColor = color;
        if (layout_bg != null) {
            layout_bg.setBackgroundColor(bgColor);
        }
    }

    /**
     * 设置弹出框是否可以为空
     *
     */
    public void setCanbeNull(boolean string) {
        canbeNull = string;
    }

    /**
     * 设置输入框输入字数
     *
     */
    public void setInputLimit(int limit) {
        // Only stored here; the counter picks up the new limit when the views are set up or on the
        // next edit.
        this.limit = limit;
    }

    public void setOnShareListener(OnShareListener l) {
        mListener = l;
    }

    public void clearInput() {
        // Clearing mText also removes the unchanged-text check in isValidInput.
        mText = "";
        if (share_input != null) {
            share_input.setText("");
        }
    }

    /**
     * 定义提交按钮、取消按钮、取消分享框监听接口
     *
     */
    public interface OnShareListener {
        void onSubmit(String string);

        void onCancel();
    }

    @Override
    public void show() {
        // The animation is set on the window before super.show, so it applies to this showing.
        getWindow().setWindowAnimations(R.style.ShareDialogAnimation);
        super.show();
        setFullContent();
        // Reset on every show, so a reused dialog reports onCancel again after an earlier submit.
        isSubmit = false;
        DialogUtils.setDialogInput(this);
    }

}
