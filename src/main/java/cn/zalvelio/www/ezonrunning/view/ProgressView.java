/*
 * Draws a vertical step track: a background line with circles at evenly spaced steps, then a
 * highlighted line growing down to step percent that fills each circle it reaches and puts a white
 * tick on steps listed in completeIndexList. The view width sets the circle size, and onMeasure
 * derives the line geometry from it. The highlighted length is percent steps times progress, where
 * progress becomes 1 on attach or runs from 0 to 1 through anim(). The setters do not redraw, so
 * totalPercent, percent and the list must be set before anim() or animComplete().
 */
package cn.zalvelio.www.ezonrunning.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.annotation.Nullable;

import cn.zalvelio.www.ezonrunning.common.R;

import com.yxy.lib.base.utils.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 训练的进度
 */
public class ProgressView extends View {

    private List<Integer> completeIndexList = new ArrayList<>();
    // 运动中
    private int colorBlue = Color.parseColor("#FFff2e4a");
    // 背景
    private int bgColor = Color.parseColor("#FF2E3543");
    private Paint paint;
    private Paint bgPaint;
    private float centerX;
    private float lineStartY;
    private float radius = 20f;
    private float strokeWidth = 10f;
    /**
     * Step count used both for the spacing divisor and the last background circle index.
     */
    private int totalPercent = 5;
    private int percent;
    private float lineHeight;
    /**
     * Animated fraction 0 to 1 that scales the highlighted line.
     */
    private float progress = 0f;
    private ObjectAnimator animator;
    private float width;
    private float height;

    public ProgressView(Context context) {
        this(context, null);
    }

    public ProgressView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProgressView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Circle i sits at lineStartY + i * lineHeight / (totalPercent - 1), with the divisor kept at
     * least 1; lineHeight 180 and totalPercent 5 give a 45 px step.
     */
    private void drawBg(Canvas canvas) {
        paint.setColor(bgColor);
        canvas.drawLine(centerX, lineStartY, width / 2, lineStartY + lineHeight, paint);
        for (int i = 0; i <= totalPercent; i++) {
            float circleY = lineStartY + lineHeight / Math.max(1, totalPercent - 1) * i;
            canvas.drawCircle(centerX, circleY, radius, bgPaint);
        }
    }

    /**
     * Draws a tick inside the circle centred at the given point, sized from radius.
     */
    private void drawComplete(Canvas canvas, float centerX, float centerY) {
        Path path = new Path();
        path.moveTo(centerX - radius / 3 * 1.6f, centerY);
        path.lineTo(centerX - 3, centerY + radius / 4 * 1.3f);
        path.lineTo(centerX + radius / 3 * 1.6f, centerY - radius / 4 * 1.5f);
        bgPaint.setColor(Color.WHITE);
        bgPaint.setStyle(Paint.Style.STROKE);
        bgPaint.setStrokeWidth(3f);
        canvas.drawPath(path, bgPaint);
        // Restoring fill style and bgColor is needed because drawBg reuses bgPaint; otherwise
        // later background circles would paint as white outlines.
        bgPaint.setColor(bgColor);
        bgPaint.setStyle(Paint.Style.FILL);
        bgPaint.setStrokeWidth(0f);
    }

    private void drawPercent(Canvas canvas) {
        paint.setColor(colorBlue);
        // With a 45 px step, lineStartY 10, percent 2 and progress 0.5, lineStopY is 55, so
        // circles 0 and 1 are filled and circle 2 fills only at progress 1.
        float lineStopY = lineStartY + lineHeight / Math.max(1, totalPercent - 1) * percent * progress;
        canvas.drawLine(centerX, lineStartY, centerX, lineStopY, paint);
        for (int i = 0; i <= percent; i++) {
            float circleY = lineStartY + lineHeight / Math.max(1, totalPercent - 1) * i;
            if (lineStopY >= circleY) {
                canvas.drawCircle(centerX, circleY, radius, paint);
                if (completeIndexList.contains(i)) {
                    drawComplete(canvas, centerX, circleY);
                }
            }
        }
    }

    private void init() {
        colorBlue = ResourceUtil.getColorFromAttr(getContext(), R.attr.train_pro);
        bgColor = ResourceUtil.getColorFromAttr(getContext(), R.attr.train_pro_co);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(colorBlue);
        paint.setStrokeWidth(strokeWidth);
        bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bgPaint.setStyle(Paint.Style.FILL);
        bgPaint.setColor(bgColor);
    }

    /**
     * 播放从0到百分比的动画.
     */
    public void anim() {
        // Built once and reused; it is nulled on detach, so the first call after reattaching
        // builds a new one that runs for one second, linearly, through setObjectAnimatorProgress.
        if (null == animator) {
            animator = ObjectAnimator.ofFloat(this, "ObjectAnimatorProgress", 0, 1);
            animator.setDuration(1000);
            animator.setInterpolator(new LinearInterpolator());
        }
        animator.start();
    }

    public void animComplete() {
        progress = 1f;
        postInvalidate();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Attaching shows the finished state at once; anim() must come after attach to show growth
        // from 0.
        animComplete();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (null != animator) {
            animator.cancel();
            animator = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawBg(canvas);
        // percent -1 shows only the background.
        if (percent != -1) {
            drawPercent(canvas);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        width = getMeasuredWidth();
        height = getMeasuredHeight();
        // The width is the circle diameter: the line starts one radius below the top and ends one
        // radius above the bottom, so 20 x 200 gives radius 10, lineStartY 10, lineHeight 180.
        centerX = width / 2;
        radius = centerX;
        lineHeight = height - 2 * centerX;
        lineStartY = centerX;
    }

    /**
     * 设置完成的位置.
     */
    public void setCompleteIndexList(List<Integer> list) {
        // Copied into the view's own list, so later edits to the passed list do not change the
        // ticks; no redraw is triggered here.
        completeIndexList.clear();
        completeIndexList.addAll(list);
    }

    /**
     * 属性动画.
     */
    public void setObjectAnimatorProgress(float progress) {
        // Called per frame by the animator under the property name "ObjectAnimatorProgress".
        this.progress = progress;
        postInvalidate();
    }

    /**
     * 设置当前蓝色框的线条在哪个位置.
     */
    public void setPercent(int percent) {
        this.percent = percent;
    }

    /**
     * 设置总共有多少个位置
     */
    public void setTotalPercent(int totalPercent) {
        this.totalPercent = totalPercent;
    }

}
