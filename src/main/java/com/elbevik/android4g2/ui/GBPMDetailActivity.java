/*
 * Shows one day's heart-rate record passed in through the Intent: the date as title, max/min and
 * average values, an estimated resting value, a 24-bar hourly chart and a pie of time spent in
 * each heart-rate zone. onCreate fills des before init, because init calls initPieChart, which
 * calls analysisBpmCount, and that method builds its slice labels from des. The comma-separated
 * sample string in BPMCount is read twice: get24hourBPM averages it per hour into hourBpmList for
 * the pillar layout, and analysisBpmCount sorts it into zones, filling colors and entries, which
 * setData turns into the pie. A broadcast receiver, registered only between onResume and onPause,
 * updates the current-value text.
 */
package com.elbevik.android4g2.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvelio.sportwatch.ble.service.RequestConstant;
import com.zalvelio.sportwatch.entity.UserEntity;
import com.zalvelio.sportwatch.entity.WatchUtils;
import com.zalvelio.sportwatch.http.InterfaceFactory;
import com.elbevik.android4g2.R;
import com.elbevik.android4g2.application.AppStudio;
import com.elbevik.android4g2.base.ActivityBase;
import com.elbevik.android4g2.entities.sync.BPMCount;
import com.elbevik.android4g2.util.DateUtils;
import com.elbevik.android4g2.util.NumberUtils;
import com.elbevik.android4g2.util.ResourceUtil;
import com.elbevik.android4g2.widget.DayHourStepPillarLayout;
import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.PercentFormatter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class GBPMDetailActivity extends ActivityBase {

    private DayHourStepPillarLayout hscroll;
    /**
     * One average per hour, 24 items, built by get24hourBPM; stays null when the record has no
     * detail string.
     */
    private List<Integer> hourBpmList;
    private BPMCount bpmCount;
    /**
     * Chooses how many samples make one hour in get24hourBPM: 3600 when true, otherwise 180.
     */
    private boolean is017;
    private LinearLayout ll_heart_analysis;
    private TextView tvMaxAndMinHeart;
    private TextView tvAvgHeart;
    private TextView tvRh;
    private TextView tvCurHeart;
    private PieChart pieChart;
    // 数据颜色的集合
    private ArrayList<Integer> colors = new ArrayList<Integer>();
    // 刻度描述集合
    public String[] des;
    /**
     * Kept parallel to colors: each slice is added together with its color, so slice i is drawn
     * with color i.
     */
    private ArrayList<PieEntry> entries = new ArrayList<>();
    private String watchType;
    private View layout_bottom;
    /**
     * Copies the broadcast's string extra into the current-value text exactly as sent, with no
     * parsing or check.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (RequestConstant.ACTION_HEART_VALUE_CHANGE.equals(action)) {
                String heart = intent.getStringExtra(RequestConstant.ACTION_HEART_VALUE_CHANGE);
                tvCurHeart.setText(heart);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_step_detail_g);
        // The order matters: index 0 labels the highest zone (192 and up) and index 6 the lowest
        // (below 126), matching the order in analysisBpmCount.
        des = new String[]{getString(R.string.str_warnning_alarm), getString(R.string.str_extreme_sport),
                getString(R.string.str_warnning_tip),getString(R.string.str_strong_heart_sport),
                getString(R.string.str_fat_burnning_sport), getString(R.string.str_warm_up_sport),
                getString(R.string.str_daily_sport)};
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered here and unregistered in onPause, so the pair stays balanced and updates
        // arrive only while the screen is in front.
        registerReceiver(receiver, new IntentFilter(RequestConstant.ACTION_HEART_VALUE_CHANGE));
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
    }

    public void init() {

        // The record's day is parsed with yyMMdd and then reformatted with the localized pattern;
        // if parsing fails, the title is left unchanged.
        SimpleDateFormat format = DateUtils.getFormatter("yyMMdd");
        SimpleDateFormat titleformat = DateUtils.getFormatter(ResourceUtil.getString(this, R.string.year_month_day));
        layout_bottom = findViewById(R.id.layout_bottom);
        layout_bottom.setVisibility(View.INVISIBLE);

        hscroll = (DayHourStepPillarLayout) findViewById(R.id.layout_day_step);
        ll_heart_analysis = (LinearLayout) findViewById(R.id.ll_heart_analysis);

        // The analysis panel is made visible only for these two builds; otherwise it keeps the
        // visibility set in the layout.
        if (InterfaceFactory.isLidl() || InterfaceFactory.isReebok()) {
            ll_heart_analysis.setVisibility(View.VISIBLE);
        }
        tvMaxAndMinHeart = (TextView) findViewById(R.id.tv_max_and_min_heart);
        tvAvgHeart = (TextView) findViewById(R.id.tv_avg_heart);
        tvRh = (TextView) findViewById(R.id.tv_rh_heart);
        tvCurHeart = (TextView) findViewById(R.id.tv_cur_heart);
        pieChart = (PieChart) findViewById(R.id.pieChart);
        boolean isSerise = getIntent().getBooleanExtra("isSerise", false);
        watchType = getIntent().getStringExtra("watchType");
        is017 = WatchUtils.is017(watchType);
        if (isSerise) {
            // The isSerise flag only switches the pillars to two red shades.
            hscroll.setPillarColor(Color.rgb(0xff, 0, 0), Color.rgb(0xb3, 0, 0x01));
        }
        bpmCount = (BPMCount) getIntent().getSerializableExtra("bpmCount");
        if (bpmCount != null) {
            try {
                String time = titleformat.format(format.parse(bpmCount.getDay()));
                tvTitle.setText(time);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            get24hourBPM(bpmCount);
            // A max of "0" means the day has no readings, so "--" is shown; otherwise the text is
            // "max/min".
            String maxAndMin = "0".equals(bpmCount.getMaxBpm()) ? "--" : (bpmCount.getMaxBpm() + "/" + bpmCount.getMinBpm());
            tvMaxAndMinHeart.setText(maxAndMin);
            String val = "0".equals(bpmCount.getAvgBpm()) ? "--" : bpmCount.getAvgBpm();
            tvAvgHeart.setText(val);
            // The resting value comes from the user's profile rather than from the samples, so it
            // shows even for an empty day unless it is 0 or less.
            int rh = getRhFromUserEntity();
            tvRh.setText(rh <= 0 ? "--" : String.valueOf(rh));
        }
        initPieChart();
        // hourBpmList is already filled at this point; the 400 ms delay only postpones handing it
        // to the layout.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                hscroll.setStepData(hourBpmList);
            }
        }, 400);

        hscroll.setOnStepClickListener(new DayHourStepPillarLayout.OnStepClickListener() {

            @Override
            public void onStepClick(int hourTime) {
                // A tapped hour opens the hour detail with the same record and watch type.
                BPMDayDetailActivity.show(GBPMDetailActivity.this, bpmCount, hourTime, watchType);

            }

            @Override
            public void onMove() {
            }
        });
    }

    /**
     * Estimate from profile data: the base is 43 when sex is "1" and 41 otherwise, plus 0.41 per
     * year of age and 0.17 per unit of weight. Adding 0.5 before the int cast rounds to the
     * nearest whole number, for example 43 + 12.3 + 11.9 = 67.2 gives 67. parseInt throws
     * NumberFormatException on a non-numeric age or weight.
     */
    private int getRhFromUserEntity() {
        UserEntity user = AppStudio.getInstance().getLoginEntity().getUser();
        int userAge = Integer.parseInt(user.getAge());
        int weight = Integer.parseInt(user.getUserWeight());
        int rh = "1".equals(user.getUserSex()) ? //男
                (int) (43 + 0.41 * userAge + 0.17 * weight + 0.5) : (int) (41 + 0.41 * userAge + 0.17 * weight + 0.5);
        return rh;
    }

    private void initPieChart() {
        // Must run before setData, which reads the entries and colors this call fills.
        analysisBpmCount(bpmCount);
        pieChart.setUsePercentValues(true);
        pieChart.getDescription().setEnabled(false);
        // The large left offset leaves room for the legend placed to the left of the chart.
        pieChart.setExtraOffsets(65f, 30f, 15f, 30f);

        pieChart.setDragDecelerationFrictionCoef(0.95f);

        pieChart.setDrawHoleEnabled(true);
        pieChart.setHoleColor(Color.TRANSPARENT);

        Legend mLegend = pieChart.getLegend();
        mLegend.setEnabled(true);
        mLegend.setPosition(Legend.LegendPosition.LEFT_OF_CHART);
        mLegend.setForm(Legend.LegendForm.SQUARE);
        mLegend.setTextColor(Color.WHITE);

        pieChart.setTransparentCircleColor(Color.WHITE);
        pieChart.setTransparentCircleAlpha(110);
        pieChart.setHoleRadius(58f);
        pieChart.setTransparentCircleRadius(58f);
        pieChart.setDrawCenterText(false);

        pieChart.setRotationAngle(0);
        pieChart.setRotationEnabled(true);
        pieChart.setHighlightPerTapEnabled(true);
        setData(7);
        pieChart.animateY(1000, Easing.EasingOption.EaseInOutQuad);
    }

    // 设置饼的数据
    private void setData(int count) {
        // The entries and colors here are the lists filled by analysisBpmCount; with no detail
        // string both are empty and the pie has no slices.
        PieDataSet dataSet = new PieDataSet(entries, "");
        dataSet.setSliceSpace(0f);
        dataSet.setSelectionShift(1f);

        dataSet.setColors(colors);
        dataSet.setValueTextColor(Color.RED);
        // Slice values and entry labels are not drawn, so each zone's percentage is seen only
        // through the legend, whose text is the entry label built in analysisBpmCount.
        dataSet.setDrawValues(false);
        dataSet.setValueLinePart1OffsetPercentage(80.f);
        dataSet.setValueLinePart1Length(0.2f);
        dataSet.setValueLinePart2Length(0.4f);
        dataSet.setValueLineColor(Color.WHITE);
        dataSet.setYValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);
        dataSet.setXValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);
        PieData data = new PieData(dataSet);
        data.setValueFormatter(new PercentFormatter());
        data.setValueTextSize(17f);
        data.setValueTextColor(Color.WHITE);
        pieChart.setDrawEntryLabels(false);
        pieChart.setData(data);

        // 取消高亮，初始化的时候不高亮
        pieChart.highlightValues(null);

        pieChart.invalidate();
    }

    /**
     * Builds one average per hour for the 24-hour pillar chart. The sample index y runs on across
     * hours, so hour x covers samples [x*perHour, (x+1)*perHour). Leaves hourBpmList untouched
     * when there is no detail string.
     */
    public void get24hourBPM(BPMCount bpmCount) {
        // Without a detail string, hourBpmList keeps its earlier value, null on the first call.
        if (bpmCount != null && bpmCount.getBpmDetail() != null) {
            String[] bpms = bpmCount.getBpmDetail().split(",");
            hourBpmList = new ArrayList<Integer>();
            int y = 0;
            for (int x = 0; x < 24; x++) {
                int bpmSum = 0;
                int currBpmCount = 0;
                // 017 watches store 3600 samples per hour, others 180
                while (y < (is017 ? 3600 : 180) * (x + 1)) {
                    int bpm = 0;
                    // A sample that fails to parse, or an index past the end of a short string, is
                    // caught and counts as 0, so all 24 hours are always produced.
                    try {
                        bpm = Integer.parseInt(bpms[y]);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    bpmSum += bpm;
                    // Zero samples add nothing to the sum and are not counted, so gaps do not pull
                    // the average down.
                    if (bpm > 0) {
                        currBpmCount++;
                    }
                    y++;
                }
                // Integer average of the nonzero samples, for example 60, 0, 80 gives 140 / 2 =
                // 70; an hour with none gives 0.
                hourBpmList.add(currBpmCount == 0 ? 0 : bpmSum / currBpmCount);
            }
        }
    }

    /**
     * Sends no isSerise or watchType, so init gets false and a null watch type, and null is what
     * is passed to is017 and to the hour detail screen.
     */
    public static void show(Context context, BPMCount bpmCount) {
        Intent intent = new Intent(context, GBPMDetailActivity.class);
        intent.putExtra("bpmCount", bpmCount);
        context.startActivity(intent);
    }

    public static void show(Context context, BPMCount bpmCount, boolean isSerise, String watchType) {
        Intent intent = new Intent(context, GBPMDetailActivity.class);
        intent.putExtra("bpmCount", bpmCount);
        intent.putExtra("isSerise", isSerise);
        intent.putExtra("watchType", watchType);
        context.startActivity(intent);
    }

    /**
     * 计算心率数据的占比
     */
    private void analysisBpmCount(BPMCount bpmCount) {
        // Cleared first so a repeated call replaces the slices instead of adding to them.
        colors.clear();
        entries.clear();
        int max2xMhr = 0;
        int minPercent90 = 0;
        int minPercent80 = 0;
        int minPercent70 = 0;
        int minPercent60 = 0;
        int minPercent50 = 0;
        int dailyNum = 0;
        int total = 0;
        String bpmDetail = bpmCount == null ? null : bpmCount.getBpmDetail();
        // An empty or null detail string leaves both lists empty.
        if (!TextUtils.isEmpty(bpmDetail)) {
            String[] bpms = bpmDetail.split(",");
            for (int i = 0; i < bpms.length; i++) {
                // This parse is not inside a try, unlike the one in get24hourBPM, so a non-numeric
                // sample throws here.
                int bpmSingle = Integer.parseInt(bpms[i]);
                // Zero samples are skipped entirely and are left out of total, so the shares are
                // percentages of actual readings only.
                if (bpmSingle != 0) {
                    total++;
                    // Fixed limits, checked from highest to lowest: 192, 179, 166, 152, 139, 126.
                    // For example, 150 falls in 139 to 151 and counts toward des[4]; anything
                    // below 126 counts as daily.
                    if (bpmSingle >= 192) {
                        max2xMhr++;
                    } else if (bpmSingle >= 179 && bpmSingle < 192) {
                        minPercent90++;
                    } else if (bpmSingle >= 166 && bpmSingle < 179) {
                        minPercent80++;
                    } else if (bpmSingle >= 152 && bpmSingle < 166) {
                        minPercent70++;
                    } else if (bpmSingle >= 139 && bpmSingle < 152) {
                        minPercent60++;
                    } else if (bpmSingle >= 126 && bpmSingle < 139) {
                        minPercent50++;
                    } else {
                        dailyNum++;
                    }
                }
            }
            float zonePercent;
            // When every sample is zero, total is set to 1 to avoid dividing by zero; every share
            // is then 0 and no slice is added.
            if (total == 0) {
                total = 1;
            }
            // Share of readings in the zone as a percentage, for example 5 of 200 gives 2.5.
            zonePercent = max2xMhr * 100f / total;
            zonePercent = NumberUtils.formatKeepTwoNumberF(zonePercent);
            // A zone with a zero share adds neither a color nor an entry, which keeps the two
            // lists aligned.
            if (zonePercent > 0) {
                colors.add(Color.parseColor("#b3001e"));
                // The label joins the zone name and its share, for example the des[0] text
                // followed by " 2.5%", and it is what the legend shows.
                entries.add(new PieEntry(zonePercent, des[0] + " " + zonePercent + "%"));

            }
            zonePercent = minPercent90 * 100f / total;
            zonePercent = NumberUtils.formatKeepTwoNumberF(zonePercent);
            if (zonePercent > 0) {
                colors.add(Color.parseColor("#ec3251"));
                entries.add(new PieEntry(zonePercent, des[1] + " " + zonePercent + "%"));
            }
            zonePercent = minPercent80 * 100f / total;
            zonePercent = NumberUtils.formatKeepTwoNumberF(zonePercent);
            if (zonePercent > 0) {
                colors.add(Color.parseColor("#a60094"));
                entries.add(new PieEntry(zonePercent, des[2] + " " + zonePercent + "%"));
            }
            zonePercent = minPercent70 * 100f / total;
            zonePercent = NumberUtils.formatKeepTwoNumberF(zonePercent);
            if (zonePercent > 0) {
                colors.add(Color.parseColor("#ffb637"));
                entries.add(new PieEntry(zonePercent, des[3] + " " + zonePercent + "%"));
            }
            zonePercent = minPercent60 * 100f / total;
            zonePercent = NumberUtils.formatKeepTwoNumberF(zonePercent);
            if (zonePercent > 0) {
                colors.add(Color.parseColor("#8de02d"));
                entries.add(new PieEntry(zonePercent, des[4] + " " + zonePercent + "%"));
            }
            zonePercent = minPercent50 * 100f / total;
            zonePercent = NumberUtils.formatKeepTwoNumberF(zonePercent);
            if (zonePercent > 0) {
                colors.add(Color.parseColor("#44e185"));
                entries.add(new PieEntry(zonePercent, des[5] + " " + zonePercent + "%"));
            }

            zonePercent = dailyNum * 100f / total;
            zonePercent = NumberUtils.formatKeepTwoNumberF(zonePercent);
            if (zonePercent > 0) {
                colors.add(Color.parseColor("#7fa9ef"));
                entries.add(new PieEntry(zonePercent, des[6] + " " + zonePercent + "%"));
            }

        }
    }
}
