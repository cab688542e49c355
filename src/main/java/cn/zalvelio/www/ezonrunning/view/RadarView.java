package cn.zalvelio.www.ezonrunning.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * A radar chart of a sport's indicators: one axis a value, each value from 0 to 1 along its axis,
 * the web behind in the background colour and the values' polygon in the fill colour.
 */
public class RadarView extends View {

    private static final int RINGS = 4;

    private float[] values = new float[0];
    private final Paint webPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();

    public RadarView(Context context) {
        this(context, null);
    }

    public RadarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        webPaint.setStyle(Paint.Style.STROKE);
        webPaint.setStrokeWidth(2);
        webPaint.setColor(Color.LTGRAY);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(Color.WHITE);
        fillPaint.setAlpha(200);
    }

    public void setColors(int fillColor, int webColor) {
        fillPaint.setColor(fillColor);
        fillPaint.setAlpha(200);
        webPaint.setColor(webColor);
        invalidate();
    }

    /** The values to draw, each clamped to 0..1. */
    public void setValues(float[] values) {
        this.values = new float[values.length];
        for (int i = 0; i < values.length; i++) {
            this.values[i] = Math.max(0f, Math.min(1f, values[i]));
        }
        invalidate();
    }

    public float[] getValues() {
        return values.clone();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int n = values.length;
        if (n < 3) {
            return;
        }
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(cx, cy) * 0.9f;
        for (int ring = 1; ring <= RINGS; ring++) {
            polygon(cx, cy, radius * ring / RINGS, null);
            canvas.drawPath(path, webPaint);
        }
        polygon(cx, cy, radius, values);
        canvas.drawPath(path, fillPaint);
    }

    private void polygon(float cx, float cy, float radius, float[] scale) {
        path.reset();
        int n = values.length;
        for (int i = 0; i < n; i++) {
            double angle = -Math.PI / 2 + 2 * Math.PI * i / n;
            float r = scale == null ? radius : radius * scale[i];
            float x = (float) (cx + r * Math.cos(angle));
            float y = (float) (cy + r * Math.sin(angle));
            if (i == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
        }
        path.close();
    }
}
