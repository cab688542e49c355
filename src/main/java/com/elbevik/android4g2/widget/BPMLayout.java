/*
 * Draws a horizontally scrollable bar chart of DAY_MINUTES slots, three per minute and 180 per
 * hour, with a movable vertical cursor that shows the time and value under it. setStepData builds
 * one RectFHolder per slot with a fixed x range. draw shifts the canvas by canvasScrollX, draws
 * only the bars near the screen, and animates each bar the first time it lies fully on screen. It
 * then draws the cursor, its labels and the axis in screen coordinates. onTouchEvent sends drags
 * either to the cursor or to the canvas scroll, and a fling runs a background thread that keeps
 * changing canvasScrollX. The listener gets the sum of the visible values whenever that sum
 * changes.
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

public class BPMLayout extends View {

	private Paint mPaint = new Paint();//画笔
	private final float ANIM_TIME = 1000;//动画执行时长
	private final float FULL_HEIGHT_ANIM_TIME = 700;//缩放动画的时长
	/**
	 * Largest value from the last setStepData list. While it is 0 the empty-data text is drawn
	 * instead of the chart, and it is the divisor used to scale bar heights.
	 */
	private int maxBPM;
	private int viewWidth;
	private int viewHeigth;
	//单个bpm的宽度
	private static float ITEM_WIDTH = 20;
	//bpm数据条数
	private static final int DAY_MINUTES = 4320;
    private final float startX = 0;
    

    /**
     * Cursor x in screen coordinates, independent of scrolling, and kept within 0..viewWidth by
     * reviseStepLineCoord.
     */
    private float stepVLineX = 0;
    
	private List<RectFHolder> holderList = new ArrayList<RectFHolder>();
	
	private VelocityTracker mVelocityTracker;
	
    private boolean isTouching;
	private float downX;
	private long clickDownTime; //点击的down事件时间
	/**
	 * Horizontal canvas offset, kept between -(ITEM_WIDTH*DAY_MINUTES - viewWidth) and 0 by
	 * reviseCanvasScrollX. Its absolute value is the content x at the left screen edge.
	 */
	private float canvasScrollX;
	private float firstDownX;
	private int touchSlop; 
	private int longClick;
	private int flingVelocity;
    private boolean isMoveMain;
    
    private boolean init;
	private boolean isScrolling;
	/**
	 * Height of the axis-label strip under the bars; initBottomHeight replaces it with 3 × dp10.
	 */
	private int BOTTOMHEIGHT = 50;
	private int dp10;
	private void init() {
		ITEM_WIDTH = (getContext().getResources().getDisplayMetrics().widthPixels - DeviceUtils.dip2px(getContext(), 40)) / (float)60 ;
		touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
		longClick = ViewConfiguration.getLongPressTimeout();
		flingVelocity = ViewConfiguration.get(getContext()).
				getScaledMinimumFlingVelocity();
		mPaint.setAntiAlias(true);
		initBottomHeight();
	}
	private void initBottomHeight() {
		// The label box height follows the font height of the time paint, not a fixed value.
		timeViewHeight = TextTypefaceUtils.getFontHeight(getTimePaint());
		dp10 = ResourceUtil.getDimens(getContext(),R.dimen.dp10);
		
		BOTTOMHEIGHT = dp10 * 3;
		
		emptyInfoPaint.setAntiAlias(true);
		emptyInfoPaint.setColor(Color.argb(128, 255, 255, 255));
		emptyInfoPaint.setTextSize(DeviceUtils.dip2px(getContext(), 20));
	}
	private void createVelocityTracker(MotionEvent event) {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);
    }
    private int getScrollVelocity() {
        // Velocity is in pixels per second and returned unsigned, so the fling direction is
        // decided from firstDownX instead.
        mVelocityTracker.computeCurrentVelocity(1000);
        int velocity = (int) mVelocityTracker.getXVelocity();
        return Math.abs(velocity);
    }
    private void recycleVelocityTracker() {
        // Called on ACTION_UP/CANCEL; the next event obtains a fresh tracker in
        // createVelocityTracker.
        mVelocityTracker.recycle();
    	mVelocityTracker = null;
    }
	
    private static final int MIN_BLOCK = 3;
    //步数线两侧横线的长度
    private final int stepHLineWidth = 20;
    public BPMLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }
    public BPMLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }
    public BPMLayout(Context context) {
        super(context);
        init();
    }
    
    private boolean isFirstDrawed;
    /**
     * Bars are drawn in translated content coordinates; after restore, the cursor and axis are
     * drawn in screen coordinates. Holders are ordered by x, so the loop skips those left of the
     * screen and stops at the first one right of it.
     */
    @Override
    public void draw(Canvas canvas) {
    	super.draw(canvas);
    	if(maxBPM == 0) {
    		drawEmptyDataInfo(canvas);
    	}else {
    		canvas.save();
    		canvas.translate(canvasScrollX, 0);
    		int sumStep = 0;//总步数
    		int haveStepMinutes = 0;
    		isFirstDrawed = true;
    		if(holderList.size() != 0) {
    			boolean isRefresh = false;
    			for (int i = 0; i < holderList.size(); i++) {
    				RectFHolder holder = holderList.get(i);
    				if(isLeftOut(holder.rect)) { //如果左边已出界
    					continue;
    				}else if(isRightOut(holder.rect)) {//右边出界，不用再往后执行
    					break;
    				}
    				if(isVisiable(holder.rect)) {//设置步数块的在画布中可见
    					sumStep += holder.step;
    					if(holder.step > 0) {
    						haveStepMinutes++;
    					}
    					setPaint(i);
    					boolean draw = holder.draw(canvas);
    					if(!isRefresh && draw) {
    						isRefresh = true;
    					}
    					//绘制时间刻度
						drawTimeDegree(i,canvas,holder.rect);
						
    				}
    			}
				// While any bar is animating, draw schedules itself again about every 5 ms.
				if(isRefresh) {
					postInvalidateDelayed(5);
				}
    		}
    		canvas.restore();
    		//绘制步数线
    		drawStepLineView(mPaint,canvas);
    		//绘制时间线
    		drawTimeLine(mPaint,canvas);
    		
    		//通知步数发生改变
    		notifyStepChanged(sumStep,haveStepMinutes);
    	}
    }
    private Paint emptyInfoPaint = new Paint();
	private int sumStepNumber = 0; 
    /**
     * The text is centred in the visible width, and a redraw is posted every second so real data
     * appears once maxBPM becomes non-zero.
     */
    private void drawEmptyDataInfo(Canvas canvas) {
		String str = "无心率数据";
		float x = (viewWidth - emptyInfoPaint.measureText(str)) / 2;
		float y = (viewHeigth + DeviceUtils.getFontHeight(emptyInfoPaint)) / 2;
		canvas.drawText(str, x, y, emptyInfoPaint);

		postInvalidateDelayed(1000);
	}
    private void setPaint(int position) {
    	// Colour cycles with slot index mod 3: blue, green, then purple, so each minute's three
    	// slots repeat the same pattern.
    	int sec = position % MIN_BLOCK;
    	switch(sec) {
    	case 0:
    		mPaint.setColor(Color.BLUE);
    		break;
    	case 1:
    		mPaint.setColor(Color.GREEN);
    		break;
    	case 2:
    		mPaint.setColor(Color.rgb(159,53,255));
    		break;
    	}
	}
	private void notifyStepChanged(int sumStep, int haveStepMinutes) {
		// Fires only when the visible sum changes; a change in haveStepMinutes alone is not
		// reported.
		if(sumStepNumber != sumStep) {
    		sumStepNumber = sumStep;
    		if(mOnStepChangedListener != null) {
    			mOnStepChangedListener.onStepChanged(sumStepNumber,haveStepMinutes);
    		}
    	}
	}
	
    private void drawStepLineView(Paint paint, Canvas canvas) {
		paint.setColor(Color.WHITE);
		if(timeViewWidth  == 0) {
			// Measured once: the width of "00:00" plus 10dp of padding on each side.
			timeViewWidth = getTimePaint().measureText("00:00") + dp10 * 2;
		}
		canvas.drawLine(stepVLineX, timeViewHeight, stepVLineX, getPillarAreaBottomCoord(), paint);
		
		// The label box is centred on the cursor but clamped to the screen edges. With viewWidth
		// 1000 and box width 100, a cursor at 980 gives a box from 900 to 1000, and a cursor at 30
		// gives 0 to 100.
		if(stepVLineX > timeViewWidth / 2 && stepVLineX + timeViewWidth / 2 < viewWidth) {
			timeViewRect = new RectF(stepVLineX - timeViewWidth / 2, 10, stepVLineX + timeViewWidth / 2, timeViewHeight + 10);
		}else if(stepVLineX + timeViewWidth / 2 > viewWidth) {
			timeViewRect = new RectF(viewWidth - timeViewWidth, 10, (viewWidth ), timeViewHeight + 10);
		}else {
			timeViewRect = new RectF(0, 10, timeViewWidth, timeViewHeight + 10);
		}
		canvas.drawRoundRect(timeViewRect, 5, 5, paint);
		//圆角矩形(rect,rx,ry,paint)
		float contentLineX = stepVLineX + Math.abs(canvasScrollX);
		int current_minute = (int)(contentLineX / ITEM_WIDTH);
		
		drawCurrTime(current_minute,canvas);
		
		drawStepText(current_minute,canvas);
	}
    
    private float timeViewWidth = 0;
    private float timeViewHeight = 30;
    private RectF timeViewRect = new RectF();
    private void drawCurrTime(int current_minute,Canvas canvas) {
		Paint paint = getTimePaint();
		paint.setColor(Color.BLACK);
		StringBuffer sb = new StringBuffer();
		//min 分钟 60*3
		int hour = current_minute / 180;
		if(hour > 9) {
			sb.append(hour);
		}else {
			sb.append("0" + hour);
		}
		sb.append(":");
		int min = (current_minute % 180) / MIN_BLOCK;
		if(min > 9) {
			sb.append(min);
		}else {
			sb.append("0" + min);
		}
		canvas.drawText(sb.toString(), timeViewRect.left + dp10, timeViewRect.bottom - 5, paint);
	}
    private void drawStepText(int current_minute,Canvas canvas) {
		int step = getCurrStep(current_minute);
		if(step != 0) {
			String stepStr = "" + step;
			Paint paint = getTimePaint();
			// getTimePaint returns a new Paint, so shrinking its text here affects no other
			// drawing.
			paint.setTextSize(paint.getTextSize() - 5);
			int textHeight = TextTypefaceUtils.getFontHeight(paint);
			float stepStrWidth = paint.measureText(stepStr);
			float stepBgWidth = stepStrWidth + ResourceUtil.getDimens(getContext(),R.dimen.dp10);
			paint.setColor(Color.WHITE);
			float centerY = timeViewHeight * MIN_BLOCK;
			//如果屏幕放得下
			if(stepVLineX + stepHLineWidth + stepBgWidth < viewWidth) {
				canvas.drawLine(stepVLineX, centerY, stepVLineX + stepHLineWidth, centerY, paint);
				RectF stepRect = new RectF(stepVLineX + stepHLineWidth, centerY - textHeight / 2, (stepVLineX + stepHLineWidth + stepBgWidth), centerY + textHeight / 2);
				canvas.drawRoundRect(stepRect, 5, 5, paint);
				//绘制
				paint.setColor(Color.BLACK);
				canvas.drawText(stepStr, stepRect.left + (stepRect.width() - stepStrWidth) / 2, stepRect.bottom - 5, paint);
			}else {
				canvas.drawLine(stepVLineX - stepHLineWidth, centerY, stepVLineX, centerY, paint);
				RectF stepRect = new RectF(stepVLineX - stepHLineWidth - stepBgWidth, centerY - textHeight / 2, (stepVLineX - stepHLineWidth), centerY + textHeight / 2);
				canvas.drawRoundRect(stepRect, 5, 5, paint);
				//绘制
				paint.setColor(Color.BLACK);
				canvas.drawText(stepStr, stepRect.left + (stepRect.width() - stepStrWidth) / 2, stepRect.bottom - 5, paint);
			}
		}
	}
    
    private int getCurrStep(int current_minute) {
		// Before setStepData runs, holderList is empty, so this returns 0 and no value box is
		// drawn.
		if(current_minute >= holderList.size()) {
			return 0;
		}
		return holderList.get(current_minute).step;
	}
    
    private void drawTimeLine(Paint paint, Canvas canvas) {
		paint.setColor(Color.WHITE);
		// The start x is canvasScrollX (≤ 0), so the axis always begins at or left of the screen
		// edge and reaches 5px past the right edge.
		canvas.drawLine(0 + canvasScrollX, getPillarAreaBottomCoord(), viewWidth + 0 + 5, getPillarAreaBottomCoord(), paint);
	}
	private float getPillarAreaBottomCoord() {
		return viewHeigth - BOTTOMHEIGHT;
	}
	private void drawTimeDegree(int i,Canvas canvas,RectF r) {
		Paint timePaint = getTimePaint();
		// Every 90 slots (half hour) gets a 15px tick; the odd multiples of 45 (quarter hours) get
		// 10px ticks.
		if(i % 90 == 0)//半小时刻度
			canvas.drawLine(r.left, r.bottom, r.left, r.bottom + 15, timePaint);
		else if(i % 45 == 0) {//在圆柱底部向下延伸一点
			canvas.drawLine(r.left, r.bottom, r.left, r.bottom + 10, timePaint);
		}
		//每半小时标注时间
		if(i % 90 == 0) {
			
			StringBuffer sb = new StringBuffer();
			//min 分钟 60*3
			int hour = i / 180;
			if(hour > 9) {
				sb.append(hour);
			}else {
				sb.append("0" + hour);
			}
			sb.append(":");
			int min = (i % 60) ;
			if(min > 9) {
				sb.append(min);
			}else {
				sb.append("0" + min);
			}
			
			// The 00:00 label starts at x 0 rather than being centred, so it is not cut off on the
			// left.
			if(i == 0) {//若是0点。不做-measureText处理
				canvas.drawText(sb.toString(), 0, r.bottom + BOTTOMHEIGHT - 10, timePaint);
			}else {
				//在矩形中间花点，再向左左移动文字的一半
                canvas.drawText(sb.toString(), r.left - timePaint.measureText(sb.toString()) / 2, r.bottom + BOTTOMHEIGHT - 10, timePaint);
			}
		}
		// The last holder also gets a right-aligned 24:00 tick and label at its right edge.
		if(i == holderList.size()-1) {
			//24点的标识
			canvas.drawLine(r.right - 1,r.bottom,r.right - 1,r.bottom + 15 , timePaint);
			canvas.drawText("24:00", r.right - timePaint.measureText("24:00"), r.bottom + BOTTOMHEIGHT - 10, timePaint);
		}
	}
	private Paint getTimePaint() {
		Paint p = new Paint();
		p.setAntiAlias(true);
		p.setTextSize(ResourceUtil.getDimens(getContext(), R.dimen.time_degree_text_size));
		p.setColor(Color.WHITE);
		return p;
	}
	private boolean isLeftOut(RectF r) {
		// The visibility tests compare content x against the window [|canvasScrollX|,
		// |canvasScrollX| + viewWidth].
		return r.right < Math.abs(canvasScrollX);
	}
	private boolean isRightOut(RectF r) {
		return r.left > Math.abs(canvasScrollX) + viewWidth;
	}
	private boolean isVisiable(RectF r) {
		return isFullyEnter(r) || isReadyEnterRectF(r) || (r.left < Math.abs(canvasScrollX) && r.right > Math.abs(canvasScrollX) );
	}
	private boolean isFullyEnter(RectF r) {
		return r.left >= Math.abs(canvasScrollX) && r.right <= Math.abs(canvasScrollX) + viewWidth;
	}
	private boolean isReadyEnterRectF(RectF r) {
		// A bar that straddles either screen edge; such bars stay flat until they lie fully on
		// screen.
		return ((r.left < Math.abs(canvasScrollX) + viewWidth && r.right > Math.abs(canvasScrollX) + viewWidth) || (r.left < Math.abs(canvasScrollX) && r.right > Math.abs(canvasScrollX)));
	}
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// viewWidth is taken from the first non-zero measure and then kept, so it stays the
		// visible width even though the measured width below is the full content width. Height is
		// updated on every pass.
		if(!init || viewWidth == 0) {
			init = true;
			viewWidth = MeasureSpec.getSize(widthMeasureSpec);
		}
		viewHeigth = MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension((int)(ITEM_WIDTH * DAY_MINUTES), viewHeigth);
	}
	private boolean isTouchStepInfoView(MotionEvent event) {
		//是否点击时间和步数方块
		RectF rf = new RectF(timeViewRect.left, timeViewRect.top, timeViewRect.right, getPillarAreaBottomCoord());
		return rf.contains(event.getX(), event.getY());
	} 
	private void moveMainCanvas(MotionEvent event) {
		float eventX = event.getX();
		// Adds the movement since the last event, clamps it, then moves downX forward so each move
		// is incremental.
		canvasScrollX += (eventX - downX);
		reviseCanvasScrollX();
		downX = eventX;
	}
	
	/**
	 * 修正画布的滚动位置，越界时修正并返回true
	 */
	private boolean reviseCanvasScrollX() {
		boolean revised = true;
		// Lower bound: content width minus visible width. For example, 16 × 4320 = 69120 and
		// viewWidth 1000 give a minimum of -68120.
		if(canvasScrollX < - ITEM_WIDTH * DAY_MINUTES + viewWidth) {
			canvasScrollX = - ITEM_WIDTH * DAY_MINUTES + viewWidth;
		}else if(canvasScrollX > 0) {
			canvasScrollX = 0;
		}else {
			revised = false;
		}
		return revised;
	}
	
	//步数线的增量
	private boolean moveStepLineView(MotionEvent event) {
		if(mOnStepChangedListener !=null)
			mOnStepChangedListener.onStepViewMove();
		float eventX = event.getX();
		// Leftward moves are applied and clamped. A rightward move is applied only while the
		// result stays under viewWidth - 5; otherwise it returns true without updating downX, and
		// the caller skips the redraw.
		if(eventX< downX) {
			stepVLineX -= (downX - eventX);
			reviseStepLineCoord();
		}else {
			if((stepVLineX + (eventX - downX) < (viewWidth - 5))) {
				stepVLineX += (eventX - downX);
				reviseStepLineCoord();
			}else {
				return true;
			}
		}
		downX = eventX;
		return false;
	}
	
	/**
	 * 设置步数线的坐标修正
	 * 如果左边出界那么，修正为0
	 * 如果右边出界，那么修正为viewWidth - 1
	 */
	private void reviseStepLineCoord() {
		if(stepVLineX < 0) {
			stepVLineX = 0;
		}
		if(stepVLineX > viewWidth ) {
			stepVLineX = viewWidth -1;
		}
	} 
	private boolean isMoveStepLineView = false;
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Every event is fed to the velocity tracker so a fling speed is available at ACTION_UP.
		createVelocityTracker(event);
		/** 第一步：
		 * 当touch在线上进行move
		 * 当touch在柱形图进行move
		 */
		switch(event.getAction()) {
		
		case MotionEvent.ACTION_DOWN:
			isTouching = true;
			clickDownTime = System.currentTimeMillis();
			firstDownX = event.getX();
			downX = event.getX();
			// A press in the label column makes this gesture's drags move the cursor; any other
			// press scrolls the chart.
			if(isTouchStepInfoView(event)) {
				isMoveStepLineView = true;
			}
			isMoveMain = false;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			isTouching = false;
			//加入手势检测
			int vel = getScrollVelocity();
			// A fling runs only if the canvas was dragged. It goes right if the finger ended right
			// of the press point and left if it ended left; equal positions cause no fling.
			if(vel > flingVelocity && isMoveMain) {
				if(event.getX() > firstDownX) {
					linearScroll(vel,true);
				}else if(event.getX() < firstDownX){
					linearScroll(vel,false);
				}
			}else {
				// A tap shorter than the long-press timeout, with no canvas drag, moves the cursor
				// to the tap x.
				if(System.currentTimeMillis() - clickDownTime < longClick && !isMoveMain) {
					stepVLineX = event.getX();
					reviseStepLineCoord();
					postInvalidateDelayed(3);
				}
			}
			
			recycleVelocityTracker();
			isMoveStepLineView = false;
			downX = 0;
			isScrolling = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// Once movement exceeds touch slop, isScrolling stays true until ACTION_UP or CANCEL
			// resets it.
			if(Math.abs(event.getX() - downX) >= touchSlop) {
				isScrolling = true;
			}
			if(isScrolling) {
				boolean needBreak = false;
				if(isMoveStepLineView) {
					if(moveStepLineView(event) ) {
						needBreak = true;
					}
				}else {
					moveMainCanvas(event);
					isMoveMain = true;
				}
				if(!needBreak)
					postInvalidateDelayed(3);
			}
			break;
		}
		return true;
	}
	private void linearScroll(final int vel,final boolean toRight) {
		new Thread() {
			public void run() {
				int scaleVel = vel;
				// Each 5 ms step moves the canvas by vel/300 (at least 1) minus i/300 pixels, with
				// i rising by 10 per step. At vel 3000 the step starts near 10px and reaches 0
				// after about 300 steps (≈1.5 s). The thread stops early on clamping or a new
				// touch, and redraws with postInvalidate because it is not the UI thread.
				float speed = Math.max((float)scaleVel / 300, 1);
				int i = 0;
				while(i < scaleVel && !isTouching) {
					i +=10;
					try {
						Thread.sleep(5);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					float scrollPx = speed - (i / 300F);
					scrollPx = Math.max(scrollPx, 0);
					if(toRight) {
						canvasScrollX += scrollPx;
					}else {
						canvasScrollX -=scrollPx;
					}
					if(reviseCanvasScrollX() || scrollPx == 0 || isTouching) {
						postInvalidate();
						break;
					}else {
						postInvalidate();
					}
				}
			};
		}.start();
	}
	
	public void scrollToTime(int time) {
		// Sets the offset directly, without reviseCanvasScrollX or invalidate, so the new position
		// appears on the next draw.
		canvasScrollX = -time * 60 * ITEM_WIDTH;
	}
	
	/**
	 * 设置刷新界面
	 */
	public void setStepData(List<Integer> list) {
		// Rebuilds every holder. A shorter or null list is padded with zero-value holders up to
		// DAY_MINUTES, while a longer list is kept whole. If no value is positive, maxBPM stays 0
		// and the empty-data text is shown.
		holderList.clear();
		maxBPM = 0;
		int emptyStepStartIndex = 0;
		if(list != null) {
			emptyStepStartIndex = list.size();
			for (int i = 0; i < list.size(); i++) {
				// maxBPM is reset before the loop, so it holds the largest value of this list only.
				maxBPM = Math.max(maxBPM, list.get(i));
				holderList.add(createStepHolder(i, list.get(i)));
			}
		}
		
		//如果list为空或list没有填充满全天
		if(emptyStepStartIndex < DAY_MINUTES) {
			for (int i = emptyStepStartIndex; i < DAY_MINUTES; i++) {
				holderList.add(createStepHolder(i,0));
			}
		}
		
		// A redraw is requested only once the view has drawn data before.
		if(isFirstDrawed) {
			postInvalidateDelayed(5);
		}
	}
	private RectFHolder createStepHolder(int i,int step) {
		RectFHolder holder = new RectFHolder();
		RectF r = new RectF();
		holder.rect = r;
		holder.step = step;
		r.left = (i*ITEM_WIDTH) + startX;
		r.right = ((i+1)*ITEM_WIDTH) + startX;
		// Top and bottom both start at the baseline; countTopCoord sets the real top while
		// drawing, after maxBPM is known for the whole list.
		r.top = getPillarAreaBottomCoord();
		r.bottom = getPillarAreaBottomCoord();
		return holder;
	} 
	/**
	 * Gap kept above a bar whose value equals maxBPM.
	 */
	private float topOffset = 40;
	
	/**
	 * Per-bar state: rect in content coordinates, the value, and flags that let the grow animation
	 * run once, when the bar first lies fully on screen.
	 */
	private class RectFHolder {
		RectF rect;
		int step;
		boolean isAnimCompleted = false;
		boolean isAniming = false;
		boolean isAnimed = false;
		boolean isSetTop = false;
		private long animStartTime;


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
		private void countTopCoord() {
			if(!isSetTop) { 
				// For example, maxBPM 120, step 60 and baseline 500 give scale 0.5 and top = 40 +
				// 460 × 0.5 = 270; a step of 0 gives a flat bar at the baseline.
				float heightScanle = (1 - (float)step / maxBPM);
				rect.top = topOffset + (getPillarAreaBottomCoord() - topOffset) * heightScanle;
				rect.bottom = getPillarAreaBottomCoord();
			}
		}
		private boolean draw(Canvas canvas) {
			if(step < 0) {//防止负步数的插入
				return false;
			}else {
				countTopCoord();
			}
			boolean isRefresh = false;
			RectF drawRect = new RectF(rect);
			// For the first 700 ms the bar grows linearly to 110% of its height, then over the
			// next 300 ms settles back to 100%. With height 100, the top is 55 above the baseline
			// at 350 ms and 110 above at 700 ms. Past 1000 ms, stopAnim runs and the full rect is
			// drawn.
			if(isAniming && !isAnimCompleted) {
				
				long time = System.currentTimeMillis() - animStartTime;
				if(time > ANIM_TIME) {
					stopAnim();
				}else {
					if(time >= FULL_HEIGHT_ANIM_TIME) {
						float h = ((time - FULL_HEIGHT_ANIM_TIME) / (ANIM_TIME - FULL_HEIGHT_ANIM_TIME)) * rect.height() * 0.1F;
						drawRect.top = rect.bottom - rect.height() * 1.1f + h;
					}else {
						
						drawRect.top = rect.bottom - (time / FULL_HEIGHT_ANIM_TIME) * rect.height() * 1.1F;
					}
				}
				canvas.drawRect(drawRect, mPaint);
				isRefresh = true;
			}else {
				// A bar not yet animated is drawn with zero height while it straddles an edge.
				// Once fully on screen it starts its animation and returns true so draw keeps
				// refreshing.
				if(!isAnimed && isReadyEnterRectF(rect)) {//准备进入的状态
					drawRect.top = drawRect.bottom;
				}else if(!isAnimed && isFullyEnter(rect)) {//可完全显示的状态
					startAnim();
					drawRect.top = drawRect.bottom;
					canvas.drawRect(drawRect, mPaint);
					isRefresh = true;
					return isRefresh;
				}
				canvas.drawRect(drawRect, mPaint);
			}
			return isRefresh;
		}
		/**
		 * Starts the animation immediately, draws the bar flat, and asks for a redraw 3 ms later
		 * to drive the growth.
		 */
		private void initDraw(Canvas canvas) {
			if(step < 0) {//防止负步数的插入
				return;
			}
			RectF drawRect = new RectF(rect);
			startAnim();
			drawRect.top = rect.bottom;
			canvas.drawRect(drawRect, mPaint);
			postInvalidateDelayed(3);
		}
	}
	
	private OnStepChangedListener mOnStepChangedListener;
	
	/**
	 * onStepChanged receives the sum of the visible values and the count of visible slots with a
	 * positive value; onStepViewMove is called on each cursor drag event.
	 */
	public interface OnStepChangedListener {
		/**
		 * 步数发生改变
		 * @param sumStep 步数
		 */
		public void onStepChanged(int sumStep, int haveStepMinutes);
		/**步数线发生移动
		 */
		public void onStepViewMove();
	}
	public void setOnStepChangedListener(OnStepChangedListener l) {
		this.mOnStepChangedListener = l;
	}
	
}
