// Stand-in for MPAndroidChart 3.0.x (com.github.mikephil.charting), not served by any registry: a
// plain chart renderer holding the data and settings the app gives it.
package com.github.mikephil.charting.components;

/**
 * The list of series (or slices) with their colours. It is drawn as a column on the left for
 * LEFT_OF_CHART, else as a row at the top or bottom; the form is a square or a circle.
 */
public class Legend extends ComponentBase {
    public enum LegendForm {
        SQUARE, CIRCLE
    }

    public enum LegendHorizontalAlignment {
        LEFT
    }

    public enum LegendVerticalAlignment {
        TOP, BOTTOM
    }

    public enum LegendOrientation {
        HORIZONTAL
    }

    public enum LegendPosition {
        LEFT_OF_CHART
    }

    private LegendForm form = LegendForm.SQUARE;
    private float formSize = 8f;
    private float formToTextSpace = 5f;
    private float xEntrySpace = 6f;
    private LegendVerticalAlignment verticalAlignment = LegendVerticalAlignment.BOTTOM;
    private LegendPosition position;

    public void setForm(LegendForm form) {
        this.form = form;
    }

    public LegendForm getForm() {
        return form;
    }

    /** In dp. */
    public void setFormSize(float size) {
        formSize = size;
    }

    public float getFormSize() {
        return formSize;
    }

    /** In dp. */
    public void setFormToTextSpace(float space) {
        formToTextSpace = space;
    }

    public float getFormToTextSpace() {
        return formToTextSpace;
    }

    /** In dp. */
    public void setXEntrySpace(float space) {
        xEntrySpace = space;
    }

    public float getXEntrySpace() {
        return xEntrySpace;
    }

    public void setVerticalAlignment(LegendVerticalAlignment alignment) {
        verticalAlignment = alignment;
        position = null;
    }

    public LegendVerticalAlignment getVerticalAlignment() {
        return verticalAlignment;
    }

    public void setPosition(LegendPosition position) {
        this.position = position;
    }

    public LegendPosition getPosition() {
        return position;
    }

    /** A row starts at the left either way. */
    public void setHorizontalAlignment(LegendHorizontalAlignment alignment) {
    }

    /** Rows are the only orientation drawn. */
    public void setOrientation(LegendOrientation orientation) {
    }

    /** The legend is drawn over the chart's edge either way. */
    public void setDrawInside(boolean drawInside) {
    }
}
