package com.elbevik.android4g2.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.elvishew.xlog.XLog;
import com.yxy.lib.base.app.LibApplication;
import com.zalvelio.sportwatch.ble.BLEManager;
import com.zalvelio.sportwatch.com.HttpEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import cn.zalvelio.www.ezonrunning.app.EzonRunningApplication;

@RunWith(RobolectricTestRunner.class)
public class AppStudioTest {

    /** The manifest's application is one object for both generations, and AppStudio's setup ran in it. */
    @Test
    public void runningApplicationIsAppStudioSetUp() {
        Application app = RuntimeEnvironment.getApplication();
        assertSame(app, AppStudio.getInstance());
        assertSame(app, EzonRunningApplication.getInstance());
        assertSame(app, LibApplication.getInstance());
        // The HTTP and BLE layers reach the application they were handed.
        assertSame(app, HttpEnvironment.getApplication());
        assertSame(app, BLEManager.getApplication());
        // XLog throws when it was not initialised.
        XLog.i("the application is set up");
        // The server's address is tested again when the network comes back, the debug file read again on its broadcast.
        assertTrue(shadowOf(app).hasReceiverForIntent(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)));
        assertTrue(shadowOf(app).hasReceiverForIntent(new Intent("com.zalvelio.debugfile.UPDATE")));
    }

    /** A crash is written down as the process dies, and the next start puts it in a mail to the log receiver. */
    @Test
    public void crashIsMailedAtTheNextStart() throws Exception {
        AppStudio app = AppStudio.getInstance();
        Thread crashing = new Thread(() -> {
            throw new IllegalStateException("sync crashed");
        });
        crashing.start();
        crashing.join();

        app.onCreate();

        File[] mails = new File(app.getFilesDir(), "Log/outbox").listFiles();
        assertTrue(mails != null && mails.length > 0);
        String mail = new String(Files.readAllBytes(mails[0].toPath()), StandardCharsets.UTF_8);
        assertTrue(mail.contains("To: log-receiver@mail.example"));
        assertTrue(mail.contains("IllegalStateException: sync crashed"));
        assertEquals(0, new File(app.getFilesDir(), "Log/crash").list().length);
    }
}
