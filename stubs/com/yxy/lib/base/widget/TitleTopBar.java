// Stands in for the app maker's base library (com.yxy.lib), which is neither in the tree nor served.
package com.yxy.lib.base.widget;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

/**
 * A page's title bar: a back button (left), a close button beside it that is hidden until shown,
 * the title in the middle and a right button. Taps on left, right and title go to the
 * {@link OnTopBarClickCallback}; the close button finishes the page.
 */
public class TitleTopBar extends RelativeLayout {

    public interface OnTopBarClickCallback {
        void onLeftClick();

        void onRightClick();

        void onTitileClick();
    }

    private final TextView leftView;
    private final TextView leftSecondView;
    private final TextView titleView;
    private final TextView rightView;
    private OnTopBarClickCallback callback;

    public TitleTopBar(Context context) {
        this(context, null);
    }

    public TitleTopBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMinimumHeight(dp(48));
        leftView = addText(ALIGN_PARENT_START, 0, 15);
        leftView.setId(View.generateViewId());
        leftView.setCompoundDrawablesRelative(new BackArrow(leftView), null, null, null);
        leftSecondView = addText(END_OF, leftView.getId(), 15);
        leftSecondView.setText("\u2715");
        leftSecondView.setVisibility(GONE);
        titleView = addText(CENTER_IN_PARENT, 0, 18);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        titleView.setSingleLine();
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setMaxWidth(getResources().getDisplayMetrics().widthPixels * 3 / 5);
        rightView = addText(ALIGN_PARENT_END, 0, 15);

        leftView.setOnClickListener(v -> { if (callback != null) callback.onLeftClick(); });
        rightView.setOnClickListener(v -> { if (callback != null) callback.onRightClick(); });
        titleView.setOnClickListener(v -> { if (callback != null) callback.onTitileClick(); });
        leftSecondView.setOnClickListener(v -> {
            Activity activity = activity();
            if (activity != null) activity.finish();
        });
    }

    private TextView addText(int rule, int anchor, int sp) {
        TextView view = new TextView(getContext());
        view.setGravity(Gravity.CENTER_VERTICAL);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        view.setPadding(dp(12), 0, dp(12), 0);
        view.setCompoundDrawablePadding(dp(4));
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        if (anchor != 0) lp.addRule(rule, anchor);
        else lp.addRule(rule);
        lp.addRule(CENTER_VERTICAL);
        addView(view, lp);
        return view;
    }

    public void setOnTopBarClickCallback(OnTopBarClickCallback callback) {
        this.callback = callback;
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public TextView getTitleTextView() {
        return titleView;
    }

    public TextView getLeftTextView() {
        return leftView;
    }

    public TextView getLeftSecondTextView() {
        return leftSecondView;
    }

    public TextView getRightTextView() {
        return rightView;
    }

    public void setLeftText(String text) {
        leftView.setText(text);
    }

    public void setRightText(String text) {
        rightView.setText(text);
    }

    /** The left button's image; 0 takes it away. */
    public void setLeftImage(int drawableRes) {
        leftView.setCompoundDrawablesRelativeWithIntrinsicBounds(image(drawableRes), null, null, null);
    }

    /** The right button's image; 0 takes it away. */
    public void setRightImage(int drawableRes) {
        rightView.setCompoundDrawablesRelativeWithIntrinsicBounds(image(drawableRes), null, null, null);
    }

    public void setLayoutRootBackgroundColor(int color) {
        setBackgroundColor(color);
    }

    private Drawable image(int drawableRes) {
        return drawableRes == 0 ? null : ContextCompat.getDrawable(getContext(), drawableRes);
    }

    private Activity activity() {
        Context c = getContext();
        while (c instanceof ContextWrapper) {
            if (c instanceof Activity) return (Activity) c;
            c = ((ContextWrapper) c).getBaseContext();
        }
        return null;
    }

    private int dp(int dp) {
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    /** The default back button: a chevron in the button's text colour. */
    private class BackArrow extends Drawable {
        private final TextView owner;
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        BackArrow(TextView owner) {
            this.owner = owner;
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(dp(2));
            paint.setStrokeCap(Paint.Cap.ROUND);
            setBounds(0, 0, dp(20), dp(20));
        }

        @Override
        public void draw(Canvas canvas) {
            paint.setColor(owner.getCurrentTextColor());
            android.graphics.Rect b = getBounds();
            Path path = new Path();
            path.moveTo(b.left + b.width() * 0.65f, b.top + b.height() * 0.2f);
            path.lineTo(b.left + b.width() * 0.3f, b.exactCenterY());
            path.lineTo(b.left + b.width() * 0.65f, b.top + b.height() * 0.8f);
            canvas.drawPath(path, paint);
        }

        @Override
        public int getIntrinsicWidth() {
            return dp(20);
        }

        @Override
        public int getIntrinsicHeight() {
            return dp(20);
        }

        @Override
        public void setAlpha(int alpha) {
            paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            paint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
