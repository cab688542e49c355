/*
 * Shows one day's StepCount record passed in as an extra: a localized date title, total steps,
 * minutes and kcal, plus an hourly bar layout. get24hourStep turns the comma-separated per-minute
 * detail into 24 hourly totals, and a delayed post hands them to the layout. Tapping an hour opens
 * the minute detail for that hour of the same record. The right title button opens a share popup
 * that is created once and reused.
 */
package com.elbevik.android4g2.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.elbevik.android4g2.R;
import com.elbevik.android4g2.base.ActivityBase;
import com.elbevik.android4g2.entities.sync.StepCount;
import com.elbevik.android4g2.util.DateUtils;
import com.elbevik.android4g2.util.ResourceUtil;
import com.elbevik.android4g2.widget.DayHourStepPillarLayout;
import com.elbevik.android4g2.widget.proxy.SharePopProxy;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class GStepDetailActivity extends ActivityBase {

    private TextView mStepNumTv, mTimeTv, mKcalTv;

    private DayHourStepPillarLayout hscroll;
    private StepCount stepCount;
    /**
     * Flat per-minute step values, 60 per hour, rebuilt on each call of get24hourStep.
     */
    private ArrayList<Integer> stepList = new ArrayList<Integer>();
	private SharePopProxy sharePopwindow;

    /**
     * The 24 hourly totals; stays null when there is no record or no step detail.
     */
    private List<Integer> timenumList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_step_detail_g);
        init();
    }

    public void init() {
        SimpleDateFormat format = DateUtils.getFormatter("yyMMdd");
        SimpleDateFormat titleformat = DateUtils.getFormatter(ResourceUtil.getString(this, R.string.year_month_day));
        hscroll = (DayHourStepPillarLayout) findViewById(R.id.layout_day_step);
        mStepNumTv = (TextView) findViewById(R.id.step_numm);
        mTimeTv = (TextView) findViewById(R.id.time_num);
        mKcalTv = (TextView) findViewById(R.id.kcal_num);
        stepCount = (StepCount) getIntent().getSerializableExtra("stepCount");
        if (stepCount != null) {
            try {
                // Re-formats the yyMMdd day with the localized pattern; if parsing fails, the
                // title is left unchanged.
                String time = titleformat.format(format.parse(stepCount.getDay()));
                tvTitle.setText(time);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            mStepNumTv.setText(String.valueOf(stepCount.getTotalStep()));
            mTimeTv.setText(String.valueOf(stepCount.getTotalMinute()));
            int kcal = 0;
            try {
                // The kcal total is stored as a string; anything that is not a plain integer, for
                // example "12.5", leaves the shown value at 0.
                kcal = Integer.parseInt(stepCount.getTotalKCal());
            } catch (Exception e) {
                e.printStackTrace();
            }
            mKcalTv.setText(kcal + "");
            get24hourStep(stepCount);
        }
        // The hourly totals are delivered 400 ms later on a Handler bound to the current thread's
        // looper.
        new android.os.Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                hscroll.setStepData(timenumList);
            }
        }, 400);
        hscroll.setOnStepClickListener(new DayHourStepPillarLayout.OnStepClickListener() {
            @Override
            public void onStepClick(int hourTime) {
                // Passes the same record on with the tapped hour, so the next screen can show that
                // hour's minutes.
                StepDayMinutesDetailActivity.show(GStepDetailActivity.this, stepCount, hourTime);
            }

            @Override
            public void onMove() {

            }
        });
        btnRight.setVisibility(View.VISIBLE);
    }

    /**
     * Sums the comma-separated per-minute step detail into 24 hourly totals.
     *
     * @param stepcount the day's step record
     */
    public void get24hourStep(StepCount stepcount) {
        // Hour i sums detail indices i*60 through i*60+59, so hour 1 covers 60–119. Indices past
        // the end of the detail, or tokens that are not numbers, throw inside the try and count as
        // 0. Values after index 1439 are ignored.
        if (stepcount == null) return;
        String stepDetail = stepcount.getStepDetail();
        if (stepDetail != null) {
            // Clearing the list and replacing timenumList keeps a repeated call from adding to the
            // previous results.
            stepList.clear();
            String[] step = stepDetail.split(",");
            // k is declared outside the hour loop so each hour continues from where the previous
            // one stopped.
            int k = 0;
            timenumList = new ArrayList<Integer>();
            for (int i = 0; i < 24; i++) {
                int timenum = 0;
                for (; k < (i + 1) * 60; k++) {
                    int stepnum = 0;
                    try {
                        stepnum = Integer.parseInt(step[k].toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    stepList.add(stepnum);
                    timenum = timenum + stepnum;
                }
                timenumList.add(timenum);
            }

        }
    }

    public static void show(Context context, StepCount stepCount) {
        Intent intent = new Intent(context, GStepDetailActivity.class);
        intent.putExtra("stepCount", stepCount);
        context.startActivity(intent);
    }
	@Override
    protected void btnRightClick() {
        // The popup and its platform items are built only on the first click and reused
        // afterwards.
        if (sharePopwindow == null) {
            sharePopwindow = new SharePopProxy(this);
            sharePopwindow.initThirdPlatformItems();
         }
        sharePopwindow.showPop();
    }
}
