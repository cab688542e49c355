/*
 * Draws a will-power comparison: an arrow bitmap that grows rightward from the centre, the after
 * value in large text left of centre, and the signed difference above the arrow. setWill turns a
 * Movement.WillPower into display strings and shows the arrow at full size. startAnim replays the
 * arrow by driving progress from -1 to 1 through setObjectAnimatorProgress. It can be called
 * directly or by sending handler message 0. onMeasure sets the centre that every drawing step is
 * placed from, and onDraw reads progress on each frame.
 */
package cn.zalvelio.www.ezonrunning.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

import cn.zalvelio.www.ezonrunning.common.R;

import com.zalvelio.protocbuf.entity.Movement;
import com.yxy.lib.base.utils.NumberUtils;
import com.yxy.lib.base.utils.TypeFaceUtils;

/**
 * 意志力
 */

public class WillView extends View {

	private int centerX;
	private int centerY;

	private int width;
	private int height;

	private Rect srcRectf;
	private RectF dstRectf;
	private Paint paint;
	private Bitmap bitmap;
	private int arrowHalfHeight;
	private int arrowHalfWidth;
	private String beforeColor = "";
	private String afterColor = "";
	private String beforeText = "";
	private String afterText = "";

	private float textLeftOffset = 45;// 距离左边的偏移量；

	private Handler mHandler;
	private Paint textPaint;
	private int dp24;
	private int textPadding;
	private Context mContext;
	private float before;
	private float after;
	private String middleStr = "";
	private int dp16;
	private boolean isBeforeMax;

	private float progress = 1f;//控制显示的进度；

	public WillView(Context context) {
		super(context);
		init(context);
	}

	public WillView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public WillView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	/**
	 * The left edge is pinned at centerX and the bottom at centerY + arrowHalfHeight, so only the
	 * top and right edges move. For example, progress 0.5 gives top = centerY - arrowHalfHeight/2
	 * and right = centerX + arrowHalfWidth.
	 */
	private void drawArrow(Canvas canvas) {
		dstRectf.left = centerX;
		// The arrow rect scales with progress. At 1 it spans arrowHalfHeight above to arrowHalfHeight
		// below centre and is 2*arrowHalfWidth wide. At 0 the width collapses to zero and the top
		// sits at centerY.
		dstRectf.top = centerY - arrowHalfHeight * progress;
		dstRectf.right = centerX + 2 * arrowHalfWidth * progress;
		dstRectf.bottom = centerY + arrowHalfHeight;
		canvas.drawBitmap(bitmap, srcRectf, dstRectf, null);
	}

	private void init(Context context) {
		this.mContext = context;
		// arrowHalfWidth is read from R.dimen.dp30 and arrowHalfHeight from R.dimen.dp50. The arrow
		// size and the middle-text x position depend on these two values.
		arrowHalfWidth = mContext.getResources().getDimensionPixelSize(R.dimen.dp30);
		arrowHalfHeight = mContext.getResources().getDimensionPixelSize(R.dimen.dp50);
		dp16 = getResources().getDimensionPixelSize(R.dimen.dp16);
		dp24 = getResources().getDimensionPixelSize(R.dimen.dp24);
		textPadding = getResources().getDimensionPixelSize(R.dimen.dp5);

		dstRectf = new RectF();
		// The cast requires R.mipmap.ic_yili_up to resolve to a bitmap drawable, not a vector or
		// shape. srcRectf then covers the whole bitmap, so drawArrow stretches all of it into
		// dstRectf.
		BitmapDrawable bitmapDraw = (BitmapDrawable) mContext.getResources().getDrawable(R.mipmap.ic_yili_up);
		bitmap = bitmapDraw.getBitmap();
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setFakeBoldText(true);
		textPaint.setColor(mContext.getResources().getColor(R.color.white));
		srcRectf = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		this.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
		this.setLayerType(LAYER_TYPE_HARDWARE, null);

		// The property name "ObjectAnimatorProgress" makes the animator call
		// setObjectAnimatorProgress. After a 300 ms delay it sweeps progress from -1 to 1 over 800
		// ms, accelerating toward the end.
		mUpdateAnimator = ObjectAnimator.ofFloat(this, "ObjectAnimatorProgress", -1f, 1f);
		mUpdateAnimator.setDuration(800);
		mUpdateAnimator.setStartDelay(300);
		mUpdateAnimator.setInterpolator(new AccelerateInterpolator());
		// Message 0 starts the arrow animation. Message 1 snaps progress back to 1 and redraws.
		// Any other message is ignored.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
					case 0:
						startAnim();
						break;
					case 1:
						progress = 1f;
						invalidate();
						break;

					default:
						break;
				}
			}
		};
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Pending start or reset messages are dropped so they cannot reach a view that is no
		// longer attached.
		mHandler.removeMessages(0);
		mHandler.removeMessages(1);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		drawArrow(canvas);

		textLeftHeight = (int) dstRectf.bottom;

		textLeftMiddle = (int) (dstRectf.left - textPadding - textPaint.measureText(beforeText) / 2f);

		// The size is set again on every draw because the middle-text step below leaves the paint
		// at dp18. The after text is then right-aligned 10 px left of centerX, with its baseline
		// 15 px below centerY.
		textPaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.dp46));

		// 后边的意志力
		canvas.drawText(afterText, centerX - 10 - textPaint.measureText(afterText), centerY + 15, textPaint);

		textPaint.setColor(Color.WHITE);
		textPaint.setTextSize(mContext.getResources().getDimensionPixelSize(R.dimen.dp18));
		// The text is centred horizontally on centerX + arrowHalfWidth, the arrow's midpoint at
		// full progress. Its baseline sits half a font height above centerY.
		canvas.drawText(middleStr, centerX + arrowHalfWidth - textPaint.measureText(middleStr) / 2f,
				centerY - TypeFaceUtils.getFontHeight(textPaint) / 2, textPaint);

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		width = this.getMeasuredWidth();
		height = this.getMeasuredHeight();
		// The centre is only updated for a non-zero size, so a zero measurement keeps the previous
		// centre.
		if (width != 0 && height != 0) {
			centerX = width / 2;
			centerY = height / 2;
		}

	}

	public void setObjectAnimatorProgress(float value) {
		progress = value;
		// postInvalidate schedules the redraw on the UI thread, so this setter also works when
		// called from another thread.
		postInvalidate();
	}

	// 设置实际的意志力数据
	public void setWill(Movement.WillPower willPower) {
		before = willPower.getBefore();
		after = willPower.getAfter();

		beforeText = NumberUtils.keepNumber(willPower.getBefore(), 1);
		afterText = NumberUtils.keepNumber(willPower.getAfter(), 1);

		isBeforeMax = before > after;

		// If the server colour is empty, a fixed grey is used. Otherwise the value gets a "#"
		// prefix so it forms a hex colour string.
		beforeColor = TextUtils.isEmpty(willPower.getColorBefore()) ? "#b8bdcc" : "#" + willPower.getColorBefore();
		afterColor = TextUtils.isEmpty(willPower.getColorAfter()) ? "#5c6273" : "#" + willPower.getColorAfter();

		// Both values are truncated to tenths before subtracting, so the difference always has one
		// decimal digit. For example, before 5.5 and after 7.25 give |72 - 55| = 17, which becomes
		// "+1.7". Equal values give "+0.0".
		int middleValue = Math.abs((int) (after * 10) - (int) (before * 10));
		int integerPart = middleValue / 10;

		int decimalPart = middleValue % 10;
		middleStr = after >= before ? "+" : "-";

		middleStr += integerPart + "." + decimalPart;

		// The arrow is shown at full size right away. Only an explicit startAnim replays it from
		// -1.
		setObjectAnimatorProgress(1f);
		postInvalidate();

	}

	private int textLeftHeight;
	private int textLeftMiddle;
	private int textRightMiddle;
	private int textRightHeight;
	private ObjectAnimator mUpdateAnimator;

	public void startAnim() {
		// A running animation is not restarted, so repeated calls during a sweep do nothing.
		if (mUpdateAnimator != null && !mUpdateAnimator.isRunning()) {
			mUpdateAnimator.start();
		}

	}
}
