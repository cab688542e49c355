/*
 * Draws a ring chart whose segment sizes are stored in thousandths of a full turn, reveals it
 * clockwise up to a 0..1 fraction, and fills a disc in the middle that can show text for a
 * selected segment. onDraw draws the background disc and center text, the base ring via
 * drawCircle, the percentage labels via drawText, and then, while a segment is selected, redraws
 * that segment widened via drawCircleFloating with its label enlarged. Two ObjectAnimators drive
 * the state by property name: "ObjectAnimatorProgress" sets progress for the reveal, and
 * "ObjectAnimatorClickProgress" sets clickProgress for the selection pop. currSegIndex is shared
 * by every drawing pass to decide which segment the base pass skips and the floating pass draws.
 */
package cn.zalvelio.www.ezonrunning.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import cn.zalvelio.www.ezonrunning.common.R;
import cn.zalvelio.www.ezonrunning.utils.CircleUtils;

import com.yxy.lib.base.utils.NumberUtils;
import com.yxy.lib.base.utils.ResourceUtil;
import com.yxy.lib.base.utils.TypeFaceUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PieView extends View {
	/**
	 * Fraction of the full 360 degrees revealed; each pass compares the running segment sweep
	 * against progress * 360, so 0.5 stops drawing at 180 degrees.
	 */
	private float progress;

	private boolean needDefaultText = true;
	/**
	 * setPieEntryList copies the caller's entries into this list instead of keeping the caller's
	 * list.
	 */
	private List<PieEntry> pieEntryList = Collections.synchronizedList(new ArrayList<PieEntry>());

	private Paint paint;
	private Paint shadowPaint;
	private Paint textPaint;
	private Paint centerTextPaint;
	private Paint whitePaint;
	private float circleDividerWidth;
	private float circleWidth;
	private float circleOffsetWidth;
	private List<Path> mPaths = Collections.synchronizedList(new ArrayList<Path>());
	/**
	 * -2 means no segment is selected; any other value is the entry index that gets the floating
	 * and enlarged treatment.
	 */
	private int currSegIndex = -2;
	/**
	 * Runs from 0 to 1.1 during animSeg and scales both the segment widening and the label growth.
	 */
	private float clickProgress = 1;
	/**
	 * Applied to both ring passes through canvas.rotate and added to each label angle, so labels
	 * turn with their segments.
	 */
	private int ratatingDegress;// 旋转角度
	private ObjectAnimator animator;
	private int shadowBlurRadius;
	private int textSize;
	private int numSize;
	private int darwableWidth;
	private OnPieShowProgressListener listener;
	private int bottomOffset;
	private int topOffset;
	private float percenttextSize;

	private boolean drawValueText = true;
	/**
	 * Holds the caller's drawValueText while startAnim hides labels during the reveal.
	 */
	private boolean srcdrawValueText = true;

	private int centerOffset;

	private Paint centerBgPaint;
	private Context context;
	private int partTextColor;
	private int centerTextColor;
	private String drawText;

	private int bgGray;

	public PieView(Context context) {
		super(context);
		init(context);
	}

	public PieView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public PieView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	/**
	 * Cancels any running pop first, so only one animator writes clickProgress at a time.
	 */
	private void animSeg() {
		if (animator != null) {
			animator.cancel();
		}
		// The property name is resolved to setObjectAnimatorClickProgress by reflection, so
		// renaming that setter stops the pop without any error; the 1.1 end value leaves the
		// segment slightly wider than one full circleOffsetWidth on each side.
		animator = ObjectAnimator.ofFloat(PieView.this, "ObjectAnimatorClickProgress", 0, 1.1f);
		animator.setDuration(300);
		animator.start();
	}

	/**
	 * 画饼状图中间的背景
	 */
	private void drawBgCircle(Canvas canvas, int centerX, int centerY) {

		// 中间圆心背景色
		centerBgPaint.setStyle(Paint.Style.FILL);
		// Disc radius is half the smaller side minus ring width, top margin, two divider widths
		// and centerOffset; with 40, 15, 5 and 2 px on a 200 px square view that is 100-40-15-10-2
		// = 33.
		canvas.drawCircle(centerX, centerY,
			Math.min(centerX, centerY) - circleWidth - topOffset - circleDividerWidth * 2 - centerOffset, centerBgPaint);

		// 细圆环
		centerBgPaint.setStyle(Paint.Style.STROKE);
		centerBgPaint.setStrokeWidth(1);
		// The thin outline omits centerOffset, so in the same example it sits at radius 35, 2 px
		// outside the disc and 10 px inside the ring's inner edge at 45.
		canvas.drawCircle(centerX, centerY, Math.min(centerX, centerY) - circleWidth - topOffset - circleDividerWidth * 2, centerBgPaint);
	}

	private void drawCircle(Canvas canvas, int centerX, int centerY, float radius) {
		canvas.save();
		canvas.rotate(ratatingDegress, centerX, centerY);

		// Degrees cut from adjacent segments; a single segment gets none so it closes into a full
		// ring.
		float gap = 2;
		if (pieEntryList.size() == 1) {
			gap = 0;
		}
		float targetAngel = progress * 360;


		mPaths.clear();
		float currentAngel = 0;
		// 扇形起点（按比例计）
		float startAngel = 0;
		int lastIndex = 0;

		int i = 0;
		for (; i < pieEntryList.size(); i++) {
			PieEntry value = pieEntryList.get(i);
			paint.setColor(value.fillColor);

			// Sizes are thousandths of a turn minus half the gap, so progress 250 gives
			// 250/1000*360 - 1 = 89 degrees.
			float sweepAngel = value.progress / 1000f * 360 - gap / 2;

			currentAngel += sweepAngel;
			// The shared paint may still carry the widened width set by the last floating pass, so
			// it is reset before drawing any unselected segment.
			if (i != currSegIndex) {
				paint.setStrokeWidth(circleWidth);
				shadowPaint.setStrokeWidth(circleWidth - 1);
			}
			// The whole segment lies within the revealed angle, so its full sweep is drawn and
			// lastIndex records it as complete.
			if (currentAngel <= targetAngel) {
				// 绘制扇形
				if (i != currSegIndex) {
					canvas.drawArc(new RectF(centerX - radius, centerY - radius, centerX + radius, centerY + radius), startAngel * 360, sweepAngel, false, paint);
				}
				startAngel += value.progress / 1000f + gap / 2;
				lastIndex = i;

			} else {
				// Only the revealed part is drawn: with 150 degrees already drawn, an 89-degree
				// segment and a 180-degree target, currentAngel is 239 and the arc is 89 - 59 = 30
				// degrees.
				float surplusAngel = sweepAngel - (currentAngel - targetAngel);
				// 绘制扇形
				if (i != currSegIndex) {
					canvas.drawArc(new RectF(centerX - radius, centerY - radius, centerX + radius, centerY + radius), startAngel * 360, surplusAngel, false, paint);
				}
				break;
			}
		}
		// The loop ended without a cutoff, so the listener gets the last fully drawn index; an
		// empty list reports 0.
		if (i >= pieEntryList.size()) {
			// 全部绘制完时回调最后一段的下标
			i = lastIndex;
		}
		canvas.restore();
		if (listener != null) {
			// Called on every frame, so during startAnim the listener sees the index of the
			// segment the reveal has reached.
			listener.onProgress(i);
		}
	}

	/**
	 * Second pass that draws only the selected segment, over the base ring, using the same reveal
	 * cutoff.
	 */
	private void drawCircleFloating(Canvas canvas, int centerX, int centerY, float radius) {
		canvas.save();
		canvas.rotate(ratatingDegress, centerX, centerY);

		float gap = 2;
		if (pieEntryList.size() == 1) {
			gap = 0;
		}
		float targetAngel = progress * 360;

		mPaths.clear();
		float currentAngel = 0;
		// 扇形起点（按比例计）
		float startAngel = 0;
		for (int i = 0; i < pieEntryList.size(); i++) {
			PieEntry value = pieEntryList.get(i);
			paint.setColor(value.fillColor);

			float sweepAngel = value.progress / 1000f * 360 - gap / 2;

			currentAngel += sweepAngel;
			if (i == currSegIndex) {
				// Width grows by circleOffsetWidth on each side at clickProgress 1, so the segment
				// stands out both inward and outward.
				paint.setStrokeWidth(circleWidth + circleOffsetWidth * clickProgress * 2);
				shadowPaint.setStrokeWidth(circleWidth + circleOffsetWidth * clickProgress * 2 - 1);
			}
			if (currentAngel <= targetAngel) {
				// 绘制扇形
				if (i == currSegIndex) {
					// Starting gap*clickProgress earlier and sweeping 2*gap*clickProgress more
					// covers the gaps on both sides; at clickProgress 1 that is 2 degrees earlier
					// and 4 degrees longer.
					canvas.drawArc(new RectF(centerX - radius, centerY - radius, centerX + radius, centerY + radius),
						startAngel * 360 - gap * clickProgress, sweepAngel + gap * 2 * clickProgress, false, paint);
				}
				startAngel += value.progress / 1000f + gap / 2;

			} else {
				float surplusAngel = sweepAngel - (currentAngel - targetAngel);
				// 绘制扇形
				if (i == currSegIndex) {
					canvas.drawArc(new RectF(centerX - radius, centerY - radius, centerX + radius, centerY + radius),
						startAngel * 360 - gap * clickProgress, surplusAngel + gap * 2 * clickProgress, false, paint);
				}
				break;
			}
		}
		canvas.restore();
	}

	/**
	 * 画百分比文字
	 */
	private void drawText(Canvas canvas, float radius, float centerX, float centerY, boolean animFlag) {
		// Callers pass animFlag false to label every segment except the selected one, and true to
		// label only the selected one.
		if (!drawValueText) {
			return;
		}
		float startAngel = 0;
		PointF point = new PointF();
		PointF center = new PointF(centerX, centerY);
		float rotateAngel = ratatingDegress;

		for (int i = 0; i < pieEntryList.size(); i++) {
			PieEntry entry = pieEntryList.get(i);
			float sweepAngel = entry.progress / 1000f;
			startAngel += sweepAngel;
			// Label sits at the segment's angular midpoint on the ring's center line; entries of
			// 250 and 500 put the second label at (0.75 - 0.25) * 360 = 180 degrees before
			// rotation.
			CircleUtils.calculatePoint(center, radius, (startAngel - sweepAngel / 2) * 360 + rotateAngel, point);
			String percentText = NumberUtils.getPercent(entry.getProgress()) + "%";
			textPaint.setColor(partTextColor);
			if (animFlag) {
				if (currSegIndex != i) {
					continue;
				}
				// The selected label grows to 1.5 times the base size at clickProgress 1 and 1.55
				// times at the 1.1 overshoot.
				textPaint.setTextSize(percenttextSize + clickProgress * 0.5f * percenttextSize);
			} else {
				if (currSegIndex == i) {
					continue;
				}
				textPaint.setTextSize(percenttextSize);
			}
			// Segments under 5 percent, progress below 50, get no label unless selected.
			if (entry.progress / 1000f < 0.05 && i != currSegIndex) {
			} else {
				canvas.drawText(percentText, point.x - textPaint.measureText(percentText) / 2, point.y, textPaint);
			}
		}
	}

	/**
	 * Clears the selection; postInvalidate lets this run from the animator's end callback.
	 */
	private void reset() {
		currSegIndex = -2;
		postInvalidate();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		setObjectAnimatorProgress(progress);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Stops the pop animator so it no longer calls the setter on a detached view.
		if (animator != null) {
			animator.cancel();
			animator = null;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int measuredWidth = getMeasuredWidth();
		int measuredHeight = getMeasuredHeight();
		// Skips drawing before layout, when the center and radii would be meaningless.
		if (measuredWidth == 0 || measuredHeight == 0) {
			return;
		}

		// 中心点
		int centerX = measuredWidth / 2;
		int centerY = measuredHeight / 2;

		drawBgCircle(canvas, centerX, centerY);
		// 画中间文字
		if (drawText != null && needDefaultText) {
			centerTextPaint.setColor(centerTextColor);
			// Center text uses the selected entry and is only drawn while a segment is selected;
			// the index check guards a tag beyond the list.
			int index = currSegIndex == -2 ? 0 : currSegIndex;
			if (index < pieEntryList.size()) {
				String text = pieEntryList.get(index).title;
				String numText = pieEntryList.get(index).section;
				try {
					// Keeps the last space-separated token of section, so "Zone 3 12:30" gives
					// "12:30"; if splitting throws, numText keeps the whole section, and a null
					// section leaves it null and skipped.
					String[] split = pieEntryList.get(index).section.split(" ");
					numText = split[split.length - 1];
				} catch (Exception e) {
				}
				String unitText = pieEntryList.get(index).unit;
				// First baseline sits a sixth of the font height above center, raised by
				// centerOffset once without a unit and twice with one, so the stacked lines stay
				// roughly centered.
				float height = centerY - TypeFaceUtils.getFontHeight(centerTextPaint) / 3 / 2 - centerOffset * (TextUtils.isEmpty(unitText) ? 1 : 2);
				if (currSegIndex != -2) {
					if (!TextUtils.isEmpty(text)) {
						centerTextPaint.setTextSize(textSize);
						canvas.drawText(text, centerX - centerTextPaint.measureText(text) / 2, height, centerTextPaint);
					}

					if (!TextUtils.isEmpty(numText)) {
						centerTextPaint.setTextSize(numSize);
						canvas.drawText(numText, centerX - centerTextPaint.measureText(numText) / 2,
							height + TypeFaceUtils.getFontHeight(centerTextPaint) + centerOffset, centerTextPaint);
					}
					if (!TextUtils.isEmpty(unitText)) {

						// The unit reuses the current text size, which is numSize whenever a
						// number line was drawn.
						canvas.drawText(unitText, centerX - centerTextPaint.measureText(unitText) / 2,
							height + TypeFaceUtils.getFontHeight(centerTextPaint) + centerOffset + TypeFaceUtils.getFontHeight(centerTextPaint) + centerOffset, centerTextPaint);
					}
				}
			}
		}

		// Ring center line, so the stroke of width circleWidth reaches exactly topOffset from the
		// nearer view edge.
		float radius = Math.min(centerX, centerY) - topOffset - circleWidth / 2;
		drawCircle(canvas, centerX, centerY, radius);

		// 画填充部分文字，不小于5%的那部分的百分比。
		drawText(canvas, radius, centerX, centerY, false);

		// Drawn after the base ring and labels so the widened segment and its enlarged label cover
		// neighbors.
		if (currSegIndex != -2) {
			drawCircleFloating(canvas, centerX, centerY, radius);
			drawText(canvas, radius, centerX, centerY, true);

		}
	}

	public void setCenterBgColor(int centerBgColor) {
		centerBgPaint.setColor(centerBgColor);
		// Also forces the full ring and a redraw.
		setObjectAnimatorProgress(1);
	}

	/**
	 * onDraw only checks drawText for null to enable the center labels; its content is never
	 * drawn.
	 */
	public void setDrawValueText(String drawText, int darwableWidth) {
		this.drawText = drawText;
		this.darwableWidth = darwableWidth;
	}

	/**
	 * Does not trigger a redraw; the new value shows on the next draw.
	 */
	public void setIsDrawValueText(boolean drawValueText) {
		this.drawValueText = drawValueText;
	}

	public void setNeedDefaultText(boolean needDefaultText) {
		this.needDefaultText = needDefaultText;
		setObjectAnimatorProgress(1);
	}

	public void setObjectAnimatorClickProgress(float clickProgress) {
		this.clickProgress = clickProgress;
		postInvalidate();
	}

	/**
	 * Clamped to at most 1 with no lower bound; invalidate must be called on the UI thread, unlike
	 * the postInvalidate in the click setter.
	 */
	public void setObjectAnimatorProgress(float progress) {
		this.progress = Math.min(1, progress);
		invalidate();
	}

	public void setOnPieShowProgressListener(OnPieShowProgressListener listener) {
		this.listener = listener;
	}

	/**
	 * Replaces all entries and shows the full ring at once.
	 */
	public void setPieEntryList(List<PieEntry> pieEntryList) {
		this.pieEntryList.clear();
		this.pieEntryList.addAll(pieEntryList);
		setObjectAnimatorProgress(1);
	}

	public void setRatatingDegress(int ratatingDegress) {
		this.ratatingDegress = ratatingDegress;
	}


	/**
	 * Selecting the current tag again plays the pop backwards and clears the selection when it
	 * ends, or clears at once if no animator exists; any other tag becomes the selection and
	 * restarts the pop from 0.
	 */
	public void animSegClick(int tag) {
		if (currSegIndex == tag) {
			if (animator != null) {
				animator.addListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {
						reset();
					}
				});
				animator.reverse();
			} else {
				reset();
			}
		} else {
			currSegIndex = tag;
			animSeg();
		}
	}

	private void init(Context context) {
		this.context = context;
		setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		partTextColor = ResourceUtil.getColorFromAttr(getContext(), R.attr.ezon_title_text_color);
		centerTextColor = ResourceUtil.getColorFromAttr(getContext(), R.attr.ezon_title_text_color);

		centerBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		centerBgPaint.setStyle(Paint.Style.FILL);
		centerBgPaint.setAntiAlias(true);
		centerBgPaint.setColor(ResourceUtil.getColorFromAttr(getContext(), R.attr.ezon_sport_bg_color));


		// 阴影画笔
		shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		shadowPaint.setStyle(Paint.Style.STROKE);
		shadowPaint.setAntiAlias(true);


		shadowBlurRadius = getResources().getDimensionPixelSize(R.dimen.dp6);
		shadowPaint.setMaskFilter(new BlurMaskFilter(shadowBlurRadius, BlurMaskFilter.Blur.OUTER));
		shadowPaint.setColor(getResources().getColor(R.color.shadow_color));
		textSize = getResources().getDimensionPixelSize(R.dimen.dp20);
		numSize = getResources().getDimensionPixelSize(R.dimen.dp14);
		bgGray = ResourceUtil.getColorFromAttr(getContext(), R.attr.ezon_sport_bg_color);

		// 百分比文字画笔
		textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		textPaint.setAntiAlias(true);
		textPaint.setStrokeWidth(1);
		textPaint.setColor(ResourceUtil.getColorFromAttr(getContext(), R.attr.ezon_title_text_color));
		percenttextSize = getResources().getDimensionPixelSize(R.dimen.dp10);
		textPaint.setTextSize(percenttextSize);

		// 画实线填充部分
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setStyle(Paint.Style.STROKE);
		paint.setAntiAlias(true);


		// circleDividerWidth only affects the background gap, while circleOffsetWidth is the
		// per-side widening of the selected segment.
		circleWidth = getResources().getDimensionPixelSize(R.dimen.dp40);
		circleDividerWidth = getResources().getDimensionPixelSize(R.dimen.dp5);
		circleOffsetWidth = getResources().getDimensionPixelSize(R.dimen.dp5);
		paint.setStrokeWidth(circleWidth);
		paint.setTextSize(getResources().getDimensionPixelSize(R.dimen.dp14));


		whitePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		whitePaint.setStyle(Paint.Style.FILL);
		whitePaint.setStrokeWidth(getResources().getDimensionPixelSize(R.dimen.dp10));

		centerOffset = getResources().getDimensionPixelSize(R.dimen.dp2);

		centerTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		centerTextPaint.setAntiAlias(true);
		centerTextPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		centerTextPaint.setStrokeWidth(1);
		centerTextPaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.dp18));
		// Margin between the view edge and the ring's outer edge; the radius and background disc
		// both subtract it.
		topOffset = getResources().getDimensionPixelSize(R.dimen.dp15);
		bottomOffset = topOffset;

		setLayerType(View.LAYER_TYPE_HARDWARE, null);
		setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_LOW);
	}

	/**
	 * Reveals the ring from 0 to 1 over one second after a 200 ms delay, hiding the percentage
	 * labels meanwhile because drawText ignores the reveal cutoff, then restoring the caller's
	 * choice.
	 */
	public void startAnim() {
		ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(this, "ObjectAnimatorProgress", 0, 1);
		objectAnimator.setDuration(1000);
		objectAnimator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationStart(Animator animation) {
				srcdrawValueText = drawValueText;
				drawValueText = false;
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				drawValueText = srcdrawValueText;
				postInvalidate();
			}
		});
		objectAnimator.setStartDelay(200);
		objectAnimator.start();
	}

	public interface OnPieShowProgressListener {

		void onProgress(int tag);
	}

	/**
	 * One segment: progress is its size in thousandths of a turn, so 250 is a quarter; fillColor
	 * colors its arc and title, section and unit feed the center text.
	 */
	public static class PieEntry {
		int progress;
		int fillColor;
		String title;
		String section;
		String unit;

		/**
		 * Note the argument order puts section before title.
		 */
		public PieEntry(int progress, int fillColor, String section, String title, String unit) {
			this.progress = progress;
			this.fillColor = fillColor;
			this.section = section;
			this.title = title;
			this.unit = unit;
		}

		public int getFillColor() {
			return fillColor;
		}

		public int getProgress() {
			return progress;
		}

		public String getSection() {
			return section;
		}

		public String getTitle() {
			return title;
		}

		public String getUnit() {
			return unit;
		}

		public void setFillColor(int fillColor) {
			this.fillColor = fillColor;
		}

		public void setProgress(int progress) {
			this.progress = progress;
		}

		public void setSection(String section) {
			this.section = section;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public void setUnit(String unit) {
			this.unit = unit;
		}
	}
}
