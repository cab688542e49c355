/*
 * Places an inflated header above its content and moves it by changing the header's top padding,
 * from -headerHeight (hidden) to maxScrollSize. The resource setters must run before build. build
 * inflates the header and derives the release threshold and maximum pull from its measured height.
 * A downward drag is intercepted only while the sign view is at its first measured position.
 * onTouchEvent then moves the header through performMove, and changeScrollState turns mScrollState
 * into arrow, text and refresh updates. ScrollTask and ScrollToRefreshTask animate the padding
 * step by step, while isScrolling and isAutoScrolling block touches and repeated calls.
 */
package com.elbevik.android4g2.widget.PullToRefreshListView;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elbevik.android4g2.util.DeviceUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 下拉后可以滚动指定的headerLayout,主要是预设的arrow图片，和下方的文本显示的伸缩动画页面
 */
public class PullRefreshLayout extends LinearLayout {

    private LinearLayout header;

    // 需要在xml中定义的控件
    private int headerLayoutResId;
    private int headerScrollSignViewResId;                              // 判断是否处于可以下拉刷新的view的ID
    private View headerScrollSignView;                                         // 如果存在头的滚动标记的控件（该控件的位置为RecyclerView滚动到最顶端），PullRefreshLayout在处理touch方法的时候可以进行判断
    private int arrowId;                                                // headerLayout的arrow控件id
    private boolean canScroll = true;                                   // 是否可以进行滚动操作
    private boolean arrowEnable = true;                                 // arrow是否可用
    /**
     * Records which way the arrow points, so each rotate animation runs only when the direction
     * changes.
     */
    private boolean arrowIsUp = false;

    private int textId;                                                 // headerLayout的textView控件id
    private int lastTimeTextId;                                         // header最后一次下拉完成的时间控件id
    private int progressViewResId;                                      // headerLayout的动画progress控件id

    private String pullToRefreshStr;                                    // 下拉显示的文本
    private String releaseToRefreshStr;                                 // 松手刷新显示的文本
    private String refreshingStr;                                       // 正在刷新显示的文本

    private float startY;                                               // ACTION_DOWN Y轴位置
    private float maxScrollSize;                                        // 最大滚动位置
    private int canRefrshScrollSize = 0;                                // 允许下拉刷新的最小滚动位置，大于该位置就显示“松手刷新”
    private float slop;                                                 // 滑动的临界值
    private int headerHeight;                                           // Header的高度
    /**
     * The header's current top padding: -headerHeight when hidden, 0 when fully shown, up to
     * maxScrollSize when pulled further.
     */
    private int moveLen;                                                // 偏移位置
    private final int STATE_SCROLL_INIT = 0;
    private final int STATE_SCROLL_PULL_TO_REFRESH = 1;
    private final int STATE_SCROLL_RELEASE_TO_REFRESH = 2;
    private final int STATE_SCROLL_REFRESHING = 3;
    /**
     * Drives changeScrollState; the REFRESHING state makes onTouchEvent and doAutoRefresh return
     * early.
     */
    private int mScrollState = STATE_SCROLL_INIT;

    /**
     * Set by ScrollTask while it animates; while true, every touch is intercepted and then
     * consumed.
     */
    private boolean isScrolling = false;                                // 是否处于滚动状态
    /**
     * Set by doAutoRefresh and cleared when ScrollToRefreshTask finishes, so only one automatic
     * pull runs at a time.
     */
    private boolean isAutoScrolling = false;


    private OnRefreshListener mListener;
    private Context context;

    private SimpleDateFormat format;                                    // lastTimeTextView 显示的文本格式


    public PullRefreshLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public PullRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PullRefreshLayout(Context context) {
        super(context);
        init();
    }

    private void init() {
        context = getContext();
        slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();

        // Waits for the first layout so the sign view has a window position. That position is
        // stored as resetLocY, the reference for onInterceptTouchEvent. The listener removes
        // itself, so it is measured only once.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                getViewTreeObserver().removeOnGlobalLayoutListener(this);

                // If an id was given, the view is looked up here; otherwise the view passed to the
                // other setHeaderResId overload is used.
                if (headerScrollSignViewResId != 0) {
                    headerScrollSignView = findViewById(headerScrollSignViewResId);
                }

                int[] loc = new int[2];
                headerScrollSignView.getLocationInWindow(loc);
                resetLocY = loc[1];
            }
        });

        setCanScroll(true);
    }

    private int resetLocY;                                              // 测量得到的headerScrollSignView应该出现的地方


    /**
     * 设置显示的header布局的相关资源
     *
     * @param headerLayoutResId
     * @param headerScrollSignResId
     */
    public void setHeaderResId(int headerLayoutResId, int headerScrollSignResId) {
        this.headerLayoutResId = headerLayoutResId;
        this.headerScrollSignViewResId = headerScrollSignResId;
    }

    /**
     * Supplies the sign view directly instead of an id to look up after layout.
     */
    public void setHeaderResId(int headerLayoutResId, View headerScrollSignView) {
        this.headerLayoutResId = headerLayoutResId;
        this.headerScrollSignView = headerScrollSignView;
    }

    public void setHeaderViewResId(int arrowId, int textId, int lastTimeTextId) {
        this.arrowId = arrowId;
        this.textId = textId;
        this.lastTimeTextId = lastTimeTextId;
    }

    public void setHeaderShowTextResId(int pullToRefreshResid, int releaseToRefreshResid, int refreshingResid, int lastTimeFormatResid) {
        pullToRefreshStr = getResources().getString(pullToRefreshResid);
        releaseToRefreshStr = getResources().getString(releaseToRefreshResid);
        refreshingStr = getResources().getString(refreshingResid);
        // doRefreshComplete uses this formatter for the last-update text; without this call that
        // text is never written.
        format = new SimpleDateFormat(getResources().getString(lastTimeFormatResid),Locale.getDefault());
    }

    public void setProgressViewResId(int progressViewResId) {
        this.progressViewResId = progressViewResId;
    }


    public void setArrowEnable(boolean arrowEnable) {
        this.arrowEnable = arrowEnable;
    }

    /** 开始执行封装，调用后才能使用 */
    public void build() {
        // Vertical orientation puts the header, inserted at index 0, above the existing children.
        this.setOrientation(LinearLayout.VERTICAL);
        header = (LinearLayout) LayoutInflater.from(getContext()).inflate(headerLayoutResId, null);
        // Resolves the ids from the earlier setters, which is why those setters must be called
        // before build.
        progressView = header.findViewById(progressViewResId);

        // With the arrow disabled, header_arrow stays null, and every later arrow access is
        // guarded by arrowEnable.
        if (arrowEnable) {
                header_arrow = (ImageView) header.findViewById(arrowId);
        } else {
            header.findViewById(arrowId).setVisibility(GONE);
        }

        header_text = (TextView) header.findViewById(textId);
        header_lastupdate_text = (TextView) header.findViewById(lastTimeTextId);

        this.addView(header, 0, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        // measure(0, 0) passes UNSPECIFIED specs, giving the header's natural height before any
        // layout.
        header.measure(0, 0);
        headerHeight = header.getMeasuredHeight();
        // Example: a 200 px header gives a release threshold of 100 px of top padding and a
        // maximum pull of 150 px.
        canRefrshScrollSize = headerHeight / 2;
        maxScrollSize = canRefrshScrollSize * 1.5f;

        // Starts hidden, with top padding -headerHeight pushing the header fully above the layout.
        resetHeaderLocation();
    }

    private TextView header_text;                   // 箭头方向显示的文本
    private TextView header_lastupdate_text;        // 最后刷新完成的时间显示的文本
    private ImageView header_arrow;                 // 选择的箭头图标
    private View progressView;                             // 正在刷新的动画

    /**
     * set the arrow direction to up
     */
    private void postRotatoToUpAnim() {
        // Acts only on a down-to-up change, so repeated RELEASE_TO_REFRESH moves do not restart
        // the animation; the text changes even when the arrow is disabled.
        if (!arrowIsUp) {
            arrowIsUp = true;

            if (arrowEnable) {
                    Animation animation = new RotateAnimation(0, 180,
                            Animation.RELATIVE_TO_SELF, 0.5f,
                            Animation.RELATIVE_TO_SELF, 0.5f);
                    animation.setDuration(500);
                    // Fill-after keeps the arrow at 180 degrees after the half-second rotation
                    // ends.
                    animation.setFillEnabled(true);
                    animation.setFillAfter(true);
                    header_arrow.startAnimation(animation);
            }

            setViewText(header_text, releaseToRefreshStr);
        }
    }

    /**
     * set the arrow direction to down
     */
    private void postRotateToDownAnim() {
        // Mirrors postRotatoToUpAnim: rotates from 180 back to 0 and restores the pull text, only
        // on an up-to-down change.
        if (arrowIsUp) {
            arrowIsUp = false;

            if (arrowEnable) {
                    Animation animation = new RotateAnimation(180, 0,
                            Animation.RELATIVE_TO_SELF, 0.5f,
                            Animation.RELATIVE_TO_SELF, 0.5f);
                    animation.setDuration(500);
                    animation.setFillEnabled(true);
                    animation.setFillAfter(true);
                    header_arrow.startAnimation(animation);

                }

            setViewText(header_text, pullToRefreshStr);
        }
    }

    /** 根据滚动状态，重置各个状态下header中的控件状态 */
    private void changeScrollState() {
        switch (mScrollState) {
            // INIT has no break, so after resetting the header it also runs the PULL_TO_REFRESH
            // case, turning the arrow back down and restoring the pull text.
            case STATE_SCROLL_INIT:
                resetHeaderLocation();
            case STATE_SCROLL_PULL_TO_REFRESH:
                postRotateToDownAnim();
                break;
            case STATE_SCROLL_RELEASE_TO_REFRESH:
                postRotatoToUpAnim();
                break;
            // Entered after a release past the threshold, or when an automatic pull reaches
            // maxScrollSize.
            case STATE_SCROLL_REFRESHING:
                doRefreshing();
                break;
        }
    }

    /** 重置header的位置 */
    private void resetHeaderLocation() {
        // Besides hiding the header, this returns the state to INIT and swaps the progress view
        // back for the arrow.
        mScrollState = STATE_SCROLL_INIT;
        moveLen = -headerHeight;
        header.setPadding(0, -headerHeight, 0, 0);
        progressView.setVisibility(GONE);

        if (arrowEnable) {
            header_arrow.setVisibility(VISIBLE);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While a ScrollTask animates, every event is taken from the children; onTouchEvent then
        // consumes it.
        if(isScrolling){
            return true;
        }

        // The sign view's current window position is compared with resetLocY to tell whether the
        // content is scrolled to its top.
        int[] loc = new int[2];
        headerScrollSignView.getLocationInWindow(loc);

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float moveY = ev.getY();
                // Example: with a touch slop of 8 px, a 10 px downward move while the sign view
                // sits at resetLocY starts a pull. An upward move, or a sign view away from
                // resetLocY, leaves the events to the children.
                float diffY = moveY - startY;

                // 保证能垂直向下滑动
                // item的原始位置和现在的位置是相同的，即没有处于滚动状态
                if (diffY > slop
                        && loc[1] == resetLocY) {
                    // Resetting startY here makes onTouchEvent's first delta start from the
                    // intercept point, so the header does not jump by the slop.
                    startY = ev.getY();
                    return true;
                }

                break;
            default:
                break;
        }

        return super.onInterceptTouchEvent(ev);
    }

    /** 是否可滚动 */
    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }

    /** 如果正在刷新的情况下，不可进行下拉后刷新的操作 */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // During an animation or a refresh all touches are swallowed, so a second pull cannot
        // start.
        if(isScrolling||mScrollState==STATE_SCROLL_REFRESHING){
            return true;
        }

        if(!canScroll){
            return true;
        }

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startY = ev.getY();
                // Asks ancestors not to intercept, so the whole gesture stays with this layout.
                super.requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                float tempY = ev.getY();
                // A delta since the previous event rather than since ACTION_DOWN, because startY
                // advances on every move.
                int move = (int) (tempY - startY);                 // 偏移值
                startY = tempY;

                // Once moveLen reaches maxScrollSize, only upward (negative) moves are applied;
                // performMove clamps as well.
                if(moveLen < maxScrollSize) {
                    performMove(move);
                }else if (move < 0) {
                    performMove(move);
                }

                super.requestDisallowInterceptTouchEvent(true);

                break;
            case MotionEvent.ACTION_UP:
                // A release past the threshold starts a refresh through changeScrollState below. A
                // partial pull animates back up, and an unpulled header just resets.
                if(mScrollState == STATE_SCROLL_RELEASE_TO_REFRESH) {// 松开刷新
                    mScrollState = STATE_SCROLL_REFRESHING;
                }else if(moveLen > -headerHeight) {
                    new ScrollTask().execute(moveLen, -headerHeight);
                }else {
                    resetHeaderLocation();
                }

                break;
        }
        // Runs for every handled action and applies the state chosen by performMove or by the
        // release branch.
        changeScrollState();
        return super.onTouchEvent(ev);
    }

    /** 最大放大倍数，向下偏移一半的header长度使请求刷新变为可见，向下偏移1.5倍即结束滚动 */
    private void performMove(int offsetY) {
        // Clamped to the range -headerHeight to maxScrollSize; for example, with a 200 px header,
        // moveLen 140 plus a 30 px move becomes 150.
        moveLen += offsetY;

        if (moveLen < -headerHeight) {
            moveLen = -headerHeight;
        } else if (moveLen > maxScrollSize) {
            moveLen = (int) maxScrollSize;
        }
        // The state follows moveLen; at exactly canRefrshScrollSize neither branch runs, and the
        // previous state is kept.
        header.setPadding(0, moveLen, 0, 0);

        // 当滑动距离大于可请求刷新的距离，就设置滚动度为执行请求状态
        if (moveLen > canRefrshScrollSize) {
            mScrollState = STATE_SCROLL_RELEASE_TO_REFRESH;
        } else if (moveLen < canRefrshScrollSize) {
            mScrollState = STATE_SCROLL_PULL_TO_REFRESH;
        }

    }

    /** 由{onProgressUpdate}调用，将header移动到指定的位置 */
    private void smoothMove(int finalLen) {
        // Reaching -headerHeight goes through resetHeaderLocation, which also returns the state to
        // INIT and restores the arrow.
        moveLen = finalLen;

        if (moveLen == -headerHeight) {
            // 返回原始位置状态
            resetHeaderLocation();
        } else {
            header.setPadding(0, moveLen, 0, 0);
        }

        postInvalidate();
    }

    /** 当滑动当前状态为刷新状态的位置后执行 */
    private void doRefreshing() {
        setViewText(header_text, refreshingStr);
        progressView.setVisibility(VISIBLE);
        if (arrowEnable) {
            header_arrow.setVisibility(GONE);
        }

        // Animates the header from the current pull to padding 0 so it stays fully visible while
        // refreshing. The listener is called right away, without waiting for the animation.
        new ScrollTask().execute(moveLen, 0);

        if (mListener != null) {
            mListener.onPerformRefresh();
        }
    }

    /**
     * 刷新完成操作
     */
    public void doRefreshComplete() {
        // A new ScrollTask would be skipped while another runs, so the call retries every 50 ms on
        // the main looper until the animation ends.
        if (isScrolling) {
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {

                @Override
                public void run() {
                    doRefreshComplete();
                }
            }, 50);
        } else {

            // Animates from 0 to -headerHeight; the final step reaches smoothMove's reset, so the
            // state stays REFRESHING until then.
            new ScrollTask().execute(0, -headerHeight);
            /**更改刷新时间文以及手动刷新成功之后的时间*/
            if (null != format) {
                setViewText(header_lastupdate_text, format.format(new Date()));
            }
        }
    }

    private void setViewText(TextView v, String txt) {
        if (v != null) {
            v.setText(txt);
        }
    }
    /**
     * 滚动到listView最顶部 自动刷新
     */
    public void doAutoRefresh(int delayMillis) {
        // Ignored while an automatic pull is pending or running, or while a refresh is in
        // progress.
        if (isAutoScrolling||mScrollState==STATE_SCROLL_REFRESHING){
            return;
        }
        isAutoScrolling = true;

        // new Handler() binds to the calling thread's looper, so this must be called from a thread
        // that has one, such as the UI thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Animates from the current offset to maxScrollSize; the final step sets
                // REFRESHING and starts the refresh.
                new ScrollToRefreshTask().execute(moveLen, (int) maxScrollSize);
            }
        }, delayMillis);
    }

    /**
     * 执行自动刷新的过程中的回调
     *
     * @param value
     */
    private void performAutoRefreshMove(int value) {
        moveLen = value;

        header.setPadding(0, moveLen, 0, 0);

        // Only the exact final value maxScrollSize switches to REFRESHING, which makes
        // changeScrollState call doRefreshing once.
        if (moveLen == (int) maxScrollSize) {
            mScrollState = STATE_SCROLL_REFRESHING;
        } else if (moveLen > canRefrshScrollSize) {
            mScrollState = STATE_SCROLL_RELEASE_TO_REFRESH;
        } else if (moveLen < canRefrshScrollSize) {
            mScrollState = STATE_SCROLL_PULL_TO_REFRESH;
        }

        changeScrollState();
    }

    /** 类General监听类 */
    public interface OnRefreshListener {
        public void onPerformRefresh();
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.mListener = listener;
    }

    /*************************************** Inner Class & Method */
    /** 负责将根据不同的下拉值去刷新RecyclerView的头部状态 */
    private class ScrollTask extends AsyncTask<Integer, Integer, Void> {

        private boolean skipped;                                        // 启动时已有任务在滚动

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // onPreExecute runs on the UI thread in start order, so only the first of overlapping
            // tasks sees isScrolling false and does the work.
            skipped = isScrolling;
            isScrolling = true;
        }

        @Override
        protected Void doInBackground(Integer... params) {
            if (skipped) {
                return null;
            }
            // The step size scales with screen height: for example, a 1600 px screen gives 1600 /
            // 800 * 5 = 10 px per step, with one step about every 5 ms.
            int _speed = (int) (DeviceUtils.getScreenHeigth(context) / 800f * 5);
            int i = params[0];
            // Counts down from params[0] to params[1] and clamps the last step so the target is
            // hit exactly; if params[0] is not above params[1], nothing is published.
            while (i > params[1]) {
                i -= _speed;
                if(i < params[1]) {
                    i = params[1];
                }
                publishProgress(i);

                try {
                    Thread.sleep(5);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);

            // Progress updates run on the UI thread, so the padding is changed there.
            smoothMove(values[0]);
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            // A skipped task leaves isScrolling to the task that set it.
            if (!skipped) {
                isScrolling = false;
            }
        }

    }

    /** 执行自动刷新的Async类 */
    private class ScrollToRefreshTask extends AsyncTask<Integer, Integer, Void> {

        @Override
        protected Void doInBackground(Integer... params) {

            isAutoScrolling = true;
            int _speed = (int) (DeviceUtils.getScreenHeigth(context) / 800f * 5);

            int i = params[0];
            // Counts up, mirroring ScrollTask; if the start already equals maxScrollSize, no step
            // is published and the state does not change.
            while (i < params[1]) {
                i += _speed;
                if(i > params[1]) {
                    i = params[1];
                }
                publishProgress(i);

                try {
                    Thread.sleep(5);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);

            performAutoRefreshMove(values[0]);
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            // Clears the guard set in doAutoRefresh so another automatic pull can be requested.
            isAutoScrolling = false;
        }

    }
}
