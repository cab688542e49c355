/*
 * Draws two concentric filled circles whose radial gradient runs from a transparent center to
 * cyan; the circles grow from the view's center and fade, giving a looping ripple. startAnim
 * drives an ObjectAnimator from 0 to 1 over three seconds, which calls setObjectAnimatorProgress
 * through the property name. That method updates radii, alphas and shaders and requests a redraw,
 * and onDraw paints the cached state. The loop restarts from onAnimationEnd until loopAnim is
 * cleared.
 */
package cn.zalvelio.www.ezonrunning.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.yxy.lib.base.utils.EZLog;

public class WaveAnimView extends View{
    private ObjectAnimator animator;

    /**
     * Center coordinates cached by onMeasure; onDraw draws nothing while either is 0.
     */
    private int widthHalf;
    private int heightHalf;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint paint2 = new Paint(Paint.ANTI_ALIAS_FLAG);


    private int radius;
    private int radius2;

    private boolean loopAnim = true;
    private boolean needDraw = false;

    public WaveAnimView(Context context) {
        super(context);
        init(context,null);
    }

    public WaveAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context,attrs);
    }

    public WaveAnimView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context,attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        setFocusable(false);
        setFocusableInTouchMode(false);
        paint.setStyle(Paint.Style.FILL);
        paint2.setStyle(Paint.Style.FILL);
    }

    /**
     * loopAnim is cleared before cancel because cancel also fires onAnimationEnd, which would
     * otherwise start a new cycle.
     */
    public void cancelAnim(){
        loopAnim = false;
        if(null != animator){
            animator.cancel();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        loopAnim = false;
        if(null != animator){
            // Listeners are removed before cancel so the end callback cannot restart the loop on a
            // detached view.
            animator.removeAllListeners();
            animator.cancel();
            animator = null;
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(widthHalf > 0  && heightHalf >  0){
            canvas.drawCircle(widthHalf, heightHalf, radius, paint);
            canvas.drawCircle(widthHalf, heightHalf, radius2, paint2);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if(getMeasuredWidth() > 0 && getMeasuredHeight() > 0) {
            widthHalf = getMeasuredWidth() / 2;
            heightHalf = getMeasuredHeight() / 2;
            EZLog.d("widthHalf :" + widthHalf + ",heightHalf ： " + heightHalf);
        }
    }

    public void setObjectAnimatorProgress(float progress){
        // Radii scale with the shorter half-side so the circles stay inside the view. For example,
        // halves of 200 and 100 px give min 100, and progress 0.4 gives radius 40 with alpha (1 -
        // 0.4) * 255 = 153.
        int min = Math.min(widthHalf, heightHalf);
        int radius = (int) (min * progress);
        // Skipped when the int radius is zero or unchanged, which avoids rebuilding the shader for
        // frames that round to the same size.
        if(radius > 0 && this.radius != radius){
            this.radius = radius;

            //0:255
            //1:0
            int alpha = (int) ((1.0 - progress) * 255.0);
            paint.setAlpha(alpha);
            paint.setShader(new RadialGradient(widthHalf, heightHalf, this.radius, Color.TRANSPARENT,  Color.argb(128, 49, 215, 255), Shader.TileMode.CLAMP));
            needDraw = true;
        }

        float delta2 = 0.5f;
        // The second ring runs half a cycle apart: progress 0.2 gives 0.7, and 0.7 gives 0.2.
        float progress2 = progress > delta2 ? progress - delta2 : progress + delta2;

        int radius2 = (int) (progress2 * min);
        if(radius2 > 0 && this.radius2 != radius2){
            this.radius2 = radius2;
            if(progress <= 0.5f){
                //0:127
                //0.5:0
                int alpha = (int) ((0.5 - progress) * 255);
                paint2.setAlpha(alpha);
            }else {
                //0.5:255
                // 1: 127
                int alpha = (int) ((1.5 - progress) * 255);
                paint2.setAlpha(alpha);
            }

            paint2.setShader(new RadialGradient(widthHalf, heightHalf, this.radius2, Color.TRANSPARENT,  Color.argb(128, 49, 215, 255), Shader.TileMode.CLAMP));
            needDraw = true;
        }

        if(needDraw){
            // postInvalidate rather than invalidate, so a redraw can be requested from any thread.
            postInvalidate();
        }

    }

    public void startAnim(){
        loopAnim = true;
        // The property name makes ObjectAnimator call setObjectAnimatorProgress reflectively, so
        // the two names must keep matching.
        animator = ObjectAnimator.ofFloat(this, "ObjectAnimatorProgress", 0, 1.f);
        animator.setDuration(3000);
        animator.setInterpolator(new LinearInterpolator());
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if(loopAnim) {
                    startAnim();
                }
            }
        });
        animator.start();
    }
}
