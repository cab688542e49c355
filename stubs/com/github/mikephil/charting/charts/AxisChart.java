// Stand-in for MPAndroidChart 3.0.x (com.github.mikephil.charting), not served by any registry: a
// plain chart renderer holding the data and settings the app gives it.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

/**
 * A chart with an x axis and two y axes (the data is drawn against the left one). When a largest
 * visible x range is set and the data is wider, a window of that width is shown; it is moved by
 * dragging or by moveViewTo.
 */
public abstract class AxisChart<T extends ChartData<? extends IDataSet>> extends Chart<T> {
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis(YAxis.AxisDependency.LEFT);
    private final YAxis axisRight = new YAxis(YAxis.AxisDependency.RIGHT);
    private boolean drawGridBackground = true;
    private boolean dragEnabled = true;
    private int maxVisibleValueCount = 100;
    private float visibleXRangeMaximum;
    private float visibleXRangeMinimum;
    /** The smallest x shown; NaN shows the data from its start. */
    private float viewLeft = Float.NaN;
    private float lastTouchX;
    private boolean dragging;

    /** The x range and y range being drawn, and where they go on screen. */
    protected float xLeft;
    protected float xWidth;
    protected float yMin;
    protected float yMax;
    protected final RectF content = new RectF();

    public AxisChart(Context context) {
        super(context);
    }

    public AxisChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AxisChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public void setDrawGridBackground(boolean enabled) {
        drawGridBackground = enabled;
    }

    public void setDragEnabled(boolean enabled) {
        dragEnabled = enabled;
    }

    /** Values are drawn only while no more entries than this are visible. */
    public void setMaxVisibleValueCount(int count) {
        maxVisibleValueCount = count;
    }

    public void setVisibleXRangeMaximum(float range) {
        visibleXRangeMaximum = range;
        invalidate();
    }

    public void setVisibleXRangeMinimum(float range) {
        visibleXRangeMinimum = range;
        invalidate();
    }

    /** Moves the shown window so that it starts at xValue. */
    public void moveViewTo(float xValue, float yValue, YAxis.AxisDependency axis) {
        viewLeft = xValue;
        invalidate();
    }

    /** Shows the data from its start again. */
    public void fitScreen() {
        viewLeft = Float.NaN;
        invalidate();
    }

    /** The chart does not zoom: its scale is always the whole data or the visible range. */
    public void zoom(float scaleX, float scaleY, float x, float y) {
    }

    public void setScaleEnabled(boolean enabled) {
    }

    public void setScaleXEnabled(boolean enabled) {
    }

    public void setScaleYEnabled(boolean enabled) {
    }

    public void setPinchZoom(boolean enabled) {
    }

    public void setDoubleTapToZoomEnabled(boolean enabled) {
    }

    public void setHighlightPerDragEnabled(boolean enabled) {
    }

    /** Half of the room, in x units, left beside the first and last entries. */
    protected float getXSpace() {
        return 0f;
    }

    protected float toPixelX(float x) {
        return content.left + (x - xLeft) / xWidth * content.width();
    }

    protected float toPixelY(float y) {
        return content.bottom - (y - yMin) / (yMax - yMin) * content.height();
    }

    protected boolean isDrawValuesAllowed() {
        int visible = 0;
        for (IDataSet set : mData.getDataSets()) {
            for (int i = 0; i < set.getEntryCount(); i++) {
                float x = set.getEntryForIndex(i).getX();
                if (x >= xLeft && x <= xLeft + xWidth) {
                    visible++;
                }
            }
        }
        return visible <= maxVisibleValueCount;
    }

    private void computeRanges() {
        float dataMin = mData.getXMin() - getXSpace();
        float dataMax = mData.getXMax() + getXSpace();
        float total = Math.max(dataMax - dataMin, 1e-3f);
        xWidth = total;
        if (visibleXRangeMaximum > 0 && xWidth > visibleXRangeMaximum) {
            xWidth = visibleXRangeMaximum;
        }
        if (visibleXRangeMinimum > 0 && xWidth < visibleXRangeMinimum) {
            xWidth = visibleXRangeMinimum;
        }
        xLeft = Float.isNaN(viewLeft) ? dataMin : viewLeft;
        xLeft = Math.max(Math.min(xLeft, dataMax - xWidth), dataMin);

        float dataYMin = mData.getYMin();
        float dataYMax = mData.getYMax();
        float range = Math.max(dataYMax - dataYMin, Math.abs(dataYMax));
        yMin = axisLeft.getAxisMinimum(Math.min(0f, dataYMin));
        yMax = axisLeft.getAxisMaximum(dataYMax + range * axisLeft.getSpaceTop() / 100f);
        if (yMax <= yMin) {
            yMax = yMin + 1;
        }
    }

    @Override
    protected void drawChart(Canvas canvas) {
        computeRanges();
        textPaint.setTextSize(dp(xAxis.getTextSize()));
        float labelHeight = textPaint.getFontSpacing();
        RectF area = getOffsetRect();
        float leftRoom = axisLeft.isEnabled() && axisLeft.isDrawLabelsEnabled() ? labelWidth(axisLeft) : 0;
        float rightRoom = axisRight.isEnabled() && axisRight.isDrawLabelsEnabled() ? labelWidth(axisRight) : 0;
        float bottomRoom = xAxis.isEnabled() && xAxis.isDrawLabelsEnabled() ? labelHeight + dp(4) : 0;
        content.set(area.left + dp(4) + leftRoom, area.top + dp(8), area.right - dp(4) - rightRoom, area.bottom - bottomRoom);
        if (content.width() <= 0 || content.height() <= 0) {
            return;
        }
        if (drawGridBackground) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(content, paint);
        }
        drawYAxis(canvas, axisLeft, content.left, Paint.Align.RIGHT, content.left - dp(4));
        drawYAxis(canvas, axisRight, content.right, Paint.Align.LEFT, content.right + dp(4));
        drawXAxis(canvas, labelHeight);
        int save = canvas.save();
        canvas.clipRect(content.left - dp(2), 0, content.right + dp(2), getHeight());
        drawData(canvas);
        canvas.restoreToCount(save);
    }

    protected abstract void drawData(Canvas canvas);

    private float labelWidth(YAxis axis) {
        textPaint.setTextSize(dp(axis.getTextSize()));
        return Math.max(textPaint.measureText(axis.getFormattedLabel(yMin)),
                textPaint.measureText(axis.getFormattedLabel(yMax))) + dp(8);
    }

    private void drawYAxis(Canvas canvas, YAxis axis, float lineX, Paint.Align align, float textX) {
        if (!axis.isEnabled()) {
            return;
        }
        int count = axis.getLabelCount();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(dp(1));
        textPaint.setTextSize(dp(axis.getTextSize()));
        textPaint.setTextAlign(align);
        textPaint.setColor(axis.getTextColor());
        for (int i = 0; i < count; i++) {
            float value = count == 1 ? yMin : yMin + (yMax - yMin) * i / (count - 1);
            float y = toPixelY(value);
            if (axis.isDrawGridLinesEnabled()) {
                paint.setColor(axis.getGridColor());
                canvas.drawLine(content.left, y, content.right, y, paint);
            }
            if (axis.isDrawLabelsEnabled()) {
                canvas.drawText(axis.getFormattedLabel(value), textX, y - (textPaint.descent() + textPaint.ascent()) / 2f, textPaint);
            }
        }
        if (axis.isDrawAxisLineEnabled()) {
            paint.setColor(axis.getAxisLineColor());
            canvas.drawLine(lineX, content.top, lineX, content.bottom, paint);
        }
    }

    private void drawXAxis(Canvas canvas, float labelHeight) {
        if (!xAxis.isEnabled()) {
            return;
        }
        int count = xAxis.getLabelCount();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(dp(1));
        textPaint.setTextSize(dp(xAxis.getTextSize()));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(xAxis.getTextColor());
        float granularity = xAxis.getGranularity();
        for (int i = 0; i < count; i++) {
            float value = count == 1 ? xLeft + xWidth / 2 : xLeft + xWidth * i / (count - 1);
            if (granularity > 0) {
                value = Math.round(value / granularity) * granularity;
            }
            float x = toPixelX(value);
            if (xAxis.isDrawGridLinesEnabled()) {
                paint.setColor(xAxis.getGridColor());
                canvas.drawLine(x, content.top, x, content.bottom, paint);
            }
            if (xAxis.isDrawLabelsEnabled()) {
                String label = xAxis.getFormattedLabel(value);
                if (xAxis.isAvoidFirstLastClippingEnabled()) {
                    float half = textPaint.measureText(label) / 2;
                    x = Math.max(half, Math.min(getWidth() - half, x));
                }
                int save = canvas.save();
                float y = content.bottom + dp(2) + labelHeight * 0.8f;
                canvas.rotate(-xAxis.getLabelRotationAngle(), x, y);
                canvas.drawText(label, x, y, textPaint);
                canvas.restoreToCount(save);
            }
        }
        if (xAxis.isDrawAxisLineEnabled()) {
            paint.setColor(xAxis.getAxisLineColor());
            canvas.drawLine(content.left, content.bottom, content.right, content.bottom, paint);
        }
    }

    @Override
    protected Highlight getHighlightAt(float px, float py) {
        if (content.width() <= 0) {
            return null;
        }
        float x = xLeft + (px - content.left) / content.width() * xWidth;
        Highlight best = null;
        float bestDistance = Float.MAX_VALUE;
        for (int s = 0; s < mData.getDataSetCount(); s++) {
            IDataSet set = mData.getDataSetByIndex(s);
            if (!set.isHighlightEnabled()) {
                continue;
            }
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                float distance = Math.abs(e.getX() - x);
                if (distance < bestDistance) {
                    bestDistance = distance;
                    best = new Highlight(e.getX(), e.getY(), s);
                }
            }
        }
        return best;
    }

    @Override
    protected float[] getMarkerPosition(Highlight highlight, Entry entry) {
        float x = toPixelX(entry.getX());
        if (x < content.left || x > content.right) {
            return null;
        }
        return new float[]{x, toPixelY(entry.getY() * phaseY)};
    }

    /** Dragging sideways moves the shown window when the data is wider than it. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchX = event.getX();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - lastTouchX;
                if (dragEnabled && mData != null && content.width() > 0 && (dragging || Math.abs(dx) > dp(8))) {
                    if (!dragging && getParent() != null) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                    dragging = true;
                    viewLeft = xLeft - dx / content.width() * xWidth;
                    lastTouchX = event.getX();
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    dragging = false;
                    return true;
                }
                break;
        }
        return super.onTouchEvent(event);
    }
}
