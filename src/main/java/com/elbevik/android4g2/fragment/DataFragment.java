/*
 * Shows today's heart-rate and sleep summary for one of the logged-in user's watches as a two-row
 * list. pageChange picks the watch by position. onHiddenChanged(false), also called from initView,
 * queries the heart-rate and sleep DAOs on an io thread and builds the rows into a scratch list,
 * then copies them into the adapter's list on the main thread. Any query still running is disposed
 * before a new one starts and when the fragment is destroyed.
 */
package com.elbevik.android4g2.fragment;

import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvelio.sportwatch.entity.WatchEntity;
import com.elbevik.android4g2.R;
import com.elbevik.android4g2.adapter.DayDataListAdapter;
import com.elbevik.android4g2.application.AppStudio;
import com.elbevik.android4g2.base.FragmentBase;
import com.elbevik.android4g2.db.dao.BpmCountDao;
import com.elbevik.android4g2.db.dao.DBDaoFactory;
import com.elbevik.android4g2.db.dao.SleepHistoryItemDao;
import com.elbevik.android4g2.entities.DayDataItem;
import com.elbevik.android4g2.entities.sync.BPMCount;
import com.elbevik.android4g2.entities.sync.SleepHistoryItem;
import com.elbevik.android4g2.util.DeveloperUtils;
import com.elbevik.android4g2.util.TimeUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DataFragment extends FragmentBase implements View.OnClickListener {

    private static final String TAG = "DataFragment";
    private BpmCountDao bpmCountDao;
    private SleepHistoryItemDao sleepHistoryItemDao;
    private TextView tvHeartRate;
    private WatchEntity curWatch;
    private ListView dayDataListView;
    /**
     * The list handed to the adapter; it is only changed on the main thread, in the subscriber.
     */
    private List<DayDataItem> dayDataItems = new ArrayList<>();
    /**
     * Scratch list filled on the io thread and emitted; its contents are copied into dayDataItems
     * rather than swapped in.
     */
    private List<DayDataItem> dayDataItemsTemp = new ArrayList<>();
    private DayDataListAdapter dayDataListAdapter;
    private boolean isCreate = false;
    private int currPosition = 0;//当前页码
    /**
     * The pending query, kept so a newer query or onDestroy can cancel it.
     */
    private Disposable disposable;

    @Override
    protected int layoutRes() {
        return R.layout.fragment_data;
    }

    @Override
    protected boolean enableTitleBar() {
        return true;
    }

    @Override
    protected void initView(View rootView) {
        // Set before onHiddenChanged(false) below, because pageChange only picks a watch once this
        // flag is true.
        isCreate = true;
        tvHeartRate = (TextView) rootView.findViewById(R.id.tv_heart_rate);
        tvHeartRate.setOnClickListener(this);
        dayDataListView = (ListView) rootView.findViewById(R.id.lv_day_data);
        dayDataListAdapter = new DayDataListAdapter(getActivity(), dayDataItems);
        TextView tv_empty_view = (TextView) rootView.findViewById(R.id.tv_empty_view);
        dayDataListView.setEmptyView(tv_empty_view);
        dayDataListView.setAdapter(dayDataListAdapter);
        bpmCountDao = DBDaoFactory.getBpmCountDao();
        sleepHistoryItemDao = DBDaoFactory.getSleepHistoryItemDao();
        // Triggers the first load for the current position through the same path used when the
        // fragment becomes visible.
        onHiddenChanged(false);
        Log.i(TAG, "initView currPosition = " + currPosition);
    }

    @Override
    public void onDestroy() {
        Log.i(TAG, "onDestroy");
        super.onDestroy();
        isCreate = false;
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
            Log.i(TAG, "onDestroy 需要销毁上次未完成的任务！！");
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            pageChange(currPosition);
            if (curWatch != null) {
                //             显示界面数据
                if (disposable != null && !disposable.isDisposed()) {
                    Log.i(TAG, "需要销毁上次未完成的任务！！");
                    disposable.dispose();
                }
                disposable = Observable.create(new ObservableOnSubscribe<List<DayDataItem>>() {
                    @Override
                    public void subscribe(ObservableEmitter<List<DayDataItem>> e) throws Exception {

                        // Today's heart-rate records for this watch, keyed by the watch id as a
                        // string and the date formatted as yyMMdd; only the first record found is
                        // used.
                        List<BPMCount> todayBPMCounts = bpmCountDao.queryWithIdAndDay(String.valueOf(curWatch.getId()), TimeUtils.getTime(new Date(), "yyMMdd"));
                        Log.i(TAG, "todayBPMCounts = " + todayBPMCounts);
                        BPMCount curBpmCount;
                        if (todayBPMCounts != null && todayBPMCounts.size() > 0) {
                            curBpmCount = todayBPMCounts.get(0);
                        } else {
                            // With no record, an empty BPMCount dated today keeps the heart-rate
                            // row in the list.
                            curBpmCount = new BPMCount();
                            curBpmCount.setDay(TimeUtils.getTime(new Date(), "yyMMdd"));
                        }
                        // Cleared on each run so the list holds exactly the heart-rate row
                        // followed by the sleep row.
                        dayDataItemsTemp.clear();

                        DayDataItem heartDayDataItem = new DayDataItem();
                        heartDayDataItem.setBpmCount(curBpmCount);
                        heartDayDataItem.setWatchEntity(curWatch);
                        dayDataItemsTemp.add(heartDayDataItem);


                        List<SleepHistoryItem> todaySleepHistoryItems = sleepHistoryItemDao.queryWithIdAndDay(String.valueOf(curWatch.getId()), TimeUtils.getTime(new Date(), "yyMMdd"));
                        Log.i(TAG, "todaySleepHistoryItems = " + todaySleepHistoryItems);
                        SleepHistoryItem curSleepHistoryItem;
                        if (todaySleepHistoryItems != null && todaySleepHistoryItems.size() > 0) {
                            curSleepHistoryItem = todaySleepHistoryItems.get(0);
                        } else {
                            curSleepHistoryItem = new SleepHistoryItem();
                            curSleepHistoryItem.setSportdateString(TimeUtils.getTime(new Date(), "yyMMdd"));
                        }

                        DayDataItem sleepDayDataItem = new DayDataItem();
                        // Item type 1 marks the sleep row; the heart-rate row keeps DayDataItem's
                        // default type.
                        sleepDayDataItem.setItemType(1);
                        sleepDayDataItem.setSleepHistoryItem(curSleepHistoryItem);
                        sleepDayDataItem.setWatchEntity(curWatch);
                        dayDataItemsTemp.add(sleepDayDataItem);

                        Log.i(TAG, "dayDataItemsTemp.size = " + dayDataItemsTemp.size() + ", thread = " + Thread.currentThread().getName());
                        // Emits once and never completes; the subscription ends when it is
                        // disposed.
                        e.onNext(dayDataItemsTemp);
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<List<DayDataItem>>() {
                    @Override
                    public void accept(List<DayDataItem> datas) throws Exception {
                        Log.i(TAG, "查询结束，返回结果 datas = " + datas + ", thread = " + Thread.currentThread().getName());

                        // Replaced in place because the adapter was built with this list object;
                        // notifyDataSetChanged then redraws both rows.
                        dayDataItems.clear();
                        dayDataItems.addAll(datas);
                        // 界面刷新
                        dayDataListAdapter.notifyDataSetChanged();
                    }
                });

            }
        }
        Log.i(TAG, "onHiddenChanged  hidden = " + hidden + ",currPosition = " + currPosition + ", curWatch = " + curWatch);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_heart_rate:
                DeveloperUtils.copyDataBaseToSD();
                break;
        }
    }

    /**
     * Stores position even when no watch is picked. Example: with two watches, pageChange(1)
     * selects the second watch, while pageChange(2), or any call before initView, leaves curWatch
     * unchanged.
     */
    public void pageChange(int position) {
        currPosition = position;
        WatchEntity[] watchs = AppStudio.getInstance().getLoginEntity().getWatch();
        if (isCreate && watchs != null && watchs.length > position) {
            curWatch = watchs[currPosition];
        }
    }
}
