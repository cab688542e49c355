/*
 * Asks the media scanner to index one file in two ways. It broadcasts a scan-file intent, then
 * opens a MediaScannerConnection. Once connected, the connection scans the path as a PNG, and it
 * disconnects after the scan completes. The connection field is shared by connectAndScan, both
 * callbacks and destory. A second call before completion replaces the field, so destory
 * disconnects only the newest connection.
 */
package com.elbevik.android4g2.util;

import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.util.Log;

import java.io.File;

public class MediaScanUtils {

    private Context context;
    private MediaScannerConnection connection;

    public MediaScanUtils(Context context) {
        this.context = context;
    }

    public void connectAndScan(final String path) {

        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri uri = Uri.fromFile(new File(path));
        intent.setData(uri);
        context.sendBroadcast(intent);

        connection = new MediaScannerConnection(context, new MediaScannerConnection.MediaScannerConnectionClient() {
            @Override
            public void onMediaScannerConnected() {
                Log.d("TakePhotoActivity", "onMediaScannerConnected ");
                // The callback can arrive after destory has cleared the field; in that case the
                // scan is skipped.
                if (connection != null && connection.isConnected()) {
                    // The MIME type is fixed as image/png whatever the file's extension.
                    connection.scanFile(path, "image/png");
                }
            }

            @Override
            public void onScanCompleted(String path, Uri uri) {
                Log.d("TakePhotoActivity", "onScanCompleted path:" + path);
                // Disconnecting after the scan completes releases the scanner service binding.
                // Here path is the callback's parameter, not the outer one.
                destory();
            }
        });
        connection.connect();
    }

    public void destory() {
        if (connection != null) {
            connection.disconnect();
            connection = null;
        }
    }
}
