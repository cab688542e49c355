package com.elbevik.android4g2.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A row of values scrolled sideways with a finger; the one in the middle is selected when the
 * finger lifts, and the listener is told its index.
 */
public class HorizontalPicker extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private CharSequence[] values = new CharSequence[0];
    private int selected;
    private float offset;
    private float downX;
    private float downOffset;
    private OnItemSelected listener;

    public interface OnItemSelected {
        void onItemSelected(int index);
    }

    public HorizontalPicker(Context context) {
        this(context, null);
    }

    public HorizontalPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(20 * getResources().getDisplayMetrics().density);
    }

    public void setValues(CharSequence[] values) {
        this.values = values == null ? new CharSequence[0] : values;
        selected = Math.max(0, Math.min(selected, this.values.length - 1));
        offset = 0;
        invalidate();
    }

    public void setSelectedItem(int index) {
        if (index >= 0 && index < values.length) {
            selected = index;
            offset = 0;
            invalidate();
        }
    }

    public void setOnItemSelectedListener(OnItemSelected listener) {
        this.listener = listener;
    }

    private float itemWidth() {
        return Math.max(1, getWidth() / 3f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = itemWidth();
        Paint.FontMetrics fm = paint.getFontMetrics();
        float y = getHeight() / 2f - (fm.ascent + fm.descent) / 2;
        for (int i = 0; i < values.length; i++) {
            float x = getWidth() / 2f + (i - selected) * w + offset;
            if (x < -w || x > getWidth() + w) continue;
            paint.setColor(Math.abs(x - getWidth() / 2f) < w / 2 ? Color.rgb(255, 153, 0) : Color.GRAY);
            canvas.drawText(values[i].toString(), x, y, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downOffset = offset;
                return true;
            case MotionEvent.ACTION_MOVE:
                offset = downOffset + event.getX() - downX;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                int index = selected - Math.round(offset / itemWidth());
                if (Math.abs(event.getX() - downX) < itemWidth() / 4) {
                    // a tap on a side value moves one step that way
                    if (event.getX() < getWidth() / 3f) index = selected - 1;
                    else if (event.getX() > getWidth() * 2 / 3f) index = selected + 1;
                }
                index = Math.max(0, Math.min(index, values.length - 1));
                offset = 0;
                boolean changed = index != selected;
                selected = index;
                invalidate();
                if (changed && listener != null) {
                    listener.onItemSelected(index);
                }
                return true;
        }
        return super.onTouchEvent(event);
    }
}
