package com.zalvelio.sport.archmvvm.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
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
import org.robolectric.shadows.ShadowDialog;

import java.util.Base64;
import java.util.concurrent.atomic.AtomicReference;

import cn.sharesdk.framework.ShareSDK;
import cn.zalvelio.www.Accounts;
import cn.zalvelio.www.Waits;
import cn.zalvelio.www.ezonrunning.share.ShareManager;
import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class MedalListFragmentTest {
    private StandInServer server;

    @Before
    public void startServer() throws Exception {
        server = new StandInServer();
        server.start();
        Accounts.register("medal@example.com", "secret", "Medal");
        Medal.MedalInfo earned = Medal.MedalInfo.newBuilder().setId(7).setTitle("Half marathon").setNum(1)
                .setLastTime(1_700_000_000L).build();
        JsonObject row = new JsonObject();
        row.addProperty("key", "7");
        row.addProperty("data", Base64.getEncoder().encodeToString(earned.toByteArray()));
        server.store().rows("new.medals", "medal@example.com").add(row);
    }

    @After
    public void stopServer() {
        server.stop();
        ShareSDK.setSharesCompleteForTest(false);
        ShareManager.getInstance().setResultListener(null);
    }

    /** The drawer's medal line opens this key; a tap on the first medal opens it. */
    private MedalActivity openFirstMedal() {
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
        return Robolectric.buildActivity(MedalActivity.class, shadowOf(page).getNextStartedActivity()).setup().get();
    }

    @Test
    public void theDrawersMedalLineListsTheUsersMedalsAndATapOpensOne() {
        MedalActivity medalPage = openFirstMedal();
        assertEquals("【Half marathon】", ((TextView) medalPage.findViewById(R.id.tv_medal_title)).getText().toString());
    }

    @Test
    public void anEarnedMedalIsSharedWithTheServersShareLink() {
        ShareSDK.setSharesCompleteForTest(true);
        AtomicReference<Boolean> shared = new AtomicReference<>();
        ShareManager.getInstance().setResultListener(shared::set);
        MedalActivity medalPage = openFirstMedal();

        medalPage.onRightClick();
        Dialog choices = ShadowDialog.getLatestDialog();
        choices.findViewById(R.id.share_wechat).performClick();
        Waits.until(() -> shared.get() != null);
        assertTrue(shared.get());
    }
}
