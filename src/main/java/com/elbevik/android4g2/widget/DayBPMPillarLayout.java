/*
 * Draws a per-minute heart-rate chart covering one or more days, which the user can pan sideways
 * and on which a minute can be picked. setBpmData turns the samples into one RectFHolder per
 * minute, with each x range taken from the minute index. onDraw shifts the canvas by canvasScrollX
 * and joins the visible samples into a red line, with gray bridges across gaps. It then draws the
 * fixed axes, the grid, the labels, and a marker with a popup for the selected minute. Touch input
 * pans canvasScrollX, drags the marker line when the press starts in the popup's column, moves the
 * line on a quick tap, or starts a fling thread whose scroll slows down over time. When the sum of
 * the visible values changes, it goes to an OnBpmChangedListener.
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

public class DayBPMPillarLayout extends View {

    public static final int TIME_OFFSET_NONE = -1;

    private final int PillarNumberOnePage = 40;
    private final float ANIM_TIME = 1000f;
    private final float FULL_HEIGHT_ANIM_TIME = 700f;
    private static final int DAY_MINUTES = 60 * 24;
    private float topOffset = 40;
    private Paint redPointPaint = new Paint();
    /**
     * Width of the visible window, taken from the first non-zero measure; the measured width of
     * the view is the full content width instead.
     */
    private int viewWidth;
    private int viewHeigth;
    private int bpmTextSize = 15;
    private int timeTextSize = 15;
    private Paint mPaint = new Paint();
    private String xCoordSign = "";
    private float rightOffset = 30;
    private float leftOffset = 50;
    /**
     * Range used to scale heights. setBpmData always leaves minBpm at MIN_STEP and sets maxBpm to
     * the largest sample; a maxBpm of zero means there is no data.
     */
    private int minBpm;
    private int maxBpm;
    /**
     * Screen x of the marker line that picks the displayed minute; reviseBpmLineCoord keeps it
     * inside the plot.
     */
    private float bpmVLineX = 50;
    private int longClick;
    private long clickDownTime;
    private int flingVelocity;
    private int touchSlop;
    private VelocityTracker mVelocityTracker;
    private int bpmPopPadding = 5;
    private int days = 1;
    /**
     * Minutes from the first day's midnight to the first sample, and from the end minute to the
     * last midnight; both bound the scroll range.
     */
    private int endDayOffset;
    private int firstDayOffset;
    private boolean isFirstDrawed = false;
    private OnBpmChangedListener mOnBpmChangedListener;
    /**
     * Last sum handed to the listener, kept so the same sum is not reported twice.
     */
    private int sumBpmNumber;
    private String noHRateDataStr;
    private Paint emptyInfoPaint = new Paint();
    private String bpmUnit;
    private final int bpmHLineWidth = 20;
    private float popTextSize = 20;
    private boolean init = false;
    private float timeViewWidth, timeViewHeight;
    private int redPointWidth = 10;
    /**
     * Heart rate that maps to the bottom of the pillar area and labels the lowest grid line.
     */
    private final int MIN_STEP = 50;

    public DayBPMPillarLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public DayBPMPillarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DayBPMPillarLayout(Context context) {
        super(context);
        init();
    }

    /**
     * Sizes are converted from dp before initBottomHeight runs, because that method reads
     * textSize, popTextSize and timeTextSize into the paints and BOTTOMHEIGHT. Field initializers
     * have already run at this point, so these values replace the defaults.
     */
    private void init() {
        noHRateDataStr = ResourceUtil.getString(getContext(), R.string.text_no_hrate_data);
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        longClick = ViewConfiguration.getLongPressTimeout();
        flingVelocity = ViewConfiguration.get(getContext()).getScaledMinimumFlingVelocity();
        mPaint.setAntiAlias(true);
        timeTextSize = DeviceUtils.dip2px(getContext(), 10);
        degreeTextSize = DeviceUtils.dip2px(getContext(), 13);
        bpmTextSize = DeviceUtils.dip2px(getContext(), 10);
        textSize = DeviceUtils.dip2px(getContext(), 10);
        rightOffset = DeviceUtils.dip2px(getContext(), 15);
        topOffset = DeviceUtils.dip2px(getContext(), 25);
        // Also places the marker line at the left edge of the plot.
        setLeftOffset(DeviceUtils.dip2px(getContext(), 30));
        bpmUnit = ResourceUtil.getString(getContext(), R.string.datacenter_bpm_unit);
        popTextSize = DeviceUtils.dip2px(getContext(), 11);
        initBottomHeight();
    }

    private int dp10;

    /**
     * Sets up the shared paints and derives BOTTOMHEIGHT, the band under the pillar area that
     * holds the hour labels.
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

        bpmLinePaint.setColor(Color.GRAY);
        bpmLinePaint.setStrokeWidth(DeviceUtils.dip2px(getContext(), 2));
        bpmLinePaint.setAntiAlias(true);
        bpmLinePaint.setStyle(Paint.Style.STROKE);
        bpmLinePaint.setStrokeCap(Paint.Cap.ROUND);
        coordSignPaint.setAntiAlias(true);
        coordSignPaint.setColor(Color.WHITE);
        coordSignPaint.setTextSize(textSize);
        popPaint.setAntiAlias(true);
        popPaint.setColor(popBgColor);
        popPaint.setTextSize(popTextSize);
        emptyInfoPaint.setAntiAlias(true);
        emptyInfoPaint.setColor(Color.argb(128, 255, 255, 255));
        emptyInfoPaint.setTextSize(DeviceUtils.dip2px(getContext(), 20));
        // Two text lines plus 10 px: one line at the label size, and one at timeTextSize through
        // getTimePaint.
        BOTTOMHEIGHT = DeviceUtils.getFontHeight(coordSignPaint) + DeviceUtils.getFontHeight(getTimePaint()) + 10;
    }

    /**
     * Obtains a tracker lazily, so each gesture after a recycle starts with a fresh one.
     */
    private void createVelocityTracker(MotionEvent event) {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);
    }

    /**
     * Returns pixels per second along x without a sign; onTouchEvent takes the direction from
     * positions instead.
     */
    private int getScrollVelocity() {
        mVelocityTracker.computeCurrentVelocity(1000);
        int velocity = (int) mVelocityTracker.getXVelocity();
        return Math.abs(velocity);
    }
    /*
      * 关闭VelocityTracker对象
      */
    private void recycleVelocityTracker() {
        // Setting it to null lets createVelocityTracker obtain a new tracker on the next event.
        mVelocityTracker.recycle();
        mVelocityTracker = null;
    }

    private void setLeftOffset(int offset) {
        this.leftOffset = offset;
        this.bpmVLineX = offset;
    }

    private final int MIN_BLOCK = 4;
    /**
     * 坐标线的宽度
     */
    private int lineWidth = 2;

    /**
     * 每分钟所占宽度
     */
    private float ITEM_WIDTH = 1f;

    // 坐标线画笔
    private Paint mLinePaint = new Paint();

    // 文本画笔
    private Paint timePaint = new Paint();

    private int entityLineColor = Color.argb(0x30, 0xff, 0xff, 0xff);
    private int timeDegreeColor = Color.WHITE;
    private int popBgColor = Color.rgb(255, 36, 21);
    private int popTextColor = Color.WHITE;

    private Paint popPaint = new Paint();
    /**
     * 左侧的背景
     */
    private Paint leftBgPaint = new Paint();
    private int bgColor = Color.rgb(56, 96, 135);
    private Paint bpmLinePaint = new Paint();
    /**
     * Replaced in initBottomHeight; getPillarAreaBottomCoord subtracts it from the view height.
     */
    private int BOTTOMHEIGHT = 50;
    private Paint coordSignPaint = new Paint();
    private String yCoordSign = "";
    private Paint dashLinePaint = new Paint();
    private int textSize = 20;
    private int timePopPadding = 5;

    /**
     * One minute of the chart: its rectangle in content coordinates and its bpm value, where zero
     * or less marks a gap. The x range is fixed at creation and the top comes from countTopCoord.
     */
    private class RectFHolder {
        /**
         * 方块坐标
         */
        RectF rect;
        /**
         * 心率值
         */
        int bpm;
        private boolean isAnimCompleted = false;
        private boolean isAniming = false;
        long animStartTime;
        boolean isAnimed = false;

        private void startAnim() {
            isAnimCompleted = false;
            isAniming = true;
            animStartTime = System.currentTimeMillis();
        }

        private void stopAnim() {
            isAnimCompleted = true;
            isAnimed = true;
            isAniming = false;
        }

        boolean isSetTop = false;

        /**
         * Maps bpm linearly, with minBpm at the pillar-area bottom and maxBpm at topOffset. Both
         * edges are recomputed on each call unless isSetTop is set, because createBpmHolder may
         * run before onMeasure sets the height. Example: minBpm 50, maxBpm 150 and bpm 100 give a
         * scale of 0.5, so the top sits halfway between topOffset and the bottom.
         */
        private void countTopCoord() {
            if (isSetTop) {
                return;
            }
            float heightScanle = 1 - (float) (bpm - minBpm) / (maxBpm - minBpm);
            rect.top = topOffset + (getPillarAreaBottomCoord() - topOffset) * heightScanle;
            rect.bottom = getPillarAreaBottomCoord();
        }

        private boolean draw(Canvas canvas) {
            if (bpm < 0) {
                return false;
            }
            boolean isRefresh = false;
            countTopCoord();
            RectF drawRect = new RectF(rect);
            if (isAniming && !isAnimCompleted) {
                isRefresh = true;
                long time = System.currentTimeMillis() - animStartTime;
                if (time > ANIM_TIME) {
                    stopAnim();
                } else if (time >= FULL_HEIGHT_ANIM_TIME) {
                    float h = (time - FULL_HEIGHT_ANIM_TIME) / (ANIM_TIME - FULL_HEIGHT_ANIM_TIME) * rect.height() * 0.1f;
                    drawRect.top = rect.bottom - rect.height() * 1.1f + h;
                } else {
                    drawRect.top = rect.bottom - time / FULL_HEIGHT_ANIM_TIME * rect.height() * 1.1f;
                }
                canvas.drawRect(drawRect, mPaint);
                return isRefresh;
            }

            if (!isAnimed && isReadyEnterRectF(rect)) {
                drawRect.top = drawRect.bottom;
            } else if (!isAnimed && isFullyEnter(rect)) {
                startAnim();
                isRefresh = true;
                drawRect.top = drawRect.bottom;
                canvas.drawRect(drawRect, mPaint);
                return isRefresh;
            }
            canvas.drawRect(drawRect, mPaint);
            return isRefresh;
        }

        private void initDraw(Canvas canvas) {
            if (bpm < 0) {
                return;
            }

            RectF drawRect = new RectF(rect);
            startAnim();
            drawRect.top = rect.bottom;
            canvas.drawRect(drawRect, mPaint);
            postInvalidateDelayed(3);
        }
    }

    /**
     * One holder per minute, indexed from the first day's midnight, so list order is also x order.
     */
    private List<RectFHolder> holderList = new ArrayList<>();

    /**
     * Draws the content on a translated canvas first, then the fixed overlays in screen
     * coordinates after restore.
     */
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A zero maximum means setBpmData found no samples or has not run, so only the message is
        // drawn.
        if (maxBpm == 0) {
            drawEmptyDataInfo(canvas);
            return;
        }
        // The first draw opens at the first sample's minute. For example, firstDayOffset 360 with
        // ITEM_WIDTH 1 gives a scroll of −360, which puts 06:00 at the plot's left edge.
        if (canvasScrollX == 0 && firstDayOffset != 0) {
            canvasScrollX = -firstDayOffset * ITEM_WIDTH;
        }
        // Holders use content coordinates; translating by canvasScrollX brings the chosen part of
        // the day into view.
        canvas.save();
        canvas.translate(canvasScrollX, 0);
        canvas.drawColor(Color.TRANSPARENT);

        int sumBpm = 0;
        int haveBpmMinutes = 0;
        isFirstDrawed = true;
        if (holderList.size() != 0) {
            boolean isRefresh = false;

            Path path = null;
            // 心率为0时折线所处的高度
            RectFHolder zeroHolder = createBpmHolder(0, MIN_STEP);
            // Built with MIN_STEP. Because minBpm is always MIN_STEP, this top equals the
            // pillar-area bottom, which is the height gaps are drawn at.
            zeroHolder.countTopCoord();
            float zeroHolderTop = zeroHolder.rect.top;
            Path grayPath = null;
            for (int i = 0; i < holderList.size(); i++) {
                RectFHolder holder = holderList.get(i);
                // Holders are in x order, so those left of the window are skipped and the loop
                // stops at the first one past the right edge.
                if (isLeftOut(holder.rect)) {
                    continue;
                }
                if (isRightOut(holder.rect)) {
                    break;
                }
                // Totals cover only this visible range, so the listener sees the sum for the
                // window, not for the whole day.
                sumBpm += holder.bpm;
                if (holder.bpm > 0) {
                    haveBpmMinutes++;
                }

                setPaint(i);
                // Tops are refreshed before y is read below, so a height change since the last
                // draw is picked up.
                holder.countTopCoord();

                float x = holder.rect.width() / 2 + holder.rect.left;
                float y = 0;
                if (holder.bpm <= 0) {
                    y = zeroHolderTop;
                } else {
                    y = holder.rect.top;
                }
                // The final holder has no successor and is treated as followed by data.
                boolean nextBpmIsZero = false;
                if (i != holderList.size() - 1) {
                    RectFHolder nextHolder = holderList.get(i + 1);
                    nextBpmIsZero = nextHolder.bpm <= 0;
                }
                // A gap minute adds no point; it only opens the gray path at the zero level when
                // none is open. Trace for 80, 0, 0, 90, 95: minute 0 opens gray at its point, the
                // zeros add nothing, and minute 3 closes gray with a straight bridge from 80 to 90
                // and opens red. Minute 4 then extends red, which is drawn after the loop.
                if (holder.bpm <= 0) {
                    if (grayPath == null) {
                        grayPath = new Path();
                        grayPath.moveTo(x, y);
                    }
                    drawTimeDegree(i, canvas, holder.rect);
                    continue;
                }
                // Last sample before a gap: it ends the red run here and starts or continues the
                // gray bridge, so an isolated sample between gaps sits on the gray line.
                if (nextBpmIsZero) {
                    if (grayPath == null) {
                        grayPath = new Path();
                        grayPath.moveTo(x, y);
                    } else {
                        grayPath.lineTo(x, y);
                    }
                    if (path != null) {
                        path.lineTo(x, y);
                        bpmLinePaint.setColor(Color.RED);
                        canvas.drawPath(path, bpmLinePaint);
                        path = null;
                    }
                } else {
                    // A sample followed by another extends the red run and, if a gap bridge is
                    // open, finishes that bridge at this point.
                    if (path == null) {
                        path = new Path();
                        path.moveTo(x, y);
                    } else {
                        path.lineTo(x, y);
                    }
                    if (grayPath != null) {
                        grayPath.lineTo(x, y);
                        bpmLinePaint.setColor(Color.GRAY);
                        canvas.drawPath(grayPath, bpmLinePaint);
                        grayPath = null;
                    }
                }
                drawTimeDegree(i, canvas, holder.rect);
            }
            // Draws whichever run is still open at the right end of the visible range.
            if (path != null) {
                bpmLinePaint.setColor(Color.RED);
                canvas.drawPath(path, bpmLinePaint);
            } else if (grayPath != null) {
                bpmLinePaint.setColor(Color.GRAY);
                canvas.drawPath(grayPath, bpmLinePaint);
            }
            if (isRefresh) {
                postInvalidateDelayed(5);
            }
        }
        // Overlays follow the restore, so the left background hides content scrolled under the
        // label column, and the labels and marker are drawn on top of it.
        canvas.restore();
        drawTimeLine(canvas);
        drawLeftBg(canvas);
        drawDashLine(canvas);
        drawCoordSign(canvas);
        drawBpmLineView(mPaint, canvas);
        // Called on every draw, so panning or new data updates the listener.
        notifyBpmChanged(sumBpm, haveBpmMinutes);
    }

    /**
     * Centres the no-data message using the view size from onMeasure.
     */
    private void drawEmptyDataInfo(Canvas canvas) {
        float x = (viewWidth - emptyInfoPaint.measureText(noHRateDataStr)) / 2;
        float y = (viewHeigth - DeviceUtils.getFontHeight(emptyInfoPaint)) / 2;
        canvas.drawText(noHRateDataStr, x, y, emptyInfoPaint);
    }

    private void drawLeftBg(Canvas canvas) {
        // Opaque band left of the axis, reaching 10 px below the pillar area, that covers chart
        // content scrolled past the axis.
        canvas.drawRoundRect(new RectF(0, 0, leftOffset, getPillarAreaBottomCoord() + 10), 0, 0, leftBgPaint);
    }

    public void setCoordSign(String xCoordSign, String yCoordSign) {
        this.yCoordSign = yCoordSign;
        this.xCoordSign = xCoordSign;
        postInvalidate();
    }

    /**
     * Draws the y sign 10 px from the left, with its baseline one font height down.
     */
    private void drawCoordSign(Canvas canvas) {
        canvas.drawText(yCoordSign, 10, DeviceUtils.getFontHeight(coordSignPaint), coordSignPaint);
    }

    private void drawDashLine(Canvas canvas) {
        dashLinePaint.setStyle(Paint.Style.STROKE);
        dashLinePaint.setColor(Color.GRAY);
        dashLinePaint.setStrokeWidth(1);
        PathEffect effects = new DashPathEffect(new float[]{5, 5, 5, 5}, 1);
        dashLinePaint.setPathEffect(effects);
        int fullBpm = 0;
        int bpm = 0;
        if (maxBpm != 0) {
            // The grid spans MIN_STEP to maxBpm in five integer steps, using the same mapping as
            // countTopCoord. Example: maxBpm 153 gives fullBpm 103 and a step of 20, so lines sit
            // at 70 to 150, the top one a little below topOffset.
            fullBpm = maxBpm - MIN_STEP;
            bpm = fullBpm / 5;
            drawText(canvas, "" + MIN_STEP, getPillarAreaBottomCoord());
            for (int i = 1; i < 6; i++) {

                float heightScanle = 1 - (float) (bpm * i) / fullBpm;
                float top = topOffset + (getPillarAreaBottomCoord() - topOffset) * heightScanle;
                Path path = new Path();
                path.moveTo(leftOffset, top);
                path.lineTo(viewWidth - rightOffset, top);
                canvas.drawPath(path, dashLinePaint);
                drawText(canvas, "" + (bpm * i + MIN_STEP), top);
            }
        } else {
            // With no maximum, a fixed span of 170 in steps of 34 is used, labelled 84 to 220.
            fullBpm = 170;
            bpm = fullBpm / 5;
            drawText(canvas, "" + MIN_STEP, getPillarAreaBottomCoord());
            for (int i = 1; i < 6; i++) {
                float heightScanle = 1 - (float) (i * 34) / fullBpm;
                float top = topOffset + (getPillarAreaBottomCoord() - topOffset) * heightScanle;
                Path path = new Path();
                path.moveTo(leftOffset, top);
                path.lineTo(viewWidth - rightOffset, top);
                canvas.drawPath(path, dashLinePaint);
                drawText(canvas, "" + (i * 34 + MIN_STEP), top);
            }
        }
    }

    /**
     * Right-aligns the label 5 px left of the y axis and lowers the baseline by a third of the
     * font height so the text sits about centred on y.
     */
    private void drawText(Canvas canvas, String text, float y) {
        float textWidth = coordSignPaint.measureText(text);
        canvas.drawText(text, leftOffset - textWidth - 5, DeviceUtils.getFontHeight(coordSignPaint) / 3 + y, coordSignPaint);
    }

    private int pillarColor1 = Color.rgb(253, 105, 28);
    private int pillarColor2 = Color.rgb(255, 151, 9);

    private void setPaint(int position) {
        if (position % 2 == 0) {
            mPaint.setColor(pillarColor1);
        } else {
            mPaint.setColor(pillarColor2);
        }
    }

    /**
     * Fires only when the sum differs from the last one reported; a change in haveBpmMinutes alone
     * is not reported.
     */
    private void notifyBpmChanged(int sumBpm, int haveBpmMinutes) {
        if (sumBpmNumber != sumBpm) {
            sumBpmNumber = sumBpm;
            if (mOnBpmChangedListener != null) {
                mOnBpmChangedListener.onBpmChanged(sumBpmNumber, haveBpmMinutes);
            }
        }
    }

    private void drawBpmLineView(Paint paint, Canvas canvas) {
        drawCurrTime(canvas);
    }

    /**
     * Horizontal extent of the last drawn popup in screen coordinates. A touch in that column,
     * from the top down to the pillar area, drags the marker line.
     */
    private RectF timeViewRect = new RectF();
    /**
     * Draws the marker on the selected minute's top point, then the popup for that minute.
     */
    private void drawRedPoint(Canvas canvas, int minutes) {
        // minutes is kept below the list size, which setBpmData fills to at least the set days.
        RectFHolder holder = holderList.get(minutes);
        float x = holder.rect.width() / 2 + holder.rect.left;
        float y = holder.rect.top ;

        // The point is in content coordinates, so the scroll translation is applied again here;
        // drawBpmInfo then works in screen coordinates.
        canvas.save();
        canvas.translate(canvasScrollX, 0);
        redPointPaint.setAntiAlias(true);
        redPointPaint.setColor(Color.WHITE);
        redPointPaint.setStyle(Paint.Style.FILL);
        // Draws a white filled disc of radius redPointWidth, a 3 px red ring at half that radius,
        // and a thin red outline at the full radius.
        canvas.drawArc(new RectF(x - redPointWidth, y - redPointWidth, x + redPointWidth, y + redPointWidth), 0.0F, 360.0F, false, redPointPaint);
        redPointPaint.setColor(Color.RED);
        redPointPaint.setStrokeWidth(3);
        redPointPaint.setStyle(Paint.Style.STROKE);
        canvas.drawArc(new RectF(x - redPointWidth / 2, y - redPointWidth / 2, x + redPointWidth / 2, y + redPointWidth / 2), 0.0F, 360.0F, false, redPointPaint);
        redPointPaint.setStrokeWidth(1);
        redPointPaint.setStyle(Paint.Style.STROKE);
        canvas.drawArc(new RectF(x - redPointWidth, y - redPointWidth, x + redPointWidth, y + redPointWidth), 0.0F, 360.0F, false, redPointPaint);
        canvas.restore();
        drawBpmInfo(canvas, minutes, x, y);
    }
    /**
     * Builds an hh:mm label and a value line from bpmUnit, then draws both centred in a rounded
     * popup kept inside the plot.
     */
    private void drawBpmInfo(Canvas canvas, int minutes, float x, float y) {
        StringBuffer sb = new StringBuffer();
        // Minute indexes run across days, so the hour uses the remainder within the day: 1505
        // gives 65, shown as 01:05.
        int hour = (minutes % DAY_MINUTES) / 60;
        if (hour > 9) {
            sb.append(hour);
        } else {
            sb.append("0" + hour);
        }
        sb.append(":");
        int min = minutes % 60 / 1;
        if (min > 9) {
            sb.append(min);
        } else {
            sb.append("0" + min);
        }
        String currTime = sb.toString();
        int bpm = getCurrBpm(minutes);
        // Gap minutes get no popup, and timeViewRect keeps the previous popup's column.
        if (bpm <= 0) {
            return;
        }
        String bpmText = String.format(bpmUnit, bpm + "");
        int infoPopPadding = dp10 / 2;
        float timeTextWidth = popPaint.measureText(currTime);
        float bpmTextWidth = popPaint.measureText(bpmText);
        // The popup is six times dp10 wide or the wider text plus dp10, whichever is larger; at
        // dp10 = 30 px the minimum is 180 px.
        float popWidth = Math.max(dp10 * 6, Math.max(timeTextWidth, bpmTextWidth) + dp10);
        float textHeight = DeviceUtils.getFontHeight(popPaint);
        // x is a content coordinate, so canvasScrollX converts it to screen space. The right clamp
        // runs before the left one, so the left edge wins when the plot is narrower than the
        // popup.
        float left = canvasScrollX + x - popWidth / 2;
        if (left + popWidth > viewWidth - rightOffset) {
            left = viewWidth - rightOffset - popWidth;
        }
        if (left < leftOffset) {
            left = leftOffset;
        }
        // Placed above the point by two text lines, the point's diameter and the padding. If that
        // would pass the top of the view, the popup moves below the point.
        float top = y - textHeight * 2 - redPointWidth * 2 - infoPopPadding;
        if (top < 0) {
            top = y + redPointWidth * 2;
        }
        float bottom = top + textHeight * 2 + infoPopPadding;
        popPaint.setColor(popBgColor);
        RectF popRect = new RectF(left, top, left + popWidth, bottom);
        canvas.drawRoundRect(popRect, 5, 5, popPaint);
        timeViewRect.left = popRect.left;
        timeViewRect.right = popRect.right;
        popPaint.setColor(Color.WHITE);
        // The time baseline sits just above the popup's vertical centre and the value baseline
        // just above its bottom, which stacks the two lines.
        canvas.drawText(currTime, (popRect.width() - timeTextWidth) / 2 + left, popRect.centerY() - infoPopPadding / 2, popPaint);
        canvas.drawText(bpmText, (popRect.width() - bpmTextWidth) / 2 + left, popRect.bottom - infoPopPadding, popPaint);
    }

    private void drawCurrTime(Canvas canvas) {
        // Minute under the vertical line, counted across all days. With ITEM_WIDTH 1, leftOffset 30,
        // line at 130 and scroll −600, this is 700, shown as 11:40.
        int minutes = (int) (((bpmVLineX - leftOffset + Math.abs(canvasScrollX)) / ITEM_WIDTH));
        // A line past the last holder selects the final minute.
        minutes = Math.min(minutes, holderList.size() - 1);
        drawRedPoint(canvas, minutes);
    }

    private void drawBpmText(int minutes, Canvas canvas) {
        int bpm = getCurrBpm(minutes);
        if (bpm > 0) {
            String firstStr = bpmUnit + bpm;
            Paint paint = getTimePaint();
            paint.setTextSize(bpmTextSize);
            int halfTextHeight = DeviceUtils.getFontHeight(paint) / 2;
            float bpmStrWidth = paint.measureText(firstStr);
            float bpmBgWidth = bpmStrWidth + DeviceUtils.dip2px(getContext(), 10);
            paint.setColor(popBgColor);
            float centerY = timeViewHeight * 5;
            if (bpmVLineX + bpmHLineWidth + bpmBgWidth < viewWidth - rightOffset) {
                canvas.drawLine(bpmVLineX, centerY, bpmVLineX + bpmHLineWidth, centerY, paint);
                RectF bpmRect = new RectF(bpmVLineX + bpmHLineWidth, centerY - halfTextHeight - 5, bpmVLineX + bpmHLineWidth + bpmBgWidth, centerY + halfTextHeight + 5);
                canvas.drawRoundRect(bpmRect, 5, 5, paint);
                paint.setColor(popTextColor);
                canvas.drawText(firstStr, bpmRect.left + (bpmRect.width() - bpmStrWidth) / 2, bpmRect.bottom - bpmRect.height() / 3, paint);
            } else {
                canvas.drawLine(bpmVLineX - bpmHLineWidth, centerY, bpmVLineX, centerY, paint);
                RectF bpmRect = new RectF(bpmVLineX - bpmHLineWidth - bpmBgWidth, centerY - halfTextHeight - 5, bpmVLineX - bpmHLineWidth, centerY + halfTextHeight + 5);
                canvas.drawRoundRect(bpmRect, 5, 5, paint);
                paint.setColor(popTextColor);
                canvas.drawText(firstStr, bpmRect.left + (bpmRect.width() - bpmStrWidth) / 2, bpmRect.bottom - bpmRect.height() / 3, paint);
            }
        }
    }

    /**
     * Minutes outside the list count as no data.
     */
    private int getCurrBpm(int minutes) {
        return minutes >= holderList.size() ? 0 : holderList.get(minutes).bpm;
    }

    /**
     * Horizontal translation of the content in pixels. Negative values bring later minutes into
     * view, and the visibility tests use its absolute value.
     */
    private float canvasScrollX;

    /**
     * Drawn on the untranslated canvas. The y axis is fixed at leftOffset; the x axis starts at
     * the content's left edge shifted by the scroll and ends at the plot's right edge.
     */
    private void drawTimeLine(Canvas canvas) {
        canvas.drawLine(leftOffset, topOffset, leftOffset, getPillarAreaBottomCoord(), mLinePaint);
        canvas.drawLine(leftOffset + canvasScrollX, getPillarAreaBottomCoord(), viewWidth - rightOffset, getPillarAreaBottomCoord(), mLinePaint);
    }

    /**
     * Depends on viewHeigth, so it is only meaningful after onMeasure has set the height.
     */
    private float getPillarAreaBottomCoord() {
        return viewHeigth - BOTTOMHEIGHT;
    }

    private int degreeTextSize = 15;

    /**
     * Draws ticks under minute i: 12 px with an hh:mm label every 120 minutes, and 7 px on the
     * other whole hours. Only holders reached by onDraw's visible loop get ticks.
     */
    private void drawTimeDegree(int i, Canvas canvas, RectF r) {
        if (i % (4 * 30) == 0) { // 每2小时
            canvas.drawLine(r.left, r.bottom, r.left, r.bottom + 12, mLinePaint);
        } else if (i % (4 * 15) == 0) { // 每1小时
            canvas.drawLine(r.left, r.bottom, r.left, r.bottom + 7, mLinePaint);
        }
        if (i % (4 * 30) == 0) {
            StringBuffer sb = new StringBuffer();
            // i counts across days, so labels restart each day: minute 1560 is labelled 02:00.
            int minutes = i % DAY_MINUTES;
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
            // The label for minute 0 starts at the axis instead of being centred on the tick,
            // which would put half of it left of the axis.
            if (i == 0) {
                canvas.drawText(sb.toString(), leftOffset, r.bottom + BOTTOMHEIGHT / 2, timePaint);
            } else {
                canvas.drawText(sb.toString(), r.left - timePaint.measureText(sb.toString()) / 2, r.bottom + BOTTOMHEIGHT / 2, timePaint);
            }
        }
        // The last holder also gets an end tick and a right-aligned 24:00 label at its right edge,
        // whatever the number of days.
        if (i == holderList.size() - 1) {
            canvas.drawLine(r.right - 1, r.bottom, r.right - 1, r.bottom + 12, mLinePaint);
            canvas.drawText("24:00", r.right - timePaint.measureText("24:00"), r.bottom + BOTTOMHEIGHT / 2, timePaint);
        }
    }

    /**
     * Returns a new Paint on each call, so a caller's changes do not carry over to later calls.
     */
    private Paint getTimePaint() {
        Paint p = new Paint();
        p.setAntiAlias(true);
        p.setTextSize(timeTextSize);
        p.setColor(popTextColor);
        return p;
    }

    /**
     * Counts as out only when the holder ends more than one column width left of the plot edge, so
     * lines enter from beyond the axis.
     */
    private boolean isLeftOut(RectF r) {
        return r.right + r.width() < Math.abs(canvasScrollX) + leftOffset; // 优化为可以多画一列
    }

    /**
     * Counts as out once the holder's left edge passes the plot's right edge in content
     * coordinates.
     */
    private boolean isRightOut(RectF r) {
        return r.left > Math.abs(canvasScrollX) + viewWidth - rightOffset;
    }

    private boolean isVisiable(RectF r) {
        return isFullyEnter(r) || isReadyEnterRectF(r) || r.left < Math.abs(canvasScrollX) && r.right > Math.abs(canvasScrollX);
    }

    /**
     * @return 方块是否完全进入视线
     */
    private boolean isFullyEnter(RectF r) {
        return r.left >= Math.abs(canvasScrollX) && r.right <= Math.abs(canvasScrollX) + viewWidth;
    }

    /**
     * @return 距离进入视线一个身位
     */
    private boolean isReadyEnterRectF(RectF r) {
        return r.left < Math.abs(canvasScrollX) + viewWidth - rightOffset && r.right > Math.abs(canvasScrollX) + viewWidth - rightOffset
                || r.left < Math.abs(canvasScrollX) && r.right > Math.abs(canvasScrollX);
    }

    /**
     * The measured width is the whole content, for example 1440 px for one day at ITEM_WIDTH 1.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // viewWidth is read from the spec only on the first measure or while it is still zero; the
        // height is read again on every measure.
        if (!init || viewWidth == 0) {
            init = true;
            viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        }
        viewHeigth = MeasureSpec.getSize(heightMeasureSpec);

        setMeasuredDimension((int) (ITEM_WIDTH * DAY_MINUTES * days), viewHeigth);

    }
    // =============================================touch===============================================================
    private float firstDownX = 0;
    /**
     * x of the last applied move; each move adds the change since this point.
     */
    private float downX = 0;
    /**
     * Set on a press inside the popup column; moves then drag the marker line instead of panning.
     */
    private boolean isMoveBpmLineView = false;
    private boolean isTouching = false;
    /**
     * Becomes true once a move travels touchSlop from downX, and stays true until up or cancel.
     */
    private boolean isScrolling = false;

    private boolean isTouchBpmInfoView(MotionEvent event) {
        return new RectF(timeViewRect.left, 0, timeViewRect.right, getPillarAreaBottomCoord()).contains(event.getX(), event.getY());
    }

    /**
     * True once this gesture has panned the chart. It enables the fling and blocks tap-to-select
     * on release.
     */
    private boolean isMoveMain = false;

    private void moveMainCanvas(MotionEvent event) {
        float x = event.getX();
        canvasScrollX += x - downX;
        reviseCanvasScrollX();
        downX = x;
    }

    /**
     * Clamps the scroll and reports whether it clamped. The lower bound puts the last allowed
     * minute at the plot's right edge; the upper bound is the first data minute or a full day less
     * the view width. Example: one day, ITEM_WIDTH 1, viewWidth 400, offsets 30 and 15,
     * endDayOffset 0 and firstDayOffset 360 give a range of −1085 to −360.
     */
    private boolean reviseCanvasScrollX() {
        boolean isRevise = false;
        float max = -ITEM_WIDTH * DAY_MINUTES * days + endDayOffset * ITEM_WIDTH + viewWidth - leftOffset - rightOffset;
        float min = -Math.min(firstDayOffset * ITEM_WIDTH, ITEM_WIDTH * DAY_MINUTES - viewWidth);

        //不能移动啦
        if (canvasScrollX < max) {
            isRevise = true;
            canvasScrollX = max;
        } else if (canvasScrollX > min) {
            isRevise = true;
            canvasScrollX = min;
        }
        return isRevise;
    }

    /**
     * Notifies the listener, then shifts the line by the change since downX. Leftward moves are
     * applied and clamped. A rightward move that would come within 5 px of the plot's right edge
     * is dropped and true is returned, with downX unchanged.
     */
    private boolean moveBpmLineView(MotionEvent event) {
        if (mOnBpmChangedListener != null) {
            mOnBpmChangedListener.onBpmViewMove();
        }

        boolean isOut = false;
        float x = event.getX();
        if (x < downX) {
            bpmVLineX -= (downX - x);
            reviseBpmLineCoord();
        } else if (bpmVLineX + (x - downX) < viewWidth - 5 - rightOffset) {
            bpmVLineX += (x - downX);
            reviseBpmLineCoord();
        } else {
            isOut = true;
            return isOut;
        }
        downX = x;
        return isOut;
    }

    /**
     * Keeps the line between the y axis and one pixel inside the plot's right edge.
     */
    private void reviseBpmLineCoord() {
        if (bpmVLineX < leftOffset) {
            bpmVLineX = leftOffset;
        }
        if (bpmVLineX > viewWidth - rightOffset) {
            bpmVLineX = viewWidth - 1 - rightOffset;
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every event, including down, feeds the tracker, which ACTION_UP or ACTION_CANCEL
        // recycles.
        createVelocityTracker(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                isTouching = true;
                clickDownTime = System.currentTimeMillis();
                firstDownX = event.getX();
                downX = event.getX();
                // A press in the popup's column means this gesture drags the marker line.
                if (isTouchBpmInfoView(event)) {
                    isMoveBpmLineView = true;
                }
                isMoveMain = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(event.getX() - downX) >= touchSlop) {
                    isScrolling = true;
                }
                if (isScrolling) {
                    if (isMoveBpmLineView) {
                        if (moveBpmLineView(event)) {
                            return true;
                        }
                    } else {
                        // setBpmData clears canMove when the data fits on one page, which turns
                        // panning off.
                        if (canMove) {
                            moveMainCanvas(event);
                            isMoveMain = true;
                        }
                    }
                    postInvalidateDelayed(3);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                isTouching = false;
                int vel = getScrollVelocity();
                // A fling needs a speed above the system minimum and a pan in this gesture. Its
                // direction comes from the total travel since the press, and equal positions start
                // nothing.
                if (vel > flingVelocity && isMoveMain) {
                    if (event.getX() > firstDownX) {
                        linearScroll(vel, true);
                    } else if (event.getX() < firstDownX) {// 加速惯性
                        linearScroll(vel, false);
                    }
                } else if (System.currentTimeMillis() - clickDownTime < longClick && !isMoveMain) {
                    bpmVLineX = event.getX();
                    reviseBpmLineCoord();
                    postInvalidateDelayed(3);
                }
                recycleVelocityTracker();
                isMoveBpmLineView = false;
                downX = 0;
                isScrolling = false;
                break;

            default:
                break;
        }
        // Claims every event so the view keeps receiving the rest of the gesture.
        return true;
    }

    /**
     * Runs the fling on a worker thread, moving canvasScrollX every 5 ms by a step that shrinks
     * linearly, and calls postInvalidate because it is off the UI thread. Example: vel 3000 gives
     * a first step near 10 px, falling by 1/30 px per tick to 0 after 300 ticks, about 1495 px in
     * all.
     */
    private void linearScroll(final int vel, final boolean toRight) {
        new Thread() {

            @Override
            public void run() {
                int scaleVel = vel;
                float speed = Math.max(scaleVel / 300f, 1);

                int i = 0;
                // Stops when i reaches the velocity or a new touch begins.
                while (i < scaleVel && !isTouching) {
                    i += 10;
                    try {
                        sleep(5);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    float scrollPx = speed - i / 300f;
                    scrollPx = Math.max(scrollPx, 0);
                    if (toRight) {
                        canvasScrollX = canvasScrollX + scrollPx;
                    } else {
                        canvasScrollX = canvasScrollX - scrollPx;
                    }
                    // Also ends when the scroll hits a bound, the step has decayed to zero, or a
                    // touch began.
                    if (reviseCanvasScrollX() || scrollPx == 0
                            || isTouching) {
                        postInvalidate();
                        break;
                    }
                    postInvalidate();
                }
            }
        }.start();
    }

    // =========================================外面set数据======================================================

    public interface OnBpmChangedListener {
        /**
         * Receives the sum of the visible minutes' values and the count of those above zero, and
         * is called only when the sum changed.
         */
        public abstract void onBpmChanged(int sumBpm, int haveBpmMinutes);

        /**
         * Called on each move while the marker line is being dragged.
         */
        public abstract void onBpmViewMove();
    }

    /**
     * 设置时间的偏移量
     *
     * @param time 小时数
     */
    public void scrollToTime(int time) {
        // Converts hours to a scroll: 8 with ITEM_WIDTH 1 gives −480, which puts 08:00 at the
        // plot's left edge. This method neither clamps the value nor asks for a redraw.
        canvasScrollX = -time * (60) * ITEM_WIDTH;
    }

    private int havaDataMin = 0;

    /**
     * Cleared when all the data fits in one window; onTouchEvent checks it before panning.
     */
    private boolean canMove = true;

    /**
     * @param bpmData          每分钟的心率数据
     * @param day              天数
     * @param startTimeMinutes 开始分钟
     * @param endTimeMinutes   结束分钟
     */
    public void setBpmData(List<Integer> bpmData, int day, int startTimeMinutes, int endTimeMinutes) {
        // ITEM_WIDTH is reset first because createBpmHolder fixes each rectangle's x range from
        // it.
        ITEM_WIDTH = 1f;
        canMove = true;
        // useWidth is the screen width less a 20 dp margin and both offsets; pageNumber is how
        // many minutes fit in it.
        float useWidth = getContext().getResources().getDisplayMetrics().widthPixels - ResourceUtil.getDimens(getContext(), R.dimen.dp20) - leftOffset - rightOffset ;
        float pageNumber = useWidth / ITEM_WIDTH;
        // A negative day count, start or end counts as none; endDayOffset is the number of minutes
        // from the end minute to midnight.
        this.days = day <= 0 ? 1 : day;
        this.firstDayOffset = startTimeMinutes < 0 ? 0 : startTimeMinutes;
        this.endDayOffset = endTimeMinutes < 0 ? 0 : DAY_MINUTES - endTimeMinutes;

        // 增加一个判断，当短于可显示屏幕，进行放大处理
        if (this.days == 1 && (endTimeMinutes - startTimeMinutes < 2 + pageNumber)) {//2 span边距
            // A single day shorter than a page is zoomed so that span + 2 minutes, and at least
            // 20, fill the width. Example: useWidth 300 and a 100-minute span give 102 columns of
            // about 2.94 px.
            int currentPageNumber = Math.max(endTimeMinutes - startTimeMinutes + 2, 20);
            ITEM_WIDTH = useWidth / currentPageNumber;
            pageNumber = useWidth / ITEM_WIDTH;
        }

        // If the span is still shorter than a page plus two margin minutes, the spare columns come
        // out of endDayOffset and panning is turned off. In the example, 100 < 104 moves the end
        // bound 4 minutes later.
        if (endTimeMinutes - startTimeMinutes < 2 + pageNumber) { // 2是左右边距
            endDayOffset -= (2 + pageNumber - (endTimeMinutes - startTimeMinutes));
            canMove = false;
        }

        // Spare columns past midnight move to the start bound instead: an endDayOffset of −4 moves
        // firstDayOffset 4 minutes earlier.
        if (endDayOffset < 0) {
            firstDayOffset = firstDayOffset + endDayOffset;
            endDayOffset = 0;
        }

        // Holders are rebuilt on each call, so x positions follow the new ITEM_WIDTH.
        holderList.clear();

        // 如果初始显示时间大于0分钟，先填补空的Bpm数据
        int emptyBpmStartIndex = 0;
        // Minutes before the start get zero-value holders, so each holder's index equals its
        // minute.
        for (int i = 0; i < startTimeMinutes; i++) {
            holderList.add(createBpmHolder(i, 0));
            emptyBpmStartIndex++;
        }

        // minBpm always ends at MIN_STEP, because every sample is raised to at least MIN_STEP
        // before taking the minimum.
        minBpm = MIN_STEP;
        maxBpm = 0;
        // Null or empty data leaves maxBpm at 0, which onDraw treats as having no data.
        if (bpmData != null && bpmData.size() > 0) {
            for (int i = 0; i < bpmData.size(); i++) {
                maxBpm = Math.max(maxBpm, bpmData.get(i));
                minBpm = Math.min(minBpm, Math.max(bpmData.get(i), MIN_STEP));
                if (bpmData.get(i) > 0) {
                    havaDataMin++;
                }
                holderList.add(createBpmHolder(emptyBpmStartIndex, bpmData.get(i)));
                emptyBpmStartIndex++;
            }
        }

        // 将剩余的空的数据补齐
        int allDay = this.days * DAY_MINUTES;
        // Pads with zero values to the end of the last day, so every minute on the axis has a
        // holder.
        if (emptyBpmStartIndex < allDay) {
            for (int i = emptyBpmStartIndex; i < allDay; i++) {
                holderList.add(createBpmHolder(emptyBpmStartIndex, 0));
                emptyBpmStartIndex++;
            }
        }

        // Before the first draw no redraw is requested, because the first onDraw will use these
        // holders anyway.
        if (isFirstDrawed) {
            postInvalidateDelayed(5);
        }
    }

    /**
     * @param i   分钟序号
     * @param bpm 心率值
     * @return 创建一个实例
     */
    private RectFHolder createBpmHolder(int i, int bpm) {
        RectFHolder holder = new RectFHolder();
        RectF r = new RectF();
        holder.rect = r;
        holder.bpm = bpm;
        // Minute i spans ITEM_WIDTH pixels starting at i·ITEM_WIDTH past leftOffset. Both y edges
        // start at the pillar bottom until countTopCoord sets the top.
        r.left = i * ITEM_WIDTH + leftOffset;
        r.right = (i + 1) * ITEM_WIDTH + leftOffset;
        r.top = getPillarAreaBottomCoord();
        r.bottom = getPillarAreaBottomCoord();
        return holder;
    }

    public void setOnBpmChangedListener(OnBpmChangedListener l) {
        this.mOnBpmChangedListener = l;
    }
}
