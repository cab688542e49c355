/*
 * Draws a looping tap hint: a grey dot at the view centre, rings that spread out from it and fade,
 * and a hand bitmap that slides diagonally onto the dot and back. An ObjectAnimator drives one
 * shared progress value from 0 to 2. Each frame, onDraw reads that value to set the ring sizes,
 * the ring alpha and the hand offset. onMeasure must run before drawing, because it sets the
 * centre and the bitmap source rectangle.
 */
package cn.zalvelio.www.ezonrunning.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.LinearInterpolator;

import androidx.annotation.Nullable;

import cn.zalvelio.www.ezonrunning.common.R;

public class HandView extends View {

    private Paint paint;
    private Paint paint2;
    private Paint bgPaint;
    private Bitmap bitmap;

    private int width = 0;
    private int height = 0;

    private Rect srcRect = null;
    private Rect dstRect = null;

    private ObjectAnimator animator;

    /**
     * These defaults are replaced by half the measured size in onMeasure.
     */
    private int centerX = 25;
    private int centerY = 20;
    private int radius = 30;
    /**
     * Rises from 0 to 1 and falls back to 0 as progress goes from 0 to 2, so the hand is at the
     * dot when progress is 1.
     */
    private float direction = 1.0f;
    private int translateX = 30;
    private int  translateY = 30;

    private float progress = 0.0f;

    public HandView(Context context) {
        this(context,null);
    }

    public HandView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public HandView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }


    private void init(Context context) {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.parseColor("#d6d6d6"));

        paint2 = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint2.setStyle(Paint.Style.FILL);
        paint2.setColor(Color.parseColor("#d6d6d6"));

        bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bgPaint.setStyle(Paint.Style.FILL);

        bitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.right_hand);
        // The listener removes itself, so the animation starts once, after the first layout pass.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                getViewTreeObserver().removeOnGlobalLayoutListener(this);
                anim();
            }
        });
    }

    private void anim() {
        // The property name resolves to setObjectAnimatorProgress, so each frame is 1500 ms times
        // 2 and repeats with no easing.
        animator = ObjectAnimator.ofFloat(this, "ObjectAnimatorProgress", 0, 2.0f);
        animator.setDuration(1500);
        animator.setRepeatCount(ObjectAnimator.INFINITE);
        animator.setRepeatMode(ObjectAnimator.RESTART);
        animator.setInterpolator(new LinearInterpolator());
        animator.start();
    }

    public void setObjectAnimatorProgress(float progress) {
        this.progress = progress;
        // postInvalidate only schedules a redraw, and onDraw then uses the new progress.
        postInvalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {

        //绘制顺序为：1，绘制扩散水波纹的画布；2,绘制点击画布的小手
        canvas.save();
        //将画布的中心偏移到圆心
        canvas.translate(centerX, centerY);
        drawClickPoint(canvas);
        //绘制第一个波纹
        if (progress >= 1 && progress <= 1.6f) {
            //这里的0.6f即从半径为0的地方开始扩散
            float radiusF = 2 * radius * (progress - 0.6f);
            // Example: at progress 1 the radius is 60 × 0.4 = 24 px and alpha is (int)(255 × 0.6)
            // = 153; at 1.6 it reaches 60 px with alpha 0.
            int alpha = (int) (255 * (1.6 - progress));
            drawWaveCircle(canvas, radiusF, alpha);
        }
        if(progress > 1.2 && progress <= 1.8f){
            // The second ring starts later, at 1.2: radius 54 × 0.4 = 21.6 px with alpha 153. At
            // 1.8 it reaches 54 px with alpha 0.
            float radiusF = 1.8f * radius * (progress - 0.8f);
            int alpha = (int) (255 * (1.8 - progress));
            drawWaveCircle(canvas, radiusF, alpha);
        }

        canvas.restore();
        direction = progress > 1 ?  2 - progress : progress;

        canvas.save();
        //将画布的中心偏移到小手的绘制  位置0,0
        canvas.translate(centerX + translateX * (1 - direction), centerY + translateY * (1 - direction));
        drawHand(canvas);
        canvas.restore();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        width = getMeasuredWidth();
        height = getMeasuredHeight();
        centerX = width / 2;
        centerY = height / 2;

        // The view's measured size is used as the region of the bitmap to copy.
        srcRect = new Rect(0, 0, width, height);
    }

    //绘制扩散的波纹圈
    private void drawWaveCircle(Canvas canvas, float radiusF, int alpha) {
        paint.setStyle(Paint.Style.STROKE);
        // Alpha stays on the shared paint after this call, so drawHand sets it back to 255 before
        // the next frame's dot is drawn.
        paint.setAlpha(alpha);
        paint.setStrokeWidth(5.0f);
        canvas.drawCircle(0, 0, radiusF, paint);
    }

    //绘制点击小手
    private void drawHand(Canvas canvas) {
        paint.setAlpha(255);
        // The rectangle is placed relative to the hand's moved origin, so it starts 30 px left of
        // that origin and is 230 by 300 px.
        dstRect = new Rect(-radius, 0, 200, 300);
        canvas.drawBitmap(bitmap, srcRect, dstRect, paint);
    }

    //绘制静态的点击圈
    private void drawClickPoint(Canvas canvas) {
        paint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(0, 0, radius, paint);
    }
}
