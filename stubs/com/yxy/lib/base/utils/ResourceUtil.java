// Stands in for the app maker's base library (com.yxy.lib), which is neither in the tree nor served.
package com.yxy.lib.base.utils;

import android.content.Context;
import android.util.TypedValue;

import androidx.core.content.ContextCompat;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

/** Colours, dimensions and theme attributes, and the image loader's display options. */
public class ResourceUtil {

    public static int getColor(Context context, int colorRes) {
        return ContextCompat.getColor(context, colorRes);
    }

    public static int getDimens(Context context, int dimenRes) {
        return context.getResources().getDimensionPixelSize(dimenRes);
    }

    /** The colour that the context's theme gives the attribute. */
    public static int getColorFromAttr(Context context, int attr) {
        TypedValue value = new TypedValue();
        context.getTheme().resolveAttribute(attr, value, true);
        if (value.resourceId != 0) return ContextCompat.getColor(context, value.resourceId);
        return value.data;
    }

    /** The resource (colour, drawable, selector) that the context's theme gives the attribute. */
    public static int getColorResIdFromAttr(Context context, int attr) {
        TypedValue value = new TypedValue();
        context.getTheme().resolveAttribute(attr, value, true);
        return value.resourceId;
    }

    /** Shows the placeholder while loading, on failure and for an empty address. */
    public static DisplayImageOptions getDefaultMedalImageOptions(int placeholderRes, boolean cacheInMemory, boolean cacheOnDisk) {
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(placeholderRes)
                .showImageOnFail(placeholderRes)
                .showImageForEmptyUri(placeholderRes)
                .cacheInMemory(cacheInMemory)
                .cacheOnDisk(cacheOnDisk)
                .build();
    }

    /** Leaves the view's current image until the new one is loaded; caches in memory and on disk. */
    public static DisplayImageOptions getDefaultNotLoadingDisplayImageOptions() {
        return new DisplayImageOptions.Builder()
                .resetViewBeforeLoading(false)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
    }
}
