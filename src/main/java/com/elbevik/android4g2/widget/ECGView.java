/*
 * Draws a scrolling heart-trace line over a faint grid. start() resets the scroll and the
 * reference time and starts a redraw loop, and addTime() turns each event time into a pixel
 * position past the right edge. Each onDraw() pass draws the grid, then one path along the
 * mid-height baseline with a spike for every event inside the visible window. While looping, it
 * then shifts the window by speed and invalidates again. Size and speed come from the first
 * measurement with a non-zero width.
 */
package com.elbevik.android4g2.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class ECGView extends View {
    private Paint paint;
    private Paint bgpaint;

    private boolean init = false;
    private int x;
    private int viewWidth;
    private int viewHeigth;
    private int offset = 4;
    private int speed = 0;
    private int lineSpacing = 10;
    private int topY = 120;
    private int bottomY = 80;
    private long startTime;

    private List<Long> timeList = new ArrayList<Long>();

    private boolean isLoop = false;
    public ECGView(Context context) {
        super(context);
        init();
    }

    public ECGView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ECGView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.GREEN);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3f);

        bgpaint = new Paint();
        bgpaint.setAntiAlias(true);
        bgpaint.setColor(Color.GREEN);
        bgpaint.setStyle(Paint.Style.STROKE);
        bgpaint.setAlpha(0x40);
        bgpaint.setStrokeWidth(1f);
    }
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        long time = System.currentTimeMillis();
        drawBackground(canvas);
        Path path = new Path();
        path.moveTo(0, viewHeigth / 2);
        for(int i = 0; i < timeList.size(); i++){
            long t = timeList.get(i);
            // Keeps only events between |x| and |x| + viewWidth and draws each at t - |x|.
            // Example: with a width of 1200, an event stored at 1800 enters at the right edge when
            // |x| is 600 and sits at 800 px when |x| is 1000.
            if(t >= Math.abs(x) && t <= (Math.abs(x) + viewWidth)){
                int value = (int)(t - Math.abs(x));
                Log.d("ECGView" , "value :" + value + " , x :" + x);
                drawECGTriangle(path, value, viewHeigth/2);
            }
        }
        path.lineTo(viewWidth, viewHeigth / 2);
        canvas.drawPath(path, paint);
        long end = System.currentTimeMillis();
        Log.d("ECGView" , "time :" + (end - time));
        // Each frame moves the trace left by speed pixels and requests the next frame, so the loop
        // runs until stop() clears isLoop.
        if(isLoop) {
            x -= speed;
            invalidate();
        }
    }

    private void drawBackground(Canvas canvas) {
        int w5 = lineSpacing * 5;
        for(int x = lineSpacing ; x < viewWidth; x += lineSpacing){
            canvas.drawLine(x, 0, x , viewHeigth , bgpaint );
            // Every fifth grid line is stroked a second time with the translucent paint, so it
            // appears darker.
            if(x % w5 == 0){
                canvas.drawLine(x, 0, x , viewHeigth , bgpaint );
            }
        }
        for(int y = lineSpacing ; y < viewHeigth; y += lineSpacing){
            canvas.drawLine(0, y, viewWidth, y , bgpaint );
            if(y % w5 == 0){
                canvas.drawLine(0,y, viewWidth, y , bgpaint );
            }
        }
    }

    /**
     * Appends one spike of nine segments, each offset px wide, from x on baseline y: a small bump,
     * a peak topY above, a dip bottomY below, then a small wiggle back to the baseline.
     */
    private void drawECGTriangle(Path path, int x ,int y){
        path.lineTo(x, y );
        path.lineTo(x + offset, y -15);
        path.lineTo(x + offset + offset , y);
        path.lineTo(x + offset + offset + offset, y - 20);
        path.lineTo(x + offset + offset + offset + offset , y - topY);
        path.lineTo(x +offset+offset+offset+offset +offset, y + bottomY);
        path.lineTo(x +offset+offset+offset+offset +offset +offset, y);
        path.lineTo(x +offset+offset+offset+offset +offset +offset +offset , y -30);
        path.lineTo(x +offset+offset+offset+offset +offset +offset +offset +offset , y +30);
        path.lineTo(x +offset+offset+offset+offset +offset +offset +offset +offset +offset , y);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Later measure passes keep the first size. speed is a hundred-twentieth of the width,
        // e.g. 10 px per frame for a 1200 px view.
        if(!init || viewWidth == 0){
            init = true;
            viewWidth = MeasureSpec.getSize(widthMeasureSpec);
            viewHeigth = MeasureSpec.getSize(heightMeasureSpec);
            x = 0;
            speed = viewWidth / 120;
        }
        setMeasuredDimension(viewWidth, viewHeigth);
    }

    public void addTime(long time){
        // Maps milliseconds since start() to pixels at one view width per 2000 ms, plus one width
        // so the event begins off the right edge. Example: width 1200, 1000 ms gives 600 + 1200 =
        // 1800.
        timeList.add(((time - startTime) * viewWidth /2000) + viewWidth);
    }

    public void start(){
        timeList.clear();
        x= 0;
        startTime = System.currentTimeMillis();
        isLoop = true;
        postInvalidate();
    }

    public void stop(){
        isLoop = false;
        postInvalidate();
    }
}
