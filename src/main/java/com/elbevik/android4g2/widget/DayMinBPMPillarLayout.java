/*
 * Draws one or more days of per-minute heart rate as a horizontally scrollable chart. setBpmData
 * builds one RectFHolder per minute (1440 per day) and pads the minutes before the start time and
 * after the data with zero readings. onDraw shifts the canvas by canvasScrollX to plot the
 * readings and time ticks, then draws the fixed y axis, left margin, dashed bpm grid and a marker
 * with a time and bpm pop at the minute under bpmVLineX. Touches drag that marker, pan or fling
 * the chart, or on a short tap move the marker, and each draw reports the bpm total to
 * OnBpmChangedListener. Flings run on a separate thread that writes canvasScrollX, which onDraw
 * and the touch code also read.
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

public class DayMinBPMPillarLayout extends View {
	public static final int TIME_OFFSET_NONE = -1;
	
	private OnBpmChangedListener mOnBpmChangedListener;
	
	private final int PillarNumberOnePage = 40;
	private int viewHeigth;
	private int viewWidth;
	/**
	 * Horizontal pixels per minute column, not scaled by density. One day is 1440 columns, so
	 * 28800 px at this value.
	 */
	private static float ITEM_WIDTH = 20;
	private Paint mPaint;
	/** 坐标线 **/
	private Paint mLinePaint;
	private Paint bpmLinePaint;
	private Paint popPaint;
	private Paint coordSignPaint;
	private Paint dashLinePaint = new Paint();
	private String yCoordSign = "";
	private String xCoordSign = "";
	/**侧边栏 **/
	private Paint leftBgPaint;
	private Paint redPointPaint;
	private Paint timePaint;
	private Paint emptyInfoPaint;
	private int lineWidth = 2;
	/**
	 * One holder per minute index across all days, filled by setBpmData; index i is minute i
	 * counted from the first day's midnight.
	 */
	private List<RectFHolder> holderList = new ArrayList<DayMinBPMPillarLayout.RectFHolder>();
	private int touchSlop;
	private int longClick;
	private long clickDownTime;
	private int flingVelocity;
	private final float ANIM_TIME = 1000;
	private final float FULL_HEIGHT_ANIM_TIME = 700;
	private float topOffset = 40;
	private float leftOffset = 50;
	private float rightOffset = 30;
	/**
	 * Horizontal translation applied to the plotted columns. It is zero or negative, so Math.abs
	 * of it is how far the chart has scrolled left.
	 */
	private float canvasScrollX;
	/**
	 * Screen x of the selection marker. reviseBpmLineCoord keeps it between leftOffset and
	 * viewWidth - rightOffset, and drawCurrTime maps it to a minute.
	 */
	private float bpmVLineX = 50;
	private int days = 1;
	private float popTextSize = 20;
	/**
	 * Height of the band below the plot area that holds the tick marks and time labels;
	 * getPillarAreaBottomCoord subtracts it from the view height.
	 */
	private int BOTTOMHEIGHT = 50;
	
	/**
	 * Largest reading from the last setBpmData; zero means there is nothing to plot and onDraw
	 * shows only the empty-data text.
	 */
	private int maxBpm = 0;
	private int sumBpmNumber = 0;  //总bpm
	private boolean isFirstDrawed = false;
	private int bgColor = Color.rgb(56, 96, 135);
	
	private int minBpm = 0;
	private final int MIN_STEP = 40;

	private int textSize = 20;

	private int dp10;
		
	private VelocityTracker mVelocityTracker;
	private boolean isMoveBpmLineView = false;
	private float firstDownX = 0;
	private float downX = 0;
	private boolean isTouching;
	private boolean isScrolling = false;
	private boolean isMoveMain = false;
	/**
	 * Minutes hidden before the visible range. onDraw uses it for the first scroll position and
	 * reviseCanvasScrollX uses it as the left scroll limit.
	 */
	private int firstDayOffset;
	/**
	 * Minutes hidden after the visible range, used for the right scroll limit.
	 */
	private int endDayOffset;
	/**
	 * Cleared by setBpmData when the range is narrower than the screen, which disables panning but
	 * still allows marker drags.
	 */
	private boolean canMove = true;
	
	private String bpmUnit = "";
	private int havaDataMin = 0;
	private String noHRateDataStr = "";

	
	public DayMinBPMPillarLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	public DayMinBPMPillarLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	public DayMinBPMPillarLayout(Context context) {
		super(context);
		init();
	}
	

	/**
	 * Sizes are set before initBottomHeight because that method reads textSize and timeTextSize to
	 * compute BOTTOMHEIGHT. leftOffset must be set before setBpmData, because createBpmHolder
	 * places every column relative to it.
	 */
	private void init(){
		noHRateDataStr = ResourceUtil.getString(getContext(), R.string.text_no_hrate_data);
		touchSlop= ViewConfiguration.get(getContext()).getScaledTouchSlop();
		longClick = ViewConfiguration.getLongPressTimeout();
		flingVelocity=ViewConfiguration.get(getContext()).getScaledMinimumFlingVelocity(); 
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		timeTextSize = DeviceUtils.dip2px(getContext(), 10);
		degreeTextSize = DeviceUtils.dip2px(getContext(), 13);
		bpmTextSize = DeviceUtils.dip2px(getContext(), 10);
		textSize = DeviceUtils.dip2px(getContext(), 10);
		rightOffset = DeviceUtils.dip2px(getContext(), 15);
		topOffset = DeviceUtils.dip2px(getContext(), 25);
		setLeftOffset(DeviceUtils.dip2px(getContext(), 30));
		bpmUnit = ResourceUtil.getString(getContext(), R.string.datacenter_bpm_unit);
		popTextSize = DeviceUtils.dip2px(getContext(), 11);
		initBottomHeight();
	}
	
	private void initBottomHeight(){
		dp10 = DeviceUtils.dip2px(getContext(), 10);
		mLinePaint = new Paint();
		//坐标轴
		mLinePaint.setAntiAlias(true);
		mLinePaint.setStrokeWidth(lineWidth);
		mLinePaint.setColor(entityLineColor);
		//侧边栏
		leftBgPaint = new Paint();
		leftBgPaint.setAntiAlias(true);
		leftBgPaint.setColor(bgColor);
		redPointPaint = new Paint();
		timePaint = new Paint();
		timePaint.setAntiAlias(true);
		timePaint.setTextSize(dp10);
		timePaint.setColor(timeDegreeColor);
		
		bpmLinePaint = new Paint();
		bpmLinePaint.setColor(Color.GRAY);
		bpmLinePaint.setStrokeWidth(DeviceUtils.dip2px(getContext(), 2));
		bpmLinePaint.setAntiAlias(true);
		bpmLinePaint.setStyle(Paint.Style.STROKE);
		bpmLinePaint.setStrokeCap(Paint.Cap.ROUND);

		coordSignPaint = new Paint();
		coordSignPaint.setAntiAlias(true);
		coordSignPaint.setColor(Color.WHITE);
		coordSignPaint.setTextSize(textSize);
		
		popPaint = new Paint();
		popPaint.setAntiAlias(true);
		popPaint.setColor(popBgColor);
		popPaint.setTextSize(popTextSize);
		
		//无数据显示
		emptyInfoPaint = new Paint();
		emptyInfoPaint.setAntiAlias(true);
		emptyInfoPaint.setColor(Color.argb(128, 255, 255, 255));
		emptyInfoPaint.setTextSize(DeviceUtils.dip2px(getContext(), 20));
		// The bottom band fits two text lines plus 10 px of spacing.
		BOTTOMHEIGHT = DeviceUtils.getFontHeight(coordSignPaint) + DeviceUtils.getFontHeight(getTimePaint()) + 10;
	}
	
	private void createVelocityTracker(MotionEvent event) { 
		  if (mVelocityTracker == null) { 
			  mVelocityTracker = VelocityTracker.obtain(); 
		  }
		  mVelocityTracker.addMovement(event); 
	}
	
	/**
	 * Returns the horizontal speed in pixels per second, as units of 1000 ms are requested,
	 * without its sign; the caller gets direction by comparing positions.
	 */
	private int getScrollVelocity() { 
		int velocity = 0; 
		mVelocityTracker.computeCurrentVelocity(1000); 
		velocity = (int) mVelocityTracker.getXVelocity();
		return Math.abs(velocity); 
    } 

	/**
	 * onTouchEvent creates the tracker on every event, so one exists whenever ACTION_UP or
	 * ACTION_CANCEL reaches this.
	 */
	private void recycleVelocityTracker() { 
		mVelocityTracker.recycle(); 
		mVelocityTracker = null; 
	}
	
	private void setLeftOffset(int leftOffset){
		this.leftOffset = leftOffset;
		bpmVLineX = leftOffset;
	}
	
	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if(maxBpm == 0){
			drawEmptyDataInfo(canvas);
		}else{
			// Until the chart has been scrolled, start with the first shown minute at the left
			// edge, e.g. firstDayOffset 360 gives -7200 px, so 06:00 is at the axis.
			if(canvasScrollX == 0 && firstDayOffset != 0){
				canvasScrollX = -firstDayOffset * ITEM_WIDTH;
			}
			canvas.save();
			
			canvas.translate(canvasScrollX, 0);
			canvas.drawColor(Color.TRANSPARENT);
			boolean isRefresh = false;
			int sumBpm = 0;
			int haveBpmMinutes = 0;
			isFirstDrawed = true;
			if(holderList.size() != 0){
				Path path = null; 
				// A 50 bpm reference column, used only for its top, gives the y where a gray line
				// starts when it begins at a minute with no reading.
				RectFHolder zeroHolder = createBpmHolder(0, 50);
				zeroHolder.countTopCoord();
				float zeroHolderTop = zeroHolder.rect.top ;
				Path grayPath = null;
				int firstHaveBpmMin = -1;
				// Runs of consecutive minutes with a reading are drawn as a red path; a gray path
				// bridges a gap from the last reading before it to the first reading after it. A
				// red path starts only at a reading whose next minute also has one, so a lone
				// reading lies only on the gray line.
				for(int i = 0; i < holderList.size(); i ++){
					RectFHolder holder = holderList.get(i);
					sumBpm += holder.bpm;
					if(holder.bpm > 0){
						if(firstHaveBpmMin == -1){
							firstHaveBpmMin = i;
						}
						haveBpmMinutes++;
					}
					setPaint(i);
					holder.countTopCoord();
					float x = holder.rect.width() / 2 + holder.rect.left;
					float y = holder.bpm > 0 ? holder.rect.top : zeroHolderTop;
					boolean nextBpmIsZero = false;
					if(i == holderList.size() - 1){
						nextBpmIsZero = false;
					}else{
						RectFHolder nextHolder = holderList.get(i+1);
						nextBpmIsZero = nextHolder.bpm <= 0;
					}
					if(holder.bpm <= 0){  //bpm为0时
						// The gray line is started here only after the first reading has been
						// seen, so the minutes before any data draw no line.
						if(i >= firstHaveBpmMin && firstHaveBpmMin != -1 && grayPath == null){
							grayPath = new Path();
							grayPath.moveTo(x, y);
						}
						drawTimeDegree(i, canvas, holder.rect);
					}else{
						//下一个时间点没有心率
						if(nextBpmIsZero){
							if(grayPath == null && holder.bpm > 0){
								grayPath = new Path();
								grayPath.moveTo(x, y);
							}else if(grayPath != null){
								grayPath.lineTo(x, y);
							}
							if(path != null){  //画连接点
								path.lineTo(x, y);
								bpmLinePaint.setColor(Color.RED);
								canvas.drawPath(path, bpmLinePaint);
								path = null;
							}
						}else{
							if (path == null) {
								path = new Path();
								path.moveTo(x, y);
							} else {
								path.lineTo(x, y);
							}
							if(grayPath != null){ //画终点
								grayPath.lineTo(x, y);
								bpmLinePaint.setColor(Color.GRAY);
								canvas.drawPath(grayPath, bpmLinePaint);
								grayPath = null;
							}
						}
						drawTimeDegree(i, canvas, holder.rect);
					}
					
				}
				// Draws whichever path is still open after the last minute; red takes precedence.
				if (path != null) {
					bpmLinePaint.setColor(Color.RED);
					canvas.drawPath(path, bpmLinePaint);
				}else if(grayPath != null){
					bpmLinePaint.setColor(Color.GRAY);
					canvas.drawPath(grayPath, bpmLinePaint);
				}
				if(isRefresh){
					postInvalidateDelayed(5);
				}
				
			}
			
			// The overlays below are drawn after the translation is undone, so they stay fixed
			// while the columns scroll. The left background is drawn after the axes so it hides
			// columns scrolled into the margin.
			canvas.restore();
			drawTimeLine(canvas);
			drawLeftBg(canvas);
			drawDashLine(canvas);
			drawCoordSign(canvas);
			drawBpmLineView(mPaint,canvas);
			// Reports the minutes counted in this pass, which is every holder, not only the
			// visible ones.
			notifyBpmChanged(sumBpm,haveBpmMinutes);
		}// if-else
	}
	
    
	private void drawEmptyDataInfo(Canvas canvas){
		// Centres the no-data text using the size measured in onMeasure.
		float x = (viewWidth - emptyInfoPaint.measureText(noHRateDataStr)) / 2;
		float y = (viewHeigth - DeviceUtils.getFontHeight(emptyInfoPaint))/2;
		canvas.drawText(noHRateDataStr, x, y, emptyInfoPaint);
	}
	
	private void drawLeftBg(Canvas canvas){
		// Covers the margin left of the y axis down to 10 px below the plot area; with zero corner
		// radius it is a plain rectangle.
		RectF r = new RectF(0, 0, leftOffset, getPillarAreaBottomCoord() + 10);
		canvas.drawRoundRect(r, 0, 0, leftBgPaint);
	}
	
	public void setCoordSign(String xCoordSign , String yCoordSign){
		this.yCoordSign = yCoordSign;
		this.xCoordSign = xCoordSign;
		postInvalidate();
	}
	
	/**
	 * Only the y label is drawn, at the top left with its baseline one font height down.
	 */
	private void drawCoordSign(Canvas canvas){
		canvas.drawText(yCoordSign, 10 , DeviceUtils.getFontHeight(coordSignPaint), coordSignPaint);
	}
	
	
	/**
	 * Draws five grid lines evenly spaced from 40 bpm up to maxBpm, each labelled on the left
	 * margin. The step uses integer division, e.g. maxBpm 140 gives a step of 20, lines at
	 * 60..140, and the fifth line at heightScanle 0, which is the top of the plot. With maxBpm 143
	 * the step is still 20, so the top line is labelled 140 and sits just below the top.
	 */
	private void drawDashLine(Canvas canvas){
		dashLinePaint.setStyle(Paint.Style.STROKE);
		dashLinePaint.setColor(Color.GRAY);
		dashLinePaint.setStrokeWidth(1);
		PathEffect effects = new DashPathEffect(new float[]{5,5,5,5},1);
		dashLinePaint.setPathEffect(effects);
		if(maxBpm != 0){
			int bpm = (maxBpm - MIN_STEP) / 5;
			//0坐标显示
			drawText(canvas, "" + MIN_STEP, getPillarAreaBottomCoord());
			for(int i = 1; i < 6; i ++){
				float heightScanle = 1.0f - (float)(bpm * i) / (maxBpm - MIN_STEP); 
				float top = topOffset + ( getPillarAreaBottomCoord() - topOffset) * (heightScanle);
				Path path = new Path();
				path.moveTo(leftOffset, top);
				path.lineTo(viewWidth - rightOffset, top);
				canvas.drawPath(path, dashLinePaint);
				drawText(canvas, bpm*i + MIN_STEP +"" , top);
			}
		}else{
			// Fixed scale of five 36 bpm steps above 40, reaching 220.
			int bpm = (180)/5;
			drawText(canvas, "" + MIN_STEP, getPillarAreaBottomCoord());
			for(int i = 1; i < 6; i ++){
				float heightScanle = 1.0f - ((i * 36) / (float)180); 
				float top = topOffset + ( getPillarAreaBottomCoord() - topOffset) * (heightScanle);
				Path path = new Path();
				path.moveTo(leftOffset, top);
				path.lineTo(viewWidth - rightOffset, top);
				canvas.drawPath(path, dashLinePaint);
				drawText(canvas, i*36 + MIN_STEP +"" , top);
			}
		}
		
	}
	
	/**
	 * Right-aligns the label 5 px left of the y axis and moves the baseline down by a third of the
	 * font height, so the text sits roughly centred on y.
	 */
	private void drawText(Canvas canvas , String text , float y){
		float textWidth = coordSignPaint.measureText(text);
		canvas.drawText(text , leftOffset - textWidth - 5 , DeviceUtils.getFontHeight(coordSignPaint) / 3 + y, coordSignPaint);
	}
	
	/**
	 * Alternates the column colour by minute parity.
	 */
	private void setPaint(int position){
		if(position % 2 == 0){
			//偶
			mPaint.setColor(pillarColor1);
		}else{
			//奇
			mPaint.setColor(pillarColor2);
		}
	}
	
	private int pillarColor1 = Color.rgb(253, 105, 28);
	private int pillarColor2 = Color.rgb(255, 151, 9);


	
	/**
	 * Fires only when the total differs from the last reported one, so redraws with unchanged data
	 * send nothing; a change in haveBpmMinutes alone is not reported.
	 */
	private void notifyBpmChanged(int sumBpm , int haveBpmMinutes){
		if(sumBpmNumber != sumBpm){
			sumBpmNumber = sumBpm;
			if(mOnBpmChangedListener != null){
				mOnBpmChangedListener.onBpmChanged(sumBpmNumber,haveBpmMinutes);
			}
		}
	}
    private float timeViewWidth = 0;
    private float timeViewHeight = 0;
    /**
     * Horizontal extent of the last drawn pop in screen coordinates; isTouchBpmInfoView uses it as
     * the hit area for dragging the marker.
     */
    private RectF timeViewRect = new RectF();
    
    private void drawBpmLineView(Paint paint,Canvas canvas){
    	drawCurrTime(canvas);
    }
    
    private int redPointWidth = 10;
    
    /**
     * minutes is an index into holderList; it is at most 1439 because drawCurrTime takes it modulo
     * 1440, and setBpmData always builds at least 1440 holders. The circles are drawn on the
     * translated canvas because holder rects are in chart coordinates. They are a white filled
     * disc, a red ring at half the radius and a thin red outline.
     */
    private void drawRedPoint(Canvas canvas ,  int minutes){
    	RectFHolder holder = holderList.get(minutes);
    	float x = holder.rect.width() / 2 + holder.rect.left;
		float y = holder.rect.top;
		canvas.save();
		canvas.translate(canvasScrollX, 0);
		redPointPaint.setAntiAlias(true);
	    redPointPaint.setColor(Color.WHITE);
	    redPointPaint.setStyle(Paint.Style.FILL);
	    canvas.drawArc(new RectF(x - redPointWidth, y - redPointWidth, x + redPointWidth, y + redPointWidth), 0,  
	                360, false, redPointPaint);
	    redPointPaint.setColor(Color.RED);
	    redPointPaint.setStrokeWidth(3);
	    redPointPaint.setStyle(Paint.Style.STROKE);
	    canvas.drawArc(new RectF(x - redPointWidth/2, y - redPointWidth/2, x + redPointWidth/2, y + redPointWidth/2), 0,  
                360, false, redPointPaint);
	    redPointPaint.setStrokeWidth(1);
	    redPointPaint.setStyle(Paint.Style.STROKE);
	    canvas.drawArc(new RectF(x - redPointWidth, y - redPointWidth, x + redPointWidth, y + redPointWidth), 0,  
                360, false, redPointPaint);
		canvas.restore();
		drawBpmInfo(canvas, minutes, x, y);
    }
    
    /**
     * Formats the minute as HH:MM, e.g. 605 gives 10:05, and shows a pop only when that minute has
     * a reading. bpmUnit is used as a format pattern with the reading as its argument.
     */
    private void drawBpmInfo(Canvas canvas,int minutes,float x ,float y){
		//时间
		StringBuffer sb = new StringBuffer();
		int hour = minutes / 60;
		if(hour > 9){
			sb.append(hour);
		}else{
			sb.append(("0" + hour));
		}
		
		sb.append(":");
		int min = (minutes % 60) / 1;
		if(min > 9){
			sb.append(min);
		}else{
			sb.append(("0" + min));
		}
		String currTime =sb.toString();
		//bpm
		int bpm = getCurrBpm(minutes);
		
		if(bpm > 0){
			String bpmText = String.format(bpmUnit, bpm + "");
			int infoPopPadding = (dp10) / 2;
			float timeTextWidth = popPaint.measureText(currTime);
			float bpmTextWidth = popPaint.measureText(bpmText);
			// The pop is at least six dp10 wide, or the wider text plus dp10.
			float popWidth = Math.max(dp10 * 6, Math.max(timeTextWidth, bpmTextWidth) + dp10) ;
			
			float textHeight = DeviceUtils.getFontHeight(popPaint);
			// x is in chart coordinates, so canvasScrollX is added to place the pop on screen. It
			// is then clamped to stay between the margins, the left margin winning if both limits
			// apply.
			float left = canvasScrollX + x - popWidth / 2;
			if(left + popWidth > viewWidth - rightOffset){
				left = viewWidth - rightOffset - popWidth;
			}
			if(left < leftOffset){
				left = leftOffset;
			}
			float top = y - textHeight * 2 - redPointWidth*2 - infoPopPadding;
			// If the pop would run above the view it is placed below the point.
			if(top < 0){
				top = y + redPointWidth*2;
			}
			float bottom = top + textHeight *2 + infoPopPadding;
			popPaint.setColor(popBgColor);
			RectF popRect = new RectF(left, top, left + popWidth, bottom);
			canvas.drawRoundRect(popRect,5,5,popPaint);
			timeViewRect.left = popRect.left;
			timeViewRect.right = popRect.right;
			
			popPaint.setColor(Color.WHITE);
			if(popRect.height() - textHeight + 2 < 0){
				
			}
			canvas.drawText(currTime, (popRect.width() - timeTextWidth)/2 + left, popRect.centerY() - infoPopPadding /2, popPaint);
			canvas.drawText(bpmText, (popRect.width() - bpmTextWidth)/2 + left, popRect.bottom - infoPopPadding , popPaint);
			}
		
    }
    
    
    /**
     * Converts the marker's screen x to a minute. For example, with 20 px columns, a marker 100 px
     * right of the axis and a scroll of -12000, (100 + 12000) / 20 = 605, which is 10:05.
     */
    private void drawCurrTime(Canvas canvas){
    	int offsetWidth = (int) (bpmVLineX - leftOffset + Math.abs(canvasScrollX));
		int minutes  = (int) (offsetWidth / ITEM_WIDTH )%1440;
		drawRedPoint(canvas, minutes);
    }
    
    /**
     * Draws the reading in a rounded label joined to the marker by a 20 px line. The label goes
     * right of the marker when it fits before the right margin, otherwise left of it.
     */
    private void drawBpmText(int minutes, Canvas canvas){
    	int bpm  = getCurrBpm(minutes);
		if(bpm > 0){
			String firstStr = bpmUnit +bpm;
			Paint paint = getTimePaint();
			paint.setTextSize(bpmTextSize);
			int halfTextHeight = DeviceUtils.getFontHeight(paint)/2;
			float bpmStrWidth = paint.measureText(firstStr);
			float bpmBgWidth = bpmStrWidth + DeviceUtils.dip2px(getContext(), 10);
			paint.setColor(popBgColor);
			float centerY = timeViewHeight * 5;
				if(bpmVLineX + 20 + bpmBgWidth < viewWidth - rightOffset){
					canvas.drawLine(bpmVLineX, centerY ,  20 + bpmVLineX,centerY , paint);
					RectF bpmRect = new RectF(bpmVLineX + 20 ,centerY - halfTextHeight - 5 ,bpmVLineX + 20 + bpmBgWidth, centerY + halfTextHeight + 5);
					canvas.drawRoundRect(bpmRect, 5, 5, paint);
					paint.setColor(popTextColor);
					canvas.drawText(firstStr,  bpmRect.left + (bpmRect.width() - bpmStrWidth)/2, bpmRect.bottom - bpmRect.height() / 3, paint);
					
				}else{
					canvas.drawLine(bpmVLineX - 20, centerY , bpmVLineX ,centerY , paint);
					RectF bpmRect = new RectF(bpmVLineX - 20 - bpmBgWidth,centerY - halfTextHeight - 5 ,bpmVLineX - 20, centerY + halfTextHeight + 5);
					canvas.drawRoundRect(bpmRect, 5, 5, paint);
					paint.setColor(popTextColor);
					canvas.drawText(firstStr,  bpmRect.left + (bpmRect.width() - bpmStrWidth)/2, bpmRect.bottom - bpmRect.height() / 3, paint);
				}
		}
    }

    
    /**
     * Minutes past the end of the list read as no reading.
     */
    private int getCurrBpm(int minutes){
    	return minutes >= holderList.size() ? 0 : holderList.get(minutes).bpm;
    }
    
	
	private void drawTimeLine(Canvas canvas){
		canvas.drawLine(leftOffset, topOffset, leftOffset, getPillarAreaBottomCoord(), mLinePaint);//y轴
		// The time axis begins at the scrolled position of minute 0 and ends at the right margin.
		canvas.drawLine(leftOffset + canvasScrollX, getPillarAreaBottomCoord(), viewWidth - rightOffset, getPillarAreaBottomCoord(), mLinePaint);//时间轴
	}
	
	private float getPillarAreaBottomCoord(){
		return viewHeigth - BOTTOMHEIGHT;
	}
	
	private int timeDegreeColor = Color.WHITE;
	private int entityLineColor = Color.argb(48, 255, 255, 255); //灰色
	
	
	/**
	 * Draws a 12 px tick and a centred HH:MM label at every half hour and a 7 px tick at each
	 * other quarter hour. The minute-0 label is left-aligned at the axis so it is not cut off by
	 * the margin. Labels wrap at 1440, so later days repeat the same times. The last holder also
	 * gets a closing tick and a right-aligned 24:00.
	 */
	private void drawTimeDegree(int i , Canvas canvas,RectF r){
		if(i % 30 == 0){
			canvas.drawLine(r.left, r.bottom, r.left, 12 + r.bottom, mLinePaint);//long
		}
		else if(i % 15 == 0){
			canvas.drawLine(r.left, r.bottom, r.left, 7 + r.bottom, mLinePaint);//middle
		}
		if(i % 30 == 0){
			StringBuffer sb = new StringBuffer();
			int minutes = i%1440;
			int hour = minutes/60;
			if(hour > 9){
				sb.append(hour);
			}else{
				sb.append(("0" + hour));
			}
			
			sb.append(":");
			
			int min = (minutes%60);
			if(min > 9){
				sb.append(min);
			}else{
				sb.append(("0" + min));
			}
			if(i == 0){
				canvas.drawText(sb.toString(), leftOffset, r.bottom + BOTTOMHEIGHT / 2, timePaint);
			}else{
				canvas.drawText(sb.toString(),r.left - timePaint.measureText(sb.toString()) / 2, r.bottom + BOTTOMHEIGHT / 2, timePaint);
			}
		}
		
		if(i == (holderList.size() - 1)){
			canvas.drawLine(r.right - 1 , r.bottom, r.right -1, 12 + r.bottom, mLinePaint);
			canvas.drawText("24:00", r.right - timePaint.measureText("24:00"), r.bottom + BOTTOMHEIGHT / 2, timePaint);
		}
	}
	
	private int timeTextSize = 15;
	private int degreeTextSize = 15;
	private int bpmTextSize = 15;
	
	/**
	 * Builds a new Paint each call, so callers can change its size or colour without affecting
	 * others.
	 */
	private Paint getTimePaint(){
		Paint p = new Paint();
		p.setAntiAlias(true);
		p.setTextSize(timeTextSize);
		p.setColor(popTextColor);
		return p;
	}
	
	private int popBgColor = Color.rgb(255, 36, 21);
	private final int bpmHLineWidth = 20;
	private int popTextColor = Color.WHITE;
	/**
	 * True when the column lies more than one column width left of the visible plot area.
	 */
	private boolean isLeftOut(final RectF r){
		return r.right + r.width() < Math.abs(canvasScrollX) + leftOffset;
	}
	
	private boolean isRightOut(RectF r){
		return r.left > Math.abs(canvasScrollX) + viewWidth - rightOffset;
	}
	
	/**
	 * True when the column is fully inside the view width or straddles its left edge or the right
	 * margin.
	 */
	private boolean isVisiable(RectF r){
		return isFullyEnter(r) 
				|| isReadyEnterRectF(r) 
				|| (r.left < Math.abs(canvasScrollX) 
					&& r.right > Math.abs(canvasScrollX));
	}
	
	private boolean isFullyEnter(RectF r){
		return r.left >= Math.abs(canvasScrollX) 
				&& r.right <= Math.abs(canvasScrollX) + viewWidth;
	}
	
	private boolean isReadyEnterRectF(RectF r){
		return (r.left < Math.abs(canvasScrollX) + viewWidth - rightOffset 
				&& r.right > Math.abs(canvasScrollX) + viewWidth - rightOffset)
		|| (r.left < Math.abs(canvasScrollX) 
				&& r.right > Math.abs(canvasScrollX));
	}
	
	private boolean init = false;//初始化标识
	/**
	 * Captures the width from the first measure pass (or later if it was zero) as the visible
	 * window width, while the view reports a measured width covering every minute, e.g. 28800 px
	 * for one day.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec,
			int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if(!init){
			viewWidth = MeasureSpec.getSize(widthMeasureSpec);
			init = true;
		}else if(viewWidth == 0){
			viewWidth = MeasureSpec.getSize(widthMeasureSpec);
		}
		viewHeigth = MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension((int)(ITEM_WIDTH * 1440 * ( days)) , viewHeigth);
	}
	
	private final int MIN_BLOCK = 1;
	
	/**
	 * The hit area is the pop's horizontal span over the full height of the plot area.
	 */
	private boolean isTouchBpmInfoView(MotionEvent event){
		RectF r = new RectF(timeViewRect.left, 0, timeViewRect.right, getPillarAreaBottomCoord());
		return r.contains(event.getX(), event.getY());
	}

	/**
	 * Pans by the finger movement since the last event and re-bases downX so the next move is
	 * relative.
	 */
	private void moveMainCanvas(MotionEvent event){
		float mx = event.getX();
		canvasScrollX += (mx - downX);
		reviseCanvasScrollX();
		downX = mx;
	}
	/**
	 * Clamps the scroll and returns true when it did, which ends a fling. The right limit puts the
	 * last shown minute at the right margin. The left limit, e.g. firstDayOffset 360 with 20 px
	 * columns and a 1080 px view, is -min(7200, 27720) = -7200, so nothing before 06:00 can come
	 * into view.
	 */
	private boolean reviseCanvasScrollX(){
		float minScrollX = -1440 * ITEM_WIDTH * days + endDayOffset * ITEM_WIDTH + viewWidth - leftOffset - rightOffset;
		float maxScrollX = - Math.min(firstDayOffset * ITEM_WIDTH , 1440 * ITEM_WIDTH - viewWidth);
		if(canvasScrollX < minScrollX){
			canvasScrollX = minScrollX;
			return true;
		}
		else if(canvasScrollX > maxScrollX){
			canvasScrollX = maxScrollX;
			return true;
		}
		return false;
	}
	/**
	 * Moves the marker by the finger delta. A rightward move that would pass 5 px before the right
	 * margin is refused and returns true: the caller then skips the redraw and downX keeps its old
	 * value.
	 */
	private boolean moveBpmLineView(MotionEvent event){
		if(mOnBpmChangedListener != null){
			mOnBpmChangedListener.onBpmViewMove();
		}
		float mx = event.getX();
		if (mx < downX) {
			bpmVLineX -= (downX - mx);
			reviseBpmLineCoord();
		} else { // right
			if (bpmVLineX + (mx - downX) < viewWidth - 5 - rightOffset) {
				bpmVLineX += mx - downX;
				reviseBpmLineCoord();
			} else {
				return true;
			}
		}
		downX = mx;
		return false;
	}
	
	private void reviseBpmLineCoord(){
		if(bpmVLineX < leftOffset){
			bpmVLineX = leftOffset;
		}
		if(bpmVLineX > viewWidth - rightOffset){
			bpmVLineX = viewWidth - 1 - rightOffset;
		}
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		createVelocityTracker(event);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			isTouching = true;
			clickDownTime = System.currentTimeMillis();
			firstDownX = event.getX();
			downX = event.getX() ;
			if(isTouchBpmInfoView(event)){
				isMoveBpmLineView = true;
			}
			isMoveMain = false;
			break;
		case MotionEvent.ACTION_MOVE:{
			if(Math.abs(event.getX() - downX) >= touchSlop){
				isScrolling = true;
			}
			if(isScrolling){
				if(isMoveBpmLineView){
					if(moveBpmLineView(event)){
						break;
					}
				}else if(canMove){
					moveMainCanvas(event);
					isMoveMain = true;
				}
				postInvalidateDelayed(3);
			}
			
			break;}
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:{
			isTouching  = false;
			final int vel = getScrollVelocity();
			if(vel > flingVelocity && isMoveMain){
				if ((event.getX() > firstDownX)) {
					linearScroll(vel, true);
				} else if (event.getX() < firstDownX) {
					linearScroll(vel, false);
				}
			}else if(System.currentTimeMillis() - clickDownTime < longClick && !isMoveMain){
				bpmVLineX = event.getX();
				reviseBpmLineCoord();
				postInvalidateDelayed(3);
			}

			recycleVelocityTracker();
			isMoveBpmLineView = false;
			downX = 0;
			isScrolling = false;
			break;}
		}
		
		return true;
	}

	
	// Decelerating fling run on a background thread until an edge is hit, the step reaches 0 or a new touch starts
	private void linearScroll(final int vel , final boolean toRight){
		new Thread(){
			@Override
			public void run() {
				int scaleVel = vel;
				float v0 = Math.max(scaleVel / 300f, 1);
				float scrollPx = 0;
				int i = 0;
				while(i < scaleVel && !isTouching){
					i += 10;
					try {
						Thread.sleep(5);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					scrollPx = v0 - i / 300f;
					scrollPx = Math.max(scrollPx, 0);
					if(toRight){
						canvasScrollX += scrollPx;
					}else{
						canvasScrollX -= scrollPx;
					}
					if(reviseCanvasScrollX()){
						postInvalidate();
						break;
					}else if(scrollPx == 0 || isTouching){
						postInvalidate();
						break;
					}else{
						postInvalidate();
					}
				}
			}
		}.start();
	}
	
	/**
	 * time is in hours, e.g. 8 gives -9600 with 20 px columns, placing 08:00 at the axis. The
	 * value is not clamped or redrawn here, and a value of 0 is replaced in onDraw when
	 * firstDayOffset is non-zero.
	 */
	public void scrollToTime(int time){
		canvasScrollX = -time * 60 * ITEM_WIDTH;
	}
	
	public void setBpmData(List<Integer> bpmData , int days , int startTimeMinutes , int endTimeMinutes){
		// pageNumber is how many minute columns fit in the usable screen width.
		final float useWidth = getContext().getResources().getDisplayMetrics().widthPixels - ResourceUtil.getDimens(getContext(), R.dimen.dp20) - leftOffset - rightOffset;
		float pageNumber =  useWidth / ITEM_WIDTH;
		this.days = days <= 0 ? 1 : days; 
		firstDayOffset = startTimeMinutes < 0 ? 0 :startTimeMinutes;
		endDayOffset = endTimeMinutes < 0? 0 : (1440 - endTimeMinutes);
		canMove = true;
		// When the range is narrower than a page plus two minutes, the end offset is reduced so a
		// full page still shows, and panning is turned off. For example, with pageNumber 48, start
		// 600 and end 620, endDayOffset becomes 820 - 30 = 790.
		if(endTimeMinutes - startTimeMinutes < pageNumber + 2){
			endDayOffset -= (pageNumber + 2 - (endTimeMinutes - startTimeMinutes));
			canMove = false;
		}
		
		// If that leaves a negative end offset, the shortfall moves the start earlier instead.
		if(endDayOffset < 0){
			firstDayOffset += endDayOffset;
			endDayOffset = 0;
		}
		holderList.clear();
		int emptyBpmStartIndex = 0;
		// One empty holder per minute before the start time; none if it is negative.
		for(int i = 0; i < startTimeMinutes; i ++){
			holderList.add(createBpmHolder(i, 0));
			emptyBpmStartIndex++;
		}
		//填充bpm数据
		minBpm = MIN_STEP;
		maxBpm = 0;
		int i;
		if(bpmData != null && bpmData.size() > 0){
			for(i = 0; i < bpmData.size(); i ++){
				maxBpm = Math.max(maxBpm, bpmData.get(i));
				// Every reading is raised to at least MIN_STEP before taking the minimum, so
				// minBpm ends up as MIN_STEP.
				minBpm = Math.min(minBpm, Math.max(bpmData.get(i), MIN_STEP));
				if(bpmData.get(i) > 0){
					havaDataMin ++;
				}
				holderList.add(createBpmHolder(emptyBpmStartIndex, bpmData.get(i)));
				emptyBpmStartIndex++;
			}
		}
		
		int allDay = this.days * 1440;
		// Pads with empty minutes so the list always spans days * 1440 entries, unless the data
		// alone is longer.
		if(emptyBpmStartIndex < allDay){
			for(i = emptyBpmStartIndex; i < allDay; i ++){
				holderList.add(createBpmHolder(emptyBpmStartIndex, 0));
				emptyBpmStartIndex++;
			}
		}
		
		if(isFirstDrawed){
			postInvalidateDelayed(5);
		}
		
	}
	
	/**
	 * The column spans minute i from the y axis; top and bottom both sit on the time axis until
	 * countTopCoord sets the top.
	 */
	private RectFHolder createBpmHolder(int i , int bpm){
		RectFHolder holder = new RectFHolder();
		RectF r = new RectF();
		holder.rect = r;
		holder.bpm = bpm;
		r.left = i * ITEM_WIDTH + leftOffset;
		r.right = (i + 1) * ITEM_WIDTH + leftOffset;
		r.top = getPillarAreaBottomCoord();
		r.bottom = getPillarAreaBottomCoord();
		return holder;
	}
	
	public void setOnBpmChangedListener(OnBpmChangedListener l){
		mOnBpmChangedListener = l;
	}
	
	public interface OnBpmChangedListener{
		public void onBpmChanged(int sumBpm , int haveBpmMinutes);
		public void onBpmViewMove();
	}
	
	/**
	 * One minute column: its rectangle in chart coordinates, its reading, and the state of its
	 * grow animation.
	 */
	private class RectFHolder{
		RectF rect;
		int bpm;
		long animStartTime;
		boolean isAnimCompleted = false;
		boolean isAniming = false;
		boolean isAnimed = false;
		
		private void startAnim(){
			isAnimCompleted = false;
			isAniming = true;
			animStartTime = System.currentTimeMillis();
		}
		
		private void stopAnim(){
			isAnimCompleted = true;
			isAnimed = true;
			isAniming = false;
		}
		
		boolean isSetTop = false;
		
		/**
		 * Maps the reading linearly between minBpm at the bottom and maxBpm at the top of the plot
		 * area. For example, minBpm 40, maxBpm 140 and bpm 90 give heightScanle 0.5, so the top is
		 * halfway up.
		 */
		private void countTopCoord(){
			if(isSetTop){
				return;
			}
			float heightScanle = 1.0f - (float)(bpm - minBpm) / (maxBpm - minBpm); 
			rect.top = topOffset + ( getPillarAreaBottomCoord() - topOffset) * (heightScanle);
			rect.bottom = getPillarAreaBottomCoord();
		}
		
		/**
		 * Negative readings are not drawn. While animating, the column grows to 110% of its height
		 * over the first 700 ms, then settles back to full height by 1000 ms; at 350 ms it shows
		 * 55% and at 850 ms 105%. Otherwise it starts the animation once the column is fully on
		 * screen, and returns true while the animation needs further frames.
		 */
		private boolean draw(Canvas canvas){
			if(bpm < 0){
				return false;
			}
			countTopCoord();
			boolean res = false;
			RectF drawRect = new RectF(rect);
			if(isAniming && !isAnimCompleted){
				long time = System.currentTimeMillis() - animStartTime;
				
				if(time > ANIM_TIME){
					stopAnim();
				}else if(time >= FULL_HEIGHT_ANIM_TIME){
					float h = ((time - FULL_HEIGHT_ANIM_TIME) / (ANIM_TIME - FULL_HEIGHT_ANIM_TIME)
							) * rect.height() * 0.1f;
					drawRect.top = rect.bottom - rect.height() * 1.1f + h;
					
				}else{
				
					drawRect.top = rect.bottom - (time / FULL_HEIGHT_ANIM_TIME * rect.height() * 1.1f);
				}
				canvas.drawRect(drawRect, mPaint);
				res = true;
			}else{
				if(!isAnimed 
						&& isReadyEnterRectF(rect)){
					drawRect.top = drawRect.bottom;
				}else if(!isAnimed 
						&& isFullyEnter(rect)){
					startAnim();
					drawRect.top = drawRect.bottom;
					res = true;
					canvas.drawRect(drawRect, mPaint);
					return res;
				}
				canvas.drawRect(drawRect, mPaint);
			}
			return res;
		}
		
		/**
		 * Starts the grow animation from zero height and schedules the next frame.
		 */
		private void initDraw(Canvas canvas){
			if(bpm < 0){
				return;
			}
			RectF drawRect = new RectF(rect);
			startAnim();
			drawRect.top = rect.bottom;
			canvas.drawRect(drawRect, mPaint);
			postInvalidateDelayed(3);
		}
	}
	
	private int timePopPadding = 5;
	private int bpmPopPadding = 5;

}
