/*
 * Shows one day's steps minute by minute, starting at a chosen hour, with live totals for the part
 * currently on screen. show packs the day's StepCount and the hour into an intent. init unpacks
 * them, splits the comma-separated minute detail into stepList, derives calories and metres per
 * step from the day's totals, and hands the list to the pillar layout. Each step change the layout
 * reports is scaled by those per-step rates to fill the step, minute, calorie and distance text
 * views.
 */
package com.elbevik.android4g2.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;

import com.elbevik.android4g2.R;
import com.elbevik.android4g2.base.ActivityBase;
import com.elbevik.android4g2.entities.sync.StepCount;
import com.elbevik.android4g2.util.DateUtils;
import com.elbevik.android4g2.util.NumberUtils;
import com.elbevik.android4g2.util.ResourceUtil;
import com.elbevik.android4g2.widget.DayStepPillarLayout;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class StepDayMinutesDetailActivity extends ActivityBase {
    private static final String KEY_STEP_COUNT = "stepCount";
    private static final String KEY_HOUR = "hour";
    private DayStepPillarLayout daysteplayout;
    private StepCount mStepCount;
    /**
     * Per-minute step counts for the day: 1440 entries once get24hourStep has run on a record with
     * detail.
     */
    private ArrayList<Integer> stepList = new ArrayList<>();
    private TextView mStepNumTv;
    private TextView mKcalTv;
    private TextView mTimeTv;
    private TextView mDisTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_data_pic);
        init();
    }

    public void init() {
        // Read under the same key that show writes it with.
        mStepCount = (StepCount) getIntent().getSerializableExtra(KEY_STEP_COUNT);
        ResourceUtil.getString(getBaseContext(), R.string.year);

        // The record's day is stored as yyMMdd text and is reparsed into the localized
        // year-month-day pattern for the title.
        SimpleDateFormat format = DateUtils.getFormatter("yyMMdd");
        SimpleDateFormat titleformat = DateUtils.getFormatter(ResourceUtil.getString(this, R.string.year_month_day));


        try {
            String time = titleformat.format(format.parse(mStepCount.getDay()));
            tvTitle.setText(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        mStepNumTv = (TextView) findViewById(R.id.step_numm);
        mKcalTv = (TextView) findViewById(R.id.kcal_num);
        mTimeTv = (TextView) findViewById(R.id.time_num);
        mDisTv = (TextView) findViewById(R.id.distance_num);

        daysteplayout = (DayStepPillarLayout) findViewById(R.id.daysteplayout);
        // Must run before the delayed runnable below, which hands stepList to the layout.
        get24hourStep(mStepCount);
        int kcal = 0;
        // Calories fall back to 0 when the total is not integer text, which also makes kcalPerStep
        // 0.
        try {
            kcal = Integer.parseInt(mStepCount.getTotalKCal());
        } catch (Exception e) {
            e.printStackTrace();
        }
        final float metre = Integer.parseInt(mStepCount.getTotalMetre());

        //计算每步的卡路里和距离
        int step = Integer.parseInt(mStepCount.getTotalStep());
        // Per-step rates let any partial step count be turned into calories and distance; e.g. 300
        // kcal and 4200 m over 6000 steps give 0.05 kcal and 0.7 m per step. A zero step total
        // gives zero rates instead of a float division by zero.
        final float kcalPerStep = step == 0 ? 0 : (float) kcal / step;
        final float metrePerStep = step == 0 ? 0 : metre / step;

        // Hour to scroll to first; 0 when the extra is missing.
        final int hour = getIntent().getIntExtra(KEY_HOUR, 0);

        daysteplayout.setOnStepChangedListener(new DayStepPillarLayout.OnStepChangedListener() {
            @Override
            public void onStepChanged(final int currScreenStep, final int minutes) {
                // Posting to the main looper makes the text views update on the UI thread whatever
                // thread the layout calls back from, 20 ms later.
                Handler handler = new Handler(getMainLooper());
                Runnable runnable = new Runnable() {

                    public void run() {
                        mStepNumTv.setText(currScreenStep + "");
                        mTimeTv.setText(minutes + "");
                        mKcalTv.setText((int) (kcalPerStep * currScreenStep) + "");
                        mDisTv.setText(NumberUtils.formatKeepOneNumber(metrePerStep * currScreenStep / 1000));
                    }
                };
                handler.postDelayed(runnable, 20);
            }

            @Override
            public void onStepViewMove() {
                // postInvalidate may be called off the UI thread and asks the whole window to
                // redraw while the pillar view moves.
                getWindow().getDecorView().postInvalidate();
            }
        });

        // Posted runnables are handled only after onCreate has returned; the scroll position is
        // set before the data is handed over.
        Handler handler = new Handler(getMainLooper());
        Runnable runnable = new Runnable() {

            public void run() {
                daysteplayout.scrollToTime(hour);
                daysteplayout.setStepData(stepList);
            }
        };
        handler.postDelayed(runnable, 20);
    }

    /**
     * 获取24小时的步数数据
     */
    public void get24hourStep(StepCount stepcount) {
        // Without a record or its detail string, stepList is left untouched.
        if (stepcount == null || stepcount.getStepDetail() == null)
            return;
        // Cleared so a second call does not append a second day.
        stepList.clear();
        int x;
        int y;
        String[] step = stepcount.getStepDetail().split(",");
        y = 0;
        // y is not reset between hours, so hour x reads indices 60x to 60x+59; e.g. hour 2 covers
        // entries 120 to 179.
        for (x = 0; x < 24; x++) {
            for (; y < 60 * (x + 1); y++) {
                int stepNum = 0;
                try {
                    // Entries past the end of a short detail string, or non-numeric ones, count as
                    // 0, so the list always reaches 1440 entries.
                    stepNum = Integer.parseInt(step[y]);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                stepList.add(stepNum);
            }
        }
    }

    public static void show(Context ctx, StepCount stepCount, int hour) {
        Intent intent = new Intent(ctx, StepDayMinutesDetailActivity.class);
        // NEW_TASK lets callers start this from a context that is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(KEY_STEP_COUNT, stepCount);
        intent.putExtra(KEY_HOUR, hour);
        ctx.startActivity(intent);
    }
}
