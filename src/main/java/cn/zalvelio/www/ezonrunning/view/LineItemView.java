package cn.zalvelio.www.ezonrunning.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import cn.zalvelio.www.ezonrunning.common.R;

/**
 * One settings row: a title on the left and, by show type, a value text with an arrow, a switch
 * or an editable field on the right. The title comes from android:text, the type from lineShowType.
 */
public class LineItemView extends LinearLayout {

    public static final int SHOW_ARROW = 0;
    public static final int SHOW_SWITCH = 1;
    public static final int SHOW_EDIT = 2;
    public static final int SHOW_TEXT = 3;
    public static final int SHOW_BIND = 4;
    public static final int SHOW_BOUND = 5;

    public interface OnSwitchCheckedChangeListener {
        void onCheckedChanged(LineItemView lineItemView, boolean isChecked);
    }

    private final TextView tvTitle;
    private final View redPoint;
    private final EditText etLineTitle;
    private final TextView tvRight;
    private final TextView ivArrow;
    private final SwitchCompat switchView;
    private OnSwitchCheckedChangeListener switchListener;

    public LineItemView(Context context) {
        this(context, null);
    }

    public LineItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int pad = dp(15);
        setPadding(pad, dp(12), pad, dp(12));
        setMinimumHeight(dp(50));

        tvTitle = new TextView(context);
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        addView(tvTitle, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        redPoint = new View(context);
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(Color.RED);
        redPoint.setBackground(dot);
        redPoint.setVisibility(GONE);
        LayoutParams dotParams = new LayoutParams(dp(6), dp(6));
        dotParams.leftMargin = dp(4);
        addView(redPoint, dotParams);

        etLineTitle = new EditText(context);
        etLineTitle.setBackground(null);
        etLineTitle.setSingleLine(true);
        etLineTitle.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        etLineTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        etLineTitle.setVisibility(GONE);
        addView(etLineTitle, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));

        tvRight = new TextView(context);
        tvRight.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        tvRight.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tvRight.setSingleLine(true);
        tvRight.setEllipsize(TextUtils.TruncateAt.END);
        addView(tvRight, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));

        ivArrow = new TextView(context);
        ivArrow.setText("\u203A");
        ivArrow.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        LayoutParams arrowParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        arrowParams.leftMargin = dp(6);
        addView(ivArrow, arrowParams);

        switchView = new SwitchCompat(context);
        switchView.setVisibility(GONE);
        switchView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (switchListener != null) {
                    switchListener.onCheckedChanged(LineItemView.this, isChecked);
                }
            }
        });
        addView(switchView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        int showType = SHOW_ARROW;
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LineItemView);
            tvTitle.setText(a.getText(R.styleable.LineItemView_lineTitle));
            CharSequence right = a.getText(R.styleable.LineItemView_lineRightText);
            if (right != null) {
                tvRight.setText(right);
            }
            showType = a.getInt(R.styleable.LineItemView_lineShowType, SHOW_ARROW);
            a.recycle();
        }
        setShowType(showType);
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /** Switches the right side: arrow (0), switch (1), editable field (2), text only (3), bind (4), bound (5). */
    public void setShowType(int showType) {
        switchView.setVisibility(showType == SHOW_SWITCH ? VISIBLE : GONE);
        etLineTitle.setVisibility(showType == SHOW_EDIT ? VISIBLE : GONE);
        tvRight.setVisibility(showType == SHOW_SWITCH || showType == SHOW_EDIT ? GONE : VISIBLE);
        ivArrow.setVisibility(showType == SHOW_ARROW || showType == SHOW_BIND ? VISIBLE : GONE);
    }

    public void setTitle(CharSequence title) {
        tvTitle.setText(title);
    }

    public void setTitleTextSize(float size) {
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }

    public EditText getEtLineTitle() {
        return etLineTitle;
    }

    public void setLineRightText(CharSequence text) {
        tvRight.setText(text);
    }

    public CharSequence getLineRightText() {
        return tvRight.getText();
    }

    public void setLineRightTextColor(int color) {
        tvRight.setTextColor(color);
    }

    public void setHaveRedPoint(boolean have) {
        redPoint.setVisibility(have ? VISIBLE : GONE);
    }

    public void setSwitch(boolean checked) {
        switchView.setChecked(checked);
    }

    /** Sets the switch; without notify the switch listener does not hear of it. */
    public void setSwitch(boolean checked, boolean notify) {
        OnSwitchCheckedChangeListener listener = switchListener;
        if (!notify) {
            switchListener = null;
        }
        switchView.setChecked(checked);
        switchListener = listener;
    }

    public boolean isChecked() {
        return switchView.isChecked();
    }

    public void setOnSwitchCheckedChangeListener(OnSwitchCheckedChangeListener listener) {
        this.switchListener = listener;
    }
}
