/*
 * Draws a diagonal corner ribbon: a thick coloured band and a title, both rotated 45 degrees
 * toward the upper-right of the view. setType chooses the title string and band colour from a race
 * label value and requests a redraw. onMeasure supplies the centre and band length that onDraw
 * uses on every draw.
 */
package cn.zalvelio.www.ezonrunning.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import cn.zalvelio.www.ezonrunning.common.R;

import com.zalvelio.protocbuf.entity.Race;
import com.yxy.lib.base.app.LibApplication;
import com.yxy.lib.base.utils.ResourceUtil;
import com.yxy.lib.base.utils.TypeFaceUtils;

/**
 * 起点 终点
 */

public class RaceStatusView extends View {

    /**
     * Centre of the largest square that fits the view, set in onMeasure.
     */
    private float centerX;
    private float centerY;
    private String title;
    private Paint textPaint;
    private Paint linePaint;
    private int lineColor;
    /**
     * Band length of 1.5 times the width, so the rotated band runs past the view edges at both
     * ends.
     */
    private float lineWidth;

    public RaceStatusView(Context context) {
        this(context, null);
    }

    public RaceStatusView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RaceStatusView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(ResourceUtil.getColorFromAttr(getContext(), R.attr.ezon_title_text_color));
        textPaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.dp14));
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setStyle(Paint.Style.STROKE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        linePaint.setColor(lineColor);
        // Band thickness is a quarter of the width: an 80 px view gives a band 20 px thick and 120
        // px long.
        linePaint.setStrokeWidth(getMeasuredWidth() / 4f);
        float topCenterY = centerY + 15;
        canvas.save();
        // The band is drawn horizontally through the centre, 15 px below it, then turned 45
        // degrees about the right edge at that height.
        canvas.rotate(45, getMeasuredWidth(), topCenterY);
        canvas.drawLine(centerX - lineWidth / 2, topCenterY, centerX + lineWidth / 2, topCenterY, linePaint);
        canvas.restore();
        canvas.save();
        PointF pointF = new PointF(getMeasuredWidth() * 0.75f, getMeasuredHeight() * 0.25f);
        // Moves the centre to (0.75 w, 0.25 h) before rotating about it, so the title lands in the
        // upper-right; for 80 x 80 the shift is (20, -20).
        canvas.translate(pointF.x - centerX, pointF.y - centerY);
        canvas.rotate(45, centerX, centerY);
        if (!TextUtils.isEmpty(title)) {
            // Centred horizontally on centerX; the baseline half a font height below the centre
            // roughly centres the text vertically.
            canvas.drawText(title, centerX - textPaint.measureText(title) / 2, (float) (centerY + TypeFaceUtils.getFontHeight(textPaint) * 1.5 / 3), textPaint);
        }
        canvas.restore();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Integer division happens before conversion to float, so a side of 81 gives 40.
        centerX = centerY = Math.min(getMeasuredHeight(), getMeasuredWidth()) / 2;
        lineWidth = getMeasuredWidth() * 1.5f;
    }

    /**
     * 设置类型
     */
    public void setType(int type) {
        // An unknown type keeps the previous title and colour but still redraws; before any known
        // label, title is null, so no text is drawn, and the band colour is 0.
        switch (type) {
            case Race.RaceLable.not_begin_VALUE:
                title = LibApplication.getResString(R.string.com_gen_text467);
                lineColor = getResources().getColor(R.color.green_text);
                break;
            case Race.RaceLable.beginning_VALUE:
                title = LibApplication.getResString(R.string.com_gen_text466);
                lineColor = getResources().getColor(R.color.red_hr);
                break;
            case Race.RaceLable.has_ended_VALUE:
                title = LibApplication.getResString(R.string.com_gen_text468);
                lineColor = ResourceUtil.getColorFromAttr(getContext(),R.attr.ezon_bg_system_gray);
                break;
        }
        postInvalidate();
    }


}
