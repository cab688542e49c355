/*
 * Draws one day of per-minute step counts as a bar chart that scrolls sideways, with a time axis
 * along the bottom and a vertical marker that reads out the time and step count under it.
 * setStepData builds one holder per minute, each with a fixed rectangle in day coordinates. draw()
 * shifts the canvas by canvasScrollX and lets each visible holder grow its bar in a short
 * animation. It then draws the marker and axis in view coordinates and reports the visible step
 * total to the listener. Touch input drags either the marker or the chart, and a fling runs on a
 * background thread that keeps updating canvasScrollX.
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
import com.elbevik.android4g2.util.DeviceUtils;
import com.elbevik.android4g2.util.ResourceUtil;
import com.elbevik.android4g2.util.TextTypefaceUtils;

import java.util.ArrayList;
import java.util.List;

public class DayStepPillarLayout extends View{

	private static final int DAY_MINUTES = 60 * 24;			// 一天多少分钟
	/**
	 * Set in init to (screen width minus 40dp) / 60, so one hour fills that width. For example,
	 * 1080 px minus 120 px gives 16 px per minute, and the whole day is 1440 * 16 = 23040 px.
	 */
	private static float ITEM_WIDTH = 10;					// 每一个小方块的宽度
	private Paint mPaint = new Paint();						// 画笔

	private List<RectFHolder> holderList = new ArrayList<RectFHolder>();// 画条形图的集合
	private final float ANIM_TIME = 1000;	// 每一个小方块总共动画的时间
	private final float FULL_HEIGHT_ANIM_TIME = 700;	// 每一个小方块里面从0到最大在动画的时间
	private final float startX = 0;						// 初始X坐标
	private float stepVLineX = 0;						// 竖线滑块X坐标
	private int BOTTOMHEIGHT = 50;				// 底部时间轴区域的高度
	/**
	 * Divisor in countTopCoord. A bar with step equal to maxStep reaches topOffset.
	 */
	private int maxStep = 0;							// 当天数据的最大值，当防止高度时，需要根据此值动态计算出一个缩放比例
	private int sumStepNumber = 0; 			// 当前画的总步数
	private boolean isFirstDrawed = false;  		// 首次画图之前setData方法里不会调用延迟invalidate
	private int pillarColor1 = Color.rgb(192, 230, 55);// 当前一条颜色
	private int pillarColor2 = Color.rgb(195, 247, 120);// 后一条颜色
	/**
	 * Zero means not yet measured. drawStepLineView fills it on first use from the width of
	 * "00:00" plus 2 * dp10.
	 */
	private float timeViewWidth = 0;					// 滑动竖线上方时间框的宽度，字体发生变化时应重新定义宽度
	private float timeViewHeight = 30;				// 字体高度
	private RectF timeViewRect = new RectF();			// 滑动竖线上方时间框的绘制框
	private float topOffset = 40;					// 柱状图上方偏移量
	private final int stepHLineWidth = 20;			// 步数框长度

	private boolean init = false;

	private boolean isMoveStepLineView = false;			// 滑块当前是否被按住
	private float downX = 0, firstDownX = 0; 										// 下的X坐标
	private VelocityTracker mVelocityTracker;						// 用户加载速度跟踪器系统类的引用，用户跟踪用户的触mo事件速度
	private int touchSlop;											// touch事件过程中，系统认为是滑动的容差。如果小于这个距离，就不认为是滑动。
	private int longClick;
	private int flingVelocity;										// 用户滑动速度。
	private long clickDownTime;										// 用户点击时候时间
	private int dp10;												// 10dp对应的像素值
	/**
	 * Zero or negative horizontal offset applied to the chart canvas. Its absolute value is the
	 * day-coordinate x at the left edge of the view.
	 */
	private float canvasScrollX;									// 主要是这个动画来移动的
	private boolean isTouching = false;								//当前用户是否还在滑动
	private boolean isScrolling = false;							//当前用户是否正在滑动
	/**
	 * Set once the chart itself has been dragged during the current gesture. On release, this
	 * picks a fling over a tap that moves the marker.
	 */
	private boolean isMoveMain = false;								//用于防止画面移动后滑块会移动到新的位置
	/**
	 * 每一分钟对应的柱状条
	 */
	private class RectFHolder{
		/**
		 * Kept in day coordinates: left = i * ITEM_WIDTH. Top and bottom are set again by
		 * countTopCoord on each draw.
		 */
		RectF rect;												// 条形图
		int step;												// 本条形图包含的步数
		boolean isAnimCompleted = false;// 本条形图是否进行动画完成
		boolean isAniming = false;
		boolean isAnimed = false;
		long animStartTime;										// 动画开始的时间
		boolean isSetTop = false;								// 条形图高度是否确认目标值
		/**
		 * 开始动画
		 * startAnim()
		 */
		private void startAnim()
		{
			isAnimCompleted = false;
			isAniming = true;
			animStartTime = System.currentTimeMillis();
		}
		/**
		 * 停止动画
		 * stopAnim()
		 */
		private void stopAnim()
		{
			isAnimCompleted = true;
			isAnimed = true;
			isAniming = false;
		}

		/**
		 * countTopCoord()
		 * Description:计算柱状图的在此条件下的最终高度值
		 */
		private void countTopCoord()
		{
			// While isSetTop is false, the height is computed again on every draw, so a later
			// maxStep or view height is picked up.
			if(isSetTop)
			{
				return;
			}
			// Example: step 50 with maxStep 200 gives 0.75, so the top sits three quarters of the
			// way down from topOffset to the axis.
			float heightScanle = 1 - (float)step / maxStep;
			rect.top = (topOffset + (getPillarAreaBottomCoord() - topOffset) * heightScanle);
			rect.bottom = getPillarAreaBottomCoord();
		}

		/**
		 * 
		 * draw(Canvas)
		 * Description:画方块
		 * @param canvas 
		 * @return 动画还没有完成时返回true
		 */
		private boolean draw(Canvas canvas) {
			if(step < 0)
			{
				return false;
			}
			countTopCoord();
			RectF drawRect = new RectF(rect);

			// Growth curve: for the first 700 ms the bar rises to 110% of its height. Over the
			// last 300 ms it settles back to 100%. At 350 ms it shows 55%. At 700 ms it shows
			// 110%, and at 1000 ms exactly 100%.
			if(isAniming && !isAnimCompleted)
			{
				long time = System.currentTimeMillis()-animStartTime;

				// 该矩形已经动画完成
				if(time > ANIM_TIME)
				{
					// The full-height rect is drawn this frame. Returning true still asks for one
					// more frame, and after that the else branch draws it without animation.
					stopAnim();
				}
				else 
				{
					if(time >= FULL_HEIGHT_ANIM_TIME)
					{	
						// 剩下的时间还有
						float h = (time-FULL_HEIGHT_ANIM_TIME)/(ANIM_TIME-FULL_HEIGHT_ANIM_TIME) * rect.height() * 0.1f;
						drawRect.top = rect.bottom - rect.height()*1.1f + h;
					}
					else
					{
						// 从最底部开始到100%高度进行动画滚动值100%高度
						drawRect.top = rect.bottom - time / FULL_HEIGHT_ANIM_TIME * rect.height() * 1.1f; 
					}

				}
				canvas.drawRect(drawRect, mPaint);
				return true;
			}
			else
			{
				// 第一次画,可以开始进行动画
				if(!isAnimed && isReadyEnterRectF(rect))
				{
					drawRect.top = drawRect.bottom; 
				}
				// 之前没有动画过当前在可视范围内
				else if(!isAnimed && isFullyEnter(rect))
				{
					// 第一次进来
					startAnim();
					drawRect.top = drawRect.bottom; 
					canvas.drawRect(drawRect, mPaint);
					return true;
				}
				canvas.drawRect(drawRect, mPaint);
				return false;
			}
		}

		/**
		 * 第一次画图的时候画出来
		 * @param canvas
		 */
		private void initDraw(Canvas canvas)
		{
			if(step < 0)
			{
				return;
			}
			RectF drawRect = new RectF(rect);
			startAnim();
			drawRect.top = rect.bottom;
			canvas.drawRect(drawRect, mPaint);
			postInvalidateDelayed(3);
		}
	}

	private void init() {
		// The 60 comes from DAY_MINUTES / 24f, the minutes in one hour.
		ITEM_WIDTH = (getContext().getResources().getDisplayMetrics().widthPixels - DeviceUtils.dip2px(getContext(), 40)) / (DAY_MINUTES / 24f);
		touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
		longClick = ViewConfiguration.getLongPressTimeout();
		flingVelocity = ViewConfiguration.get(getContext()).getScaledMinimumFlingVelocity();
		mPaint.setAntiAlias(true);
		initBottomHeight();
	}

	private void initBottomHeight() {

		timeViewHeight = TextTypefaceUtils.getFontHeight(getTimePaint());
		dp10 = (int)getResources().getDimension(R.dimen.dp10);
		BOTTOMHEIGHT = dp10 * 3;
		
	}

	/** 创建用户加载速度跟踪器系统类的引用 */
	private void createVelocityTracker(MotionEvent event) {
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(event);
	}

	/** 获取X轴加速度 */
	private int getScrollVelocity() {
		// Units of 1000 give the velocity in pixels per second. Only the size is returned, and
		// onTouchEvent gets the direction from firstDownX.
		mVelocityTracker.computeCurrentVelocity(1000);
		int velocity = (int) mVelocityTracker.getXVelocity();
		return Math.abs(velocity);
	}

	/** 回收用户加载速度跟踪器系统类的引用 */
	private void recycleVelocityTracker() {
		mVelocityTracker.recycle();
		mVelocityTracker = null;
	}


	public DayStepPillarLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public DayStepPillarLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public DayStepPillarLayout(Context context) {
		super(context);
		init();
	}


	@Override
	public void draw(Canvas canvas) {

		super.draw(canvas);

		canvas.save();
		// Everything up to restore() is drawn in day coordinates. Bars and ticks are placed at i *
		// ITEM_WIDTH and shifted left by the scroll.
		canvas.translate(canvasScrollX, 0);
		int sumStep = 0;
		int haveStepMinutes = 0;
		isFirstDrawed = true;
		if(holderList.size() != 0)
		{
			boolean isRefresh = false;
			for(int i = 0 ;i < holderList.size(); i++)
			{
				RectFHolder holder = holderList.get(i);
				// Holders are in ascending x order. Bars left of the view are skipped, and the
				// loop stops at the first bar past the right edge.
				if(isLeftOut(holder.rect))
				{
					continue;
				}
				if(isRightOut(holder.rect))
				{
					break;
				}
				if(isVisiable(holder.rect))
				{
					sumStep += holder.step;
					if(holder.step > 0)
					{
						haveStepMinutes++;
					}
					setPaint(i);
					// 需要设置为这样，定时器才会间断的刷新
					// 这个方法如果返回true说明动画还没有完成，一定要继续画
					boolean draw = holder.draw(canvas);
					if(!isRefresh && draw) {
						isRefresh = true;
					}
					drawTimeDegree(i, canvas, holder.rect);
				}
			}

			if(isRefresh) {
				// Any bar still animating keeps the view redrawing every 5 ms until all visible
				// bars have finished.
				postInvalidateDelayed(5);
			}
		}
		canvas.restore();
		// The marker and axis are drawn after restore, so they stay fixed in view coordinates
		// while the chart scrolls.
		drawStepLineView(mPaint, canvas);
		drawTimeLine(mPaint, canvas);
		notifyStepChanged(sumStep, haveStepMinutes);
	}

	private void setPaint(int position) {
		// Adjacent minutes alternate between the two pillar colours.
		if(position % 2 == 0)
		{
			mPaint.setColor(pillarColor1);
		}
		else
		{
			mPaint.setColor(pillarColor2);
		}
	}

	private void notifyStepChanged(int sumStep, int haveStepMinutes) {
		// The listener fires only when the visible total changes. A change in haveStepMinutes
		// alone with the same sum is not reported.
		if(sumStepNumber != sumStep)
		{
			sumStepNumber = sumStep;
			if(mOnStepChangedListener != null)
			{
				mOnStepChangedListener.onStepChanged(sumStepNumber, haveStepMinutes);
			}
		}
	}

	private void drawStepLineView(Paint paint, Canvas canvas) {

		paint.setColor(Color.WHITE);

		if(timeViewWidth == 0)
		{
			Paint timePaint = getTimePaint();
			timeViewWidth = timePaint.measureText("00:00")+(dp10*2);
		}
		canvas.drawLine(stepVLineX, timeViewHeight, stepVLineX, getPillarAreaBottomCoord(), paint);
		// The time box is centred on the marker. Near an edge it is pinned flush to that edge so
		// it stays inside the view.
		if(stepVLineX > timeViewWidth/2 && stepVLineX + timeViewWidth/2 < viewWidth)			// 当前竖线位于框的中心
		{
			timeViewRect = new RectF(stepVLineX - timeViewWidth/2, 10, stepVLineX + timeViewWidth/2, timeViewHeight+10);
		}
		else if(stepVLineX + timeViewWidth/2 > viewWidth) 									// 当前竖线位于框的右边
		{
			timeViewRect = new RectF(viewWidth - timeViewWidth, 10, viewWidth, timeViewHeight+10);
		}
		else																	// 当前竖线位于框的左边
		{
			timeViewRect = new RectF(0, 10, timeViewWidth, timeViewHeight+10);
		}
		canvas.drawRoundRect(timeViewRect, 5, 5, paint);
		// Converts the marker's view x back to a minute of the day. Example: marker 320, scroll
		// -9600 and width 16 give 9920 / 16 = minute 620.
		int minutes = (int) ((stepVLineX + Math.abs(canvasScrollX)) / ITEM_WIDTH);
		drawCurrTime(minutes, canvas);
		drawStepText(minutes, canvas);
	}

	private void drawCurrTime(int minutes, Canvas canvas)
	{
		Paint paint = getTimePaint();
		paint.setColor(Color.BLACK);

		StringBuffer sb = new StringBuffer();
		// Formats the minute as zero-padded HH:MM, so 620 becomes "10:20".
		int hour = minutes / 60;
		if(hour > 9)
		{
			sb.append(hour);
		}
		else
		{
			sb.append("0" + hour);
		}
		sb.append(":");
		int min = minutes % 60;
		if(min > 9)
		{
			sb.append(min);
		}
		else
		{
			sb.append("0" + min);  
		}

		canvas.drawText(sb.toString(), timeViewRect.left + dp10, timeViewRect.bottom - 5, paint);
	}

	private void drawStepText(int minutes, Canvas canvas) {

		int step = getCurrStep(minutes);
		// A minute with no steps shows no step label.
		if(step == 0){
			return ;
		}
		String stepStr = step+"";
		Paint paint = getTimePaint();
		// getTimePaint returns a new Paint, so shrinking this one does not affect other text.
		paint.setTextSize(paint.getTextSize()-5);
		int textHeight = TextTypefaceUtils.getFontHeight(paint);
		float stepStrWidth = paint.measureText(stepStr);
		float stepBgWidth = stepStrWidth+ResourceUtil.getDimens(getContext(), R.dimen.dp10);
		paint.setColor(Color.WHITE);

		float centerY = timeViewHeight * 3;
		
		// The label is placed to the right of the marker when a stub of stepHLineWidth plus the
		// label fits inside viewWidth. Otherwise it is mirrored to the left.
		if(stepVLineX+stepHLineWidth+stepBgWidth < viewWidth)
		{
			canvas.drawLine(stepVLineX, centerY, stepVLineX+stepHLineWidth, centerY, paint);
			RectF stepRect = new RectF(stepVLineX+stepHLineWidth, centerY-textHeight/2, stepVLineX+stepHLineWidth+stepBgWidth, centerY+textHeight/2);
			canvas.drawRoundRect(stepRect, 5, 5, paint);
			paint.setColor(Color.BLACK);
			canvas.drawText(stepStr, stepRect.left+(stepRect.width()-stepStrWidth)/2, stepRect.bottom-5, paint);
		}
		else
		{
			canvas.drawLine(stepVLineX-stepHLineWidth, centerY, stepVLineX, centerY, paint);
			RectF stepRect = new RectF(stepVLineX-stepHLineWidth-stepBgWidth, centerY-textHeight/2, stepVLineX-stepHLineWidth, centerY+textHeight/2);
			canvas.drawRoundRect(stepRect, 5, 5, paint);
			paint.setColor(Color.BLACK);
			canvas.drawText(stepStr, stepRect.left+(stepRect.width()-stepStrWidth)/2, stepRect.bottom-5, paint);
		}
		
		
	}

	private int getCurrStep(int minutes){
		// Guards only the upper bound. The minute comes from non-negative coordinates after
		// clamping.
		if(minutes >= holderList.size()){
			return 0;
		}
		return holderList.get(minutes).step;
	}

	private void drawTimeLine(Paint paint, Canvas canvas) {
		paint.setColor(Color.WHITE);
		// Starts at the day's first minute shifted by the scroll and runs past the right edge of
		// the view.
		canvas.drawLine(startX+canvasScrollX, getPillarAreaBottomCoord(), startX + viewWidth + 5, getPillarAreaBottomCoord(), paint);
	}

	private float getPillarAreaBottomCoord() {
		// The pillar area ends BOTTOMHEIGHT above the view bottom, and the time labels use that
		// strip.
		return viewHeigth - BOTTOMHEIGHT ;
	}


	private void drawTimeDegree(int i, Canvas canvas, RectF r)
	{
		Paint p = getTimePaint();
		// Minutes 0, 30, 60 and so on get a 15 px tick and a label. Minutes 15, 45 and so on get a
		// 10 px tick, because multiples of 30 are caught first.
		if(i % 30 == 0) //半个小时的刻度
		{
			canvas.drawLine(r.left, r.bottom, r.left, r.bottom + 15 ,  p);
		}
		else if(i % 15 == 0) //1/4小时的刻度
		{
			canvas.drawLine(r.left, r.bottom, r.left, r.bottom + 10, p);
		}

		if(i % 30 == 0) //半个小时的文字显示
		{
			StringBuffer sb = new StringBuffer();
			int hour = i / 60;
			if(hour > 9)
			{
				sb.append(hour);
			}
			else
			{
				sb.append("0" + hour);
			}
			sb.append(":");
			int min = i % 60;
			if(min > 9)
			{
				sb.append(min);
			}
			else
			{
				sb.append("0" + min);
			}
			if(i == 0)
			{
				// Minute 0 starts its label at the left edge instead of centring it on the tick,
				// so the text is not cut off.
				canvas.drawText(sb.toString(), startX , r.bottom + BOTTOMHEIGHT - 10, p);
			}
			else
			{
				canvas.drawText(sb.toString(), r.left - (p.measureText(sb.toString())/2), r.bottom + BOTTOMHEIGHT - 10, p);
			}
		}

		// The last holder also gets the end-of-day tick, with "24:00" right-aligned to its right
		// edge.
		if(i == holderList.size() - 1) //24点
		{
			canvas.drawLine(r.right - 1, r.bottom, r.right - 1, r.bottom + 15 ,  p);
			canvas.drawText("24:00", r.right - p.measureText("24:00"), r.bottom + BOTTOMHEIGHT - 10, p);
		}
	}

	/**
	 * getTimePaint()
	 * Description:底部时间轴的画笔
	 */
	private Paint getTimePaint()
	{
		Paint p = new Paint();
		p.setAntiAlias(true);
		p.setTextSize(ResourceUtil.getDimens(getContext(), R.dimen.time_degree_text_size));
		p.setColor(Color.WHITE);
		return p;
	}

	private boolean isLeftOut(RectF r){
		// All visibility tests compare day-coordinate rects with the window from |canvasScrollX|
		// to |canvasScrollX| + viewWidth.
		return r.right < Math.abs(canvasScrollX);
	}

	private boolean isRightOut(RectF r){
		return r.left > (Math.abs(canvasScrollX) + viewWidth);
	}

	private boolean isVisiable(RectF r){
		// True when the bar is fully inside the window or straddles its left or right edge.
		return isFullyEnter(r) || isReadyEnterRectF(r) 
				|| (r.left < Math.abs(canvasScrollX) && r.right > Math.abs(canvasScrollX));
	}

	private boolean isFullyEnter(RectF r){
		return r.left >= Math.abs(canvasScrollX) && r.right <= (Math.abs(canvasScrollX) + viewWidth);
	}

	private boolean isReadyEnterRectF(RectF r) {
		// True only for a bar cut by the right edge or the left edge of the window.
		return (r.left < Math.abs(canvasScrollX) + viewWidth 
				&& r.right > Math.abs(canvasScrollX) + viewWidth) 
				|| (r.left < Math.abs(canvasScrollX) && r.right > Math.abs(canvasScrollX));
	}

	private int viewWidth, viewHeigth;

	/**
	 * 初始化
	 * onMeasure(int, int)
	 * @param widthMeasureSpec   
	 * @param heightMeasureSpec   
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// viewWidth holds the first non-zero width the parent offers and serves as the visible
		// window width. The measured width is set to the whole day instead.
		if(!init || viewWidth == 0){
			init = true;
			viewWidth = MeasureSpec.getSize(widthMeasureSpec);
		}
		viewHeigth = MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension((int) (ITEM_WIDTH * DAY_MINUTES), viewHeigth);
	}

	private void moveMainCanvas(MotionEvent event){
		float x = event.getX();
		canvasScrollX += (x - downX);
		reviseCanvasScrollX();
		downX = x;
	}

	private boolean reviseCanvasScrollX() {
		boolean revise = false;
		// Keeps the last minute from scrolling past the right edge. Example: day 23040 px in a
		// 1080 px view gives a minimum of -21960. The offset also cannot go above 0.
		if(canvasScrollX < - (ITEM_WIDTH * DAY_MINUTES) + viewWidth) {
			canvasScrollX = - (ITEM_WIDTH * DAY_MINUTES) + viewWidth;
			revise = true;
		} else if(canvasScrollX > 0) {
			canvasScrollX = 0;
			revise = true;
		}
		return revise;
	}

	private boolean isTouchStepInfoView(MotionEvent event)
	{
		// The grab area is the column under the time box, from its top down to the axis.
		RectF stepInfoViewRectf = new RectF(timeViewRect.left, timeViewRect.top, timeViewRect.right, getPillarAreaBottomCoord());
		return stepInfoViewRectf.contains(event.getX(), event.getY()) ? true : false;
	}

	private boolean moveStepLineView(MotionEvent event){
		if(mOnStepChangedListener != null) {
			mOnStepChangedListener.onStepViewMove();
		}
		float x = event.getX();
		// Moving left is always applied and then clamped at 0.
		if(x < downX) {
			stepVLineX -= (downX - x);
			reviseStepLineCoord();
		} else if(stepVLineX + (x - downX) < viewWidth - 5) {
			stepVLineX += (x - downX) ;
			reviseStepLineCoord();
		} else {
			// A rightward move that would reach viewWidth - 5 is refused. downX stays put, and the
			// caller skips the redraw.
			return true;
		}
		downX = x;
		return false;
	}

	/**
	 *  修正滑块移动后的位置
	 */
	private void reviseStepLineCoord() {
		if(stepVLineX < 0) {
			stepVLineX = 0;
		}
		if(stepVLineX > viewWidth) {
			// Pins the marker at viewWidth - 1 when it goes past the right edge.
			stepVLineX = viewWidth - 1;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		createVelocityTracker(event);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			//用于滚动
			isTouching = true;
			clickDownTime = System.currentTimeMillis();
			firstDownX = event.getX();
			downX = event.getX();
			// A press on the time box column drags the marker. Anywhere else, a drag scrolls the
			// chart.
			if(isTouchStepInfoView(event)){
				isMoveStepLineView = true;
			}
			//主要是为了防止在滚屏的时候突然点击到滑块导致滑块跳到点击位置的现象出现
			isMoveMain = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// Once the finger passes the touch slop, isScrolling stays true until ACTION_UP or
			// ACTION_CANCEL.
			if(Math.abs(event.getX() - downX) >= touchSlop) {
				isScrolling = true;
			}
			if(isScrolling) {
				if(isMoveStepLineView){
					if(moveStepLineView(event)){
						break;
					}
				} else {
					moveMainCanvas(event);
					isMoveMain = true;
				}
				postInvalidateDelayed(3);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			isTouching = false;
			int vel = getScrollVelocity();
			// A fast release after dragging the chart starts a fling. The direction is taken from
			// the gesture's start point, not from the last move.
			if(vel > flingVelocity && isMoveMain)
			{
				if(event.getX() > firstDownX){//向右滚动,且是快速滑动
					linearScroll(vel, true);
				}else if(event.getX() < firstDownX){
					linearScroll(vel, false);
				}
			}else if(System.currentTimeMillis() - clickDownTime < longClick && !isMoveMain)//点击
			{
				stepVLineX = event.getX();
				reviseStepLineCoord();
				postInvalidateDelayed(3);
			}
			// The tracker is released after every gesture. createVelocityTracker gets a new one on
			// the next ACTION_DOWN.
			recycleVelocityTracker();
			isMoveStepLineView = false;
			downX = 0;
			isScrolling = false;
			break;
		}
		return true;

	}

	private void linearScroll(final int vel, final boolean toRight) {

		new Thread(){
			@Override
			public void run() {
				int scaleVel = vel;
				// Example: velocity 3000 gives a starting step of 10 px. Each 5 ms tick adds 10 to
				// i, so the step drops by 1/30 px. It reaches 0 at i = 3000, after about 300 ticks
				// or 1.5 s.
				float speed = Math.max(scaleVel/300f, 1);
				int i = 0;
				// A new touch sets isTouching, which ends the fling at the next tick.
				while(i < scaleVel && !isTouching) {
					i += 10;
					try {
						Thread.sleep(5);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					float scrollPx = speed - i/300f;
					scrollPx = Math.max(scrollPx, 0);
					if(toRight) {
						canvasScrollX += scrollPx;
					} else {
						canvasScrollX -= scrollPx;
					}
					// The fling stops when the scroll hits a bound, the step runs out, or the user
					// touches again. A final postInvalidate draws the last position.
					if(reviseCanvasScrollX() || scrollPx == 0 || isTouching) {
						postInvalidate();
						break;
					}
					postInvalidate();
				}
			}
		}.start();
	}


	public void scrollToTime(int time) {
		// Takes an hour of the day and puts it at the left edge. Example: 8 with ITEM_WIDTH 16
		// gives -7680.
		canvasScrollX = -(time * 60 * ITEM_WIDTH);
	}


	/**
	 * 设置数据
	 * setStepData(List<Integer>)
	 * @param list 每分钟的步数
	 */
	public void setStepData(List<Integer> list)
	{
		holderList.clear();
		maxStep = 0;
		int emptyStepStartIndex = 0;
		if(list != null)
		{
			// Minutes the list does not cover are padded with zero-step holders up to DAY_MINUTES.
			// A longer list is kept in full.
			emptyStepStartIndex = list.size();
			for(int i = 0; i < list.size(); i++)
			{
				maxStep = Math.max(maxStep, list.get(i));
				holderList.add(createStepHolder(i, list.get(i)));
			}
		}
		if(emptyStepStartIndex < DAY_MINUTES){
			for(int i = emptyStepStartIndex; i < DAY_MINUTES; i++)
			{
				holderList.add(createStepHolder(i, 0));
			}
		}
		// Before the first draw no redraw is posted here, because the first draw will use the new
		// data.
		if(isFirstDrawed){
			postInvalidateDelayed(5);
		}
	}

	private RectFHolder createStepHolder(int i, int step)
	{
		RectFHolder holder = new RectFHolder();
		RectF r = new RectF();
		holder.rect = r;
		holder.step = step;
		r.left = startX + i * ITEM_WIDTH;
		r.right = startX + (i + 1) * ITEM_WIDTH;
		// A zero-height rect at the axis. Its real top is computed at draw time from maxStep.
		r.top = getPillarAreaBottomCoord();
		r.bottom = getPillarAreaBottomCoord();
		return holder;
	}

	public interface OnStepChangedListener {
		void onStepChanged(int sumStep, int haveStepMinutes);
		void onStepViewMove();
	}

	private OnStepChangedListener mOnStepChangedListener;

	public void setOnStepChangedListener(OnStepChangedListener l) {
		mOnStepChangedListener = l;
	}

}
