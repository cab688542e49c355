package com.elbevik.android4g2.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Goal ring of the step detail: a grey loop with the reached part swept in colour (progress in
 * degrees, 360 = goal reached) and the percentage in the middle.
 */
public class CircleLoopView extends View {
    private final Paint loopPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private float progress;

    public CircleLoopView(Context context) {
        this(context, null);
    }

    public CircleLoopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        loopPaint.setStyle(Paint.Style.STROKE);
        loopPaint.setStrokeWidth(2 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(18 * density);
    }

    public void setLoopWidth(int width) {
        loopPaint.setStrokeWidth(width);
        invalidate();
    }

    public void setCenterTextSize(int size) {
        textPaint.setTextSize(size);
        invalidate();
    }

    /** Sweep in degrees; more than 360 (goal passed) draws the full ring. */
    public void setProgress(float progress) {
        this.progress = Math.max(0, progress);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float half = loopPaint.getStrokeWidth() / 2;
        float size = Math.min(getWidth(), getHeight());
        float left = (getWidth() - size) / 2 + half;
        float top = (getHeight() - size) / 2 + half;
        oval.set(left, top, left + size - 2 * half, top + size - 2 * half);
        loopPaint.setColor(Color.argb(80, 255, 255, 255));
        canvas.drawArc(oval, 0, 360, false, loopPaint);
        loopPaint.setColor(Color.rgb(255, 153, 0));
        canvas.drawArc(oval, -90, Math.min(progress, 360), false, loopPaint);
        String text = Math.round(progress * 100 / 360) + "%";
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        canvas.drawText(text, getWidth() / 2f, getHeight() / 2f - (fm.ascent + fm.descent) / 2, textPaint);
    }
}
