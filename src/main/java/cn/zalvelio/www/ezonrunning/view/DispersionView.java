/*
 * Draws a circular gauge of rise against fall: a filled gray disc with a ring, a side arc on each
 * flank scaled by upProgress and downProgress, a large number in the center and value and caption
 * labels at the corners. setDatas or setTextValue stores the values and starts an ObjectAnimator
 * that drives setObjectAnimatorProgress from 0 to 1, and each step calls invalidate so onDraw
 * grows both colored arcs. onMeasure must run before drawing, since it supplies the center and
 * radius that every draw helper reads.
 */
package cn.zalvelio.www.ezonrunning.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import cn.zalvelio.www.ezonrunning.common.R;

import com.zalvelio.protocbuf.entity.Movement;
import com.yxy.lib.base.app.LibApplication;
import com.yxy.lib.base.utils.ResourceUtil;
import com.yxy.lib.base.utils.TypeFaceUtils;

import java.util.List;

public class DispersionView extends View {
    private Context mContext;
    private Paint mPaint;
    private int centerX;
    private int centerY;
    //控件的宽
    private int width;
    //控件的高
    private int  height;
    private float radius;
    private int len;
    private int topOffset;
    private float radiusOffset;
    private List<Movement.MovementData> datas;
    private Paint bgPaint;
    private Paint textPaint;
    private Paint valueTextPaint;
    private ObjectAnimator animator;
    /**
     * Compared against each other to decide which arc is drawn full and which center caption is
     * shown.
     */
    private float upProgress = 0;
    private float downProgress = 0;
    private String upValue;
    private String downValue;
    private int dispersionData;
    /**
     * Animation fraction from 0 to 1 that multiplies both colored arc sweeps.
     */
    private float progress = 0;

    public DispersionView(Context context) {
        super(context);
        init(context);

    }

    public DispersionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DispersionView(Context context, AttributeSet attrs,
                               int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }
    /**
     * The property name maps to setObjectAnimatorProgress by reflection; the arcs start growing
     * 500 ms after the call and take 500 ms more.
     */
    private void anim() {
        animator = ObjectAnimator.ofFloat(this, "ObjectAnimatorProgress", 0, 1);
        animator.setDuration(500);
        animator.setStartDelay(500);
        animator.start();
    }
    /**
     * Leaves the paint in STROKE style, which drawColorArc relies on for its arcs.
     */
    private void drawBackground(Canvas canvas, Paint mPaint) {
        mPaint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(centerX, centerY, radius - mPaint.getStrokeWidth(), mPaint);
        mPaint.setStyle(Paint.Style.STROKE);
        canvas.drawArc(new RectF(centerX - radius, centerY - radius, centerX + radius, centerY + radius), 0, 360, true, mPaint);
        // Outer arc radius is radius + radiusOffset - strokeWidth; with radius 70, offset 60 and
        // stroke 20 that is 110. It sweeps from 35 back to -35 degrees, the right flank.
        canvas.drawArc(new RectF(centerX - radius - radiusOffset + mPaint.getStrokeWidth(), centerY - radius - radiusOffset + mPaint.getStrokeWidth(), centerX + radius + radiusOffset - mPaint.getStrokeWidth(), centerY + radius + radiusOffset - mPaint.getStrokeWidth()), 35, -70, false, mPaint);
    }

    /**
     * The larger side is drawn at the full 70 degrees and the smaller scaled by its own value. For
     * up 0.3, down 0.7 and progress 1, the left yellow arc from 145 degrees sweeps 21 degrees and
     * the right red arc sweeps -70. When the two are equal, each arc uses its own value.
     */
    private void drawColorArc(Canvas canvas, Paint mPaint) {
        mPaint.setColor(Color.parseColor("#FFB637"));
        canvas.drawArc(new RectF(centerX - radius - radiusOffset + mPaint.getStrokeWidth(), centerY - radius - radiusOffset + mPaint.getStrokeWidth(), centerX + radius + radiusOffset - mPaint.getStrokeWidth(), centerY + radius + radiusOffset - mPaint.getStrokeWidth()), 145, 70 * (upProgress > downProgress ? 1 : upProgress)*progress, false, mPaint);
        mPaint.setColor(Color.parseColor("#ff2e4a"));
        canvas.drawArc(new RectF(centerX - radius - radiusOffset + mPaint.getStrokeWidth(), centerY - radius - radiusOffset + mPaint.getStrokeWidth(), centerX + radius + radiusOffset - mPaint.getStrokeWidth(), centerY + radius + radiusOffset - mPaint.getStrokeWidth()), 35, -70 * (upProgress < downProgress ? 1 : downProgress)*progress, false, mPaint);

    }

    private void drawText4Corner(Canvas canvas, Paint mPaint) {
        // All four corner labels are skipped together if either value string is empty or either
        // progress is zero.
        if (TextUtils.isEmpty(upValue) || TextUtils.isEmpty(downValue) || 0 == upProgress || 0 == downProgress){
            return;
        }
        valueTextPaint.setTextSize(mContext.getResources().getDimensionPixelSize(R.dimen.dp15));
        // Value strings are centered horizontally on the left and right edges of the circle at its
        // top; the rise and fall captions sit at the same x positions on its bottom line.
        canvas.drawText(upValue, centerX - radius - valueTextPaint.measureText(upValue)/2, centerY - radius + TypeFaceUtils.getFontHeight(valueTextPaint)/2, valueTextPaint);
        canvas.drawText(downValue, centerX + radius - valueTextPaint.measureText(downValue)/2, centerY - radius + TypeFaceUtils.getFontHeight(valueTextPaint)/2, valueTextPaint);
        canvas.drawText(LibApplication.getResString(R.string.rise), centerX - radius - mPaint.measureText(LibApplication.getResString(R.string.rise)) / 2, centerY + radius, mPaint);
        canvas.drawText(LibApplication.getResString(R.string.fall), centerX + radius - mPaint.measureText(LibApplication.getResString(R.string.fall)) / 2, centerY + radius, mPaint);

    }
    /**
     * The caption picked when upProgress wins differs from the one picked otherwise, including on
     * a tie. The number sits just above the center line and the caption one font height below it.
     */
    private void drawTextCenter(Canvas canvas, Paint mPaint) {
        mPaint.setTextSize(mContext.getResources().getDimensionPixelSize(R.dimen.dp15));
        String centerLabel = LibApplication.getResString((upProgress > downProgress ? R.string.com_gen_text455 : R.string.com_gen_text456));
        canvas.drawText(centerLabel, centerX - mPaint.measureText(centerLabel)/2, centerY+TypeFaceUtils.getFontHeight(mPaint), mPaint);
        valueTextPaint.setTextSize(mContext.getResources().getDimensionPixelSize(R.dimen.dp30));
        canvas.drawText(dispersionData+"", centerX - valueTextPaint.measureText(dispersionData+"")/2, centerY-5, valueTextPaint);
    }

    private void init(Context mContext) {
        this.mContext = mContext;
        topOffset = mContext.getResources().getDimensionPixelSize(R.dimen.dp20);
        radiusOffset = mContext.getResources().getDimensionPixelSize(R.dimen.dp20);
        bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bgPaint.setColor(getResources().getColor(R.color.bg_gray));
        bgPaint.setStyle(Paint.Style.FILL);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStrokeWidth(20);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setColor(getResources().getColor(R.color.text_gray));
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.dp15));
        textPaint.setColor(ResourceUtil.getColorFromAttr(getContext(), R.attr.ezon_text_gray));
        valueTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        valueTextPaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.dp15));
        valueTextPaint.setColor(ResourceUtil.getColorFromAttr(getContext(), R.attr.ezon_title_text_color));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Reapplies the stored fraction so a reattached view redraws in its last state.
        setObjectAnimatorProgress(progress);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Canceling stops further setter calls on a detached view; progress keeps whatever value
        // it had reached.
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Reset on every frame because drawColorArc leaves the paint red; without it the
        // background would take the last arc color.
        mPaint.setColor(ResourceUtil.getColorFromAttr(getContext(), R.attr.ezon_bg_system_gray));
        drawBackground(canvas, mPaint);
        // Corner captions use 12 dp, then drawTextCenter raises the same paint to 15 dp, so this
        // order sets each label's size.
        textPaint.setTextSize(mContext.getResources().getDimensionPixelSize(R.dimen.dp12));
        drawText4Corner(canvas, textPaint);
        drawTextCenter(canvas, textPaint);
        drawColorArc(canvas, mPaint);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        width = getMeasuredWidth();
        height = getMeasuredHeight();
        // A zero size keeps the previous center and radius.
        if (width == 0 || height == 0) return;
        len = Math.min(width, height);
        // Fits the circle in the shorter side less the top offset and stroke on both ends: if len
        // is 300 and dp20 is 60 px, radius = (300 - 120 - 40) / 2 = 70.
        radius = (len - topOffset*2 - mPaint.getStrokeWidth()*2) / 2;
        centerX = this.width/2;
        centerY = this.height/2;
    }

    public void setDatas(List<Movement.MovementPie> datas) {
        // Needs at least two entries, index 0 for rise and 1 for fall, whose nodes must parse as
        // integers. Nodes "3" and "5" give "+3", "-5" and a center value of 5 - 3 = 2.
        upValue = "+"+datas.get(0).getNode();
        downValue = "-"+datas.get(1).getNode();
        dispersionData = Integer.parseInt(datas.get(1).getNode()) -  Integer.parseInt(datas.get(0).getNode());
        upProgress = datas.get(0).getValue();
        downProgress = datas.get(1).getValue();
        anim();
    }

    public void setObjectAnimatorProgress(float progress) {
        this.progress = progress;
        invalidate();
    }

    /**
     * Same as setDatas, but the center value is the given distance and is not computed from up and
     * down.
     */
    public void setTextValue(int up, int down,int distance,float upProgress,float downProgress) {
        upValue = "+"+up;
        downValue = "-"+down;
        dispersionData = distance;
        this.upProgress = upProgress;
        this.downProgress = downProgress;
        anim();
    }
}
