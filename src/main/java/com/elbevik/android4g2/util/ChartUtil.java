/*
 * Configures MPAndroidChart bar and line charts for heart-rate, step, week, month and sleep views,
 * selected by integer style constants. setBarChartStyle applies the shared look and marker, then
 * calls draw, which sets up the axes. For sleep styles only, draw also turns the first item's
 * comma-separated values into bar entries and a parallel color list. setData then installs an
 * x-axis label formatter and either refills the chart's first data set or builds a new one. The
 * static colorlist carries draw's colors into setData, so draw must run first.
 */
package com.elbevik.android4g2.util;

import android.content.Context;
import android.graphics.Color;

import com.elbevik.android4g2.R;
import com.elbevik.android4g2.entities.sync.BaseItem;
import com.elbevik.android4g2.entities.sync.SleepHistoryItem;
import com.elbevik.android4g2.widget.MyMarkerView;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.ArrayList;
import java.util.List;

public class ChartUtil {

    /**
     * Y-axis ceiling for the week and month styles.
     */
    private static final float MAX_STEP_IN_CHART = 15000f;

    private static final int STEP_ONE_DAY_COUNT = 24;
    /**
     * 720 values; passed to setMaxVisibleValueCount for every style except SLEEP_CHART_STYLE.
     */
    private static final int HEART_RATE_ONE_DAY_COUNT = 60 * 12;

    public static final int HEART_RATE_CHART_STYLE = 0;
    public static final int HEART_RATE_DETAIL_CHART_STYLE = 1;
    public static final int STEP_CHART_STYLE = 2;
    public static final int STEP_DETAIL_CHART_STYLE = 3;
    public static final int TYPE_MONTH_CHART = -1;
    public static final int TYPE_WEEK_CHART = -2;

    public static final int SLEEP_CHART_STYLE = 4;
    public static final int SLEEP_DETAIL_CHART_STYLE = 5;
    /**
     * Colors for the current sleep entries, rebuilt by each sleep draw and read by setData; it
     * stays null until a sleep style has been drawn once.
     */
    private static List<Integer> colorlist;

    /**
     * 通用BarChart样式设定
     */
    public static void setBarChartStyle(List<? extends BaseItem> mDatas, BarChart mBarChart,
                                        Context context, final int style) {
        mBarChart.setDrawBarShadow(false);
        // 显示在柱状图上的文字
        mBarChart.setDrawValueAboveBar(true);

        Description description = new Description();
        description.setText("");
        mBarChart.setDescription(description);

        //no option : pinch  zoom
        mBarChart.setPinchZoom(false);
        // Every style except the plain sleep chart raises the visible-value limit to 720.
        if (style != SLEEP_CHART_STYLE) {
            mBarChart.setMaxVisibleValueCount(HEART_RATE_ONE_DAY_COUNT);
        }
        // no option : scale
        mBarChart.setScaleEnabled(false);
        //  drag
        mBarChart.setDragEnabled(true);

        // highlight per drag
        mBarChart.setHighlightPerDragEnabled(true);
        // no background
        mBarChart.setDrawGridBackground(false);

        // Only the detail, week and month styles get a tap marker; the plain heart-rate, step and
        // sleep charts show none.
        if (style == HEART_RATE_DETAIL_CHART_STYLE || style == STEP_DETAIL_CHART_STYLE
                || style == TYPE_MONTH_CHART || style == TYPE_WEEK_CHART || style == SLEEP_DETAIL_CHART_STYLE) {
            MyMarkerView markerView = new
                    MyMarkerView(context, R.layout.custom_marker_view, style);
            markerView.setChartView(mBarChart);
            mBarChart.setMarker(markerView);
        }
        // reset zoom
        mBarChart.zoom(1f, 1f, 0f, 0f);
        mBarChart.getAxisRight().setEnabled(false);

        mBarChart.fitScreen();

        mBarChart.setNoDataText(context.getString(R.string.str_item_click_tip));
        mBarChart.setNoDataTextColor(Color.parseColor("#eaffffff"));
        mBarChart.animateXY(1000, 1000);
        draw(mDatas, mBarChart , context, style);
    }

    /**
     * Can be called on its own to redraw with new data under a style already applied; it re-sets
     * axis and legend options each time, and for non-sleep styles it always hands setData an empty
     * entry list.
     */
    public static void draw(List<? extends BaseItem> mDatas, BarChart mBarChart,
                            Context context, int style){
        // Indexed by sleep code minus 1: deep, shallow, awake; index 3, transparent, is for any
        // other code.
        int[] sleepColor = {context.getResources().getColor(R.color.color_sleep_deep),
                context.getResources().getColor(R.color.color_sleep_shallow),
                context.getResources().getColor(R.color.color_sleep_awake),
                context.getResources().getColor(android.R.color.transparent)};

        XAxis xAxis = mBarChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setLabelRotationAngle(0f);

        xAxis.setDrawGridLines(false);  // dont draw grid lines
        xAxis.setGranularity(1);
        xAxis.setTextSize(10);
        xAxis.setTextColor(Color.WHITE);

        YAxis leftAxis = mBarChart.getAxisLeft();

        // Two left-axis labels drawn in transparent text, so the grid lines show but the numbers
        // don't.
        leftAxis.setLabelCount(2);
        leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        // 顶部留白
        leftAxis.setSpaceTop(35f);
        //  label color
        leftAxis.setTextColor(Color.TRANSPARENT);

        //  for different graph
        if (style == STEP_CHART_STYLE || style == STEP_DETAIL_CHART_STYLE) {
            // Fixed y ranges per style: 0-3000 for step charts, 0-15000 for week and month, 0-4
            // for sleep codes 1 to 3, and 0-220 for the heart-rate styles.
            leftAxis.setAxisMaximum(3000f);
            leftAxis.setAxisMinimum(0f);
        } else if(style == TYPE_WEEK_CHART || style == TYPE_MONTH_CHART){
            leftAxis.setAxisMaximum(MAX_STEP_IN_CHART);
            leftAxis.setAxisMinimum(0f);
        } else if(style == SLEEP_CHART_STYLE||style == SLEEP_DETAIL_CHART_STYLE){
            leftAxis.setAxisMaximum(4f);
            leftAxis.setAxisMinimum(0f);
        } else {
            leftAxis.setAxisMaximum(220f);
            leftAxis.setAxisMinimum(0f);
        }

        leftAxis.setDrawGridLines(true);
        leftAxis.setAxisLineColor(Color.TRANSPARENT);    // no y line

        Legend l = mBarChart.getLegend();
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT);
        l.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        l.setDrawInside(false);
        l.setForm(Legend.LegendForm.CIRCLE);
        l.setFormSize(10f);
        l.setTextSize(13f);
        l.setFormToTextSpace(10f);
        l.setXEntrySpace(10f);
        // Disabling the legend means the alignment, form and text settings above have no visible
        // effect.
        l.setEnabled(false);

        ArrayList<BarEntry> barEntries = new ArrayList<>();

        // only sleep charts are filled with entries here
        if (style == SLEEP_CHART_STYLE || style == SLEEP_DETAIL_CHART_STYLE) {
            // With no items, or with a sleep status of -1, draw returns before setData, so the
            // chart keeps whatever data and label formatter it already had.
            if (mDatas == null || mDatas.size() <= 0) {
                return;
            }
            // Only the first item is read, and it must be a SleepHistoryItem or the cast throws
            // ClassCastException.
            SleepHistoryItem sleepHistoryItem = (SleepHistoryItem) mDatas.get(0);
            if(sleepHistoryItem.getSleepStatus() == -1){
                return;
            }

            // Example: valueIndex "1,2,3,0" with start 100 gives bars at x 100 to 103 with heights
            // 1, 2, 3, 0, colored deep, shallow, awake and transparent.
            String[] values = sleepHistoryItem.getValueIndex().split(",");
            int valueStartIndex = sleepHistoryItem.getUserStartSleepTime();
            colorlist = new ArrayList<>();
            // colorlist stays parallel to barEntries, one color per entry in the same order.
            for (int i = 0; i < values.length; i++) {
                // Integer.parseInt throws NumberFormatException on an empty or non-numeric piece,
                // such as one from two adjacent commas.
                float sleepMode = Integer.parseInt(values[i]);
                barEntries.add(new BarEntry(valueStartIndex + i, sleepMode));
                if (sleepMode == 1) {
                    colorlist.add(sleepColor[0]);
                } else if (sleepMode == 2) {
                    colorlist.add(sleepColor[1]);
                } else if (sleepMode == 3) {
                    colorlist.add(sleepColor[2]);
                } else {
                    colorlist.add(sleepColor[3]);
                }
            }
        }

        leftAxis.removeAllLimitLines();  // reset all limit lines to avoid overlapping lines

        setData(context, barEntries, mBarChart, style);

    }

    private static void setData(Context context, ArrayList barEntries, BarChart mBarChart, final int style) {
        // The formatter is replaced on every call and captures this call's style, so the axis
        // labels follow the latest style.
        mBarChart.getXAxis().setValueFormatter(new IAxisValueFormatter() {

            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                if (style == STEP_CHART_STYLE || style == STEP_DETAIL_CHART_STYLE) {
                    return "";
                } else if (style == SLEEP_CHART_STYLE || style == SLEEP_DETAIL_CHART_STYLE) {
                    // Sleep x values are doubled and wrapped once past 24*60: x 730 gives 1460,
                    // minus 1440, so 20 goes to TimeUtils.getTime.
                    int time = (int) (value * 2);
                    if (time > 24*60) {
                        time = time - 24 * 60;
                    }
                    return TimeUtils.getTime(time);
                } else if (style == TYPE_WEEK_CHART || style == TYPE_MONTH_CHART) {
                    return "";
                }

                // Heart-rate styles: the cast applies before doubling, so x 10.7 becomes 10 and
                // then 20, with no wrap past 24*60.
                return TimeUtils.getTime((int) value * 2);
            }

        });
        BarDataSet dataSet;
        // Reusing the existing set replaces the values, and for sleep styles also the colors. Bar
        // width set in the else branch is not reapplied.
        if (mBarChart.getData() != null &&
                mBarChart.getData().getDataSetCount() > 0) {
            dataSet = (BarDataSet) mBarChart.getData().getDataSetByIndex(0);
            dataSet.setValues(barEntries);
            if (style == SLEEP_CHART_STYLE || style == SLEEP_DETAIL_CHART_STYLE) {
                dataSet.setColors(colorlist);
            }
            // Both notifications are needed: the data recalculates its bounds, and the chart
            // re-reads them before the next draw.
            mBarChart.getData().notifyDataChanged();
            mBarChart.notifyDataSetChanged();
        } else {
            // create 1 DataSet
            dataSet = new BarDataSet(barEntries, " ");
            // Step, week and month sets keep the library's default color; sleep and heart-rate
            // sets take colorlist, which for heart-rate holds whatever the last sleep draw left.
            if (style != STEP_CHART_STYLE && style != TYPE_WEEK_CHART
                    && style != TYPE_MONTH_CHART && style != STEP_DETAIL_CHART_STYLE) {
                dataSet.setColors(colorlist);
            }
            ArrayList<IBarDataSet> dataSets = new ArrayList<>();
            dataSets.add(dataSet);

            BarData data = new BarData(dataSets);
            data.setDrawValues(false);
            data.setValueTextSize(10f);
            // Bar width is a fraction of one x step: 0.15 for week, 0.6 for month, and 1 for sleep
            // so adjacent sleep bars touch; other styles keep the library default.
            if (style == TYPE_WEEK_CHART) {
                data.setBarWidth(0.15f);
            } else if (style == TYPE_MONTH_CHART) {
                data.setBarWidth(0.6f);
            } else if(style == SLEEP_CHART_STYLE || style == SLEEP_DETAIL_CHART_STYLE){
                data.setBarWidth(1f);
            }

            mBarChart.setData(data);
        }

        // The heart-rate detail chart shows at most 360 x steps at once, and dragging reveals the
        // rest.
        if (style == HEART_RATE_DETAIL_CHART_STYLE) {
            mBarChart.setVisibleXRangeMaximum(360);
        }
    }

    /**
     * Codes follow draw's sleep colors: 1 deep, 2 light, 3 awake; 0 and any other value give the
     * unknown text.
     */
    public static String getSleepDes(Context context, int sleepType) {
        String sleepDes = context.getResources().getString(R.string.str_unknow);
        switch (sleepType) {
            case 0:
                sleepDes = context.getResources().getString(R.string.str_unknow);
                break;
            case 1:
                sleepDes = context.getResources().getString(R.string.str_deep_sleep);
                break;
            case 2:
                sleepDes = context.getResources().getString(R.string.str_light_sleep);
                break;
            case 3:
                sleepDes = context.getResources().getString(R.string.str_wake_up);
                break;
            default:
                break;
        }
        return sleepDes;
    }

    /**
     * Sets up a line chart with an empty LineData: the right axis is fixed to 40-220 but hidden by
     * transparent text and no line, the left and bottom axes are white, and zoom, tap highlight
     * and legend are off.
     */
    public static void initLineChart(LineChart line_chart){
        line_chart.setDrawGridBackground(false);
        line_chart.getDescription().setEnabled(false);

        YAxis rightAxis = line_chart.getAxisRight();
        rightAxis.setDrawGridLines(false);
        rightAxis.setDrawAxisLine(false);
        rightAxis.setGridColor(Color.TRANSPARENT);
        rightAxis.setTextColor(Color.TRANSPARENT);
        rightAxis.setLabelCount(2);
        rightAxis.setAxisMaximum(220f);
        rightAxis.setAxisMinimum(40f);

        YAxis leftAxis = line_chart.getAxisLeft();
        leftAxis.setDrawGridLines(false);
        leftAxis.setDrawAxisLine(true);
        leftAxis.setGridColor(Color.WHITE);
        leftAxis.setTextColor(Color.WHITE);
        leftAxis.setLabelCount(1);

        line_chart.setScaleXEnabled(false);
        line_chart.setScaleYEnabled(false);
        line_chart.setDoubleTapToZoomEnabled(false);

        Legend legend = line_chart.getLegend();
        legend.setEnabled(false);

        line_chart.setHighlightPerTapEnabled(false);

        XAxis xAxis = line_chart.getXAxis();
        xAxis.setDrawGridLines(false);
        xAxis.setDrawAxisLine(true);
        xAxis.setAvoidFirstLastClipping(true);
        xAxis.setDrawLabels(true);
        xAxis.setLabelCount(3);
        xAxis.setTextColor(Color.WHITE);
        xAxis.setGridColor(Color.WHITE);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);

        LineData mLineData = new LineData();
        line_chart.setData(mLineData);
        line_chart.invalidate();
    }
}
