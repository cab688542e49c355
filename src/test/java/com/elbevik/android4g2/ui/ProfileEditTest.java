package com.elbevik.android4g2.ui;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.widget.TextView;

import com.elbevik.android4g2.R;
import com.elbevik.android4g2.application.AppStudio;
import com.elbevik.android4g2.widget.ItemView;
import com.zalvelio.sportwatch.http.InterfaceFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.atomic.AtomicInteger;

import cn.zalvelio.www.Waits;
import server.StandInServer;

/** Editing the profile on the older user screen reaches the server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppStudio.class)
public class ProfileEditTest {
    private static final String PHONE = "13800000002";
    private StandInServer server;

    @Before
    public void signedIn() throws Exception {
        server = new StandInServer();
        server.start();
        AppStudio app = AppStudio.getInstance();
        AtomicInteger state = new AtomicInteger(Integer.MIN_VALUE);
        InterfaceFactory.registerUser(app, PHONE, PHONE, "secret1", true, (s, msg, e) -> state.set(s));
        Waits.until(() -> state.get() != Integer.MIN_VALUE);
        state.set(Integer.MIN_VALUE);
        InterfaceFactory.login(app, PHONE, "secret1", (s, msg, e) -> state.set(s));
        Waits.until(() -> state.get() != Integer.MIN_VALUE);
        assertEquals(0, state.get());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void newNicknameIsStoredOnTheServer() {
        UserEditActivity edit = Robolectric.buildActivity(UserEditActivity.class).setup().get();
        edit.findViewById(R.id.item_nickname).performClick();
        Dialog input = ShadowDialog.getLatestDialog();
        ((TextView) input.findViewById(R.id.et_input)).setText("TrailRunner");
        input.findViewById(R.id.btn_ok).performClick();

        Waits.until(() -> "TrailRunner".equals(text(server.store().findAccount(PHONE).user.get("nickName"))));
        ItemView shown = edit.findViewById(R.id.item_nickname);
        Waits.until(() -> "TrailRunner".equals(shown.getItemViewValue()));
    }

    private static String text(com.google.gson.JsonElement e) {
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }
}
