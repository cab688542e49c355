/*
 * Shows the watch's sleep history as a header for one night plus a list of earlier nights, loading
 * one calendar week at a time. The intent decides the mode: with "fromItem" set, only the chosen
 * day is read and paging is off; otherwise the current week is read and padded to one entry per
 * weekday. The first entry fills the header and bar chart and is removed from mDatas, which the
 * adapter then shows. Pull-up paging posts messages to the handler; case 0 or 3 reads an older
 * week and appends it, then case 1 refreshes the list about a second later.
 */
package com.elbevik.android4g2.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalvelio.sportwatch.entity.WatchEntity;
import com.elbevik.android4g2.R;
import com.elbevik.android4g2.adapter.SleepHistorytAdapter;
import com.elbevik.android4g2.base.ActivityBase;
import com.elbevik.android4g2.db.dao.DBDaoFactory;
import com.elbevik.android4g2.db.dao.SleepHistoryItemDao;
import com.elbevik.android4g2.entities.sync.SleepHistoryItem;
import com.elbevik.android4g2.util.ChartUtil;
import com.elbevik.android4g2.util.SleepAlgorithmUtils;
import com.elbevik.android4g2.util.TimeUtils;
import com.elbevik.android4g2.widget.ToastUtil;
import com.github.mikephil.charting.charts.BarChart;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 睡眠历史
 */
public class SleepHistoryActivity extends ActivityBase implements View.OnClickListener,
        AdapterView.OnItemClickListener, OnLoadmoreListener {

    private static final String TAG = "SleepHistoryActivity";
    @BindView(R.id.lv_sleep_history)
    ListView lv_sleep_history;
    @BindView(R.id.my_refresh_layout)
    SmartRefreshLayout my_refresh_layout;

    /**
     * True when this screen was opened by tapping a row; it switches to single-day mode and turns
     * off load-more.
     */
    private boolean fromItem = false;
    private List<SleepHistoryItem> mDatas;
    private BarChart mBarChart;
    private LinearLayout headerView;
    private LinearLayout noMoreView;
    private SleepHistorytAdapter sleepHistorytAdapter;
    private WatchEntity watchEntity;
    private ImageView iv_big;
    private TextView tv_sleep_time, tv_sleep_status, tv_deep_sleep, tv_light_sleep, tv_wake_sleep;

    /**
     * The chosen day, read from the intent only in single-day mode.
     */
    private int lastSelectDay = 0;
    private int lastSelectMonth = 0;
    private int lasteSelectYear = 0;
    private int lastSelectWeek = 0;
    private SleepHistoryItemDao sleepDao;
    private Calendar calendar;

    private long offset = 0;
    private long limit = 7;
    /**
     * The entry shown in the header, which the header click sends on to the detail screen.
     */
    private SleepHistoryItem sleepHistoryItem;
    private SleepHistoryItem lastSleepItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sleep_history);
        ButterKnife.bind(this);
        initView();
    }

    /**
     * In single-day mode load-more is turned off before data is read, so only that day's items are
     * ever listed.
     */
    protected void initView() {
        Intent intent = getIntent();
        fromItem = intent.getBooleanExtra("fromItem", false);
        watchEntity = (WatchEntity) intent.getSerializableExtra("watchEntity");
        if (fromItem) {
            my_refresh_layout.setEnableLoadmore(false);
            lasteSelectYear = intent.getIntExtra("year", 2017);
            lastSelectMonth = intent.getIntExtra("month", 9);
            lastSelectDay = intent.getIntExtra("day", 28);
            lastSelectWeek = intent.getIntExtra("week", 39);
        }
        sleepDao = DBDaoFactory.getSleepHistoryItemDao();
        initHeaderView();
        initHistoryData();
        my_refresh_layout.setOnLoadmoreListener(this);
    }

    private void initHeaderView() {
        headerView = (LinearLayout) getLayoutInflater().inflate(R.layout.sleep_history_header_view, lv_sleep_history, false);
        headerView.setOnClickListener(this);

        noMoreView = (LinearLayout) getLayoutInflater().inflate(R.layout.no_more_layout, lv_sleep_history, false);

        iv_big = (ImageView) headerView.findViewById(R.id.iv_big);
        tv_sleep_time = (TextView) headerView.findViewById(R.id.tv_sleep_time);
        tv_sleep_status = (TextView) headerView.findViewById(R.id.tv_sleep_status);
        tv_deep_sleep = (TextView) headerView.findViewById(R.id.tv_deep_sleep);
        tv_light_sleep = (TextView) headerView.findViewById(R.id.tv_light_sleep);
        tv_wake_sleep = (TextView) headerView.findViewById(R.id.tv_wake_sleep);
        iv_big.setOnClickListener(this);
        mBarChart = (BarChart) headerView.findViewById(R.id.bar_chart);

    }

    /**
     * The calendar starts at now and is later moved back one week per page, so its position
     * records which week was loaded last.
     */
    private void initHistoryData() {
        calendar = Calendar.getInstance();
        if (fromItem) {
            mDatas = sleepDao.getDaySleepItemList(watchEntity.getId(), lasteSelectYear, lastSelectMonth, lastSelectDay);
        } else {
            mDatas = sleepDao.getWeekList(watchEntity.getId(), calendar.get(Calendar.YEAR), calendar.get(Calendar.WEEK_OF_YEAR));
            mDatas = formatHistory(mDatas, true);
        }
        // With no data nothing is attached: no header, adapter or row click listener.
        if (mDatas.size() >= 1) {
            sleepHistoryItem = mDatas.get(0);
            updateHeaderView(sleepHistoryItem);
            ChartUtil.setBarChartStyle(mDatas, mBarChart, this, 4);
            // When the current week has only one entry, removing it for the header would leave the
            // list empty, so the previous week is loaded at once (message 3 after one second). For
            // example, if today is DAY_OF_WEEK 1, formatHistory builds one entry and this branch
            // runs.
            if (!fromItem && mDatas.size() == 1) {
                calendar.add(Calendar.WEEK_OF_YEAR, -1);
                handler.sendEmptyMessageDelayed(3, 1000);
            }
            // The header entry is removed so the adapter's list begins with the next day, and row
            // positions line up with mDatas after subtracting the header.
            mDatas.remove(0);
            sleepHistorytAdapter = new SleepHistorytAdapter(SleepHistoryActivity.this, mDatas);
            lv_sleep_history.addHeaderView(headerView);
            lv_sleep_history.setAdapter(sleepHistorytAdapter);
            lv_sleep_history.setOnItemClickListener(this);
        }
    }

    // Builds one entry per weekday (counting down), using stored data where present
    private List<SleepHistoryItem> formatHistory(List<SleepHistoryItem> datas, boolean fromHead) {
        // For an older week all seven days are built; for the first page only the days up to today
        // are.
        List<SleepHistoryItem> formatted = new ArrayList<>();
        int i = 7;
        if (fromHead) {
            // Example: if today is DAY_OF_WEEK 4, entries for weekdays 4, 3, 2 and 1 are built, in
            // that order.
            i = calendar.get(Calendar.DAY_OF_WEEK);
        }
        for (; i >= 1; i--) {
            SleepHistoryItem sleepItem = new SleepHistoryItem();
            sleepItem.setWeekDes(i);
            // Every placeholder in one call takes the calendar's current year, month, day and
            // week; these are not shifted per weekday.
            sleepItem.setYear(calendar.get(Calendar.YEAR));
            sleepItem.setMonth(calendar.get(Calendar.MONTH)+1);
            sleepItem.setDay(calendar.get(Calendar.DATE));
            sleepItem.setWeekDay(calendar.get(Calendar.WEEK_OF_YEAR));
            sleepItem.setSportdateString(TimeUtils.getTime(calendar.getTime(), "yyMMdd"));
            if (datas != null) {
                for (int j = 0; j < datas.size(); j++) {
                    SleepHistoryItem item = datas.get(j);
                    // A stored item with the same weekday replaces the placeholder; if several
                    // match, the last one in the list wins.
                    if (item.getWeekDes() == i) {
                        sleepItem = item;
                    }
                }
            }
            formatted.add(sleepItem);
        }
        // The input list is emptied, so callers must use the returned list.
        if (datas != null) {
            datas.clear();
        }
        return formatted;
    }

    /**
     * Stored times are doubled to get minutes before splitting into hours and minutes; for
     * example, 250 becomes 500 minutes, shown as 8 h 20 min.
     */
    private void updateHeaderView(SleepHistoryItem sleepHistoryItem) {
        if (fromItem) {
            // tvTitle is the inherited title view; only single-day mode replaces it with the
            // weekday name.
            tvTitle.setText(TimeUtils.getWeekOfMonth(this, sleepHistoryItem.getWeekDes()));
        }
        String strFormat = getResources().getString(R.string.str_sleep_time);
        int sleepTime = sleepHistoryItem.getSleepTime();
        int hour = sleepTime * 2 / 60;
        int min = sleepTime * 2 % 60;
        tv_sleep_time.setText(String.format(strFormat, sleepTime <= 0 ? "-" : hour + "",
                sleepTime <= 0 ? "-" : min + ""));

        String sleepStatus = SleepAlgorithmUtils.getSleepStatus(this, sleepHistoryItem.getSleepStatus());
        tv_sleep_status.setText(String.format(getResources().getString(R.string.str_sleep_status), sleepStatus));

        int deepSleepTime = sleepHistoryItem.getDeepSleepTime();
        // Dividing by 30 gives the same hours as doubling and dividing by 60. Each breakdown row
        // shows "-" whenever the total sleepTime is zero or less, whatever its own value.
        hour = deepSleepTime / 30;
        min = (deepSleepTime * 2) % 60;
        tv_deep_sleep.setText(String.format(strFormat, sleepTime <= 0 ? "-" : hour + "",
                sleepTime <= 0 ? "-" : min + ""));

        int lightSleepTime = sleepHistoryItem.getLightSleepTime();
        hour = lightSleepTime / 30;
        min = (lightSleepTime * 2) % 60;
        tv_light_sleep.setText(String.format(strFormat, sleepTime <= 0 ? "-" : hour + "",
                sleepTime <= 0 ? "-" : min + ""));

        int wakeTime = sleepHistoryItem.getWakeUpTime();
        hour = wakeTime / 30;
        min = (wakeTime * 2) % 60;
        tv_wake_sleep.setText(String.format(strFormat, sleepTime <= 0 ? "-" : hour + "",
                sleepTime <= 0 ? "-" : min + ""));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_big:
            case R.id.ll_sleep_header_view:
                // Both the large image and the header layout open the detail screen for the header
                // entry.
                Intent intent = new Intent(this, SleepDetailActivity.class);
                intent.putExtra("year", sleepHistoryItem.getYear());
                intent.putExtra("month", sleepHistoryItem.getMonth());
                intent.putExtra("day", sleepHistoryItem.getDay());
                intent.putExtra("week", sleepHistoryItem.getWeekDay());
                intent.putExtra("watchEntity", watchEntity);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (view == headerView || view == noMoreView) {
            return;
        }
        // The ListView position counts the header, so the header count is subtracted to index
        // mDatas.
        SleepHistoryItem curItem = mDatas.get(position - lv_sleep_history.getHeaderViewsCount());
        // Entries with a negative sleep status only show a tip and open nothing.
        if (curItem.getSleepStatus() < 0) {
            ToastUtil.showToast(this, getResources().getString(R.string.str_item_click_tip));
            return;
        }
        // Another instance of this activity is started in single-day mode for the tapped day.
        Intent intent = new Intent(this, SleepHistoryActivity.class);
        intent.putExtra("year", curItem.getYear());
        intent.putExtra("month", curItem.getMonth());
        intent.putExtra("day", curItem.getDay());
        intent.putExtra("week", curItem.getWeekDay());
        intent.putExtra("fromItem", true);
        intent.putExtra("watchEntity", watchEntity);
        startActivity(intent);
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Steps the calendar back one week before reading, so each load-more page
                    // moves one week further back.
                    calendar.add(Calendar.WEEK_OF_YEAR, -1);
                    offset = mDatas.size() + 1;
                    limit = 7;
                    List<SleepHistoryItem> list = sleepDao.getWeekList(watchEntity.getId(),
                            calendar.get(Calendar.YEAR), calendar.get(Calendar.WEEK_OF_YEAR));
                    // An empty week falls through to message 3, which reads the same week again
                    // and appends seven placeholder days, so paging keeps going through gaps. With
                    // no rows listed, the spinner just stops.
                    if (list == null || list.size() == 0) {
                        if(mDatas.size()>0){
                            lastSleepItem = mDatas.get(mDatas.size() - 1);
                            handler.sendEmptyMessageDelayed(3, 1000);
                        } else {
                            my_refresh_layout.finishLoadmore();
                        }
                    } else {
                        Message message = Message.obtain();
                        message.what = 1;
                        // arg1 holds the number of stored items read, taken before formatHistory
                        // pads the list to seven days.
                        message.arg1 = list.size();
                        list = formatHistory(list, false);
                        mDatas.addAll(list);
                        sendMessageDelayed(message, 1000);
                    }
                    break;
                case 1:
                    sleepHistorytAdapter.notifyDataSetChanged();
                    my_refresh_layout.finishLoadmore();
                    // A zero count turns off further paging and adds the no-more footer.
                    if (msg.arg1 == 0) {
                        my_refresh_layout.setEnableLoadmore(false);// 禁止上拉
                        lv_sleep_history.addFooterView(noMoreView);// 底部提示
                    }
                    break;
                case 3:
                    offset = mDatas.size() + 1;
                    limit = 7;
                    List<SleepHistoryItem> weekList = sleepDao.getWeekList(watchEntity.getId(),
                            calendar.get(Calendar.YEAR), calendar.get(Calendar.WEEK_OF_YEAR));
                    Message message = Message.obtain();
                    message.what = 1;
                    // formatHistory always returns a new list, so weekList is not null after this
                    // line and arg1 is the padded count.
                    weekList = formatHistory(weekList, false);
                    message.arg1 = (weekList == null ? 0 : weekList.size());
                    mDatas.addAll(weekList);
                    sendMessageDelayed(message, 1000);
                    break;
            }
        }
    };

    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        handler.sendEmptyMessage(0);
    }
}
