// Stand-in for MPAndroidChart 3.0.x (com.github.mikephil.charting), not served by any registry: a
// plain chart renderer holding the data and settings the app gives it.
package com.github.mikephil.charting.components;

/** The horizontal axis; its labels are drawn under the chart. */
public class XAxis extends AxisBase {
    public enum XAxisPosition {
        BOTTOM
    }

    private float labelRotationAngle;
    private boolean avoidFirstLastClipping;

    public void setPosition(XAxisPosition position) {
    }

    /** Degrees the labels are turned by. */
    public void setLabelRotationAngle(float angle) {
        labelRotationAngle = angle;
    }

    public float getLabelRotationAngle() {
        return labelRotationAngle;
    }

    /** Keeps the first and last labels inside the chart. */
    public void setAvoidFirstLastClipping(boolean enabled) {
        avoidFirstLastClipping = enabled;
    }

    public boolean isAvoidFirstLastClippingEnabled() {
        return avoidFirstLastClipping;
    }
}
