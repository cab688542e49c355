package cn.zalvelio.www.ezonrunning.ui.sport;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.zalvelio.www.database.SportDataManager;
import cn.zalvelio.www.database.entity.SportMovementEntity;
import cn.zalvelio.www.ezonrunning.R;
import cn.zalvelio.www.ezonrunning.archmvvm.ui.data.SportDetailBaseActivity;
import cn.zalvelio.www.ezonrunning.manager.entity.AppSportDataInfo;
import cn.zalvelio.www.ezonrunning.manager.sport.SportController;
import cn.zalvelio.www.ezonrunning.manager.sport.SportTypes;
import cn.zalvelio.www.ezonrunning.manager.sport.SportTypes2;
import cn.zalvelio.www.ezonrunning.manager.sport.core.SportEngine;
import cn.zalvelio.www.ezonrunning.utils.PaceFormatUtils;
import cn.zalvelio.www.ezonrunning.view.ProgressButtonView;

import com.yxy.lib.base.ui.base.BaseActivity;
import com.yxy.lib.base.utils.NumberUtils;
import com.yxy.lib.base.utils.SPUtils;

/**
 * The screen of a sport recorded on the phone (extras SPORT_TYPE_KEY and
 * SPORT_SPEAK_MODE_TYPE_KEY). It starts the sport service, counts down, starts the engine and
 * shows its figures; pause, resume, a held stop button and the screen lock drive it. When the
 * sport stops, its detail screen opens. Opened again while a sport runs, it shows that sport.
 */
public class SportActivity extends BaseActivity {

    public static final String KEY_SPORT_TYPE = "SPORT_TYPE_KEY";
    public static final String KEY_SPEAK_MODE = "SPORT_SPEAK_MODE_TYPE_KEY";

    private static final int COUNTDOWN_SECONDS = 3;

    ViewPager view_pager;
    View parent_page;
    ImageView btnOpen;
    ImageView iv_pause;
    LinearLayout parent_pause;
    View btn_stop_parent;
    View btn_resume_parent;
    ProgressButtonView btn_stop;
    ProgressButtonView btnLockRelease;
    ProgressButtonView btn_resume;
    View iv_btn_stop;
    View iv_btn_resume;
    View tv_long_click;
    View tvReleaseLongClick;
    LinearLayout longClickTipsParent;
    LinearLayout btnPauseParent;
    LinearLayout parentLockBtn;
    LinearLayout parent_controller;
    TextView tv_countdown;
    LinearLayout parent_text_indicator;
    LinearLayout text_indicator_line;
    TextView gps_text_indicator;
    TextView step_text_indicator;
    ImageView iv_left;

    private int sportType;
    private Parcelable speakModeParams;
    private SportEngine engine;
    private View dataPage;
    private int countdown;
    private boolean receiverRegistered;

    private final BroadcastReceiver dataReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            showData(intent.getParcelableExtra(SportEngine.KEY_EXTRA_APP_SPORT_DATA));
        }
    };

    private final Runnable countdownStep = new Runnable() {
        @Override
        public void run() {
            if (countdown > 0) {
                tv_countdown.setText(String.valueOf(countdown--));
                postRunnableDelayed(this, 1000);
            } else {
                tv_countdown.setVisibility(View.GONE);
                if (engine != null) {
                    engine.start();
                    showRunning();
                }
            }
        }
    };

    @Override
    protected int activityResId() {
        return R.layout.activity_sport;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        sportType = getIntent().getIntExtra(KEY_SPORT_TYPE, SportTypes.SPORT_TYPE_OUTDOOR_RUN);
        speakModeParams = getIntent().getParcelableExtra(KEY_SPEAK_MODE);
        setupPager();
        boolean outdoor = !SportTypes2.sportStopChecker.isIndoorType(sportType);
        gps_text_indicator.setVisibility(outdoor ? View.VISIBLE : View.GONE);
        step_text_indicator.setVisibility(outdoor ? View.GONE : View.VISIBLE);
        parentLockBtn.setVisibility(View.GONE);
        btn_stop_parent.setVisibility(View.GONE);
        btn_resume_parent.setVisibility(View.GONE);
        btn_stop.setOnProgressDoneListener(new ProgressButtonView.OnProgressDoneListener() {
            @Override
            public void onProgressDone() {
                stopSport();
            }

            @Override
            public void onProgressCancel() {
            }
        });
        btnLockRelease.setOnProgressDoneListener(new ProgressButtonView.OnProgressDoneListener() {
            @Override
            public void onProgressDone() {
                setLocked(false);
            }

            @Override
            public void onProgressCancel() {
            }
        });

        IntentFilter filter = new IntentFilter(SportTypes.SPORT_DATA_ACTION);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(dataReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            ContextCompat.registerReceiver(this, dataReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
        }
        receiverRegistered = true;

        if (!SPUtils.isSportStatus()) {
            SportDataManager.getInstance().setSportConfig(new SportDataManager.SportConfig(sportType, speakModeParams));
        }
        SportController.getInstance().bind(this, engine -> {
            this.engine = engine;
            if (engine.isStarted()) {
                sportType = engine.getSportType();
                tv_countdown.setVisibility(View.GONE);
                if (engine.getState() == SportEngine.STATE_PAUSED) {
                    showPaused();
                } else {
                    showRunning();
                }
                showData(engine.getSportData());
            } else {
                countdown = COUNTDOWN_SECONDS;
                tv_countdown.setVisibility(View.VISIBLE);
                countdownStep.run();
            }
        });
    }

    private void setupPager() {
        dataPage = LayoutInflater.from(this).inflate(R.layout.layout_sport_data_page, view_pager, false);
        view_pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return 1;
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                container.addView(dataPage);
                return dataPage;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
    }

    private void showData(AppSportDataInfo data) {
        if (data == null) {
            return;
        }
        ((TextView) dataPage.findViewById(R.id.tv_sport_time)).setText(PaceFormatUtils.formatTime(data.getTime()));
        ((TextView) dataPage.findViewById(R.id.tv_sport_distance)).setText(NumberUtils.formatKeepTwoNumber((int) data.getDistance()));
        ((TextView) dataPage.findViewById(R.id.tv_sport_pace)).setText(PaceFormatUtils.formatPace(data.getPace(), true, true));
    }

    private void showRunning() {
        btnPauseParent.setVisibility(View.VISIBLE);
        btn_stop_parent.setVisibility(View.GONE);
        btn_resume_parent.setVisibility(View.GONE);
        iv_pause.setVisibility(View.VISIBLE);
    }

    private void showPaused() {
        btnPauseParent.setVisibility(View.GONE);
        btn_stop_parent.setVisibility(View.VISIBLE);
        btn_resume_parent.setVisibility(View.VISIBLE);
    }

    private void setLocked(boolean locked) {
        parent_controller.setVisibility(locked ? View.GONE : View.VISIBLE);
        parentLockBtn.setVisibility(locked ? View.VISIBLE : View.GONE);
    }

    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_pause_parent) {
            if (engine != null && engine.getState() == SportEngine.STATE_RUNNING) {
                engine.pause();
                showPaused();
            }
        } else if (id == R.id.btn_resume) {
            if (engine != null && engine.getState() == SportEngine.STATE_PAUSED) {
                engine.resume();
                showRunning();
            }
        } else if (id == R.id.ivLock) {
            setLocked(true);
        } else if (id == R.id.iv_left) {
            leave();
        }
    }

    /** The sport goes on in its service; the screen steps aside. */
    private void leave() {
        if (engine != null && engine.isStarted()) {
            moveTaskToBack(true);
        } else {
            SportController.getInstance().finish();
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            leave();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void stopSport() {
        if (engine == null) {
            return;
        }
        SportMovementEntity movement = engine.stop();
        SportController.getInstance().finish();
        engine = null;
        if (movement != null) {
            SportDetailBaseActivity.show(this, movement);
        } else {
            showToast(getString(R.string.text_sport_too_short));
        }
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void onDestroy() {
        if (receiverRegistered) {
            unregisterReceiver(dataReceiver);
        }
        // A sport under way goes on in its service; a service whose sport never started ends.
        SportEngine bound = SportController.getInstance().getEngine();
        if (bound != null && bound.isStarted()) {
            SportController.getInstance().release();
        } else {
            SportController.getInstance().finish();
        }
        super.onDestroy();
    }
}
