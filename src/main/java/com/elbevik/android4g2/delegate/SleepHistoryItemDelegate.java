/*
 * Binds one weekly sleep-history row. convert formats the item's sleep time and status and draws
 * the status as stars. It labels the week as this week, last week or a date range computed from
 * the item's week number. The week header shows only where the week changes from the row above,
 * and that check reads datas by position, so datas must be the list the adapter displays.
 */
package com.elbevik.android4g2.delegate;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.elbevik.android4g2.R;
import com.elbevik.android4g2.entities.sync.SleepHistoryItem;
import com.elbevik.android4g2.util.SleepAlgorithmUtils;
import com.elbevik.android4g2.util.TimeUtils;
import com.elbevik.android4g2.widget.StarView;
import com.zhy.adapter.abslistview.ViewHolder;
import com.zhy.adapter.abslistview.base.ItemViewDelegate;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class SleepHistoryItemDelegate implements ItemViewDelegate<SleepHistoryItem> {

    private static final String TAG = "sleepDelegate";

    private Context mContext;
    private List<SleepHistoryItem> datas;
    /**
     * Taken once in the constructor, so "this week" means the week at construction, not at
     * binding.
     */
    private Calendar calendar;

    public SleepHistoryItemDelegate(Context context, List<SleepHistoryItem> datas) {
        mContext = context;
        this.datas = datas;
        calendar = Calendar.getInstance();
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.sleep_detail_item;
    }

    @Override
    public boolean isForViewType(SleepHistoryItem item, int position) {
        return item.getItemType() == 0;
    }

    @Override
    public void convert(ViewHolder holder, SleepHistoryItem sleepHistoryItem, int position) {
        Log.i(TAG, "sleepHistoryItem = " + sleepHistoryItem + ", position = " + position);
        // Sleep time counts 2-minute units: 95 gives hour 95 / 30 = 3 and min 190 % 60 = 10, that
        // is 3 h 10 min; zero or less shows "-" for both.
        int sleep_pit = sleepHistoryItem.getSleepTime();
        int hour = sleep_pit / 30;
        int min = sleep_pit * 2 % 60;
        holder.setText(R.id.tv_week_day, "")
                .setText(R.id.tv_week_des, TimeUtils.getWeekOfMonth(mContext,sleepHistoryItem.getWeekDes()))
                .setText(R.id.tv_sleep_time, String.format(mContext.getResources().getString(R.string.str_sleep_time), sleep_pit <= 0 ? "-" : hour + "", sleep_pit <= 0 ? "-" : min + ""))
                .setText(R.id.tv_sleep_status, sleepHistoryItem.getSleepStatus() < 0 ? "--" : SleepAlgorithmUtils.getSleepStatus(mContext, sleepHistoryItem.getSleepStatus()));
        StarView starView = (StarView) holder.getConvertView().findViewById(R.id.sv_status_star);
        // Receives the raw status, including a negative one that the text above shows as "--".
        starView.setStar(sleepHistoryItem.getSleepStatus());
        int date = calendar.get(Calendar.WEEK_OF_YEAR);
        int itemWeek = sleepHistoryItem.getWeekDay();
        Calendar lastWeek = (Calendar) calendar.clone();
        // Calendar arithmetic wraps across years, so in week 1 lastWeek holds the last week of the
        // year before.
        lastWeek.add(Calendar.WEEK_OF_YEAR, -1);
        // A week number above the current one belongs to the previous year.
        int itemYear = itemWeek > date ? calendar.get(Calendar.YEAR) - 1 : calendar.get(Calendar.YEAR);
        // The item's week number is compared with the current WEEK_OF_YEAR: equal means this week,
        // the week before means last week.
        if (date == itemWeek) {
            holder.setText(R.id.tv_week_day, mContext.getResources().getString(R.string.str_this_week));
        } else if (lastWeek.get(Calendar.WEEK_OF_YEAR) == itemWeek){
            holder.setText(R.id.tv_week_day, mContext.getResources().getString(R.string.str_last_week));
        } else if (date != itemWeek){
            // The range label joins the dates TimeUtils gives for itemYear and itemWeek - 1, both
            // formatted with str_date_formete.
            Date startDay = TimeUtils.getFirstDayOfWeek(itemYear, itemWeek - 1);
            Date endDay = TimeUtils.getLastDayOfWeek(itemYear, itemWeek - 1);
            holder.setText(R.id.tv_week_day, TimeUtils.getDate(mContext.getString(R.string.str_date_formete), startDay) + "-" + TimeUtils.getDate(mContext.getString(R.string.str_date_formete), endDay));
        }

        RelativeLayout rl_time_title = (RelativeLayout) holder.getConvertView().findViewById(R.id.rl_time_title);
        // The first row always shows its header, and later rows show it only when their week
        // differs from the previous row's. A null previous entry leaves the visibility as the
        // recycled view had it.
        if (position == 0) {
            rl_time_title.setVisibility(View.VISIBLE);
        } else if (datas.get(position - 1) != null ){
            if (datas.get(position).getWeekDay() != datas.get(position - 1).getWeekDay()) {
                rl_time_title.setVisibility(View.VISIBLE);
            } else {
                rl_time_title.setVisibility(View.GONE);
            }
        }
    }
}
