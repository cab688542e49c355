/*
 * Prepares a LineChart with an empty LineData using the same settings as ChartUtil.initLineChart:
 * a hidden right axis fixed to 40-220, white left and bottom axes, and no zoom, tap highlight,
 * legend or description.
 */
package com.elbevik.android4g2.util;

import android.graphics.Color;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.LineData;

public class ChartUtils {

    public static void initLineChart(LineChart line_chart){
        line_chart.setDrawGridBackground(false);
        line_chart.getDescription().setEnabled(false);

        YAxis rightAxis = line_chart.getAxisRight();
        rightAxis.setDrawGridLines(false);
        rightAxis.setDrawAxisLine(false);
        rightAxis.setGridColor(Color.TRANSPARENT);
        rightAxis.setTextColor(Color.TRANSPARENT);
        rightAxis.setLabelCount(2);
        // The right axis draws nothing visible, yet its 40-220 range still sets the vertical scale
        // of any data set that depends on the right axis.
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
        // Three x labels, with the first and last kept inside the chart bounds.
        xAxis.setLabelCount(3);
        xAxis.setTextColor(Color.WHITE);
        xAxis.setGridColor(Color.WHITE);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);

        // invalidate asks the view to redraw with the empty data now in place.
        LineData mLineData = new LineData();
        line_chart.setData(mLineData);
        line_chart.invalidate();
    }
}
