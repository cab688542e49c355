/*
 * Adds a load-more footer to the pull-to-refresh list. An internal scroll listener, registered on
 * the superclass during construction, watches for the last data rows to come into view. When they
 * do, it shows the footer spinner, sets a loading flag and calls the load-more listener once. The
 * caller then reports the result through onLoadMoreComplete, showLoadFail or setHasMoreData. These
 * clear the flag, switch the footer text and progress bar, and decide whether the footer stays
 * visible. A scroll-state change clears the failure flag, so a failed page is requested again on
 * the next scroll gesture.
 */
package com.elbevik.android4g2.widget.PullToRefreshListView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.elbevik.android4g2.R;
import com.elbevik.android4g2.bitmap.view.CircularProgressBar;

public class PullRefreshAndLoadMoreListView extends PullToRefreshListView {
    protected static final String TAG = "LoadMoreListView";
    private View mFooterView;
    /**
     * True from a load-more trigger until onLoadMoreComplete or showLoadFail; while set, onScroll
     * starts no further load.
     */
    private boolean mIsLoading;
    private boolean hasMoreData = true;
    private OnLoadMoreListener mOnLoadMoreListener;
    /**
     * The caller's listener. setOnScrollListener stores it here instead of replacing the internal
     * listener, which forwards every callback to it.
     */
    private OnScrollListener mOnScrollListener;
    private CircularProgressBar progress;
    private TextView load_more_tv;
    /**
     * Subtracted from adapter counts so that only data rows are counted; for example, an adapter
     * count of 13 gives 10.
     */
    private final int CHILD_COUNT = 3;
    /**
     * Set by showLoadFail and cleared on every scroll-state change, so a failed page is not
     * requested again until the user starts a new scroll.
     */
    private boolean isFail=false;
    public PullRefreshAndLoadMoreListView(Context context) {
        super(context);
        init(context);
    }

    public PullRefreshAndLoadMoreListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PullRefreshAndLoadMoreListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }
    private void init(Context context) {
        // Inflated with no parent and added as a list footer; the footer layout must contain both
        // ids looked up below.
        mFooterView = View.inflate(context, R.layout.load_more_footer, null);
        load_more_tv = (TextView) mFooterView.findViewById(R.id.load_more_tv);
        progress = (CircularProgressBar) mFooterView.findViewById(R.id.load_more_pb);
        addFooterView(mFooterView);

        // Returns true for every touch, so the footer consumes its own events instead of passing
        // them on.
        mFooterView.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        // resetFooter may show the footer if the adapter already has rows, so the hide that
        // follows forces it hidden at start.
        resetFooter();//初始化时展示loading
        hideFooterView();//一开始隐藏
        // Registers the internal listener directly on the superclass, because this class's own
        // setOnScrollListener only stores the caller's listener.
        super.setOnScrollListener(superOnScrollListener);
    }
    public void setTextColor(int color) {
        super.setTextColor(color);
        if (null != load_more_tv) {
            load_more_tv.setTextColor(color);
        }
    }

    // 隐藏footerView
    private void hideFooterView() {
        mFooterView.setVisibility(View.GONE);
    }

    // 显示footerView
    private void showFooterView() {
        mFooterView.setVisibility(View.VISIBLE);
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        mOnScrollListener = l;
    }

    private OnScrollListener superOnScrollListener = new OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (mOnScrollListener != null) {
                mOnScrollListener.onScrollStateChanged(view, scrollState);
            }
            isFail=false;
        }

        /**
         * 加载下一页的考虑:
         * 1、当前有更多的数据;
         * 2、目前不是刷新状态;
         * 3、之前没有加载失败;
         * 4、刷新完成后总item数减去额外添加的三个View要大于0;
         * 5、当前可见的item的数量+当前数据偏移量(即第一个可见的item的位置)>=总数量-额外添加的三个View(headerView,footerView,empty view);
         */
        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            if (mOnScrollListener != null) {
                mOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }
            // Counts only data rows and stays 0 without an adapter, which blocks loading.
            int count=0;
                if (getAdapter()!=null){
                    count=getAdapter().getCount()-CHILD_COUNT;
                }
            // Example: firstVisibleItem 8, visibleItemCount 5 and totalItemCount 16 give 13 >= 16
            // - 3, so a load starts if the other flags allow it.
            if (hasMoreData
                    && !isRefreshing()
                    && !isFail
                    && !mIsLoading
                    && count>0
                    && (firstVisibleItem + visibleItemCount >= totalItemCount-CHILD_COUNT

            )) {
                // mIsLoading is set before the listener runs, so a scroll callback during
                // onLoadMore cannot start a second load.
                showLoading();
                mIsLoading = true;

                if (mOnLoadMoreListener != null) {
                    mOnLoadMoreListener.onLoadMore();
                }
            }
        }
    };

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        mOnLoadMoreListener = listener;
    }

    /**
     * load more 完成后隐藏
     */
    public void onLoadMoreComplete() {
        // Only clears the loading flag and hides the footer; hasMoreData and the footer text are
        // left for setHasMoreData.
        mIsLoading = false;
        hideFooterView();
    }

    // 重置footerView
    public void setHasMoreData(boolean hasMoreData,boolean isAllPost) {//没有任何贴子，空白页面时，强制显示底部
        // With more data the footer returns to the loading look; otherwise showEnd picks the end
        // text, with !isAllPost passed as isMyPost. The footer is then shown even when the list
        // has no rows.
        if (hasMoreData) {
            resetFooter();
        } else {
            showEnd(!isAllPost);
        }
        showFooterView();
    }
    public void setHasMoreData(boolean hasMoreData, boolean isAllPost,boolean show) {//根据show决定是否显示底部
        if (hasMoreData) {
            resetFooter();
        } else {
            showEnd(!isAllPost);
        }
        if(show){
            showFooterView();
        }else {
            hideFooterView();
        }
    }
    /**
     * 加载失败重试
     */
    public void showLoadFail() {
        // Keeps hasMoreData true and clears mIsLoading, so once a scroll-state change clears
        // isFail, the next onScroll near the end retries.
        isFail=true;
        mIsLoading = false;
        hasMoreData=true;
        load_more_tv.setText(R.string.pull_footer_load_fail);
        progress.setVisibility(View.GONE);
        showFooterView();
    }

    /**
     * 显示Loading
     */
    private void showLoading() {
        load_more_tv.setText(R.string.pull_footer_loading);
        progress.setVisibility(View.VISIBLE);
        showFooterView();
    }

    public void resetFooter() { //重置footerView,显示loading
        hasMoreData = true;
        load_more_tv.setText(R.string.pull_footer_loading);
        progress.setVisibility(View.VISIBLE);
        // The footer is hidden only when the data-row count is exactly 0; any other count shows
        // it.
        int count=0;
        if (getAdapter()!=null){
            count=getAdapter().getCount()-CHILD_COUNT;
        }if(count==0){
            hideFooterView();
        }else{
            showFooterView();
        }
    }

    public void showEnd(boolean isMyPost) { //显示"没有更多"
        // Clearing hasMoreData stops onScroll from triggering; footer visibility is not changed
        // here.
        hasMoreData = false;
        int count=0;
        if (getAdapter()!=null){
            count=getAdapter().getCount()-CHILD_COUNT;
        }
        // The no-my-post text appears only when isMyPost is set and there are no data rows; every
        // other case gets the no-more-messages text.
        if (isMyPost&&(count==0)) {
            load_more_tv.setText(R.string.pushmsg_center_no_my_post);
        } else {
            load_more_tv.setText(R.string.pushmsg_center_no_more_msg);
        }
        progress.setVisibility(View.GONE);
    }

    /**
     * Called from onScroll at most once per loading cycle, since mIsLoading is already set.
     */
    public interface OnLoadMoreListener {
        public void onLoadMore();
    }
}
