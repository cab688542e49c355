// Stands in for the app maker's base library (com.yxy.lib), which is neither in the tree nor served.
package com.yxy.lib.base.utils;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

public class TypeFaceUtils {
    private static final Map<String, Typeface> loaded = new HashMap<>();

    /** The height of one line of the paint's text, from ascent to descent, in pixels. */
    public static int getFontHeight(Paint paint) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        return (int) Math.ceil(fm.descent - fm.ascent);
    }

    /** Gives the view the font in the app's assets at that path; a missing font leaves it as it is. */
    public static void loadTypeface(TextView view, String assetPath) {
        Typeface typeface;
        synchronized (loaded) {
            typeface = loaded.get(assetPath);
            if (typeface == null) {
                try {
                    typeface = Typeface.createFromAsset(view.getContext().getAssets(), assetPath);
                } catch (RuntimeException e) {
                    EZLog.d("TypeFaceUtils", "no font " + assetPath);
                    return;
                }
                loaded.put(assetPath, typeface);
            }
        }
        view.setTypeface(typeface);
    }

    /** Shows the text, shrinking the view's text size until it fits on one line of its width. */
    public static void setPaintAutoSize(TextView view, String text) {
        view.setText(text);
        view.post(() -> {
            int width = view.getWidth() - view.getPaddingLeft() - view.getPaddingRight();
            if (width <= 0 || text == null) return;
            Paint paint = new Paint(view.getPaint());
            float size = view.getTextSize();
            float min = size / 3;
            paint.setTextSize(size);
            while (size > min && paint.measureText(text) > width) {
                size -= 1;
                paint.setTextSize(size);
            }
            view.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        });
    }
}
