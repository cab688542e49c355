// Stands in for the app maker's base library (com.yxy.lib), which is neither in the tree nor served.
package com.yxy.lib.base.utils;

import android.content.Context;
import android.webkit.WebView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/** Files in the app's private files folder, and the web view's cache. */
public class FileUtil {

    public static boolean existFile(Context context, String name) {
        return new File(context.getFilesDir(), name).isFile();
    }

    public static void deleteFileIfExist(Context context, String name) {
        File file = new File(context.getFilesDir(), name);
        if (file.isFile() && !file.delete()) EZLog.d("FileUtil", "cannot delete " + file);
    }

    /** Writes the object, replacing the file; the old file stays until the new one is complete. */
    public static void saveFile(Context context, String name, Object object) {
        File file = new File(context.getFilesDir(), name);
        File tmp = new File(context.getFilesDir(), name + ".tmp");
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(tmp))) {
            out.writeObject((Serializable) object);
        } catch (Exception e) {
            EZLog.d("FileUtil", "cannot write " + file + ": " + e);
            tmp.delete();
            return;
        }
        if (!tmp.renameTo(file)) EZLog.d("FileUtil", "cannot replace " + file);
    }

    /** The object saved under that name, or null when there is none or it cannot be read. */
    public static Object readFile(Context context, String name) {
        File file = new File(context.getFilesDir(), name);
        if (!file.isFile()) return null;
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            return in.readObject();
        } catch (Exception e) {
            EZLog.d("FileUtil", "cannot read " + file + ": " + e);
            return null;
        }
    }

    public static void clearWebCache(WebView webView) {
        webView.clearCache(true);
    }
}
