package cn.zalvelio.www.ezonrunning.manager.common;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;

import com.yxy.lib.base.widget.LoadingDialogHelper;

/**
 * The scan of a team or event code: the phone's code-scanner app reads it for the calling screen,
 * which gets the text back in onActivityResult under REQUEST_CODE.
 */
public class ScanManager {

    public static final int REQUEST_CODE = 0x5c4;

    private static final ScanManager instance = new ScanManager();

    private ScanManager() {
    }

    public static ScanManager getInstance() {
        return instance;
    }

    public void startScan(Activity activity) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent("com.google.zxing.client.android.SCAN");
        intent.putExtra("SCAN_MODE", "QR_CODE_MODE");
        try {
            activity.startActivityForResult(intent, REQUEST_CODE);
        } catch (ActivityNotFoundException e) {
            LoadingDialogHelper.showToast("No code scanner on this phone");
        }
    }
}
