package com.elbevik.android4g2.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Altitude curve of a GPS track: the samples from start to end time, axis signs, and the
 * highest and lowest altitude marked on the curve.
 */
public class AslView extends View {
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint axisPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint signPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint coordPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint popPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private List<Integer> data = new ArrayList<Integer>();
    private String ySign = "", xSign = "", highestText = "", lowestText = "";
    private String startTime = "", endTime = "";

    public AslView(Context context) {
        this(context, null);
    }

    public AslView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(2 * density);
        linePaint.setColor(Color.rgb(0, 150, 220));
        axisPaint.setColor(Color.GRAY);
        axisPaint.setStrokeWidth(density);
        signPaint.setColor(Color.DKGRAY);
        coordPaint.setColor(Color.DKGRAY);
        popPaint.setColor(Color.RED);
        signPaint.setTextSize(10 * density);
        coordPaint.setTextSize(10 * density);
        popPaint.setTextSize(10 * density);
    }

    public void setCoordSignText(String ySign, String xSign) {
        this.ySign = ySign;
        this.xSign = xSign;
        invalidate();
    }

    public void setAslPopText(String highest, String lowest) {
        this.highestText = highest;
        this.lowestText = lowest;
        invalidate();
    }

    public void setTime(String start, String end) {
        this.startTime = start;
        this.endTime = end;
        invalidate();
    }

    public void setSignTextSize(int size) {
        signPaint.setTextSize(size);
        invalidate();
    }

    public void setCooordTextSize(int size) {
        coordPaint.setTextSize(size);
        invalidate();
    }

    public void setPopTextSize(int size) {
        popPaint.setTextSize(size);
        invalidate();
    }

    public void setData(List<Integer> altitudes) {
        data = altitudes == null ? new ArrayList<Integer>() : altitudes;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float pad = signPaint.getTextSize() * 2;
        float left = pad, top = pad, right = getWidth() - pad, bottom = getHeight() - pad;
        canvas.drawLine(left, bottom, right, bottom, axisPaint);
        canvas.drawLine(left, top, left, bottom, axisPaint);
        canvas.drawText(ySign, left, top - signPaint.getTextSize() / 2, signPaint);
        canvas.drawText(xSign, right - signPaint.measureText(xSign), bottom - signPaint.getTextSize() / 2, signPaint);
        canvas.drawText(startTime, left, bottom + coordPaint.getTextSize() * 1.5f, coordPaint);
        canvas.drawText(endTime, right - coordPaint.measureText(endTime), bottom + coordPaint.getTextSize() * 1.5f, coordPaint);
        if (data.isEmpty()) {
            return;
        }
        int maxIndex = 0, minIndex = 0;
        for (int i = 1; i < data.size(); i++) {
            if (data.get(i) > data.get(maxIndex)) maxIndex = i;
            if (data.get(i) < data.get(minIndex)) minIndex = i;
        }
        int max = data.get(maxIndex), min = data.get(minIndex);
        float range = Math.max(1, max - min);
        float chartTop = top + popPaint.getTextSize() * 2;
        float step = data.size() > 1 ? (right - left) / (data.size() - 1) : 0;
        path.reset();
        for (int i = 0; i < data.size(); i++) {
            float x = left + i * step;
            float y = bottom - (data.get(i) - min) / range * (bottom - chartTop);
            if (i == 0) path.moveTo(x, y); else path.lineTo(x, y);
        }
        canvas.drawPath(path, linePaint);
        drawPop(canvas, highestText + max, left + maxIndex * step, bottom - (max - min) / range * (bottom - chartTop), left, right);
        drawPop(canvas, lowestText + min, left + minIndex * step, bottom, left, right);
    }

    private void drawPop(Canvas canvas, String text, float x, float y, float left, float right) {
        float w = popPaint.measureText(text);
        float tx = Math.max(left, Math.min(x - w / 2, right - w));
        canvas.drawCircle(x, y, popPaint.getTextSize() / 4, popPaint);
        canvas.drawText(text, tx, y - popPaint.getTextSize() / 2, popPaint);
    }
}
