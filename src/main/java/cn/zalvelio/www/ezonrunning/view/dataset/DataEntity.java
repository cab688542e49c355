package cn.zalvelio.www.ezonrunning.view.dataset;

/** One point of a MultiLineChartView series: its value, a kind and its x position. */
public class DataEntity {
    public int value;
    public int type;
    public int x;

    public DataEntity(int value, int type, int x) {
        this.value = value;
        this.type = type;
        this.x = x;
    }
}
