/*
 * Renders a recorded route as a thick band coloured by speed over a translucent dark backdrop,
 * with start, end and numbered check-in markers and an optional text bubble above one of them.
 * Callers pass points and speeds through setData. The next draw turns each pair of consecutive
 * points into a filled quadrilateral whose gradient runs from startColor through centerColor to
 * endColor as speed nears maxSpeed, and caches these shapes in holderList. After a pan sets a
 * translation, later draws replay the cached shapes instead of rebuilding them. A linked
 * MapPersonOverlayView receives the same draw flag, translation, blur mode and red-point position,
 * and it is used without a null check, so it must be attached before setData or any of those
 * setters run.
 */
package com.elbevik.android4g2.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Paint.Cap;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Shader.TileMode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.elbevik.android4g2.R;
import com.elbevik.android4g2.bitmap.BitmapUtils;
import com.elbevik.android4g2.dialog.MapGpsLocusTextHolder;
import com.elbevik.android4g2.util.DeviceUtils;
import com.elbevik.android4g2.util.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 地图上的跑步轨迹View
 *
 */
@SuppressLint({ "DefaultLocale", "DrawAllocation" })
public class MapGpsLocusView extends View {
	private MapPersonOverlayView personOverlayView;								// 地图上人物的View
	private OnTouchEventListener mOnTouchEventListener; // 触摸监听
	private Paint paint = new Paint();
	private Paint blurPaint = new Paint();
	private Paint morepaint = new Paint();
	private Paint textPaint = new Paint();
	private Paint bgPaint = new Paint();
	private Paint popTextPaint = new Paint();

	private List<Point> pointList = new ArrayList<Point>();						// 跑步轨迹的人的位置
	private List<Double> speedList = new ArrayList<Double>();					// 跑步轨迹上每个点的速度

	// maxSpeed is the divisor that turns each speed into a colour ratio in build, where 0 maps to
	// startColor and maxSpeed to endColor.
	private double srcSpeed, maxSpeed;
	// Holds the caller's lists as passed, without copying; srcpoints is the list the overlay's
	// red-point index is resolved against.
	private List<Point> srcpoints;
	private List<Double> srcspeeds;
	
	private List<Point> checkInPoints;
	
	private Bitmap startBmp, endBmp , checkinBmp;

	// isInitBmp makes the marker bitmaps load only once, on the first setData; isDraw gates all
	// track, marker and bubble drawing in draw().
	private boolean isInitBmp = false, isDraw = true;
	private boolean drawCheckinPoint = false;
	private boolean drawPopInfo = false;
	// When true, build replays holderList under a canvas translation instead of rebuilding it;
	// setData clears it and setCurrCenterLocation sets it.
	private boolean isTranslate = false;

	// Holds one entry per drawn segment. It is rebuilt on every untranslated draw and reused while
	// panning, and the start and end markers read its first and last entries.
	private List<PathHolder> holderList = new ArrayList<PathHolder>();

	// tranX/tranY hold the pan offset, defaultTran minus curr, and build recomputes them on each
	// translated draw.
	private float tranX, tranY, currX, currY, defaultTranX, defaultTranY;
	private int drawPopIndex;
	
	// drawPopIndex uses these negatives for no bubble, the start and the end; values of 0 or more
	// are indexes into checkInPoints.
	private final int INDEX_DRAW_NONE = -1 , INDEX_DRAW_START = -2 , INDEX_DRAW_END = -3;
	
	private int defaultTextSize;
	private int dp5;
	
	
	private List<MapGpsLocusTextHolder> textList = new ArrayList<MapGpsLocusTextHolder>();
	// These hold the width of the widest bubble line and the summed line heights. calTextHeight
	// sets them and drawStartEndPop uses them to size the bubble.
	private float textHeightSum =0, textWidthMax = 0;
	
	private int iconWidth = 46, iconHeight = 46;										// 标记点的宽高
	private String startStr ,endStr ; // 字符串
	// Speed colour scale: a ratio of 0 gives startColor, 0.5 gives centerColor and 1 gives
	// endColor.
	private int endColor = Color.rgb(255, 0, 30), startColor = Color.rgb(177, 254, 0), centerColor = Color.rgb(255, 222, 0);
	
	private boolean isBlurMode = false ; 
	// In blur mode every segment and joint is filled with this grey instead of the speed colours.
	private int blurColor = Color.rgb(179, 179, 179);

	public MapGpsLocusView(Context context) {
		super(context);
		init();
	}

	public MapGpsLocusView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public MapGpsLocusView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public void setMapPersonOverlayView(MapPersonOverlayView view){
		this.personOverlayView=view;
	}
	
	// Converts sizes from dp to pixels once, so iconWidth/iconHeight replace their field defaults.
	// paint fills the segment quads through a gradient shader, morepaint fills the joints,
	// textPaint writes marker labels and popTextPaint writes the bubble lines.
	private void init() {
		iconWidth = DeviceUtils.dip2px(getContext() , 20);
		iconHeight = DeviceUtils.dip2px(getContext() , 20);
		defaultTextSize = DeviceUtils.dip2px(getContext() , 10);
		dp5 = DeviceUtils.dip2px(getContext() , 5);
		startStr = ResourceUtil.getString(getContext(), R.string.start) ; 
		endStr = ResourceUtil.getString(getContext(), R.string.end) ; 
		
		paint.setAntiAlias(true);
		paint.setStyle(Style.FILL);
		paint.setColor(Color.RED);
		paint.setStrokeWidth(DeviceUtils.dip2px(getContext() , 10));
		paint.setStrokeCap(Cap.ROUND);

		morepaint.setAntiAlias(true);
		morepaint.setStyle(Style.FILL);
		morepaint.setStrokeCap(Cap.ROUND);
		morepaint.setStrokeWidth(DeviceUtils.dip2px(getContext() , 10));
		
		popTextPaint.setAntiAlias(true);
		popTextPaint.setStyle(Style.FILL);
		popTextPaint.setTextSize(defaultTextSize);
		popTextPaint.setColor(Color.BLACK);
		
		bgPaint.setAntiAlias(true);
		bgPaint.setStyle(Style.FILL_AND_STROKE);
		bgPaint.setStrokeWidth(3);
		bgPaint.setColor(Color.WHITE);

		textPaint.setAntiAlias(true);
		textPaint.setStyle(Style.FILL);
		textPaint.setTextSize(defaultTextSize);
		textPaint.setColor(Color.WHITE);
		
		// Zero saturation makes this filter render any colour as grey.
		ColorMatrix colorMatrix = new ColorMatrix();
		colorMatrix.setSaturation(0);
		ColorMatrixColorFilter colorMatrixFilter = new ColorMatrixColorFilter(colorMatrix);
		blurPaint.setColorFilter(colorMatrixFilter);
	}

	private void initStartEndBmp() {
		isInitBmp = true;
		startBmp = BitmapUtils.loadBitmapRes(getContext(),R.drawable.records_center_green_sign);
		endBmp = BitmapUtils.loadBitmapRes(getContext(), R.drawable.records_center_red_sign);
		checkinBmp = BitmapUtils.loadBitmapRes(getContext(), R.drawable.records_center_blue_sign);
	}

	// Copies points and speeds into the working lists, resets panning so the next draw rebuilds
	// every segment shape, and re-places the overlay's red point. It returns early only when
	// points is null and nothing was set before; a null list with old data present clears that
	// data.
	public synchronized void setData(List<Point> points , List<Double> speeds, double maxSpeed) {
		if (points == null && pointList.size() == 0)
			return;

		if (!isInitBmp) {
			initStartEndBmp();
		}

		this.srcpoints = points;
		this.srcspeeds = speeds;
		this.srcSpeed = maxSpeed;

		isTranslate = false;
		this.maxSpeed = maxSpeed;
		speedList.clear();
		if (speeds != null)
			speedList.addAll(speeds);

		pointList.clear();
		if (points != null)
			pointList.addAll(points);
		personOverlayView.clearTranslateMap();

		setIsDraw(true);
		refreshPersonOverlayLocation();
		postInvalidate();
	}

	// Clamps the overlay's index to the last point, e.g. index 15 with 10 points uses point 9; a
	// negative index or an empty list leaves the overlay untouched.
	private void refreshPersonOverlayLocation() {
		int index = personOverlayView.getCurrRedPoint();
		if (index >= 0 && srcpoints != null && srcpoints.size() > 0) {
			Point point;
			if (index > srcpoints.size() - 1)
				index = srcpoints.size() - 1;
			point = srcpoints.get(index);
			personOverlayView.setRedPoint(point);
		}
	}

	/**
	 * 停止绘制并刷新
	 */
	public void clearDraw() {
		// Afterwards only the backdrop is drawn, until setIsDraw(true) is reached again through
		// setData, either center-location setter or redrawIfNeed.
		setIsDraw(false);
		postInvalidate();
	}

	/**
	 * 预备回复到中心点方法
	 */
	public void setDefaultCenterLocation(float x, float y) {
		// Stores the reference position the pan offset is measured from; it does not invalidate.
		setIsDraw(true);
		defaultTranX = x;
		defaultTranY = y;
	}

	/**
	 * 绘制标识，相当于取消调用clearDraw后重画
	 * 
	 * @param isDraw
	 */
	private void setIsDraw(boolean isDraw) {
		this.isDraw = isDraw;
		personOverlayView.setIsDraw(isDraw);
	}

	/**
	 * 设置检查点
	 * 
	 * @param checkpoint
	 */
	public void setCheckinPoint(List<Point> checkpoint) {
		this.checkInPoints = checkpoint;
	}

	/**
	 * 是否绘制检查点
	 * 
	 * @param drawCheckinPoint
	 */
	public void setDrawCheckinPoint(boolean drawCheckinPoint) {
		this.drawCheckinPoint = drawCheckinPoint;
		// Turning check-ins off also drops any selected bubble, so after re-enabling them no
		// bubble shows until drawPop runs again.
		if (!drawCheckinPoint){
			drawPopIndex = INDEX_DRAW_NONE;
		} 
		postInvalidate();

	}

	/**
	 * 弹出起点或终点的描述信息
	 * 
	 * @param drawPopInfo
	 */
	public void setDrawPopInfo(boolean drawPopInfo) {
		this.drawPopInfo = drawPopInfo;
		postInvalidate();
	}

	/***
	 * 设置当前红点位置
	 * 
	 * @param index
	 */
	public void setCurrRedPoint(int index) {
		setCurrRedPointUnDraw(index);
	}

	/**
	 * 设置当前红点位置
	 * 
	 * @param index
	 */
	public void setCurrRedPointUnDraw(int index) {

		// Does nothing when the index is unchanged. Otherwise the overlay takes the new index and
		// its location is resolved against srcpoints.
		if (personOverlayView.getCurrRedPoint() != index) {
			personOverlayView.setCurrRedPointUnDraw(index);
			refreshPersonOverlayLocation();
		}
	}

	/**
	 * 滑动地图到中心点
	 * 
	 * @param x
	 * @param y
	 */
	public void setCurrCenterLocation(float x, float y) {
		setIsDraw(true);
		isTranslate = true;
		currX = x;
		currY = y;
		// The offset runs from the current position to the reference. E.g. default (500,300) and
		// current (520,290) give (-20,10), and build then translates the canvas by (20,-10).
		float tranx = defaultTranX - currX;
		float trany = defaultTranY - currY;
		personOverlayView.setTranslateMap(tranx, trany);
		postInvalidate();
	}

	/***
	 * 如果关闭了绘制，现在重开需要手动调用一次绘制
	 */
	public void redrawIfNeed() {
		// Only resets the flag; it does not invalidate.
		if (!isDraw) {
			setIsDraw(true);
		}
	}

	@Override
	public void draw(Canvas canvas) {
		// The translucent black backdrop is drawn on every pass, even when drawing is off.
		canvas.drawColor(android.graphics.Color.argb(50, 0, 0, 0));
		if (isDraw) {
			long start = System.currentTimeMillis();
			build(canvas);
			
			// Whichever marker group owns the bubble is drawn last, so it sits on top of the other
			// group.
			if (drawPopIndex == INDEX_DRAW_START || drawPopIndex == INDEX_DRAW_END) {
				drawCheckinPoint(canvas);
				drawStartEndPoint(canvas);
			}else{
				drawStartEndPoint(canvas);
				drawCheckinPoint(canvas);
			}
			drawPopinfo(canvas);
		}

	}
	
	/**设置起点需要显示的信息**/
	public void drawStartPoint(List<MapGpsLocusTextHolder> holders){
		drawPop(INDEX_DRAW_START, holders);
	}

	public void drawEndPoint(List<MapGpsLocusTextHolder> holders){
		drawPop(INDEX_DRAW_END, holders);
	}

	/**设置可供显示的具体签到点上含具体字符串的对象**/
	public void drawPop(int drawIndex, List<MapGpsLocusTextHolder> holders){
		// Ignores a request for the bubble already shown and one with no lines. Otherwise it
		// replaces the lines, measures them and turns the bubble on, which invalidates.
		if ((drawPopIndex == drawIndex && drawPopInfo) || holders == null || holders.size() == 0){
			return ;
		}
		
		textList.clear();
		textList.addAll(holders);
		
		this.drawPopIndex = drawIndex;
		calTextHeight();
		setDrawPopInfo(true) ;
	}

	private void calTextHeight(){
		textWidthMax = 0 ;
		textHeightSum = 0 ; 
		for(int i = 0 ; i < textList.size(); i++){
			MapGpsLocusTextHolder holder = textList.get(i);

			// Applies each holder's style the same way drawStartEndPop does, so the measurements
			// match what is drawn; a colour or size of 0 falls back to black or the default size.
			popTextPaint.setColor(holder.getColor() == 0 ? Color.BLACK : holder.getColor());
			popTextPaint.setTypeface(holder.getTypeFace());
			popTextPaint.setTextSize(holder.getTextSize() == 0 ? defaultTextSize : holder.getTextSize());

			float textWidth = popTextPaint.measureText(holder.getText());
			textWidthMax = Math.max(textWidth, textWidthMax) ;
			float textHeight = Math.abs(popTextPaint.descent() - popTextPaint.ascent());
			textHeightSum += textHeight ;
		}
	}

	/** 绘制签到点上面的信息 **/
	private void drawPopinfo(Canvas canvas) {
		// The bubble shows only when both pop info and check-in drawing are on. Start and end
		// anchor on the first and last segment ends, and a check-in index anchors on that check-in
		// point.
		if (drawPopInfo && drawCheckinPoint) {
			if (drawPopIndex == INDEX_DRAW_START) {
				if (holderList.size() > 0) {
					PointF point = holderList.get(0).firstPoint;
					drawStartEndPop(point, canvas);
				}
			} else if (drawPopIndex == INDEX_DRAW_END) {
				if (holderList.size() > 0) {
					PointF point = holderList.get(holderList.size() - 1).secPoint;
					drawStartEndPop(point, canvas);
				}
			} else {
				if (checkInPoints != null && checkInPoints.size() > 0 && drawPopIndex >= 0
						&& drawPopIndex < checkInPoints.size()) {
					Point checkinPoint = checkInPoints.get(drawPopIndex);
					drawStartEndPop(new PointF(checkinPoint), canvas);
				}
			}
		}
	}

	/**
	 * 签到点的显示信息
	 * @param point
	 * @param canvas
	 */
	private void drawStartEndPop(PointF point, Canvas canvas) {
		if( textList.size() == 0)
			return ;
		
		// The bubble sits above the icon. With dp5 10, iconHeight 40 and point.y 500, the bottom
		// edge is at 440 and the top at 434 minus the text height. Its width is the widest line
		// plus dp5 on each side, centred on point.x.
		RectF rectF = new RectF(point.x- textWidthMax/2 - dp5, point.y - iconHeight - textHeightSum - dp5*2.6f, point.x + textWidthMax/2 + dp5, point.y - iconHeight - dp5*2);//需要绘制的矩形区域 
		canvas.drawRoundRect(rectF, 10, 10, bgPaint);//第二个参数是x半径，第三个参数是y半径 
		// 绘制气泡下方三角形
		Path p = new Path();
		// The pointer runs from 3 px above the icon top to the bubble's bottom edge, dp5 to each
		// side of point.x.
		p.moveTo(point.x, point.y - iconHeight - 3);
		p.lineTo(point.x - dp5, point.y - iconHeight - dp5*2);
		p.lineTo(point.x + dp5, point.y - iconHeight - dp5*2);
		p.close();
		canvas.drawPath(p, bgPaint);
		// The first baseline sits dp5 above the bubble bottom, e.g. at 430 in the example above.
		float textY = point.y - iconHeight - dp5*3 , sum = 0;
		
		// Lines are drawn from last to first, each baseline one line height above the previous, so
		// the first holder ends up at the top.
		for(int i = textList.size() - 1; i >= 0; i--){
			MapGpsLocusTextHolder holder = textList.get(i);
			popTextPaint.setTypeface(holder.getTypeFace());
			popTextPaint.setTextSize(holder.getTextSize() == 0 ? defaultTextSize : holder.getTextSize());
			popTextPaint.setColor(holder.getColor() == 0 ? Color.BLACK : holder.getColor());
			
			String text = holder.getText();
			float textHeight = Math.abs(popTextPaint.descent() - popTextPaint.ascent());
			canvas.drawText(text, rectF.left + dp5, textY - sum, popTextPaint);
			sum = sum + textHeight;
		}
	}

	private void drawCheckinPoint(Canvas canvas) {
		if (!drawCheckinPoint || checkInPoints == null || checkInPoints.size() <= 0) {
			return;
		}
		
		// Draws the unselected check-ins first and the selected one last, so its icon overlaps its
		// neighbours.
		for (int i = 0; i < checkInPoints.size(); i++) {
			if(i != drawPopIndex){
				drawCkP(i, canvas);
			}
		}
		
		if (drawPopIndex >= 0 && drawPopIndex < checkInPoints.size()) {
			drawCkP(drawPopIndex, canvas);
		}
	}

	private void drawCkP(int index, Canvas canvas) {
		Point point = checkInPoints.get(index);
		// The bitmap is scaled into an iconWidth by iconHeight box centred on the point. The label
		// is the 1-based index, centred horizontally and pushed down by a third of the font
		// height.
		canvas.drawBitmap(checkinBmp, null, new RectF(point.x - iconWidth / 2, point.y - iconHeight / 2, point.x + iconWidth / 2, point.y + iconHeight / 2), null);
		String text = (index+1) + "";
		canvas.drawText(text, point.x-textPaint.measureText(text)/2, point.y+DeviceUtils.getFontHeight(textPaint)/3,textPaint);
	}

	private void drawStartEndPoint(Canvas canvas) {
		// Needs at least one segment, i.e. two points. The start marker anchors on the first
		// segment's start and the end marker on the last segment's end.
		if (holderList.size() > 0) {
			PointF point = holderList.get(0).firstPoint;
			canvas.drawBitmap(startBmp, null, new RectF(point.x - iconWidth / 2, point.y - iconHeight / 2, point.x + iconWidth / 2, point.y + iconHeight / 2), null);
			canvas.drawText(startStr , point.x-textPaint.measureText(startStr)/2, point.y+DeviceUtils.getFontHeight(textPaint)/3,textPaint);
			point = holderList.get(holderList.size() - 1).secPoint;
			canvas.drawBitmap(endBmp, null, new RectF(point.x - iconWidth / 2, point.y - iconHeight / 2, point.x + iconWidth / 2, point.y + iconHeight / 2), null);
			canvas.drawText(endStr, point.x-textPaint.measureText(endStr)/2, point.y+DeviceUtils.getFontHeight(textPaint)/3,textPaint);
		}
		
	}

	private void build(Canvas canvas) {
		if (isTranslate) {
			tranX = defaultTranX - currX;
			tranY = defaultTranY - currY;
			// The translate is not undone before build returns, so the markers and bubble drawn
			// after build in draw() shift with the track.
			canvas.translate(-tranX, -tranY);// 跟着地图滑动
			for (int i = 0; i < holderList.size(); i++) {
				PathHolder holder = holderList.get(i);
				PointF startPointF = holder.firstPoint;
				PointF endPointF = holder.secPoint;
				// 屏幕内才绘制
				if ((startPointF.x - tranX < 0 && endPointF.x - tranX < 0) || (startPointF.x - tranX > getWidth() && endPointF.x - tranX > getWidth())) {
					continue;
				}
				
				if (!isDraw){
					return;
				}	
				
				// Replays the cached joint and segment with the colours stored when they were
				// built, or with grey in blur mode.
				if (holder.morePath != null) {
					morepaint.setColor(isBlurMode ? blurColor : holder.sColor);
					canvas.drawPath(holder.morePath, morepaint);
				}
				Shader upshader = null;
				if(isBlurMode){
					upshader = new LinearGradient(startPointF.x, startPointF.y, endPointF.x , endPointF.y , blurColor , blurColor , TileMode.CLAMP);
				}else{
					upshader = new LinearGradient(startPointF.x, startPointF.y, endPointF.x , endPointF.y , holder.sColor , holder.eColor , TileMode.CLAMP);
				}
				paint.setShader(upshader);
				canvas.drawPath(holder.path, paint);
			}
		} else {
			// lw is the full band width; each side is offset lw/2 from the line between the
			// points.
			float lw = dp5;
			int preColor = 0;
			PointF cPoint = null, cPoint2 = null;

			holderList.clear();
			// Stops early if drawing is turned off mid-loop, which leaves holderList with only the
			// segments built so far.
			for (int i = 0; i < pointList.size() - 1 && isDraw; i++) {
				Point point = pointList.get(i);
				Point nextPoint = pointList.get(i + 1);
				double speed = 0 , nextSpeed = 0 ;
				// Speeds are used only when a speed exists for the next point; otherwise both ends
				// count as 0.
				if(i+1 < speedList.size()){
					 speed = speedList.get(i);
					 nextSpeed = speedList.get(i + 1);
				}
				// If maxSpeed and speed are both 0, ratio is NaN. Both comparisons in calColor then
				// fail, and the colour is centerColor.
				float ratio = (float) (speed / maxSpeed);
				float nextRatio = (float) (nextSpeed / maxSpeed);
				int color = calColor(ratio);
				int nextColor = calColor(nextRatio);
				// 上一个有效颜色，用于当前颜色无效时
				if (nextColor != 0)
					preColor = nextColor;
				if (color == 0)
					color = preColor;
				float startX = point.x, startY = point.y, endX = nextPoint.x, endY = nextPoint.y;
				Path path = null;
				double x1 = 0 , y1 = 0 ;
				PointF first = null, sec = null , scend = null, endf = null ;

				PathHolder holder = new PathHolder();
				holder.firstPoint = new PointF(startX, startY);
				holder.secPoint = new PointF(endX, endY);

				// Each branch offsets the segment's ends by a perpendicular of length lw/2. With a
				// = |dy|, b = |dx| and length c, the offset is (a/c, b/c) times lw/2, with signs
				// chosen by direction. E.g. (0,0) to (3,4) with lw 10 gives a 4, b 3, c 5 and
				// offset (4,3), so first is (4,-3) and endf (-4,3).
				if (startX < endX) {
					if (startY < endY) {
						x1 = lw / 2;
						y1 = lw / 2;
						double a = endY - startY, b = endX - startX, c = Math.sqrt(Math.pow(b, 2) + Math.pow(a, 2));
						x1 = a / c * lw / 2;
						y1 = b / c * lw / 2;
						first = new PointF((float) (startX + x1), (float) (startY - y1));
						sec = new PointF((float) (endX + x1), (float) (endY - y1));
						scend = new PointF((float) (endX - x1), (float) (endY + y1));
						endf = new PointF((float) (startX - x1), (float) (startY + y1));
					} else if (startY > endY) {
						double a = startY - endY, b = endX - startX, c = Math.sqrt(Math.pow(b, 2) + Math.pow(a, 2));
						x1 = a / c * lw / 2;
						y1 = b / c * lw / 2;
						first = new PointF((float) (startX - x1), (float) (startY - y1));
						sec = new PointF((float) (endX - x1), (float) (endY - y1));
						scend = new PointF((float) (endX + x1), (float) (endY + y1));
						endf = new PointF((float) (startX + x1), (float) (startY + y1));
					} else {
						x1 = lw / 2;
						y1 = lw / 2;
						first = new PointF(startX, (float) (startY - y1));
						sec = new PointF(endX, (float) (endY - y1));
						scend = new PointF(endX, (float) (endY + y1));
						endf = new PointF(startX, (float) (startY + y1));
					}
				} else if (startX > endX) {
					if (startY < endY) {
						x1 = lw / 2;
						y1 = lw / 2;
						double a = endY - startY, b = startX - endX, c = Math.sqrt(Math.pow(b, 2) + Math.pow(a, 2));
						x1 = a / c * lw / 2;
						y1 = b / c * lw / 2;
						first = new PointF((float) (startX + x1), (float) (startY + y1));
						sec = new PointF((float) (endX + x1), (float) (endY + y1));
						scend = new PointF((float) (endX - x1), (float) (endY - y1));
						endf = new PointF((float) (startX - x1), (float) (startY - y1));
					} else if (startY > endY) {
						double a = startY - endY, b = startX - endX, c = Math.sqrt(Math.pow(b, 2) + Math.pow(a, 2));
						x1 = a / c * lw / 2;
						y1 = b / c * lw / 2;
						first = new PointF((float) (startX - x1), (float) (startY + y1));
						sec = new PointF((float) (endX - x1), (float) (endY + y1));
						scend = new PointF((float) (endX + x1), (float) (endY - y1));
						endf = new PointF((float) (startX + x1), (float) (startY - y1));
					} else {
						x1 = lw / 2;
						y1 = lw / 2;
						first = new PointF(startX, (float) (startY - y1));
						sec = new PointF(endX, (float) (endY - y1));
						scend = new PointF(endX, (float) (endY + y1));
						endf = new PointF(startX, (float) (startY + y1));
					}
				} else {
					x1 = lw / 2;
					first = new PointF((float) (startX - x1), startY);
					sec = new PointF((float) (endX - x1), endY);
					scend = new PointF((float) (endX + x1), endY);
					endf = new PointF((float) (startX + x1), startY);
				}
				// The corners run first to sec along one side, then scend to endf back along the
				// other, closing a quadrilateral.
				path = buildPath(first, sec, scend, endf);

				// Fills the wedge between the previous segment's end edge and this segment's start
				// edge, nudged 1 px horizontally each way so they overlap; the wedge takes this
				// segment's start colour.
				if (i > 0) {
					Path more = new Path();
					more.moveTo(cPoint.x-1, cPoint.y);
					more.lineTo(cPoint2.x-1, cPoint2.y);
					more.lineTo(first.x+1, first.y);
					more.lineTo(endf.x+1, endf.y);
					more.close();
					morepaint.setColor(isBlurMode ? blurColor : color);
					canvas.drawPath(more, morepaint);
					holder.morePath = more;
				}
				// Keeps this segment's end edge for the next segment's joint.
				cPoint = scend;
				cPoint2 = sec;

				Shader upshader = null;
				if(isBlurMode){
					upshader = new LinearGradient(startX, startY, endX , endY , blurColor , blurColor , TileMode.CLAMP);
				}else{
					// CLAMP keeps the end colours beyond the segment ends.
					upshader = new LinearGradient(startX, startY, endX , endY , color , nextColor , TileMode.CLAMP);
				}
				paint.setShader(upshader);
				canvas.drawPath(path, paint);
				holder.path = path;
				holder.sColor = color;
				holder.eColor = nextColor;
				holderList.add(holder);

			}
		}
	}

	private Path buildPath(PointF first, PointF sec, PointF third, PointF four) {
		Path path = new Path();
		path.moveTo(first.x, first.y);
		path.lineTo(sec.x, sec.y);
		path.lineTo(third.x, third.y);
		path.lineTo(four.x, four.y);
		path.close();
		return path;
	}

	// Interpolates each channel linearly in two halves. E.g. 0.75 gives r 255, g 222 - 111 = 111
	// and b 0 + 15 = 15, so rgb(255,111,15).
	private int calColor(float f) {
		int r, g, b;
		if (f > 0.5f) {
			r = (int) ((Color.red(endColor) - Color.red(centerColor)) * (f - 0.5f) / 0.5f) + Color.red(centerColor);
			g = (int) ((Color.green(endColor) - Color.green(centerColor)) * (f - 0.5f) / 0.5f)
					+ Color.green(centerColor);
			b = (int) ((Color.blue(endColor) - Color.blue(centerColor)) * (f - 0.5f) / 0.5f) + Color.blue(centerColor);
		} else if (f < 0.5f) {
			r = (int) ((Color.red(centerColor) - Color.red(startColor)) * (f / 0.5f)) + Color.red(startColor);
			g = (int) ((Color.green(centerColor) - Color.green(startColor)) * (f / 0.5f))
					+ Color.green(startColor);
			b = (int) ((Color.blue(centerColor) - Color.blue(startColor)) * (f / 0.5f)) + Color.blue(startColor);
		} else {
			r = Color.red(centerColor);
			g = Color.green(centerColor);
			b = Color.blue(centerColor);
		}
		return Color.rgb(r, g, b);
	}

	// Holds the cached geometry and colours of one segment, so panning can redraw it without
	// recomputing.
	private class PathHolder {
		Path morePath, path;
		PointF firstPoint, secPoint;
		int sColor, eColor;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event){
		// Always consumes the event; the listener is skipped in blur mode.
		if (mOnTouchEventListener!=null && !isBlurMode) {
			mOnTouchEventListener.onTouchEvent(event);
		}
		return true;
	}

	// Also passes the mode to the overlay. With redraw false, the change shows only after
	// something else invalidates.
	public void setBlurMode(boolean isBlur, boolean redraw){
		this.isBlurMode = isBlur;
		personOverlayView.setBlurMode(isBlur);
		if(redraw){
			postInvalidate();
		}
	}
	
	public void setOnTouchEventListener(OnTouchEventListener l){
		mOnTouchEventListener = l ;
	}
	
	public interface OnTouchEventListener{
		void onTouchEvent(MotionEvent event);
	}
}
