package com.zalvelio.sport.archmvvm.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.yxy.lib.base.app.LibApplication;
import com.yxy.lib.base.ui.base.FragmentLoaderActivity;
import com.zalvelio.protocbuf.entity.Medal;
import com.zalvelio.sport.R;
import com.zalvelio.sport.ui.MedalActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Base64;
import java.util.concurrent.atomic.AtomicInteger;

import cn.zalvelio.www.Waits;
import cn.zalvelio.www.ezonrunning.app.EzonRunningApplication;
import cn.zalvelio.www.http.UserManager;
import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = EzonRunningApplication.class)
public class MedalListFragmentTest {
    private StandInServer server;

    @Before
    public void startServer() throws Exception {
        server = new StandInServer();
        server.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void theDrawersMedalLineListsTheUsersMedalsAndATapOpensOne() {
        AtomicInteger code = new AtomicInteger(Integer.MIN_VALUE);
        UserManager.getInstance().register(LibApplication.getContext(), "medal@example.com", "secret", "Medal",
                (c, m, d) -> code.set(c));
        Waits.until(() -> code.get() != Integer.MIN_VALUE);
        Medal.MedalInfo earned = Medal.MedalInfo.newBuilder().setId(7).setTitle("Half marathon").setNum(1)
                .setLastTime(1_700_000_000L).build();
        JsonObject row = new JsonObject();
        row.addProperty("key", "7");
        row.addProperty("data", Base64.getEncoder().encodeToString(earned.toByteArray()));
        server.store().rows("new.medals", "medal@example.com").add(row);

        // the launcher's setup registers the keyed pages; the drawer's medal line opens this key
        EzonRunningApplication.getInstance().setupApp();
        FragmentLoaderActivity.show(LibApplication.getContext(), "FRAGMENT_MEDAL");
        Intent intent = shadowOf(LibApplication.getApplication()).getNextStartedActivity();
        FragmentLoaderActivity page = Robolectric.buildActivity(FragmentLoaderActivity.class, intent).setup().get();
        RecyclerView list = page.findViewById(R.id.recycleview);
        Waits.until(() -> list.getAdapter().getItemCount() == 1);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        View item = list.getChildAt(0);
        assertEquals("Half marathon", ((TextView) item.findViewById(R.id.tv_medal_title)).getText().toString());

        item.performClick();
        Intent opened = shadowOf(page).getNextStartedActivity();
        MedalActivity medalPage = Robolectric.buildActivity(MedalActivity.class, opened).setup().get();
        assertEquals("【Half marathon】", ((TextView) medalPage.findViewById(R.id.tv_medal_title)).getText().toString());
    }
}
