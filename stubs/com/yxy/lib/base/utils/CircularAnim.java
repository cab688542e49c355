// Stands in for the app maker's base library (com.yxy.lib), which is neither in the tree nor served.
package com.yxy.lib.base.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.animation.Interpolator;

/**
 * Reveals (show) or hides a view with a circle growing from, or shrinking to, the centre of a
 * trigger view, or the view's own centre when none is given.
 */
public class CircularAnim {
    private static long perfectMills = 618;

    public interface OnAnimationEndListener {
        void onAnimationStart();

        void onAnimationEnd();
    }

    /**
     * Sets the duration of show and hide. The other two values are the duration and colour of a
     * full-screen reveal between pages, which this library's show and hide do not use.
     */
    public static void init(long perfectMills, long fullActivityMills, int colorRes) {
        CircularAnim.perfectMills = perfectMills;
    }

    public static VisibleBuilder show(View view) {
        return new VisibleBuilder(view, true);
    }

    public static VisibleBuilder hide(View view) {
        return new VisibleBuilder(view, false);
    }

    public static class VisibleBuilder {
        private final View view;
        private final boolean show;
        private View trigger;
        private Interpolator interpolator;

        VisibleBuilder(View view, boolean show) {
            this.view = view;
            this.show = show;
        }

        public VisibleBuilder triggerView(View trigger) {
            this.trigger = trigger;
            return this;
        }

        public VisibleBuilder setInterpolator(Interpolator interpolator) {
            this.interpolator = interpolator;
            return this;
        }

        public void go(OnAnimationEndListener listener) {
            int cx = view.getWidth() / 2;
            int cy = view.getHeight() / 2;
            if (trigger != null) {
                int[] at = new int[2];
                int[] tAt = new int[2];
                view.getLocationInWindow(at);
                trigger.getLocationInWindow(tAt);
                cx = tAt[0] + trigger.getWidth() / 2 - at[0];
                cy = tAt[1] + trigger.getHeight() / 2 - at[1];
            }
            float far = (float) Math.hypot(Math.max(cx, view.getWidth() - cx), Math.max(cy, view.getHeight() - cy));
            float near = trigger == null ? 0 : Math.min(trigger.getWidth(), trigger.getHeight()) / 2f;
            if (!view.isAttachedToWindow()) {
                view.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
                if (listener != null) {
                    listener.onAnimationStart();
                    listener.onAnimationEnd();
                }
                return;
            }
            Animator anim = ViewAnimationUtils.createCircularReveal(view, cx, cy, show ? near : far, show ? far : near);
            anim.setDuration(perfectMills);
            if (interpolator != null) anim.setInterpolator(interpolator);
            anim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    if (show) view.setVisibility(View.VISIBLE);
                    if (listener != null) listener.onAnimationStart();
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (!show) view.setVisibility(View.INVISIBLE);
                    if (listener != null) listener.onAnimationEnd();
                }
            });
            anim.start();
        }
    }
}
