package com.elbevik.android4g2.Log;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.elbevik.android4g2.Log.upload.email.EmailReporter;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Collects the app's crash logs: an uncaught exception is written to a file in the app's crash
 * folder before the process goes on to die as before; crash logs of earlier runs are handed to
 * the upload type at the next start (only on Wi-Fi when wifiOnly) and deleted once it took them.
 */
public class LogUtil {

    private static LogUtil mInstance;

    private boolean wifiOnly = true;
    private EmailReporter uploadType;
    private File crashDir;
    private Context context;

    private LogUtil() {
    }

    public static synchronized LogUtil getInstance() {
        if (mInstance == null) {
            mInstance = new LogUtil();
        }
        return mInstance;
    }

    public LogUtil setWifiOnly(boolean wifiOnly) {
        this.wifiOnly = wifiOnly;
        return this;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
        crashDir = new File(this.context.getFilesDir(), "Log/crash");
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable ex) {
                saveCrash(thread, ex);
                if (previous != null) {
                    previous.uncaughtException(thread, ex);
                }
            }
        });
    }

    /** Sets how logs leave the phone and hands it the crash logs kept from earlier runs. */
    public void setUploadType(EmailReporter uploadType) {
        this.uploadType = uploadType;
        uploadCrashLogs();
    }

    private void saveCrash(Thread thread, Throwable ex) {
        crashDir.mkdirs();
        String time = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date());
        try (PrintWriter out = new PrintWriter(new FileWriter(new File(crashDir, "crash_" + time + ".log")))) {
            out.println("thread: " + thread.getName());
            ex.printStackTrace(out);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void uploadCrashLogs() {
        if (uploadType == null || crashDir == null || !networkAllowed()) {
            return;
        }
        File[] logs = crashDir.listFiles();
        if (logs == null) {
            return;
        }
        for (File log : logs) {
            if (uploadType.sendFile(log)) {
                log.delete();
            }
        }
    }

    private boolean networkAllowed() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return false;
        }
        return !wifiOnly || info.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
