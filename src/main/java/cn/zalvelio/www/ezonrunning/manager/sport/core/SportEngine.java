package cn.zalvelio.www.ezonrunning.manager.sport.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import cn.zalvelio.www.database.SportDataManager;
import cn.zalvelio.www.database.entity.LocationEntity;
import cn.zalvelio.www.database.entity.SportDataEntity;
import cn.zalvelio.www.database.entity.SportMovementEntity;
import cn.zalvelio.www.database.entity.SportPauseTimeEntity;
import cn.zalvelio.www.database.entity.query.GPSLapInfoEntity;
import cn.zalvelio.www.ezonrunning.manager.entity.AppSportDataInfo;
import cn.zalvelio.www.ezonrunning.manager.entity.DataRestoreEntity;
import cn.zalvelio.www.ezonrunning.manager.entity.SportParams;
import cn.zalvelio.www.ezonrunning.manager.entity.StepTimeData;
import cn.zalvelio.www.ezonrunning.manager.sport.RestoreManager;
import cn.zalvelio.www.ezonrunning.manager.sport.SportParamsFactory;
import cn.zalvelio.www.ezonrunning.manager.sport.SportStopChecker;
import cn.zalvelio.www.ezonrunning.manager.sport.SportTypes;
import cn.zalvelio.www.ezonrunning.manager.sport.SportTypes2;
import cn.zalvelio.www.http.HttpManager;
import cn.zalvelio.www.http.UserManager;

import com.yxy.lib.base.app.LibApplication;
import com.yxy.lib.base.common.BackgroundExecutor;
import com.yxy.lib.base.utils.EZLog;
import com.yxy.lib.base.utils.SPUtils;
import com.yxy.lib.base.utils.TimeUtils;

/**
 * Records one sport on the phone. Outdoor sports take their points from Android's location service;
 * the distance is the sum of the steps between points while running (none across a pause). The
 * phone's step counter counts the steps; indoor sports, without points, take their distance from
 * the steps taken while running. The time counts only the running stretches, and the pace is that
 * time per kilometre. Every second the
 * figures go out as SportTypes.SPORT_DATA_ACTION; every few seconds, and at each pause and resume, a
 * snapshot goes to RestoreManager so a sport cut off by a crash can be taken up again. On stop the
 * sport is saved through SportDataManager when SportStopChecker finds it worth keeping.
 * Clients reach it through the binder that SportService hands out.
 */
public class SportEngine {

    public interface SportEngineListener {
        void onStop();
    }

    public static final int STATE_IDLE = 0;
    public static final int STATE_RUNNING = 1;
    public static final int STATE_PAUSED = 2;
    public static final int STATE_STOPPED = 3;

    public static final String KEY_EXTRA_APP_SPORT_DATA = "KEY_EXTRA_APP_SPORT_DATA";

    private static final long TICK_MS = 1000;
    private static final int SNAPSHOT_TICKS = 10;
    private static final int LAP_METRES = 1000;
    /** The length of a step indoors, where the steps give the distance. */
    private static final float STEP_METRES = 0.7f;

    public class SportBinder extends Binder {
        public SportEngine getEngine() {
            return SportEngine.this;
        }
    }

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final SportBinder binder = new SportBinder();
    private SportEngineListener listener;

    private int state = STATE_IDLE;
    private SportParams params;
    private String flowId;
    private int sportType;
    private long startTime;
    private long startStartupTime;
    /** Running milliseconds of the stretches before the current one. */
    private long activeMillis;
    /** Startup time at which the current running stretch began. */
    private long segmentStart;
    private float distance;
    private Location lastLocation;
    private long pauseStart;
    private final List<SportPauseTimeEntity> pendingPauses = new ArrayList<>();
    private final List<GPSLapInfoEntity> laps = new ArrayList<>();
    private int nextLapMetres = LAP_METRES;
    private long lapStartMillis;
    private int ticks;
    private LocationManager locationManager;
    private SensorManager sensorManager;
    /** Steps taken while running, and while paused. */
    private int steps;
    private int pauseSteps;
    /** The step counter's last value; -1 before its first. */
    private int lastCounter = -1;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (state != STATE_RUNNING && state != STATE_PAUSED) {
                return;
            }
            broadcastData();
            if (++ticks % SNAPSHOT_TICKS == 0) {
                saveSnapshot();
            }
            handler.postDelayed(this, TICK_MS);
        }
    };

    private final LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            onLocation(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    private final SensorEventListener stepListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            onStepCounter((int) event.values[0]);
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };

    public SportEngine() {
        context = LibApplication.getContext();
    }

    public void setListener(SportEngineListener listener) {
        this.listener = listener;
    }

    public IBinder getBinder() {
        return binder;
    }

    public int getState() {
        return state;
    }

    public boolean isStarted() {
        return state == STATE_RUNNING || state == STATE_PAUSED;
    }

    public int getSportType() {
        return sportType;
    }

    /**
     * Starts the sport configured in SportDataManager, or takes up the snapshot the params carry.
     */
    public void start() {
        if (state != STATE_IDLE) {
            return;
        }
        params = SportParamsFactory.create(context, SportDataManager.getInstance().getSportConfig());
        sportType = params.getSportType();
        DataRestoreEntity restore = params.getRestoreEntity();
        if (restore != null) {
            flowId = restore.getFlowId();
            startTime = restore.getStartSportTime();
            startStartupTime = restore.getStartSportStartupTime();
            activeMillis = restore.getSportTimeSec() * 1000L;
            distance = restore.getSportLineDistance();
            nextLapMetres = ((int) distance / LAP_METRES + 1) * LAP_METRES;
            lapStartMillis = activeMillis;
            if (restore.getStepTimeData() != null) {
                pauseSteps = restore.getStepTimeData().getPauseStep();
                steps = restore.getStepTimeData().getRealStep() - pauseSteps;
            }
            RestoreManager.getInstance().setRestoring(true);
        } else {
            flowId = UUID.randomUUID().toString();
            startTime = System.currentTimeMillis();
            startStartupTime = TimeUtils.getStartupTime();
        }
        segmentStart = TimeUtils.getStartupTime();
        state = STATE_RUNNING;
        SPUtils.saveSportStatus(true);
        if (!SportTypes2.sportStopChecker.isIndoorType(sportType)) {
            requestLocations();
        }
        requestSteps();
        saveSnapshot();
        handler.post(tick);
        EZLog.d("SportEngine start flowId :" + flowId + ", type :" + sportType + ", restored :" + (restore != null));
    }

    public void pause() {
        if (state != STATE_RUNNING) {
            return;
        }
        activeMillis += TimeUtils.getStartupTime() - segmentStart;
        pauseStart = System.currentTimeMillis();
        lastLocation = null;
        state = STATE_PAUSED;
        broadcastData();
        saveSnapshot();
    }

    public void resume() {
        if (state != STATE_PAUSED) {
            return;
        }
        addPause(pauseStart, System.currentTimeMillis());
        segmentStart = TimeUtils.getStartupTime();
        state = STATE_RUNNING;
        broadcastData();
        saveSnapshot();
    }

    /**
     * Ends the sport and saves it when it is worth keeping; gives the saved sport, or null when it
     * was too short to keep or had not started.
     */
    public SportMovementEntity stop() {
        if (!isStarted()) {
            return null;
        }
        if (state == STATE_PAUSED) {
            addPause(pauseStart, System.currentTimeMillis());
        } else {
            activeMillis += TimeUtils.getStartupTime() - segmentStart;
        }
        state = STATE_STOPPED;
        handler.removeCallbacks(tick);
        removeLocations();
        removeSteps();
        long endTime = System.currentTimeMillis();
        long endStartupTime = TimeUtils.getStartupTime();
        int sportTimeSec = (int) (activeMillis / 1000);

        SportMovementEntity movement = null;
        if (SportStopChecker.isSavable(sportTimeSec, distance, sportType)) {
            movement = buildMovement(sportTimeSec, endTime);
            SportDataEntity data = new SportDataEntity();
            data.setFlowId(flowId);
            data.setSportType(sportType);
            data.setSportTimeSec(sportTimeSec);
            data.setStartSportTime(startTime);
            data.setStartSportStartupTime(startStartupTime);
            data.setEndSportTime(endTime);
            data.setEndSportStartupTime(endStartupTime);
            data.setSportLineDistance(distance);
            data.setTimeZone(TimeUtils.getTimeZoneMin());
            for (GPSLapInfoEntity lap : laps) {
                lap.setFlowId(flowId);
            }
            SportDataManager.getInstance().saveSport(movement, data, new ArrayList<>(pendingPauses), laps);
            HttpManager.getInstance().syncSportMovements();
        }
        pendingPauses.clear();
        // After the snapshots still being written, so none of them outlives the sport.
        BackgroundExecutor.getInstance().execute(() -> RestoreManager.getInstance().deleteTempData(context));
        RestoreManager.getInstance().setRestoring(false);
        SPUtils.saveSportStatus(false);
        EZLog.d("SportEngine stop flowId :" + flowId + ", seconds :" + sportTimeSec + ", metres :" + distance + ", saved :" + (movement != null));
        if (listener != null) {
            listener.onStop();
        }
        return movement;
    }

    /**
     * Lets go of the location service and the timer without ending the sport; its snapshot stays,
     * so it can be taken up again.
     */
    public void release() {
        handler.removeCallbacksAndMessages(null);
        removeLocations();
        removeSteps();
    }

    /** The running figures now. */
    public AppSportDataInfo getSportData() {
        int seconds = getSportSeconds();
        AppSportDataInfo info = new AppSportDataInfo(seconds, distance, getPace(seconds, distance), flowId, 0, steps,
                state != STATE_RUNNING);
        info.setSportType(sportType);
        return info;
    }

    private int getSportSeconds() {
        long millis = activeMillis;
        if (state == STATE_RUNNING) {
            millis += TimeUtils.getStartupTime() - segmentStart;
        }
        return (int) (millis / 1000);
    }

    /** Seconds per kilometre, 0 before the first metre. */
    private static int getPace(int seconds, float metres) {
        return metres < 1 ? 0 : Math.round(seconds * 1000f / metres);
    }

    private SportMovementEntity buildMovement(int sportTimeSec, long endTime) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(startTime);
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
        SportMovementEntity movement = new SportMovementEntity();
        movement.setFlowId(flowId);
        movement.setUserId(UserManager.getInstance().getUserId());
        movement.setSportType(sportType);
        movement.setStartTimestamp(startTime);
        movement.setStartTime(format.format(new Date(startTime)));
        movement.setEndTime(format.format(new Date(endTime)));
        movement.setYear(calendar.get(Calendar.YEAR));
        movement.setMonth(calendar.get(Calendar.MONTH) + 1);
        movement.setDay(calendar.get(Calendar.DAY_OF_MONTH));
        movement.setDuration(sportTimeSec);
        movement.setActualDuration((int) ((endTime - startTime) / 1000));
        movement.setTotalMetres((int) distance);
        movement.setTotalSteps(steps);
        movement.setAvgSteps(steps / Math.max(1, sportTimeSec / 60));
        movement.setAvgPace(getPace(sportTimeSec, distance));
        movement.setAvgSpeed(sportTimeSec == 0 ? 0 : distance / 1000f * 3600f / sportTimeSec);
        movement.setDataFlag(62);
        return movement;
    }

    private void addPause(long start, long end) {
        SportPauseTimeEntity pause = new SportPauseTimeEntity();
        pause.setFlowId(flowId);
        pause.setPauseStartTime(start);
        pause.setPauseEndTime(end);
        pendingPauses.add(pause);
    }

    @SuppressLint("MissingPermission")
    private void requestLocations() {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        try {
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, TICK_MS, 0, locationListener, Looper.getMainLooper());
        } catch (SecurityException | IllegalArgumentException e) {
            EZLog.d("SportEngine no location updates: " + e);
        }
    }

    private void removeLocations() {
        if (locationManager != null) {
            locationManager.removeUpdates(locationListener);
            locationManager = null;
        }
    }

    private void requestSteps() {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        Sensor counter = sensorManager == null ? null : sensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
        if (counter != null) {
            sensorManager.registerListener(stepListener, counter, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    private void removeSteps() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(stepListener);
            sensorManager = null;
        }
    }

    /** The counter counts from the phone's start: each new value adds the steps since the last. */
    private void onStepCounter(int counter) {
        int delta = lastCounter < 0 ? 0 : Math.max(0, counter - lastCounter);
        lastCounter = counter;
        if (state == STATE_RUNNING) {
            steps += delta;
            if (SportTypes2.sportStopChecker.isIndoorType(sportType) && !SportStopChecker.isWithoutDistance(sportType)) {
                distance += delta * STEP_METRES;
            }
        } else if (state == STATE_PAUSED) {
            pauseSteps += delta;
        }
    }

    private void onLocation(Location location) {
        if (!isStarted()) {
            return;
        }
        boolean running = state == STATE_RUNNING;
        LocationEntity entity = new LocationEntity();
        entity.setTime(TimeUtils.getStartupTime());
        entity.setLat(location.getLatitude());
        entity.setLng(location.getLongitude());
        entity.setAltitude((float) location.getAltitude());
        entity.setSpeed(location.getSpeed());
        entity.setHasSpeed(location.hasSpeed() ? 1 : 0);
        entity.setAccuracy((int) location.getAccuracy());
        entity.setBearing((int) location.getBearing());
        entity.setIsPauseLocation(running ? 0 : 1);
        SportDataManager.getInstance().saveLocation(entity);
        if (!running) {
            return;
        }
        if (lastLocation != null) {
            distance += lastLocation.distanceTo(location);
        }
        lastLocation = location;
        while (distance >= nextLapMetres) {
            addLap(location);
        }
    }

    private void addLap(Location location) {
        long millis = activeMillis + TimeUtils.getStartupTime() - segmentStart;
        int duration = (int) ((millis - lapStartMillis) / 1000);
        GPSLapInfoEntity lap = new GPSLapInfoEntity();
        lap.setAuto(1);
        lap.setLatitude(location.getLatitude());
        lap.setLongtitude(location.getLongitude());
        lap.setAltitude((int) location.getAltitude());
        lap.setMetres(nextLapMetres);
        lap.setDuration(duration);
        lap.setActual_duration(duration);
        lap.setAvg_pace(duration);
        laps.add(lap);
        lapStartMillis = millis;
        nextLapMetres += LAP_METRES;
    }

    private void broadcastData() {
        Intent intent = new Intent(SportTypes.SPORT_DATA_ACTION);
        intent.setPackage(context.getPackageName());
        intent.putExtra(KEY_EXTRA_APP_SPORT_DATA, getSportData());
        context.sendBroadcast(intent);
    }

    private void saveSnapshot() {
        DataRestoreEntity entity = new DataRestoreEntity();
        entity.setFlowId(flowId);
        entity.setSportType(sportType);
        entity.setSport_state(state == STATE_PAUSED ? DataRestoreEntity.SPORT_STATE_PAUSED : DataRestoreEntity.SPORT_STATE_RUNNING);
        entity.setSportTimeSec(getSportSeconds());
        entity.setSportLineDistance(distance);
        entity.setStartSportTime(startTime);
        entity.setStartSportStartupTime(startStartupTime);
        entity.setEndSportTime(System.currentTimeMillis());
        entity.setEndSportStartupTime(TimeUtils.getStartupTime());
        entity.setLastPause(state == STATE_PAUSED ? pauseStart : 0);
        entity.setSportTrainningModeParams(params.getTrainningModeParams());
        entity.setStepTimeData(new StepTimeData(steps + pauseSteps, pauseSteps));
        List<SportPauseTimeEntity> pauses = new ArrayList<>(pendingPauses);
        pendingPauses.clear();
        RestoreManager.getInstance().saveTempData(context, entity, pauses);
    }
}
