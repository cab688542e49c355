package cn.zalvelio.www.ezonrunning.view.dataset;

/** Turns the x-axis text of the entry at an index into the label drawn under it. */
public interface IXAxisTextFormatter {
    String format(int index, String xAxis);
}
