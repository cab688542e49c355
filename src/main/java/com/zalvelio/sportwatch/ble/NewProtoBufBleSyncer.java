/*
 * Runs one Bluetooth sync session with a watch over the protobuf protocol, walking performSync
 * through numbered steps: push time, user info, reminders and sport plan, read the per-type file
 * counts, then pull step, heart-rate, GPS and interval-timer records into local DAOs, and in some
 * cases upload stored GPS tracks to Strava as GPX files. Each device request is wrapped in a
 * RetryRunner built with this object, and the IRetryCallback methods at the end hand the base
 * class's waitThread, wakeUpThread, fail and retry reporting to that runner. Paged reads share the
 * fileGetIndex cursor, which only a successful callback advances. Each reader buffers its pages in
 * a list field that the matching insert method turns into comma-joined detail strings and then
 * clears. fileCountPull, set in step 3, must exist before any paged read, and doBeforeSync and
 * doAfterSync bracket the session by switching the watch's high-speed mode and the BLE write-retry
 * options.
 */
package com.zalvelio.sportwatch.ble;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.amap.api.maps.model.LatLng;
import com.zalvelio.protocbuf.entity.DeviceInfo;
import com.zalvelio.protocbuf.entity.FileCount;
import com.zalvelio.protocbuf.entity.GpsTime;
import com.zalvelio.protocbuf.entity.HrDay;
import com.zalvelio.protocbuf.entity.IntervalTimerOuterClass;
import com.zalvelio.protocbuf.entity.StepDay;
import com.zalvelio.sportwatch.ble.callback.OnBleRequestCallback;
import com.zalvelio.sportwatch.ble.callback.OnSyncProgressListener;
import com.zalvelio.sportwatch.ble.config.LatLngValitor;
import com.zalvelio.sportwatch.ble.outercallback.OnBleProgressListener;
import com.zalvelio.sportwatch.ble.util.BleUtils;
import com.zalvelio.sportwatch.ble.util.IRetryCallback;
import com.zalvelio.sportwatch.ble.util.RetryRunner;
import com.zalvelio.sportwatch.com.LogPrinter;
import com.zalvelio.sportwatch.entity.LoginEntity;
import com.zalvelio.sportwatch.entity.UserExtend;
import com.zalvelio.sportwatch.entity.UserInfoEntity;
import com.zalvelio.sportwatch.entity.WatchEntity;
import com.zalvelio.sportwatch.entity.WatchUtils;
import com.zalvelio.sportwatch.http.InterfaceFactory;
import com.zalvelio.sportwatch.util.ConstantValue;
import com.elbevik.android4g2.R;
import com.elbevik.android4g2.application.AppStudio;
import com.elbevik.android4g2.db.dao.BpmCountDao;
import com.elbevik.android4g2.db.dao.DBDaoFactory;
import com.elbevik.android4g2.db.dao.GpsCheckinDao;
import com.elbevik.android4g2.db.dao.GpsLocusDao;
import com.elbevik.android4g2.db.dao.IntervalTimerDao;
import com.elbevik.android4g2.db.dao.StepCountDao;
import com.elbevik.android4g2.entities.sync.BPMCount;
import com.elbevik.android4g2.entities.sync.GpsCheckin;
import com.elbevik.android4g2.entities.sync.GpsLocus;
import com.elbevik.android4g2.entities.sync.IntervalTimerInfo;
import com.elbevik.android4g2.entities.sync.StepCount;
import com.elbevik.android4g2.extcmd.weather.WeatherEntity;
import com.elbevik.android4g2.map.gaode.GaodeMapUtils;
import com.elbevik.android4g2.util.DataUtils;
import com.elbevik.android4g2.util.NumberUtils;
import com.elbevik.android4g2.util.TimeUtils;
import com.google.protobuf.ByteString;
import com.sweetzpot.stravazpot.common.api.StravaConfig;
import com.sweetzpot.stravazpot.common.api.exception.StravaAPIException;
import com.sweetzpot.stravazpot.upload.api.UploadAPI;
import com.sweetzpot.stravazpot.upload.model.DataType;
import com.sweetzpot.stravazpot.upload.model.UploadActivityType;
import com.sweetzpot.stravazpot.upload.model.UploadStatus;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

import org.alternativevision.gpx.GPXParser;
import org.alternativevision.gpx.beans.GPX;
import org.alternativevision.gpx.beans.Track;
import org.alternativevision.gpx.beans.Waypoint;
import org.alternativevision.gpx.extensions.HeartRateExtensionParser;

/**
 * 新ProtoBuf协议同步数据
 *
 */
public class NewProtoBufBleSyncer extends AbsBleSyncer implements IRetryCallback {

    /**
     * Hands the synchronizer, login and watch to the base class, then takes every DAO from
     * DBDaoFactory; the read and insert methods below use these DAO fields without null checks, so
     * they must be set here before performSync runs.
     */
    public NewProtoBufBleSyncer(BluetoothSynchronizer asyncer,
                             LoginEntity aLoginEntity, WatchEntity awatch) {
        super(asyncer, aLoginEntity, awatch);
        Log.i("syncdbg", "NewProtoBufBleSyncer");
        stepCountDao = DBDaoFactory.getStepCountDao();
        bpmCountDao = DBDaoFactory.getBpmCountDao();
        gpsLocusDao = DBDaoFactory.getGpsLocusDao();
        gpsCheckinDao = DBDaoFactory.getGpsCheckinDao();
        intervalTimerDao = DBDaoFactory.getIntervalTimerDao();

    }

    /**
     * Stays false everywhere in this class. When true, the check methods queue every reported day
     * or record whether or not it is already stored, and step records are queued even with zero
     * calories.
     */
    private boolean syncAll = false;

    /**
     * Per-type file counts reported by the watch; written only by getFileInfo on a successful
     * reply and read by the step, heart-rate, GPS and interval-timer readers, so steps 4 to 8
     * depend on step 3 having succeeded.
     */
    private FileCount.FileCountPull fileCountPull;

    private int sendFileIndex;

    private int sendDataIndex;

    /**
     * State machine driven by the inherited flowIndex: 0 reports the in-progress state, 1 pushes
     * user settings, 2 is empty, 3 reads file counts, 4 to 6 read steps, heart rate and GPS, 7 may
     * upload to Strava, 8 may read interval timers, and any later index reports success.
     */
    @Override
    void performSync() {
        // Each pass runs the step for the current flowIndex, then increments it, and the loop
        // repeats only while isBreak() is false; a step that breaks the sync therefore ends the
        // loop with flowIndex already past that step.
        do {
            switch (flowIndex) {
                case 0:
                    callbackSyncProgress(OnSyncProgressListener.SYNC_STATE_ING, null);
                    break;
                case 1:
                    setPersonField();
                    break;
                case 2:
                    break;
                case 3:
                    getFileInfo();
                    break;
                case 4:
                    readStepData();
                    break;
                case 5:
                    readBPMData();
                    break;
                case 6:
                    readGPSData();
                    break;
                case 7:
                    // The Strava upload is started only when InterfaceFactory reports offline, the
                    // watch's real type is a G-series model and isAuthorized() holds; the upload
                    // runs on its own scheduler, so this step returns at once and the flow moves
                    // on.
                    if (InterfaceFactory.isOnline() == false && WatchUtils.isGseries(currDevice.getRealType()) && isAuthorized()) {
                        readGpsFromDbAndUpLoadToStrava();
                    }
                    break;
                case 8:
                    // Interval timers are read only for watch types that WatchUtils marks as
                    // supporting them; otherwise step 8 is a no-op.
                    if (WatchUtils.isSupportIntervalTimer(currDevice.getRealType())) {
                        syncIntervalTimer();
                    }
                    break;
                // Reached once flowIndex passes 8; returns directly so the increment and isBreak()
                // check below are skipped.
                default:
                    callbackSuccess();
                    return;

            }
            flowIndex++;
            LogPrinter.i("NewProtoBufBleSyncer flowIndex :" + flowIndex);
        } while (!isBreak());
    }

    private DeviceInfo.DeviceInfoPull deviceInfoPull;

    /**
     * Shared read cursor for every paged request. Each reader resets it to 0 and only a success
     * callback advances it by the page length, so after a failed request the next pass asks for
     * the same window again.
     */
    private int fileGetIndex = 0;

    /**
     * Pages of interval-timer summaries gathered by syncIntervalTimer and turned into rows by
     * insertIntervalTimerInfo.
     */
    private List<IntervalTimerOuterClass.IntervalTimerListPull> intervalTimerListPullList = new ArrayList<>();

    private List<IntervalTimerOuterClass.IntervalTimer> needReedIntervalTimerList = new ArrayList<>();

    /**
     * Reads the interval-timer summaries in pages of at most five files and then stores them.
     * Example with 12 files: windows (0,5), (5,5), (10,2); with 3 files one window (0,3); with 0
     * files no request is sent.
     */
    private void syncIntervalTimer() {
        int defaultLen = 5;
        int intervalTimerFileCount = fileCountPull.getIntervalFileCount();
        LogPrinter.i("syncIntervalTimer intervalTimerFileCount :" + intervalTimerFileCount);
        fileGetIndex = 0;
        intervalTimerListPullList.clear();
        // Clamping the page size to the count keeps the first request from asking for more files
        // than exist; a count of 0 gives a length of 0 and the while loop never runs.
        if (intervalTimerFileCount <= 5) {
            defaultLen = intervalTimerFileCount;
        }
        while (fileGetIndex < intervalTimerFileCount && !isBreak()) {
            // Computed per pass from the current cursor so the last page only covers the remaining
            // files; final because the anonymous runner and callback capture it.
            final int readLength = Math.min(intervalTimerFileCount - fileGetIndex, defaultLen);
            new RetryRunner(this) {
                @Override
                protected void doInterface() {
                    BluetoothLERequest.getIntervalTimeFileList(fileGetIndex, readLength, new OnBleRequestCallback<IntervalTimerOuterClass.IntervalTimerListPull>() {
                        @Override
                        public void onCallback(int status, IntervalTimerOuterClass.IntervalTimerListPull result) {
                            if (status == 0) {
                                intervalTimerListPullList.add(result);
                                fileGetIndex += readLength;
                            }
                            publish(status == 0);
                        }
                    });
                }
            }.startRun();
            // Returning here skips insertIntervalTimerInfo, so nothing from a partly read
            // interval-timer set reaches the database.
            if (isBreak()) {
                return;
            }
        }
        // Adds one progress point after all pages arrive, then stores every buffered entry.
        callbackProgress(getSyncProgress() + 1f);
        insertIntervalTimerInfo();
    }

    /**
     * Turns every IntervalTimer in every buffered page into an IntervalTimerInfo row tagged with
     * this watch's id and saves it through createOrUpdate, one call per entry.
     */
    private void insertIntervalTimerInfo() {
        for (int i = 0; i < intervalTimerListPullList.size(); i++) {
            IntervalTimerOuterClass.IntervalTimerListPull intervalTimerListPull = intervalTimerListPullList.get(i);
            List<IntervalTimerOuterClass.IntervalTimer> intervalTimerList = intervalTimerListPull.getListList();
            for (int j = 0; j < intervalTimerList.size(); j++) {
                IntervalTimerOuterClass.IntervalTimer intervalTimer = intervalTimerList.get(j);
                IntervalTimerInfo intervalTimerInfo = new IntervalTimerInfo();
                intervalTimerInfo.setWatchId(String.valueOf(watch.getId()));
                // The day column is the first six characters of the timer's time string; a time
                // string shorter than six characters throws StringIndexOutOfBoundsException out of
                // this method.
                intervalTimerInfo.setDay(intervalTimer.getTime().substring(0, 6));
                intervalTimerInfo.setTime(intervalTimer.getTime());
                intervalTimerInfo.setTotalTime(intervalTimer.getTotalTime());
                intervalTimerInfo.setTimeZone(intervalTimer.getTimeZone());
                intervalTimerInfo.setSportType(intervalTimer.getSportTypeValue());
                intervalTimerInfo.setTotalLoop(intervalTimer.getTotalLoop());
                intervalTimerInfo.setMaxHeart(intervalTimer.getMaxHr());
                intervalTimerInfo.setAvgHeart(intervalTimer.getAvgHr());
                intervalTimerInfo.setTotalKcals(intervalTimer.getTotalKcals());
                intervalTimerInfo.setHrZoneTime(intervalTimer.getHrzoneTime());

                intervalTimerDao.createOrUpdate(intervalTimerInfo);
            }
        }
    }

    @Override
    void doBeforeSync() {
        // Before the first step, BLE writes are set to no automatic write retry with a 3-second
        // timeout, leaving retries to the RetryRunner wrappers, and the watch is switched into
        // high-speed mode.
        BLEManager.getInstance().setBluetoothOptions(new BluetoothOptions.Builder().setWriteDataRetry(0).setWriteDataTimeOut(3 * 1000).build());
        switchHighSpeedMode(true);
    }


    /**
     * 关闭高速传输
     */
    @Override
    void doAfterSync() {
        // Leaves high-speed mode first and then restores the default write options of 3 retries
        // and a 3-second timeout for later BLE traffic.
        switchHighSpeedMode(false);

        LogPrinter.i("NewProtoBufBleSyncer performSync done");
        BLEManager.getInstance().setBluetoothOptions(new BluetoothOptions.Builder().setWriteDataRetry(3).setWriteDataTimeOut(3 * 1000).build());

    }

    /**
     * 上传strava
     */
    private void readGpsFromDbAndUpLoadToStrava() {
        // Uploads every stored GPS track not yet marked as synced: builds a heart-rate series,
        // writes a GPX file, then sends it with the stored Strava token. The work is subscribed on
        // the io scheduler and its status strings reach the consumers on the main thread, so the
        // sync thread does not wait for it.
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<String> e) throws Exception {
                // Reads every GpsLocus row the DAO holds, not just the ones read in this session;
                // rows with a non-zero sync time are skipped below.
                List<GpsLocus> list = gpsLocusDao.queryAllData();
                for (GpsLocus locus : list) {
                    Log.i("syncdbg4", "readGpsFromDbAndUpLoadToStrava locus = " + locus);
                    Log.i("syncdbg4", "locusDetailSb :" + locus.getLocusDetail());
                    Log.i("syncdbg4", "altitudeDetailSb :" + locus.getAltitudeDetail());

                    // Heart-rate rows for this watch on the track's day; only the first row's
                    // detail string is used.
                    List<BPMCount> bpmList = bpmCountDao.queryWithIdAndDay("" + watch.getId(), locus.getDay());
                    Log.i("syncdbg4", " bpmList = " + bpmList);
                    String[] sportBpms10s = null;
                    // A sync time of 0 marks a track that has not been uploaded; a successful
                    // upload below stores the current time so later runs skip it.
                    if (locus.getSyncTime() == 0) {
                        if (bpmList != null && bpmList.size() > 0) {
                            String bpmDetail = bpmList.get(0).getBpmDetail();
                            String[] sportBpms = bpmDetail.split(",");
                            Calendar calendar = Calendar.getInstance();
                            Date startDate = TimeUtils.string2Date(locus.getStartTime(), "yyMMddHHmm");
                            calendar.setTime(startDate);
                            // The BPM detail holds three samples per minute, so minute-of-day
                            // times three is the sample index. Example: a start of 08:30 gives
                            // (8*60+30)*3 = 1530.
                            int startIndex = (calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE)) * 3;
                            Date endDate = TimeUtils.string2Date(locus.getEndTime(), "yyMMddHHmm");
                            calendar.setTime(endDate);
                            int endIndex = (calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE)) * 3;
                            if (endIndex < startIndex) {
                                // The run ends on the next day, so the slice stops at the end of the stored day.
                                endIndex = Math.max(startIndex, sportBpms.length) - 2;
                            }
                            // Copies samples startIndex through endIndex+1. Example: start 08:30
                            // (1530) and end 09:00 (1620) give 92 samples.
                            sportBpms = Arrays.copyOfRange(sportBpms, startIndex, endIndex + 2);
                            // 将数据转为10s一个
                            String[] tempBpms = new String[sportBpms.length * 2];
                            // Writes each sample twice so there is one value per 10-second track
                            // point. Example: ["70","72"] becomes ["70","70","72","72"].
                            for (int i = 0, sIndex = 0; i < sportBpms.length; i++, sIndex += 2) {
                                tempBpms[sIndex] = sportBpms[i];
                                tempBpms[sIndex + 1] = sportBpms[i];
                            }
                            sportBpms10s = tempBpms;
                            Log.i("syncdbg4", "  endIndex = " + endIndex + " , sportBpms = " + sportBpms);
                        }
                        Log.i("syncdbg4", " locus need to be upload ");
                        // GPX document with a single named track; the track points come from
                        // getLatLngList and carry heart rate only when sportBpms10s was built.
                        GPX gpx = new GPX();
                        gpx.setCreator("ACME http://acme.example");
                        gpx.setVersion("1.1");

                        Track track = new Track();
                        SimpleDateFormat inDateFormat = new SimpleDateFormat("yyMMddHHmm");
                        SimpleDateFormat outDateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm");
                        try {
                            Date date = inDateFormat.parse(locus.getStartTime());
                            track.setName("运动记录");
                            // If the start time does not parse, the track keeps no name or
                            // description and the upload still goes ahead.
                            track.setDescription(InterfaceFactory.getNewGhostLoginEntity().getUser().getNickName() + "在" + outDateFormat.format(date) + "的运动记录");
                        } catch (ParseException e1) {
                            e1.printStackTrace();
                        }
                        track.setComment("From ACME GPS");
                        track.setNumber(2);
                        ArrayList<Waypoint> waypoints = getLatLngList(sportBpms10s, locus, locus.getLocusDetail(), locus.getAltitudeDetail());
                        track.setTrackPoints(waypoints);
                        HashSet<Track> trackHashSet = new HashSet<>();
                        trackHashSet.add(track);

                        // Start and end markers are added only when at least one track point
                        // survived; with a single point both markers are the same Waypoint object.
                        if (waypoints.size() > 0) {
                            Waypoint startWaypoint = waypoints.get(0);
                            // 设置起点时间
                            Date startDate = TimeUtils.string2Date(locus.getStartTime(), "yyMMddHHmm");
                            Calendar calendar = Calendar.getInstance();
                            calendar.setTime(startDate);
                            // Subtracts eight hours from the parsed start time, the same shift
                            // getLatLngList applies to every track point, so the start marker
                            // matches the first point's time.
                            calendar.add(Calendar.HOUR_OF_DAY, -8);
                            startWaypoint.setTime(calendar.getTime());
                            startWaypoint.setName("开始跑步");
                            startWaypoint.setComment("开始跑步");
                            startWaypoint.setDescription("开始跑步");
                            gpx.addWaypoint(startWaypoint);
                            // 将最后一个点作为结束点加入
                            Waypoint endWaypoint = waypoints.get(waypoints.size() - 1);
                            endWaypoint.setName("跑步结束");
                            endWaypoint.setComment("跑步结束");
                            endWaypoint.setDescription("跑步结束");
                            gpx.addWaypoint(endWaypoint);
                        }

                        gpx.setTracks(trackHashSet);

                        String watchName = watch.getName();
                        File file;
                        try {
                            // One cache file per track, named from the watch name and the track
                            // start time, so a later run for the same track overwrites the earlier
                            // file.
                            file = new File(ConstantValue.DIR_GPX_CACHES, "" + watchName + "_" + "Acme_Sport_" + locus.getStartTime() + ".gpx");
                            boolean notExists = !file.getParentFile().exists();
                            System.out.println("file not exists = " + notExists);
                            if (notExists) {
                                file.getParentFile().mkdirs();
                            }
                            FileOutputStream fos = new FileOutputStream(file);
                            GPXParser parser = new GPXParser();
                            // The heart-rate extension parser is registered only when there is
                            // heart-rate data, matching the extension values added to each
                            // waypoint in getLatLngList.
                            if (sportBpms10s != null) {
                                parser.addExtensionParser(new HeartRateExtensionParser());
                            }
                            parser.writeGPX(gpx, fos);
                            System.out.println("轨迹文件已经保存到：" + file.getAbsolutePath() + ", watchName = " + watchName);
                        } catch (Exception e1) {
                            e1.printStackTrace();
                            System.out.println("encode gpx fail error = " + e1.getMessage() + ", return ");
                            // Exits the whole subscribe call, so when one file cannot be written,
                            // every later track in the list also waits for a later run.
                            return ;
                        }
                        String activityTime = locus.getStartTime();
                        System.out.println("Encoded gpx file " + activityTime + ", and start upload to strava");
                        // The Strava token is read from the "strava_config" preferences; an empty
                        // value means no upload is possible for this track.
                        String token = AppStudio.getInstance().getSharedPreferences("strava_config", Context.MODE_PRIVATE).getString("token", "");
                        if (TextUtils.isEmpty(token)) {
                            System.out.println("get token fail .");
                            e.onNext(AppStudio.getInstance().getString(R.string.upload_tip_error));
                            // Reports the error string and moves to the next track; the GPX file
                            // is already written and the track's sync time stays 0, so it is tried
                            // again on a later run.
                            continue;
                        } else {
                            System.out.println("get token success");
                        }



                        // Client built with the stored token and debug mode on.
                        UploadAPI uploadAPI = new UploadAPI(StravaConfig.withToken(token)
                                .debug()
                                .build());
                        try {
                            // Uploads as a public GPX run; the name, description and external id
                            // are all built from the watch name and the track start time.
                            UploadStatus uploadStatus = uploadAPI.uploadFile(file)
                                    .withDataType(DataType.GPX)
                                    .withActivityType(UploadActivityType.RUN)
                                    .withName(watchName + "_" + activityTime + " sport record.")
                                    .withDescription(watchName + "_" + activityTime)
                                    .isPrivate(false)
                                    .hasTrainer(false)
                                    .isCommute(false)
                                    .withExternalID(watchName + "_" + activityTime)
                                    .execute();
                            System.out.println("strava uploadStatus = " + uploadStatus);
                            e.onNext(AppStudio.getInstance().getString(R.string.upload_tip_success));
                            // Records the upload time and saves the track, which is what makes the
                            // syncTime check above skip it from then on.
                            locus.setSyncTime(Calendar.getInstance().getTimeInMillis());
                            gpsLocusDao.addOrUpdate(locus);
                        } catch (StravaAPIException stravaE) {
                            System.out.println("strava catch exception stravaE = " + stravaE.getMessage());
                        }


                    } else {
                        Log.i("syncdbg4", "this item was uploaded , locus sync time = " + locus.getSyncTime());
                    }

                }
            }
        }).observeOn(Schedulers.io())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    // Status strings emitted by the upload loop are not shown anywhere; they are
                    // only consumed.
                    @Override
                    public void accept(@NonNull String s) throws Exception {
                        // do nothing
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        // Errors that escape the loop are only printed, so the rest of the tracks
                        // wait for the next upload run.
                        throwable.printStackTrace();
                    }
                });
    }


    /**
     * Turns the stored "lat lng" list into GPX waypoints spaced 10 seconds apart from the track
     * start, dropping points whose speed DataUtils.speedInValid rejects but always keeping the
     * first two and the last point.
     */
    public ArrayList<Waypoint> getLatLngList(String[] sportBpms10s, GpsLocus gpsLocus, String locusDetail, String altitudeDetail) {
        ArrayList<Waypoint> waypointList = new ArrayList<Waypoint>();
        if (!TextUtils.isEmpty(locusDetail)) {
            // Entries are comma-separated "lat lng" pairs as written by insertGpsLocus; altitudes,
            // when present, are a parallel comma list read by the same index.
            String[] locuses = locusDetail.split(",");
            String[] altitudes = null;
            if (!TextUtils.isEmpty(altitudeDetail)) {
                altitudes = altitudeDetail.split(",");
            }
            SimpleDateFormat inDateFormat = new SimpleDateFormat("yyMMddHHmm");
            long startTime = 0;
            try {
                // If the start time does not parse, startTime stays 0 and every point's time is
                // counted from the epoch.
                startTime = inDateFormat.parse(gpsLocus.getStartTime()).getTime();
            } catch (ParseException e) {
                e.printStackTrace();
            }
            LatLng preLatLng = null;
            double preSpeed = 0;
            double avgSpeed = gpsLocus.getAvgSpeed();
            for (int i = 0; i < locuses.length; i++) {
                String locus = locuses[i];
                try {
                    // A "*" entry is skipped, but i still counts it, so later points keep their
                    // 10-second slot and their heart-rate and altitude index.
                    if (locus.equals("*"))
                        continue;
                    String[] values = locus.split(" ");
                    LatLng curLatLng = new LatLng(Double.parseDouble(values[0]), Double.parseDouble(values[1]));
                    boolean isAdd = true;
                    double speed = 0;
                    // Speed is computed from the second point on. The first point has no previous
                    // position; the preLatLng fallback covers a first entry that was skipped or
                    // failed to parse.
                    if (i > 0) {
                        if (preLatLng == null) {
                            preLatLng = curLatLng;
                        }
                        // Distance from the previous position times 3.6 divided by 10, matching
                        // the 10-second spacing used for the waypoint times.
                        double speedGap = GaodeMapUtils.GetDistance(curLatLng.longitude, curLatLng.latitude, preLatLng.longitude, preLatLng.latitude) * 3.6 / 10;
                        speed = speedGap;
                        if (i > 1) {
                            // The plausibility check starts at the third point and compares this
                            // step's speed with the last kept point's speed and the track's
                            // average speed.
                            isAdd = !DataUtils.speedInValid(speedGap, preSpeed, avgSpeed);
                        }
                    }
                    // The previous position moves to every parsed point, including ones dropped by
                    // the speed check, so the next speed is measured from the dropped point.
                    preLatLng = curLatLng;
                    // The last entry is always kept even if its speed fails the check, so the
                    // track ends where the recording ended.
                    if (isAdd || i == locuses.length - 1) {
                        Waypoint waypoint = new Waypoint();
                        waypoint.setLatitude(curLatLng.latitude);
                        waypoint.setLongitude(curLatLng.longitude);
                        if (sportBpms10s != null) {
                            // Heart rate uses the same index as the location. If sportBpms10s is
                            // shorter than the location list, the index runs past its end and the
                            // catch below drops that point.
                            waypoint.addExtensionData("heartrate", sportBpms10s[i]);
                        }
                        // Missing or short altitude data gives elevation 0; an unparseable
                        // altitude falls back to 0 through NumberUtils.getInt.
                        if (altitudes != null && i < altitudes.length) {
                            waypoint.setElevation(NumberUtils.getInt(altitudes[i], 0));
                        } else {
                            waypoint.setElevation(0);
                        }
                        Calendar calendar = Calendar.getInstance();
                        // Point time is the start plus i times 10 seconds, minus the same
                        // eight-hour shift used for the start marker. Example: i = 3 gives start +
                        // 30 s.
                        calendar.setTimeInMillis(startTime + i * 10L * 1000L);
                        calendar.add(Calendar.HOUR_OF_DAY, -8);
                        waypoint.setTime(calendar.getTime());
                        waypoint.setSym("Waypoint");
                        waypointList.add(waypoint);
                        // preSpeed changes only when a point is kept, so a run of rejected points
                        // is always compared with the last accepted speed.
                        preSpeed = speed;
                    }
                } catch (Exception e) {
                    // Any parse error or bad index drops only that point; the loop goes on with
                    // the next entry.
                    e.printStackTrace();
                }
            }
        }
        return waypointList;
    }

    /**
     * 前置操作
     * 设置基础信息
     */
    private void setPersonField() {
        // Pushes settings in a fixed order (time, user profile, reminders, sport plan) and stops
        // at the first step that leaves the sync broken.
        new RetryRunner(this) {
            @Override
            protected void doInterface() {
                BluetoothLERequest.userSetTime(new OnBleRequestCallback<Boolean>() {
                    @Override
                    public void onCallback(int status, Boolean result) {
                        publish(status == 0);
                    }
                });
            }
        }.startRun();
        // 下发用户信息
        if (isBreak()) {
            return;
        }
        new RetryRunner(this) {
            @Override
            protected void doInterface() {
                // The profile comes from the base class's login entity; its user and extended user
                // data are combined into the UserInfoEntity sent to the watch.
                UserExtend userExtend = mLoginEntity.getUserExtend();
                UserInfoEntity info = new UserInfoEntity(mLoginEntity.getUser(), userExtend);
                NewBluetoothLERequestExt.syncUserInfoSet(info, new OnBleRequestCallback<Boolean>() {
                    @Override
                    public void onCallback(int status, Boolean result) {
                        publish(status == 0);
                    }
                });
            }
        }.startRun();

        // 下发一些提醒设置
        if (isBreak()) {
            return;
        }
        // Two progress points for time and profile; the reminder and sport-plan pushes then each
        // take up to five more.
        callbackProgress(getSyncProgress() + 2f);
        // Captured after the bump so the listener can map 0 to 100 percent onto the next five
        // points.
        final float startProgress = getSyncProgress();
        NewBluetoothLERequestExt.syncPersonRemind(mLoginEntity, new OnBleProgressListener() {

            @Override
            public void onStart() {

            }

            @Override
            public void onProgress(int percent) {
                // Percent 101 and 102 are signals, not progress: 101 is reported as a retry and
                // 102 as a data send; any other value moves progress. Example: start 10 and
                // percent 40 give 10 + 40*5/100 = 12.
                if (percent == 101) {
                    callbackSyncRetry();
                } else if (percent == 102) {
                    callbackSyncSendData();
                } else {
                    float progress =  startProgress + percent * (float) 5 / 100;
                    callbackProgress(progress);
                }
            }

            @Override
            public void onEnd(boolean isSuccess) {
                LogPrinter.i("NewProtoBufBleSyncer syncPersonRemind isSuccess:" + isSuccess);
                if (!isSuccess) {
                    // fail() runs before wakeUpThread(), so its effect is in place when the
                    // waiting thread resumes and checks isBreak().
                    fail();
                }
                wakeUpThread();
            }
        });
        // Blocks this sync thread until onEnd wakes it; the push reports only through the
        // listener.
        waitThread();
        if (isBreak()) {
            return;
        }
        // 设置运动计划
        final float sportStartProgress = getSyncProgress();
        // Same progress scheme as the reminder push, starting from wherever the reminder push left
        // progress.
        NewBluetoothLERequestExt.syncProtoBufProtocolSportPlan(mLoginEntity, new OnBleProgressListener() {

            @Override
            public void onStart() {

            }

            @Override
            public void onProgress(int percent) {
                if (percent == 101) {
                    callbackSyncRetry();
                } else if (percent == 102) {
                    callbackSyncSendData();
                } else {
                    float progress = sportStartProgress + percent * (float) 5 / 100;
                    callbackProgress(progress);
                }
            }

            @Override
            public void onEnd(boolean isSuccess) {
                LogPrinter.i("NewProtoBufBleSyncer syncProtoBufProtocolSportPlan isSuccess:" + isSuccess);
                if (!isSuccess) {
                    fail();
                }
                wakeUpThread();
            }
        });
        // Waits for the sport-plan onEnd; any failure there has already been recorded through
        // fail().
        waitThread();

        if (!isBreak()) {
            LogPrinter.i("NewProtoBufBleSyncer setPersonField done");
        }
    }

    /**
     * Pushes one weather record built by createTestWeather to the watch through a RetryRunner; the
     * callback logs whether the status was 0.
     */
    private void syncWeather() {
        new RetryRunner(this) {
            @Override
            protected void doInterface() {
                WeatherEntity weatherEntity = createTestWeather();
                BluetoothLERequest.setWeatherInfo(weatherEntity, new OnBleRequestCallback<Boolean>() {
                    @Override
                    public void onCallback(int status, Boolean result) {
                        LogPrinter.e("同步天气 result ：" + (status == 0));
                        publish(status == 0);
                    }
                });
            }
        }.startRun();
        if (isBreak()) {
            return;
        }
    }

    /**
     * Pools of city names, air-quality labels and weather states that createTestWeather picks from
     * at random.
     */
    private String[] city = {"福州", "重庆", "北京", "上海", "成都", "厦门", "深圳", "哈尔滨", "杭州",
            "呼和浩特", "霍林郭勒市", "额尔古纳市", "锡林浩特市", "二连浩特市", "乌兰浩特市"};

    private String[] aiq = {"好", "良", "污染", "中度污染", "重度污染", "优", "非常优"};

    private String[] wState = {"雷阵雨伴有冰雹", "暴风雪", "晴天", "阴", "风和日丽",
            "阵雨", "大风", "暴雨", "特大暴雨", "小雨", "狂风"};

    /**
     * Difference of two values in [0, 60), cast to int with truncation toward zero, so results
     * fall between -59 and 59.
     */
    private int createRandomTemp() {
        return (int) (Math.random() * 60 - Math.random() * 60);
    }

    /**
     * Builds a WeatherEntity from random picks: one current reading, 24 hourly temperatures and
     * states, and five future days of max, min and state.
     */
    private WeatherEntity createTestWeather() {
        WeatherEntity weatherEntity = new WeatherEntity();
        weatherEntity.setCityName(city[(int) (Math.random() * city.length)]);
        weatherEntity.setDayTemp(createRandomTemp());
        weatherEntity.setDayMaxTemp(createRandomTemp());
        weatherEntity.setDayMinTemp(createRandomTemp());
        weatherEntity.setAirQuality(aiq[(int) (Math.random() * aiq.length)]);
        weatherEntity.setWeatherState(wState[(int) (Math.random() * wState.length)]);
        weatherEntity.setIcon(101);

        List<String> hoursWeatherState = new ArrayList<>();
        List<Integer> hoursTemp = new ArrayList<>();
        for (int i = 0; i < 24; i++) {
            hoursTemp.add(createRandomTemp());
            hoursWeatherState.add(wState[(int) (Math.random() * wState.length)]);

        }
        weatherEntity.setHoursTemp(hoursTemp);
        weatherEntity.setHoursWeatherState(hoursWeatherState);

        List<String> future5DayWeatherState = new ArrayList<>();
        List<Integer> future5DayMaxTemp = new ArrayList<>();
        List<Integer> future5DayMinTemp = new ArrayList<>();
        // Runs for i = 1 to 5, giving five future-day entries in each list.
        for (int i = 1; i < 6; i++) {
            future5DayWeatherState.add(wState[(int) (Math.random() * wState.length)]);
            future5DayMaxTemp.add(createRandomTemp());
            future5DayMinTemp.add(createRandomTemp());

        }
        weatherEntity.setFuture5DayMaxTemp(future5DayMaxTemp);
        weatherEntity.setFuture5DayMinTemp(future5DayMinTemp);
        weatherEntity.setFuture5DayWeatherState(future5DayWeatherState);
        return weatherEntity;
    }


    /**
     * Turns the watch's high-speed sync mode on or off through one RetryRunner request;
     * doBeforeSync and doAfterSync call it around the session.
     */
    private void switchHighSpeedMode(final boolean open) {
        new RetryRunner(this) {
            @Override
            protected void doInterface() {
                BluetoothLERequest.setE2SyncMode(open, new OnBleRequestCallback<DeviceInfo.DeviceInfoPull>() {
                    @Override
                    public void onCallback(int status, DeviceInfo.DeviceInfoPull result) {
                        if(open) {
                            // The device info returned when opening is stored whatever the status,
                            // so a failed open can still replace the field with that reply.
                            deviceInfoPull = result;
                        }
                        LogPrinter.e("开启高速模式 result ：" + (status == 0));
                        publish(status == 0);
                    }
                });
            }
        }.startRun();

        if (isBreak()) {
            return;
        }
    }

    /**
     * 获取各个数据有多少条
     */
    private void getFileInfo() {
        // Asks the watch how many step, heart-rate, GPS and interval-timer files it holds. A
        // failed reply leaves fileCountPull at its previous value, which is null on the first sync
        // of this object.
        new RetryRunner(this) {
            @Override
            protected void doInterface() {
                BluetoothLERequest.getE2FileCount(new OnBleRequestCallback<FileCount.FileCountPull>() {
                    @Override
                    public void onCallback(int status, FileCount.FileCountPull result) {
                        if (status == 0) {
                            fileCountPull = result;
                        }
                        publish(status == 0);

                    }
                });
            }
        }.startRun();
        if (isBreak()) {
            return;
        }

    }

    /**
     * Pages of per-day step summaries gathered by readStepData and filtered by
     * checkNeedReadStepInfo.
     */
    private List<StepDay.StepDayListPull> stepDayListPullList = new ArrayList<>();

    /**
     * 读取步数数据
     *
     */
    private void readStepData() {
        // Same paging as the interval-timer read: at most five day summaries per request, clamped
        // to the file count.
        int defaultLen = 5;
        int stepFileCount = fileCountPull.getStepFileCount();
        fileGetIndex = 0;
        stepDayListPullList.clear();
        if (stepFileCount <= 5) {
            defaultLen = stepFileCount;
        }
        while (fileGetIndex < stepFileCount && !isBreak()) {
            final int readLength = Math.min(stepFileCount - fileGetIndex, defaultLen);
            new RetryRunner(this) {
                @Override
                protected void doInterface() {
                    BluetoothLERequest.getE2StepFileSummary(fileGetIndex, readLength, new OnBleRequestCallback<StepDay.StepDayListPull>() {
                        @Override
                        public void onCallback(int status, StepDay.StepDayListPull result) {
                            if (status == 0) {
                                stepDayListPullList.add(result);
                                fileGetIndex += readLength;
                            }
                            publish(status == 0);
                        }
                    });
                }
            }.startRun();
            if (isBreak()) {
                return;
            }
        }
        // After all summaries arrive: one progress point, then choose which days to download, then
        // fetch their minute data.
        callbackProgress(getSyncProgress() + 1f);
        checkNeedReadStepInfo();
        readStepDetail();
    }

    /**
     * Days whose step detail must be fetched, oldest first after checkNeedReadStepInfo sorts them;
     * read by readStepDetail.
     */
    private List<StepDay.StepDayInfo> needReadStepDayInfoList = new ArrayList<>();

    /**
     * 检查哪几天需要下载，保存到needReadStepDayInfoList
     */
    private void checkNeedReadStepInfo() {
        // The last stored day for this watch is capped at today, so a stored future day cannot
        // hide today's and earlier records from the first rule.
        String lastDay = stepCountDao.getLastDay("" + watch.getId());
        SimpleDateFormat dateFormat = BleUtils.getFormatter("yyMMdd");
        String day = dateFormat.format(new Date());
        // Plain string comparison works as date comparison because both sides use the fixed-width
        // yyMMdd format.
        if (lastDay.compareTo(day) > 0) {
            lastDay = day;
        }
        for (int i = 0; i < stepDayListPullList.size(); i++) {
            StepDay.StepDayListPull stepDayListPull = stepDayListPullList.get(i);
            List<StepDay.StepDayInfo> stepDayInfoList = stepDayListPull.getListList();
            for (int j = 0; j < stepDayInfoList.size(); j++) {
                StepDay.StepDayInfo stepDayInfo = stepDayInfoList.get(j);
                // Parsed as syncAll || (calories > 0 && day >= lastDay). Days from the last stored
                // day onward are fetched again even if present, and days with zero calories are
                // skipped unless syncAll is set.
                if (syncAll || stepDayInfo.getTotalKcals() > 0 && stepDayInfo.getDay().compareTo(lastDay) >= 0) {
                    needReadStepDayInfoList.add(stepDayInfo);
                } else if (stepDayInfo.getTotalKcals() > 0) {
                    List<StepCount> stepCountList = stepCountDao.queryWithIdAndDay("" + watch.getId(), stepDayInfo.getDay());
                    if (stepCountList.size() == 0) {
                        needReadStepDayInfoList.add(stepDayInfo);
                    }
                }
            }
        }
        //排序
        stepDayListPullList.clear();
        StepDay.StepDayInfo[] needReadStepDayInfoArray = new StepDay.StepDayInfo[needReadStepDayInfoList.size()];
        for (int i = 0; i < needReadStepDayInfoList.size(); i++) {
            needReadStepDayInfoArray[i] = needReadStepDayInfoList.get(i);
        }
        if (needReadStepDayInfoArray.length > 0) {
            // Sorting by the yyMMdd string orders the days by date, so step rows are written
            // oldest first.
            Arrays.sort(needReadStepDayInfoArray, new Comparator<StepDay.StepDayInfo>() {
                @Override
                public int compare(StepDay.StepDayInfo lhs, StepDay.StepDayInfo rhs) {
                    return lhs.getDay().compareTo(rhs.getDay());
                }
            });
        }
        // The sorted array replaces the list contents in place.
        needReadStepDayInfoList.clear();
        for (int i = 0; i < needReadStepDayInfoArray.length; i++) {
            needReadStepDayInfoList.add(needReadStepDayInfoArray[i]);
            LogPrinter.i("readData stepDetail needRead :" + needReadStepDayInfoArray[i]);
        }

    }

    /**
     * Pages of minute-level step bytes for the day being read; cleared at the start of each day
     * and again after insertStepCountData.
     */
    private List<StepDay.StepDayDetailPull> readStepDetailList = new ArrayList<>();

    /**
     * 读取步数详情
     *
     */
    private void readStepDetail() {
        // Fetches and stores each queued day in turn, adding two progress points per day.
        for (int i = 0; i < needReadStepDayInfoList.size(); i++) {
            StepDay.StepDayInfo stepDayInfo = needReadStepDayInfoList.get(i);
            readSingleStepDetail(stepDayInfo);
            LogPrinter.i("readStepDetail dayInfo :" + stepDayInfo);
            callbackProgress(getSyncProgress() + 2f);
        }
    }


    /**
     * 读取一天的步数详情
     *
     * @param dayInfo
     */
    private void readSingleStepDetail(final StepDay.StepDayInfo dayInfo) {
        // A day is 1440 one-minute step counts, fetched 180 at a time: eight requests at offsets
        // 0, 180, …, 1260.
        fileGetIndex = 0;
        readStepDetailList.clear();
        int maxLen = 1440;
        int readLength = 180;
        while (fileGetIndex < maxLen && !isBreak()) {
            new RetryRunner(this) {
                @Override
                protected void doInterface() {
                    BluetoothLERequest.getE2StepFileDetail(dayInfo, fileGetIndex, readLength, new OnBleRequestCallback<StepDay.StepDayDetailPull>() {
                        @Override
                        public void onCallback(int status, StepDay.StepDayDetailPull result) {
                            if (status == 0) {
                                readStepDetailList.add(result);
                                fileGetIndex += readLength;
                            }
                            publish(status == 0);
                        }
                    });
                }
            }.startRun();
            if (isBreak()) {
                return;
            }
        }
        // Reached only after the loop ends without a break, that is, after all eight pages
        // arrived, so a partly read day is never stored.
        insertStepCountData(dayInfo);
    }

    /**
     * 将步数详情解析保存到步数表中
     *
     * @param dayInfo
     */
    private void insertStepCountData(StepDay.StepDayInfo dayInfo) {
        // Builds one StepCount row from the buffered bytes. Each byte is one minute's step count
        // and its position across all pages is the minute of the day.
        if (dayInfo != null) {
            StepCount stepCountInfo = new StepCount();
            stepCountInfo.setWatchId("" + watch.getId());
            stepCountInfo.setDay(dayInfo.getDay());

            stepCountInfo.setTimeZone("" + dayInfo.getTimeZone());
            StringBuffer stepDetailSb = new StringBuffer();
            int totalStep = 0;
            int totalMinute = 0;
            int startTime = -1;
            int endTime = -1;
            // Calories are divided by 10 here and again by 10 when stored, so the stored value is
            // the device total divided by 100. Example: 12345 gives 1234, then 123.
            int totalKcal = dayInfo.getTotalKcals() / 10;

            int index = 0;
            try {
                for (int i = 0; i < readStepDetailList.size(); i++) {
                    StepDay.StepDayDetailPull stepDayDetail = readStepDetailList.get(i);
                    ByteString list = stepDayDetail.getList();
                    for (int j = 0; j < list.size(); j++) {
                        // BleUtils.byte2Int converts each byte to an int step count before it is
                        // summed and added to the detail list.
                        int step = BleUtils.byte2Int(list.byteAt(j));
                        totalStep += step;
                        stepDetailSb.append(step + ",");
                        if (step > 0) {
                            totalMinute++;
                            if (startTime == -1) {
                                // Start and end are the first and last minutes with any steps,
                                // found by adding the page offset index to the position j.
                                startTime = index + j;
                            }
                            endTime = index + j;
                        }
                    }
                    // Offsets by this page's actual length, so minute positions stay right even if
                    // a page is shorter than requested.
                    index += list.size();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            readStepDetailList.clear();
            // Distance is steps times the base class's stepSize, truncated to an int; the sport
            // goal below uses targetStep the same way.
            stepCountInfo.setTotalMetre("" + (int) (totalStep * stepSize));
            stepCountInfo.setTotalStep("" + totalStep);
            stepCountInfo.setTotalMinute("" + totalMinute);
            // Minutes are turned into HHmm strings by getTime; a day with no steps keeps -1 for
            // both, which becomes "0000".
            stepCountInfo.setStartTime(getTime(startTime));
            stepCountInfo.setEndTime(getTime(endTime));
            stepCountInfo.setSportGoal("" + (int) (targetStep * stepSize));
            stepCountInfo.setTotalKCal("" + totalKcal / 10);
            // Drops the trailing comma; with no bytes at all the step detail is left unset.
            if (stepDetailSb.length() != 0) {
                stepCountInfo.setStepDetail(stepDetailSb.substring(0, stepDetailSb.length() - 1));
            }

            LogPrinter.e("step :" + stepCountInfo);
            stepCountDao.addOrUpdate(stepCountInfo);
        }
    }

    /**
     * 返回的开始和结束时间可能值为0。
     *
     * @param time
     * @return
     */
    private String getTime(int time) {

        // Turns a minute of the day into a zero-padded HHmm string. Any value of 0 or less gives
        // "0000", so minute 0 and "no activity" look the same.
        if (time <= 0) {
            return "0000";
        }
        StringBuffer sb = new StringBuffer();
        // Example: 545 gives h = 9 and m = 5, so "0905"; 1439 gives "2359".
        int h = time / 60;
        int m = time % 60;
        if (h < 10) {
            sb.append("0");
        }
        sb.append(h);
        if (m < 10) {
            sb.append("0");
        }
        sb.append(m);
        return sb.toString();
    }

    /**
     * Pages of per-day heart-rate summaries gathered by readBPMData and filtered by
     * checkNeedReadHrInfo.
     */
    private List<HrDay.HRDayListPull> hrDayListPullList = new ArrayList<>();

    /**
     * 读取心率数据
     *
     */
    private void readBPMData() {
        // Same paging as the step summaries: at most five days per request, clamped to the
        // heart-rate file count.
        int defaultLen = 5;
        final int hrFileCount = fileCountPull.getHrFileCount();

        fileGetIndex = 0;
        hrDayListPullList.clear();
        if (hrFileCount <= 5) {
            defaultLen = hrFileCount;
        }
        while (fileGetIndex < hrFileCount && !isBreak()) {
            final int readLength = Math.min(hrFileCount - fileGetIndex, defaultLen);
            new RetryRunner(this) {
                @Override
                protected void doInterface() {
                    LogPrinter.e("getE2HRFileSummary .... fileGetIndex :" + fileGetIndex + ",readLength:" + readLength + ",hrFileCount :" + hrFileCount);
                    BluetoothLERequest.getE2HRFileSummary(fileGetIndex, readLength, new OnBleRequestCallback<HrDay.HRDayListPull>() {
                        @Override
                        public void onCallback(int status, HrDay.HRDayListPull result) {
                            if (status == 0) {
                                hrDayListPullList.add(result);
                                fileGetIndex += readLength;
                            }
                            publish(status == 0);
                        }
                    });
                }
            }.startRun();
            if (isBreak()) {
                return;
            }
        }
        // The detail read only runs on an unbroken sync; after the loop's own return this check is
        // a second guard.
        if (!isBreak()) {
            callbackProgress(getSyncProgress() + 1f);
            checkNeedReadHrInfo();
            readHrDetail();
        }
    }

    /**
     * Heart-rate days to fetch, oldest first after sorting; read by readHrDetail.
     */
    private List<HrDay.HRDayInfo> needReadHrDayInfoList = new ArrayList<>();

    /**
     * 检查哪几天需要同步 保存到needReadHrDayInfoList。 最近的数据会被重新同步
     */
    private void checkNeedReadHrInfo() {
        // Same cap of the last stored day to today as in the step check.
        String lastDay = bpmCountDao.getLastDay("" + watch.getId());
        SimpleDateFormat dateFormat = BleUtils.getFormatter("yyMMdd");
        String day = dateFormat.format(new Date());
        if (lastDay.compareTo(day) > 0) {
            lastDay = day;
        }
        for (int i = 0; i < hrDayListPullList.size(); i++) {
            HrDay.HRDayListPull hrDayListPull = hrDayListPullList.get(i);
            List<HrDay.HRDayInfo> hrDayInfoList = hrDayListPull.getListList();
            for (int j = 0; j < hrDayInfoList.size(); j++) {
                HrDay.HRDayInfo hrDayInfo = hrDayInfoList.get(j);
                // Unlike the step check there is no calorie filter: every day on or after the
                // capped last day is re-read, and earlier days only when no BPMCount row exists
                // for them.
                if (syncAll || hrDayInfo.getDay().compareTo(lastDay) >= 0) {
                    needReadHrDayInfoList.add(hrDayInfo);
                } else {
                    List<BPMCount> bpmCountList = bpmCountDao.queryWithIdAndDay("" + watch.getId(), hrDayInfo.getDay());
                    if (bpmCountList.size() == 0) {
                        needReadHrDayInfoList.add(hrDayInfo);
                    }
                }
            }
        }
        //排序
        hrDayListPullList.clear();
        HrDay.HRDayInfo[] needReadHrDayInfoArray = new HrDay.HRDayInfo[needReadHrDayInfoList.size()];
        for (int i = 0; i < needReadHrDayInfoList.size(); i++) {
            needReadHrDayInfoArray[i] = needReadHrDayInfoList.get(i);
        }
        if (needReadHrDayInfoArray.length > 0) {
            // yyMMdd string order equals date order, so heart-rate rows are stored oldest first.
            Arrays.sort(needReadHrDayInfoArray, new Comparator<HrDay.HRDayInfo>() {
                @Override
                public int compare(HrDay.HRDayInfo lhs, HrDay.HRDayInfo rhs) {
                    return lhs.getDay().compareTo(rhs.getDay());
                }
            });
        }
        needReadHrDayInfoList.clear();
        for (int i = 0; i < needReadHrDayInfoArray.length; i++) {
            needReadHrDayInfoList.add(needReadHrDayInfoArray[i]);
        }

    }

    /**
     * Pages of heart-rate sample bytes for the day being read; cleared per day and after
     * insertBpmCountData.
     */
    private List<HrDay.HRDayDetailPull> readHrDetailList = new ArrayList<>();

    /**
     * 读取心率详情
     *
     */
    private void readHrDetail() {
        // Reads and stores each queued day, adding two progress points per day.
        for (int i = 0; i < needReadHrDayInfoList.size(); i++) {
            HrDay.HRDayInfo hrDayInfo = needReadHrDayInfoList.get(i);
            readSingleHrDetail(hrDayInfo);
            callbackProgress(getSyncProgress() + 2f);

        }
    }

    private void readSingleHrDetail(final HrDay.HRDayInfo dayInfo) {
        fileGetIndex = 0;
        readHrDetailList.clear();
        // Sample count is the seconds in a day divided by the sampling interval. Example: interval
        // 60 gives 1440 samples, read in 12 requests of 120; an interval of 0 throws
        // ArithmeticException here.
        final int maxLen = 24 * 60 * 60 / dayInfo.getInterval();
        while (fileGetIndex < maxLen && !isBreak()) {
            // The page length stays 120 and is not shortened for the last window, so when maxLen
            // is not a multiple of 120 the final request reaches past maxLen.
            final int readLength = 120;
            new RetryRunner(this) {
                @Override
                protected void doInterface() {
                    LogPrinter.e("getE2HrFileDetail .... fileGetIndex :" + fileGetIndex + ",readLength:" + readLength + ",maxLen :" + maxLen + ",day :" + dayInfo.getDay());
                    BluetoothLERequest.getE2HrFileDetail(dayInfo, fileGetIndex, readLength, new OnBleRequestCallback<HrDay.HRDayDetailPull>() {
                        @Override
                        public void onCallback(int status, HrDay.HRDayDetailPull result) {
                            if (status == 0) {
                                readHrDetailList.add(result);
                                fileGetIndex += readLength;
                            }
                            publish(status == 0);
                        }
                    });
                }
            }.startRun();
            if (isBreak()) {
                return;
            }
        }
        if (!isBreak()) {
            // Only a day whose pages were all read is stored.
            insertBpmCountData(dayInfo);
        }
    }


    /**
     * 将心率详情解析保存到心率表中
     *
     * @param dayInfo
     */
    private void insertBpmCountData(HrDay.HRDayInfo dayInfo) {
        // Each byte is one heart-rate sample, joined into a comma list; countBpm is called after
        // the detail is set, before the row is saved.
        if (dayInfo != null) {
            BPMCount bpmCount = new BPMCount();
            bpmCount.setDay(dayInfo.getDay());
            bpmCount.setTimeZone("" + dayInfo.getTimeZone());
            bpmCount.setWatchId("" + watch.getId());
            StringBuffer bpmDetailSb = new StringBuffer();
            int index = 0;
            try {
                for (int i = 0; i < readHrDetailList.size(); i++) {
                    HrDay.HRDayDetailPull readHrDetail = readHrDetailList.get(i);
                    ByteString list = readHrDetail.getList();
                    for (int j = 0; j < list.size(); j++) {
                        int hr = BleUtils.byte2Int(list.byteAt(j));
                        bpmDetailSb.append(hr + ",");
                    }
                    index += list.size();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            readHrDetailList.clear();
            if (bpmDetailSb.length() != 0) {
                // Drops the trailing comma; with no samples the detail stays unset before countBpm
                // runs.
                bpmCount.setBpmDetail(bpmDetailSb.substring(0, bpmDetailSb.length() - 1));
            }
            bpmCount.countBpm();
            bpmCountDao.addOrUpdate(bpmCount);
        }
    }

    /**
     * Pages of GPS record summaries gathered by readGPSData and filtered by checkNeedReadGPSInfo.
     */
    private List<GpsTime.GPSTimeListPull> gpsTimeListPullList = new ArrayList<>();

    /**
     * 读取GPS数据
     *
     */
    private void readGPSData() {
        // Same paging as the other summary reads: at most five records per request, clamped to the
        // GPS file count.
        int defaultLen = 5;
        final int gpsFileCount = fileCountPull.getGpsFileCount();
        LogPrinter.i("readGPSData gpsFileCount :" + gpsFileCount);
        fileGetIndex = 0;
        gpsTimeListPullList.clear();
        if (gpsFileCount <= 5) {
            defaultLen = gpsFileCount;
        }
        while (fileGetIndex < gpsFileCount && !isBreak()) {

            final int readLength = Math.min(gpsFileCount - fileGetIndex, defaultLen);
            new RetryRunner(this) {
                @Override
                protected void doInterface() {
                    BluetoothLERequest.getE2GPSFileSummary(fileGetIndex, readLength, new OnBleRequestCallback<GpsTime.GPSTimeListPull>() {
                        @Override
                        public void onCallback(int status, GpsTime.GPSTimeListPull result) {
                            if (status == 0) {
                                gpsTimeListPullList.add(result);
                                fileGetIndex += readLength;
                            }
                            publish(status == 0);
                        }
                    });
                }
            }.startRun();
            if (isBreak()) {
                return;
            }
        }
        // After the summaries: one progress point, pick the records to download, then fetch each
        // one.
        callbackProgress(getSyncProgress() + 1f);
        checkNeedReadGPSInfo();

        readGPSTimeInfo();

    }


    /**
     * GPS records to fetch, ordered by start time after checkNeedReadGPSInfo; read by
     * readGPSTimeInfo.
     */
    private List<GpsTime.GPSTimeInfo> needReadGPSTimeInfoList = new ArrayList<>();

    /**
     * 检查哪几天需要同步 保存到needReadGPSTimeInfoList
     */
    private void checkNeedReadGPSInfo() {
        for (int i = 0; i < gpsTimeListPullList.size(); i++) {
            GpsTime.GPSTimeListPull gpsTimeListPull = gpsTimeListPullList.get(i);
            List<GpsTime.GPSTimeInfo> gpsTimeInfoList = gpsTimeListPull.getListList();
            for (int j = 0; j < gpsTimeInfoList.size(); j++) {
                GpsTime.GPSTimeInfo gpsTimeInfo = gpsTimeInfoList.get(j);
                // A record is queued only if it covers some distance and, unless syncAll is set,
                // no track exists for this watch with the same start. The first ten characters
                // (yyMMddHHmm) match the start-time format insertGpsLocus stores.
                if ((syncAll || !gpsLocusDao.existGpsLocus("" + watch.getId(), gpsTimeInfo.getTime().substring(0, 10))) && gpsTimeInfo.getTotalMetres() > 0) {
                    needReadGPSTimeInfoList.add(gpsTimeInfo);
                }
            }
        }
        //排序
        gpsTimeListPullList.clear();
        GpsTime.GPSTimeInfo[] needReadGPSTimeInfoArray = new GpsTime.GPSTimeInfo[needReadGPSTimeInfoList.size()];
        for (int i = 0; i < needReadGPSTimeInfoList.size(); i++) {
            needReadGPSTimeInfoArray[i] = needReadGPSTimeInfoList.get(i);
        }
        if (needReadGPSTimeInfoArray.length > 0) {
            // Sorting by the fixed-width time string orders records by start time, so tracks are
            // written in time order.
            Arrays.sort(needReadGPSTimeInfoArray, new Comparator<GpsTime.GPSTimeInfo>() {
                @Override
                public int compare(GpsTime.GPSTimeInfo lhs, GpsTime.GPSTimeInfo rhs) {
                    return lhs.getTime().compareTo(rhs.getTime());
                }
            });
        }

        needReadGPSTimeInfoList.clear();
        for (int i = 0; i < needReadGPSTimeInfoArray.length; i++) {
            needReadGPSTimeInfoList.add(needReadGPSTimeInfoArray[i]);
            LogPrinter.i("getE2GPSDetail readData readGPSTimeInfo :" + needReadGPSTimeInfoArray[i]);
        }

    }


    /**
     * Pages of GPS fixes for the record being read; cleared per record and again in
     * insertGpsLocus.
     */
    private List<GpsTime.GPSTimeDetailPull> readGPSTimeDetailList = new ArrayList<>();

    /**
     * 逐条读取需要同步的GPS记录
     *
     */
    private void readGPSTimeInfo() {
        // Fetches and stores each queued record, adding three progress points per record whether
        // or not it was stored.
        for (int i = 0; i < needReadGPSTimeInfoList.size(); i++) {
            GpsTime.GPSTimeInfo timeInfo = needReadGPSTimeInfoList.get(i);
            LogPrinter.i("readData readGPSTimeInfo :" + timeInfo);
            readSingleGPSTimeInfo(timeInfo);
            callbackProgress(getSyncProgress() + 3f);
        }
    }

    /**
     * 读取GPS详情
     *
     * @param timeInfo
     */
    private void readSingleGPSTimeInfo(final GpsTime.GPSTimeInfo timeInfo) {
        fileGetIndex = 0;
        readGPSTimeDetailList.clear();
        // Page size is ten times the location interval and the total is the record's actual
        // duration. Example: interval 1 and duration 95 give nine requests of 10 and one of 5.
        int defaultLen = timeInfo.getLocInterval() * 10;
        final int maxLen = timeInfo.getActualDuration();
        while (fileGetIndex < maxLen && !isBreak()) {
            final int readLength = Math.min(maxLen - fileGetIndex, defaultLen);

            // Built with the extra true flag and kept in a variable so isFailed() can be checked
            // after the run.
            RetryRunner runner = new RetryRunner(this, true) {
                @Override
                protected void doInterface() {
                    LogPrinter.e("getE2GPSDetail..... timeInfo :" + timeInfo);
                    BluetoothLERequest.getE2GPSDetail(timeInfo, fileGetIndex, readLength, new OnBleRequestCallback<GpsTime.GPSTimeDetailPull>() {
                        @Override
                        public void onCallback(int status, GpsTime.GPSTimeDetailPull result) {
                            LogPrinter.e("getE2GPSDetail >> result :" + (status == 0));
                            if (status == 0) {
                                readGPSTimeDetailList.add(result);
                                fileGetIndex += readLength;
                            }
                            publish(status == 0);
                        }
                    });
                }
            };
            runner.startRun();
            // A failed page ends this record only; nothing from it is stored and readGPSTimeInfo
            // moves on to the next record unless the sync is broken.
            if (runner.isFailed() || isBreak()) {
                return;
            }
        }
        if (isBreak()) {
            return;
        }
        // A record that returned no fix pages is not stored and its laps are not read.
        if (readGPSTimeDetailList.size() == 0) {
            return;
        }
        // Laps must be read before insertGpsCheckin, which consumes readGPSTimeLapList; both
        // insert methods then clear the buffer they used.
        readGPSLapList(timeInfo);
        if (isBreak()) {
            return;
        }
        insertGpsCheckin(timeInfo);
        insertGpsLocus(timeInfo);
    }

    /**
     * Pages of lap records for the GPS record being read; consumed and cleared by
     * insertGpsCheckin.
     */
    private List<GpsTime.GPSTimeLapListPull> readGPSTimeLapList = new ArrayList<>();

    /**
     * Reads the record's laps in pages of at most five; lapCount 0 returns with an empty buffer,
     * so insertGpsCheckin then saves a row with no lap strings.
     */
    private void readGPSLapList(final GpsTime.GPSTimeInfo timeInfo) {

        int defaultLen = 5;
        fileGetIndex = 0;
        readGPSTimeLapList.clear();
        final int lapCount = timeInfo.getLapCount();
        LogPrinter.i("lapCount :" + lapCount);
        if (lapCount == 0) {
            return;
        }
        if (lapCount <= 5) {
            defaultLen = lapCount;
        }

        while (fileGetIndex < lapCount && !isBreak()) {
            // Last page is shortened to the remaining laps. Example: 7 laps give windows (0,5) and
            // (5,2).
            final int readLength = Math.min(lapCount - fileGetIndex, defaultLen);
            new RetryRunner(this) {
                @Override
                protected void doInterface() {
                    LogPrinter.e("getE2GPSLap..... :fileGetIndex" + fileGetIndex + ",readLength :" + readLength + ",lapCount:" + lapCount);
                    BluetoothLERequest.getE2GPSLap(timeInfo, fileGetIndex, readLength, new OnBleRequestCallback<GpsTime.GPSTimeLapListPull>() {
                        @Override
                        public void onCallback(int status, GpsTime.GPSTimeLapListPull result) {
                            if (status == 0) {
                                readGPSTimeLapList.add(result);
                                fileGetIndex += readLength;
                            }
                            publish(status == 0);
                        }
                    });
                }
            }.startRun();
            if (isBreak()) {
                return;
            }
        }
    }


    /**
     * 将GPS详情解析并保存到GPS轨迹表中
     *
     * @param timeInfo
     */
    private void insertGpsLocus(GpsTime.GPSTimeInfo timeInfo) {
        // Builds one GpsLocus row: day, start and end times from the record's yyMMddHHmmss time,
        // totals from the summary, and comma lists of positions and altitudes from the buffered
        // fixes.
        GpsLocus gpsLocus = new GpsLocus();
        // Max heart rate is stored as "0"; only the average comes from the record summary.
        gpsLocus.setMaxBpm("0");
        gpsLocus.setAvgBpm("" + (timeInfo.getAvgHr()));
        gpsLocus.setWatchId("" + watch.getId());
        SimpleDateFormat inputDateFormat = new SimpleDateFormat("yyMMddHHmmss");
        SimpleDateFormat outputDateFormat = new SimpleDateFormat("yyMMddHHmm");
        SimpleDateFormat outDateFormat = new SimpleDateFormat("yyMMdd");
        try {
            Date date = inputDateFormat.parse(timeInfo.getTime());
            gpsLocus.setDay(outDateFormat.format(date));
            gpsLocus.setStartTime(outputDateFormat.format(date));
            Calendar endTime = Calendar.getInstance();
            // End time is start plus the actual duration in seconds. Example: a start at 08:00:00
            // with 3600 s gives an end of 09:00.
            endTime.setTimeInMillis(date.getTime() + timeInfo.getActualDuration() * 1000L);
            gpsLocus.setEndTime(outputDateFormat.format(endTime.getTime()));
        } catch (ParseException e) {
            e.printStackTrace();
            // A start time that does not parse saves nothing, and readGPSTimeDetailList is left
            // filled until the next record's read clears it.
            return;
        }

        gpsLocus.setSportGoal("" + (int) (targetStep * stepSize));
        gpsLocus.setTotalKcal("" + (timeInfo.getTotalKcals()));
        gpsLocus.setTotalMetre("" + (timeInfo.getTotalMetres()));
        gpsLocus.setTotalSecond("" + timeInfo.getActualDuration());
        StringBuffer locusDetailSb = new StringBuffer();
        StringBuffer altitudeDetailSb = new StringBuffer();
        for (int i = 0; i < readGPSTimeDetailList.size(); i++) {
            GpsTime.GPSTimeDetailPull gpsTimeDetail = readGPSTimeDetailList.get(i);
            List<GpsTime.GPSLocationInfo> gpsList = gpsTimeDetail.getListList();
            for (int j = 0; j < gpsList.size(); j++) {
                GpsTime.GPSLocationInfo gpsLocation = gpsList.get(j);
                // LatLngValitor combines the degree and minute fields into decimal latitude and
                // longitude.
                LatLngValitor valitor = new LatLngValitor(gpsLocation.getLatDegree(), gpsLocation.getLatMinute(),
                        gpsLocation.getLonDegree(), gpsLocation.getLonMinute());
                // Each fix becomes "lat lng" with eight decimals, the form getLatLngList splits on
                // a space.
                String locus = NumberUtils.format("%.8f", valitor.getLat()) + " "
                        + NumberUtils.format("%.8f", valitor.getLng());
                locusDetailSb.append(locus);
                // Altitudes are appended in step with positions, so index i in both lists refers
                // to the same fix.
                altitudeDetailSb.append(gpsLocation.getAltitude());
                locusDetailSb.append(",");
                altitudeDetailSb.append(",");
            }
        }
        // Cleared here, after insertGpsCheckin has run, so the fixes of one record never mix with
        // the next.
        readGPSTimeDetailList.clear();
        if (altitudeDetailSb.length() > 0) {
            gpsLocus.setAltitudeDetail(altitudeDetailSb.substring(0, altitudeDetailSb.length() - 1));
        }
        if (locusDetailSb.length() > 0) {
            gpsLocus.setLocusDetail(locusDetailSb.substring(0, locusDetailSb.length() - 1));
        }
        LogPrinter.e("newProto gpsLocus :" + gpsLocus);
        LogPrinter.e("newProto gpsLocus Detail :" + gpsLocus.getLocusDetail());
        gpsLocusDao.addOrUpdate(gpsLocus);
    }

    /**
     * 将GPS分段详情解析并保存到GPS分段表中
     *
     * @param timeInfo
     */
    private void insertGpsCheckin(GpsTime.GPSTimeInfo timeInfo) {
        // Builds one GpsCheckin row from the buffered laps. The watch reports lap duration and
        // distance as running totals, so each lap's seconds and metres are the difference from the
        // previous lap.
        GpsCheckin gpsCheckin = new GpsCheckin();
        gpsCheckin.setWatchId("" + watch.getId());
        SimpleDateFormat inputDateFormat = new SimpleDateFormat("yyMMddHHmmss");
        SimpleDateFormat outputDateFormat = new SimpleDateFormat("yyMMddHHmm");
        SimpleDateFormat outDateFormat = new SimpleDateFormat("yyMMdd");
        long startTimeLong;
        Date date;
        try {
            date = inputDateFormat.parse(timeInfo.getTime());
            gpsCheckin.setDay(outDateFormat.format(date));
            gpsCheckin.setTime(outputDateFormat.format(date));
            startTimeLong = date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            return;
        }

        StringBuffer ptimesSb = new StringBuffer();
        StringBuffer pcheckInsSb = new StringBuffer();
        StringBuffer psecondsSb = new StringBuffer();
        StringBuffer paltitudesSb = new StringBuffer();
        StringBuffer pmetresSb = new StringBuffer();
        // Example: laps at 300 s/1000 m and 610 s/2000 m give seconds "300,310" and metres
        // "1000,1000".
        int lastActualDuration = 0;
        int lastMetres = 0;
        for (int i = 0; i < readGPSTimeLapList.size(); i++) {
            List<GpsTime.GPSLapInfo> gpsLapList = readGPSTimeLapList.get(i).getListList();
            for (int j = 0; j < gpsLapList.size(); j++) {
                GpsTime.GPSLapInfo lapInfo = gpsLapList.get(j);
                Calendar ptimeCalendar = Calendar.getInstance();
                // Lap time is the record start plus the lap's cumulative duration, formatted as
                // yyMMddHHmmss.
                ptimeCalendar.setTimeInMillis(startTimeLong + lapInfo.getActualDuration() * 1000);

                String ptime = inputDateFormat.format(ptimeCalendar.getTime());
                String pseconds = (lapInfo.getActualDuration() - lastActualDuration) + "";
                LatLngValitor valitor = new LatLngValitor(lapInfo.getLatDegree(), lapInfo.getLatMinute(), lapInfo.getLonDegree(), lapInfo.getLonMinute());
                String pcheckIn = NumberUtils.format("%.8f", valitor.getLat()) + " "
                        + NumberUtils.format("%.8f", valitor.getLng());
                String paltitudes = lapInfo.getAltitude() + "";
                String pmetres = (lapInfo.getMetres() - lastMetres) + "";

                ptimesSb.append(ptime + ",");
                pcheckInsSb.append(pcheckIn + ",");
                psecondsSb.append(pseconds + ",");
                paltitudesSb.append(paltitudes + ",");
                pmetresSb.append(pmetres + ",");

                lastActualDuration = lapInfo.getActualDuration();
                lastMetres = lapInfo.getMetres();
            }
        }
        // Cleared after use so the next record starts with an empty lap buffer.
        readGPSTimeLapList.clear();
        if (ptimesSb.length() > 0) {
            gpsCheckin.setpTimes(ptimesSb.substring(0, ptimesSb.length() - 1));
        }
        if (pcheckInsSb.length() > 0) {
            gpsCheckin.setpCheckins(pcheckInsSb.substring(0, pcheckInsSb.length() - 1));
        }
        if (psecondsSb.length() > 0) {
            gpsCheckin.setpSeconds(psecondsSb.substring(0, psecondsSb.length() - 1));
        }
        if (paltitudesSb.length() > 0) {
            gpsCheckin.setpAltitudes(paltitudesSb.substring(0, paltitudesSb.length() - 1));
        }
        if (pmetresSb.length() > 0) {
            gpsCheckin.setpMetres(pmetresSb.substring(0, pmetresSb.length() - 1));
        }
        LogPrinter.e("gpsLocus gpsCheckin :" + gpsCheckin);
        gpsCheckinDao.addOrUpdate(gpsCheckin);
    }

    /**
     * DAOs set once in the constructor and used by the check, insert and upload methods.
     */
    private StepCountDao stepCountDao;
    private BpmCountDao bpmCountDao;
    private GpsLocusDao gpsLocusDao;
    private GpsCheckinDao gpsCheckinDao;
    private IntervalTimerDao intervalTimerDao;

    /**
     * IRetryCallback bridge: the RetryRunner built with this object blocks and wakes the sync
     * thread through these two methods.
     */
    @Override
    public void threadWait() {
        waitThread();
    }

    @Override
    public void threadWakeup() {
        wakeUpThread();
    }

    /**
     * A runner that gives up marks the whole sync failed through the base class.
     */
    @Override
    public void resultFail() {
        fail();
    }

    /**
     * Retry and data-send notices from the runner are reported to listeners the same way as the
     * 101 and 102 progress signals.
     */
    @Override
    public void retryInterface() {
        callbackSyncRetry();
    }

    @Override
    public void callbackInterface() {
        callbackSyncSendData();
    }

    /**
     * Retries are allowed only while the sync has not been broken.
     */
    @Override
    public boolean canRetry() {
        return !isBreak();
    }
}
