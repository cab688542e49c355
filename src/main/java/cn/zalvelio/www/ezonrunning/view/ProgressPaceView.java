/*
 * Draws a horizontal rounded bar whose filled part shows a progress value, with optional value
 * text inside the bar and an optional fast-pace label above the end of the fill. setProgress
 * stores the values and posts message 0 to a main-looper Handler. The handler needs the width
 * cached by onMeasure; it computes the x of the average position into linePath, reports a ratio to
 * the listener, then starts the fill. The fill moves only through setObjectAnimatorCurrProgress,
 * called once or once per animation frame, which sets fgRectF.right and invalidates; onDraw only
 * paints the rectangles and text.
 */
package cn.zalvelio.www.ezonrunning.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

import cn.zalvelio.www.ezonrunning.common.R;

import com.yxy.lib.base.utils.EZLog;
import com.yxy.lib.base.utils.TypeFaceUtils;

/**
 * 线段
 */

public class ProgressPaceView extends View {

    /**
     * Vertical line at the average position, rebuilt by the handler on every pass from
     * mAvgProgress and the measured height.
     */
    private Path linePath = new Path();
    private Paint mBgPaint;
    private Paint mTextPaint;
    private Paint mProgressPaint;
    private Paint mLinePaint;
    /**
     * Target percentage after capping at 100; the fill ends at mProgress / 100 of the width.
     */
    private int mProgress = 0;
    /**
     * Percentage along the bar for the average line; unlike mProgress it is not capped.
     */
    private int mAvgProgress;
    private float mCurrProgress;//动画的进度
    private String text;
    private int progressColor;

    private int line_progress_color_low;//低配速
    /**
     * Bar thickness in pixels; half of it is the corner radius, the left inset of the text and the
     * inset of the average line.
     */
    private int lineProgressHeight = 20;
    private int textSize = 20;
    private String fastText;
    private int unitTextSize = 14;
    private int textColor;
    private float unitTextOffset = 10;
    /**
     * Width cached by onMeasure; it is 0 before the first measure, and the handler returns early
     * while it is 0.
     */
    private int width;
    private int valueTextHeight = 30;
    /**
     * Gap between the bar edge and the text box when the text is centred in the bar; a bar of 20
     * and a font height of 14 give 3.
     */
    private int halfTextHeight;
    private ObjectAnimator objectAnimator;
    private boolean animation;
    private long ANIM_TIME = 1500;//动画时长
    private Interpolator interpolator;
    private boolean fastPace;

    public ProgressPaceView(Context context) {
        super(context);
        init(null);
    }


    public ProgressPaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public ProgressPaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void cancelAnim() {
        if (objectAnimator != null) {
            objectAnimator.removeAllListeners();
            objectAnimator.cancel();
            objectAnimator = null;
        }
    }


    /**
     * Each attribute read as 0 counts as not set and keeps its default, so a colour of exactly 0
     * cannot be chosen from XML.
     */
    private void init(AttributeSet attrs) {
        textColor = Color.WHITE;
        interpolator = new AccelerateDecelerateInterpolator();
        mBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBgPaint.setStyle(Paint.Style.FILL);
        mBgPaint.setColor(Color.GRAY);

        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setStyle(Paint.Style.FILL);
        mTextPaint.setColor(Color.WHITE);

        mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mProgressPaint.setStyle(Paint.Style.FILL);
        mProgressPaint.setColor(Color.BLUE);

        mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mLinePaint.setStyle(Paint.Style.STROKE);
        mLinePaint.setStrokeWidth(getResources().getDimensionPixelSize(R.dimen.dp1));
        mLinePaint.setColor(Color.BLUE);

        fastText = getResources().getString(R.string.com_fast);
        unitTextOffset = getResources().getDimension(R.dimen.dp3);
        //同时设置所有的实线与空白的线段长度
        mLinePaint.setPathEffect(new DashPathEffect(new float[]{10, 5, 10, 5, 10, 5, 10}, 5));

            /*
        取得并设置我们的自定义属性值，就是xml中写的值。
         */
        if (attrs != null) {
            TypedArray ta = getContext().obtainStyledAttributes(
                    attrs, R.styleable.ProgressPaceView);

            int line_bg_color = ta.getColor(R.styleable.ProgressPaceView_line_bg_color, 0);
            if (line_bg_color != 0) mBgPaint.setColor(line_bg_color);//线段的颜色，默认灰色

            int line_effect_color = ta.getColor(R.styleable.ProgressPaceView_line_effect_color, 0);
           if (line_effect_color != 0) mLinePaint.setColor(line_effect_color);//显示当前进度的线段

            int line_progress_color = ta.getColor(R.styleable.ProgressPaceView_line_progress_color, 0);
            if (line_progress_color != 0) progressColor = line_progress_color;//当前进度的颜色

            int line_progress_color_low = ta.getColor(R.styleable.ProgressPaceView_line_progress_color_low, 0);
            if (line_progress_color_low != 0) this.line_progress_color_low = line_progress_color_low;//当前进度的颜色，配速很慢时的颜色

            int line_progress_height = ta.getDimensionPixelSize(R.styleable.ProgressPaceView_line_progress_height, 0);
            if (line_progress_height != 0) this.lineProgressHeight = line_progress_height;

            int line_effect_width = ta.getDimensionPixelSize(R.styleable.ProgressPaceView_line_effect_width, 0);
            if (line_effect_width != 0) mLinePaint.setStrokeWidth(line_effect_width);//显示当前进度的线段宽度

            int line_text_size = ta.getDimensionPixelSize(R.styleable.ProgressPaceView_line_text_size, 0);
            if (line_text_size != 0) textSize = line_text_size;//线段中文字字体大小

            int line_unit_text_size = ta.getDimensionPixelSize(R.styleable.ProgressPaceView_line_unit_text_size, 0);
            if (line_unit_text_size != 0) unitTextSize = line_unit_text_size;//快配速文字的字体大小

            int line_pace_text_color = ta.getColor(R.styleable.ProgressPaceView_line_pace_text_color, 0);
            if (line_pace_text_color != 0) textColor = line_pace_text_color;//文字的颜色

            ta.recycle();
        }
        // Font metrics are taken after the attributes so valueTextHeight and halfTextHeight match
        // the final text size and bar height; onDraw reuses them.
        mTextPaint.setTextSize(textSize);
        valueTextHeight = TypeFaceUtils.getFontHeight(mTextPaint);
        halfTextHeight = (lineProgressHeight - TypeFaceUtils.getFontHeight(mTextPaint)) / 2;

        mHandler = new Handler(Looper.getMainLooper()){
            @Override
            public void handleMessage(Message msg) {
                // Not measured yet; onSizeChanged posts the pass again once the width is known.
                if (width == 0) {
                    return;
                }
                //平均配速线的横坐标
                float lineX = (width - lineProgressHeight) * mAvgProgress / 100f + lineProgressHeight / 2f;
                linePath.reset();
                linePath.moveTo(lineX, 0);
                linePath.lineTo(lineX, getMeasuredHeight());
                if (null != onDrawDoneListener) {
                    // Fraction of the width to the right of the average line; with lineX 160 on
                    // width 320 the listener gets 0.5.
                    onDrawDoneListener.onDrawDone(1f - (lineX / width) * 1.0f);
                }
                // The fill starts only after linePath and the listener are updated, so both use
                // the same pass.
                startAnim();
            }
        };
    }

    /**
     * Without animation the fill jumps straight to the target. With animation any running animator
     * is dropped first, so a new one is always built and it runs from 0, not from the current
     * fill.
     */
    private void startAnim() {
        if (!animation) {
            setObjectAnimatorCurrProgress(mProgress / 100f);
            return;
        }
        cancelAnim();
        if (objectAnimator == null) {
            // The property name is resolved to setObjectAnimatorCurrProgress by reflection;
            // renaming that setter stops the animation.
            objectAnimator = ObjectAnimator.ofFloat(this, "ObjectAnimatorCurrProgress", 0, mProgress / 100f);//属性动画
            objectAnimator.setDuration(ANIM_TIME);
            objectAnimator.setInterpolator(interpolator);
        }
        objectAnimator.start();
    }

    private void startDraw() {
        // Dropping queued messages first collapses several setProgress calls into one pass that
        // uses the latest values.
        mHandler.removeMessages(0);
        mHandler.sendEmptyMessage(0);
    }

    private Handler mHandler;

    @Override
    protected void onDetachedFromWindow() {
        // Stops the animator so it no longer drives setObjectAnimatorCurrProgress after the view
        // leaves the window.
        cancelAnim();
        super.onDetachedFromWindow();
    }

    /**
     * bgRectF spans the whole bar; fgRectF shares its top and bottom, and only its right edge
     * moves with progress.
     */
    private RectF bgRectF = new RectF();
    private RectF fgRectF = new RectF();

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int halfLineHeight = lineProgressHeight / 2;
        // median is the bottom edge of the bar: half the view height plus half the bar thickness.
        int median = getMeasuredHeight() / 2 + halfLineHeight;
        canvas.drawRoundRect(bgRectF, halfLineHeight, halfLineHeight, mBgPaint);
        canvas.drawRoundRect(fgRectF, halfLineHeight, halfLineHeight, mProgressPaint);
        // Size and colour are reset on each draw because the fast label below changes both on the
        // shared paint.
        mTextPaint.setTextSize(textSize);
        mTextPaint.setColor(textColor);
        float textBottom = mTextPaint.descent();
        // text is set through setProgress; until then no value text is drawn.
        if (text != null) {
            // Baseline is the bar bottom minus halfTextHeight minus descent, which centres the
            // text box in the bar.
            canvas.drawText(text, halfLineHeight, median - halfTextHeight - textBottom, mTextPaint);
        }
        if (fastPace) {
            mTextPaint.setColor(progressColor);
            mTextPaint.setTextSize(unitTextSize);
            // The label is right-aligned to the end of the fill but never starts left of
            // halfLineHeight, and sits one value-text height plus unitTextOffset above the value
            // text.
            canvas.drawText(fastText, Math.max(halfLineHeight, fgRectF.right - mTextPaint.measureText(fastText)), median - halfTextHeight - unitTextOffset - textBottom - valueTextHeight, mTextPaint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // fgRectF.right is not touched here; only setObjectAnimatorCurrProgress sets it.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        width = getMeasuredWidth();
        int halfLineHeight = lineProgressHeight / 2;
        int lineTop = getMeasuredHeight() / 2 - halfLineHeight;
        int lineBottom = getMeasuredHeight() / 2 + halfLineHeight;
        bgRectF.left = 0;
        bgRectF.right = width;
        bgRectF.top = lineTop;
        bgRectF.bottom = lineBottom;
        fgRectF.top = bgRectF.top;
        fgRectF.bottom = bgRectF.bottom;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only on the first change from zero width, and only once setProgress has supplied text;
        // this reruns the pass the handler skipped while the width was 0.
        if (oldw == 0 && w != 0 && text != null) {
            startDraw();
        }
    }

    /**
     * 设置进度
     */
    public void setProgress(int progress, int avgProgress, String text, int progressColor, boolean animation, boolean fastPace) {
        EZLog.d("ProgressPaceView  setProgress  progress: " + progress);
        // Values above 100 are capped so the fill never passes the end of the bar.
        mProgress = Math.min(progress, 100);
        mAvgProgress = avgProgress;
        this.text = text;
        this.progressColor = progressColor;
        mProgressPaint.setColor(progressColor);
        this.animation = animation;
        // This does not move the fill yet; fgRectF changes only when the handler pass reaches
        // startAnim.
        mCurrProgress = mProgress / 100f;
        this.fastPace = fastPace;
        startDraw();
    }

    /**
     * Called by name by the animator on every frame; the fill edge is fraction times cached width,
     * so 0.4 on width 300 gives 120 px. postInvalidate allows calls from any thread.
     */
    public void setObjectAnimatorCurrProgress(float currProgress) {
        mCurrProgress = currProgress;

        fgRectF.right = currProgress * width;
        postInvalidate();
    }

    public interface onDrawDoneListener {
        /**
         * @param ratio 当前进度基于全部进度的比例.
         */
        void onDrawDone(float ratio);
    }

    /**
     * May be null; the handler checks it before each callback.
     */
    public onDrawDoneListener onDrawDoneListener;

    public void setOnDrawDoneListener(onDrawDoneListener listener) {
        this.onDrawDoneListener = listener;
    }

    public void removeOnDrawDoneListener() {
        this.onDrawDoneListener = null;
    }
}
