// Stand-in for MPAndroidChart 3.0.x (com.github.mikephil.charting), not served by any registry: a
// plain chart renderer holding the data and settings the app gives it.
package com.github.mikephil.charting.data;

/** One slice: its value and its label. */
public class PieEntry extends Entry {
    private final String label;

    public PieEntry(float value, String label) {
        super(0, value);
        this.label = label;
    }

    public float getValue() {
        return getY();
    }

    public String getLabel() {
        return label;
    }
}
