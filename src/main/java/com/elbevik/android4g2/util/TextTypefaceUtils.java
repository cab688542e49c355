package com.elbevik.android4g2.util;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * The home screen's number font and text-fitting helpers.
 */
public class TextTypefaceUtils {

    /** The app's number font in assets, the one the newer screens also show their figures in. */
    private static final String HOME_FONT = "font/text_main.otf";
    private static Typeface homeTypeface;

    public static void setHomeTypeFace(Context context, TextView textView) {
        if (homeTypeface == null) {
            homeTypeface = Typeface.createFromAsset(context.getAssets(), HOME_FONT);
        }
        textView.setTypeface(homeTypeface);
    }

    public static int getFontHeight(Paint paint) {
        return DeviceUtils.getFontHeight(paint);
    }

    /**
     * Shows text in the view, shrinking the text size until it fits the view's width on one line.
     */
    public static void setPaintAutoSize(final TextView textView, final String text) {
        textView.setText(text);
        textView.post(new Runnable() {
            @Override
            public void run() {
                int width = textView.getWidth() - textView.getPaddingLeft() - textView.getPaddingRight();
                if (width <= 0) {
                    return;
                }
                Paint paint = new Paint(textView.getPaint());
                float size = textView.getTextSize();
                paint.setTextSize(size);
                while (size > 1 && paint.measureText(text) > width) {
                    size--;
                    paint.setTextSize(size);
                }
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
                textView.invalidate();
            }
        });
    }
}
