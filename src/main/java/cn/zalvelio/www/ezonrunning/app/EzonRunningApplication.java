package cn.zalvelio.www.ezonrunning.app;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.os.Build;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.yxy.lib.base.app.LibApplication;

import cn.zalvelio.www.ezonrunning.dialog.ShareDialog;
import cn.zalvelio.www.ezonrunning.share.ShareManager;
import cn.zalvelio.www.ezonrunning.ui.WebActivity;
import cn.zalvelio.www.http.UserCacheManager;

/**
 * The newer app's application, joined with the older app's AppStudio (which extends it and is the
 * manifest's android:name), so AppStudio's setup runs in the same object. On create it hands the
 * pages FragmentLoaderActivity opens by key to it, makes the notification channel of the
 * running sport's notice (SportService) and lets a web page be shared as a link on the platform
 * the user picks. The launcher calls {@link #setupApp()} when its
 * page is set up and {@link #prepareScan()} right before the start-up data scan.
 */
public class EzonRunningApplication extends AbsRunningApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        FragmentRegistry.install();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getSystemService(NotificationManager.class).createNotificationChannel(new NotificationChannel(
                    "my_channel_id_01", getApplicationInfo().loadLabel(getPackageManager()), NotificationManager.IMPORTANCE_LOW));
        }
        WebActivity.shareHandler = (context, url, title, subtitle) -> {
            ShareDialog dialog = new ShareDialog(context);
            dialog.setShareListener(platform -> {
                ShareManager.getInstance().setShareMode(ShareManager.SHARE_MODE_LINK);
                ShareManager.getInstance().shareToPlatform(platform, null, title, subtitle, url);
            });
            dialog.show();
        };
    }

    public static EzonRunningApplication getInstance() {
        return (EzonRunningApplication) LibApplication.getInstance();
    }

    /**
     * Sets up what the newer screens need from the application: the image loader that shows the
     * splash ad and the server's pictures. Repeated calls keep the first setup.
     */
    public void setupApp() {
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        }
    }

    /**
     * For a logged-in user, reads the account's devices from the server again before the scan;
     * the saved list reaches the device-list listeners (the launcher starts the BLE service from
     * it).
     */
    public void prepareScan() {
        if (UserCacheManager.getInstance().isLoggedIn()) {
            UserCacheManager.getInstance().fetchDeviceId(null);
        }
    }
}
