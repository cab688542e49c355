/*
 * A ListView with a pull-down header that asks for a refresh when dragged far enough. The header
 * is hidden by a negative top padding equal to its height, and moveLen tracks that padding as
 * touches in onInterceptTouchEvent and onTouchEvent move it through performMove. Each move picks a
 * State, and changeScrollState turns that state into arrow, text and progress-bar changes.
 * AsyncTasks animate the padding in small steps that are applied on the UI thread. After onRefresh
 * fires, callers must call onRefreshComplete to slide the header away and return to
 * STATE_SCROLL_INIT.
 */
package com.elbevik.android4g2.widget.PullToRefreshListView;

import android.content.Context;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elbevik.android4g2.R;
import com.elbevik.android4g2.util.DeviceUtils;
import com.elbevik.android4g2.util.ResourceUtil;

public class PullToRefreshListView extends ListView {

	/**
	 * Padding threshold: a release while moveLen is above this value starts a refresh. initView
	 * sets it to half the header height.
	 */
	private int canRefrshScrollSize = 0;
	
	/**
	 * The client's listener. The overridden setOnScrollListener stores it here, and the internal
	 * listener forwards every callback to it.
	 */
	private OnScrollListener mOnScrollListener;

	public enum State {
		STATE_SCROLL_INIT,
		STATE_SCROLL_PULL_TO_REFRESH,
		STATE_SCROLL_REFRESHING,
		STATE_SCROLL_RELEASE_TO_REFRESH
	}
	
	private View header;
	private ImageView header_arrow;
	private ProgressBar progressView;
	private TextView header_text;
	private TextView header_lastupdate_text;
	private int headerHeight;

	private State mScrollState;

	/**
	 * Upper bound for moveLen, 1.5 times the threshold. For example, a 110 px header gives a
	 * threshold of 55 and a bound of 82.5, which performMove truncates to 82.
	 */
	private float maxScrollSize;
	/**
	 * Last touch Y, written by both onInterceptTouchEvent and onTouchEvent.
	 */
	private float startY;

	private float slop;

	protected int color;
	private boolean pullToRefreshEnable = true;
	
	private OnRefreshListener mOnRefreshListener;
	private Context context;

	/**
	 * Recomputed in onScroll. It is true only while item 0 is visible and the header's bottom has
	 * not risen above its first laid-out position.
	 */
	private boolean isCanPullToRefresh;

	/**
	 * Screen bottom of the header captured on the first global layout. It stays 0 before that,
	 * which disables the half-scroll callback.
	 */
	private int initBottomLocation = 0;

	private OnHeaderHalfScrollListener mOnHeaderHalfScrollListener;

	/**
	 * Last fraction sent to the half-scroll listener, kept so an unchanged value is not reported
	 * again.
	 */
	private float currValue = 0f;

	/**
	 * Tracks the arrow direction so each rotation runs only on a real change of direction.
	 */
	private boolean arrowIsUp = false;

	/**
	 * Set by ScrollTask on its background thread while animating. While it is true,
	 * onInterceptTouchEvent takes every event.
	 */
	private boolean isScrolling = false;

	private View pull_to_refresh_header_text;

	public PullToRefreshListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public PullToRefreshListView(Context context) {
		super(context);
		initView(context);
	}

	private void initView(Context context) {
		this.context = context;
		slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		header = inflater.inflate(R.layout.pull_to_refresh_header, null);
		header_arrow = (ImageView) header.findViewById(R.id.pull_to_refresh_header_arrow);
		progressView = (ProgressBar) header.findViewById(R.id.pull_to_refresh_header_progressbar);
		header_text = (TextView) header.findViewById(R.id.pull_to_refresh_header_hint_textview);
		header_lastupdate_text = (TextView) header.findViewById(R.id.pull_to_refresh_header_time);
		pull_to_refresh_header_text = header.findViewById(R.id.pull_to_refresh_header_text);
		pull_to_refresh_header_text.setVisibility(GONE);
		addHeaderView(header);
		// Header height is 50dp plus half of 10dp, so the padding covers the whole header.
		headerHeight = ResourceUtil.getDimens(context, R.dimen.dp50)+ResourceUtil.getDimens(context,R.dimen.dp10)/2;
		header.setPadding(0, -headerHeight, 0, 0);
		canRefrshScrollSize = headerHeight/2;
		maxScrollSize = canRefrshScrollSize * 1.5f;
		// Must run after the header views are looked up, because it touches them and sets the
		// state to STATE_SCROLL_INIT.
		resetHeaderLocation();
		
		getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				Rect r = new Rect();
				header.getGlobalVisibleRect(r);
				initBottomLocation = r.bottom;
				// Removed after the first call so the reference position is captured once, with
				// the header hidden.
				getViewTreeObserver().removeGlobalOnLayoutListener(this);
			}
		});
		
		// Calls super, because this class's own setOnScrollListener only stores the client's
		// listener.
		super.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (mOnScrollListener!=null) {
					mOnScrollListener.onScrollStateChanged(view, scrollState);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				if (mOnScrollListener!=null) {
					mOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
				}
				
				if (pullToRefreshEnable) {
					Rect r = new Rect();
					header.getGlobalVisibleRect(r);
					
					if (firstVisibleItem==0 && initBottomLocation <= r.bottom) {
						isCanPullToRefresh = true;
					}else{
						isCanPullToRefresh = false;
					}
					//callback
					
					if (firstVisibleItem==0 && initBottomLocation != 0 && mOnHeaderHalfScrollListener != null) {
						// Example: initBottomLocation 200 gives halfHeader 100, and r.bottom 150
						// gives (150-100)/(200-100) = 0.5. The result is clamped to the range 0 to
						// 1.
						int halfHeader = initBottomLocation /2;
						float value = (float)(r.bottom-halfHeader)/(initBottomLocation - halfHeader);
						if (value>1) {
							value = 1;
						}else if (value < 0) {
							value = 0;
						}
						if (currValue != value) {
							currValue = value;
							mOnHeaderHalfScrollListener.onScrollValue(value);
						}
					}
				}
			}
		});
	}
	
	public void setTextColor(int color){
		this.color = color;
		if(header_text != null)
			header_text.setTextColor(color);
		if(header_lastupdate_text != null)
			header_lastupdate_text.setTextColor(color);
	}
	
	public void setPullToRefreshEnable(boolean pullToRefreshEnable){
		this.pullToRefreshEnable = pullToRefreshEnable;
	}

	private void measureHeaderView(View view) {
		android.view.ViewGroup.LayoutParams lp = view.getLayoutParams();
		if (lp == null) {
			lp = new android.view.ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			view.setLayoutParams(lp);
		}
		int childMeasureWidth = getChildMeasureSpec(0, 0, lp.width);
		int childMeasureHeight;
		if (lp.height > 0)
			childMeasureHeight = MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY);
		else
			childMeasureHeight = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		view.measure(childMeasureWidth, childMeasureHeight);
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		
		boolean ret;
		
		if (!pullToRefreshEnable) {
			ret = super.onInterceptTouchEvent(ev);
		}else{
			// While ScrollTask animates, every event is intercepted so the list itself does not
			// scroll.
			if (!isScrolling) {
				switch (ev.getAction()) {
				case MotionEvent.ACTION_DOWN:
					startY = ev.getY();
					break;
				case MotionEvent.ACTION_MOVE:
					float move = ev.getY() - startY;
					
					// A downward drag past the touch slop at the top of the list is claimed.
					// startY is reset so the first move in onTouchEvent is measured from this
					// point.
					if ( move > slop && isCanPullToRefresh ) {
						startY = ev.getY();
						return true;
					}
					break;
				}
				ret = super.onInterceptTouchEvent(ev);
			}else{
				ret = true;
			}
		}
		return ret;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean ret;
		
		if (pullToRefreshEnable) {
		
			// While refreshing, or when not at the top, touches only scroll the list.
			if (isCanPullToRefresh && mScrollState != State.STATE_SCROLL_REFRESHING) {
				switch (ev.getAction()) {
				case MotionEvent.ACTION_DOWN:
					startY = ev.getY();
					break;
				case MotionEvent.ACTION_MOVE:
					float y = ev.getY();
					// Because startY is updated on every move, move is the change since the
					// previous event, not since the touch went down.
					int move = (int)(y - startY);
					startY = y;
					// An upward drag while the header is hidden is ignored, leaving normal list
					// scrolling alone.
					if (move < 0 && mScrollState == State.STATE_SCROLL_INIT) {
						
					}else{
						// Once moveLen reaches the maximum, only upward moves are applied.
						if (moveLen < maxScrollSize) {
							performMove(move);
						}else{
							if (move < 0) {
								performMove(move);
							}
						}
					}
					
					break;
				case MotionEvent.ACTION_UP:
					// Releasing past the threshold switches to refreshing, and changeScrollState
					// below then calls doRefreshing. Any other release animates the header back
					// toward hidden.
					if (mScrollState == State.STATE_SCROLL_RELEASE_TO_REFRESH) {
						mScrollState = State.STATE_SCROLL_REFRESHING;
					}else{
						if (moveLen > -headerHeight) {
							new ScrollTask().execute(moveLen,-headerHeight);
						}else{
							resetHeaderLocation();
						}
					}
					changeScrollState();
					postInvalidate();
					break;
				}
				ret = super.onTouchEvent(ev);
			}else{
				ret = super.onTouchEvent(ev);
			}
		}else{
			ret = super.onTouchEvent(ev);
		}
		
		return ret;
	}
	
	/**
	 * Current top padding of the header, ranging from -headerHeight (hidden) to maxScrollSize.
	 */
	private int moveLen;
	
	/**
	 * Adds the delta and clamps it. If moveLen lands exactly on the threshold, the previous state
	 * is kept.
	 */
	private void performMove(int len) {
		moveLen += len;
		if (moveLen < -headerHeight) {
			moveLen = -headerHeight;
		}else if (moveLen > maxScrollSize) {
			moveLen = (int) maxScrollSize;
		}
		header.setPadding(0, moveLen, 0, 0);
		if (moveLen > canRefrshScrollSize) {
			mScrollState = State.STATE_SCROLL_RELEASE_TO_REFRESH;
		}else if (moveLen < canRefrshScrollSize) {
			mScrollState = State.STATE_SCROLL_PULL_TO_REFRESH;
		}
		
		changeScrollState();
	}
	
	private void resetHeaderLocation() {
		mScrollState = State.STATE_SCROLL_INIT;
		header_arrow.setVisibility(View.VISIBLE);
		progressView.setVisibility(View.GONE);
		header_lastupdate_text.setVisibility(View.VISIBLE);
		header_text.setVisibility(View.VISIBLE);
		header_arrow.clearAnimation();
		moveLen = -headerHeight;
		header.setPadding(0, moveLen, 0, 0);
		// Scrolls the list back to its first row, which is the header.
		this.setSelection(0);
	}
	
	/**
	 * Turns the arrow 180 degrees about its center, and fill-after keeps it pointing up once the
	 * animation ends.
	 */
	private void postRotatoToUpAnim() {
		if (!arrowIsUp) {
			if(header_arrow != null){
				arrowIsUp = true;
				Animation animation = new RotateAnimation(0f, 180f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
				animation.setDuration(500);
				animation.setFillEnabled(true);
				animation.setFillAfter(true);
				header_arrow.startAnimation(animation);
				setViewText(header_text,getResources().getString(R.string.pushmsg_center_pull_release_text));
			}
		}
	}
	
	private void postRotateToDownAnim() {
		if (arrowIsUp) {
			if(header_arrow != null){
				arrowIsUp = false;
				Animation animation = new RotateAnimation(180f, 0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
				animation.setDuration(500);
				animation.setFillEnabled(true);
				animation.setFillAfter(true);
				header_arrow.startAnimation(animation);
				setViewText(header_text,getResources().getString(R.string.pushmsg_center_pull_down_text));
			}
		}
	}
	
	private void setViewText(TextView view ,String Msg){
		if(view != null)
			view.setText(Msg);
	}
	
	/**
	 * Shows the progress bar, animates the padding from moveLen to 0 so the whole header shows,
	 * and notifies the refresh listener at once without waiting for the animation.
	 */
	private void doRefreshing() {
		setViewText(header_text,getResources().getString(R.string.refreshing));
		progressView.setVisibility(View.VISIBLE);
		header_arrow.setVisibility(View.GONE);
		header_arrow.clearAnimation();
		
		new ScrollTask().execute(moveLen,0);
		if (mOnRefreshListener != null) {
			mOnRefreshListener.onRefresh();
		}
	}
	
	/**
	 * Guards doPullRefreshing against overlapping runs. It is set before the delayed post and
	 * cleared when ScrollToRefreshTask finishes.
	 */
	private boolean isAutoScrolling = false;
	
	/**
	 * Counts the padding upward from params[0] to params[1], pausing 5 ms after each step. Each
	 * value reaches performAutoRefreshMove on the UI thread.
	 */
	private class ScrollToRefreshTask extends AsyncTask<Integer, Integer, Void>{
		@Override
		protected Void doInBackground(Integer... params) {
			isAutoScrolling = true;
			// Step size scales with screen height: for example, an 1600 px screen gives 1600/800*5
			// = 10 px per step.
			int _speed = (int) ((DeviceUtils.getScreenHeigth(context)/800f) * 5);
			for(int i = params[0];i<params[1];){
				i+=_speed;
				if(i>params[1]){
					i = params[1];
				}
				this.publishProgress(i);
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
			isAutoScrolling = false;
		}
	}
	
	/**
	 * Counts the padding downward from params[0] to params[1], clamping the last step to the
	 * target. Each value is applied through smoothMove.
	 */
	private class ScrollTask extends AsyncTask<Integer, Integer, Void>{

		@Override
		protected Void doInBackground(Integer... params) {
			// A task that starts while another one is animating returns without moving anything.
			if (!isScrolling) {
				isScrolling = true;
				
				int _speed = (int) ((DeviceUtils.getScreenHeigth(context)/800f) * 5);
				for(int i = params[0];i>params[1];){
					i-=_speed;
					if(i<params[1]){
						i = params[1];
					}
					this.publishProgress(i);
					try {
						Thread.sleep(5);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				isScrolling = false;
			}
			return null;
		}
		
		
		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
			smoothMove(values[0]);
		}
		
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
		}
		
	}
	
	/**
	 * Maps the current state to header appearance. STATE_SCROLL_INIT also resets the padding and
	 * selection.
	 */
	private void changeScrollState() {
		switch (mScrollState) {
		case STATE_SCROLL_INIT:
			resetHeaderLocation();
			break;
		case STATE_SCROLL_PULL_TO_REFRESH:
			postRotateToDownAnim();
			break;
		case STATE_SCROLL_RELEASE_TO_REFRESH:
			postRotatoToUpAnim();
			break;
		case STATE_SCROLL_REFRESHING:
			doRefreshing();
			break;
		}
	}
	
	protected boolean isRefreshing() {
		return mScrollState == State.STATE_SCROLL_REFRESHING;
	}
	
	/**
	 * 触发自动下拉刷新
	 * @param delay 延迟多少毫秒
	 */
	public void doPullRefreshing(long delay){
		// Ignored while an automatic pull is pending or a refresh is already running.
		if(!isAutoScrolling && mScrollState != State.STATE_SCROLL_REFRESHING){
			isAutoScrolling = true;
			new Handler(getContext().getMainLooper()).postDelayed(new Runnable() {
				@Override
				public void run() {
					ScrollToRefreshTask refreshTask = new ScrollToRefreshTask();
					// The last step equals maxScrollSize, so performAutoRefreshMove switches to
					// refreshing, which calls doRefreshing.
					refreshTask.execute(moveLen,(int) maxScrollSize);
				}
			}, delay);
		}
	}
	
	/**
	 * If a ScrollTask is still running, this retries every 50 ms. Otherwise it animates from 0 to
	 * hidden, and smoothMove resets the state once the header is fully hidden.
	 */
	public void onRefreshComplete() {
		if (isScrolling) {
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					onRefreshComplete();
				}
			}, 50);
		}else{
			new ScrollTask().execute(0,-headerHeight);
		}
	}
	
	@Override
	public void setOnScrollListener(OnScrollListener l) {
		mOnScrollListener = l;
	}
	
	public void setOnRefreshListener(OnRefreshListener listener) {
		mOnRefreshListener = listener;
	}
	
	/**
	 * Reaching -headerHeight or below calls resetHeaderLocation, which restores the arrow and text
	 * and returns the state to STATE_SCROLL_INIT.
	 */
	private void smoothMove(int len){
		moveLen = len;
			if(moveLen<=-headerHeight){
			this.resetHeaderLocation();
		}else{
			header.setPadding(0, moveLen, 0, 0);
		}
	}
	
	private void performAutoRefreshMove(int len) {
		moveLen = len;
		header.setPadding(0, len, 0, 0);
		// Compares with the truncated maximum, the exact last value that ScrollToRefreshTask
		// publishes.
		if (len == (int)maxScrollSize) {
			mScrollState = State.STATE_SCROLL_REFRESHING;
		}else if (moveLen > canRefrshScrollSize) {
			mScrollState = State.STATE_SCROLL_RELEASE_TO_REFRESH;
		}else if (moveLen < canRefrshScrollSize) {
			mScrollState = State.STATE_SCROLL_PULL_TO_REFRESH;
		}
		
		changeScrollState();
	}
	
	/**
	 * Called once each time a refresh starts, either from a release or from doPullRefreshing.
	 */
	public interface OnRefreshListener {

		public void onRefresh();
	}
	
	/**
	 * Receives a fraction from 0 to 1 describing how much of the header's lower half is on screen
	 * while item 0 is visible.
	 */
	public interface OnHeaderHalfScrollListener{
		public void onScrollValue(float value);
	}
	
	public void setOnHeaderHalfScrollListener(OnHeaderHalfScrollListener onHeaderHalfScrollListener){
		mOnHeaderHalfScrollListener = onHeaderHalfScrollListener;
	}

}
