package cn.zalvelio.www.ezonrunning.common;

import android.view.animation.Animation;

/**
 * An animation listener that does nothing, so a caller overrides only the events it needs.
 */
public class SimpleAnimationListener implements Animation.AnimationListener {
    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
