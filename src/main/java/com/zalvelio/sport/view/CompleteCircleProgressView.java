/*
 * Draws a 300 degree ring with rounded ends and a percentage label in its center, and fills the
 * ring from its start up to a given percent with an animation. onMeasure builds the background arc
 * and the optional sweep-gradient shader from the view's size. setProgress waits for the first
 * layout if the view is not measured yet, then posts a message to a main-looper handler, and that
 * handler marks the view ready and calls startAnimation. An ObjectAnimator then calls
 * setObjectAnimatorEnd by reflection for each value from 0 to the target. Each call cuts the
 * matching share of the arc into progressPath and updates the text, and onDraw paints both the arc
 * and the text.
 */
package com.zalvelio.sport.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.annotation.Keep;

import com.zalvelio.sport.common.R;
import com.yxy.lib.base.utils.TypeFaceUtils;

import java.util.Locale;

public class CompleteCircleProgressView extends View {

    /**
     * 圆环画笔颜色(非进度)
     */
    private int bgColor = Color.GRAY;
    /**
     * 圆环画笔颜色(进度)
     */
    private int[] colors;
    /**
     * Gradient stops paired with colors; onMeasure builds a shader only when both arrays are set,
     * otherwise the progress paint has no shader.
     */
    private float[] positions;
    /**
     * 水平中心点
     */
    private int centerX;
    /**
     * 垂直中心点
     */
    private int centerY;
    /**
     * 背景圆环
     */
    private Paint bgPaint;
    /**
     * 进度画笔
     */
    private Paint progressPaint;

    /**
     * 进度数字字体颜色
     */
    private int textColor;
    /**
     * 进度数字字体大小
     */
    private int textSize;
    private Paint textPaint;
    private final int offset = 0;
    /**
     * 圆环宽度
     */
    private int lineWidth = 5;
    /**
     * 动画进度
     */
    private int progress;
    /**
     * bar背景圆弧路径
     */
    private Path bgPath = new Path();
    /**
     * 背景圆弧路径的测量
     */
    private PathMeasure pathMeasure;
    /**
     * bar当前进度圆弧路径
     */
    private Path progressPath = new Path();

    /**
     * Stays false until the handler receives its first message; before that onDraw skips the
     * progress arc, and the setters do not request a redraw.
     */
    private boolean progressReady = false;

    private String text = "0%";
    private ObjectAnimator animator;
    /**
     * Bound to the context's main looper, so startAnimation runs there once setProgress has posted
     * its message.
     */
    private Handler handler;


    public CompleteCircleProgressView(Context context) {
        super(context);
        init(context, null);
    }

    public CompleteCircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public CompleteCircleProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Cancels any running animation and measures the current bgPath afresh, so the new animation
     * follows the arc from the latest measure pass.
     */
    private void startAnimation(int progress) {
        this.progress = progress;
        if (animator != null) {
            animator.cancel();
        }
        pathMeasure = new PathMeasure(bgPath, false); //传入bgPath
        progressPath = new Path();

        // 15 ms per percent, so 60 gives 900 ms and 100 gives 1500 ms. Zero or negative progress
        // skips the animator, resets the number to 0% and redraws.
        long duration = (long) (progress * 1500f / 100f);
        if (duration <= 0) {
            currentProgress = 0;
            text = "0%";
            this.postInvalidate();
            return;
        }

        // The property name resolves to setObjectAnimatorEnd by reflection, which is why that
        // setter is marked Keep; renaming either side would stop the updates.
        animator = ObjectAnimator.ofInt(this, "ObjectAnimatorEnd", 0, progress);
        animator.setDuration(duration);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
            }
        });
        animator.start();
    }

    /**
     * Last value applied by the animator; equal values are skipped so the path is not rebuilt for
     * repeated frames.
     */
    private int currentProgress = 0;

    @Keep
    public void setObjectAnimatorEnd(int currentProgress) {
        if (this.currentProgress != currentProgress) {
            progressPath.reset();
            this.currentProgress = currentProgress; //count值

            // 以百分比形式更新文字
            text = String.format(Locale.US, "%d%%", currentProgress);
            float stop = pathMeasure.getLength() * currentProgress / 100f; //结束长度，根据比例算出来数值
            stop = Math.min(stop, pathMeasure.getLength());
            // startWithMoveTo is true, so the segment starts with its own moveTo at the start of
            // the arc after the reset above.
            pathMeasure.getSegment(0, stop, progressPath, true);

            this.postInvalidate();
        }
    }
    /**
     * 初始化画笔,路经及获取自定义属性
     */
    private void init(Context context, AttributeSet attrs) {
        // Message 0 is the only one handled; arg1 carries the percent posted by setProgress.
        handler = new Handler(context.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 0) {
                    CompleteCircleProgressView.this.progressReady = true;
                    startAnimation(msg.arg1);
                }
            }
        };
        bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        // 设置画笔风格
        bgPaint.setStyle(Paint.Style.STROKE);
        this.bgPaint.setStrokeCap(Paint.Cap.ROUND); //圆角线条
        progressPaint.setStyle(Paint.Style.STROKE); //画笔线条风格、空心
        this.progressPaint.setStrokeCap(Paint.Cap.ROUND); //圆角线条


        // Without attrs, bgColor and lineWidth keep their field defaults and the text uses the
        // attribute defaults.
        if (attrs != null) {
            // Line width and text size fall back to dimension resources when the layout does not
            // set them, and the color attributes fall back to gray.
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.CompleteCircleProgressView);
            bgColor = typedArray.getColor(R.styleable.CompleteCircleProgressView_ccp_bgline_color, Color.GRAY);

            lineWidth = typedArray.getDimensionPixelSize(R.styleable.CompleteCircleProgressView_ccp_line_width, getResources().getDimensionPixelSize(R.dimen.dp5));
            textColor = typedArray.getColor(R.styleable.CompleteCircleProgressView_ccp_text_color, Color.GRAY);
            textSize = typedArray.getDimensionPixelSize(R.styleable.CompleteCircleProgressView_ccp_text_size, getResources().getDimensionPixelSize(R.dimen.dp18));
            typedArray.recycle();
        } else {
            textColor = Color.GRAY;
            textSize = getResources().getDimensionPixelSize(R.dimen.dp18);
        }

        // Applies the width to both paints; progressReady is still false here, so this does not
        // request a redraw.
        setLineWidth(lineWidth);

        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);
    }

    public void setGradientColors(int[] colors, float[] positions) {
        this.colors = colors;
        this.positions = positions;
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //圆弧角度
        {
            canvas.save();
            // Rotating by 90 degrees around the center turns the gap, which lies around the right
            // side of the unrotated arc, to the bottom; the gradient rotates with it.
            canvas.rotate(90, centerX, centerY);
            bgPaint.setColor(bgColor);
            bgPaint.setShader(null);
            canvas.drawPath(bgPath, bgPaint);
            if (progressReady) {
                canvas.drawPath(progressPath, progressPaint);
            }
            // The canvas is restored before the text is drawn, so the label stays upright.
            canvas.restore();
            // 进度值的绘制
            canvas.drawText(text, centerX - textPaint.measureText(text) / 2, centerY + TypeFaceUtils.getFontHeight(textPaint) / 3, textPaint);
        }

    }



    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The radius is half the shorter side. The arc's box is inset by half the line width so
        // the stroke stays inside the view: for 200x200 and a 10 px line the box spans 5 to 195.
        float radius = Math.min(getMeasuredWidth(), getMeasuredHeight()) / 2;  //半径

        this.centerX = getMeasuredWidth() / 2; //圆心X
        this.centerY = getMeasuredHeight() / 2; //圆心Y
        Shader shader = null;
        // The shader is built here because the center is known only after measuring, so
        // setGradientColors has an effect only at the next measure.
        if (this.colors != null && this.positions != null) {
            shader = new SweepGradient(this.centerX, this.centerY, this.colors, this.positions);
        }
        this.progressPaint.setShader(shader);
        bgPath.reset();
        // The arc starts at 30 degrees and sweeps 300, which leaves a 60 degree gap centered on 0
        // degrees before the canvas rotation.
        bgPath.addArc(new RectF(centerX - radius + lineWidth / 2, centerY - radius + lineWidth / 2, centerX + radius - lineWidth / 2, centerY + radius - lineWidth / 2), 30, 300); //第3个参数是扫描角度

    }

    /**
     * 设置没经过的圆环画笔颜色
     */
    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
        // 保证刷新
        if (progressReady) {
            postInvalidate();
        }
    }

    /**
     * 设置圆的宽度
     */
    public void setLineWidth(int lineWidth) {
        this.lineWidth = lineWidth;
        bgPaint.setStrokeWidth(lineWidth);
        progressPaint.setStrokeWidth(lineWidth);
        // 保证刷新
        if (progressReady) {
            postInvalidate();
        }
    }


    public void setOnProgressDoneListener(ProgressDoneListener progressDoneListener) {
    }

    /**
     * Progress is a percent; 0 or less skips the animation and shows 0%. If the view has no width
     * yet, a one-shot layout listener removes itself and then posts the message; otherwise the
     * message is posted at once.
     */
    public void setProgress(final int progress) {
        if (getMeasuredWidth() == 0) {
            getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    handler.obtainMessage(0, progress, progress).sendToTarget();
                }
            });
        } else {
            handler.obtainMessage(0, progress, progress).sendToTarget();
        }
    }

    public interface ProgressDoneListener {
    }
}
