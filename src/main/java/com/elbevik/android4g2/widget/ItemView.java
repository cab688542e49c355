/*
 * Row layout that inflates layout_item into itself and exposes setters for its icon, name and
 * value views. Every constructor calls init(), so the child views are found before any setter
 * runs. Name and value each have an int overload, which setText treats as a string resource id,
 * and a String overload for literal text.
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

public class ItemView extends LinearLayout {
    private ImageView layout_item_icon;
    private TextView layout_item_name;
    private TextView layout_item_value;
    
    private Context context;
    
    public ItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public ItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ItemView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.layout_item, this);
        layout_item_icon = (ImageView)findViewById(R.id.layout_item_icon);
        layout_item_name = (TextView)findViewById(R.id.layout_item_name);
        layout_item_value = (TextView)findViewById(R.id.layout_item_value);
    }

    public void setViewIcon(int resid){
        // Zero means no icon: the view is hidden instead of loaded.
        if(resid == 0){
            layout_item_icon.setVisibility(View.GONE);
        }else{
            layout_item_icon.setImageResource(resid);
            layout_item_icon.setVisibility(View.VISIBLE);
        }
    }
    
    public void setItemViewName(int res){
        layout_item_name.setText(res);
    }
    
    public void setItemViewName(String name){
        layout_item_name.setText(name);
    }
    
    public void setItemViewValue(int value){
        layout_item_value.setText(value);
    }
    
    public void setItemViewValue(String value){
        layout_item_value.setText(value);
    }
    
    /**
     * Returns the value text as shown, whichever overload set it.
     */
    public String getItemViewValue(){
        return layout_item_value.getText().toString();
    }
}
