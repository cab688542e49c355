package com.elbevik.android4g2.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.elbevik.android4g2.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import cn.zalvelio.www.Waits;
import server.StandInServer;

/** The older app's sign-up by SMS code and sign-in, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class LoginRegisterTest {
    private static final String PHONE = "13800000001";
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
    public void registerWithTheSmsCodeThenLogIn() {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(register, R.id.et_phone_input, PHONE);
        register.findViewById(R.id.btn_get_validcode).performClick();
        Waits.until(() -> !server.store().sms(PHONE).isEmpty());
        List<String> texts = server.store().sms(PHONE);
        Matcher code = Pattern.compile("\\d{4}").matcher(texts.get(texts.size() - 1));
        code.find();
        Waits.until(() -> register.findViewById(R.id.btn_next).isEnabled());
        type(register, R.id.et_reg_valid_code, code.group());
        register.findViewById(R.id.btn_next).performClick();

        Intent setPwd = next(SetPwdActivity.class);
        SetPwdActivity pwd = Robolectric.buildActivity(SetPwdActivity.class, setPwd).setup().get();
        type(pwd, R.id.activity_register_edt_pwd, "secret1");
        type(pwd, R.id.activity_register_edt_pwd_again, "secret1");
        pwd.findViewById(R.id.activity_register_btn_register).performClick();
        next(InitUserInfoActivity.class);
        assertNotNull(server.store().findAccount(PHONE));

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.activity_login_edt_account, PHONE);
        type(login, R.id.activity_login_edt_password, "secret1");
        login.findViewById(R.id.activity_login_btn_login).performClick();
        next(MainActivity.class);
    }

    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    private static Intent next(Class<?> screen) {
        Intent[] started = new Intent[1];
        Waits.until(() -> {
            Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (i != null && i.getComponent() != null && i.getComponent().getClassName().equals(screen.getName())) {
                started[0] = i;
            }
            return started[0] != null;
        });
        assertEquals(screen.getName(), started[0].getComponent().getClassName());
        return started[0];
    }
}
