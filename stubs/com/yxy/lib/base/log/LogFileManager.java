// Stands in for the app maker's base library (com.yxy.lib), which is neither in the tree nor served.
package com.yxy.lib.base.log;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** The log file that EZLog.dFile writes to: one file a day under the app's files/log folder. */
public class LogFileManager {
    private static Writer writer;
    private static String day;

    public static synchronized void append(Context context, String line) {
        Date now = new Date();
        String today = new SimpleDateFormat("yyyyMMdd", Locale.US).format(now);
        try {
            if (writer == null || !today.equals(day)) {
                close();
                File dir = new File(context.getFilesDir(), "log");
                if (!dir.isDirectory() && !dir.mkdirs()) return;
                writer = new FileWriter(new File(dir, today + ".log"), true);
                day = today;
            }
            writer.write(new SimpleDateFormat("HH:mm:ss.SSS", Locale.US).format(now) + " " + line + "\n");
            writer.flush();
        } catch (IOException e) {
            close();
        }
    }

    public static synchronized void close() {
        if (writer != null) {
            try {
                writer.close();
            } catch (IOException ignored) {
            }
            writer = null;
        }
    }
}
