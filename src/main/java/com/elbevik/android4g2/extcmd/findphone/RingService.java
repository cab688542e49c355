package com.elbevik.android4g2.extcmd.findphone;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.os.IBinder;

/**
 * Rings the phone's ringtone in a loop while the watch looks for the phone (started by
 * FindPhoneManager.notifyFindPhoneAlert), until FindPhoneManager.ACTION_FIND_PHONE_STOP is sent.
 */
public class RingService extends Service {

    private MediaPlayer player;

    private final BroadcastReceiver stopReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            stopSelf();
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        registerReceiver(stopReceiver, new IntentFilter(FindPhoneManager.ACTION_FIND_PHONE_STOP));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A second alert while ringing keeps the one ringtone going.
        if (player == null) {
            player = new MediaPlayer();
            try {
                player.setDataSource(this, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE));
                player.setAudioStreamType(AudioManager.STREAM_RING);
                player.setLooping(true);
                player.prepare();
                player.start();
            } catch (Exception e) {
                e.printStackTrace();
                stopSelf();
            }
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(stopReceiver);
        if (player != null) {
            player.release();
            player = null;
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
