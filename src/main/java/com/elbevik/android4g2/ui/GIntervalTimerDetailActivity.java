/*
 * Shows one interval-timer session passed in as an IntervalTimerInfo extra: the title gets its
 * day, text views get minutes, loops, kcal and max and average heart rate, and a donut chart with
 * a two-column legend grid shows time per heart-rate zone. analysisBpmCount fills the shared
 * entries and colors lists. setData hands both lists to the chart, and the RecyclerView adapter
 * reads the same lists, so each legend cell lines up with its slice by position. init must set des
 * and intervalTimerInfo before initPieChart runs, because the zone analysis reads both.
 */
package com.elbevik.android4g2.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.widget.TextView;

import com.elbevik.android4g2.R;
import com.elbevik.android4g2.base.ActivityBase;
import com.elbevik.android4g2.entities.sync.BPMCount;
import com.elbevik.android4g2.entities.sync.IntervalTimerInfo;
import com.elbevik.android4g2.util.TimeUtils;
import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class GIntervalTimerDetailActivity extends ActivityBase {

    private IntervalTimerInfo intervalTimerInfo;
    private TextView tv_total_time;
    private TextView tv_loop;
    private TextView tv_cal;
    private TextView tv_max_bpm;
    private TextView tv_avg_heart;
    /**
     * Zone labels ordered from highest heart rate (index 0) to lowest (index 6); analysisBpmCount
     * picks a label by that fixed index.
     */
    public String[] des;
    private RecyclerView rv_sport_detail;
    private CommonAdapter adapter;
    /**
     * Parallel to colors: the entry at a position and the color at the same position describe one
     * zone, and both the chart and the legend adapter depend on that pairing.
     */
    private ArrayList<PieEntry> entries = new ArrayList<>();
    private ArrayList<Integer> colors = new ArrayList<>();
    private PieChart pieChart;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intervaltimer_detail_g);
        init();
    }

    public void init() {
        des = new String[]{getString(R.string.str_warnning_alarm), getString(R.string.str_extreme_sport), getString(R.string.str_warnning_tip), getString(R.string.str_strong_heart_sport), getString(R.string.str_fat_burnning_sport), getString(R.string.str_warm_up_sport), getString(R.string.str_daily_sport)};
        // The key must match the one used in show(); the result is used without a null check, so
        // the activity has to be started with this extra.
        intervalTimerInfo = (IntervalTimerInfo) getIntent().getSerializableExtra("intervalTimerInfo");
        String day = intervalTimerInfo.getDay();
        // Converts the stored day from the compact yyMMdd form into yyyy-MM-dd for the title.
        Date day_date = TimeUtils.string2Date(day, "yyMMdd");
        String formatTime = TimeUtils.getTime(day_date, "yyyy-MM-dd");
        tvTitle.setText(formatTime);
        tv_total_time = findViewById(R.id.tv_total_time);
        int totalTime = intervalTimerInfo.getTotalTime();
        // Integer division truncates, so a totalTime of 150 gives 2 and 59 gives 0.
        int min = totalTime / 60;
        tv_total_time.setText(String.format(getString(R.string.str_total_min), "" + min));
        tv_loop = findViewById(R.id.tv_loop);
        int totalLoop = intervalTimerInfo.getTotalLoop();
        tv_loop.setText(String.valueOf(totalLoop));
        tv_cal = findViewById(R.id.tv_cal);
        int totalKcals = intervalTimerInfo.getTotalKcals();
        tv_cal.setText(String.format(getString(R.string.str_total_kcal), "" + totalKcals));
        tv_max_bpm = findViewById(R.id.tv_max_bpm);
        int maxHeart = intervalTimerInfo.getMaxHeart();
        // A zero reading is shown as "--" rather than "0"; the average below follows the same
        // rule.
        tv_max_bpm.setText(maxHeart == 0 ? "--" : String.valueOf(maxHeart));
        tv_avg_heart = findViewById(R.id.tv_avg_heart);
        int avgHeart = intervalTimerInfo.getAvgHeart();
        tv_avg_heart.setText(avgHeart == 0 ? "--" : String.valueOf(avgHeart));
        pieChart = findViewById(R.id.pieChart);
        // Runs before the adapter is built, so entries and colors are already filled when the grid
        // first binds.
        initPieChart();

        rv_sport_detail = findViewById(R.id.rv_sport_detail);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        rv_sport_detail.setLayoutManager(gridLayoutManager);

        // The adapter holds the same entries list the chart uses, so it shows one legend cell per
        // zone slice.
        adapter = new CommonAdapter<PieEntry>(this, R.layout.legen_layout, entries) {
            @Override
            protected void convert(ViewHolder holder, PieEntry pieEntry, int position) {
                // Rounded label background in the slice's color
                GradientDrawable shape = new GradientDrawable();
                shape.setShape(GradientDrawable.RECTANGLE);
                shape.setCornerRadius(50);
                // Indexing colors by the adapter position is valid only while colors and entries
                // have the same length and order.
                shape.setColor(colors.get(position));
                String value = pieEntry.getLabel();
                TextView tvValue = holder.getConvertView().findViewById(R.id.tv_value);
                tvValue.setText(value);
                tvValue.setBackground(shape);
            }
        };
        rv_sport_detail.setAdapter(adapter);
    }

    /**
     * Starts this screen with the record as a Serializable extra under the key that init reads
     * back.
     */
    public static void show(Context context, IntervalTimerInfo intervalTimerInfo) {
        Intent intent = new Intent(context, GIntervalTimerDetailActivity.class);
        intent.putExtra("intervalTimerInfo", intervalTimerInfo);
        context.startActivity(intent);
    }


    private void initPieChart() {
        // Rebuilds entries and colors before setData wraps them. With a null argument the detail
        // string stays empty, so no zone counts are taken.
        analysisBpmCount(null);
        // Slices are sized as percentages of the total zone minutes, which the PercentFormatter in
        // setData formats.
        pieChart.setUsePercentValues(true);
        Description desc = pieChart.getDescription();
        desc.setEnabled(false);
        pieChart.setExtraOffsets(10, 10, 10, 10);
        pieChart.setDragDecelerationFrictionCoef(0.95f);
        pieChart.setDrawHoleEnabled(true);
        pieChart.setHoleColor(Color.TRANSPARENT);
        Legend mLegend = pieChart.getLegend();
        mLegend.setEnabled(false);
        mLegend.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        mLegend.setForm(Legend.LegendForm.SQUARE);
        mLegend.setTextColor(Color.WHITE);
        pieChart.setTransparentCircleColor(Color.WHITE);
        pieChart.setTransparentCircleAlpha(110);
        // The hole and the translucent ring share a 58 percent radius, which turns the pie into a
        // ring.
        pieChart.setHoleRadius(58);
        pieChart.setTransparentCircleRadius(58);
        pieChart.setDrawCenterText(false);
        pieChart.setRotationAngle(0);
        pieChart.setRotationEnabled(false);
        pieChart.setHighlightPerTapEnabled(true);
        int count = 7;
        setData(count);
        pieChart.animateY(1000, Easing.EasingOption.EaseInOutQuad);
    }

    /**
     * Wraps the shared entries and colors in one data set. On-slice values and entry labels are
     * switched off, so the zone text appears only in the legend grid.
     */
    private void setData(int count) {
        PieDataSet dataSet = new PieDataSet(entries, "");
        dataSet.setSliceSpace(0f);
        dataSet.setSelectionShift(1f);
        dataSet.setColors(colors);
        dataSet.setValueTextColor(Color.RED);
        dataSet.setDrawValues(false);
        dataSet.setValueLinePart1OffsetPercentage(80f);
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
        // Clears any selected slice so the new data starts with nothing highlighted.
        pieChart.highlightValues(null);
        pieChart.invalidate();
    }

    /**
     * Clears both lists, counts each nonzero comma-separated bpm sample into one of seven zones,
     * then adds one slice and color per nonempty zone, in des order.
     */
    private void analysisBpmCount(BPMCount bpmCount) {
        colors.clear();
        entries.clear();
        String bpmDetail = "";
        if (bpmCount != null && bpmCount.getBpmDetail() != null) {
            bpmDetail = bpmCount.getBpmDetail();
        }
        // Splitting an empty string gives a single empty token rather than none, which is why the
        // loop below is guarded by isEmpty instead of the array length.
        String[] bpms = bpmDetail.split(",");
        String time = intervalTimerInfo.getTime();
        Date startDate = TimeUtils.string2Date(time, "yyMMddHHmmss");
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(startDate);
        int startTime = calendar.get(Calendar.SECOND);
        int endTime = startTime + intervalTimerInfo.getTotalTime();

        int warnningNum = 0;
        int extremeNum = 0;
        int warmNum = 0;
        int strongNum = 0;
        int fatNum = 0;
        int warmUpNum = 0;
        int dailyNum = 0;
        int notZeroNum = 0;

        if (!TextUtils.isEmpty(bpmDetail)) {
            bpms = bpmDetail.split(",");
            for (int i = 0; i < bpms.length; i++) {
                String bpmStr = bpms[i];
                // Every token must be a plain integer; parseInt throws NumberFormatException on
                // anything else, including surrounding spaces, and nothing here catches it.
                int bpm = Integer.parseInt(bpmStr);
                // Zero samples are skipped entirely: they count toward no zone and do not raise
                // notZeroNum.
                if (bpm != 0) {
                    notZeroNum++;
                    // Zones are checked top-down: 192 and above is warning, 179–191 extreme,
                    // 166–178 tip, 152–165 strong, 139–151 fat burning, 126–138 warm-up. Any other
                    // nonzero value, such as 125 or a negative number, falls into daily.
                    if (bpm >= 192) {
                        warnningNum++;
                    } else if (bpm >= 179 && bpm < 192) {
                        extremeNum++;
                    } else if (bpm >= 166 && bpm < 179) {
                        warmNum++;
                    } else if (bpm >= 152 && bpm < 166) {
                        strongNum++;
                    } else if (bpm >= 139 && bpm < 152) {
                        fatNum++;
                    } else if (bpm >= 126 && bpm < 139) {
                        warmUpNum++;
                    } else {
                        dailyNum++;
                    }
                }
            }
        }
        // PieEntry takes a float, so the count is widened first; each zone below repeats this same
        // block with its own count, label index and color.
        float zoneMinutes = warnningNum;
        int minute = (int) zoneMinutes;
        int second = 0;
        // Each count is in minutes and is shown as a minute'second label, so 125 gives "125'0".
        String desTime = minute + "'" + second;

        // A slice and its color are added together, and only for a positive count, which keeps
        // colors aligned with entries when zones are empty.
        if (zoneMinutes > 0) {

            colors.add(Color.parseColor("#b3001e"));
            entries.add(new PieEntry(zoneMinutes, des[0] + "  " + desTime));
        }

        zoneMinutes = extremeNum;
        minute = (int) zoneMinutes;
        second = 0;
        desTime = minute + "'" + second;
        if (zoneMinutes > 0) {
            colors.add(Color.parseColor("#ec3251"));
            entries.add(new PieEntry(zoneMinutes, des[1] + "  " + desTime));
        }

        zoneMinutes = warmNum;
        minute = (int) zoneMinutes;
        second = 0;
        desTime = minute + "'" + second;
        if (zoneMinutes > 0) {
            colors.add(Color.parseColor("#a60094"));
            entries.add(new PieEntry(zoneMinutes, des[2] + "  " + desTime));
        }

        zoneMinutes = strongNum;
        minute = (int) zoneMinutes;
        second = 0;
        desTime = minute + "'" + second;

        if (zoneMinutes > 0) {
            colors.add(Color.parseColor("#ffb637"));
            entries.add(new PieEntry(zoneMinutes, des[3] + "  " + desTime));
        }

        zoneMinutes = fatNum;
        minute = (int) zoneMinutes;
        second = 0;
        desTime = minute + "'" + second;

        if (zoneMinutes > 0) {
            colors.add(Color.parseColor("#8de02d"));
            entries.add(new PieEntry(zoneMinutes, des[4] + "  " + desTime));
        }

        zoneMinutes = warmUpNum;
        minute = (int) zoneMinutes;
        second = 0;
        desTime = minute + "'" + second;
        if (zoneMinutes > 0) {
            colors.add(Color.parseColor("#44e185"));
            entries.add(new PieEntry(zoneMinutes, des[5] + "  " + desTime));
        }

        zoneMinutes = dailyNum;
        minute = (int) zoneMinutes;
        second = 0;
        desTime = minute + "'" + second;

        if (zoneMinutes > 0) {
            colors.add(Color.parseColor("#7fa9ef"));
            entries.add(new PieEntry(zoneMinutes, des[6] + "  " + desTime));
        }

    }
}
