/*
 * Shakes a view sideways by animating its translationX through 0, 10, -10 and back to 0 in 50 ms
 * passes; the two public entry points differ only in repeat count, 3 or 10.
 */
package com.elbevik.android4g2.util;

import android.animation.ObjectAnimator;
import android.view.View;

public class AnimUtils {
    public static void shakeHorAnim(View v) {
        shakeHorAnim(v, 3);
    }

    public static void shakeHorAnimTen(View v) {
        shakeHorAnim(v, 10);
    }

    private static void shakeHorAnim(View v, int repeatCount) {
        ObjectAnimator anim = ObjectAnimator.ofFloat(v, "translationX",
                new float[]{0.0f, 10f, -10f, 0.0f});
        anim.setRepeatCount(repeatCount);
        anim.setRepeatMode(ObjectAnimator.REVERSE);
        anim.setDuration(50);
        anim.start();
    }
}
