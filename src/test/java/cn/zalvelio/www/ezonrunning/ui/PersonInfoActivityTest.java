package cn.zalvelio.www.ezonrunning.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.elbevik.android4g2.widget.wheel.WheelView;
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
import org.robolectric.shadows.ShadowDialog;

import cn.zalvelio.www.Accounts;
import cn.zalvelio.www.SignedIn;
import cn.zalvelio.www.Waits;
import cn.zalvelio.www.ezonrunning.R;
import cn.zalvelio.www.ezonrunning.app.FragmentRegistry;
import cn.zalvelio.www.ezonrunning.view.LineItemView;
import cn.zalvelio.www.http.UserCacheManager;

/** On the profile page a new nickname, gender and birthday, picked on the pages it opens, are saved on the server. */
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
        Accounts.signInAgain("profile@example.com", "secret");
        assertEquals("After", UserCacheManager.getInstance().getUserInfo().getNickName());
        assertEquals(User.UserGender.female, UserCacheManager.getInstance().getUserInfo().getGender());
    }

    @Test
    public void logOutLeadsToTheSignInPage() {
        PersonInfoActivity profile = Robolectric.buildActivity(PersonInfoActivity.class,
                new Intent(LibApplication.getContext(), PersonInfoActivity.class)).setup().get();
        profile.findViewById(R.id.btn_logout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();

        assertTrue(profile.isFinishing());
        Intent next = shadowOf(profile).getNextStartedActivity();
        assertEquals(LoginDirectActivity.class.getName(), next.getComponent().getClassName());
        LoginDirectActivity login = Robolectric.buildActivity(LoginDirectActivity.class, next).setup().get();
        assertEquals(login.getString(R.string.page_login), login.getTitleTopBar().getTitleTextView().getText().toString());
    }

    @Test
    public void birthdayPickedOnTheWheelsIsSaved() {
        PersonInfoActivity profile = Robolectric.buildActivity(PersonInfoActivity.class,
                new Intent(LibApplication.getContext(), PersonInfoActivity.class)).setup().get();
        profile.findViewById(R.id.lineview_birthday).performClick();
        ShadowActivity.IntentForResult birthday = shadowOf(profile).getNextStartedActivityForResult();
        FragmentLoaderActivity picker = openPicker(birthday);
        ((WheelView) picker.findViewById(R.id.hour)).setCurrentItem(1985 - 1900);
        ((WheelView) picker.findViewById(R.id.minute)).setCurrentItem(5);
        ((WheelView) picker.findViewById(R.id.day)).setCurrentItem(14);
        picker.getTitleTopBar().getRightTextView().performClick();
        returnResult(profile, birthday, picker);
        Waits.until(() -> "19850615".equals(UserCacheManager.getInstance().getUserInfo().getBirthday()));

        Accounts.signInAgain("profile@example.com", "secret");
        PersonInfoActivity reopened = Robolectric.buildActivity(PersonInfoActivity.class,
                new Intent(LibApplication.getContext(), PersonInfoActivity.class)).setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("1985-06-15", ((LineItemView) reopened.findViewById(R.id.lineview_birthday)).getLineRightText().toString());
    }
}
