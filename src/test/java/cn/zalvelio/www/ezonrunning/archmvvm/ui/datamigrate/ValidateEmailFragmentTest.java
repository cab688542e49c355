package cn.zalvelio.www.ezonrunning.archmvvm.ui.datamigrate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.yxy.lib.base.app.LibApplication;
import com.yxy.lib.base.ui.base.FragmentLoaderActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.zalvelio.www.Waits;
import cn.zalvelio.www.ezonrunning.R;
import server.StandInServer;
import server.Store;

@RunWith(RobolectricTestRunner.class)
public class ValidateEmailFragmentTest {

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
    public void theDataPassSentToTheAddressStartsTheDownload() {
        Store store = server.store();
        // An account with nothing to download: the download is done at once
        store.createAccount("pass@example.com", "x");
        FragmentLoaderActivity.show(LibApplication.getContext(), ValidateEmailFragment.class, null);
        Intent intent = shadowOf(LibApplication.getApplication()).getNextStartedActivity();
        FragmentLoaderActivity activity = Robolectric.buildActivity(FragmentLoaderActivity.class, intent).setup().get();

        ((EditText) activity.findViewById(R.id.et_email)).setText("pass@example.com");
        activity.findViewById(R.id.btn_send_pass).performClick();
        String sent = activity.getString(R.string.reg_validcode_tips, "pass@example.com");
        Waits.until(() -> sent.equals(ShadowToast.getTextOfLatestToast()));
        String pass = store.sms("pass@example.com").get(0);

        // A wrong pass starts nothing
        ((EditText) activity.findViewById(R.id.et_data_pass)).setText(pass + "0");
        activity.findViewById(R.id.btn_migrate).performClick();
        assertNull(ShadowDialog.getLatestDialog());

        ((EditText) activity.findViewById(R.id.et_data_pass)).setText(pass);
        activity.findViewById(R.id.btn_migrate).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView message = dialog.findViewById(R.id.tv_msg);
        Waits.until(() -> message.getText().length() > 0);
        assertEquals(activity.getString(R.string.text_download_data_done), message.getText().toString());
    }
}
