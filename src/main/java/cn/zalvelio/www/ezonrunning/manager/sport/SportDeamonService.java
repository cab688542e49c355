package cn.zalvelio.www.ezonrunning.manager.sport;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.yxy.lib.base.utils.EZLog;

/**
 * Companion of SportService while a sport runs, in a process of its own (see the manifest): it is
 * started and bound by SportService, which rebinds it when its process goes away, so the system
 * keeps the recording alive.
 */
public class SportDeamonService extends Service {

    private final IBinder binder = new Binder();

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        EZLog.d("SportDeamon SportDeamonService onStartCommand");
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
