package com.zalvelio.sport.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.zalvelio.protocbuf.entity.Medal;
import com.zalvelio.sport.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MedalActivityTest {

    private MedalActivity open(Medal.MedalInfo medal) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        MedalActivity.startMedalActivity(host, medal);
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(MedalActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(MedalActivity.class, started).setup().get();
    }

    @Test
    public void anEarnedMedalShowsItsTitleAndTheDayItWasEarned() {
        long earned = 1_700_000_000L;
        MedalActivity page = open(Medal.MedalInfo.newBuilder().setId(7).setTitle("Half marathon")
                .setNum(1).setLastTime(earned).build());

        assertEquals("【Half marathon】", ((TextView) page.findViewById(R.id.tv_medal_title)).getText().toString());
        String day = new SimpleDateFormat(page.getString(R.string.text_ymd_format)).format(earned * 1000L);
        assertEquals(day + page.getString(R.string.text_get), ((TextView) page.findViewById(R.id.tv_medal_time)).getText().toString());
    }

    @Test
    public void aMedalNotYetEarnedSaysSoAndOffersNoShare() {
        MedalActivity page = open(Medal.MedalInfo.newBuilder().setId(8).setTitle("Full marathon").build());

        assertEquals(page.getString(R.string.text_get_not), ((TextView) page.findViewById(R.id.tv_medal_time)).getText().toString());
        page.onRightClick();
        assertNull(ShadowDialog.getLatestDialog());
    }
}
