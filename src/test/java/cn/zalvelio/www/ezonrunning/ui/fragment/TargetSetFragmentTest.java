package cn.zalvelio.www.ezonrunning.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.MotionEvent;

import com.elbevik.android4g2.R;
import com.elbevik.android4g2.widget.wheel.WheelView;
import com.yxy.lib.base.ui.base.FragmentLoaderActivity;
import com.yxy.lib.base.widget.TitleTopBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** The target wheel picker returns the value the user dragged the wheel to. */
@RunWith(RobolectricTestRunner.class)
public class TargetSetFragmentTest {

    @Test
    public void draggedValueIsReturnedOnSave() {
        Bundle args = new Bundle();
        args.putString("title", "Daily steps");
        args.putInt("target", 5000);
        args.putInt("min", 1000);
        args.putInt("max", 20000);
        args.putInt("step", 1000);
        FragmentLoaderActivity.show(RuntimeEnvironment.getApplication(), TargetSetFragment.class, args);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityController<FragmentLoaderActivity> controller =
                Robolectric.buildActivity(FragmentLoaderActivity.class, intent).setup();
        Activity activity = controller.get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        WheelView wheel = activity.findViewById(R.id.wv_w);
        assertEquals(4, wheel.getCurrentItem());

        // Drag the wheel up by two items: 5000 -> 7000.
        float itemHeight = 2 * TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 24,
                activity.getResources().getDisplayMetrics());
        long t = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 300, 0));
        for (int i = 1; i <= 10; i++) {
            wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 500, MotionEvent.ACTION_MOVE, 50,
                    300 - i * (2.1f * itemHeight / 10), 0));
        }
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 6000, MotionEvent.ACTION_UP, 50, 300 - 2.1f * itemHeight, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        shadowOf(Looper.getMainLooper()).idle();

        TitleTopBar bar = findBar(activity);
        bar.getRightTextView().performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(7000, shadowOf(activity).getResultIntent().getIntExtra("target", 0));
    }

    private static TitleTopBar findBar(Activity activity) {
        java.util.ArrayDeque<android.view.View> views = new java.util.ArrayDeque<>();
        views.add(activity.getWindow().getDecorView());
        while (!views.isEmpty()) {
            android.view.View v = views.poll();
            if (v instanceof TitleTopBar) {
                return (TitleTopBar) v;
            }
            if (v instanceof android.view.ViewGroup) {
                android.view.ViewGroup g = (android.view.ViewGroup) v;
                for (int i = 0; i < g.getChildCount(); i++) {
                    views.add(g.getChildAt(i));
                }
            }
        }
        throw new AssertionError("no title bar");
    }
}
