/*
 * Row layout that inflates layout_item_find into itself and fills its icon, title and count views.
 * Every constructor runs the context-taking init() first, so the child views exist before any
 * public setter touches them, and the count stays hidden unless a positive number is set.
 */
package com.elbevik.android4g2.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elbevik.android4g2.R;

public class FindItemLayout extends LinearLayout {
    private ImageView find_item_icon;
    private TextView find_item_title;
    private TextView find_item_msg;

    public FindItemLayout(Context context) {
        super(context);
        init(context);
    }

    public FindItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FindItemLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_item_find, this);
        find_item_icon = (ImageView)findViewById(R.id.find_item_icon);
        find_item_title = (TextView)findViewById(R.id.find_item_title);
        find_item_msg = (TextView)findViewById(R.id.find_item_msg);
        find_item_msg.setVisibility(View.GONE);
    }

    /**
     * A resid of 0 hides the icon; title is a string resource id handed to setText.
     */
    public void init(int resid, int title){
        find_item_icon.setImageResource(resid);
        find_item_icon.setVisibility(resid == 0 ? GONE : VISIBLE);
        find_item_title.setText(title);
    }

    public void setMessageNum(int num){
        // Appending an empty string turns the int into decimal text; zero or negative counts still
        // set the text but leave the view hidden.
        find_item_msg.setText(num + "");
        find_item_msg.setVisibility(num > 0 ? VISIBLE : GONE);
    }

    public void setTextColor(int color){
        find_item_title.setTextColor(color);
    }
}
