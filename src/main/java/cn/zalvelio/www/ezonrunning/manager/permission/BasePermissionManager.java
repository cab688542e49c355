package cn.zalvelio.www.ezonrunning.manager.permission;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * What the permission guide checks and where it sends the user: runtime permissions are asked for
 * directly, the rest open the system page that holds them. A phone maker's subclass points the
 * auto-start and "special" items at its own settings pages.
 */
public class BasePermissionManager {
    protected static final int REQUEST_LOCATION = 7101;
    protected static final int REQUEST_CONTACT = 7102;
    protected static final int REQUEST_CALL = 7103;
    protected static final int REQUEST_SMS = 7104;

    protected final Activity activity;

    public BasePermissionManager(Activity activity) {
        this.activity = activity;
    }

    public boolean isGpsEnabled() {
        LocationManager lm = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        return lm != null && lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /** Searching for the watch needs the location permission. */
    public boolean isSearchEnabled() {
        return granted(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    public boolean isBatteryIgnored() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        PowerManager pm = (PowerManager) activity.getSystemService(Context.POWER_SERVICE);
        return pm != null && pm.isIgnoringBatteryOptimizations(activity.getPackageName());
    }

    public boolean isContactGranted() {
        return granted(Manifest.permission.READ_CONTACTS);
    }

    public boolean isCallGranted() {
        return granted(Manifest.permission.READ_PHONE_STATE);
    }

    public boolean isSmsGranted() {
        return granted(Manifest.permission.RECEIVE_SMS);
    }

    public void openSearchSettings() {
        ask(Manifest.permission.ACCESS_FINE_LOCATION, REQUEST_LOCATION);
    }

    public void openGpsSettings() {
        open(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
    }

    public void openBatterySettings() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            open(new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS,
                    Uri.parse("package:" + activity.getPackageName())));
        }
    }

    public void openContactSettings() {
        ask(Manifest.permission.READ_CONTACTS, REQUEST_CONTACT);
    }

    public void openCallSettings() {
        ask(Manifest.permission.READ_PHONE_STATE, REQUEST_CALL);
    }

    public void openSmsSettings() {
        ask(Manifest.permission.RECEIVE_SMS, REQUEST_SMS);
    }

    public void openNotifySettings() {
        Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                .putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
        open(intent);
    }

    /** The maker's auto-start page; the app's details page where the maker has none. */
    public void openAutoRunSettings() {
        openAppDetails();
    }

    /** The maker's background white list; the app's details page where the maker has none. */
    public void openSpecialSettings() {
        openAppDetails();
    }

    /** The answer to a permission asked for here; the guide reads the states again afterwards. */
    public void handlePermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED
                    && !ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[i])) {
                // asked before and refused for good: only the settings page can grant it now
                openAppDetails();
                return;
            }
        }
    }

    public void onResume() {
    }

    protected boolean granted(String permission) {
        return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    protected void ask(String permission, int requestCode) {
        if (!granted(permission)) {
            ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
        }
    }

    protected void openAppDetails() {
        open(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + activity.getPackageName())));
    }

    /** Opens the first of the maker's pages that exists, else the app's details page. */
    protected void openComponent(String... packageAndClass) {
        for (int i = 0; i + 1 < packageAndClass.length; i += 2) {
            Intent intent = new Intent().setComponent(new ComponentName(packageAndClass[i], packageAndClass[i + 1]));
            if (intent.resolveActivity(activity.getPackageManager()) != null) {
                open(intent);
                return;
            }
        }
        openAppDetails();
    }

    protected void open(Intent intent) {
        try {
            activity.startActivity(intent);
        } catch (RuntimeException e) {
            if (!Settings.ACTION_APPLICATION_DETAILS_SETTINGS.equals(intent.getAction())) {
                openAppDetails();
            }
        }
    }
}
