/*
 * Draws a rounded button inside a stroked ring whose lit arc shows either a press-and-hold fill or
 * an endlessly circling segment, and tells a listener whether a hold finished or was abandoned. In
 * progress mode a press runs an ObjectAnimator from 0 to 360 that calls setObjectAnimatorProgress,
 * which posts the value to a main-looper Handler. The Handler cuts the matching slice of the full
 * ring path into drawPath and invalidates, and onDraw strokes it. A release cancels that animator,
 * which starts a reverse animation through setObjectAnimatorProgressBack and then reports
 * onProgressCancel; holding to the end reports onProgressDone. In infinite mode start posts a
 * self-rescheduling message that moves a fixed-length arc each tick until cancel or
 * stopInfinitAnim removes it.
 */
package cn.zalvelio.www.ezonrunning.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;

import cn.zalvelio.www.ezonrunning.common.R;

import com.yxy.lib.base.utils.EZLog;

/**
 * 进度按钮，按钮长按之后有个进度条，完成之后有回调
 * 进度条可以是默认进度，也可以是循环动画
 */
public class ProgressButtonView extends View {
    /**
     * MSG_INFINIT is the only what value ever posted or removed; both modes use it, with arg1
     * carrying the progress value.
     */
    private final int MSG_INFINIT = 0;
    private final int MSG_PROGRESS = 1;
    private float radius;

    public interface OnProgressDoneListener {
        void onProgressDone();

        void onProgressCancel();
    }

    /**
     * Button fill at rest; clickColor is used instead while pressed.
     */
    private int buttonColor = 0;
    private int clickColor = 0;
    private int circleColor = 0;
    /**
     * Ring stroke width in pixels; the ring path is inset by this much, and the button by one and
     * a half times it plus offset.
     */
    private int lineWidth = 10;
    private int offset = 6;

    private Paint fillPaint;//内圆的画笔

    private Paint bgCirclePaint;//整圆背景画笔
    private Paint pathPaint; // path画笔

    private Path fullPath; // 整圆路径
    /**
     * Slice of fullPath currently lit; the Handler rebuilds it on every message and onDraw strokes
     * it with pathPaint.
     */
    private Path drawPath = new Path();// 需要绘制的路径

    private ObjectAnimator animator;

    private PathMeasure pathMeasure;
    /**
     * Scratch path for each getSegment result, so that two pieces can be joined when an arc wraps
     * past the path start.
     */
    private Path copyPath = new Path();

    private ObjectAnimator rebackAnimator;

    /**
     * Bound to the main looper, so path updates and invalidation run on the UI thread whichever
     * thread posts.
     */
    private Handler mInfiniteHandler;

    private LinearGradient lg;//画笔渐变器

    public ProgressButtonView(Context context) {
        super(context);
        init(null);
    }

    public ProgressButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public ProgressButtonView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    /**
     * Arc position in 1/360 steps of the ring length: 0 to 360 in progress mode, 0 to 355 in
     * infinite mode, and -1 after stopInfinitAnim.
     */
    private int progress = 0;
    /**
     * Milliseconds between infinite-mode ticks, and also the retry delay while the view is
     * unmeasured.
     */
    private int animDelay = 10;

    private void init(AttributeSet attrs) {
        radius = getResources().getDimensionPixelSize(R.dimen.dp50);
        offset = getResources().getDimensionPixelSize(R.dimen.dp2);
        // Red in both states when no attributes are given; with attributes both colors are
        // replaced below.
        clickColor = buttonColor = getContext().getResources().getColor(R.color.red_hr);
        pathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        pathPaint.setStrokeCap(Paint.Cap.ROUND);
        pathPaint.setStyle(Paint.Style.STROKE);
        pathPaint.setAlpha(255);

        bgCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bgCirclePaint.setStrokeCap(Paint.Cap.ROUND);
        bgCirclePaint.setStyle(Paint.Style.STROKE);
        bgCirclePaint.setColor(Color.BLACK);
        bgCirclePaint.setAlpha(20);
        bgCirclePaint.setShader(null);

        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setStrokeCap(Paint.Cap.ROUND);
        fillPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        fillPaint.setStrokeWidth(1);
        // With attributes, a missing pb_color gives 0 (fully transparent) and a missing pb_type
        // gives progress mode, not the infinite default of the field.
        if (attrs != null) {
            TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.ProgressButtonView);
            buttonColor = ta.getColor(R.styleable.ProgressButtonView_pb_color, 0);
            clickColor = buttonColor;
            int tempClickColor = ta.getColor(R.styleable.ProgressButtonView_pb_click_color, 0);
            // A click color of 0 counts as unset, so the pressed state keeps the normal button
            // color.
            if (tempClickColor != 0) {
                clickColor = tempClickColor;
            }
            circleColor = ta.getColor(R.styleable.ProgressButtonView_pb_circle_color, 0);
            lineWidth = ta.getDimensionPixelSize(R.styleable.ProgressButtonView_pb_line_width, 10);
            type = ta.getInt(R.styleable.ProgressButtonView_pb_type, TYPE_PROGRESS);

            ta.recycle();
        }
        setLayerType(LAYER_TYPE_HARDWARE, null);
        fillPaint.setColor(buttonColor);
        bgCirclePaint.setStrokeWidth(lineWidth);
        pathPaint.setStrokeWidth(lineWidth);
        pathPaint.setColor(circleColor);
        // Progress mode takes its value from arg1, while infinite mode ignores the argument,
        // advances the field itself and queues its own next tick.
        mInfiniteHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Messages are dropped until the view is measured. In infinite mode the loop keeps
                // rescheduling itself until the view has a size.
                if (getMeasuredHeight() == 0 || getMeasuredWidth() == 0) {
                    if (type == TYPE_PROGRESS_INFINIT) {
                        sendEmptyMessageDelayed(MSG_INFINIT, animDelay);
                    }
                    return;
                }
                // Covers a message that arrives before the first layout callback has built the
                // ring.
                if(fullPath==null){
                    initPath();
                }
                drawPath.reset();
                if (type == TYPE_PROGRESS) {
                    progress = msg.arg1;
                    if (progress > 0) {
                        PathMeasure pathMeasure = new PathMeasure(fullPath, false);
                        // One unit equals 1/360 of the outline length, so 360 units cover the
                        // whole ring whatever its shape.
                        float percent = pathMeasure.getLength() / 360f;
                        copyPath.reset();
                        // The lit arc ends at the 270-unit mark and grows backwards: progress 90
                        // covers 180..270. PathMeasure pins a negative start to 0, so past 270
                        // this piece stops at the path start.
                        pathMeasure.getSegment((270 - progress) * percent, 270 * percent, copyPath, true);
                        drawPath.addPath(copyPath);
                        // Past 270 the remainder wraps to the end of the path: progress 300 adds
                        // 330..360, so 270 + 30 = 300 units are lit.
                        if (270 - progress < 0) {
                            copyPath.reset();
                            pathMeasure.getSegment((360 - (progress - 270)) * percent, 360 * percent, copyPath, true);
                            drawPath.addPath(copyPath);
                        }
                    }
                    postInvalidate();
                } else {
                    // Keeps the arc start below 360, so the values run 0, 5, ... 355.
                    if (progress >= 360) {
                        progress = 0;
                    }
                    if (pathMeasure == null) {
                        pathMeasure = new PathMeasure();
                    }
                    pathMeasure.setPath(fullPath, false);
                    float percent = pathMeasure.getLength() / 360f;
                    // A 90-unit arc that would run past the end is split in two: progress 300
                    // draws 300..360 and 0..30.
                    if (360 - progress < INFINITE_PROGRESS_LEN) {
                        copyPath.reset();
                        pathMeasure.getSegment(progress * percent, pathMeasure.getLength(), copyPath, true);
                        drawPath.addPath(copyPath);
                        copyPath.reset();
                        pathMeasure.getSegment(0, (INFINITE_PROGRESS_LEN - (360 - progress)) * percent, copyPath, true);
                        drawPath.addPath(copyPath);
                    } else {
                        pathMeasure.getSegment(progress * percent, (progress + INFINITE_PROGRESS_LEN) * percent, drawPath, true);
                    }
                    // Five units per tick at a 10 ms delay means a lap takes at least 72 ticks,
                    // about 720 ms.
                    progress += 5;
                    postInvalidate();
                    sendEmptyMessageDelayed(MSG_INFINIT, animDelay);
                }
            }
        };

        // Builds the ring path and gradient once the first layout gives the view a size, then
        // unregisters so this runs only once.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                initPath();
                getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    private OnProgressDoneListener listener;

    public void setOnProgressDoneListener(OnProgressDoneListener doneListener) {
        this.listener = doneListener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (getMeasuredHeight() == 0 || getMeasuredWidth() == 0) {
            return;
        }
        // Does nothing once fullPath and the gradient exist; it only covers a draw that comes
        // before the layout listener.
        initPath();
        // Progress mode shows the ring only while something is lit; infinite mode always shows the
        // faint background ring and hides only the arc when progress is -1.
        if (type == TYPE_PROGRESS) {
            if (progress > 0) {
                drawPathBackground(canvas);
                drawPath(canvas);
            }
        } else {
            drawPathBackground(canvas);
            if (progress >= 0) {
                drawPath(canvas);
            }
        }
        drawButton(canvas);
    }

    private void initPath() {
        if (getMeasuredHeight() == 0 || getMeasuredWidth() == 0) {
            return;
        }
        if (fullPath == null) {
            fullPath = new Path();
            buildPath(fullPath);
        }
        // Vertical gradient from transparent at the bottom to opaque at the top; it is attached
        // only in infinite mode, so progress mode keeps the flat circleColor.
        if (lg == null) {
            lg = new LinearGradient(getMeasuredWidth() / 2, getMeasuredHeight(), getMeasuredWidth() / 2, 0, Color.argb(0, 131, 228, 171), Color.argb(255, 131, 228, 171), Shader.TileMode.MIRROR);
            // 设置这个画笔渐变
            if (type == TYPE_PROGRESS_INFINIT) {
                pathPaint.setShader(lg);
            }
        }
    }

    private void drawPathBackground(Canvas canvas) {
        canvas.drawPath(fullPath, bgCirclePaint);
    }

    private void drawPath(Canvas canvas) {
        //绘制进度路径
        canvas.drawPath(drawPath, pathPaint);
    }

    private void drawButton(Canvas canvas) {
        // Matches the ring path's corner radius of half the height minus lineWidth.
        float radius = getMeasuredHeight() / 2f - lineWidth - 0;
        fillPaint.setColor(isDown ? clickColor : buttonColor);
        // The ring stroke is centered on a path inset by lineWidth, so it reaches 1.5 × lineWidth;
        // the button starts offset beyond that. With lineWidth 10 and offset 4, the ring covers
        // 5..15 and the button starts at 19.
        btnRectF.left = 0 + lineWidth + lineWidth / 2f + offset;
        btnRectF.top = 0 + lineWidth + lineWidth / 2f + offset;

        btnRectF.right = getMeasuredWidth() - lineWidth / 2f - lineWidth - 0 - offset;
        btnRectF.bottom = getMeasuredHeight() - lineWidth / 2f - lineWidth - 0 - offset;
        canvas.drawRoundRect(btnRectF, radius, radius, fillPaint);
    }

    /**
     * 创建整圆的path路径
     */
    private void buildPath(Path path) {
        path.reset();
        // Half the height minus lineWidth is half the inset rectangle's height (height 100,
        // lineWidth 10: rect 10..90, radius 40), so a square view gets a circle and a wider one a
        // stadium.
        float radius = getMeasuredHeight() / 2 - lineWidth - 0;
        RectF rectf = new RectF(0 + lineWidth, 0 + lineWidth,
                getMeasuredWidth() - lineWidth - 0, getMeasuredHeight() - lineWidth - 0);
        // Built once, at the first measured size; initPath creates it only while it is null.
        path.addRoundRect(rectf, radius, radius, Path.Direction.CCW);

    }

    private boolean isDown = false;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        EZLog.d("onTouchEvent ............" + event);
        // Press state is tracked in both modes because it picks the fill color and gates the two
        // progress setters.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                isDown = true;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                isDown = false;
                break;
            default:
                break;
        }
        // Infinite mode leaves touches to the base View and is driven only through start, cancel
        // and stopInfinitAnim.
        if (type == TYPE_PROGRESS_INFINIT) {
            return super.onTouchEvent(event);
        }
        // Progress mode consumes every event: a press starts the fill, and a release or cancel
        // abandons it.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                start();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                cancel();
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Listeners are removed before cancelling, so no done or cancel callback fires after detach;
     * pending ticks are dropped so the infinite loop stops.
     */
    private void clear() {
        if (animator != null) {
            animator.removeAllListeners();
            animator.cancel();
            animator = null;
        }
        if (rebackAnimator != null) {
            rebackAnimator.removeAllListeners();
            rebackAnimator.cancel();
            rebackAnimator = null;
        }
        if (mInfiniteHandler != null) {
            mInfiniteHandler.removeMessages(MSG_INFINIT);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        clear();
        super.onDetachedFromWindow();
    }

    /**
     * 开始处理
     */
    public void start() {
        // Restarts the loop from 0; the setter removes pending ticks first, so a repeated start
        // never runs two loops.
        if (type == TYPE_PROGRESS_INFINIT) {
            progress = 0;
            setObjectAnimatorProgress(0);
            return;
        }
        // Cancelling a running fill triggers onAnimationCancel, which starts a reverse animation;
        // cancelling that next leaves only the new fill driving the ring.
        cancel();
        cancleRebackAnimator();
        // ObjectAnimator looks up setObjectAnimatorProgress from this property name, so the name
        // and the setter must stay in step.
        animator = ObjectAnimator.ofInt(this, "ObjectAnimatorProgress", 0, 360);
        animator.setDuration(1000);

        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Acts only when the hold lasted to the end; after a release isDown is false and
                // the reverse animation reports the cancel.
                if (isDown) {
                    if (listener != null) {
                        listener.onProgressDone();
                    }
                    // Posting 0 hides the ring again after success, since onDraw draws it only
                    // while progress is positive.
                    setObjectAnimatorProgress(0);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                if (type == TYPE_PROGRESS) {
                    reback();
                }
            }
        });
        animator.start();
    }

    /**
     * In progress mode this posts only while pressed, so frames after a release cannot overwrite
     * the reverse animation; in infinite mode it always posts and restarts the tick loop.
     */
    public void setObjectAnimatorProgress(int progress) {
        if (isDown || type != TYPE_PROGRESS) {
            mInfiniteHandler.removeMessages(MSG_INFINIT);
            mInfiniteHandler.obtainMessage(MSG_INFINIT,progress,progress).sendToTarget();

        }
    }

    public void setObjectAnimatorProgressBack(int progress) {
        // Gated the opposite way: in progress mode it posts only while released, so a new press
        // stops the reverse animation from redrawing.
        if (!isDown || type != TYPE_PROGRESS) {
            mInfiniteHandler.removeMessages(MSG_INFINIT);
            mInfiniteHandler.obtainMessage(MSG_INFINIT,progress,progress).sendToTarget();
        }
    }

    private void cancleRebackAnimator() {
        if (rebackAnimator != null)
            rebackAnimator.cancel();
    }

    private void reback() {
        if (animator != null) {
            animator.removeAllListeners();
            animator.cancel();
        }
        rebackAnimator = ObjectAnimator.ofInt(this, "ObjectAnimatorProgressBack", progress, 0);
        // Duration scales with how far the fill got, 300 ms for a full ring: progress 180 gives
        // 180 × 300 / 360 = 150 ms.
        rebackAnimator.setDuration(progress * 300 / 360);
        rebackAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (listener != null) {
                    listener.onProgressCancel();
                }

            }
        });
        rebackAnimator.start();
    }

    /**
     * 取消
     */
    public void cancel() {
        // Infinite mode freezes the arc where it is; progress mode cancels the fill, which starts
        // the reverse animation through onAnimationCancel.
        if (type == TYPE_PROGRESS_INFINIT) {
            mInfiniteHandler.removeMessages(MSG_INFINIT);
        } else {
            if (animator != null)
                animator.cancel();
        }
    }

    public void stopInfinitAnim() {
        if (type == TYPE_PROGRESS_INFINIT) {
            mInfiniteHandler.removeMessages(MSG_INFINIT);
        }
        // -1 makes onDraw skip the arc in infinite mode and the whole ring in progress mode until
        // a new start posts a value.
        progress = -1;
        drawPath.reset();
        postInvalidate();
    }

    /**
     * Length of the circling arc in 1/360 units, a quarter of the ring.
     */
    private final int INFINITE_PROGRESS_LEN = 90;

    /**
     * 圆角正方形的矩形
     */
    private RectF btnRectF = new RectF();

    /**
     * 进度条类型
     */
    private final int TYPE_PROGRESS = 0;
    /**
     * 循环进度条类型
     */
    private final int TYPE_PROGRESS_INFINIT = 1;

    /**
     * Field initializers run before init, so this infinite default holds only for the constructor
     * without attributes; with attributes, pb_type replaces it.
     */
    private int type = TYPE_PROGRESS_INFINIT;
}
