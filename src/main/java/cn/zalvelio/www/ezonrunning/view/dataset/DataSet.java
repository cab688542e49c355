package cn.zalvelio.www.ezonrunning.view.dataset;

import java.util.ArrayList;
import java.util.List;

/**
 * One line of a MultiLineChartView. Values between min and max are drawn; rangeList holds the
 * inner break points. With isAvgHeight each band between two break points gets the same height.
 */
public class DataSet {
    public List<DataEntity> dataEntityList = new ArrayList<>();
    public int lineColor;
    public int bglineColor;
    public boolean drawAxis = true;
    public boolean isAvgHeight;
    public float min;
    public float max;
    public List<Float> rangeList = new ArrayList<>();
    public IYAxisTextFormatter formater;
}
