/*
 * Draws two vertical bars side by side around the horizontal centre, the left green and the right
 * red, each with its number and a label, and animates them between values. setDataStruct or
 * setGoMoreDataStruct stores targets clamped to max and starts a 400 ms ObjectAnimator. The
 * animator feeds progress back through setObjectAnimatorProgress, and drawView blends the old
 * values into the new ones by that fraction. When the animation ends, animDone makes the targets
 * the new starting values. onMeasure caches the size and centre that drawView needs, and
 * setVertical switches between a half-height layout with numbers beside the bars and a taller one
 * with labels underneath.
 */
package cn.zalvelio.www.ezonrunning.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import androidx.annotation.Nullable;

import cn.zalvelio.www.ezonrunning.common.R;

import com.yxy.lib.base.app.LibApplication;
import com.yxy.lib.base.utils.NumberUtils;
import com.yxy.lib.base.utils.ResourceUtil;
import com.yxy.lib.base.utils.TypeFaceUtils;

public class ExerciseEffectView extends View {
    private float staminaLevel = 0;
    private boolean isGoMore = false;
    private float dp10;
    private float dp14;
    private int bgColor, colorWhite, colorGreen, colorRed, ezonTextGray, textGrayDeep;
    private float lineWidth;
    private int width, height;
    private int textTop;
    private Paint linePaint;
    private Paint textPaint;
    private String defaultStr = "0.0";
    /**
     * Upper end of the bar scale; setDataStruct overwrites it on every call and clamps both
     * targets to it.
     */
    private float max = 5.9f;

    private boolean isVertical = true;
    private float lineHeight;
    private float textSize, dp2, dp5, vTextSize;
    private int centerY, centerX;
    /**
     * Float.MIN_VALUE marks "no average set"; drawView prints avg_te only when it differs from
     * this and the view is vertical.
     */
    private float avg_te = Float.MIN_VALUE;

    // 具体交付数据
    private int keepIndex = 1;
    private ObjectAnimator animator;
    /**
     * valueLeft and valueRight are where the current animation starts, newValueLeft and
     * newValueRight its targets, and progress runs from 0 to 1 between them.
     */
    private float valueLeft, valueRight, newValueLeft, newValueRight, progress;

    public ExerciseEffectView(Context context) {
        this(context, null);
    }

    public ExerciseEffectView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExerciseEffectView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Runs from the animator's end listener and for negative input; with progress at 1 and old
     * equal to new, every later frame shows the targets until the next animation moves progress
     * again.
     */
    private void animDone(){
        progress = 1.0f;
        valueLeft = newValueLeft;
        valueRight = newValueRight;
        postInvalidate();
    }

    private void drawView(Canvas canvas) {
        textSize = isVertical ? textSize : vTextSize;
        // textPaint must be at dp14 here because the font height measured on the next line sizes
        // the text strip kept free below the bars.
        textPaint.setTextSize(dp14);
        // start is the y of the bars' bottom end, leaving room below for dp2 padding, one line of
        // dp14 text, a dp5 gap and half the stroke for the round cap.
        float start = height - dp2 - TypeFaceUtils.getFontHeight(textPaint) - dp5 - lineWidth/2;
        lineHeight = isVertical ? height * 0.5f : start - dp5 - lineWidth/2;
        // Half of dp10 plus the width of the com_gen_text457 string, so the bars at centerX ±
        // offset stand that label's width plus dp10 apart.
        float offset = dp10 + textPaint.measureText(LibApplication.getResString(R.string.com_gen_text457));
        offset = (offset) / 2;
        linePaint.setColor(bgColor);// 背景灰色线
        canvas.drawLine(centerX - offset, start, centerX - offset, start - lineHeight, linePaint);
        canvas.drawLine(centerX + offset, start, centerX + offset, start - lineHeight, linePaint);
        linePaint.setColor(colorGreen);
        // Scale divisor is the largest of both left values and max; e.g. max 5.9, old 0, new 2.95
        // and progress 0.5 put the green top at start - lineHeight * 0.25.
        float maxValue = Math.max(Math.max(newValueLeft, valueLeft), max);
        float oldLeftHeight = start - lineHeight * (valueLeft / maxValue);
        float newLeftHeight = start - lineHeight * (newValueLeft / maxValue);
        float oldRightHeight = start - lineHeight * (valueRight / maxValue);
        float newRightHeight = start - lineHeight * (newValueRight / maxValue);
        // The top end moves linearly with progress from the old to the new height; any easing is
        // already applied to progress by the interpolator.
        canvas.drawLine(centerX - offset, start, centerX - offset, oldLeftHeight + (newLeftHeight - oldLeftHeight) * progress, linePaint);
        linePaint.setColor(colorRed);
        canvas.drawLine(centerX + offset, start, centerX + offset, oldRightHeight + (newRightHeight - oldRightHeight) * progress, linePaint);
        // 储备跑值。
        if (isGoMore) {
            textPaint.setColor(textGrayDeep);
            textPaint.setTextSize(dp14 * 1.5f);
            // A stamina level of exactly 0 shows defaultStr "0.0" instead of a formatted number.
            String showStr = staminaLevel != 0 ? "" + NumberUtils.keepNumber(staminaLevel, keepIndex) : defaultStr;
            // Centred horizontally on a baseline dp2 above the bottom edge, inside the strip kept
            // free below start.
            canvas.drawText((showStr), centerX - textPaint.measureText(showStr) / 2, height - dp2, textPaint);
        }

        textPaint.setColor(colorWhite);
        textPaint.setTextSize(textSize);
        // 画数字。
        float pLeft = centerX - offset - lineWidth - textPaint.measureText("99.99") / 2;
        float pRight = centerX + offset + lineWidth + textPaint.measureText("99.99") / 2;
        // In vertical mode the numbers sit just above the bar middle and the labels just below it,
        // each dp5 plus half a text height away.
        float pLabelTop = start - lineHeight / 2 + TypeFaceUtils.getFontHeight(textPaint) / 2 + dp5;
        float pLeftTopNum;
        if (isVertical) {
            pLeftTopNum = start - lineHeight / 2 - TypeFaceUtils.getFontHeight(textPaint) / 2 - dp5;
        }else {
            pLeftTopNum = start - lineHeight / 2;
        }

        // The printed numbers use the same progress blend as the bar tops, so they count along
        // with the animation.
        String valueLeftStr = NumberUtils.keepNumber((valueLeft + (newValueLeft - valueLeft) * progress), keepIndex),
                valueRightStr = NumberUtils.keepNumber((valueRight + (newValueRight - valueRight) * progress), keepIndex);
        // The left number is kept at least dp5 from the left edge; the right one below is kept at
        // least dp5 from the right edge.
        canvas.drawText(valueLeftStr, Math.max(dp5, pLeft - textPaint.measureText(valueLeftStr) / 2), pLeftTopNum + TypeFaceUtils.getFontHeight(textPaint) / 6 + lineWidth / 2, textPaint);
        canvas.drawText(valueRightStr, Math.min(width - textPaint.measureText(valueRightStr) - dp5, pRight - textPaint.measureText(valueRightStr) / 2), pLeftTopNum + TypeFaceUtils.getFontHeight(textPaint) / 6 + lineWidth / 2, textPaint);
        textPaint.setTextSize(dp14);
        textPaint.setColor(ezonTextGray);

        // In horizontal mode the labels get a "TE" suffix and are centred under each bar instead
        // of beside it.
        String aerobicLabel = LibApplication.getResString(R.string.com_have_oxy) + (isVertical ? "" : "TE");
        float offsetleft = isVertical ? pLeft : centerX - offset;
        canvas.drawText(aerobicLabel, Math.max(5, offsetleft - (textPaint.measureText(LibApplication.getResString(isVertical ? R.string.com_have_oxy : R.string.com_gen_text457)) / 2)), isVertical ? pLabelTop : start + TypeFaceUtils.getFontHeight(textPaint) + lineWidth/2, textPaint);

        String anaerobicLabel = LibApplication.getResString(R.string.com_no_oxy) + (isVertical ? "" : "TE");
        float offsetright = isVertical ? pRight : centerX + offset;

        canvas.drawText(anaerobicLabel, Math.min(width - textPaint.measureText(valueRightStr) - dp5, offsetright - (textPaint.measureText(LibApplication.getResString(isVertical ? R.string.com_no_oxy : R.string.com_gen_text458)) / 2)), isVertical ? pLabelTop : start + TypeFaceUtils.getFontHeight(textPaint) + lineWidth/2, textPaint);
        if (isVertical && avg_te != Float.MIN_VALUE) {
            // Formatted by NumberUtils.formatKeepOneNumber and centred on a baseline dp5 above the
            // bottom edge.
            String showStr = NumberUtils.formatKeepOneNumber(avg_te);
            canvas.drawText(showStr, centerX - textPaint.measureText(showStr) / 2, height - dp5, textPaint);
        }

        textPaint.setColor(textGrayDeep);
    }

    private void init(Context context) {
        dp10 = ResourceUtil.getDimens(context, R.dimen.dp10);
        dp14 = ResourceUtil.getDimens(context, R.dimen.dp14);
        lineWidth = ResourceUtil.getDimens(context, R.dimen.dp14);
        vTextSize = ResourceUtil.getDimens(context, R.dimen.dp30);
        dp5 = textTop = ResourceUtil.getDimens(context, R.dimen.dp5);
        dp2 = textTop = ResourceUtil.getDimens(context, R.dimen.dp2);
        textSize = ResourceUtil.getDimens(context, R.dimen.dp16);
        // Colours read from theme attributes follow the current theme; the others come from fixed
        // colour resources.
        bgColor = ResourceUtil.getColorFromAttr(getContext(), R.attr.ezon_bg_system_gray);
        ezonTextGray = ResourceUtil.getColorFromAttr(getContext(), R.attr.ezon_text_gray);
        textGrayDeep = ResourceUtil.getColor(context, R.color.title_color);
        colorWhite = ResourceUtil.getColorFromAttr(getContext(), R.attr.ezon_title_text_color);
        colorGreen = ResourceUtil.getColor(context, R.color.green_sport);
        colorRed = ResourceUtil.getColor(context, R.color.red_hr);
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        // Round caps extend each bar by half the stroke at both ends, which the lineWidth/2 terms
        // in drawView allow for.
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        linePaint.setStrokeWidth(lineWidth);
        linePaint.setColor(bgColor);
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(textSize);
        textPaint.setColor(textGrayDeep);
        // ObjectAnimator finds setObjectAnimatorProgress by reflection from this property name, so
        // renaming that setter breaks the animation.
        animator = ObjectAnimator.ofFloat(this, "ObjectAnimatorProgress", 0, 1f);
        animator.setDuration(400);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                animDone();
            }
        });
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (null != animator) {
            animator.cancel();
            // With animator null, later startAnim calls do nothing once the view has left the
            // window.
            animator = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawView(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        width = getMeasuredWidth();
        height = getMeasuredHeight();
        centerX = width / 2;
        centerY = height / 2;
    }

    /**
     * Only stores the value; no redraw is requested, so it appears on the next draw.
     */
    public void setAvg_te(float avg_te) {
        this.avg_te = avg_te;
    }

    public void setDataStruct(float left, float right) {
        // Uses the default scale of 5.9.
        setDataStruct(left, right, 5.9f);
    }

    public void setDataStruct(float left, float right, float max) {
        this.max = max;
        // Targets above max are clamped, e.g. 7.2 with max 5.9 becomes 5.9.
        this.newValueLeft = Math.min(left, max);
        this.newValueRight = Math.min(right, max);

        // A negative target skips the animation and animDone jumps straight to the stored targets.
        if (newValueLeft < 0 || newValueRight < 0) {
            animDone();
        } else {
            // Unchanged values neither animate nor trigger a redraw.
            if (valueLeft == newValueLeft && valueRight == newValueRight) { // 两者相等，不变
            } else {
                startAnim();
            }
        }
    }

    public void setGoMoreDataStruct(float left, float right, float staminaLevel, float max) {
        // No method sets isGoMore back to false, so the stamina text stays on for this view.
        isGoMore = true;
        this.staminaLevel = staminaLevel;
        setDataStruct(left, right, max);
    }

    /**
     * Animation setter: each frame stores the fraction and requests a redraw through
     * postInvalidate.
     */
    public void setObjectAnimatorProgress(float progress) {
        this.progress = progress;
        postInvalidate();
    }

    public void setVertical(boolean vertical) {
        isVertical = vertical;
        postInvalidate();
    }

    public void startAnim() {
        if (animator != null) {
            // Cancelling also fires the end listener, so animDone commits the current targets
            // before the animator restarts from 0.
            if (animator.isRunning()) animator.cancel();
            animator.setDuration(400);
            animator.start();
        }
    }
}
