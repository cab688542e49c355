/*
 * Shows the current choice from a list of strings and, when the whole view is tapped, opens a
 * drop-down popup listing every string beneath it. The popup, its list and adapter are built once
 * on the first tap and then reused. The adapter reads the shared datas list and currSelection, so
 * a pick in the list updates the text, recolours the rows and reports the index to the registered
 * listener. An arrow icon flips when the popup opens and flips back from the popup's dismiss
 * callback, so every way of closing the popup restores it.
 */
package com.elbevik.android4g2.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elbevik.android4g2.R;
import com.elbevik.android4g2.util.DeviceUtils;
import com.elbevik.android4g2.util.ResourceUtil;
import com.elbevik.android4g2.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class PopSpinnerView extends LinearLayout {

    private Context context;
    private ImageView ivArrow;
    private TextView tvCurrItem;
    /**
     * Owned copy of the items. setDatas replaces its contents rather than the reference, so the
     * adapter built later always reads this same list.
     */
    private List<String> datas = new ArrayList<String>(3);
    private PopAdapter mApdater;
    private PopupWindow mPop;
    private ListView listView;
    /**
     * Index into datas of the shown item. It starts at 0 and is not reset when the data changes.
     */
    private int currSelection = 0;
    private int deselectColor = 0;
    private OnPopSelectListener mListener;

    public PopSpinnerView(Context context) {
        super(context);
        init(context);
    }

    public PopSpinnerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PopSpinnerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        // Text colour for every row except the selected one.
        deselectColor = ResourceUtil.getColor(context,R.color.gray);

        LayoutInflater.from(context).inflate(R.layout.layout_pop_spinner, this);
        tvCurrItem = (TextView) findViewById(R.id.tv_curr_item);
        ivArrow = (ImageView) findViewById(R.id.iv_arrow);
        // Registered on super because this class's own setOnClickListener ignores its argument, so
        // a tap always opens the popup.
        super.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                ViewUtils.doLimitClick(v);
                showPop();
            }
        });
    }
    /**
     * Flips the arrow around the X axis over 300 ms: 0 to 180 degrees when opening, and back to 0
     * when close is true.
     */
    private void startArrowAnim(boolean close) {
        if(close){
            ObjectAnimator.ofFloat(ivArrow, "rotationX", 180, 0).setDuration(300).start();

        }else{
            ObjectAnimator.ofFloat(ivArrow, "rotationX", 0, 180).setDuration(300).start();
        }
    }
    /**
     * Left empty so outside callers cannot replace the click handler that opens the popup;
     * setOnPopSelectListener is the way to react to picks.
     */
    @Override
    public void setOnClickListener(OnClickListener l) {
    }

    /**
     * Builds the popup on the first call only; later calls just show it again.
     */
    private void showPop() {
        if (mPop == null) {
            View view = LayoutInflater.from(context).inflate(
                    R.layout.layout_pop_view_list, null);
            listView = (ListView) view.findViewById(R.id.pop_list);
            listView.setSelector(R.color.halfblue);
            // The width is this view's measured width at the first tap and stays fixed afterwards;
            // the list area is 120 dp tall.
            mPop = new PopupWindow(view, super.getMeasuredWidth(), DeviceUtils.dip2px(context,120));
            mPop.setAnimationStyle(R.style.PopupAnimation);
            mPop.setBackgroundDrawable(new BitmapDrawable());
            mPop.setOutsideTouchable(false);

            mPop.setFocusable(true);

            mApdater = new PopAdapter();
            listView.setAdapter(mApdater);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    // Picking the already selected row only closes the popup, so the listener
                    // fires only on a real change.
                    if (currSelection != position) {
                        currSelection = position;
                        setDisplayText();

                        mApdater.notifyDataSetChanged();
                        if(mListener != null){
                            mListener.onSelect(position);
                        }
                    }
                    mPop.dismiss();
                }
            });
            mPop.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {
                    startArrowAnim(true);
                }
            });
        }

        // Anchored under this view, 5 dp below its bottom edge.
        mPop.showAsDropDown(this, 0, DeviceUtils.dip2px(context,5));
        startArrowAnim(false);
    }

    /**
     * Copies the given items into the owned list and refreshes the shown text for the current
     * index.
     */
    public void setDatas(List<String> datas) {
        this.datas.clear();
        this.datas.addAll(datas);
        setDisplayText();
    }
    private void setDisplayText(){
        // If the index is past the end, for example index 2 after setDatas with two items, the
        // shown text is left unchanged.
        if(currSelection<datas.size())
            tvCurrItem.setText(datas.get(currSelection));
    }

    /**
     * Rows reuse convertView through a ViewHolder kept in the view's tag.
     */
    private class PopAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return datas.size();
        }

        @Override
        public Object getItem(int position) {
            return datas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.layout_pop_view_list_item, null);
                holder.initView(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            bindData(holder, position);
            return convertView;
        }

        void bindData(ViewHolder holder, int position) {
            // The row at currSelection is drawn red and the others in deselectColor;
            // notifyDataSetChanged after a pick redraws them.
            holder.tv.setTextColor(currSelection==position?Color.RED:deselectColor);
            holder.tv.setText(datas.get(position));
        }



        private class ViewHolder {
            TextView tv;


            void initView(View view) {
                tv = (TextView) view.findViewById(R.id.tv_item);

            }

        }
    }
    /**
     * Receives an index into the list given to setDatas.
     */
    public interface OnPopSelectListener {
        void onSelect(int position);
    }
    public void setOnPopSelectListener(OnPopSelectListener l){
        mListener = l;
    }
}
