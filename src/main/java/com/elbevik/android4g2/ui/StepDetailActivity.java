/*
 * Shows one day's step record for a watch: totals, a distance progress ring, an hourly bar chart,
 * and a lap list built from the day's check-in, with two tabs switching between summary and laps.
 * Records arrive either as intent extras or, for a watch id opened from home, as the newest day
 * read from the database, with the check-in looked up by watch id and day. init splits the minute
 * detail into hourly sums for the chart and parses the check-in's lap lists into lapList for
 * LapAdapter. Only when a watch id is given does it prepare the share popup that the right title
 * button opens; tapping an hour opens the minute detail screen for that hour.
 */
package com.elbevik.android4g2.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.zalvelio.sportwatch.entity.WatchEntity;
import com.elbevik.android4g2.R;
import com.elbevik.android4g2.application.AppStudio;
import com.elbevik.android4g2.base.ActivityBase;
import com.elbevik.android4g2.db.dao.DBDaoFactory;
import com.elbevik.android4g2.db.dao.StepCheckinDao;
import com.elbevik.android4g2.db.dao.StepCountDao;
import com.elbevik.android4g2.entities.sync.StepCheckin;
import com.elbevik.android4g2.entities.sync.StepCount;
import com.elbevik.android4g2.util.DateUtils;
import com.elbevik.android4g2.util.DeviceUtils;
import com.elbevik.android4g2.util.NumberUtils;
import com.elbevik.android4g2.util.ResourceUtil;
import com.elbevik.android4g2.widget.CircleLoopView;
import com.elbevik.android4g2.widget.DayHourStepPillarLayout;
import com.elbevik.android4g2.widget.proxy.SharePopProxy;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class StepDetailActivity extends ActivityBase implements View.OnClickListener {
    private CircleLoopView loopview_progress;

    private ViewSwitcher viewSwitcher1;
    private DayHourStepPillarLayout hscroll;
    private StepCount stepCount;

    private TextView mStepNumTv;
    private TextView mTimeTv;
    private TextView distance_num;
    private TextView mKcalTv;
    /**
     * True only when the record's day equals the device's current yyMMdd date; getLapInfo adds a
     * closing lap only for past days.
     */
    private boolean isToday;
    private ListView layout_run_loop;

    private StepCheckin stepCheckin;

    /**
     * Rows for the lap list: a start marker at index 0, then one row per lap and possibly a
     * closing row.
     */
    private List<LapInfo> lapList = new ArrayList<LapInfo>();
    private View layout_change_title;
    private LinearLayout ll_chart;
    private TextView tv_data, tv_loop;
    /**
     * Tab title colors; black is read from the deep_blue resource.
     */
    private int red, black;
    private View view_anim_bar;
    private View layout_profile;
    private boolean isFromHome;
    /**
     * Created only in the watch id branch of init; btnRightClick relies on the right button being
     * hidden otherwise.
     */
    private SharePopProxy sharePopwindow;
    private LapAdapter lapAdapter;
    private StepCountDao stepDao;
    private StepCheckinDao checkinDao;
    private int deep_blue;
    /**
     * -1 when the intent carries no watch id, as from showFromRunFiend.
     */
    private int watchId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_step_detail_s);
        init();
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * Per-minute step counts, rebuilt by get24hourStep.
     */
    ArrayList<Integer> stepList = new ArrayList<>();

    public void init() {
        deep_blue = getResources().getColor(R.color.deep_blue);
        stepDao = DBDaoFactory.getStepCountDao();
        checkinDao = DBDaoFactory.getStepCheckinDao();
        red = ResourceUtil.getColor(this, R.color.red);
        black = ResourceUtil.getColor(this, R.color.deep_blue);
        SimpleDateFormat format = DateUtils.getFormatter("yyMMdd");
        SimpleDateFormat titleformat = DateUtils.getFormatter(ResourceUtil.getString(this, R.string.year_month_day));
        viewSwitcher1 = (ViewSwitcher) findViewById(R.id.viewSwitcher1);
        layout_change_title = findViewById(R.id.layout_change_title);
        view_anim_bar = findViewById(R.id.view_anim_bar);
        findViewById(R.id.layout_data_profile).setOnClickListener(this);
        findViewById(R.id.layout_loop).setOnClickListener(this);
        tv_data = (TextView) findViewById(R.id.tv_data);
        tv_loop = (TextView) findViewById(R.id.tv_loop);
        layout_profile = findViewById(R.id.layout_profile);
        layout_run_loop = (ListView) findViewById(R.id.layout_run_loop);
        layout_run_loop.setSelector(R.color.tran);
        loopview_progress = (CircleLoopView) findViewById(R.id.loopview_progress);
        hscroll = (DayHourStepPillarLayout) findViewById(R.id.layout_day_step);


        mStepNumTv = (TextView) findViewById(R.id.step_numm);
        mTimeTv = (TextView) findViewById(R.id.time_num);
        distance_num = (TextView) findViewById(R.id.distance_num);
        mKcalTv = (TextView) findViewById(R.id.kcal_num);

        // The header sits above the adapter rows; ListView passes getView positions that exclude
        // it, so position 0 is still the start marker.
        layout_run_loop.addHeaderView(LayoutInflater.from(this).inflate(R.layout.view_lap_header, null));
        lapAdapter = new LapAdapter();
        layout_run_loop.setAdapter(lapAdapter);

        watchId = getIntent().getIntExtra("watchId", -1);
        // No watch id: everything comes from the extras, with no database lookup and no share
        // button.
        if (watchId == -1) {
            isToday = false;
            stepCount = (StepCount) getIntent().getSerializableExtra("stepCount");
            stepCheckin = (StepCheckin) getIntent().getSerializableExtra("stepCheckin");
            btnRight.setVisibility(View.GONE);
        } else {
            isToday = false;
            // true 表示需要加载最新数据
            isFromHome = getIntent().getBooleanExtra("isFromHome", true);
            if (isFromHome) {
                // Newest day record from the database for this watch; the id is passed as text.
                stepCount = stepDao.queryLastDaySync(watchId + "");
            } else {
                stepCount = (StepCount) getIntent().getSerializableExtra("stepCount");
            }
            if (stepCount != null) {
                // The check-in is looked up by the record's day, so it needs a record first.
                stepCheckin = checkinDao.queryLastStepCheckinWithIdAndDay(watchId, stepCount.getDay());
            }
            WatchEntity[] watchs = AppStudio.getInstance().getLoginEntity().getWatch();
            String type = "";
            // Type of the matching watch; stays empty if none matches, and a later duplicate id
            // overwrites an earlier one.
            for (WatchEntity watch : watchs) {
                if (watch.getId().intValue() == watchId) {
                    type = watch.getType();
                }
            }
            sharePopwindow = new SharePopProxy(this);
            sharePopwindow.initDetailShareItems();
            sharePopwindow.setShareToEzonRunData(stepCount, stepCheckin, type);
            btnRight.setVisibility(View.VISIBLE);
            ll_chart = (LinearLayout) findViewById(R.id.ll_chart);
            // The hourly chart container is hidden for one specific watch type and shown for all
            // others, including an empty type.
            ll_chart.setVisibility("EZ918".equals(type) ? View.GONE : View.VISIBLE);
        }

        // Ring stroke of 2 dp and centre text of 18 dp, converted to pixels for this screen.
        loopview_progress.setLoopWidth(DeviceUtils.dip2px(context, 2));
        loopview_progress.setCenterTextSize(DeviceUtils.dip2px(context, 18));

        if (stepCount != null) {

            try {
                String time = titleformat.format(format.parse(stepCount.getDay()));
                tvTitle.setText(time);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // Uses the same yyMMdd pattern as the stored day, so a plain string comparison decides
            // isToday.
            String currentDay = format.format(new Date());
            if (currentDay.equals(stepCount.getDay())) {
                isToday = true;
            } else {
                isToday = false;
            }

            //本次运动数据展示
            mStepNumTv.setText(String.valueOf(stepCount.getTotalStep()));
            mTimeTv.setText(String.valueOf(stepCount.getTotalMinute()));
            int kcal = 0;
            try {
                kcal = Integer.parseInt(stepCount.getTotalKCal());
            } catch (Exception e) {
                e.printStackTrace();
            }
            mKcalTv.setText(kcal + "");

            // Must run before the delayed runnable, which reads timenumList.
            get24hourStep(stepCount);
            //进度展示 +分段图表数据
            final float target = Integer.parseInt(stepCount.getSportGoal());
            final float metre = Integer.parseInt(stepCount.getTotalMetre());

            // Metres to kilometres; e.g. 4200 m gives 4.2 before formatting to two places.
            distance_num.setText(NumberUtils.formatKeepTwoNumber(metre / 1000f));


            // A Handler made here is bound to the main looper because onCreate runs on the UI
            // thread; the chart and ring are filled 300 ms later, after onCreate returns.
            Handler handler = new Handler();
            Runnable runnable = new Runnable() {

                public void run() {
                    //圆圈进度 + 分段柱状图
                    hscroll.setStepData(timenumList);
                    float proress;
                    // Progress is in degrees: 4000 m against a goal of 8000 gives 180. A zero goal
                    // shows a full 360 instead of dividing by zero, and values above 360 are
                    // passed on unclamped.
                    if (target == 0) {
                        proress = 360;
                    } else {
                        proress = metre / target * 360;
                    }
                    loopview_progress.setProgress(proress);
                }
            };
            handler.postDelayed(runnable, 300);
        }

        // Lap rows exist only when a check-in was found or passed in.
        if (stepCheckin != null) {
            getLapInfo();
        }
        // lapList holds the start marker plus the laps, so more than one entry means at least one
        // real lap; otherwise the tab bar stays hidden.
        layout_change_title.setVisibility((lapList.size() > 1 ? View.VISIBLE : View.GONE));
        // Both tab directions use the same slide-in-from-right and slide-out-to-left animations.
        viewSwitcher1.setInAnimation(this, R.anim.right_in);
        viewSwitcher1.setOutAnimation(this, R.anim.left_out);

        //step  详情
        hscroll.setOnStepClickListener(new DayHourStepPillarLayout.OnStepClickListener() {
            @Override
            public void onStepClick(int hourTime) {
                // Hands on the same record, so the minute view shows the tapped hour of this day.
                StepDayMinutesDetailActivity.show(StepDetailActivity.this, stepCount, hourTime);
            }

            @Override
            public void onMove() {

            }
        });
    }

    private List<Integer> timenumList ;
    /**
     * Same per-minute split as the minute detail screen, plus timenumList with one summed total
     * per hour, 24 entries; e.g. 60 minutes of 10 steps each give 600 for that hour. Without a
     * record or detail string, both lists are left as they were.
     */
    public void get24hourStep(StepCount stepcount) {
        if (stepcount == null || stepcount.getStepDetail() == null)
            return;
        stepList.clear();
        int x;
        int y;
        int timeNum = 0;
        String[] step = stepcount.getStepDetail().split(",");
        y = 0;
        // A fresh list on each call, so the chart never sees the previous call's sums.
        timenumList = new ArrayList<Integer>();
        timenumList.clear();
        for (x = 0; x < 24; x++) {
            timeNum = 0;

            for (; y < 60 * (x + 1); y++) {
                int stepNum = 0;
                try {
                    // Missing or non-numeric entries count as 0 in both the minute and the hourly
                    // totals.
                    stepNum = Integer.parseInt(step[y]);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                stepList.add(stepNum);
                timeNum = timeNum + stepNum;
            }
            timenumList.add(timeNum);
        }
    }

    @Override
    protected void btnRightClick() {
        // sharePopwindow is created only when a watch id was given, which is also the only case
        // where the right button is made visible.
        sharePopwindow.showPop();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_data_profile:
                // Acts only when the laps page is showing; the switcher has two pages, so
                // showPrevious returns to the profile.
                if (viewSwitcher1.getCurrentView() != layout_profile) {
                    viewSwitcher1.showPrevious();
                    view_anim_bar.clearAnimation();
                    // Slides the indicator bar from one own width to the right back to its start.
                    Animation anim = new TranslateAnimation(
                            Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                            Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f
                    );
                    // Fill-after keeps the bar where the animation ends instead of snapping back.
                    anim.setFillAfter(true);
                    anim.setDuration(300);
                    anim.setFillEnabled(true);
                    tv_loop.setTextColor(black);
                    tv_data.setTextColor(red);
                    view_anim_bar.startAnimation(anim);
                }
                break;

            case R.id.layout_loop:
                // Acts only when the profile is showing; the bar slides one own width to the
                // right.
                if (viewSwitcher1.getCurrentView() == layout_profile) {
                    viewSwitcher1.showNext();
                    view_anim_bar.clearAnimation();
                    Animation anim = new TranslateAnimation(
                            Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f,
                            Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f
                    );
                    anim.setFillAfter(true);
                    anim.setDuration(300);
                    anim.setFillEnabled(true);
                    tv_data.setTextColor(black);
                    tv_loop.setTextColor(red);
                    view_anim_bar.startAnimation(anim);
                }
                break;


        }
    }

    /**
     * Caches a row's child views in the row's tag so recycled rows skip findViewById.
     */
    static class ViewHolder {
        ImageView iv_lap;
        TextView tv_lap, tv_time, tv_count_time, tv_step, tv_distance;
    }

    class LapAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return lapList.size();
        }

        @Override
        public Object getItem(int position) {
            return lapList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LapInfo info = lapList.get(position);
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(StepDetailActivity.this).inflate(R.layout.item_lap, null);
                holder.iv_lap = (ImageView) convertView.findViewById(R.id.iv_lap);
                holder.tv_lap = (TextView) convertView.findViewById(R.id.tv_lap);
                holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
                holder.tv_count_time = (TextView) convertView.findViewById(R.id.tv_count_time);
                holder.tv_step = (TextView) convertView.findViewById(R.id.tv_step);
                holder.tv_distance = (TextView) convertView.findViewById(R.id.tv_distance);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The start marker shows only the start icon; its texts are cleared because a recycled
            // row may still hold a previous lap's values.
            if (info.isStart && position == 0) {
                holder.iv_lap.setBackgroundResource(R.drawable.icon_lap_start);
                holder.tv_lap.setText("");
                holder.tv_lap.setTextColor(Color.WHITE);
                holder.tv_time.setText("");
                holder.tv_count_time.setText("");
                holder.tv_step.setText("");
                holder.tv_distance.setText("");
            } else {
                // Lap rows are numbered by position, so the first lap after the start marker is
                // lap 1; the icon and number color are reset for rows recycled from the start
                // marker.
                holder.iv_lap.setBackgroundResource(R.drawable.icon_white);
                holder.tv_lap.setTextColor(deep_blue);
                holder.tv_lap.setText(position + "");
                holder.tv_time.setText(info.startTime);
                holder.tv_count_time.setText(info.useTime);
                holder.tv_step.setText(info.step);
                holder.tv_distance.setText(info.dis);
            }

            return convertView;
        }
    }

    /**
     * Display strings for one lap row; endTime stays in HHmmss so getLapInfo can measure the
     * closing lap from it.
     */
    class LapInfo {
        boolean isStart = false;
        String startTime;
        String endTime;
        String useTime;
        String step;
        String dis;
    }

    /**
     * Builds lapList from the check-in's comma-separated lap lists, where times, steps and metres
     * line up by index and each time entry is a start and an end in HHmmss separated by a space.
     * Running totals of lap steps and metres give the remainder shown in a closing row for past
     * days. Any parse or index error is caught at the end, and rows added so far are kept.
     */
    private void getLapInfo() {
        try {
            SimpleDateFormat format = DateUtils.getFormatter("HHmmss");
            SimpleDateFormat startTimeFormat = DateUtils.getFormatter("HH:mm");

            String times = stepCheckin.getpTimes();
            String dis = stepCheckin.getpMetres();
            String step = stepCheckin.getpSteps();
            // A times value of "0" or empty means no laps, so lapList stays empty and the tab bar
            // is hidden.
            if ("0".equals(times) || TextUtils.isEmpty(times)) {
                return;
            }
            String[] lapTimes = times.split(",");
            String[] lapSteps = step.split(",");
            String[] lapMetres = dis.split(",");
            LapInfo startLap = new LapInfo();
            startLap.isStart = true;
            lapList.add(startLap);
            if (lapTimes != null && lapTimes.length > 0) {
                float lapDis = 0;
                int countStep = 0;
                for (int i = 0; i < lapTimes.length; i++) {
                    LapInfo info = new LapInfo();
                    String startTime = lapTimes[i].split(" ")[0];
                    String endTime = lapTimes[i].split(" ")[1];

                    // An end of 000000 is read as the end of the day, so a lap running into
                    // midnight is measured up to midnight and not back to the start of the day.
                    if ("000000".equals(endTime)) {
                        endTime = "240000";
                    }
                    info.endTime = endTime;

                    // Duration is the absolute difference; e.g. 3725000 ms gives h=1, m=2, ss=5,
                    // written "1:2:5". Under an hour the hour part is dropped, giving e.g.
                    // "12:30", and fields are not zero-padded.
                    long usetimes = Math.abs(format.parse(endTime).getTime() - format.parse(startTime).getTime());
                    long ss = (usetimes / 1000 % 60);
                    long m = (usetimes / (60 * 1000) % 60);
                    long h = (usetimes / (60 * 1000 * 60));
                    StringBuffer sb = new StringBuffer();
                    if (h > 0)
                        sb.append(h + ":");
                    sb.append(m + ":");
                    sb.append(ss);
                    info.useTime = sb.toString();
                    info.startTime = startTimeFormat.format(format.parse(startTime));
                    info.step = lapSteps[i];
                    // Running totals for the closing row's remainder.
                    countStep += Integer.parseInt(lapSteps[i]);
                    lapDis += Float.parseFloat(lapMetres[i]);
                    // Lap metres shown in kilometres with two decimals.
                    info.dis = NumberUtils.formatKeepTwoNumber(Float.parseFloat(lapMetres[i]) / 1000f);
                    lapList.add(info);
                }

                // A closing row is added only for past days whose last lap ends before midnight;
                // it covers the time from that end to 240000.
                if (lapList.size() > 0&&!isToday) {
                    String endTime = lapList.get(lapList.size() - 1).endTime;
                    SimpleDateFormat hhmmssFormat = DateUtils.getFormatter("HHmmss");
                    SimpleDateFormat startFormat = DateUtils.getFormatter("HH:mm");
                    if (!endTime.equals("240000")) {
                        LapInfo info = new LapInfo();
                        long usetimes = Math.abs(hhmmssFormat.parse("240000").getTime() - hhmmssFormat.parse(endTime).getTime());
                        long ss = (usetimes / 1000 % 60);
                        long m = (usetimes / (60 * 1000) % 60);
                        long h = (usetimes / (60 * 1000 * 60));
                        StringBuffer sb = new StringBuffer();
                        if (h > 0)
                            sb.append(h + ":");
                        sb.append(m + ":");
                        sb.append(ss);
                        info.useTime = sb.toString();
                        info.startTime = startFormat.format(hhmmssFormat.parse(endTime));
                        // Steps not covered by laps, floored at 0; e.g. 8000 total with laps
                        // summing to 6500 gives 1500.
                        int otherStep = Integer.parseInt(stepCount.getTotalStep()) - countStep;
                        otherStep = Math.max(otherStep, 0);
                        info.step = otherStep + "";
                        // Remaining distance in kilometres, floored at 0 and formatted with one
                        // decimal, unlike the lap rows.
                        info.dis = NumberUtils.formatKeepOneNumber(Math.max(0, (Float.parseFloat(stepCount.getTotalMetre()) - lapDis) / 1000f));
                        lapList.add(info);
                    }
                }

                // Reached only if every row parsed; an exception skips this refresh.
                lapAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens with the records passed directly and no watch id, so there is no database lookup and
     * no share button.
     */
    public static void showFromRunFiend(Context context, StepCount stepCount, StepCheckin stepCheckin) {
        Intent intent = new Intent(context, StepDetailActivity.class);
        intent.putExtra("stepCount", stepCount);
        intent.putExtra("stepCheckin", stepCheckin);
        context.startActivity(intent);
    }

    /**
     * @param context
     * @param watchId 从每日数据点击进来
     */
    public static void show(Context context, int watchId) {
        // isFromHome true makes init load the newest day record for the watch from the database.
        Intent intent = new Intent(context, StepDetailActivity.class);
        intent.putExtra("watchId", watchId);
        intent.putExtra("isFromHome", true);// 是否需要加载最新
        context.startActivity(intent);
    }

    public static void show(Context context, int watchId, StepCount stepCount) {
        // isFromHome false makes init use the given record, while the check-in and share data are
        // still looked up by watch id.
        Intent intent = new Intent(context, StepDetailActivity.class);
        intent.putExtra("watchId", watchId);
        intent.putExtra("isFromHome", false);// 不需要加载最新
        intent.putExtra("stepCount", stepCount);
        context.startActivity(intent);
    }
}
