/*
 * A three-tab day/week/month picker: it inflates its layout as a single child, and when a tab is
 * tapped it restyles the three tabs so only that one is highlighted, then notifies an optional
 * DateSelectListener. The view reads its context field only in onClick, so that field must be
 * assigned before any click arrives, which the constructors do.
 */
package cn.zalvelio.www.ezonrunning.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import cn.zalvelio.www.ezonrunning.common.R;

public class DateSelectLinearLayout extends LinearLayout implements View.OnClickListener {
    Context context;
    View view;
    DateSelectListener listener;
    TextView mTvDayPick;
    TextView mTvWeekPick;
    TextView mTvMonthPick;

    public DateSelectLinearLayout(Context context) {
        super(context);
        initView(context);
        // Assigned after initView, which is why initView works from its parameter rather than this
        // field.
        this.context = context;
    }

    public DateSelectLinearLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
        this.context = context;
    }

    /**
     * Inflates without a parent and then adds the result as a child, so the layout's root is
     * wrapped inside this LinearLayout.
     */
    private void initView(Context context) {
        view = LayoutInflater.from(context).inflate(R.layout.layout_date_select, null);
        addView(view);
        mTvDayPick = view.findViewById(R.id.tv_day_pick);
        mTvWeekPick = view.findViewById(R.id.tv_week_pick);
        mTvMonthPick = view.findViewById(R.id.tv_month_pick);
        // Only week and month get the gray text here; the day tab keeps whatever text color the
        // layout gives it.
        mTvWeekPick.setTextColor(ContextCompat.getColor(context, R.color.gray_time_pick));
        mTvMonthPick.setTextColor(ContextCompat.getColor(context, R.color.gray_time_pick));
        mTvDayPick.setOnClickListener(this);
        mTvWeekPick.setOnClickListener(this);
        mTvMonthPick.setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {
        // Each branch paints the tapped tab white on its own shape drawable and resets the other
        // two to gray text with no background, so exactly one tab looks selected. Tapping the
        // already selected tab repeats the styling and fires the callback again.
        if (view.getId() == R.id.tv_day_pick) {
            mTvDayPick.setTextColor(Color.WHITE);
            mTvDayPick.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_day_shape));
            mTvWeekPick.setTextColor(ContextCompat.getColor(context, R.color.gray_time_pick));
            mTvWeekPick.setBackground(null);
            mTvMonthPick.setTextColor(ContextCompat.getColor(context, R.color.gray_time_pick));
            mTvMonthPick.setBackground(null);
            // With no listener set, the tabs still restyle but nothing is notified.
            if (listener != null) {
                listener.selectDay();
            }
        } else if (view.getId() == R.id.tv_week_pick) {
            mTvWeekPick.setTextColor(Color.WHITE);
            mTvWeekPick.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_week_shape));
            mTvDayPick.setTextColor(ContextCompat.getColor(context, R.color.gray_time_pick));
            mTvDayPick.setBackground(null);
            mTvMonthPick.setTextColor(ContextCompat.getColor(context, R.color.gray_time_pick));
            mTvMonthPick.setBackground(null);
            if (listener != null) {
                listener.selectWeek();
            }
        } else if (view.getId() == R.id.tv_month_pick) {
            mTvMonthPick.setTextColor(Color.WHITE);
            mTvMonthPick.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_month_shape));
            mTvDayPick.setTextColor(ContextCompat.getColor(context, R.color.gray_time_pick));
            mTvDayPick.setBackground(null);
            mTvWeekPick.setTextColor(ContextCompat.getColor(context, R.color.gray_time_pick));
            mTvWeekPick.setBackground(null);
            if (listener != null) {
                listener.selectMonth();
            }
        }
    }

    public interface DateSelectListener {
        void selectDay();

        void selectWeek();

        void selectMonth();
    }

    /**
     * Replaces any previous listener; passing null silences the callbacks.
     */
    public void setListener(DateSelectListener listener) {
        this.listener = listener;
    }
}
