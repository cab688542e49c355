package com.zalvelio.sport.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import com.elbevik.android4g2.R;
import com.elbevik.android4g2.widget.clip.PicClipActivity;
import com.zalvelio.protocbuf.entity.User;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;

import cn.zalvelio.www.Accounts;
import cn.zalvelio.www.Waits;
import cn.zalvelio.www.http.UserManager;
import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp-xxhdpi")
public class HeadPhotoActivityTest {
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
    public void aPickedPhotoIsClippedAndUploadedAsTheNewAvatar() throws Exception {
        int code = Accounts.register("face@example.com", "secret", "Face");
        assertEquals(0, code);
        Waits.until(() -> UserManager.getInstance().getUserInfo() != null);

        HeadPhotoActivity page = Robolectric.buildActivity(HeadPhotoActivity.class).setup().get();
        File picture = new File(page.getCacheDir(), "picked.jpg");
        Bitmap bitmap = Bitmap.createBitmap(1200, 1600, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }

        // Tapping the photo offers the choice; taking it opens the system photo picker.
        page.findViewById(R.id.iv_photo).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity shadow = shadowOf(page);
        ShadowActivity.IntentForResult picker = shadow.getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_PICK_IMAGES, picker.intent.getAction());
        shadow.receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

        // The picked photo goes to the clip page; saving there hands the clipped file back.
        ShadowActivity.IntentForResult clip = shadow.getNextStartedActivityForResult();
        assertEquals(PicClipActivity.class.getName(), clip.intent.getComponent().getClassName());
        PicClipActivity clipPage = Robolectric.buildActivity(PicClipActivity.class, clip.intent).setup().get();
        clipPage.findViewById(R.id.btn_save).performClick();
        assertTrue(clipPage.isFinishing());
        shadow.receiveResult(clip.intent, shadowOf(clipPage).getResultCode(), shadowOf(clipPage).getResultIntent());

        Waits.until(() -> {
            User.GetUserInfoResponse info = UserManager.getInstance().getUserInfo();
            return info != null && !info.getIcon().getHighPath().isEmpty();
        });
        assertTrue(UserManager.getInstance().getUserInfo().getIcon().getHighPath().startsWith("files/icon/"));
        assertTrue(page.isFinishing());
    }
}
