/*
 * Draws a horizontally scrollable bar chart of step counts, one bar per minute across one or more
 * days, with a draggable vertical cursor that shows the time and step count of the minute under
 * it. setStepData builds holderList, one RectFHolder per minute padded to days × 1440 entries, and
 * sets maxStep, the data range offsets and the bar width. onMeasure keeps the visible width while
 * making the view as wide as all bars. onDraw shifts the canvas by canvasScrollX, draws and
 * animates only the bars in view, then draws the fixed axes, grid, left panel and cursor popups on
 * top. onTouchEvent and a fling thread change canvasScrollX or stepVLineX and request redraws;
 * when no minute has steps, an empty-data message is drawn and touches go to the default View
 * handling.
 */
package com.elbevik.android4g2.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;

import com.elbevik.android4g2.R;
import com.elbevik.android4g2.util.DeviceUtils;
import com.elbevik.android4g2.util.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

public class GseriseDayStepPillarLayout extends View {

    private static final int PillarNumberOnePage = 40;
    private String stepLenText;
    private Paint emptyInfoPaint = new Paint();
    /**
     * Minutes per day; bar indices are taken modulo this to label times when the data spans
     * several days.
     */
    private static final int DAY_MINUTES = 24 * 60;

    private Paint mPaint = new Paint();

    private Paint mLinePaint = new Paint();
    private int lineWidth = 3;
    private int entityLineColor = Color.argb(48, 255, 255, 255);

    /**
     * One holder per minute in time order, so the list index equals the bar column; onDraw relies
     * on this ordering to stop at the first bar past the right edge.
     */
    private List<RectFHolder> holderList = new ArrayList<RectFHolder>();

    /**
     * Bar geometry and growth-animation state for one minute; rect holds the full-height bar in
     * content coordinates, before the canvas is shifted by canvasScrollX.
     */
    private class RectFHolder {
        RectF rect;
        int step;

        boolean isAnimCompleted = false; // 动画是否结束
        boolean isAniming = false;// 是否刚刚开始做动画
        boolean isAnimed = false; // 是否已经做过动画
        long animStartTime; // 动画开始时间
        /**
         * Only ever false in this class, so countTopCoord recomputes the bar height on every draw.
         */
        boolean isSetTop = false;

        /**
         * Marks the bar as growing and stamps the start time that draw measures elapsed time
         * against.
         */
        private void startAnim() {
            isAnimCompleted = false;
            isAniming = true;
            animStartTime = System.currentTimeMillis();
        }

        /**
         * isAnimed stays true afterwards, so the bar is never animated again and is drawn at full
         * height from then on.
         */
        private void stopAnim() {
            isAnimCompleted = true;
            isAnimed = true;
            isAniming = false;
        }

        /**
         * 计算Top的值，确保每次绘制的时候高度一致
         */
        private void countTopCoord() {
            // Height scales linearly with step / maxStep inside the band between topOffset and the
            // pillar bottom; for step 50 and maxStep 200 the scale is 0.75, so the top sits three
            // quarters of the way down and the bar fills the lower quarter.
            if (!isSetTop) {
                float heightScanle = 1 - ((float) step) / maxStep;
                rect.top = topOffset + (getPillarAreaBottomCoord() - topOffset)
                        * heightScanle;
                rect.bottom = getPillarAreaBottomCoord();
            }
        }

        /**
         * Returns true while the bar still needs more frames. A bar not yet animated is drawn flat
         * while it straddles an edge, starts its animation once fully in view, grows for one
         * second, and is then drawn at the full height of rect.
         */
        private boolean draw(Canvas canvas) {
            boolean refresh = false;
            if (step >= 0) {
                countTopCoord();
                // A copy, so the animation can shorten the drawn bar without changing rect.
                RectF drawRect = new RectF(rect);
                if (isAniming && !isAnimCompleted) {
                    long time = System.currentTimeMillis() - animStartTime;
                    // Past ANIM_TIME the animation ends; this last frame draws rect unchanged and
                    // still reports a refresh.
                    if (time > ANIM_TIME) {
                        stopAnim();
                    } else if (time >= FULL_HEIGHT_ANIM_TIME) {
                        // Settle phase: from 700 ms to 1000 ms the top drops back from 110% to
                        // 100% of the height; at 850 ms with a 100 px bar, h is 5, so the top is
                        // 105 px above the bottom.
                        float h = (time - FULL_HEIGHT_ANIM_TIME)
                                / (ANIM_TIME - FULL_HEIGHT_ANIM_TIME)
                                * rect.height() * 0.1f;
                        drawRect.top = rect.bottom - rect.height() * 1.1f + h;
                    } else {
                        // Grow phase: the bar rises linearly to 110% of its height over the first
                        // 700 ms; at 350 ms a 100 px bar is drawn 55 px tall.
                        drawRect.top = rect.bottom - time / FULL_HEIGHT_ANIM_TIME
                                * rect.height() * 1.1f;
                    }
                    canvas.drawRect(drawRect, mPaint);
                    refresh = true;
                } else {
                    // A bar straddling an edge stays flat until it is fully in view, so its growth
                    // is seen from the start.
                    if (!isAnimed && isReadyEnterRectF(rect)) {
                        drawRect.top = drawRect.bottom;
                    } else if (!isAnimed && isFullyEnter(rect)) {
                        // Returning true makes onDraw schedule another frame, which then runs the
                        // grow phase.
                        startAnim();
                        drawRect.top = drawRect.bottom;
                        canvas.drawRect(drawRect, mPaint);
                        return true;
                    }
                    canvas.drawRect(drawRect, mPaint);
                }
            }
            return refresh;
        }

        private void initDraw(Canvas canvas) {
            if (step >= 0) {
                RectF drawRect = new RectF(rect);
                startAnim();
                drawRect.top = rect.bottom;
                canvas.drawRect(drawRect, mPaint);
                postInvalidateDelayed(3);
            }
        }

    }

    /**
     * Both durations are floats so the elapsed-time divisions in draw give fractions rather than
     * truncated integers.
     */
    private final float ANIM_TIME = 1000;
    private final float FULL_HEIGHT_ANIM_TIME = 0.7f * ANIM_TIME;

    /**
     * Width of the left panel holding the step-axis labels; bars start at this x in content
     * coordinates.
     */
    private float leftOffset = 50;
    private float rightOffset = 30;
    /**
     * X of the cursor line in view coordinates; it starts at leftOffset and reviseStepLineCoord
     * keeps it inside the chart area after drags and taps.
     */
    private float stepVLineX = leftOffset;
    /**
     * Pixel width of one minute's bar; setStepData resets it to 10 and may widen it so a short
     * single-day range fills the screen.
     */
    private float ITEM_WIDTH = 10;
    private int days = 1;
    /**
     * 控件宽高
     */
    private int viewWidth;
    private int viewHeigth;
    /**
     * 底部的高度，主要用于显示时间
     */
    private int BOTTOMHEIGHT = 50;
    /**
     * Largest per-minute step count in the data; a bar with this count reaches topOffset.
     */
    private int maxStep = 0;
    /**
     * Last visible-step total sent to the listener, so repeated draws with the same total do not
     * notify again.
     */
    private int sumStepNumber = 0;
    /**
     * Set by the first draw that has data; setStepData only asks for a redraw after this.
     */
    private boolean isFirstDrawed = false;
    /**
     * 柱状图旁边背景颜色
     */
    private int bgColor = Color.rgb(56, 96, 135);
    private Paint leftBgPaint = new Paint();

    private OnStepChangedListener mOnStepChangedListener;
    private String noStepDataStr;

    /**
     * 背景坐标系标识
     */
    private Paint coordSignPaint = new Paint();
    private Paint dashLinePaint = new Paint();
    private int textSize = 20;
    private String yCoordSign = "";
    private String xCoordSign = "";
    /**
     * 柱形图颜色
     */
    private int pillarColor1 = Color.rgb(192, 230, 55);
    private int pillarColor2 = Color.rgb(195, 247, 120);
    /**
     * 时间视图宽高
     */
    private float timeViewWidth = 0;
    private float timeViewHeight = 0;

    /**
     * 时间视图区域
     */
    private RectF timeViewRect = new RectF();
    /**
     * Y of the top of the pillar area, where the scale reaches maxStep.
     */
    private float topOffset = 40;
    private final int stepHLineWidth = 20;
    /**
     * step信息的背景颜色
     */
    private int popBgColor = Color.RED;
    private int popTextColor = Color.WHITE;
    /**
     * 刻度的颜色
     */
    private int timeDegreeColor = Color.WHITE;

    /**
     * 刻度字体大小
     */
    private int degreeTextSize = 15;
    private int timeTextSize = 15;
    private int stepTextSize = 15;

    private int stepPopPadding = 5;
    private int timePopPadding = 5;

    /**
     * Minutes before the first data minute; the initial scroll and the left scroll limit are
     * derived from it.
     */
    private int firstDayOffset;
    /**
     * Minutes after the last data minute to the end of the final day, possibly reduced by
     * setStepData; it sets the right scroll limit.
     */
    private int endDayOffset;

    private Paint timePaint = new Paint();
    /**
     * Lets onMeasure take viewWidth only on the first pass or while it is still zero, so later
     * passes keep the first visible width.
     */
    private boolean init = false;

    /**
     * True while a gesture that began on the cursor popup's column drags the cursor instead of the
     * chart.
     */
    private boolean isMoveStepLineView = false;
    private float firstDownX = 0;
    private float downX = 0;
    private boolean isTouching = false;
    /**
     * Turns true once a move passes touchSlop and stays true until the finger lifts.
     */
    private boolean isScrolling = false;
    private int touchSlop;
    private int longClick;
    private long clickDownTime;
    private int flingVelocity;
    /**
     * Whether this gesture scrolled the chart; on release it decides between a fling and a tap.
     */
    private boolean isMoveMain = false;
    /**
     * Count of minutes with more than zero steps; zero switches drawing to the empty message and
     * touches to the default handler.
     */
    private int havaDataMin = 0;
    /**
     * Six distance samples per minute, summed by getCurrDistance.
     */
    private List<Float> distanceList = new ArrayList<Float>();
    /**
     * Cleared by setStepData when a single-day range fits on one screen, which stops
     * drag-scrolling.
     */
    private boolean canMove = true;

    private String stepUnit;

    private int dp10;

    public GseriseDayStepPillarLayout(Context context, AttributeSet attrs,
                                      int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public GseriseDayStepPillarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GseriseDayStepPillarLayout(Context context) {
        super(context);
        init();
    }

    /**
     * Reads string resources and system touch thresholds and converts sizes from dp; setLeftOffset
     * also places the cursor at the chart's left edge, and initBottomHeight then sets up the
     * paints and the bottom band.
     */
    private void init() {
        noStepDataStr = ResourceUtil.getString(getContext(), R.string.text_no_step_data);
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        longClick = ViewConfiguration.getLongPressTimeout();
        flingVelocity = ViewConfiguration.get(getContext()).getScaledMinimumFlingVelocity();
        mPaint.setAntiAlias(true);
        timeTextSize = DeviceUtils.dip2px(getContext(), 10);
        degreeTextSize = DeviceUtils.dip2px(getContext(), 10);
        stepTextSize = DeviceUtils.dip2px(getContext(), 10);
        textSize = DeviceUtils.dip2px(getContext(), 10);
        rightOffset = DeviceUtils.dip2px(getContext(), 15);
        topOffset = DeviceUtils.dip2px(getContext(), 0 + 25);
        setLeftOffset(DeviceUtils.dip2px(getContext(), 30));
        stepUnit = ResourceUtil.getString(getContext(), R.string.datacenter_step_unit);
        stepLenText = ResourceUtil.getString(getContext(), R.string.steplength);
        initBottomHeight();
    }

    /**
     * 设置底部的高度，用于显示底部的时间等 <br/>
     */
    private void initBottomHeight() {
        dp10 = DeviceUtils.dip2px(getContext(), 10);
        mLinePaint.setAntiAlias(true);
        mLinePaint.setStrokeWidth(lineWidth);
        mLinePaint.setColor(entityLineColor);
        leftBgPaint.setAntiAlias(true);
        leftBgPaint.setColor(bgColor);
        timePaint.setAntiAlias(true);
        timePaint.setTextSize(dp10);
        timePaint.setColor(timeDegreeColor);
        coordSignPaint.setAntiAlias(true);
        coordSignPaint.setColor(Color.WHITE);
        coordSignPaint.setTextSize(textSize);
        emptyInfoPaint.setAntiAlias(true);
        emptyInfoPaint.setColor(Color.argb(128, 255, 255, 255));
        emptyInfoPaint.setTextSize(DeviceUtils.dip2px(getContext(), 20));
        // The bottom band is tall enough for one line of axis text and one line of time text plus
        // 10 px.
        BOTTOMHEIGHT = DeviceUtils.getFontHeight(coordSignPaint)
                + DeviceUtils.getFontHeight(getTimePaint()) + 10;
    }

    private VelocityTracker mVelocityTracker;

    /**
     * Called for every touch event, so the tracker exists by ACTION_UP, where it is read and
     * recycled.
     */
    private void createVelocityTracker(MotionEvent event) {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);
    }

    /**
     * Horizontal speed in pixels per second as a magnitude; the fling direction is taken from
     * touch positions instead.
     */
    private int getScrollVelocity() {
        mVelocityTracker.computeCurrentVelocity(1000);
        int velocity = (int) mVelocityTracker.getXVelocity();
        return Math.abs(velocity);
    }

    private void recycleVelocityTracker() {
        mVelocityTracker.recycle();
        mVelocityTracker = null;
    }

    /**
     * 设置左边距和步数线的初始位置 <br/>
     *
     * @param leftOffset
     */
    private void setLeftOffset(int leftOffset) {
        this.leftOffset = leftOffset;
        this.stepVLineX = leftOffset;
    }

    private void drawBg(Canvas canvas) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.RED);
        int round = DeviceUtils.dip2px(getContext(), 10);
        canvas.drawRoundRect(
                new RectF(0, 0, getMeasuredWidth(), getMeasuredHeight()),
                round, round, paint);
    }

    /**
     * Horizontal shift applied to the content in onDraw; moving it negative reveals later minutes,
     * and the visibility checks use its magnitude as the content x at the view's left edge.
     */
    private float canvasScrollX;

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (havaDataMin == 0) {
            drawEmptyDataInfo(canvas);
        } else {
            // With no scroll yet, start at the first data minute: firstDayOffset 480 and
            // ITEM_WIDTH 10 give -4800, which puts 08:00 at the chart's left edge.
            if (canvasScrollX == 0) {
                if (firstDayOffset != 0)
                    canvasScrollX = -firstDayOffset * ITEM_WIDTH;
            }
            canvas.save();
            canvas.translate(canvasScrollX, 0);
            canvas.drawColor(Color.TRANSPARENT);
            int sumStep = 0;
            int haveStepMinutes = 0;
            isFirstDrawed = true;
            if (holderList.size() != 0) {
                boolean isRefresh = false;
                // Bars are in x order, so bars hidden behind the left panel are skipped and the
                // loop stops at the first one past the right edge.
                for (int i = 0; i < holderList.size(); i++) {
                    RectFHolder holder = holderList.get(i);
                    if (!isLeftOut(holder.rect)) {
                        if (isRightOut(holder.rect)) {
                            break;
                        }
                        if (isVisiable(holder.rect)) {
                            // Only bars counted as visible add to the totals passed to the
                            // listener, so the totals follow the scrolled window.
                            sumStep += holder.step;
                            if (holder.step > 0) {
                                haveStepMinutes++;
                            }
                            setPaint(i);
                            boolean draw = holder.draw(canvas);
                            if (!isRefresh && draw)
                                isRefresh = true;
                            drawTimeDegree(i, canvas, holder.rect);
                        }
                    }
                }
                // While any bar is still animating, keep scheduling frames about 5 ms apart.
                if (isRefresh) {
                    postInvalidateDelayed(5);
                }
            } else {
                return;
            }
            // Everything after restore is drawn in view coordinates, fixed above the scrolling
            // bars.
            canvas.restore();
            drawTimeLine(canvas);
            drawLeftBg(canvas);
            drawDashLine(canvas);
            drawCoordSign(canvas);
            drawStepLineView(mPaint, canvas);
            notifyStepChanged(sumStep, haveStepMinutes);
        }
    }


    private void drawEmptyDataInfo(Canvas canvas) {
        // Centres the message within the visible width and height.
        float x = (viewWidth - emptyInfoPaint.measureText(noStepDataStr)) / 2;
        float y = (viewHeigth - DeviceUtils.getFontHeight(emptyInfoPaint)) / 2;
        canvas.drawText(noStepDataStr, x, y, emptyInfoPaint);
    }

    private void drawLeftBg(Canvas canvas) {
        // Opaque panel left of the axis, drawn over the shifted bars so bars scrolled past the
        // left edge do not show under the labels.
        canvas.drawRoundRect(new RectF(0, 0, leftOffset,
                getPillarAreaBottomCoord() + 10), 0, 0, leftBgPaint);
    }

    public void setCoordSign(String xCoordSign, String yCoordSign) {
        this.yCoordSign = yCoordSign;
        this.xCoordSign = xCoordSign;
        postInvalidate();
    }

    private void drawCoordSign(Canvas canvas) {
        canvas.drawText(yCoordSign, 10,
                DeviceUtils.getFontHeight(coordSignPaint), coordSignPaint);
    }

    /**
     * Draws five dashed grid lines with labels. With data, the step per line is maxStep / 5 in
     * integer division, so for maxStep 1234 the lines sit at 246, 492 up to 1230 and the top line
     * falls just below topOffset; with maxStep 0 the labels are 1 to 5 at even fifths.
     */
    private void drawDashLine(Canvas canvas) {
        dashLinePaint.setStyle(Paint.Style.STROKE);
        dashLinePaint.setColor(Color.GRAY);
        dashLinePaint.setStrokeWidth(1);
        PathEffect effects = new DashPathEffect(new float[]{5, 5, 5, 5}, 1);
        dashLinePaint.setPathEffect(effects);
        if (maxStep != 0) {
            int step = maxStep / 5;
            drawText(canvas, "0", getPillarAreaBottomCoord());
            for (int i = 1; i < 6; i++) {
                float heightScanle = 1 - ((float) step * i) / maxStep;
                float top = topOffset + (getPillarAreaBottomCoord() - topOffset)
                        * heightScanle;
                Path path = new Path();
                path.moveTo(leftOffset, top);
                path.lineTo(viewWidth - rightOffset, top);
                canvas.drawPath(path, dashLinePaint);
                drawText(canvas, (step * i) + "", top);
            }
        } else {
            int step = 1;
            drawText(canvas, "0", getPillarAreaBottomCoord());
            for (int i = 1; i < 6; i++) {
                float heightScanle = 1 - ((float) step * i) / 5;
                float top = topOffset + (getPillarAreaBottomCoord() - topOffset)
                        * heightScanle;
                Path path = new Path();
                path.moveTo(leftOffset, top);
                path.lineTo(viewWidth - rightOffset, top);
                canvas.drawPath(path, dashLinePaint);
                drawText(canvas, (step * i) + "", top);
            }
        }
    }

    private void drawText(Canvas canvas, String text, float y) {
        float textWidth = coordSignPaint.measureText(text);
        // Right-aligns the label 5 px left of the axis and lowers its baseline by a third of the
        // font height so the text sits beside the line at y.
        canvas.drawText(text, leftOffset - textWidth - 5, DeviceUtils.getFontHeight(coordSignPaint)
                        / 3 + y, coordSignPaint);
    }

    /**
     * 奇偶位置交替使用两种柱形颜色
     *
     * @param position
     */
    private void setPaint(int position) {
        if (position % 2 == 0) {
            mPaint.setColor(pillarColor1);
        } else {
            mPaint.setColor(pillarColor2);
        }
    }

    private void notifyStepChanged(int sumStep, int haveStepMinutes) {
        if (sumStepNumber != sumStep) {
            sumStepNumber = sumStep;
            if (mOnStepChangedListener != null) {
                mOnStepChangedListener.onStepChanged(sumStepNumber,
                        haveStepMinutes);
            }
        }
    }

    private void drawStepLineView(Paint paint, Canvas canvas) {
        drawCurrTime(canvas);
    }

    /**
     * 绘制时间View <br/>
     *
     * @param canvas
     */
    private void drawCurrTime(Canvas canvas) {
        // Bar under the cursor: its offset from the chart's left edge plus the scrolled distance,
        // divided by the bar width; with stepVLineX 130, leftOffset 30, canvasScrollX -4800 and
        // ITEM_WIDTH 10 this is 490, shown as 08:10.
        int index = (int) ((stepVLineX - leftOffset + Math.abs(canvasScrollX)) / ITEM_WIDTH);
        // Multi-day data wraps to the time of day, so index 1930 also reads 08:10.
        int minutes = index % DAY_MINUTES;
        Paint paint = getTimePaint();
        StringBuffer sb = new StringBuffer();
        int hour = minutes / 60;
        if (hour > 9) {
            sb.append(hour);
        } else {
            sb.append("0" + hour);
        }
        sb.append(":");
        int min = minutes % 60;
        if (min > 9) {
            sb.append(min);
        } else {
            sb.append("0" + min);
        }
        paint.setTextSize(stepTextSize);
        timeViewWidth = paint.measureText(sb.toString()) + 2 * dp10;
        // Measured once and reused; the text size set just above stays the same between draws.
        if (timeViewHeight == 0) {
            timeViewHeight = DeviceUtils.getFontHeight(paint);
        }
        paint.setColor(Color.WHITE);
        // The cursor line is drawn clamped to the chart area even if stepVLineX lies outside it.
        if (stepVLineX > viewWidth - rightOffset) {
            canvas.drawLine(viewWidth - rightOffset - 1, timeViewHeight,
                    viewWidth - rightOffset - 1, getPillarAreaBottomCoord(), paint);
        } else if (stepVLineX < leftOffset) {
            canvas.drawLine(leftOffset, timeViewHeight, leftOffset,
                    getPillarAreaBottomCoord(), paint);
        } else {
            canvas.drawLine(stepVLineX, timeViewHeight, stepVLineX,
                    getPillarAreaBottomCoord(), paint);
        }
        paint.setColor(Color.RED);
        // Centre the time popup on the cursor, or pin it to the right or left edge of the chart
        // when centring would cross that edge.
        if (stepVLineX > timeViewWidth / 2 + leftOffset
                && stepVLineX + timeViewWidth / 2 < viewWidth - rightOffset) {
            timeViewRect = new RectF(stepVLineX - timeViewWidth / 2, 10,
                    stepVLineX + timeViewWidth / 2, timeViewHeight + 10
                    + timePopPadding);
        } else if (stepVLineX + timeViewWidth / 2 > viewWidth - rightOffset) {
            timeViewRect = new RectF(viewWidth - rightOffset - timeViewWidth,
                    10, viewWidth - rightOffset, timeViewHeight + 10
                    + timePopPadding);
        } else {
            timeViewRect = new RectF(leftOffset, 10, timeViewWidth + leftOffset,
                    timeViewHeight + 10 + timePopPadding);
        }
        canvas.drawRoundRect(timeViewRect, 5, 5, paint);
        paint.setColor(Color.WHITE);
        canvas.drawText(sb.toString(), timeViewRect.left + dp10,
                timeViewRect.bottom - timePopPadding - 10, paint);
        // Passes the absolute bar index, not the wrapped minute, so the step lookup matches
        // holderList.
        drawStepText(index, canvas);
    }

    /**
     * Shows the step count of the bar at the cursor in a popup joined to the cursor by a short
     * horizontal line, only when that bar has steps.
     */
    private void drawStepText(int minutes, Canvas canvas) {
        int step = getCurrStep(minutes);
        if (step > 0) {
            // Distances are indexed from the first data minute, so the bar index is shifted back
            // by firstDayOffset and clamped at zero.
            float distance = getCurrDistance((minutes < firstDayOffset ? 0 : minutes
                    - firstDayOffset));
            int stepLen = (int) (step == 0 ? 0 : (distance / step) * 100);
            StringBuilder builder = new StringBuilder();
            if (stepLen > 199) {
                stepLen = 199;
            }
            builder.append(stepLen).append("cm").toString();
            String firstStr = stepUnit + "：" + step;
            Paint paint = getTimePaint();
            paint.setTextSize(stepTextSize);
            int textHeight = DeviceUtils.getFontHeight(paint);
            float stepStrWidth = paint.measureText(firstStr);
            float stepBgWidth = stepStrWidth + DeviceUtils.dip2px(getContext(), 10);
            paint.setColor(popBgColor);
            // The popup's vertical centre is fixed at five times the time label's height from the
            // top of the view.
            float centerY = timeViewHeight * 5;
            // Place the popup to the right of the cursor when it fits before the chart's right
            // edge, otherwise mirror it to the left.
            if (stepVLineX + stepHLineWidth + stepBgWidth < viewWidth
                    - rightOffset) {
                float startX = stepVLineX;
                float stopX = stepVLineX + stepHLineWidth;
                canvas.drawLine(startX, centerY, stopX, centerY, paint);
                RectF stepRect = new RectF(stepVLineX + stepHLineWidth,
                        centerY - textHeight - 5, stepVLineX
                        + stepHLineWidth + stepBgWidth, centerY
                        + textHeight + 5 - 25);
                canvas.drawRoundRect(stepRect, 5, 5, paint);
                paint.setColor(popTextColor);
                canvas.drawText(
                        firstStr,
                        stepRect.left + (stepRect.width() - stepStrWidth) / 2,
                        stepRect.bottom - stepRect.height() / 2 - textHeight
                                / 4 + 15, paint);
            } else {
                float startX = stepVLineX - stepHLineWidth;
                float stopX = stepVLineX;
                canvas.drawLine(startX, centerY, stopX, centerY, paint);
                RectF stepRect = new RectF(stepVLineX - stepHLineWidth
                        - stepBgWidth, centerY - textHeight - 5, stepVLineX
                        - stepHLineWidth, centerY + textHeight + 5
                        - 25);
                canvas.drawRoundRect(stepRect, 5, 5, paint);
                paint.setColor(popTextColor);
                canvas.drawText(
                        firstStr,
                        stepRect.left + (stepRect.width() - stepStrWidth) / 2,
                        stepRect.bottom - stepRect.height() / 2 - textHeight
                                / 4 + 15, paint);
            }
        }
    }

    private int getCurrStep(int minutes) {
        // Indices past the end of holderList read as zero steps, which hides the step popup.
        if (minutes >= holderList.size()) {
            return 0;
        }
        return holderList.get(minutes).step;
    }

    /**
     * Sums the six samples for the minute; minute 3 uses entries 18 to 23, and entries beyond the
     * list count as zero.
     */
    private float getCurrDistance(int minutes) {
        float distance = 0.0f;
        for (int i = 0; i < 6; i++) {
            if (minutes * 6 + i < distanceList.size()) {
                distance += distanceList.get(minutes * 6 + i);
            }
        }

        return distance;
    }

    private void drawTimeLine(Canvas canvas) {
        // The vertical axis is fixed, while the baseline starts at the shifted x of the first bar,
        // which after scrolling lies left of the axis and is covered by the left panel drawn next.
        canvas.drawLine(leftOffset, topOffset, leftOffset,
                getPillarAreaBottomCoord(), mLinePaint);
        canvas.drawLine(leftOffset + canvasScrollX, getPillarAreaBottomCoord(),
                viewWidth - rightOffset, getPillarAreaBottomCoord(), mLinePaint);
    }

    /**
     * Bottom of the bars: the view height minus the band that holds the time labels.
     */
    private float getPillarAreaBottomCoord() {
        return viewHeigth - BOTTOMHEIGHT;
    }

    /**
     * 绘制时间刻度读和具体时间的显示 <br/>
     *
     * @param i
     * @param canvas
     * @param rect
     *            当前分钟的柱形区域，整点处显示时间
     */
    private void drawTimeDegree(int i, Canvas canvas, RectF rect) {
        // Ticks hang below the baseline: 12 px at each hour, 7 px at each half hour.
        if (i % 60 == 0) {
            canvas.drawLine(rect.left, rect.bottom, rect.left, rect.bottom
                    + 12, mLinePaint);
        } else if (i % 30 == 0) {
            canvas.drawLine(rect.left, rect.bottom, rect.left, rect.bottom + 7,
                    mLinePaint);
        }
        if (i % 60 == 0) {
            StringBuffer sb = new StringBuffer();
            // Labels wrap per day, so bar 1500 is labelled 01:00.
            int minutes = i % DAY_MINUTES;
            int hour = (minutes) / 60;
            if (hour > 9) {
                sb.append(hour);
            } else {
                sb.append("0" + hour);
            }
            sb.append(":");
            int min = (minutes) % 60;
            if (min > 9) {
                sb.append(min);
            } else {
                sb.append("0" + min);
            }
            // The first label is left-aligned at the first bar; the others are centred on their
            // tick.
            if (i == 0) {
                canvas.drawText(sb.toString(), leftOffset, rect.bottom
                        + BOTTOMHEIGHT / 2, timePaint);
            } else {
                canvas.drawText(
                        sb.toString(),
                        rect.left - timePaint.measureText(sb.toString()) / 2,
                        rect.bottom + BOTTOMHEIGHT / 2, timePaint);
            }
        }
        // The last bar gets a closing tick and a 24:00 label right-aligned to its right edge.
        if (i == holderList.size() - 1) {
            canvas.drawLine(rect.right - 1, rect.bottom, rect.right - 1,
                    rect.bottom + 12, mLinePaint);
            canvas.drawText("24:00", rect.right
                            - timePaint.measureText("24:00"), rect.bottom + BOTTOMHEIGHT
                            / 2, timePaint);
        }
    }

    /**
     * 创建时间文字画笔
     *
     * @return
     */
    private Paint getTimePaint() {
        // A fresh paint on each call, so the size and colour changes made for the popups never
        // carry over between calls or into timePaint.
        Paint p = new Paint();
        p.setAntiAlias(true);
        p.setTextSize(timeTextSize);
        p.setColor(popTextColor);
        return p;
    }

    /**
     * 是否是已移出左侧可见区域的矩形
     *
     * @param rect
     * @return
     */
    private boolean isLeftOut(RectF rect) {
        // True when the bar lies entirely behind the left panel at the current scroll.
        return rect.right < Math.abs(canvasScrollX) + leftOffset;
    }

    private boolean isRightOut(RectF rect) {
        // True when the bar starts past the chart's right edge; onDraw stops there since later
        // bars lie further right.
        return rect.left > Math.abs(canvasScrollX) + viewWidth - rightOffset;
    }

    private boolean isVisiable(RectF rect) {
        // Visible when fully on screen, straddling the chart's right edge, or straddling the
        // view's left edge.
        return isFullyEnter(rect) || isReadyEnterRectF(rect)
                || (rect.left < Math.abs(canvasScrollX) && rect.right > Math.abs(canvasScrollX));
    }

    /**
     * 完全进入屏幕 <br/>
     *
     * @param rect
     * @return
     */
    private boolean isFullyEnter(RectF rect) {
        // The right test uses the full visible width, not the chart's right edge at viewWidth -
        // rightOffset.
        return rect.left >= Math.abs(canvasScrollX) && rect.right <= Math.abs(canvasScrollX) + viewWidth;
    }

    /**
     * 是否准备进入屏幕的矩形 (需要再次判断矩形是否还没有被绘制) { 具体的意义就是开始进入屏幕但还没有完全进入屏幕的矩形 } <br/>
     *
     * @param rect
     * @return
     */
    private boolean isReadyEnterRectF(RectF rect) {
        return rect.left < Math.abs(canvasScrollX) + viewWidth - rightOffset
                && rect.right > Math.abs(canvasScrollX) + viewWidth - rightOffset ||
                (rect.left < Math.abs(canvasScrollX) && rect.right > Math.abs(canvasScrollX));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (!init || viewWidth == 0) {
            init = true;
            viewWidth = View.MeasureSpec.getSize(widthMeasureSpec);
        }
        viewHeigth = View.MeasureSpec.getSize(heightMeasureSpec);
        // The measured width is the whole content width, ITEM_WIDTH × 1440 × days, 14400 px for
        // one day at 10 px, while viewWidth keeps the visible width used for clipping and scroll
        // limits.
        setMeasuredDimension((int) (ITEM_WIDTH * DAY_MINUTES * days),
                viewHeigth);
    }

    private boolean isTouchStepInfoView(MotionEvent event) {
        // A touch anywhere in the column under the time popup, down to the bar bottom, grabs the
        // cursor.
        RectF timeInfoRect = new RectF(timeViewRect.left, timeViewRect.top,
                timeViewRect.right, getPillarAreaBottomCoord());
        return timeInfoRect.contains(event.getX(), event.getY());
    }

    /**
     * 移动柱状图表 <br/>
     *
     * @param event
     */
    private void moveMainCanvas(MotionEvent event) {
        float x = event.getX();
        // Adds only the movement since the last event, clamps, then moves downX on so the next
        // event applies its own delta.
        canvasScrollX += x - downX;
        reviseCanvasScrollX();
        downX = x;
    }

    /**
     * 修复移动后的滚动条距离 <br/>
     *
     * @return
     */
    private boolean reviseCanvasScrollX() {
        // Clamps canvasScrollX and returns true if it had to. max is the most negative shift,
        // bringing the last data minute to the chart's right edge; min is the least negative,
        // keeping the first data minute at the left edge, capped by the content width less the
        // view. With ITEM_WIDTH 10, one day, viewWidth 1000, offsets 30 and 15, firstDayOffset 480
        // and endDayOffset 240, the range is -11045 to -4800.
        boolean changed = true;
        float max = -(ITEM_WIDTH * DAY_MINUTES) * days + endDayOffset * ITEM_WIDTH + viewWidth - leftOffset
                - rightOffset;
        float min = -Math.min(ITEM_WIDTH * firstDayOffset, ITEM_WIDTH
                * DAY_MINUTES - viewWidth);
        // If the limits cross, the max check runs first and wins.
        if (canvasScrollX < max) {
            canvasScrollX = max;
        } else if (canvasScrollX > min) {
            canvasScrollX = min;
        } else {
            changed = false;
        }
        return changed;
    }

    /**
     * Moves the cursor by the finger's movement and returns true when a rightward move would come
     * within 5 px of the chart's right edge; downX is then kept and the caller skips the redraw.
     */
    private boolean moveStepLineView(MotionEvent event) {
        if (mOnStepChangedListener != null) {
            mOnStepChangedListener.onStepViewMove();
        }
        float x = event.getX();
        if (x < downX) {
            stepVLineX -= (downX - x);
            reviseStepLineCoord();
        } else if (stepVLineX + (x - downX) < viewWidth - 5 - rightOffset) {
            stepVLineX += (x - downX);
            reviseStepLineCoord();
        } else {
            return true;
        }
        downX = x;
        return false;
    }

    /**
     * 修复步数线的坐标 <br/>
     */
    private void reviseStepLineCoord() {
        // Clamps to the chart area; a value past the right edge is set one pixel inside it.
        if (stepVLineX < leftOffset) {
            stepVLineX = leftOffset;
        }
        if (stepVLineX > viewWidth - rightOffset) {
            stepVLineX = viewWidth - 1 - rightOffset;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean isConsume = true;
        // Without data, gestures are left to the default View handling.
        if (havaDataMin == 0) {
            isConsume = super.onTouchEvent(event);
        } else {
            createVelocityTracker(event);
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    isTouching = true;
                    clickDownTime = System.currentTimeMillis();
                    firstDownX = event.getX();
                    downX = event.getX();
                    // A press in the cursor popup's column turns this gesture into a cursor drag.
                    if (isTouchStepInfoView(event)) {
                        isMoveStepLineView = true;
                    }
                    isMoveMain = false;
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    isTouching = false;
                    int xVel = getScrollVelocity();
                    // A fast release after scrolling the chart flings it toward the side the
                    // finger moved; a short press that did not scroll the chart moves the cursor
                    // to the touch point instead.
                    if (xVel > flingVelocity && isMoveMain) {
                        if (event.getX() > firstDownX) {
                            linearScroll(xVel, true);
                        } else if (event.getX() < firstDownX) {
                            linearScroll(xVel, false);
                        }
                    } else if (System.currentTimeMillis() - clickDownTime < longClick && !isMoveMain) {
                        stepVLineX = event.getX();
                        reviseStepLineCoord();
                        postInvalidateDelayed(3);
                    }
                    // The tracker is recycled on every release and created again on the next
                    // event.
                    recycleVelocityTracker();
                    isMoveStepLineView = false;
                    downX = 0;
                    isScrolling = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (Math.abs(event.getX() - downX) >= touchSlop) { // 达到最小滑动距离
                        isScrolling = true;
                    }
                    // Once past the slop, downX follows each handled move, so the slop test only
                    // gates the start of scrolling.
                    if (isScrolling) {
                        if (isMoveStepLineView) {
                            if (moveStepLineView(event)) {
                                break;
                            }
                        } else if (canMove) {
                            // With canMove false this is skipped and isMoveMain stays false, so
                            // the release cannot fling either.
                            moveMainCanvas(event);
                            isMoveMain = true;
                        }
                        postInvalidateDelayed(3);
                    }
                    break;
            }
        }
        return isConsume;
    }

    /**
     * 线性滑动(快速滑动)
     */
    private void linearScroll(final int vel, final boolean toRight) {
        // 开启一个线程逐步减速移动，模拟惯性滑动效果
        new Thread() {

            @Override
            public void run() {
                // Runs off the UI thread, so it redraws with postInvalidate. Each step sleeps 5 ms
                // and moves speed - i/300 px, where speed is vel/300 but at least 1; for vel 3000
                // the first step is about 9.97 px, each later one is 1/30 px less, and it reaches
                // zero after 300 steps.
                float velocity = vel;
                float speed = Math.max(velocity / 300, 1);
                int i = 0;
                while (i < velocity && !isTouching) {
                    i += 10;
                    try {
                        Thread.sleep(5);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    float scrollPx = speed - (i / 300f);
                    scrollPx = Math.max(scrollPx, 0);
                    if (toRight) {
                        canvasScrollX = canvasScrollX + scrollPx;
                    } else {
                        canvasScrollX = canvasScrollX - scrollPx;
                    }
                    boolean revised = reviseCanvasScrollX();
                    // Stops once the scroll hits a limit, the step size runs out, or a new touch
                    // begins, since ACTION_DOWN sets isTouching.
                    if (revised || scrollPx == 0 || isTouching) {
                        postInvalidate();
                        break;
                    } else {
                        postInvalidate();
                    }

                }
            }
        }.start();
    }

    /**
     * 定位时间
     * <p/>
     * 隐患：未加以判断，就直接去设定了
     *
     * @param currentTime
     */
    public void scrollToTime(int currentTime) {
        // The argument is taken as whole hours: 8 gives -4800 at ITEM_WIDTH 10, bringing 08:00 to
        // the chart's left edge.
        canvasScrollX = -currentTime * 60 * ITEM_WIDTH;
    }

    /**
     * 设置步数数据
     *
     * @param stepsList
     *            每分钟的步数
     * @param days
     *            天数(小于等于0时按一天处理)
     * @param startTimeMinutes
     *            开始时间(分钟，以00:00为基准)
     * @param endTimeMinutes
     *            结束时间(分钟，以00:00为基准)
     * @param distanceList
     *            距离数据，每分钟6个
     */
    public void setStepData(List<Integer> stepsList, int days, int startTimeMinutes, int endTimeMinutes, List<Float> distanceList) {
        // Reset before pageNumber is computed, so each call starts from the default bar width.
        ITEM_WIDTH = 10;
        canMove = true;
        // Width the chart can use on screen: the screen width less a 20dp margin and both offsets;
        // pageNumber is how many bars fit in it.
        float useWidth = getContext().getResources().getDisplayMetrics().widthPixels
                - ResourceUtil.getDimens(getContext(), R.dimen.dp20)
                - leftOffset - rightOffset;
        float pageNumber = useWidth / ITEM_WIDTH;
        this.distanceList.clear();
        if (distanceList != null) {
            this.distanceList.addAll(0, distanceList);
        }
        this.days = days > 0 ? days : 1;
        this.firstDayOffset = startTimeMinutes < 0 ? 0 : startTimeMinutes;
        this.endDayOffset = endTimeMinutes < 0 ? 0 : DAY_MINUTES - endTimeMinutes;
        //当总数据小于一页大小，那么重置ITEM_WIDTH确保数据占满显示区域
        if (this.days == 1 && endTimeMinutes - startTimeMinutes < pageNumber + 2) {
            ITEM_WIDTH = useWidth / Math.max((endTimeMinutes - startTimeMinutes + 2), 15); //防止数据量过小：最少按15个数据计算宽度
            // For useWidth 1000 with data from minute 480 to 530, ITEM_WIDTH becomes 1000 / 52,
            // about 19.2 px, and pageNumber becomes 52.
            pageNumber = useWidth / ITEM_WIDTH;
        }
        if (days == 1) {
            if (endTimeMinutes - startTimeMinutes < pageNumber + 2) {
                // Lowers endDayOffset by the shortfall from a page plus two bars; in the example
                // above the range 50 is short of 54, so endDayOffset falls from 910 to 906.
                this.endDayOffset -= (pageNumber + 2 - (endTimeMinutes - startTimeMinutes));
                canMove = false;//数据量过小，不允许移动。
            }
            if (endDayOffset < 0) {
                //endDayOffset 为负，修正firstDayOffset
                firstDayOffset += endDayOffset;
                endDayOffset = 0;
            }
        } else {
            // For several days, when DAY_MINUTES - firstDayOffset + endDayOffset is under a page
            // plus two bars, endDayOffset is lowered by the difference.
            if (DAY_MINUTES - firstDayOffset + endDayOffset < pageNumber + 2) {
                this.endDayOffset -= (pageNumber + 2 - (DAY_MINUTES - firstDayOffset + endDayOffset));
            }
        }

        // Rebuilds from scratch, so all per-bar animation state is dropped and every bar grows
        // again as it comes into view.
        holderList.clear();
        maxStep = 0;
        havaDataMin = 0;
        //设置startTimeMinutes之前的步数为0
        int emptyStepStartIndex = 0;
        for (int i = 0; i < startTimeMinutes; i++) {
            holderList.add(createStepHolder(i, 0));
            emptyStepStartIndex++;
        }
        if (stepsList != null) {
            for (int i = 0; i < stepsList.size(); i++) {
                // maxStep starts at 0, so it never goes below zero and negative counts leave the
                // scale unchanged.
                maxStep = Math.max(maxStep, stepsList.get(i));
                // 如果有一条数据不为0，就有记录
                if (stepsList.get(i) > 0) {
                    havaDataMin++;
                }
                // Data bars follow the leading zero bars, so for a non-negative startTimeMinutes,
                // stepsList[k] lands at index startTimeMinutes + k.
                holderList.add(createStepHolder(emptyStepStartIndex, stepsList.get(i)));
                emptyStepStartIndex++;
            }
        }
        int allDay = this.days * DAY_MINUTES;
        if (emptyStepStartIndex < allDay) { //当enpStepStartIndex以小于总数allDay时，补齐ALLDay数据
            for (int i = emptyStepStartIndex; i < allDay; i++) {
                holderList.add(createStepHolder(emptyStepStartIndex, 0));
                emptyStepStartIndex++;
            }
        }
        // Before the first data draw there is nothing to refresh; that first draw uses the new
        // list.
        if (isFirstDrawed)
            postInvalidateDelayed(5);
    }

    /**
     * 创建步数柱，从坐标X(index)开始，绘制步数step <br/>
     *
     * @param index
     * @param step
     * @return
     */
    private RectFHolder createStepHolder(int index, int step) {
        // Bars take ITEM_WIDTH and leftOffset as they are at creation, so both must be set before
        // the list is built; index 3 at width 10 and offset 30 spans x 60 to 70. The rect starts
        // flat and countTopCoord sets its height when drawn.
        RectFHolder holder = new RectFHolder();
        holder.rect = new RectF();
        holder.step = step;
        holder.rect.left = index * ITEM_WIDTH + leftOffset;
        holder.rect.right = (index + 1) * ITEM_WIDTH + leftOffset;
        holder.rect.top = getPillarAreaBottomCoord();
        holder.rect.bottom = getPillarAreaBottomCoord();
        return holder;
    }

    /**
     * onStepChanged receives the steps and the minutes with steps of the bars in view after a draw
     * changes the total; onStepViewMove fires on each cursor drag move.
     */
    public interface OnStepChangedListener {

        public void onStepChanged(int sumStep, int haveDataMinutes);

        public void onStepViewMove();
    }

    public void setOnStepChangedListener(
            OnStepChangedListener mOnStepChangedListener) {
        this.mOnStepChangedListener = mOnStepChangedListener;
    }
}
