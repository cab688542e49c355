/*
 * Draws a five-bar signal meter whose bars step up in height from left to right, painting the
 * first bars green and the rest gray according to sign. setSign stores the level and requests a
 * redraw. onDraw recomputes all geometry from the measured size on every pass and reuses one Path
 * for each bar.
 */
package cn.zalvelio.www.ezonrunning.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import cn.zalvelio.www.ezonrunning.common.R;

import com.yxy.lib.base.utils.ResourceUtil;

public class GpsSignView extends View {

    private Paint paint;
    private int greenColor;
    private final int lineNum = 5;
    /**
     * Number of green bars from the left: 3 lights bars 0 to 2, 0 or less lights none, and
     * anything above 5 lights all five.
     */
    private int sign = 0;
    private int bgColor;
    private int leftOffset = 0;
    private int rightOffset = 0;
    private int topOffset = 0;
    private int bottomOffset = 0;
    private int minHeight = 0;

    private Path path = new Path();

    public GpsSignView(Context context) {
        super(context);
        init();
    }

    public GpsSignView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GpsSignView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStyle(Paint.Style.STROKE);
        bgColor = ResourceUtil.getColorFromAttr(getContext(),R.attr.ezon_bg_system_gray);
        greenColor = getResources().getColor(R.color.green_sport);

        topOffset = 3;
        bottomOffset = 3;
        minHeight = getResources().getDimensionPixelSize(R.dimen.dp5);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Nothing is drawn until the view has a measured height.
        if (getMeasuredHeight() == 0) return;

        int w = getMeasuredWidth() - leftOffset - rightOffset;
        // minHeight is taken out of the stepped height here, so it adds to the length of every
        // bar.
        int h = getMeasuredHeight() - topOffset - bottomOffset - minHeight;
        float dh = h / (float) lineNum;
        float dw = w / (float) lineNum;
        int lastGreenIndex = Math.min(lineNum, sign - 1);
        // Stroke is 3/5 of a column: with width 50, dw is 10, stroke 6, and the bars' x are 3, 13,
        // 23, 33 and 43, each filling the left of its column with a 4 px gap.
        float stroke = dw * 3 / lineNum;
        paint.setStrokeWidth(stroke);
        for (int i = 0; i < lineNum; i++) {
            int startX = (int) (dw * i + dw * 3 / 10 + leftOffset);
            // Each bar's top rises by dh per index; bar 4 reaches topOffset plus the stroke minus
            // 1, the top of the drawing area.
            int startY = (int) (h - dh * (i + 1) + topOffset + stroke - 1);
            path.reset();
            path.moveTo(startX, startY);
            // All bars end at the same bottom, pulled up by one stroke so the round cap stays
            // inside the view.
            path.lineTo(startX, getMeasuredHeight() - bottomOffset - stroke);
            paint.setColor(i <= lastGreenIndex ? greenColor : bgColor);
            canvas.drawPath(path, paint);
        }
    }

    public void setSign(int sign) {
        this.sign = sign;
        postInvalidate();
    }
}
