/*
 * Binds one day's heart-rate row in a multi-type list. convert reads the day's BPMCount and turns
 * its comma-separated detail string into 24 hourly averages through get24hourBPM for the bar
 * chart. It also fills the max and average text and opens GBPMDetailActivity on tap. The watch
 * type from the item's watch entity decides how many samples make up one hour.
 */
package com.elbevik.android4g2.delegate;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;

import com.zalvelio.sportwatch.entity.WatchUtils;
import com.elbevik.android4g2.R;
import com.elbevik.android4g2.entities.DayDataItem;
import com.elbevik.android4g2.entities.sync.BPMCount;
import com.elbevik.android4g2.ui.GBPMDetailActivity;
import com.elbevik.android4g2.widget.DayHourStepPillarLayout;
import com.zhy.adapter.abslistview.ViewHolder;
import com.zhy.adapter.abslistview.base.ItemViewDelegate;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能:展示每天心率数据
 */
public class HeartRateDelegate implements ItemViewDelegate<DayDataItem> {

    private Context mContext;
    /**
     * Reassigned on every convert call, so it holds the chart of the row bound last.
     */
    private DayHourStepPillarLayout dayHourStepPillarLayout;


    public HeartRateDelegate(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.day_data_of_heart_rate;
    }

    @Override
    public boolean isForViewType(DayDataItem item, int position) {
        // Type 0 rows come here; SleepItemDelegate takes the type 1 rows of the same DayDataItem
        // list.
        return item.getItemType() == 0;
    }

    @Override
    public void convert(ViewHolder holder, final DayDataItem dayDataItem, int position) {
        // 将当天的心率数据传入进去
        final BPMCount bpmCount = dayDataItem.getBpmCount();

        // 绘制心率柱状图
        dayHourStepPillarLayout = holder.getConvertView().findViewById(R.id.layout_day_step);
        dayHourStepPillarLayout.setPillarColor(Color.rgb(255, 0, 0), Color.rgb(179, 0, 1));
        dayHourStepPillarLayout.setStepData(get24hourBPM(bpmCount, dayDataItem.getWatchEntity().getType()));

        String bpmMaxStr = bpmCount.getMaxBpm();
        String bpmAvgStr = bpmCount.getAvgBpm();

        // A value of "0" means no reading and is shown as "-"; any other string is shown as it is.
        if ("0".equals(bpmMaxStr)) {
            bpmMaxStr = "-";
        }
        holder.setText(R.id.tv_max_heart, bpmMaxStr);
        if ("0".equals(bpmAvgStr)) {
            bpmAvgStr = "-";
        }
        holder.setText(R.id.tv_avg_heart, bpmAvgStr);
        holder.setOnClickListener(R.id.ll_heart_item, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GBPMDetailActivity.show(mContext,bpmCount,dayDataItem.getWatchEntity().isSseries(),dayDataItem.getWatchEntity().getType());
            }
        });
    }

    /**
     * 分解到24h获取心率
     * @param bpmData 当天的心率数据
     * @param type 手表类型
     * @return 每小时的平均心率,共24个
     */
    public List<Integer> get24hourBPM(BPMCount bpmData, String type) {
        // 017 watches record 60 samples per minute, others 3, so one hour is samplesPerMinute * 60
        // entries: 3600 or 180.
        boolean is017 = WatchUtils.is017(type);
        // 每小时的采样点数: 017为3600个, 其它为180个
        int samplesPerMinute = is017 ? 60 : 3;
        List<Integer> hourbpmList = new ArrayList<>();

        // With no data, 24 zeros are returned, so the chart still gets one bar per hour.
        if (bpmData == null || TextUtils.isEmpty(bpmData.getBpmDetail())) {
            for (int i = 0; i < 24; i++) {
                hourbpmList.add(0);
            }
        } else {
            String[] bpmList = bpmData.getBpmDetail().split(",");
            int index = 0;
            for (int i = 0; i < 24; i++) {
                int total = 0;
                int hourCount = 0;
                // Hour i reads entries from samplesPerMinute*60*i up to samplesPerMinute*60*(i+1) - 1,
                // and index carries over between hours. For a non-017 watch, hour 2 reads entries 360
                // to 539.
                while (index < samplesPerMinute * (i + 1) * 60) {
                    int num = 0;
                    try {
                        // A missing entry, when the detail string is shorter than 24 hours of
                        // samples, or a non-numeric entry throws; the catch below turns it into 0.
                        num = Integer.parseInt(bpmList[index]);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    total += num;
                    // Zero samples are left out of the average. For example, samples 60, 0 and 90
                    // give total 150 and hourCount 2, so the hour's value is 75 by integer
                    // division.
                    if (num > 0) {
                        hourCount++;
                    }
                    index++;
                }
                // An hour with no positive sample yields 0.
                hourbpmList.add(hourCount == 0 ? 0 : total / hourCount);
            }
        }
        return hourbpmList;
    }
}
