package cn.zalvelio.www.ezonrunning.manager.sport;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;

import cn.zalvelio.www.ezonrunning.manager.sport.core.SportEngine;

import com.yxy.lib.base.utils.EZLog;

/**
 * The screens' side of a phone sport: starts SportService, binds to it and hands its SportEngine
 * to the caller; release() lets go of the service, finish() also ends it.
 */
public class SportController {

    public interface EngineCallback {
        void onEngine(SportEngine engine);
    }

    private static final SportController instance = new SportController();

    private Context context;
    private ServiceConnection connection;
    private SportEngine engine;

    private SportController() {
    }

    public static SportController getInstance() {
        return instance;
    }

    /** The engine while bound, else null. */
    public SportEngine getEngine() {
        return engine;
    }

    /**
     * Starts the sport service in the foreground and binds to it; the callback gets its engine. A
     * binding still held is let go first.
     */
    public void bind(Context context, final EngineCallback callback) {
        release();
        this.context = context.getApplicationContext();
        Intent intent = new Intent(this.context, SportService.class);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            this.context.startForegroundService(intent);
        } else {
            this.context.startService(intent);
        }
        connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                if (!(service instanceof SportEngine.SportBinder)) {
                    EZLog.d("SportController unexpected binder :" + service);
                    return;
                }
                engine = ((SportEngine.SportBinder) service).getEngine();
                if (callback != null) {
                    callback.onEngine(engine);
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                engine = null;
            }
        };
        this.context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
    }

    /** Unbinds from the sport service; the sport itself goes on. */
    public void release() {
        if (connection != null && context != null) {
            try {
                context.unbindService(connection);
            } catch (IllegalArgumentException e) {
                EZLog.d("SportController not bound: " + e);
            }
        }
        connection = null;
        engine = null;
    }

    /** Unbinds and ends the sport service (after its sport was stopped). */
    public void finish() {
        Context context = this.context;
        release();
        if (context != null) {
            Intent exit = new Intent(SportTypes.SPORT_STOP_EXIT_ACTION);
            exit.setPackage(context.getPackageName());
            context.sendBroadcast(exit);
        }
    }
}
