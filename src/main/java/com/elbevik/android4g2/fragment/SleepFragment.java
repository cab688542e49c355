/*
 * Shows one day's sleep records for a watch as a bar chart, with a date picker to change the day.
 * The host activity's intent supplies the watch and the starting year, month, day and week.
 * initView(View) binds the views and reads the watch, then initView() gets the DAO and draws the
 * first day. Every date change, from the picker or from dayChange, goes through changeDayValues.
 * It updates the header texts and schedules a delayed handler message, and the handler queries the
 * sleep DAO again and passes the list to ChartUtil. The month is kept 1-based and converted only
 * where it meets DatePickerDialog.
 */
package com.elbevik.android4g2.fragment;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvelio.sportwatch.entity.WatchEntity;
import com.elbevik.android4g2.R;
import com.elbevik.android4g2.base.FragmentBase;
import com.elbevik.android4g2.db.dao.DBDaoFactory;
import com.elbevik.android4g2.db.dao.SleepHistoryItemDao;
import com.elbevik.android4g2.entities.sync.SleepHistoryItem;
import com.elbevik.android4g2.util.ChartUtil;
import com.elbevik.android4g2.util.TimeUtils;
import com.elbevik.android4g2.widget.DayPickView;
import com.github.mikephil.charting.charts.BarChart;
import com.scwang.smartrefresh.layout.util.DensityUtil;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class SleepFragment extends FragmentBase implements DayPickView.OnDayCheckChangeListener,View.OnClickListener,CompoundButton.OnCheckedChangeListener{

    private static final String TAG="SleepFragment";

    /**
     * The selected date lives in these fields, with a 1-based month. Both changeDayValues and the
     * handler read them, so they must be set before a redraw is scheduled.
     */
    private int lastSelectDay=0;

    private int lastSelectMonth=0;

    private int lastSelectYear=0;

    private int lastSelectWeek =0;

    private SleepHistoryItemDao sleepDao;

    /**
     * Read from the activity intent in initView(View). Its id keys every sleep query, so it must
     * be set before initView() runs.
     */
    private WatchEntity watchEntity;

    public static SleepFragment newInstance(){

        return new SleepFragment();
    }

    /**
     * Reads the starting date from the host intent, with a fixed default for each missing extra,
     * then draws that day. It relies on initView(View) having bound the views and set watchEntity
     * first.
     */
    protected void initView() {

        Intent intent=getActivity().getIntent();

        if(intent!=null){

            lastSelectYear=intent.getIntExtra("year",2017);
            lastSelectMonth=intent.getIntExtra("month",9);
            lastSelectDay=intent.getIntExtra("day",28);
            lastSelectWeek=intent.getIntExtra("week",39)-1;
        }

        Log.i(TAG,"initview lastSelectYear = "+lastSelectYear+", lastSelectMonth = "+lastSelectMonth+", lastSelectDay = "+lastSelectDay+", lastSelectWeek = "+lastSelectWeek);
        initData();

        changeDayValues(lastSelectYear,lastSelectMonth,lastSelectDay);
    }

    private void initData() {

        sleepDao= DBDaoFactory.getSleepHistoryItemDao();
    }

    /**
     * Called by the day picker with a day of the current month. The year and month are left as
     * they are.
     */
    @Override
    public void dayChange(int curDay) {

        lastSelectDay=curDay;

        changeDayValues(lastSelectYear,lastSelectMonth,lastSelectDay);
    }

    /**
     * The parameters shadow the fields of the same names, and callers pass those fields. The
     * method clears the chart and schedules a redraw 500 ms later through mHandler, so the chart
     * stays empty until that message runs.
     */
    private void changeDayValues(int lastSelectYear,int lastSelectMonth,int lastSelectDay){

        tv_pull_down.setText(lastSelectYear+"/"+lastSelectMonth+"/"+lastSelectDay);

        tv_cur_year.setText(TimeUtils.getMonthDes(getActivity(),lastSelectMonth));

        tv_cur_year.setOnClickListener(this);

        bar_chart.clear();

        // This result only picks a branch. The chart itself is filled from a second query in the
        // handler.
        List<SleepHistoryItem> dataList=sleepDao.getDaySleepItemList(watchEntity.getId(),lastSelectYear,lastSelectMonth,lastSelectDay);

        if(dataList!=null&&dataList.size()==0){

            Date date=TimeUtils.string2Date(lastSelectYear+"/"+lastSelectMonth+"/"+lastSelectDay,"yyyy/MM/dd");
            Calendar calendar=Calendar.getInstance();
            calendar.setTime(date);
            calendar.add(Calendar.DAY_OF_MONTH,1);

            mHandler.sendEmptyMessageDelayed(0,500);
        }else{

            mHandler.sendEmptyMessageDelayed(0,500);
        }
    }

    /**
     * For message 0 it queries the selected day as the fields stand when the message runs, not
     * when it was posted. A quick second date change therefore redraws the newest date.
     */
    private Handler mHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what){

                case 0:

                    List<SleepHistoryItem> sleepList=sleepDao.getDaySleepItemList(watchEntity.getId(),lastSelectYear,lastSelectMonth,lastSelectDay);

                    ChartUtil.setBarChartStyle(sleepList,bar_chart,SleepFragment.this.getActivity(),5);

                    break;
            }
        }
    };

    /**
     * Scrolls the day strip so the selected day shows, with 50 dp per day cell and 7 cells kept to
     * its left; day 10 scrolls to dip2px(150). It does nothing for days 1 to 7 or when a view is
     * null, and it is posted so it runs after layout.
     */
    public void scrollDayViewToDefault() {

        DensityUtil density=new DensityUtil();

        if (dp_view!=null&&dp_view.getSelectDay() > 7&&hsv_day_pick_view!=null) {

            hsv_day_pick_view.post(new Runnable() {

                @Override
                public void run() {

                    hsv_day_pick_view
                            .smoothScrollTo(density.dip2px((dp_view.getSelectDay() - 7) * 50), 0);
                }
            });
        }
    }

    @Override
    protected int layoutRes() {
        return R.layout.fragment_sleep;
    }

    TextView tv_cur_year;

    CheckBox tv_pull_down;

    ImageView iv_finish;

    ImageView iv_back;

    HorizontalScrollView hsv_day_pick_view;

    RelativeLayout rl_detail;

    RelativeLayout rl_pick_view_content;

    BarChart bar_chart;

    DayPickView dp_view;

    @Override
    protected boolean enableTitleBar() {
        return false;
    }

    /**
     * Binds views and listeners, then reads watchEntity before calling initView(), which needs it
     * for the first query.
     */
    @Override
    protected void initView(View rootView) {

        bar_chart=rootView.findViewById(R.id.bar_chart);

        iv_finish=rootView.findViewById(R.id.iv_finish);
        iv_finish.setOnClickListener(this);

        tv_pull_down=rootView.findViewById(R.id.tv_pull_down);
        tv_pull_down.setOnCheckedChangeListener(this);

        tv_cur_year=rootView.findViewById(R.id.tv_cur_year);

        rl_pick_view_content=rootView.findViewById(R.id.rl_pick_view_content);

        hsv_day_pick_view=rootView.findViewById(R.id.hsv_day_pick_view);

        iv_back=rootView.findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);

        rl_detail=rootView.findViewById(R.id.rl_detail);

        watchEntity=(WatchEntity)getActivity().getIntent().getSerializableExtra("watchEntity");

        initView();
    }

    /**
     * Back and finish both close the host activity. The month label opens the date picker.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.iv_back:
            case R.id.iv_finish:
                getActivity().finish();
                break;
            case R.id.tv_cur_year:
                show();
                break;
        }
    }


    /**
     * Opens the picker on every toggle, whether checked or unchecked.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean b) {

        switch (buttonView.getId()){
            case R.id.tv_pull_down:

                show();

                break;
        }
    }

    /**
     * The picker reports months from 0, so 1 is added: choosing March gives monthOfYear 2 and
     * stores 3.
     */
    private DatePickerDialog.OnDateSetListener mdateListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int years, int monthOfYear,
                              int dayOfMonth) {

            lastSelectYear=years;
            lastSelectMonth=monthOfYear+1;
            lastSelectDay=dayOfMonth;

            changeDayValues(lastSelectYear,lastSelectMonth,lastSelectDay);

        }
    };

    /**
     * Opens the picker at the selected date, subtracting 1 to turn the stored 1-based month into
     * the picker's 0-based one.
     */
    private void show() {

        DatePickerDialog dialog = new DatePickerDialog(getActivity(), mdateListener, lastSelectYear, lastSelectMonth-1, lastSelectDay);

        dialog.show();

    }
}
