package cn.zalvelio.www.ezonrunning.ui;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.lang.ref.WeakReference;

import cn.zalvelio.www.ezonrunning.R;
import cn.zalvelio.www.ezonrunning.manager.entity.AppSportDataInfo;
import cn.zalvelio.www.ezonrunning.manager.sport.SportTypes;
import cn.zalvelio.www.ezonrunning.manager.sport.core.SportEngine;
import cn.zalvelio.www.ezonrunning.utils.PaceFormatUtils;

import com.yxy.lib.base.ui.base.BaseActivity;
import com.yxy.lib.base.utils.NumberUtils;

/**
 * Shown over the lock screen while a phone sport runs (SportService opens it when the screen goes
 * off and closes it when the sport ends): the time, distance and pace, kept up to date from the
 * engine's data broadcasts.
 */
public class LockScreenActivity extends BaseActivity {

    private static final String KEY_SPORT_DATA = "KEY_EXTRA_APP_SPORT_DATA";

    private static WeakReference<LockScreenActivity> current = new WeakReference<>(null);

    private TextView tvTime;
    private TextView tvDistance;
    private TextView tvPace;

    private final BroadcastReceiver dataReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            showData(intent.getParcelableExtra(SportEngine.KEY_EXTRA_APP_SPORT_DATA));
        }
    };

    public static void launch(Application application, AppSportDataInfo data) {
        Intent intent = new Intent(application, LockScreenActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra(KEY_SPORT_DATA, data);
        application.startActivity(intent);
    }

    public static void close() {
        LockScreenActivity activity = current.get();
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }

    @Override
    protected int activityResId() {
        return R.layout.activity_lock_screen;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        current = new WeakReference<>(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            setShowWhenLocked(true);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        }
        tvTime = findViewById(R.id.tv_notify_time);
        tvDistance = findViewById(R.id.tv_notify_dis);
        tvPace = findViewById(R.id.tv_notify_pace);
        showData(getIntent().getParcelableExtra(KEY_SPORT_DATA));
        IntentFilter filter = new IntentFilter(SportTypes.SPORT_DATA_ACTION);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(dataReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            ContextCompat.registerReceiver(this, dataReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
        }
    }

    private void showData(AppSportDataInfo data) {
        if (data == null) {
            return;
        }
        tvTime.setText(PaceFormatUtils.formatTime(data.getTime()));
        tvDistance.setText(NumberUtils.formatKeepTwoNumber((int) data.getDistance()));
        tvPace.setText(PaceFormatUtils.formatPace(data.getPace(), true, true));
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(dataReceiver);
        if (current.get() == this) {
            current.clear();
        }
        super.onDestroy();
    }
}
