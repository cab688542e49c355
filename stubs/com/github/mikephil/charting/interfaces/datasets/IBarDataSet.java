// Stand-in for MPAndroidChart 3.0.x (com.github.mikephil.charting), not served by any registry: a
// plain chart renderer holding the data and settings the app gives it.
package com.github.mikephil.charting.interfaces.datasets;

/** A set of bars. */
public interface IBarDataSet extends IDataSet {
}
