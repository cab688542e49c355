// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout), not served by any
// registry: dp to pixel conversion with the screen's density.
package com.scwang.smartrefresh.layout.util;

import android.content.res.Resources;

public class DensityUtil {
    private final float density = Resources.getSystem().getDisplayMetrics().density;

    public int dip2px(float dpValue) {
        return (int) (dpValue * density + 0.5f);
    }
}
