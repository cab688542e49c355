package com.elbevik.android4g2.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Pace curve of a GPS track: one red point per recorded segment time (seconds, scaled to the
 * largest), start and end time under it. A tap on a point selects it and reports its index.
 */
public class PaceSpeedView extends View {
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint axisPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private List<Integer> times = new ArrayList<Integer>();
    private int max;
    private boolean showSrc = true;
    private int selected = -1;
    private String startTime = "", endTime = "", xText = "", yText = "";
    private OnClickRedPointListener listener;
    private float[] xs = new float[0];

    public interface OnClickRedPointListener {
        void onClickRedPoint(int index);
    }

    public PaceSpeedView(Context context) {
        this(context, null);
    }

    public PaceSpeedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(2 * density);
        linePaint.setColor(Color.rgb(0, 150, 220));
        pointPaint.setColor(Color.RED);
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextSize(10 * density);
        axisPaint.setColor(Color.GRAY);
        axisPaint.setStrokeWidth(density);
    }

    /** Whether each point's own value is written above it. */
    public void showSrc(boolean show) {
        showSrc = show;
        invalidate();
    }

    public void setTime(String start, String end) {
        startTime = start;
        endTime = end;
        invalidate();
    }

    public void setCoordText(String x, String y) {
        xText = x;
        yText = y;
        invalidate();
    }

    public void load(List<Integer> times, int max) {
        this.times = times == null ? new ArrayList<Integer>() : times;
        this.max = max;
        selected = -1;
        invalidate();
    }

    public void setOnClickRedPointListener(OnClickRedPointListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float textSize = textPaint.getTextSize();
        float left = textSize * 2, top = textSize * 2, right = getWidth() - textSize * 2, bottom = getHeight() - textSize * 2;
        canvas.drawLine(left, bottom, right, bottom, axisPaint);
        canvas.drawLine(left, top, left, bottom, axisPaint);
        canvas.drawText(yText, left, top - textSize / 2, textPaint);
        canvas.drawText(xText, right - textPaint.measureText(xText), bottom - textSize / 2, textPaint);
        canvas.drawText(startTime, left, bottom + textSize * 1.5f, textPaint);
        canvas.drawText(endTime, right - textPaint.measureText(endTime), bottom + textSize * 1.5f, textPaint);
        int n = times.size();
        xs = new float[n];
        if (n == 0) {
            return;
        }
        float step = n > 1 ? (right - left) / (n - 1) : 0;
        float scale = max > 0 ? (bottom - top - textSize) / max : 0;
        path.reset();
        for (int i = 0; i < n; i++) {
            xs[i] = left + i * step;
            float y = bottom - times.get(i) * scale;
            if (i == 0) path.moveTo(xs[i], y); else path.lineTo(xs[i], y);
        }
        canvas.drawPath(path, linePaint);
        for (int i = 0; i < n; i++) {
            float y = bottom - times.get(i) * scale;
            canvas.drawCircle(xs[i], y, i == selected ? textSize / 2 : textSize / 4, pointPaint);
            if (showSrc || i == selected) {
                String label = times.get(i) / 60 + "'" + String.format("%02d", times.get(i) % 60) + "\"";
                canvas.drawText(label, xs[i] - textPaint.measureText(label) / 2, y - textSize / 2, textPaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (xs.length == 0) {
            return super.onTouchEvent(event);
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            int nearest = 0;
            for (int i = 1; i < xs.length; i++) {
                if (Math.abs(xs[i] - event.getX()) < Math.abs(xs[nearest] - event.getX())) nearest = i;
            }
            selected = nearest;
            invalidate();
            if (listener != null) {
                listener.onClickRedPoint(nearest);
            }
        }
        return true;
    }
}
