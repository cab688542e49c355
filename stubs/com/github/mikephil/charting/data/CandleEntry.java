// Stand-in for MPAndroidChart 3.0.x (com.github.mikephil.charting), not served by any registry: a
// plain chart renderer holding the data and settings the app gives it.
package com.github.mikephil.charting.data;

/** A point with a high and a low value; it is drawn at its high. */
public class CandleEntry extends Entry {
    private final float high;
    private final float low;

    public CandleEntry(float x, float high, float low) {
        super(x, high);
        this.high = high;
        this.low = low;
    }

    public float getHigh() {
        return high;
    }

    public float getLow() {
        return low;
    }
}
