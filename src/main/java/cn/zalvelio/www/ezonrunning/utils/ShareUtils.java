package cn.zalvelio.www.ezonrunning.utils;

import android.app.Activity;
import android.content.Intent;

/**
 * Sharing through the phone's own share sheet, where the share platforms are not offered.
 */
public class ShareUtils {

    private ShareUtils() {
    }

    public static void share(Activity activity, String url) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, url);
        activity.startActivity(Intent.createChooser(intent, null));
    }
}
