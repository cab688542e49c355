package cn.zalvelio.www.ezonrunning.utils;

import android.animation.ValueAnimator;

import java.util.List;

import cn.zalvelio.www.ezonrunning.view.RadarView;

/**
 * Grows a sport's radar from the centre to its values. With a heart-rate pie beside it the radar
 * takes less time, as the pie's animation follows.
 */
public class RadarAnimator {

    private final RadarView radarView;
    private final float[] target;
    private final long duration;

    public RadarAnimator(RadarView radarView, List<Float> values, int fillColor, int webColor, boolean hasPie) {
        this.radarView = radarView;
        this.target = new float[values == null ? 0 : values.size()];
        for (int i = 0; i < target.length; i++) {
            target[i] = values.get(i);
        }
        this.duration = hasPie ? 600 : 1200;
        radarView.setColors(fillColor, webColor);
    }

    public void start() {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(duration);
        animator.addUpdateListener(animation -> {
            float fraction = (float) animation.getAnimatedValue();
            float[] step = new float[target.length];
            for (int i = 0; i < step.length; i++) {
                step[i] = target[i] * fraction;
            }
            radarView.setValues(step);
        });
        animator.start();
    }
}
