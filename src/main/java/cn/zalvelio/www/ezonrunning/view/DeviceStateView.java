package cn.zalvelio.www.ezonrunning.view;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import cn.zalvelio.www.ezonrunning.common.R;

/**
 * A warning strip above a page that tells what keeps the phone from reaching the watch or
 * recording a route. The listen type is a set of flags: LISTEN_BLUETOOTH (2), LISTEN_LOCATION (4,
 * the location permission) and LISTEN_GPS (8). The first failing check is shown; a tap opens its
 * settings page. With every check passing the strip is gone.
 */
public class DeviceStateView extends AppCompatTextView {
    public static final int LISTEN_BLUETOOTH = 2;
    public static final int LISTEN_LOCATION = 4;
    public static final int LISTEN_GPS = 8;

    private int listenType;
    private String action;
    private boolean registered;

    private final BroadcastReceiver stateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            checkState();
        }
    };

    public DeviceStateView(Context context) {
        this(context, null);
    }

    public DeviceStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setTextColor(ContextCompat.getColor(context, R.color.white));
        setBackgroundColor(ContextCompat.getColor(context, R.color.red_hr));
        int pad = (int) (8 * getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
        setVisibility(GONE);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (action != null) {
                    Intent intent = new Intent(action);
                    if (Settings.ACTION_APPLICATION_DETAILS_SETTINGS.equals(action)) {
                        intent.setData(Uri.fromParts("package", getContext().getPackageName(), null));
                    }
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    try {
                        getContext().startActivity(intent);
                    } catch (RuntimeException ignored) {
                        // no settings page on this device
                    }
                }
            }
        });
    }

    public void setListenType(int listenType) {
        this.listenType = listenType;
        checkState();
    }

    public int getListenType() {
        return listenType;
    }

    /** Runs the checks of the listen type again and shows the first one that fails. */
    public void checkState() {
        int text = 0;
        action = null;
        if ((listenType & LISTEN_BLUETOOTH) != 0 && !isBluetoothOn()) {
            text = R.string.device_state_bluetooth_off;
            action = Settings.ACTION_BLUETOOTH_SETTINGS;
        } else if ((listenType & LISTEN_LOCATION) != 0 && !isLocationGranted()) {
            text = R.string.device_state_location_denied;
            action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS;
        } else if ((listenType & LISTEN_GPS) != 0 && !isGpsOn()) {
            text = R.string.open_gps_loc;
            action = Settings.ACTION_LOCATION_SOURCE_SETTINGS;
        }
        if (text == 0) {
            setVisibility(GONE);
        } else {
            setText(text);
            setVisibility(VISIBLE);
        }
    }

    public void refreshState() {
        checkState();
    }

    private boolean isBluetoothOn() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled();
    }

    private boolean isLocationGranted() {
        return ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
    }

    private boolean isGpsOn() {
        LocationManager lm = (LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE);
        return lm != null && lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        IntentFilter filter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
        filter.addAction(LocationManager.PROVIDERS_CHANGED_ACTION);
        getContext().registerReceiver(stateReceiver, filter);
        registered = true;
        checkState();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (registered) {
            getContext().unregisterReceiver(stateReceiver);
            registered = false;
        }
        super.onDetachedFromWindow();
    }
}
