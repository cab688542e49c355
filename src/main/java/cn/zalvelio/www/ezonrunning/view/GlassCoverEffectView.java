/*
 * Paints a white, semi-transparent gradient band tilted by 45 degrees and sweeps it across the
 * view as a glint, three times per start call. start resets the pass counter, and performStart
 * builds a 1000 ms animator whose progress, through setObjectAnimatorProgress, sets the band's
 * offset, width and alpha. The end listener chains the next pass until three have run. onMeasure
 * sizes the band once from the view's diagonal.
 */
package cn.zalvelio.www.ezonrunning.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

public class GlassCoverEffectView extends View {
    private ObjectAnimator animator;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Opacity falls from the first colour to fully transparent at the last, so the band fades
     * across its width.
     */
    private int[] colors = {
            Color.parseColor("#C0ffffff"),
            Color.parseColor("#A0ffffff"),
            Color.parseColor("#80ffffff"),
            Color.parseColor("#60ffffff"),
            Color.parseColor("#10ffffff"),
            Color.parseColor("#00ffffff")
    };
    /**
     * One stop per colour; LinearGradient rejects arrays of different lengths.
     */
    private float[] colorPositions = new float[]{0, 0.25f, 0.35f, 0.5f,0.75f, 1};

    private float bandLength;
    private float increseProgress;

    private int trans = 0;
    private int maxGlassWidthHalf = 100;
    /**
     * 70 of the full half-width of 100; the band's size at progress 0 and 1.
     */
    private float initGlassWidthHalf = maxGlassWidthHalf * 0.7f;
    private int glassWidthHalf = maxGlassWidthHalf;

    /**
     * Counts finished sweeps since the last start call.
     */
    private int passCount = 0;

    public GlassCoverEffectView(Context context) {
        super(context);
        init();
    }

    public GlassCoverEffectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GlassCoverEffectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // The gradient spans x from -100 to 100 in the band's own coordinates, covering the widest
        // band; narrower bands show its middle, and CLAMP fills anything beyond.
        LinearGradient lg = new LinearGradient(-maxGlassWidthHalf, 0, maxGlassWidthHalf, 0, colors, colorPositions, Shader.TileMode.CLAMP);
        paint.setShader(lg);
        paint.setStyle(Paint.Style.FILL);
    }

    private void performStart() {

        // A start request during a running sweep is ignored.
        if (null != animator && animator.isRunning()) {
            return;
        }

        // Progress runs past 0 and 1 so the band starts and ends outside the visible area.
        animator = ObjectAnimator.ofFloat(this, "ObjectAnimatorProgress", -0.1f, 1.2f);
        animator.setDuration(1000);
        animator.setInterpolator(new AccelerateInterpolator());
        animator.addListener(listenerAdapter);
        animator.start();
    }

    private AnimatorListenerAdapter listenerAdapter = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            passCount++;
            if (passCount < 3) {
                performStart();
            }
        }
    };

    @Override
    protected void onDetachedFromWindow() {
        if (null != animator && animator.isRunning()) {
            // Listeners are removed first so the end callback fired by cancel cannot start another
            // pass.
            animator.removeAllListeners();
            animator.cancel();
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Rotates about the top-left origin, so the translation along x that follows moves the
        // band diagonally across the view.
        canvas.rotate(-45);
        canvas.translate(trans, 0);
        // The rectangle reaches from 50 px above the rotated origin to bandLength below it, long
        // enough to cross the whole diagonal.
        canvas.drawRect(-glassWidthHalf, -50, glassWidthHalf,  bandLength, paint);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // bandLength is the view diagonal plus 100, computed once after the first non-zero measure. For
        // 300x400 it is 600, which gives an initial trans of -360.
        if(bandLength == 0 && getMeasuredWidth() > 0) {
            bandLength = (float) Math.sqrt(getMeasuredWidth() * getMeasuredWidth() + getMeasuredHeight() * getMeasuredHeight()) + 100;

            //-0.1f, 1.2f
            trans = (int) (-bandLength/2 + -0.1f*bandLength);
        }
    }

    public void setObjectAnimatorProgress(float progress) {
        // For a bandLength of 600 the band is centred on the origin at progress 0.5 (trans 0) and
        // reaches trans 420 at progress 1.2.
        trans = (int) (-bandLength/2 + bandLength*progress );
        // The result is a triangle that peaks at progress 0.5. At progress 0.25 it is 0.5, giving a half width
        // of 85 and an alpha of 235. At progress 1.2 it is -0.4, so alpha drops to 199.
        if (progress <= 0.5f) {
            increseProgress = progress * 2f;
        } else {
            increseProgress = (1f - progress) * 2f;
        }
        glassWidthHalf = (int) (initGlassWidthHalf + (maxGlassWidthHalf - initGlassWidthHalf) * increseProgress);
        // Alpha rises from 215 at progress 0 and 1 to 255 at the peak.
        paint.setAlpha((int) ((255 - 215) * increseProgress) + 215);
        postInvalidate();
    }

    public void start() {
        // Each call allows three sweeps again.
        passCount = 0;
        performStart();
    }
}
