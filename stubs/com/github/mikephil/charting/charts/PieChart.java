// Stand-in for MPAndroidChart 3.0.x (com.github.mikephil.charting), not served by any registry: a
// plain chart renderer holding the data and settings the app gives it.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.highlight.Highlight;

import java.util.List;

/**
 * Slices sized by their share of the total, clockwise from the rotation angle, as a ring when the
 * hole is on; the legend lists the slices.
 */
public class PieChart extends Chart<PieData> {
    private boolean usePercentValues;
    private boolean drawHole = true;
    private int holeColor = Color.WHITE;
    private float holeRadius = 50f;
    private int transparentCircleColor = Color.WHITE;
    private int transparentCircleAlpha = 100;
    private float transparentCircleRadius = 55f;
    private float rotationAngle = 270f;
    private boolean drawEntryLabels = true;
    private final RectF oval = new RectF();
    private float centerX;
    private float centerY;
    private float radius;

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PieChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** Values are drawn as their percentage of the total. */
    public void setUsePercentValues(boolean enabled) {
        usePercentValues = enabled;
    }

    public void setDrawHoleEnabled(boolean enabled) {
        drawHole = enabled;
    }

    public void setHoleColor(int color) {
        holeColor = color;
    }

    /** In percent of the pie's radius. */
    public void setHoleRadius(float percent) {
        holeRadius = percent;
    }

    public void setTransparentCircleColor(int color) {
        transparentCircleColor = color;
    }

    public void setTransparentCircleAlpha(int alpha) {
        transparentCircleAlpha = alpha;
    }

    /** In percent of the pie's radius; the ring between it and the hole is drawn see-through. */
    public void setTransparentCircleRadius(float percent) {
        transparentCircleRadius = percent;
    }

    /** No centre text is ever set, so there is nothing to draw either way. */
    public void setDrawCenterText(boolean enabled) {
    }

    /** Where the first slice starts, in degrees clockwise from three o'clock. */
    public void setRotationAngle(float angle) {
        rotationAngle = angle;
    }

    /** The pie is not turned by touch either way. */
    public void setRotationEnabled(boolean enabled) {
    }

    public void setDrawEntryLabels(boolean enabled) {
        drawEntryLabels = enabled;
    }

    private float getTotal(PieDataSet set) {
        float total = 0;
        for (int i = 0; i < set.getEntryCount(); i++) {
            total += Math.abs(set.getEntryForIndex(i).getY());
        }
        return total;
    }

    @Override
    protected void drawChart(Canvas canvas) {
        PieDataSet set = mData.getDataSetByIndex(0);
        float total = getTotal(set);
        if (total <= 0) {
            return;
        }
        RectF area = getOffsetRect();
        centerX = area.centerX();
        centerY = area.centerY();
        radius = Math.min(area.width(), area.height()) / 2f;
        if (radius <= 0) {
            return;
        }
        float inner = drawHole ? radius * holeRadius / 100f : 0f;
        float ringRadius = (radius + inner) / 2f;
        oval.set(centerX - ringRadius, centerY - ringRadius, centerX + ringRadius, centerY + ringRadius);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(radius - inner);
        float angle = rotationAngle;
        for (int i = 0; i < set.getEntryCount(); i++) {
            PieEntry e = set.getEntryForIndex(i);
            float sweep = Math.abs(e.getY()) / total * 360f * phaseY;
            float drawn = Math.max(0f, sweep - set.getSliceSpace());
            paint.setColor(set.getColor(i));
            canvas.drawArc(oval, angle, drawn, false, paint);
            drawSliceText(canvas, set, e, total, angle + sweep / 2f, ringRadius);
            angle += sweep;
        }
        if (drawHole) {
            if (transparentCircleRadius > holeRadius) {
                float outer = radius * transparentCircleRadius / 100f;
                paint.setColor(transparentCircleColor);
                paint.setAlpha(transparentCircleAlpha);
                paint.setStrokeWidth(outer - inner);
                canvas.drawCircle(centerX, centerY, (outer + inner) / 2f, paint);
            }
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(holeColor);
            canvas.drawCircle(centerX, centerY, inner, paint);
        }
    }

    private void drawSliceText(Canvas canvas, PieDataSet set, PieEntry e, float total, float middle, float at) {
        String value = set.isDrawValuesEnabled()
                ? mData.formatValue(usePercentValues ? Math.abs(e.getY()) / total * 100f : e.getY(), e) : null;
        String label = drawEntryLabels ? e.getLabel() : null;
        if (value == null && label == null) {
            return;
        }
        double rad = Math.toRadians(middle);
        float x = centerX + (float) Math.cos(rad) * at;
        float y = centerY + (float) Math.sin(rad) * at;
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(dp(set.getValueTextSize()));
        textPaint.setColor(set.getValueTextColor());
        if (label != null) {
            canvas.drawText(label, x, y, textPaint);
            y += textPaint.getFontSpacing();
        }
        if (value != null) {
            canvas.drawText(value, x, y, textPaint);
        }
    }

    @Override
    protected void collectLegend(List<Integer> colors, List<String> labels) {
        PieDataSet set = mData.getDataSetByIndex(0);
        for (int i = 0; i < set.getEntryCount(); i++) {
            colors.add(set.getColor(i));
            labels.add(set.getEntryForIndex(i).getLabel());
        }
    }

    @Override
    protected Highlight getHighlightAt(float x, float y) {
        PieDataSet set = mData.getDataSetByIndex(0);
        float total = getTotal(set);
        double distance = Math.hypot(x - centerX, y - centerY);
        if (total <= 0 || distance > radius || (drawHole && distance < radius * holeRadius / 100f)) {
            return null;
        }
        float touched = (float) Math.toDegrees(Math.atan2(y - centerY, x - centerX));
        float offset = ((touched - rotationAngle) % 360f + 360f) % 360f;
        float angle = 0;
        for (int i = 0; i < set.getEntryCount(); i++) {
            PieEntry e = set.getEntryForIndex(i);
            angle += Math.abs(e.getY()) / total * 360f;
            if (offset <= angle) {
                return new Highlight(e.getX(), e.getY(), 0);
            }
        }
        return null;
    }

    /** Markers are for the axis charts; a pie shows none. */
    @Override
    protected float[] getMarkerPosition(Highlight highlight, Entry entry) {
        return null;
    }
}
