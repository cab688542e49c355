// Stand-in for MPAndroidChart 3.0.x (com.github.mikephil.charting), not served by any registry: a
// plain chart renderer holding the data and settings the app gives it.
package com.github.mikephil.charting.animation;

import android.animation.TimeInterpolator;

/** Easing curves for the chart animations. */
public class Easing {
    public enum EasingOption {
        EaseInOutQuad
    }

    static TimeInterpolator interpolator(EasingOption option) {
        // EaseInOutQuad: speeds up through the first half and slows down through the second.
        return t -> t < 0.5f ? 2 * t * t : -1 + (4 - 2 * t) * t;
    }

    public static TimeInterpolator getInterpolator(EasingOption option) {
        return interpolator(option);
    }
}
