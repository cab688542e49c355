package cn.zalvelio.www.ezonrunning.devices.findPhone;

import android.app.Activity;

import com.elbevik.android4g2.extcmd.findphone.FindPhoneManager;

/**
 * The newer main screen's name for the older app's FindPhoneManager: while started, the watch's
 * "find my phone" shows the alert over the front screen.
 */
public class FindPhoneHelper extends FindPhoneManager {

    public FindPhoneHelper(Activity activity) {
        super(activity);
    }

    public void start() {
        registerBroadcastReceiver();
    }

    public void stop() {
        destory();
    }
}
