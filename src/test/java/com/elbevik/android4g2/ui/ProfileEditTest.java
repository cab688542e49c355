package com.elbevik.android4g2.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elbevik.android4g2.R;
import com.elbevik.android4g2.application.AppStudio;
import com.elbevik.android4g2.widget.ItemView;
import com.elbevik.android4g2.widget.wheel.WheelView;
import com.zalvelio.sportwatch.http.InterfaceFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.atomic.AtomicInteger;

import cn.zalvelio.www.Waits;
import server.StandInServer;

/** Editing the profile and the password on the older user screens reaches the server. */
@RunWith(RobolectricTestRunner.class)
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

    @Test
    public void newAccountOpensEveryRowAndSavesAnAge() {
        UserEditActivity edit = Robolectric.buildActivity(UserEditActivity.class).setup().get();
        for (int row : new int[]{R.id.item_sex, R.id.item_height, R.id.item_weight, R.id.item_age}) {
            edit.findViewById(row).performClick();
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
        }
        Dialog age = ShadowDialog.getLatestDialog();
        ViewGroup wheels = age.findViewById(R.id.layout_bottom);
        ((WheelView) wheels.getChildAt(wheels.getChildCount() - 1)).setCurrentItem(31);
        age.findViewById(R.id.btn_submit).performClick();

        Waits.until(() -> "31".equals(text(server.store().findAccount(PHONE).user.get("age"))));
    }

    @Test
    public void logOutSignsOutAndOpensTheLogin() {
        UserEditActivity edit = Robolectric.buildActivity(UserEditActivity.class).setup().get();
        edit.findViewById(R.id.titlebar_btn_right_tv).performClick();

        assertEquals(LoginActivity.class.getName(), shadowOf(edit).getNextStartedActivity().getComponent().getClassName());
        assertFalse(InterfaceFactory.havaAccountValid(edit));
        assertTrue(edit.isFinishing());
    }

    @Test
    public void passwordChangeNeedsTheOldOneAndTakesEffectAtTheNextLogin() throws Exception {
        UserEditActivity edit = Robolectric.buildActivity(UserEditActivity.class).setup().get();
        edit.findViewById(R.id.layout_change_pwd).performClick();
        Intent opened = shadowOf(edit).getNextStartedActivity();
        ModifyPwdActivity modify = Robolectric.buildActivity(ModifyPwdActivity.class, opened).setup().get();
        String stored = server.store().findAccount(PHONE).password;

        fill(modify, "secret9", "newpass2");
        modify.findViewById(R.id.titlebar_btn_right_tv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse("a wrong old password changes nothing", modify.isFinishing());
        assertEquals(stored, server.store().findAccount(PHONE).password);

        fill(modify, "secret1", "newpass2");
        modify.findViewById(R.id.titlebar_btn_right_tv).performClick();
        Waits.until(modify::isFinishing);

        InterfaceFactory.logout(edit);
        InterfaceFactory.exit();
        assertNotEquals(0, login("secret1"));
        assertEquals(0, login("newpass2"));
    }

    private static void fill(ModifyPwdActivity modify, String old, String now) {
        ((TextView) modify.findViewById(R.id.et_pwd_old)).setText(old);
        ((TextView) modify.findViewById(R.id.et_pwd_new)).setText(now);
        ((TextView) modify.findViewById(R.id.et_pwd_new_again)).setText(now);
    }

    private static int login(String password) {
        AtomicInteger state = new AtomicInteger(Integer.MIN_VALUE);
        InterfaceFactory.login(AppStudio.getInstance(), PHONE, password, (s, msg, e) -> state.set(s));
        Waits.until(() -> state.get() != Integer.MIN_VALUE);
        return state.get();
    }

    private static String text(com.google.gson.JsonElement e) {
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }
}
