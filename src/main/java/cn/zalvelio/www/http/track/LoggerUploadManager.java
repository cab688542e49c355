package cn.zalvelio.www.http.track;

import android.content.Context;

import com.google.protobuf.ByteString;
import com.google.protobuf.BytesValue;
import com.google.protobuf.Empty;
import com.yxy.lib.base.app.LibApplication;
import com.yxy.lib.base.log.LogFileManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import cn.zalvelio.www.http.basecoder.ProtoBufCoder;

/**
 * Sends the app's log files (the "log" folder of its files, one file a day) to the server as one
 * zip, for the user's "upload log".
 */
public class LoggerUploadManager {

    /**
     * Told once the upload ends; failed is true when it did not reach the server.
     */
    public interface UploadCallback {
        void onResult(boolean failed);
    }

    private static final LoggerUploadManager instance = new LoggerUploadManager();

    private UploadCallback uploadCallback;
    private UploadCallback uploadListener;

    private LoggerUploadManager() {
    }

    public static LoggerUploadManager getInstance() {
        return instance;
    }

    public void setUploadCallback(UploadCallback callback) {
        this.uploadCallback = callback;
    }

    /**
     * A second listener for the result, kept by a screen while it is open.
     */
    public void setUploadListener(UploadCallback listener) {
        this.uploadListener = listener;
    }

    /**
     * @param userRequested the user asked for it (sent along, so the server can tell it from an
     *                      automatic upload)
     */
    public void upload(boolean userRequested) {
        Context context = LibApplication.getContext();
        byte[] zip;
        try {
            LogFileManager.close();
            zip = zipLogs(new File(context.getFilesDir(), "log"));
        } catch (IOException e) {
            tell(true);
            return;
        }
        BytesValue body = BytesValue.newBuilder().setValue(ByteString.copyFrom(zip)).build();
        ProtoBufCoder.post(context, "newapi/log/upload?manual=" + userRequested, body, Empty.getDefaultInstance(),
                (code, msg, data) -> tell(code != 0));
    }

    private void tell(boolean failed) {
        if (uploadCallback != null) {
            uploadCallback.onResult(failed);
        }
        if (uploadListener != null) {
            uploadListener.onResult(failed);
        }
    }

    private static byte[] zipLogs(File dir) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            File[] files = dir.listFiles();
            if (files != null) {
                for (File file : files) {
                    if (file.isFile()) {
                        zip.putNextEntry(new ZipEntry(file.getName()));
                        try (InputStream in = new FileInputStream(file)) {
                            byte[] buf = new byte[8192];
                            int n;
                            while ((n = in.read(buf)) > 0) {
                                zip.write(buf, 0, n);
                            }
                        }
                        zip.closeEntry();
                    }
                }
            }
        }
        return bytes.toByteArray();
    }
}
