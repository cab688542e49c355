package cn.zalvelio.www.ezonrunning.view.dataset;

import java.util.ArrayList;
import java.util.List;

/** The values and drawing options of one series of a StepHrChartView. */
public class StepHrChartDataSet {
    public List<StepHrChartDataEntity> dataEntityList = new ArrayList<>();
    /** A second series drawn behind the first one, or null. */
    public List<StepHrChartDataEntity> fillEntityList;
    public int max;
    public int min;
    public int target;
    /** Grid lines, both ends included; at least 2. */
    public int lineNum = 5;
    public int lineColor;
    public int xAxisValueColor;
    public int maxChartWidth;
    /** The y-axis step of week and month charts; 0 keeps the chart's own. */
    public int scaleValue;
    public boolean isDayData;
    public boolean isDrawXAxisValue;
    public boolean needMonthDetail;
    public IYAxisTextFormatter format;
    public IYAxisTextFormatter dataFormatter;
    public IXAxisTextFormatter xAxisFormatter;
    /** The axis top of the last drawing, kept for the change animation. */
    public float drawMaxValue;
}
