/*
 * Draws a horizontal bar whose left column holds a label, whose filled part shows a percentage,
 * and which can carry a striped "shadow" segment for a second percentage with its own caption.
 * onMeasure must run before drawing, because it sets width, height and canDrawWidth, the free
 * width that percentages are scaled against. onDraw first paints the full-width track, then the
 * value bar and the shadow in an order that depends on which percentage is larger. Every bar
 * length is multiplied by progress (0 to 1), which anim() drives through ObjectAnimator and
 * setObjectAnimatorProgress.
 */
package cn.zalvelio.www.ezonrunning.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import cn.zalvelio.www.ezonrunning.common.R;

import com.yxy.lib.base.utils.ResourceUtil;
import com.yxy.lib.base.utils.TypeFaceUtils;

/**
 * 右边圆角的view
 */

public class CornerRectView extends View {
    private Paint bgPaint, textPaint, shadowTextPaint, shadowRectPaint, shadowPaint;
    private int width, height;
    private int textSize, cornerRadius, valueColor, spacing;
    //控件内最右边预留的画text的宽度
    private float minTextWidth, leftOffset, canDrawWidth, dstLeft, dstRight, minRightTextWidth;
    //背景色，文本,及其填充百分比，
    private String text;
    private int percent; //百分之0-100
    private ObjectAnimator animator;
    private boolean drawText;
    private int centerX, centerY, colorNightGray, colorNightGrayDeep;
    private GradientDrawable mGradientDrawable;
    //阴影的百分比
    private float shadowPercent = 0, shadowOffset = 10, shadowWidth = 6;
    private boolean needAnim = true;
    private String shadowText = "";
    private final int MINSHOWPERCENT = 5;
    private Context mContext;
    private boolean drawShadow = false;

    public CornerRectView(Context context) {
        super(context);
        init(context);
    }


    public CornerRectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CornerRectView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void drawBg(Canvas canvas) {
        canvas.drawColor(colorNightGrayDeep);
        bgPaint.setColor(colorNightGray);
        // needAnim is true until setShadowPercent runs; before that the track grows with progress,
        // afterwards it is always full width.
        RectF dst = needAnim ? new RectF(0, 0, width * progress, height) : new RectF(0, 0, width, height);
        canvas.drawRoundRect(dst, cornerRadius, cornerRadius, bgPaint);
    }

    private void drawShadowRect(Canvas canvas, RectF dst) {
        // The rounded rect and its stripes are drawn into an offscreen layer, so SRC_ATOP limits
        // each stripe to pixels the rect already covered; restoreToCount then composites the
        // striped shape onto the bar.
        int saveCount = canvas.saveLayer(0, 0, width, height, null, Canvas.ALL_SAVE_FLAG);
        Path dstPath = new Path();
        // shadowRectRadius holds x/y radius pairs for top-left, top-right, bottom-right and
        // bottom-left, so only the right end is rounded.
        dstPath.addRoundRect(dst, shadowRectRadius, Path.Direction.CW);
        canvas.drawPath(dstPath, shadowRectPaint);

        shadowPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));

        // One diagonal stroke per (shadowOffset + shadowWidth) pixels of width; with the defaults
        // 10 + 6 a 320 px view gets 20 strokes.
        int count = (int) (width / (shadowOffset + shadowWidth));
        dstPath.reset();
        for (int i = 0; i < count; i++) {
            dstPath.moveTo(leftOffset + i * (shadowOffset + shadowWidth), 0);
            dstPath.lineTo((6 + i) * (shadowOffset + shadowWidth), height);
        }
        canvas.drawPath(dstPath, shadowPaint);
        shadowPaint.setXfermode(null);
        canvas.restoreToCount(saveCount);
    }

    private void drawValueBg(Canvas canvas, float value, int color) {
        // Bar end = label column + spacing + the value's share of canDrawWidth, scaled by progress
        // while needAnim is set. Example: leftOffset 45, minTextWidth 100, spacing 42,
        // canDrawWidth 400, value 50 gives 45 + 100 + 42 + 200 = 387 px.
        RectF dst = new RectF(0, 0, (leftOffset + minTextWidth + spacing + (float) (canDrawWidth * value / 100.0)) * (needAnim ? progress : 1), height);
        bgPaint.setColor(color);
        canvas.drawRoundRect(dst, cornerRadius, cornerRadius, bgPaint);
    }

    private void init(Context context) {
        mContext = context;
        textSize = getResources().getDimensionPixelSize(R.dimen.dp16);
        bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bgPaint.setColor(getResources().getColor(R.color.bg_white));
        colorNightGray = ResourceUtil.getColorFromAttr(getContext(), R.attr.bar_bg_color);
        colorNightGrayDeep = ResourceUtil.getColorFromAttr(getContext(), R.attr.ezon_sport_bg_color);

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(textSize);
        textPaint.setColor(getResources().getColor(R.color.white));

        shadowTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        shadowTextPaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.dp14));
        shadowTextPaint.setColor(getResources().getColor(R.color.title_color));
        // The measured width of a five-character time string at the label size is the default for
        // both the left label column and the column kept free on the right.
        minRightTextWidth = minTextWidth = textPaint.measureText("23:59");

        shadowRectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        shadowRectPaint.setAntiAlias(true);
        shadowRectPaint.setStrokeWidth(0);
        shadowRectPaint.setStyle(Paint.Style.FILL);
        shadowRectPaint.setColor(Color.parseColor("#60D4D7e1"));



        shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        shadowPaint.setAntiAlias(true);
        shadowPaint.setStrokeWidth(shadowWidth);
        shadowPaint.setStyle(Paint.Style.STROKE);
        shadowPaint.setColor(Color.parseColor("#ff888888"));

        mGradientDrawable = new GradientDrawable();

        mGradientDrawable.setCornerRadius(context.getResources().getDimensionPixelSize(R.dimen.dp24));
        setBackground(mGradientDrawable);

        leftOffset = mContext.getResources().getDimensionPixelSize(R.dimen.dp15);
        spacing = mContext.getResources().getDimensionPixelSize(R.dimen.dp14);
        cornerRadius = mContext.getResources().getDimensionPixelSize(R.dimen.dp50);

        // Square left corners and rounded right corners for the shadow rect, matching the
        // right-rounded value bar.
        shadowRectRadius = new float[]{
                0, 0,
                cornerRadius, cornerRadius,
                cornerRadius, cornerRadius,
                0, 0,
        };

        setDrawingCacheQuality(DRAWING_CACHE_QUALITY_AUTO);
        setLayerType(View.LAYER_TYPE_HARDWARE, null);
    }


    public void anim() {
        // ObjectAnimator reaches setObjectAnimatorProgress by reflection from this property name,
        // so renaming that setter stops the animation; progress runs 0 to 1 over 1000 ms and the
        // label is enabled once it ends.
        animator = ObjectAnimator.ofFloat(this, "ObjectAnimatorProgress", 0, 1);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                drawText = true;
                postInvalidate();
            }
        });
        animator.setDuration(1000);
        animator.start();
    }


    /**
     * Reversing the last animator runs progress back toward 0, shrinking any progress-scaled bars;
     * it does nothing after a detach, which clears animator.
     */
    public void clearShadow() {
        shadowPercent = 0;
        drawShadow = false;
        if (animator != null) {
            animator.reverse();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Reapplies the stored progress to queue a redraw when the view returns to a window.
        setObjectAnimatorProgress(progress);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    float[] shadowRectRadius;
    float progress = 0;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawBg(canvas);

        if (drawShadow) {
            // Shadow beyond the value: the shadow rect is drawn first and capped so it stops short
            // of the right text column, and the value bar is then painted over its left part.
            if (shadowPercent > percent) {
                dstLeft = spacing;
                dstRight = Math.min(leftOffset + minTextWidth + spacing + canDrawWidth * shadowPercent * progress / 100, width - minRightTextWidth - spacing);
                dst.left = dstLeft;
                dst.top = 0;
                dst.right = dstRight;
                dst.bottom = height;
                drawShadowRect(canvas, dst);
                drawValueBg(canvas, percent, valueColor);

            } else if (shadowPercent < percent) {
                drawValueBg(canvas, percent, valueColor);
                dstRight = leftOffset + minTextWidth + spacing + (float) (percent * canDrawWidth / 100.0);
                // Value beyond the shadow: the shadow starts at the value bar's end and grows
                // leftward with progress toward the shadow position. Example: dstRight 387 and
                // shadow position 45 + 100 + 21 + 120 = 286 give left 387 at progress 0, 337 at
                // 0.5 and 286 at 1.
                int left = (int) (dstRight - (int) (dstRight - (int) (leftOffset + minTextWidth + spacing / 2f + canDrawWidth * shadowPercent / 100)) * progress);
                dst.left = Math.max(left, leftOffset + minTextWidth);
                dst.top = 0;
                dst.right = dstRight;
                dst.bottom = height;
                drawShadowRect(canvas, dst);
            } else {
                // Equal percentages draw no shadow; dst collapses to the value bar's end so the
                // caption below still has an x position.
                dstRight = leftOffset + minTextWidth + spacing + canDrawWidth * shadowPercent / 100;
                dstLeft = dstRight;
                dst.left = dstRight;
                dst.top = 0;
                dst.right = dstRight;
                dst.bottom = height;
                drawValueBg(canvas, percent, valueColor);
            }
            // The caption appears only once progress reaches 1. It sits just right of the shadow's
            // end, but never left of the label column plus 1.5 spacing.
            if (progress == 1 && !TextUtils.isEmpty(shadowText)) {
                canvas.drawText(shadowText,
                        Math.max(leftOffset + minTextWidth + spacing * 1.5f, dst.right + spacing / 3), height / 2 + TypeFaceUtils.getFontHeight(shadowTextPaint) / 3, shadowTextPaint);
            }
        } else {
            drawValueBg(canvas, percent, valueColor);
        }

        if (drawText) {
            canvas.drawText(text, leftOffset, height / 2 + TypeFaceUtils.getFontHeight(textPaint) / 3, textPaint);
        }
    }

    /**
     * Reused for each frame's shadow geometry. It also keeps the last shadow position for the
     * caption.
     */
    RectF dst = new RectF();

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        width = getMeasuredWidth();
        height = getMeasuredHeight();
        // Before layout gives a real size, canDrawWidth keeps its old value.
        if (width == 0 || height == 0) {
            return;
        }
        centerX = width / 2;
        centerY = height / 2;
        // Example: width 1000, leftOffset 45, both text columns 100, spacing 42 leaves 713 px for
        // 0–100 %.
        canDrawWidth = width - leftOffset - minTextWidth - minRightTextWidth - spacing;
    }


    /**
     * canDrawWidth is not recomputed until the next onMeasure.
     */
    public void setMinTextWidth(float width) {
        this.minTextWidth = width;
    }

    public void setObjectAnimatorProgress(float progress) {
        this.progress = progress;
        postInvalidate();
    }


    public void setRightTextWidth(float width) {
        this.minRightTextWidth = width;
    }


    /**
     * Only stores the raw value: it adds no MINSHOWPERCENT offset, does not enable drawShadow and
     * does not redraw.
     */
    public void setShadow(float percent) {
        this.shadowPercent = percent;
    }

    /**
     * 设置影子的百分比
     *
     * @param percent
     */
    public void setShadowPercent(float percent, String text, boolean anim) {
        // MINSHOWPERCENT is added here as it is to the value in setTextValue, so equal inputs
        // still compare equal in onDraw.
        shadowPercent = percent + MINSHOWPERCENT;
        shadowText = text;
        drawShadow = true;
        if (anim) {
            anim();
        } else {
            setObjectAnimatorProgress(1);
        }
        // Cleared only after anim() has started, so the track and value bar stay full width while
        // just the shadow animates.
        needAnim = false;
    }

    public void setTextValue(int color, String text, int setPercent) {
        this.valueColor = color;
        this.text = text;
        // Clamped to at most 95, then shifted by 5 so even 0 shows a stub: 0 → 5, 40 → 45, 100 →
        // 100.
        this.percent = Math.min(100 - MINSHOWPERCENT, setPercent) + MINSHOWPERCENT;
        drawText = true;
        setObjectAnimatorProgress(1);
    }
}
