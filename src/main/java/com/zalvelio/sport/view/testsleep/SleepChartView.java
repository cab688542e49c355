/*
 * Draws a sleep timeline as stage-coloured bars above six HH:mm labels and shows a touch cursor
 * with its time. setSleepData turns minute offsets into absolute times and requests a redraw, and
 * onDraw maps every time span linearly onto the width between startTime and endTime. The
 * long-press callback and onTouchEvent both set longPressing and cursorX, which onDraw reads to
 * place the cursor; lifting the finger clears them.
 */
package com.zalvelio.sport.view.testsleep;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class SleepChartView extends View {
    private List<SleepSegment> segments = new ArrayList<>();
    private Paint segmentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint cursorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Bounds of the horizontal axis; every x position divides by endTime - startTime, so endTime
     * is expected to be later than startTime.
     */
    private long startTime, endTime;
    private SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());

    private boolean longPressing = false;

    public SleepChartView(Context context) {
        super(context);
        initPaints();
    }

    public SleepChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    private void initPaints() {
        // 网格线画笔
        gridPaint.setColor(Color.GRAY);
        gridPaint.setStrokeWidth(2);

        // 文字画笔
        textPaint.setColor(Color.GRAY);
        textPaint.setTextSize(26);

        // 游标画笔
        cursorPaint.setColor(Color.WHITE);
        cursorPaint.setStrokeWidth(3);

        gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(@NonNull MotionEvent e) {
                return true;
            }

            @Override
            public boolean onScroll(@Nullable MotionEvent e1, @NonNull MotionEvent e2, float distanceX, float distanceY) {
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                // A long press shows the cursor at the press point without waiting for a move.
                longPressing = true;
                cursorX = e.getX();
                invalidate();
                Log.d("SleepChartView","---长按---");
            }
        });

    }

    /**
     * Each int[] holds {startMinute, endMinute, type} counted from startTime; with startTime at
     * 22:00, {30, 90, 2} becomes a deep-sleep segment from 22:30 to 23:30. Arrays shorter than
     * three entries throw, and earlier segments are discarded.
     */
    public void setSleepData(long startTime, long endTime, List<int[]> sleepData) {
        this.startTime = startTime;
        this.endTime = endTime;
        this.segments.clear();

        for (int[] segment : sleepData) {
            long segmentStart = startTime + segment[0] * 60000L;
            long segmentEnd = startTime + segment[1] * 60000L;
            segments.add(new SleepSegment(segmentStart, segmentEnd, segment[2]));
        }

        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (segments.isEmpty()) return;

        float width = getWidth();
        float height = getHeight();
        float baselineY = height * 0.85f; // 留出底部空间给时间标签

        // 绘制背景
        canvas.drawColor(Color.parseColor("#F8F9FA"));

        // 计算时间比例
        long totalDuration = endTime - startTime;

        // 绘制睡眠片段（阶梯形）
        for (SleepSegment segment : segments) {
            // Linear mapping: for an 8 h window on a 1000 px view, a segment starting 2 h in
            // begins at x = 250.
            float startX = (float) (segment.start - startTime) / totalDuration * width;
            float endX = (float) (segment.end - startTime) / totalDuration * width;

            // 根据睡眠状态设置不同的高度和颜色
            float heightPercent;
            int color;
            // Any type other than 1 or 2 is drawn as awake.
            switch (segment.type) {
                case 1: // 浅睡
                    heightPercent = 0.35f;
                    color = Color.parseColor("#93C5FD");
                    break;
                case 2: // 深睡
                    heightPercent = 0.5f;
                    color = Color.parseColor("#3B82F6");
                    break;
                default: // 清醒
                    heightPercent = 0.2f;
                    color = Color.parseColor("#BFDBFE");
                    break;
            }

            // Bars rise from the baseline; at height 400 the baseline is 340 and deep sleep
            // reaches up to 140.
            float topY = baselineY - heightPercent * height;
            segmentPaint.setColor(color);

            // 绘制状态段
            canvas.drawRect(startX, topY, endX, baselineY, segmentPaint);
        }

        // 绘制时间标签
        for (int i = 0; i < 6; i++) {
            // Six labels mark five equal intervals, so the first and last sit on the view's edges;
            // with 1000 px and 8 h, i = 2 is at x = 400 and shows startTime plus 3 h 12 min.
            float xPos = (float) i * width / 5;
            long timeMillis = startTime + (long) ((float) i / 5 * totalDuration);
            String timeStr = timeFormat.format(new Date(timeMillis));

            canvas.drawText(timeStr, xPos - textPaint.measureText(timeStr) / 2, height - 10, textPaint);
        }

        Log.d("SleepChartView", "isLongPress："+longPressing+",cursorX:" +cursorX);
        // 绘制游标
        if (longPressing&&cursorX>=0) {
            // Reached only with a real position: cursorX is -1 when no cursor is active, and a
            // finger dragged past the left edge gives a negative X.
            canvas.drawLine(cursorX, 0, cursorX, height, cursorPaint);
            // 游标处时间
            long cursorTimeMillis = startTime + (long) ((cursorX / width) * totalDuration);
            String cursorTimeStr = timeFormat.format(new Date(cursorTimeMillis));
            Paint.FontMetrics metrics = textPaint.getFontMetrics();
            // Descent minus ascent is the text's full height, so using it as the baseline puts the
            // label just below the top edge.
            canvas.drawText(cursorTimeStr, cursorX - textPaint.measureText(cursorTimeStr) / 2, metrics.descent-metrics.ascent, textPaint);
        }
    }

    private float cursorX = -1;
    private GestureDetector gestureDetector;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean onTouchEvent = gestureDetector.onTouchEvent(event);
        Log.i("SleepChartView","---onTouchEvent--- event:"+event.toString()+",handled:"+onTouchEvent);
        if (event.getAction() == MotionEvent.ACTION_MOVE&&longPressing) { // 长按移动
            cursorX = event.getX();
            invalidate();
        }else if (event.getAction() == MotionEvent.ACTION_UP){ // 抬手
            longPressing = false;
            cursorX = -1;
            invalidate();
        }else if (event.getAction() == MotionEvent.ACTION_MOVE){ // 移动
            longPressing = true;
            cursorX = event.getX();
            invalidate();
        }
        // Always consuming keeps the whole gesture, including later moves and the up event, coming
        // to this view.
        return true;
    }

    private static class SleepSegment {
        long start, end;
        int type; // 0:清醒, 1:浅睡, 2:深睡

        SleepSegment(long start, long end, int type) {
            this.start = start;
            this.end = end;
            this.type = type;
        }
    }
}
