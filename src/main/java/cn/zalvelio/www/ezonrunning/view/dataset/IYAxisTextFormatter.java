package cn.zalvelio.www.ezonrunning.view.dataset;

/** Turns a value of a chart's y axis into its label. */
public interface IYAxisTextFormatter {
    String format(float value);
}
