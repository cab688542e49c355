/*
 * Shows a drop-down popup listing watches below an anchor view and reports which row the user
 * picks. The popup, list view and adapter are built lazily the first time titleClick opens it,
 * then reused, and titleClick toggles between showing and dismissing. setWatchList and setCurrPage
 * may be called before the popup exists, because the adapter reads the shared list and currPage
 * fields each time it binds rows. The listener gets onPopShow(true) before each show,
 * onPopShow(false) on every dismiss, and onWatchSelect only when a row other than currPage is
 * tapped.
 */
package com.elbevik.android4g2.dialog;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zalvelio.sportwatch.entity.WatchEntity;
import com.elbevik.android4g2.R;
import com.elbevik.android4g2.util.DeviceUtils;

import java.util.ArrayList;
import java.util.List;

public class WatchListPop {

    private PopupWindow mWatchListPop;
    private ListView watchListView;
    /**
     * This is a copy owned by the popup: setWatchList replaces its contents in place, so the
     * adapter, which reads this field, never needs a new reference.
     */
    private List<WatchEntity> list = new ArrayList<WatchEntity>();
    private WatchSelectAdapter watchSelectAdapter;
    /**
     * Index of the selected watch. Rows at this position show the marker, and tapping this row
     * again only closes the popup.
     */
    private int currPage;
    private View anchor;
    private Context context;

    public WatchListPop(Context context, View anchor) {
        this.context = context;
        this.anchor = anchor;
    }

    /**
     * Entries are copied rather than the caller's list being kept, so later changes to the
     * argument are not seen until the next call. A null argument throws from addAll after the old
     * entries have already been cleared.
     */
    public void setWatchList(List<WatchEntity> list) {
        this.list.clear();
        this.list.addAll(list);
        if (watchSelectAdapter != null) {
            watchSelectAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Redraws the rows after entries in the list were changed in place. It does nothing before the
     * popup is first built.
     */
    public void notifyDataChange() {
        if (watchSelectAdapter != null) {
            watchSelectAdapter.notifyDataSetChanged();
        }
    }

    private void showMorePop() {
        // The window is built once. Later calls go straight to showing the existing window.
        if (mWatchListPop == null) {
            View view = LayoutInflater.from(context).inflate(
                    R.layout.pop_view_watch_list, null);
            watchListView = (ListView) view
                    .findViewById(R.id.fragment_datacenter_list);
            watchListView.setSelector(R.color.halfblue);
            // The window is a fixed 250 by 205 dp. The same 250 dp width is used again below to
            // centre it horizontally.
            mWatchListPop = new PopupWindow(view, DeviceUtils.dip2px(context, 250f),
                    DeviceUtils.dip2px(context, 205f));
            mWatchListPop.setAnimationStyle(R.style.PopupAnimation);
            mWatchListPop.setBackgroundDrawable(new BitmapDrawable());
            mWatchListPop.setOutsideTouchable(false);
            mWatchListPop.setFocusable(true);
            watchSelectAdapter = new WatchSelectAdapter();
            watchListView.setAdapter(watchSelectAdapter);
            watchListView
                    .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                        @Override
                        public void onItemClick(AdapterView<?> parent, View itemView,
                                                int position, long id) {
                            // Tapping the current row again sends no selection, since nothing
                            // changes. The popup closes either way.
                            if (currPage != position) {
                                if(mOnWatchSelectListener != null)
                                    mOnWatchSelectListener.onWatchSelect(position);
                            }
                            mWatchListPop.dismiss();
                        }
                    });

            mWatchListPop
                    .setOnDismissListener(new PopupWindow.OnDismissListener() {

                        @Override
                        public void onDismiss() {
                            if(mOnWatchSelectListener != null)
                                mOnWatchSelectListener.onPopShow(false);
                        }
                    });
            // This scrolls to the current row only on the first build. After that, setCurrPage
            // keeps the list in step.
            watchListView.setSelection(currPage);
        }
        // The listener is told before the window shows. The x offset centres the window on the
        // screen: if dip2px gives 750 px for 250 dp on a 1080 px wide screen, the offset is (1080
        // - 750) / 2 = 165 px, with a 2 dp gap below the anchor.
        if(mOnWatchSelectListener != null)
            mOnWatchSelectListener.onPopShow(true);
        // 设置弹出框显示位置
        mWatchListPop.showAsDropDown(anchor, (DeviceUtils.getScreenWidth(context) - DeviceUtils.dip2px(context, 250f))/2, DeviceUtils.dip2px(context, 2f));
    }

    /**
     * This is the toggle entry point. It dismisses an open popup, which fires onPopShow(false)
     * through the dismiss listener; otherwise it builds the popup if needed and shows it.
     */
    public void titleClick() {
        if (mWatchListPop != null && mWatchListPop.isShowing()) {
            mWatchListPop.dismiss();
        } else {
            showMorePop();
        }
    }

    /**
     * Holds the row's child views, found once per inflated row, so recycled rows skip
     * findViewById.
     */
    private class ViewHolder {
        TextView watchname_tv;
        View isselect_tv;
    }

    private class WatchSelectAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // convertView is null only for fresh rows. Recycled rows carry their holder in the
            // tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.item_select_watch, null);
                holder.watchname_tv = (TextView) convertView
                        .findViewById(R.id.watchname_tv);
                holder.isselect_tv = convertView
                        .findViewById(R.id.isselect_iv);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Visibility is set in both branches because a recycled row keeps the marker state of
            // the row it last showed.
            if (position == currPage) {
                holder.isselect_tv.setVisibility(View.VISIBLE);
            } else {
                holder.isselect_tv.setVisibility(View.GONE);
            }
            holder.watchname_tv.setText(list.get(position).getShowName());
            return convertView;
        }

    }

    /**
     * Before the popup is built only the field changes, and showMorePop applies it on the first
     * build.
     */
    public void setCurrPage(int currPage) {
        this.currPage = currPage;
        if (watchSelectAdapter != null) {
            watchSelectAdapter.notifyDataSetChanged();
            watchListView.setSelection(currPage);
        }
    }


    /**
     * The listener is optional. Each call site checks for null, so without a listener there are
     * simply no callbacks.
     */
    private WatchListPop.OnWatchSelectListener mOnWatchSelectListener;
    public void setOnWatchSelectListener(WatchListPop.OnWatchSelectListener l){
        this.mOnWatchSelectListener = l;
    }
    public interface OnWatchSelectListener{
        void onWatchSelect(int position);
        void onPopShow(boolean isShow);
    }
}
