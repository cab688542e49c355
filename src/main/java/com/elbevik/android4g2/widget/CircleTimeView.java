/*
 * Draws a countdown ring: a background circle, a gradient arc swept clockwise from the top by a
 * progress in degrees, and the remaining whole seconds as centred text. An animated setProgress
 * records a start time, and draw then advances a small state machine, redrawing every few
 * milliseconds and interpolating the arc until the needed time has passed, after which it fires
 * the done listener. onMeasure fixes the size the ring is fitted into.
 */
package com.elbevik.android4g2.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;

import com.elbevik.android4g2.util.DeviceUtils;

public class CircleTimeView extends View {

	private static final int ANIM_STATE_INIT = 0;
	private static final int ANIM_STATE_START = 1;
	private static final int ANIM_STATE_ANIMING = 2;
	private static final int ANIM_STATE_READY_DONE = 3;
	/**
	 * Static, so setAnimTime on any instance changes the full-circle duration for every
	 * CircleTimeView.
	 */
	private static long ANIM_FULL_TIME = 3000;
	private int anim_state = ANIM_STATE_INIT;

	public interface OnTimeDoneListener {
		void onTimeDone();
	}

	public CircleTimeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public CircleTimeView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	public CircleTimeView(Context context) {
		super(context);
		init();
	}

	private float mProgress = 0;
	/**
	 * Degrees that stand for one second of countdown; the default 120 matches the 3000 ms default,
	 * so a full 360-degree circle reads as 3 seconds.
	 */
	private float secProgress = 120;

	/**
	 * Integer division: 7 seconds gives 360/7 = 51 degrees per second and 7000 ms, so the label
	 * reads 7 at zero progress.
	 */
	public void setAnimTime(int secound) {
		ANIM_FULL_TIME = secound * 1000;
		secProgress = 360 / secound;
	}

	private boolean isStart = false;

	public boolean isStart() {
		return isStart;
	}

	/**
	 * Marks the view started for isStart(), a flag nothing here resets, and animates to the given
	 * angle.
	 */
	public void setProgress(float progress) {
		isStart = true;
		setProgress(progress, true);
	}

	public void setProgress(float progress, boolean hasAnim) {
		if (hasAnim) {
			mProgress = progress;
			// Time to reach the angle is proportional to it and capped at the full time: 180
			// degrees with 3000 ms needs 1500 ms.
			needTime = Math.min(
					(long) ((mProgress / 360f) * ANIM_FULL_TIME),
					ANIM_FULL_TIME);
			startAnim();
		} else {
			mProgress = progress;
			// Without animation the next draw shows the final arc directly and never reaches the
			// branch that notifies the listener.
			anim_state = ANIM_STATE_READY_DONE;
			postInvalidate();
		}
	}

	private long animStartTime;
	private long needTime;

	private Paint mLoopPaint, mTextPaint;
	private Paint mBgLoopPaint;
	private final int max_loopwidth = 100;
	private int loopWidth = 5;
	private final int max_textSize = 100;
	private int textSize = 18;
	private int textColor = Color.WHITE;
	/**
	 * -1 means the size comes from the measure specs; any other value makes onMeasure use a square
	 * of circleWidth.
	 */
	private int circleWidth = -1;

	/**
	 * Non-positive widths are ignored and larger ones are capped at 100 px; both ring paints get
	 * the new stroke.
	 */
	public void setLoopWidth(int width) {
		if (width > 0) {
			loopWidth = Math.min(max_loopwidth, width);
			mLoopPaint.setStrokeWidth(loopWidth);
			mBgLoopPaint.setStrokeWidth(loopWidth);
		}
	}

	public void setCenterTextSize(int size) {
		if (size > 0) {
			textSize = Math.min(max_textSize, size);
			mTextPaint.setTextSize(textSize);
		}
	}

	public void setCenterTextColort(int color) {
		textColor = color;
		mTextPaint.setColor(textColor);
	}

	public void setCircleWidth(int width) {
		circleWidth = width;
	}

	private void startAnim() {
		// START is consumed by the next draw, which shows an empty ring and switches to ANIMING;
		// elapsed time is measured from this call.
		anim_state = ANIM_STATE_START;
		animStartTime = System.currentTimeMillis();
		postInvalidateDelayed(2);
	}

	private void init() {
		mTextPaint = new Paint();
		mTextPaint.setAntiAlias(true);
		mTextPaint.setTextSize(DeviceUtils
				.dip2px(getContext(), 10));
		mTextPaint.setColor(textColor);

		mBgLoopPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mBgLoopPaint.setAntiAlias(true);
		mBgLoopPaint.setColor(Color.rgb(72, 133, 178));
		mBgLoopPaint.setStyle(Paint.Style.STROKE);
		mBgLoopPaint.setStrokeWidth(loopWidth);

		mLoopPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	}

	/**
	 * The sweep gradient is built once, centred on the rect of the first draw; later size changes
	 * keep that centre.
	 */
	private boolean hasSetPaint = false;

	private void setPaint(RectF rect) {
		int[] mColors = new int[] { 0xffd5fe01, 0xffe4ff00, 0xffff0406,
				0xffff0406, 0xffff0406, 0xffe4ff00, 0xff56ff06, 0xff56ff06,
				0xff56ff06, 0xffd5fe01, };
		Shader s = new SweepGradient(rect.centerX(), rect.centerY(), mColors,
				null);
		mLoopPaint.setShader(s);
		mLoopPaint.setStyle(Paint.Style.STROKE);
		mLoopPaint.setStrokeWidth(loopWidth);
		mLoopPaint.setStrokeCap(Paint.Cap.ROUND);
	}

	private int minWidth, viewWidth, viewHeigth;
	
	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		// Fits a centred square inside the view, shrunk by the stroke width plus 2 px so the
		// stroke stays inside; at 200x300 with stroke 5 the side is 193 and the rect runs from
		// 3,53 to 196,246 after integer halving.
		minWidth = Math.min(viewHeigth, viewWidth) - loopWidth - 2;
		RectF rect = new RectF((viewWidth - minWidth) / 2,
				(viewHeigth - minWidth) / 2, (viewWidth - minWidth) / 2
						+ minWidth, (viewHeigth - minWidth) / 2 + minWidth);
		if (!hasSetPaint) {
			setPaint(rect);
			hasSetPaint = true;
		}
		switch (anim_state) {
		case ANIM_STATE_INIT:
			drawCircleLoop(canvas, rect, 0);
			break;
		case ANIM_STATE_START:
			drawCircleLoop(canvas, rect, 0);
			anim_state = ANIM_STATE_ANIMING;
			postInvalidateDelayed(3);
			break;
		case ANIM_STATE_ANIMING:
			long time = System.currentTimeMillis() - animStartTime;
			// Once elapsed time reaches needTime, the exact target arc is drawn and the listener
			// is told; otherwise the arc is the same fraction of mProgress as time is of needTime,
			// so 750 of 1500 ms draws 90 of 180 degrees.
			if (time >= needTime) {
				anim_state = ANIM_STATE_READY_DONE;
				drawCircleLoop(canvas, rect, mProgress);
				notifyTimeDone();
			} else {
				float progress = (time / (float) needTime) * mProgress;
				drawCircleLoop(canvas, rect, progress);
				postInvalidateDelayed(3);
			}
			break;
		case ANIM_STATE_READY_DONE:
			anim_state = ANIM_STATE_READY_DONE;
			drawCircleLoop(canvas, rect, mProgress);
			break;
		}
	}

	/**
	 * Set on the first notification and never cleared, so the listener fires at most once per view
	 * even if setProgress is called again.
	 */
	private boolean isNotify = false;

	private synchronized void notifyTimeDone() {
		if (!isNotify) {
			isNotify = true;
			if (mOnTimeDoneListener != null) {
				mOnTimeDoneListener.onTimeDone();
			}
		}
	}

	private void drawInnerAndOuterCircle(Canvas canvas, RectF rect) {
		Paint p = new Paint(mBgLoopPaint);
		p.setStrokeWidth(loopWidth);
		RectF innerRect = new RectF(rect);
		canvas.drawArc(innerRect, -90, 360, false, p);
	}

	private void drawCircleLoop(Canvas canvas, RectF rect, float progress) {
		drawInnerAndOuterCircle(canvas, rect);
		canvas.drawArc(rect, -90, progress, false, mLoopPaint);

		// Text is centred horizontally by its measured width; adding a quarter of the font height
		// to the vertical middle lowers the baseline so the digits sit near the centre.
		canvas.drawText(getProgressText(progress),
				(viewWidth - getTextWidth(progress)) / 2, viewHeigth / 2
						+ getTextHeight() / 4, mTextPaint);
	}

	private String getProgressText(float progress) {
		// Remaining whole seconds, truncated: at 120 degrees per second, 0 shows 3, 200 shows 1
		// (160/120) and 360 shows 0.
		int sec = (int) ((360 - progress) / secProgress);
		return sec + "";
	}

	private float getTextWidth(float progress) {
		return mTextPaint.measureText(getProgressText(progress));
	}

	private float getTextHeight() {
		Paint.FontMetrics fm = mTextPaint.getFontMetrics();
		return fm.descent - fm.ascent;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Both paths override the parent's measurement; viewWidth and viewHeigth are the sizes
		// draw uses to fit the ring.
		if (circleWidth == -1) {
			viewHeigth = MeasureSpec.getSize(heightMeasureSpec);
			viewWidth = MeasureSpec.getSize(widthMeasureSpec);
		} else {
			viewWidth = circleWidth;
			viewHeigth = circleWidth;
		}
		setMeasuredDimension(viewWidth, viewHeigth);
	}

	private OnTimeDoneListener mOnTimeDoneListener;

	public void setOnTimeDoneListener(OnTimeDoneListener l) {
		this.mOnTimeDoneListener = l;
	}

}
