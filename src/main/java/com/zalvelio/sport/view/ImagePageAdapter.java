/*
 * Supplies ViewPager pages built in code, each a vertical column with an image above a caption
 * taken from an ImagePageData at the same index. The page count comes from the text array, and a
 * page is built only when both the image and the text arrays have an entry at that index. Pages
 * are added to the container when built and removed when the pager destroys them, and each page
 * view is its own key object.
 */
package com.zalvelio.sport.view;


import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.zalvelio.sport.common.R;
import com.yxy.lib.base.utils.DeviceUtils;
import com.yxy.lib.base.utils.ResourceUtil;

public class ImagePageAdapter  extends PagerAdapter {
    private Context context;
    private ImagePageData dataSource;
    private int screenWidth;
    /**
     * Holds the container's layout params as read while the most recent page was built; null until
     * a page is built.
     */
    private ViewGroup.LayoutParams layoutParams;
    private int padding;
    public ImagePageAdapter(Context context, ImagePageData dataSource) {
        this.context = context;
        this.dataSource = dataSource;
        this.screenWidth = DeviceUtils.getScreenWidth(context);
        this.padding = context.getResources().getDimensionPixelSize(R.dimen.dp8);
    }
    public ViewGroup.LayoutParams getLayoutParams() {
        return this.layoutParams;
    }
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View)object);
    }
    @Override
    public int getCount() {
        // Uses the text array only, so the image array needs at least as many entries for every
        // page to be built.
        return dataSource.getTexts().length;
    }
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (position < dataSource.getImages().length && position < dataSource.getTexts().length) {
            LinearLayout view = new LinearLayout(context);
            view.setOrientation(LinearLayout.VERTICAL);
            view.setGravity(Gravity.CENTER_HORIZONTAL);
            ImageView iv = new ImageView(context);
            TextView libTipText = new TextView(context);
            libTipText.setTextColor(ResourceUtil.getColorFromAttr(context, R.attr.ezon_text_gray));
            libTipText.setPadding(15, 15, 15, 15);
            libTipText.setText(dataSource.getTexts()[position]);
            libTipText.setGravity(Gravity.CENTER);
            iv.setImageResource(dataSource.getImages()[position]);
            // The image box is half the screen width minus 20 px and 1.8 times as tall; on a 1080
            // px screen that gives 520 by 936 px, and CENTER_INSIDE fits the image into it.
            int picWidth = (int) (screenWidth / 2.0f - 20);
            int picHeight = (int) (picWidth * 1.8f);

            ViewGroup.LayoutParams tipParams = new ViewGroup.LayoutParams(picWidth, picHeight);
            iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            view.addView(iv, tipParams);
            view.addView(libTipText, new ViewGroup.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            container.addView(view, new ViewGroup.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            this.layoutParams = container.getLayoutParams();
            return view;
        } else {
            return null;
        }
    }
    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself, so identity comparison is enough.
        return view == object;
    }
}
