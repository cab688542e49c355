/*
 * Shows a row of three small, non-interactive star checkboxes and lights a number of them from a
 * status code. The stars are built once in the constructor and kept in starList in display order.
 * setStar clears them all before checking the first ones.
 */
package com.elbevik.android4g2.widget;

import android.content.Context;
import androidx.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.elbevik.android4g2.R;
import com.scwang.smartrefresh.layout.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class StarView extends LinearLayout {
    private static final String TAG = "StarView";
    private Context mContext;
    private List<CheckBox> starList;

    public StarView(Context context) {
        this(context,null);
    }

    public StarView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public StarView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr,0);
    }

    public StarView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        this.mContext = context;
        starList = new ArrayList<>();

        initView();
    }

    private void initView() {
        DensityUtil density = new DensityUtil();
        // Each star is 10 dp square with 3 dp on each side. It is disabled, unclickable and
        // unfocusable, so only setStar changes it.
        for (int i=0;i< 3;i++){
            CheckBox starCb = (CheckBox) View.inflate(getContext(), R.layout.check_box_star_item,null);
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
            params.width = density.dip2px(10);
            params.height = density.dip2px(10);
            params.setMargins(density.dip2px(3),0,density.dip2px(3),0);
            starCb.setLayoutParams(params);
            starCb.setEnabled(false);
            starCb.setClickable(false);
            starCb.setFocusable(false);
            starList.add(starCb);
            addView(starCb,i);
        }
    }

    /**
     * Maps status to a star count: 0 or 1 give one star, 2 gives none, 3 gives two, 4 gives three,
     * and any other value gives none. For example, setStar(3) unchecks all three stars, then
     * checks the first two.
     */
    public void setStar(int status) {
        int star = 0;
        switch (status) {
            case 0:
            case 1:
                star = 1;
                break;
            case 2:
                star = 0;
                break;
            case 3:
                star = 2;
                break;
            case 4:
                star = 3;
                break;
        }
        if (star <= starList.size()){
            for (int j=0;j<starList.size();j++){
                starList.get(j).setChecked(false);
            }
            for (int i=0;i<star;i++){
                starList.get(i).setChecked(true);
            }
        }
    }
}
