package cn.zalvelio.www.ezonrunning.view.dataset;

/** One column of a StepHrChartView: its value, the text under it and whether it is the picked day. */
public class StepHrChartDataEntity {
    public int value;
    public String xAxis;
    public boolean isSelect;

    public StepHrChartDataEntity(int value, String xAxis, boolean isSelect) {
        this.value = value;
        this.xAxis = xAxis;
        this.isSelect = isSelect;
    }
}
