package cn.zalvelio.www.ezonrunning.utils;

import android.graphics.PointF;

/** Points on circles. */
public class CircleUtils {

    private CircleUtils() {
    }

    /** Sets out to the point at angle degrees (clockwise from 3 o'clock) on the circle around center. */
    public static void calculatePoint(PointF center, float radius, float angle, PointF out) {
        double radians = Math.toRadians(angle);
        out.set((float) (center.x + radius * Math.cos(radians)), (float) (center.y + radius * Math.sin(radians)));
    }
}
