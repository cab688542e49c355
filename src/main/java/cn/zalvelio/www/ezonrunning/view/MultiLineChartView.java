package cn.zalvelio.www.ezonrunning.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import cn.zalvelio.www.ezonrunning.view.dataset.DataEntity;
import cn.zalvelio.www.ezonrunning.view.dataset.DataSet;

/**
 * Draws one or more value lines (e.g. a day of heart rate by minute) over horizontal grid lines at
 * each set's break points. Values of 0 and below are gaps. With readyAnim() the next data set is
 * drawn in from left to right.
 */
public class MultiLineChartView extends View {
    private final List<DataSet> dataSets = new ArrayList<>();
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int leftTextWidth;
    private int rightTextWidth;
    private int dataOffset;
    private boolean animOnNextData;
    private float drawFraction = 1f;

    public MultiLineChartView(Context context) {
        this(context, null);
    }

    public MultiLineChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(1.5f * density);
        gridPaint.setStrokeWidth(density / 2);
    }

    public void setLeftRightTextWidth(int left, int right) {
        leftTextWidth = left;
        rightTextWidth = right;
        invalidate();
    }

    /** Space in pixels kept free above and below the lines. */
    public void setDataOffset(int offset) {
        dataOffset = offset;
        invalidate();
    }

    public void readyAnim() {
        animOnNextData = true;
    }

    public void setDataSets(List<DataSet> sets) {
        dataSets.clear();
        dataSets.addAll(sets);
        if (animOnNextData) {
            animOnNextData = false;
            ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
            animator.setDuration(800);
            animator.addUpdateListener(a -> {
                drawFraction = (float) a.getAnimatedValue();
                invalidate();
            });
            animator.start();
        } else {
            invalidate();
        }
    }

    /** The y position of a value: bands between break points share the height evenly with isAvgHeight. */
    private float valueToY(DataSet set, float value, float top, float height) {
        List<Float> points = new ArrayList<>();
        points.add(set.min);
        points.addAll(set.rangeList);
        points.add(set.max);
        if (set.max <= set.min) {
            return top + height;
        }
        float v = Math.max(set.min, Math.min(set.max, value));
        if (!set.isAvgHeight || points.size() < 2) {
            return top + height - height * (v - set.min) / (set.max - set.min);
        }
        float band = height / (points.size() - 1);
        for (int i = 1; i < points.size(); i++) {
            float low = points.get(i - 1);
            float high = points.get(i);
            if (v <= high || i == points.size() - 1) {
                float inBand = high > low ? (v - low) / (high - low) : 0f;
                return top + height - band * (i - 1 + inBand);
            }
        }
        return top;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float left = getPaddingLeft() + leftTextWidth;
        float right = getWidth() - getPaddingRight() - rightTextWidth;
        float top = getPaddingTop() + dataOffset;
        float height = getHeight() - getPaddingBottom() - dataOffset - top;
        if (right <= left || height <= 0) {
            return;
        }
        for (DataSet set : dataSets) {
            gridPaint.setColor(set.bglineColor);
            for (Float point : set.rangeList) {
                float y = valueToY(set, point, top, height);
                canvas.drawLine(left, y, right, y, gridPaint);
            }
            if (set.drawAxis) {
                canvas.drawLine(left, top + height, right, top + height, gridPaint);
            }
            List<DataEntity> entities = set.dataEntityList;
            int count = entities.size();
            if (count == 0) {
                continue;
            }
            int drawCount = (int) Math.ceil(count * drawFraction);
            float step = count > 1 ? (right - left) / (count - 1) : 0;
            Path path = new Path();
            boolean inLine = false;
            for (int i = 0; i < drawCount; i++) {
                DataEntity entity = entities.get(i);
                if (entity.value <= 0) {
                    inLine = false;
                    continue;
                }
                float x = left + step * i;
                float y = valueToY(set, entity.value, top, height);
                if (inLine) {
                    path.lineTo(x, y);
                } else {
                    path.moveTo(x, y);
                    inLine = true;
                }
            }
            linePaint.setColor(set.lineColor);
            canvas.drawPath(path, linePaint);
        }
    }
}
