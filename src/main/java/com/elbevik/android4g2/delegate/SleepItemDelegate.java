/*
 * Binds the sleep row (item type 1) of the day list. convert shows the day's sleep as hours and
 * minutes plus a status text. A tap opens SleepHistoryActivity with the day's watch entity as the
 * "watchEntity" extra.
 */
package com.elbevik.android4g2.delegate;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.elbevik.android4g2.R;
import com.elbevik.android4g2.entities.DayDataItem;
import com.elbevik.android4g2.entities.sync.SleepHistoryItem;
import com.elbevik.android4g2.ui.SleepHistoryActivity;
import com.elbevik.android4g2.util.SleepAlgorithmUtils;
import com.zhy.adapter.abslistview.ViewHolder;
import com.zhy.adapter.abslistview.base.ItemViewDelegate;

/**
 * 功能:展示睡眠的delegate
 */
public class SleepItemDelegate implements ItemViewDelegate<DayDataItem> {

    private Context mContext;

    public SleepItemDelegate(Context context) {
        mContext = context;
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.sleep_item;
    }

    @Override
    public boolean isForViewType(DayDataItem item, int position) {
        return item.getItemType() == 1;
    }

    @Override
    public void convert(ViewHolder holder, final DayDataItem dayDataItem, int position) {

        //睡眠
        SleepHistoryItem sleepHistoryItem = dayDataItem.getSleepHistoryItem();
        // Units are 2 minutes each: 75 gives hour 2 and min 150 % 60 = 30. Hours and minutes are
        // checked for zero separately, so 30 units (1 h 0 min) show "1" and "-".
        int sleep_pit = sleepHistoryItem.getSleepTime();
        int hour = sleep_pit / 30;
        int min = sleep_pit * 2 % 60;
        String sleepStatus = SleepAlgorithmUtils.getSleepStatus(mContext, sleepHistoryItem.getSleepStatus());
        holder.setText(R.id.tv_sleep_hour, hour == 0 ? "-" :  hour + "")
                .setText(R.id.tv_sleep_min, min == 0 ? "-" : min + "")
                .setText(R.id.tv_sleep_status, sleepStatus);
        holder.setOnClickListener(R.id.rl_sleep, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, SleepHistoryActivity.class);
                // Only the watch entity is passed on; the sleep values shown in this row are not.
                intent.putExtra("watchEntity",dayDataItem.getWatchEntity());
                mContext.startActivity(intent);
            }
        });

    }
}
