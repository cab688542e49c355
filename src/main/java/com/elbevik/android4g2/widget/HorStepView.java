/*
 * Horizontal bar filled in proportion to currStep / maxStep, which can grow to that length over
 * animTime milliseconds. setMaxStep() stores the values, resets the animation clock and requests a
 * redraw. draw() recomputes the length from the clock on each pass and schedules another pass
 * every 20 ms until the ramp ends. A one-shot layout listener asks for a redraw once the view has
 * been laid out.
 */
package com.elbevik.android4g2.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;

public class HorStepView extends View {
    private long startTime;
    private float progress;
    private float maxStep;
    private float currStep;
    private Paint paint = new Paint();
    private int pillarColor1 = Color.rgb(198,235,55);
    private long animTime = 1000;
    private boolean hasAnim = true;
    public HorStepView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public HorStepView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HorStepView(Context context) {
        super(context);
    }

    private void init() {
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(pillarColor1);
        this.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removes itself before posting, so only the first layout triggers this redraw.
                HorStepView.this.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                HorStepView.this.postInvalidate();
            }
        });
    }

    public void setMaxStep(int maxStep, int step, boolean hasAnim) {
        this.hasAnim = hasAnim;
        this.maxStep = maxStep;
        currStep = step;
        startTime = System.currentTimeMillis();
        postInvalidate();
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        long currTime = System.currentTimeMillis();
        float ratio = currStep / maxStep;
        if(hasAnim) {
            // Ramps from 0 to 1 over animTime. For example, 500 ms in with ratio = 0.8, the bar covers
            // 0.4 of the width.
            float progress = Math.min((float) (currTime - startTime) / animTime, 1);
            canvas.drawRect(0, 0, getMeasuredWidth() * ratio * progress, getMeasuredHeight(), paint);
            // The field keeps the target ratio, not the animated fraction drawn on this pass.
            this.progress = ratio;
            // The ramp reaches 1 once animTime ms have passed since setMaxStep(), which ends the
            // 20 ms redraw chain.
            if (progress != 1) {
                postInvalidateDelayed(20);
            }
        }else{
            canvas.drawRect(0, 0 ,  ratio * getMeasuredWidth(), getMeasuredHeight(), paint);
            this.progress = ratio;
        }
    }
}
