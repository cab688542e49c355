package com.elbevik.android4g2.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.elbevik.android4g2.R;
import com.elbevik.android4g2.entities.sync.GpsLocus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** A shared GPS run opens on the Gaode map stand-in and draws its pace and altitude curves. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GpsTrackDetailTest {

    @Test
    public void runShowsPaceAndAltitudeCurves() {
        StringBuilder locus = new StringBuilder();
        StringBuilder altitude = new StringBuilder();
        for (int i = 0; i < 240; i++) {
            // a point every 10 s, 30 m further north each time (5:33 per km)
            locus.append(i == 0 ? "" : ",").append(String.format(java.util.Locale.US, "%.6f 10.750000", 59.9 + i * 0.00027));
            altitude.append(i == 0 ? "" : ",").append(100 + (i % 60));
        }
        GpsLocus run = new GpsLocus();
        run.setWatchId("1");
        run.setDay("261203");
        run.setStartTime("2612030700");
        run.setEndTime("2612030740");
        run.setTotalSecond("2400");
        run.setTotalMetre("7170");
        run.setTotalKcal("450");
        run.setSportGoal("5000");
        run.setLocusDetail(locus.toString());
        run.setAltitudeDetail(altitude.toString());

        android.app.Activity from = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        GpsLocusDetailAcitivity.showSportRecordDetailFragmentFromShare(from, run, null, null, null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        GpsLocusDetailAcitivity screen = Robolectric.buildActivity(GpsLocusDetailAcitivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup tabs = screen.findViewById(R.id.layout_change_title);
        tabs.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        tabs.layout(0, 0, 480, tabs.getMeasuredHeight());
        assertTrue("the tabs share one row", tabs.getChildAt(2).getLeft() > 0 && tabs.getChildAt(2).getTop() == 0);

        tabs.getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("pace points", colourShown(screen.findViewById(R.id.curveview), Color.RED));

        tabs.getChildAt(4).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("altitude line", colourShown(screen.findViewById(R.id.aslview), Color.rgb(0, 150, 220)));
    }

    @Test
    public void altitudesAreKeptWhenTheRunStartsWithoutAFix() {
        GpsLocus run = new GpsLocus();
        run.setAltitudeDetail("*,100,101,102,103,104,105,106");
        assertEquals(java.util.Arrays.asList(100, 106), run.getAltitudes());
    }

    private static boolean colourShown(View view, int colour) {
        view.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 400, 200);
        Bitmap bitmap = Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        for (int x = 0; x < 400; x++) {
            for (int y = 0; y < 200; y++) {
                if (bitmap.getPixel(x, y) == colour) {
                    return true;
                }
            }
        }
        return false;
    }
}
