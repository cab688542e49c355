/*
 * Draws a 24-hour step bar chart as a custom view, with one animated pillar per hour, hour labels
 * under a baseline, and a draggable vertical marker showing the hour and that hour's step count.
 * setStepData builds one holder per hour, padding to 24 with zero-step hours, and each holder's
 * rectangle starts at the baseline. On every draw pass, each holder computes its top from maxStep
 * and advances its rise-and-settle animation, and the view re-posts invalidation while any pillar
 * is still animating. Touch handling moves the marker coordinate stepVLineX. A short tap also
 * reports the tapped hour to the listener when that hour has steps, and drags and releases call
 * onMove. Pillar width comes from the screen width in init, and onMeasure sizes the view to
 * exactly 24 pillars.
 */
package com.elbevik.android4g2.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;

import com.elbevik.android4g2.R;
import com.elbevik.android4g2.util.ResourceUtil;
import com.elbevik.android4g2.util.TextTypefaceUtils;

import java.util.ArrayList;
import java.util.List;

public class DayHourStepPillarLayout extends View {
    /**
     * Static, so the value init computes for one instance replaces it for every instance; the
     * initial 20 only applies before the first constructor runs.
     */
    private static int ITEM_WIDTH = 20;   //每条柱子的宽度

    /**
     * Number of hourly slots; setStepData pads holderList up to this count and drawCurrTime wraps
     * hours by it.
     */
    private static final int DAY_HOUR = 24;

    //监听器
    private OnStepClickListener mOnStepClickListener;

    //height
    private int viewHeigth;
    private int viewWidth;

    /**
     * Total of all holder steps from the last draw pass, stored by notifyStepChanged.
     */
    private int sumStepNumber;   //总的步数
    /**
     * Largest value from the last setStepData call; a pillar with this many steps reaches up to
     * topOffset.
     */
    private int maxStep = 0;

    /**
     * Index i holds hour i; rebuilt from scratch on every setStepData call.
     */
    private List<RectFHolder> holderList = new ArrayList<>();

    private Paint mPaint = new Paint();
    private String hourStr;
    private int dp10;
    /**
     * Replaced in initBottomHeight by TextTypefaceUtils.getFontHeight of the time paint; also used
     * as a vertical unit, since the step bubble sits at three times this value.
     */
    private float timeViewHeight = 30;    //时间图片的高度
    private float downX;
    private boolean isScrolling;// 是否是滑动
    private int touchSlop;
    /**
     * Milliseconds; an up event arriving sooner than this after the down event counts as a tap.
     */
    private int longClick;// 表示长按的时间
    private long clickDownTime;
    /**
     * While true, onTouchEvent consumes every event without moving the marker or reporting taps.
     */
    private boolean isThreadScrolling = false;
    private VelocityTracker mVelocityTracker;
    /**
     * Set by the first draw; setStepData only requests a redraw once this is true.
     */
    private boolean isFirstDrawed=false;
    private int pillarColor1 = Color.rgb(192, 230, 55);
    private int pillarColor2 = Color.rgb(195, 247, 120);
    /**
     * Turns on the half-circle cap drawn on top of each pillar; only setPillarColor sets it.
     */
    private boolean drawCap;

    public DayHourStepPillarLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public DayHourStepPillarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DayHourStepPillarLayout(Context context) {
        super(context);
        init();
    }

    /**
     * Pillar width is (screen width - 40dp) / 24 with integer division, e.g. a 1080px screen at
     * density 3 gives (1080 - 120) / 24 = 40px, so onMeasure later reports a width of 960.
     */
    private void init() {
        hourStr = ResourceUtil.getString(getContext(), R.string.text_hour);
        // 动态获取每条柱子的宽度
        ITEM_WIDTH = (getContext().getResources().getDisplayMetrics().widthPixels - dip2px(getContext(), 40)) / DAY_HOUR;
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        longClick = ViewConfiguration.getLongPressTimeout();
        flingVelocity = ViewConfiguration.get(getContext()).getScaledMinimumFlingVelocity();
        mPaint.setAntiAlias(true);
        initBottomHeight();
    }

    /**
     * Reserves three dp10 below the pillar baseline for the hour labels and makes the
     * marker-to-bubble connector two dp10 long.
     */
    private void initBottomHeight() {
        timeViewHeight = TextTypefaceUtils.getFontHeight(getTimePaint());
        stepHLineWidth = ResourceUtil.getDimens(getContext(), R.dimen.dp10) * 2;
        dp10 = ResourceUtil.getDimens(getContext(), R.dimen.dp10);
        BOTTOMHEIGHT = dp10 * 3;
    }

    /**
     * Adds 0.5 before truncating so the result rounds to the nearest pixel, e.g. 7dp at density
     * 1.5 gives 10.5 + 0.5 = 11px.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Obtains a tracker lazily and feeds it every event; because recycleVelocityTracker clears the
     * field on up or cancel, the next gesture starts with a fresh tracker.
     */
    private void createVelocityTracker(MotionEvent event) {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);
    }

    /**
     * Absolute x speed in pixels per second; it relies on the tracker still existing, so it must
     * run before recycleVelocityTracker.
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
     * Pillars and hour ticks are drawn first, then the marker and its labels over them, then the
     * baseline. Each holder's draw returns true while it is still animating, and a single true
     * schedules another frame 5ms later, so frames continue until every pillar has settled. The
     * step totals are gathered in the same loop.
     */
    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        int sumStep = 0;
        int haveStepHours = 0;
        isFirstDrawed = true;
        if (holderList.size() != 0) {
            boolean isRefresh = false;
            RectFHolder holder;
            for (int i = 0; i < holderList.size(); i++) {
                holder = holderList.get(i);
                sumStep += holder.step;
                if (holder.step > 0) haveStepHours++;
                // This must precede holder.draw, because holders paint with the shared mPaint,
                // which drawStepLineView and drawTimeLine leave set to white.
                setPaint(i);
                boolean draw = holder.draw(canvas);
                if (!isRefresh && draw) {
                    isRefresh = true;
                }

                drawTimeDegree(i, canvas, holder.rect);
            }
            if (isRefresh) postInvalidateDelayed(5);
        }
        drawStepLineView(mPaint, canvas);//绘制可以左右滚动的楼梯线
        drawTimeLine(mPaint, canvas); //绘制时间线
        notifyStepChanged(sumStep, haveStepHours);



    }

    private void setPaint(int position) {
        if (position % 2 == 0) {
            mPaint.setColor(pillarColor1);
        } else {
            mPaint.setColor(pillarColor2);
        }
    }

    /**
     * Takes effect on the next draw, since nothing is invalidated here; calling it also enables
     * the pillar caps.
     */
    public void setPillarColor(int color1, int color2) {
        pillarColor1 = color1;
        pillarColor2 = color2;
        drawCap = true;
    }

    private void notifyStepChanged(int sumStep, int haveStepHours) {
        //先判断步数是否发生改变
        if (sumStepNumber != sumStep) {
            sumStepNumber = sumStep;
        }
    }


    /**
     * Measured once on first use as the width of "00" plus hourStr plus 2 × dp10 of padding, then
     * reused for every frame.
     */
    private float timeViewWidth = 0;    //时间图片的宽度,由于可变,所以刚开始为0,后面动态获取
    private boolean isMoveStepLineView;

    //绘制楼梯轴
    private void drawStepLineView(Paint paint, Canvas canvas) {
        paint.setColor(Color.WHITE);
        int dp10 = ResourceUtil.getDimens(getContext(), R.dimen.dp10);
        if (timeViewWidth == 0) timeViewWidth = getTimePaint().measureText("00" + hourStr) + 2 * dp10;
        canvas.drawLine(stepVLineX, timeViewHeight, stepVLineX, getPillarAreaBottomCoord(), paint);
        //时间图片背景的处理
        if (stepVLineX > timeViewWidth / 2 && stepVLineX + timeViewWidth / 2 < viewWidth) {
            timeViewRect = new RectF(stepVLineX - timeViewWidth / 2, 10, stepVLineX + timeViewWidth / 2, timeViewHeight + 10);
        } else if (stepVLineX + timeViewWidth / 2 > viewWidth) {
            timeViewRect = new RectF(viewWidth - timeViewWidth, 10, viewWidth, timeViewHeight + 10);
        } else {
            timeViewRect = new RectF(0, 10, timeViewWidth, timeViewHeight + 10);
        }
        canvas.drawRoundRect(timeViewRect, 5, 5, paint);
        int hour = (int) (stepVLineX / ITEM_WIDTH);
        drawCurrTime(hour, canvas);
        drawStepText(hour, canvas);
    }


    //绘制当前的时间
    private void drawCurrTime(int hour, Canvas canvas) {
        Paint paint = getTimePaint();
        paint.setColor(Color.BLACK);
        StringBuffer sb = new StringBuffer();
        int h = hour % DAY_HOUR;
        sb.append(h);
        sb.append(hourStr);
        int offset = 0;
        if (h < 10) offset = (int) (getTimePaint().measureText("0") / 2);
        // The text baseline sits 5px above the box bottom, and the text starts dp10 in from the
        // left edge.
        canvas.drawText(sb.toString(), timeViewRect.left + dp10 + offset, timeViewRect.bottom - 5, paint);
    }

    //绘制当前步数,小背景
    private int stepHLineWidth = 20;

    /**
     * Hours with zero steps draw no bubble. The bubble goes right of the marker at three times
     * timeViewHeight when it fits inside viewWidth, and is otherwise mirrored to the left. Because
     * getTimePaint returns a fresh paint, shrinking its text by 5px affects only this bubble.
     */
    private void drawStepText(int hour, Canvas canvas) {
        int step = getCurrStep(hour);
        if (step == 0) {
            return;
        }
        String stepStr = step + "";    //步数
        Paint paint = getTimePaint();
        paint.setTextSize(paint.getTextSize() - 5);
        int textHeight = TextTypefaceUtils.getFontHeight(paint);
        float stepStrWidth = paint.measureText(stepStr);    //文字的长度
        float stepBgWidth = stepStrWidth + ResourceUtil.getDimens(getContext(), R.dimen.dp10);//背景的长度
        paint.setColor(Color.WHITE);
        if (stepVLineX + stepHLineWidth + stepBgWidth < viewWidth) {
            //绘制线
            canvas.drawLine(stepVLineX, timeViewHeight * 3, stepVLineX + stepHLineWidth, timeViewHeight * 3, paint);
            RectF stepRect = new RectF(stepVLineX + stepHLineWidth, timeViewHeight * 3 - textHeight / 2, stepVLineX + stepHLineWidth + stepBgWidth, timeViewHeight * 3 + textHeight / 2);
            canvas.drawRoundRect(stepRect, 5, 5, paint);
            paint.setColor(Color.BLACK);
            canvas.drawText(stepStr, stepRect.left + (stepRect.width() - stepStrWidth) / 2, stepRect.bottom - 5, paint);
        } else {
            canvas.drawLine(stepVLineX - stepHLineWidth, timeViewHeight * 3, stepVLineX, timeViewHeight * 3, paint);
            RectF stepRect = new RectF(stepVLineX - stepHLineWidth - stepBgWidth, timeViewHeight * 3 - textHeight / 2, stepVLineX - stepHLineWidth, timeViewHeight * 3 + textHeight / 2);
            canvas.drawRoundRect(stepRect, 5, 5, paint);
            paint.setColor(Color.BLACK);
            canvas.drawText(stepStr, stepRect.left + (stepRect.width() - stepStrWidth) / 2, stepRect.bottom - 5, paint);
        }
    }


    //获取某小时的步数值
    private int getCurrStep(int hour) {
        // Hours past the end of holderList read as zero steps.
        return hour >= holderList.size() ? 0 : holderList.get(hour).step;
    }


    //绘制时间线
    private void drawTimeLine(Paint paint, Canvas canvas) {
        paint.setColor(Color.WHITE);
        canvas.drawLine(0, getPillarAreaBottomCoord(), viewWidth + 5, getPillarAreaBottomCoord(), paint);
    }

    private int BOTTOMHEIGHT = 50;

    /**
     * Pillars grow upward from this y, and the hour labels sit in the BOTTOMHEIGHT band below it.
     */
    private float getPillarAreaBottomCoord() {
        return viewHeigth - BOTTOMHEIGHT;
    }


    //绘制时间刻度
    private void drawTimeDegree(int i, Canvas canvas, RectF r) {
        Paint timePaint = getTimePaint();
        if (i % 6 == 0) {
            StringBuffer sb = new StringBuffer();
            if (i < 9) sb.append("0");
            sb.append(i);
            sb.append(":00");
            if (i == 0) {
                canvas.drawText(sb.toString(), 0, r.bottom + BOTTOMHEIGHT - 20, timePaint);
            } else
                canvas.drawText(sb.toString(), r.left - timePaint.measureText(sb.toString()) / 2, r.bottom + BOTTOMHEIGHT - 20, timePaint);
            canvas.drawLine(r.left, r.bottom, r.left, r.bottom + 7, timePaint);// 绘制刻度线就可以了
        }
        if (i == holderList.size() - 1) {
            canvas.drawLine(r.right - 1, r.bottom, r.right - 1, r.bottom + 7, timePaint);// 绘制刻度线
            canvas.drawText("23:59", r.right - timePaint.measureText("24:00"), r.bottom + BOTTOMHEIGHT - 20, timePaint);
        }
    }

    //设置时间刻度画笔
    private Paint getTimePaint() {
        Paint p = new Paint();
        p.setAntiAlias(true);
        p.setTextSize(ResourceUtil.getDimens(getContext(), R.dimen.time_degree_text_size));
        p.setColor(Color.WHITE);
        return p;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewHeigth = MeasureSpec.getSize(heightMeasureSpec);
        viewWidth = ITEM_WIDTH * DAY_HOUR;
        setMeasuredDimension(viewWidth, viewHeigth);
    }

    private RectF timeViewRect = new RectF();    //时间图片,相对于整个布局

    //设置阈值
    private float topOffset = 40;

    /**
     * Hit-tests the column below the hour box, from the box's top down to the baseline.
     */
    private boolean isTouchStepInfoView(MotionEvent event) {
        RectF leftRect = new RectF(timeViewRect.left, timeViewRect.top, timeViewRect.right, getPillarAreaBottomCoord());
        return leftRect.contains(event.getX(), event.getY());
    }

    /**
     * Jumps the marker straight to the touch x, clamped to the view.
     */
    private boolean moveStepLineViewLocation(MotionEvent event) {
        stepVLineX = event.getX();
        reviseStepLineCoord();
        return false;
    }

    /**
     * Drags by the distance moved since downX, e.g. downX 100, x 130 and marker 500 give 530.
     * Leftward moves always apply and are then clamped. A rightward move that would reach
     * viewWidth returns true without updating downX, so the next move is measured from the same
     * anchor.
     */
    private boolean moveStepLineView(MotionEvent event) {
        float x = event.getX();
        if (x < downX) {
            stepVLineX -= (downX - x);
            reviseStepLineCoord();
        } else if (stepVLineX + (x - downX) < viewWidth) {
            stepVLineX += (x - downX);
            reviseStepLineCoord();
        } else return true;
        downX = x;
        return false;
    }

    /**
     * Keeps the marker from going left of 0 or past viewWidth.
     */
    private void reviseStepLineCoord() {
        if (stepVLineX < 0) stepVLineX = 0;
        if (stepVLineX > viewWidth) stepVLineX = viewWidth - 1;
    }

    /**
     * The marker's x, shared by touch handling and drawStepLineView; starting at 0 selects hour 0.
     */
    private float stepVLineX = 0;
    private float firstDownX = 0;

    //触摸事件
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isThreadScrolling) return true;
        createVelocityTracker(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                clickDownTime = System.currentTimeMillis();
                firstDownX = event.getX();
                downX = event.getX();
                moveStepLineViewLocation(event);
                isMoveStepLineView = true;
                break;
            case MotionEvent.ACTION_MOVE:
                // Once the slop is crossed, isScrolling stays true until up or cancel resets it.
                if (Math.abs(event.getX() - downX) >= touchSlop) {
                    isScrolling = true;
                }
                if (isScrolling) {
                    if (isMoveStepLineView) {//判断是否是移动距离线
                        callbackMove();
                        //如果距离线处于滚动状态,直接返回
                        if (moveStepLineView(event)) return true;
                    }
                    postInvalidateDelayed(3);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                getScrollVelocity();
                float x = event.getX();
                // Clamping negative x keeps the hour index from going negative; an x beyond the
                // last pillar gives an index that the size check below rejects.
                x = x < 0 ? 0 : x;
                if (System.currentTimeMillis() - clickDownTime < longClick) {
                    moveStepLineViewLocation(event);
                    postInvalidateDelayed(3);
                    // E.g. x 130 with ITEM_WIDTH 40 gives hour 3.
                    int hour = (int) (x / ITEM_WIDTH);
                    //点击事件
                    if (mOnStepClickListener != null && hour < holderList.size() && holderList.get(hour).step > 0) {
                        mOnStepClickListener.onStepClick(hour);
                    }
                }

                callbackMove();
                recycleVelocityTracker();
                isMoveStepLineView = false;
                downX = 0;
                isScrolling = false;
                break;
        }
        return true;
    }

    private void callbackMove() {
        /**如果正在移动*/
        if (mOnStepClickListener != null) mOnStepClickListener.onMove();
    }

    /**
     * A null list yields 24 empty hours, and lists longer than 24 keep every entry as a holder.
     * New holders start with their animation flags cleared, so each pillar grows again from the
     * baseline on the next draw.
     */
    public void setStepData(List<Integer> list) {
        holderList.clear(); // 清空集合
        maxStep = 0;
        int emptyStepStartIndex = 0;
        if (list != null) {
            emptyStepStartIndex = list.size();
            for (int j = 0; j < list.size();j++) {
                maxStep = Math.max(maxStep, list.get(j)); // 找出最大的步数
                holderList.add(createStepHolder(j, list.get(j)));
            }
        }

        // 如果集合的大小小于24，那么就创建新的对象
        if (emptyStepStartIndex < DAY_HOUR) {
            for (int j = emptyStepStartIndex; j < DAY_HOUR; j++) {
                holderList.add(createStepHolder(j, 0));
            }
        }
        // 如果已经加载完毕，那么就重绘
        if (isFirstDrawed) postInvalidateDelayed(5);
    }

    /**
     * Makes a zero-height rect at the baseline spanning the hour's column, e.g. hour 3 at width 40
     * spans 120..160. countTopCoord resets its top and bottom on each draw, so values taken here
     * before measurement do not persist.
     */
    private RectFHolder createStepHolder(int hour, int step) {
        RectFHolder holder = new RectFHolder();
        RectF r = new RectF();
        holder.rect = r;
        holder.step = step;
        r.left = hour * ITEM_WIDTH;
        r.right = (hour + 1) * ITEM_WIDTH;
        r.top = getPillarAreaBottomCoord();
        r.bottom = getPillarAreaBottomCoord();
        return holder;
    }

    /**
     * 点击事件监听器
     */
    public interface OnStepClickListener {
        void onStepClick(int position);

        //如果正在移动
        void onMove();
    }

    /**
     * 设置点击监听器
     *
     * @param onStepClickListener
     */
    public void setOnStepClickListener(OnStepClickListener onStepClickListener) {
        this.mOnStepClickListener = onStepClickListener;
    }

    /**
     * On its first draw a holder starts its animation clock and draws at zero height. It then
     * animates for ANIM_TIME ms, after which stopAnim sets isAnimed and later draws are static.
     */
    private class RectFHolder {
        int step;
        RectF rect;    //对应一小时的步数柱
        boolean isAnimCompleted = false;    //动画是否完成
        boolean isAniming = false;    //动画开始
        boolean isAnimed = false;    //动画完成
        boolean isSetTop = false;    //是否设置顶部坐标
        final float shotScale = 0.1f;
        long animStartTime;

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

        /**
         * Computes top = topOffset + (baseline - topOffset) × (1 - step / maxStep). E.g. baseline
         * 400, topOffset 40, step 500 and maxStep 1000 give 40 + 360 × 0.5 = 220. This runs on
         * every draw, so size changes are picked up.
         */
        private void countTopCoord() {
            if (!isSetTop) {
                //false的情况 ,这样做 所占的地方就固定了
                float heightScanle = 1 - ((float) step / maxStep);
                rect.top = topOffset + (getPillarAreaBottomCoord() - topOffset) * heightScanle;
                rect.bottom = getPillarAreaBottomCoord();
            }
        }

        /**
         * Returns true while another frame is needed. From 0 to 350ms the top rises linearly to
         * 110% of the pillar's height, then falls back to 100% by 500ms. For a height of 100, the
         * top is 55 above the baseline at 175ms and 105 above at 425ms.
         */
        private boolean draw(Canvas canvas) {
            boolean result = true;
            if (step < 0) {
                return false;
            }
            countTopCoord();
            RectF drawRect = new RectF(rect);
            if (isAniming && !isAnimCompleted) {
                long time = System.currentTimeMillis() - animStartTime;
                // The frame that passes ANIM_TIME still draws the full rect and returns true, so
                // exactly one more frame follows and draws it statically.
                if (time > ANIM_TIME) stopAnim();
                else if (time >= FULL_HEIGHT_ANIM_TIME) {
                    float scale = time - FULL_HEIGHT_ANIM_TIME;
                    float distance = (ANIM_TIME - FULL_HEIGHT_ANIM_TIME);
                    float factor = scale / distance;
                    // 从超出的高度回落到实际高度
                    drawRect.top = rect.bottom - rect.height() * (1 + shotScale) + factor * rect.height() * shotScale;

                } else {
                    float factor = time / FULL_HEIGHT_ANIM_TIME;
                    // 上升到超出实际高度
                    drawRect.top = rect.bottom - factor * rect.height() * (1 + shotScale);
                }
                canvas.drawRect(drawRect, mPaint);
                // The cap is a half circle whose diameter equals the pillar width, centred on the
                // top edge.
                if (drawCap && drawRect.height() > 0) {
                    canvas.drawArc(drawRect.left, drawRect.top - drawRect.width() / 2 + 1, drawRect.right, drawRect.top + drawRect.width() / 2 + 1, 180, 180, true, mPaint);
                }

            } else {
                if (!isAnimed) {
                    // Starting the clock here makes the zero-height frame time 0; returning true
                    // schedules the next frame.
                    startAnim();
                    drawRect.top = drawRect.bottom;
                    canvas.drawRect(drawRect, mPaint);
                    if (drawCap && drawRect.height() > 0) {
                        canvas.drawArc(drawRect.left, drawRect.top - drawRect.width() / 2 + 1, drawRect.right, drawRect.top + drawRect.width() / 2 + 1, 180, 180, true, mPaint);
                    }
                } else {
                    canvas.drawRect(drawRect, mPaint);
                    if (drawCap && drawRect.height() > 0) {
                        canvas.drawArc(drawRect.left, drawRect.top - drawRect.width() / 2 + 1, drawRect.right, drawRect.top + drawRect.width() / 2 + 1, 180, 180, true, mPaint);
                    }
                    result = false;
                }
            }
            return result;
        }


    }

    /**
     * ANIM_TIME is the total animation length in ms, and FULL_HEIGHT_ANIM_TIME is when the pillar
     * reaches its overshoot peak.
     */
    private final float ANIM_TIME = 500;    //动画总时间
    private final float FULL_HEIGHT_ANIM_TIME = 350;    //达到最大动画时间
    private int flingVelocity;

}
