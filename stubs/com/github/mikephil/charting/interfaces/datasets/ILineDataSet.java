// Stand-in for MPAndroidChart 3.0.x (com.github.mikephil.charting), not served by any registry: a
// plain chart renderer holding the data and settings the app gives it.
package com.github.mikephil.charting.interfaces.datasets;

/** A set of points joined by a line. */
public interface ILineDataSet extends IDataSet {
    float getLineWidth();

    boolean isCurved();

    boolean isDrawCirclesEnabled();

    float getCircleRadius();
}
