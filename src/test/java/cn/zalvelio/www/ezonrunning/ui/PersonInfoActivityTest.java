package cn.zalvelio.www.ezonrunning.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.yxy.lib.base.app.LibApplication;
import com.yxy.lib.base.ui.base.FragmentLoaderActivity;
import com.zalvelio.protocbuf.entity.User;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.concurrent.atomic.AtomicInteger;

import cn.zalvelio.www.SignedIn;
import cn.zalvelio.www.Waits;
import cn.zalvelio.www.ezonrunning.R;
import cn.zalvelio.www.ezonrunning.app.FragmentRegistry;
import cn.zalvelio.www.ezonrunning.view.LineItemView;
import cn.zalvelio.www.http.UserCacheManager;
import cn.zalvelio.www.http.UserManager;

/** On the profile page a new nickname and gender, picked on the pages it opens, are saved on the server. */
@RunWith(RobolectricTestRunner.class)
public class PersonInfoActivityTest {

    @Rule
    public final SignedIn account = new SignedIn("profile@example.com", "secret", "Before");

    @Before
    public void install() {
        // what the launcher's EzonRunningApplication.setupApp does
        FragmentRegistry.install();
    }

    /** Opens the page the profile started for a result and returns it, set up. */
    private static FragmentLoaderActivity openPicker(ShadowActivity.IntentForResult started) {
        return Robolectric.buildActivity(FragmentLoaderActivity.class, started.intent).setup().get();
    }

    private static void returnResult(Activity profile, ShadowActivity.IntentForResult started, Activity picker) {
        shadowOf(profile).receiveResult(started.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    @Test
    public void nicknameAndGenderAreSaved() {
        PersonInfoActivity profile = Robolectric.buildActivity(PersonInfoActivity.class,
                new Intent(LibApplication.getContext(), PersonInfoActivity.class)).setup().get();

        profile.findViewById(R.id.lineview_nickname).performClick();
        ShadowActivity.IntentForResult nickname = shadowOf(profile).getNextStartedActivityForResult();
        FragmentLoaderActivity input = openPicker(nickname);
        ((EditText) input.findViewById(R.id.et_input)).setText("After");
        input.getTitleTopBar().getRightTextView().performClick();
        returnResult(profile, nickname, input);
        Waits.until(() -> "After".equals(UserCacheManager.getInstance().getUserInfo().getNickName()));

        profile.findViewById(R.id.lineview_sex).performClick();
        ShadowActivity.IntentForResult gender = shadowOf(profile).getNextStartedActivityForResult();
        FragmentLoaderActivity genderPage = openPicker(gender);
        genderPage.findViewById(R.id.rb_female).performClick();
        returnResult(profile, gender, genderPage);
        Waits.until(() -> UserCacheManager.getInstance().getUserInfo().getGender() == User.UserGender.female);

        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("After", ((LineItemView) profile.findViewById(R.id.lineview_nickname)).getLineRightText().toString());
        assertEquals(profile.getString(R.string.com_female), ((LineItemView) profile.findViewById(R.id.lineview_sex)).getLineRightText().toString());
        // the server's copy, read by a fresh sign-in
        UserManager.getInstance().logout();
        AtomicInteger code = new AtomicInteger(Integer.MIN_VALUE);
        UserManager.getInstance().login(LibApplication.getContext(), "profile@example.com", "secret", (c, msg, data) -> code.set(c));
        Waits.until(() -> code.get() != Integer.MIN_VALUE && UserCacheManager.getInstance().getUserInfo() != null);
        assertEquals("After", UserCacheManager.getInstance().getUserInfo().getNickName());
        assertEquals(User.UserGender.female, UserCacheManager.getInstance().getUserInfo().getGender());
    }
}
