package com.elbevik.android4g2.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * Circular reveal animations: a view shown or hidden by a circle growing from or shrinking to its
 * centre, and a colour or picture spreading from a view over the whole activity before the next
 * page opens.
 */
public class CircularAnim {

    private static long perfectMills = 618;
    private static long fullActivityPerfectMills = 700;
    private static int colorOrImageRes = android.R.color.white;

    public interface OnAnimationEndListener {
        void onAnimationEnd();
    }

    /** Durations of the view and full-activity animations, and the default cover. */
    public static void init(long perfectMills, long fullActivityPerfectMills, int colorOrImageRes) {
        CircularAnim.perfectMills = perfectMills;
        CircularAnim.fullActivityPerfectMills = fullActivityPerfectMills;
        CircularAnim.colorOrImageRes = colorOrImageRes;
    }

    public static VisibleBuilder show(View animView) {
        return new VisibleBuilder(animView, true);
    }

    public static VisibleBuilder hide(View animView) {
        return new VisibleBuilder(animView, false);
    }

    public static FullActivityBuilder fullActivity(Activity activity, View triggerView) {
        return new FullActivityBuilder(activity, triggerView);
    }

    public static class VisibleBuilder {
        private final View animView;
        private final boolean isShow;

        VisibleBuilder(View animView, boolean isShow) {
            this.animView = animView;
            this.isShow = isShow;
        }

        public void go() {
            go(null);
        }

        public void go(final OnAnimationEndListener listener) {
            int cx = animView.getWidth() / 2;
            int cy = animView.getHeight() / 2;
            float radius = (float) Math.hypot(cx, cy);
            Animator anim = ViewAnimationUtils.createCircularReveal(animView, cx, cy,
                    isShow ? 0 : radius, isShow ? radius : 0);
            animView.setVisibility(View.VISIBLE);
            anim.setDuration(perfectMills);
            anim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    if (!isShow) {
                        animView.setVisibility(View.INVISIBLE);
                    }
                    if (listener != null) {
                        listener.onAnimationEnd();
                    }
                }
            });
            anim.start();
        }
    }

    public static class FullActivityBuilder {
        private final Activity activity;
        private final View triggerView;
        private int coverRes = colorOrImageRes;

        FullActivityBuilder(Activity activity, View triggerView) {
            this.activity = activity;
            this.triggerView = triggerView;
        }

        public FullActivityBuilder colorOrImageRes(int colorOrImageRes) {
            this.coverRes = colorOrImageRes;
            return this;
        }

        /**
         * Spreads the cover from the trigger view's centre over the window, then calls the
         * listener (which opens the next page) and takes the cover away again a little later, so
         * the page looks as before when the user comes back.
         */
        public void go(final OnAnimationEndListener listener) {
            final ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
            int[] location = new int[2];
            triggerView.getLocationInWindow(location);
            int cx = location[0] + triggerView.getWidth() / 2;
            int cy = location[1] + triggerView.getHeight() / 2;
            int w = decorView.getWidth();
            int h = decorView.getHeight();
            float radius = (float) Math.hypot(Math.max(cx, w - cx), Math.max(cy, h - cy));

            final ImageView cover = new ImageView(activity);
            cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
            cover.setImageResource(coverRes);
            decorView.addView(cover, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));

            Animator anim = ViewAnimationUtils.createCircularReveal(cover, cx, cy, 0, radius);
            anim.setDuration(fullActivityPerfectMills);
            anim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    if (listener != null) {
                        listener.onAnimationEnd();
                    }
                    decorView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            decorView.removeView(cover);
                        }
                    }, 1000);
                }
            });
            anim.start();
        }
    }
}
