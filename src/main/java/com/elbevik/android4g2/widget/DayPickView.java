/*
 * A horizontal row of day-of-month check boxes, used as a single-choice day picker.
 * setDefaultValue stores the year and month and calls initView, which builds the boxes and hides
 * the days that the month lacks; no boxes exist until it is called. Each box reports to
 * onCheckedChanged, which routes through setDayChecked so that only one box stays checked, then
 * tells the registered listener. selectDay and size are shared state that these methods update.
 */
package com.elbevik.android4g2.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.elbevik.android4g2.R;
import com.elbevik.android4g2.util.TimeUtils;
import com.scwang.smartrefresh.layout.util.DensityUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class DayPickView extends LinearLayout implements CompoundButton.OnCheckedChangeListener {
    private static final String TAG = "DayPickView";
    private Context mContext;
    private Calendar calendar;

    // 默认日期
    private int year = 0;
    private int month = 0;
    private int day = 0;
    private int selectDay = 0; // 选择的日期

    // 日期集合
    private List<CheckBox> dayList = new ArrayList<>();
    /**
     * Count of the leading boxes that are currently shown. hidOrShowDay uses it to know which
     * range to hide or show.
     */
    private int size;

    public DayPickView(Context context) {
        this(context, null);
    }

    public DayPickView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DayPickView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;

        calendar = Calendar.getInstance();
    }
    // 设置日期选择器的默认值
    public void setDefaultValue(int year, int month, int day) {

        this.year = year;
        this.month = month;
        this.day = day;

        initView();
    }
    // 初始化View
    public void initView() {
        Log.i(TAG, "initView");

        removeAllViews();
        dayList.clear();

        // Box size and margins are given in dp and converted to pixels here.
        DensityUtil densityUtil = new DensityUtil();
        // One box per possible day of month, labelled 1 to 31; days past this month's end are hidden below.
        for (int i = 0; i < calendar.getMaximum(Calendar.DAY_OF_MONTH); i++) {

            CheckBox checkBox = (CheckBox) View.inflate(getContext(),
                    R.layout.check_box_day_item, null);
            // 设置布局参数
            LayoutParams params = new LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            params.gravity = Gravity.CENTER_VERTICAL;
            params.width = densityUtil.dip2px(30);
            params.height = densityUtil.dip2px(30);
            // 左右各10dp外边距
            params.setMargins(densityUtil.dip2px(10), 0, densityUtil.dip2px(10), 0);
            checkBox.setLayoutParams(params);
            checkBox.setText((i + 1) + "");
            checkBox.setOnCheckedChangeListener(this);
            dayList.add(checkBox);

            addView(checkBox, i);
        }
        size = dayList.size();
        hidOrShowDay(year, month);
    }
    //设置日期是否可见
    public void hidOrShowDay(int year, int month) {
        // The month's length decides how many leading boxes stay visible.
        int maxsize = TimeUtils.getMonthMaxDay(year, month);
        // Example: size 31 and a 28-day month hides indices 28 to 30 (labels 29 to 31). A later
        // 31-day month has maxsize 31, which is not below 28, so indices 0 to 30 are shown again.
        if(maxsize < size){
            for (int i = maxsize; i < size; i++) {
                //隐藏超出的按钮
                dayList.get(i).setVisibility(GONE);
            }
        }else{
            for (int i = 0; i < maxsize; i++) {
                //显示按钮
                dayList.get(i).setVisibility(VISIBLE);
            }
        }
        // Stores the visible count so the next call hides or shows relative to this month.
        size = maxsize;
    }
    // 设置哪一项被选中，选中项不可再按下
    public void setDayChecked(int day) {
        for (int i = 0; i < dayList.size(); i++) {
            // The day is read back from the box's label, which initView set to its index plus one.
            int tempDay = Integer.parseInt(dayList.get(i).getText().toString());
            if (tempDay == day) {
                dayList.get(i).setChecked(true);
                // Disabling the checked box keeps the user from unchecking it, so one day always
                // stays selected.
                dayList.get(i).setEnabled(false);
                // selectDay changes only on a match. A day with no box unchecks every box but
                // keeps the old value.
                selectDay = day;
            } else {
                dayList.get(i).setChecked(false);
                dayList.get(i).setEnabled(true);
            }
        }
    }

    public int getSelectDay() {
        return selectDay;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Unchecks caused by setDayChecked arrive with isChecked false and are ignored, which
        // stops a loop. When code calls setDayChecked with a new day, the box it checks also fires
        // this callback, so the listener is notified then too.
        if (isChecked) {
            int tempDay = Integer.parseInt(buttonView.getText().toString());
            setDayChecked(tempDay);
            if(null != dayCheckChangeListener){
                dayCheckChangeListener.dayChange(tempDay);
            }
        }
    }

    private OnDayCheckChangeListener dayCheckChangeListener;
    public void setDayCheckChangeListener(OnDayCheckChangeListener listener){
        dayCheckChangeListener = listener;
    }

    public interface OnDayCheckChangeListener{
        void dayChange(int day);
    }
}
