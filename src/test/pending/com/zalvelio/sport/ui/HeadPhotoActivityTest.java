// Waits on HeadPhotoActivity entering the build (androidx.activity 1.2.4 has no PickVisualMedia); then it moves to src/test/java.
package com.zalvelio.sport.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.yxy.lib.base.app.LibApplication;
import com.zalvelio.protocbuf.entity.User;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.atomic.AtomicInteger;

import cn.zalvelio.www.Waits;
import cn.zalvelio.www.http.UserManager;
import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = LibApplication.class)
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
    public void theClippedPhotoIsUploadedAsTheNewAvatar() throws Exception {
        AtomicInteger code = new AtomicInteger(Integer.MIN_VALUE);
        UserManager.getInstance().register(LibApplication.getContext(), "face@example.com", "secret", "Face",
                (c, m, d) -> code.set(c));
        Waits.until(() -> code.get() != Integer.MIN_VALUE);
        assertEquals(0, code.get());
        Waits.until(() -> UserManager.getInstance().getUserInfo() != null);

        HeadPhotoActivity page = Robolectric.buildActivity(HeadPhotoActivity.class).setup().get();
        File clipped = new File(page.getCacheDir(), "clip.jpg");
        Bitmap picture = Bitmap.createBitmap(500, 500, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(clipped)) {
            picture.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        page.onActivityResult(2, Activity.RESULT_OK, new Intent().putExtra("path", clipped.getAbsolutePath()));

        Waits.until(() -> {
            User.GetUserInfoResponse info = UserManager.getInstance().getUserInfo();
            return info != null && !info.getIcon().getHighPath().isEmpty();
        });
        assertTrue(UserManager.getInstance().getUserInfo().getIcon().getHighPath().startsWith("files/icon/"));
        assertTrue(page.isFinishing());
    }
}
