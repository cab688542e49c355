/*
 * Draws a full-width crop band over the screen, darkens everything above and below it, and marks
 * its top and bottom edges with round handles. Touches that start near either edge drag the whole
 * band up or down, clamped to the view. The band keeps its height while it moves; setClipHeight
 * sets that height. getSelectViewRect reports the band for cropping.
 */
package com.elbevik.android4g2.widget.clip;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class SelectView extends View {

	private int selectWidth;
	/**
	 * Band height in pixels until setClipHeight receives a nonzero value.
	 */
	private int selectHeight = 480; 
	private float lastY;

	private final int radius = 15;
	/**
	 * Top edge of the band in view pixels; drags change it.
	 */
	private int yOffset = 0;

	private Paint paint = new Paint();
	private Paint bgPaint = new Paint();
	private Paint pointPaint = new Paint();
	private boolean isTouchCircle = false;

	public SelectView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	public SelectView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public SelectView(Context context) {
		super(context);
		init();
	}

	public void setClipHeight(int height) {
		if (height != 0) {
			// yOffset is computed from the screen height and the height held before this call,
			// then moved 20 px up. For example, with a 1920 px screen and 480: (1920-480)/2-20 =
			// 700.
			yOffset = (getResources().getDisplayMetrics().heightPixels - selectHeight) / 2 - 20;

			selectHeight = height;
			postInvalidate();
		}
	}

	private void init() {
		// The band width comes from the screen width, not from the view's measured width.
		selectWidth = getResources().getDisplayMetrics().widthPixels;
		bgPaint.setAntiAlias(true);
		bgPaint.setColor(Color.argb(128, 0, 0, 0));

		paint.setAntiAlias(true);
		paint.setColor(Color.WHITE);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(1f);

		pointPaint.setAntiAlias(true);
		pointPaint.setColor(Color.WHITE);
		pointPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		pointPaint.setStrokeWidth(1f);

		setBackgroundColor(Color.TRANSPARENT);
	}

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		// Darkens the area above the band, outlines the band inset by half a pixel so the 1 px
		// stroke stays inside, then darkens the area below it.
		canvas.drawRect(0, 0, selectWidth, yOffset, bgPaint);
		canvas.drawRect(new RectF(0.5f, yOffset + 0.5f, selectWidth - 0.5f,
				yOffset + selectHeight - 0.5f), paint);
		canvas.drawRect(0, yOffset + selectHeight, selectWidth, getHeight(),
				bgPaint);

		canvas.drawRect(0, 0, selectWidth, yOffset, bgPaint);
		canvas.drawRect(new RectF(0.5f, yOffset + 0.5f, selectWidth - 0.5f,
				yOffset + selectHeight - 0.5f), paint);
		canvas.drawRect(0, yOffset + selectHeight, selectWidth, getHeight(),
				bgPaint);

		// Handles sit centred on the top and bottom edges; selectWidth / 2 is integer division.
		canvas.drawCircle(selectWidth / 2, yOffset, radius, pointPaint);
		canvas.drawCircle(selectWidth / 2, yOffset + selectHeight, radius,
				pointPaint);
	}

	/**
	 * A 60 px touch strip centred on the bottom edge. With yOffset 700 and height 480 it spans
	 * 1150 to 1210.
	 */
	private RectF getBottomRect() {
		int top = yOffset + selectHeight - 30;
		return new RectF(0, top, selectWidth, top + 60);
	}

	private RectF getTopRect() {
		int top = yOffset - 30;
		return new RectF(0, top, selectWidth, top + 60);
	}

	public Rect getSelectViewRect() {
		return new Rect(0, yOffset, selectWidth, yOffset + selectHeight);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Only a touch inside a handle strip starts a drag and is consumed; any other touch
			// falls through to super.
			if (getBottomRect().contains(event.getX(), event.getY())
					|| getTopRect().contains(event.getX(), event.getY())) {
				lastY = event.getY();
				isTouchCircle = true;
				return true;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (isTouchCircle) {
				float disY = event.getY() - lastY;
				// The compound assignment truncates the float sum toward zero, so from 700, a move
				// of 3.7 gives 703 and a move of -3.7 gives 696.
				yOffset += disY;
				if (yOffset < 0) {
					yOffset = 0;
				} else if (yOffset + selectHeight - 2.5f > getHeight()) {
					yOffset = (int) (getHeight() + 2.5f - selectHeight);
				}
				postInvalidate();
				// lastY is reset on every move so each step adds only the newest distance.
				lastY = event.getY();
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
		// Ending a drag is consumed so the gesture does not reach super.
		case MotionEvent.ACTION_CANCEL:
			if(isTouchCircle){
				isTouchCircle = false;
				return true;
			}
			break;
		default:
			break;
		}
		return super.onTouchEvent(event);
	}
}
