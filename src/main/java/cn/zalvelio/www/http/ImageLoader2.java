package cn.zalvelio.www.http;

import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.protobuf.Empty;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.zalvelio.protocbuf.entity.Activities;
import com.zalvelio.protocbuf.entity.Device;
import com.zalvelio.protocbuf.entity.User;
import com.zalvelio.protocbuf.entity.WechatShare;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import cn.zalvelio.www.http.basecoder.HostProvider;
import cn.zalvelio.www.http.basecoder.ProtoBufCoder;

/**
 * Pictures from the server (through Universal Image Loader, which the application sets up) and the
 * smaller server calls of the screens. Paths the server gives are relative to the server setting.
 */
public class ImageLoader2 {

    private static final ExecutorService downloads = Executors.newSingleThreadExecutor();

    private ImageLoader2() {
    }

    private static void display(String path, ImageView imageView, int defaultResId, boolean round) {
        if (imageView == null || !ImageLoader.getInstance().isInited()) {
            return;
        }
        DisplayImageOptions.Builder options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .showImageOnLoading(defaultResId)
                .showImageForEmptyUri(defaultResId)
                .showImageOnFail(defaultResId);
        if (round) {
            options.displayer(new CircleBitmapDisplayer());
        }
        ImageLoader.getInstance().displayImage(HostProvider.fileUrl(path), imageView, options.build());
    }

    public static void loadImage(String path, ImageView imageView) {
        display(path, imageView, 0, false);
    }

    /**
     * round: shown as a circle (the users' icons).
     */
    public static void loadImage(String path, ImageView imageView, boolean round) {
        display(path, imageView, 0, round);
    }

    /**
     * gray: shown without colour (a medal not yet won).
     */
    public static void loadImage(String path, ImageView imageView, int defaultResId, boolean gray) {
        display(path, imageView, defaultResId, false);
        if (imageView != null) {
            if (gray) {
                ColorMatrix matrix = new ColorMatrix();
                matrix.setSaturation(0);
                imageView.setColorFilter(new ColorMatrixColorFilter(matrix));
            } else {
                imageView.clearColorFilter();
            }
        }
    }

    public static void displayMedalImage(String path, ImageView imageView, int defaultResId, boolean gray) {
        loadImage(path, imageView, defaultResId, gray);
    }

    /**
     * The picture of a device type, by its type id.
     */
    public static void loadDeviceImage(String typeId, int defaultResId, ImageView imageView) {
        display("device/image/" + typeId + ".png", imageView, defaultResId, false);
    }

    /**
     * The small icon of a device type, by its name.
     */
    public static void loadDeviceIcon(String typeName, int defaultResId, ImageView imageView) {
        display("device/icon/" + typeName + ".png", imageView, defaultResId, false);
    }

    public static void clearImage(ImageView imageView) {
        if (ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().cancelDisplayTask(imageView);
        }
        imageView.setImageDrawable(null);
    }

    /**
     * Told after a shared outdoor run: sharing it earned growth points.
     */
    public static void showGainTip(Context context) {
        Toast.makeText(context, R.string.share_gain_tip, Toast.LENGTH_SHORT).show();
    }

    /**
     * Saves the file at url to path; callback (on the main thread) gets path on success.
     */
    public static void downloadFile(Context context, String url, String path, ResultCallback<String> callback) {
        downloads.execute(() -> {
            int code = 0;
            String msg = "";
            HttpURLConnection conn = null;
            try {
                conn = (HttpURLConnection) new URL(HostProvider.fileUrl(url)).openConnection();
                if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    throw new IOException("HTTP " + conn.getResponseCode());
                }
                File file = new File(path);
                File dir = file.getParentFile();
                if (dir != null && !dir.exists()) {
                    dir.mkdirs();
                }
                try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buf = new byte[8192];
                    int n;
                    while ((n = in.read(buf)) > 0) {
                        out.write(buf, 0, n);
                    }
                }
            } catch (IOException e) {
                code = -1;
                msg = String.valueOf(e.getMessage());
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
            int result = code;
            String message = msg;
            new android.os.Handler(android.os.Looper.getMainLooper()).post(() -> callback.onResult(result, message, path));
        });
    }

    /**
     * A new token for the logged-in user (for the web pages); callback gets it.
     */
    public static void reloadToken(Context context, ResultCallback<String> callback) {
        ProtoBufCoder.post(context, "newapi/user/reloadToken", Empty.getDefaultInstance(), User.LoginResponse.getDefaultInstance(),
                (code, msg, response) -> {
                    if (code == 0) {
                        UserCacheManager.getInstance().saveLogin(response.getUserId(), response.getToken());
                    }
                    callback.onResult(code, msg, response.getToken());
                });
    }

    public static void requestActivities(Context context, ResultCallback<Activities.ActivitiesResponse> callback) {
        ProtoBufCoder.post(context, "newapi/activities", Empty.getDefaultInstance(), Activities.ActivitiesResponse.getDefaultInstance(), callback);
    }

    /**
     * The share link of the sport with this server id.
     */
    public static void requestWechatShare(Context context, long serverIdd, ResultCallback<WechatShare.WechatShareResponse> callback) {
        WechatShare.WechatShareRequest req = WechatShare.WechatShareRequest.newBuilder().setServerIdd(serverIdd).build();
        ProtoBufCoder.post(context, "newapi/movement/share", req, WechatShare.WechatShareResponse.getDefaultInstance(), callback);
    }

    /**
     * Saves one setting of a device on the server; callback gets the setting as saved. The flag is
     * true in every caller.
     */
    public static void updateDeviceSetting(Context context, Device.SettingCell cell, long deviceId, boolean save,
                                           ResultCallback<Device.SettingCell> callback) {
        Device.UpdateDeviceSettingRequest req = Device.UpdateDeviceSettingRequest.newBuilder().setDeviceId(deviceId).setCell(cell).build();
        ProtoBufCoder.post(context, "newapi/device/setting", req, Device.SettingCell.getDefaultInstance(), callback);
    }

    /**
     * Adds the old app's watches to the account (a held one takes the given name, a deleted one
     * leaves it); the account's devices are then stored anew.
     */
    public static void uploadOldDeviceList(Context context, List<Device.EzRunDeviceInfo> list, ResultCallback<Boolean> callback) {
        Device.UploadOldDeviceListRequest req = Device.UploadOldDeviceListRequest.newBuilder().addAllDeviceInfoList(list).build();
        ProtoBufCoder.post(context, "newapi/device/uploadOld", req, Device.GetUserDeviceListResponse.getDefaultInstance(),
                (code, msg, response) -> {
                    if (code == 0) {
                        UserCacheManager.getInstance().saveDevices(response);
                    }
                    callback.onResult(code, msg, code == 0);
                });
    }
}
