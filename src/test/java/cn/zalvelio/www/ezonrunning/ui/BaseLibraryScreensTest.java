package cn.zalvelio.www.ezonrunning.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.yxy.lib.base.common.BackgroundExecutor;
import com.yxy.lib.base.ui.base.FragmentLoaderActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicReference;

import cn.zalvelio.www.ezonrunning.R;
import cn.zalvelio.www.ezonrunning.manager.entity.DataRestoreEntity;
import cn.zalvelio.www.ezonrunning.manager.sport.RestoreManager;
import cn.zalvelio.www.ezonrunning.ui.fragment.PermissionsetFragment;
import cn.zalvelio.www.ezonrunning.ui.permission.PermissionHelper;

/**
 * The app's screens on the base library's pages: a page opened by its key, and a permission
 * answer handed back to the page that asked. Runs in the manifest's application, as the app does.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseLibraryScreensTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** RestoreManager keeps its dialog: a showing one would stop the next check. */
    @After
    public void closeDialogs() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            dialog.dismiss();
        }
    }

    @Test
    public void thePermissionHintAfterACutOffSportOpensThePermissionPageByItsKey() throws InterruptedException {
        DataRestoreEntity snapshot = new DataRestoreEntity();
        snapshot.setFlowId("cut-off");
        RestoreManager.getInstance().saveTempData(app, snapshot, Collections.emptyList());
        CountDownLatch saved = new CountDownLatch(1);
        BackgroundExecutor.getInstance().execute(saved::countDown);
        saved.await();

        FragmentActivity home = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        RestoreManager.getInstance().checkAndShowRestoreDialog(home, entity -> { });
        shadowOf(Looper.getMainLooper()).idle();
        Dialog hint = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            TextView message = dialog.findViewById(R.id.tv_text);
            if (message != null && app.getString(R.string.com_gen_text405).contentEquals(message.getText())) {
                hint = dialog;
            }
        }
        assertNotNull("no permission hint", hint);
        hint.findViewById(R.id.tv_ok).performClick();

        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(FragmentLoaderActivity.class.getName(), opened.getComponent().getClassName());
        FragmentLoaderActivity page = Robolectric.buildActivity(FragmentLoaderActivity.class, opened).setup().get();
        assertEquals(PermissionsetFragment.class,
                page.getSupportFragmentManager().getFragments().get(0).getClass());
        assertNotNull(page.findViewById(R.id.permission_autorun));
    }

    @Test
    public void theUsersAnswerToAPermissionRequestReachesThePagesListener() {
        LoginActivity page = Robolectric.buildActivity(LoginActivity.class).setup().get();
        String[] needed = new PermissionHelper(page).needPermission();
        AtomicReference<int[]> answer = new AtomicReference<>();
        page.reqPermissions(1, needed, (requestCode, permissions, grantResults) -> {
            assertEquals(1, requestCode);
            answer.set(grantResults);
        });

        ShadowActivity.PermissionsRequest asked = shadowOf(page).getLastRequestedPermission();
        assertEquals(1, asked.requestCode);
        assertArrayEquals(needed, asked.requestedPermissions);
        int[] choice = new int[needed.length];
        choice[0] = PackageManager.PERMISSION_DENIED;
        for (int i = 1; i < choice.length; i++) {
            choice[i] = PackageManager.PERMISSION_GRANTED;
        }
        page.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, choice);

        assertArrayEquals(choice, answer.get());
    }
}
