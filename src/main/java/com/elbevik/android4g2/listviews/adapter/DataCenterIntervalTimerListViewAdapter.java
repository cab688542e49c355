package com.elbevik.android4g2.listviews.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elbevik.android4g2.R;
import com.elbevik.android4g2.entities.sync.IntervalTimerInfo;
import com.elbevik.android4g2.util.DateUtils;
import com.elbevik.android4g2.util.ResourceUtil;

import java.text.SimpleDateFormat;
import java.util.List;

/**
 * Rows of the data centre's interval-timer month: each session's start, length, loops and
 * average heart rate.
 */
public class DataCenterIntervalTimerListViewAdapter extends BaseAdapter {
    private final Context context;
    private final List<IntervalTimerInfo> datas;
    private final SimpleDateFormat format = new SimpleDateFormat("yyMMddHHmmss");
    private final SimpleDateFormat mdformat;

    public DataCenterIntervalTimerListViewAdapter(Context context, List<IntervalTimerInfo> datas) {
        this.context = context;
        this.datas = datas;
        mdformat = new SimpleDateFormat(ResourceUtil.getString(context, R.string.month_day) + " HH:mm");
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        IntervalTimerInfo item = datas.get(position);
        String date = item.getTime();
        try {
            date = mdformat.format(format.parse(item.getTime()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(date);
        ((TextView) convertView.findViewById(android.R.id.text2)).setText(
                DateUtils.secondsToHHMMss(item.getTotalTime()) + "  x" + item.getTotalLoop() + "  " + item.getAvgHeart() + " bpm");
        return convertView;
    }
}
