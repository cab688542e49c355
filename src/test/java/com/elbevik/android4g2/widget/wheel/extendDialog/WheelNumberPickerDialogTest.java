package com.elbevik.android4g2.widget.wheel.extendDialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.elbevik.android4g2.R;
import com.elbevik.android4g2.widget.wheel.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WheelNumberPickerDialogTest {

    private static WheelView findWheel(View view) {
        if (view instanceof WheelView) {
            return (WheelView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WheelView found = findWheel(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void touch(View view, int action, long time, float y) {
        MotionEvent event = MotionEvent.obtain(0, time, action, 50, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void heightPickedOnTheWheelIsReturned() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<Integer> picked = new ArrayList<>();
        WheelNumberPickerDialog dialog = new WheelNumberPickerDialog(activity, 0, 250, "cm")
                .setListener(new WheelNumberPickerDialog.WheelNumberPickerDialogListener() {
                    @Override
                    public void OnCancel() {
                        picked.add(-1);
                    }

                    @Override
                    public void OnSelected(int value) {
                        picked.add(value);
                    }
                });
        dialog.setSelectedValue(170);
        dialog.show();
        WheelView wheel = findWheel(dialog.findViewById(R.id.layout_bottom));
        wheel.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        wheel.layout(0, 0, 300, wheel.getMeasuredHeight());
        // Items are 48 px apart: pulling the wheel up by one item and letting go a moment later
        // settles on the next height.
        float itemHeight = wheel.getMeasuredHeight() / 5f;
        touch(wheel, MotionEvent.ACTION_DOWN, 0, 200);
        touch(wheel, MotionEvent.ACTION_MOVE, 50, 200 - itemHeight / 2);
        touch(wheel, MotionEvent.ACTION_MOVE, 100, 200 - itemHeight);
        touch(wheel, MotionEvent.ACTION_UP, 600, 200 - itemHeight);
        shadowOf(Looper.getMainLooper()).idle();

        dialog.findViewById(R.id.btn_submit).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, picked.size());
        assertEquals(171, (int) picked.get(0));
    }
}
