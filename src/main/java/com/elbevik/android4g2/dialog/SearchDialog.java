/*
 * Shows a device search list with a progress bar, a progress message and a close button, and
 * passes item taps and close taps to one OnOperateListener. setProgressText, showProgressBar and
 * setListViewAdapter each store their value in a field and also update the view if it has already
 * been found. onInitView applies any stored values when the views are found, so these setters work
 * whether they are called before or after the views exist.
 */
package com.elbevik.android4g2.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elbevik.android4g2.R;

/**
 * 搜索弹出框
 *
 */
public class SearchDialog extends BaseDialog {
    private ListView dialogListview;
    private ProgressBar dialogListViewProgressBar;
    private BaseAdapter adapter;
    private TextView dialogListViewProgressMsg;
    private OnOperateListener mOnOperateListener;
    /**
     * Holds a View visibility constant (VISIBLE, INVISIBLE or GONE) for the progress bar. It
     * starts as VISIBLE, so the spinner shows unless showProgressBar changed it first.
     */
    private int visiable = View.VISIBLE;
    /**
     * String resource id for the progress message. 0 means none has been set, and the layout's own
     * text is kept.
     */
    private int text;

    public SearchDialog(Context context) {
        super(context);
    }

    /**
     * One flag controls both cancelling with the back key and cancelling by a touch outside the
     * dialog.
     */
    public void setCloseTouchable(boolean flag) {
        setCancelable(flag);
        setCanceledOnTouchOutside(flag);
    }

    @Override
    protected View onInflateView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.dialog_search_device, null);
    }

    @Override
    protected void onInitView(View view) {
        dialogListview = (ListView) view.findViewById(R.id.dialog_search_device_listview);
        dialogListViewProgressBar = (ProgressBar) view.findViewById(R.id.dialog_search_device_progress);
        dialogListViewProgressMsg = (TextView) view.findViewById(R.id.dialog_search_device_progress_msg);
        setClickable(view, R.id.dialog_search_device_btn_close);

        if (adapter != null) {
            dialogListview.setAdapter(adapter);
        }

        if (text != 0) {
            dialogListViewProgressMsg.setText(text);
        }
        dialogListViewProgressBar.setVisibility(visiable);

        // Taps are passed on unchanged (adapter view, row view, position, row id). With no
        // listener set, they are ignored.
        dialogListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                if (mOnOperateListener != null) {
                    mOnOperateListener.onItemClick(arg0, arg1, arg2, arg3);
                }
            }
        });
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The close button does not dismiss the dialog here. Closing is left to the listener's
            // onCloseClick.
            case R.id.dialog_search_device_btn_close:
                if (mOnOperateListener != null) {
                    mOnOperateListener.onCloseClick();
                }
                break;
        }
    }

    public void setOnOperateListener(OnOperateListener l) {
        mOnOperateListener = l;
    }

    public interface OnOperateListener {
        void onCloseClick();

        void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3);
    }

    public void setProgressText(int str) {
        text = str;
        if (dialogListViewProgressMsg != null) {
            dialogListViewProgressMsg.setText(str);
        }
    }

    /**
     * Expects a View visibility constant, not a boolean; for example, View.GONE hides the spinner
     * once the search ends.
     */
    public void showProgressBar(int showprogressbar) {
        visiable = showprogressbar;
        if (dialogListViewProgressBar != null) {
            dialogListViewProgressBar.setVisibility(showprogressbar);
        }
    }

    public void setListViewAdapter(BaseAdapter adapter) {
        this.adapter = adapter;
        if (dialogListview != null) {
            dialogListview.setAdapter(adapter);
        }

    }
}
