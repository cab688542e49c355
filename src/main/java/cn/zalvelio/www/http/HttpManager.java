package cn.zalvelio.www.http;

import android.text.TextUtils;

import com.yxy.lib.base.app.LibApplication;
import com.zalvelio.protocbuf.entity.Movement;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import cn.zalvelio.www.database.dao.DBDaoFactory;
import cn.zalvelio.www.database.entity.BPMCount;
import cn.zalvelio.www.database.entity.HeartRateEntity;
import cn.zalvelio.www.database.entity.LocationEntity;
import cn.zalvelio.www.database.entity.SleepEntity;
import cn.zalvelio.www.database.entity.SportMovementEntity;
import cn.zalvelio.www.database.entity.SportPauseTimeEntity;
import cn.zalvelio.www.database.entity.SportStepEntity;
import cn.zalvelio.www.database.entity.StepCount;
import cn.zalvelio.www.database.entity.query.GPSLapInfoEntity;
import cn.zalvelio.www.http.basecoder.ProtoBufCoder;

/**
 * Sends the phone's sports and day data to the server and reads a sport's result back. The syncs
 * run one at a time in the background; each row is marked synced only once the server took it.
 */
public class HttpManager {

    private static final HttpManager instance = new HttpManager();

    private final ExecutorService syncExecutor = Executors.newSingleThreadExecutor();

    public interface ResultCallback {
        void onResult(int code, String msg, Movement.MovementData data);
    }

    private HttpManager() {
    }

    public static HttpManager getInstance() {
        return instance;
    }

    /**
     * After the old app's data was copied in: everything copied goes to the server.
     */
    public void syncAfterMigrate() {
        syncSportMovements();
        syncSportData();
    }

    /**
     * Uploads the logged-in user's sports not yet on the server, each with its details.
     */
    public void syncSportMovements() {
        syncSportMovements(null);
    }

    /** As syncSportMovements(); then, in the background, done runs. */
    public void syncSportMovements(Runnable done) {
        syncExecutor.execute(() -> {
            String userId = UserCacheManager.getInstance().getUserId();
            if (TextUtils.isEmpty(userId)) {
                return;
            }
            for (SportMovementEntity entity : DBDaoFactory.getSportMovementDao().queryUnsynced(userId)) {
                Movement.UploadMovementRequest req = Movement.UploadMovementRequest.newBuilder().setMovement(toSummary(entity)).build();
                ProtoBufCoder<Movement.UploadMovementResponse> coder = new ProtoBufCoder<>(LibApplication.getContext(),
                        "newapi/movement/upload", req, Movement.UploadMovementResponse.getDefaultInstance());
                coder.requestSync();
                if (coder.getResultCode() != 0) {
                    return;
                }
                DBDaoFactory.getSportMovementDao().markSynced(entity.getFlowId(), coder.getResult().getServerIdd());
            }
        });
        if (done != null) {
            syncExecutor.execute(done);
        }
    }

    /**
     * Uploads the logged-in user's day data (steps, heart rate, sleep) not yet on the server.
     */
    public void syncSportData() {
        syncExecutor.execute(() -> {
            String userId = UserCacheManager.getInstance().getUserId();
            if (TextUtils.isEmpty(userId)) {
                return;
            }
            Movement.UploadDayDataRequest.Builder req = Movement.UploadDayDataRequest.newBuilder();
            List<StepCount> steps = DBDaoFactory.getStepCountDao().queryUnsynced(userId);
            List<BPMCount> bpms = DBDaoFactory.getBpmCountDao().queryUnsynced(userId);
            List<SleepEntity> sleeps = DBDaoFactory.getSleepDao().queryUnsynced(userId);
            for (StepCount s : steps) {
                req.addDayData(Movement.DayData.newBuilder().setKind("step").setDay(nonNull(s.getDay())).setTimeZone(nonNull(s.getTimeZone()))
                        .setDeviceId(s.getDeviceId()).setDetail(nonNull(s.getStepDetail())).setKcal(s.getKcal()));
            }
            for (BPMCount b : bpms) {
                req.addDayData(Movement.DayData.newBuilder().setKind("bpm").setDay(nonNull(b.getDay())).setTimeZone(nonNull(b.getTimeZone()))
                        .setDeviceId(b.getDeviceId()).setDetail(nonNull(b.getBpmDetail())));
            }
            for (SleepEntity s : sleeps) {
                req.addDayData(Movement.DayData.newBuilder().setKind("sleep").setDay(nonNull(s.getStartDate()) + "-" + nonNull(s.getEndDate()))
                        .setTimeZone(String.valueOf(s.getTimezone())).setDeviceId(s.getDeviceId()).setDetail(nonNull(s.getHrCsv())));
            }
            if (req.getDayDataCount() == 0) {
                return;
            }
            ProtoBufCoder<com.google.protobuf.Empty> coder = new ProtoBufCoder<>(LibApplication.getContext(),
                    "newapi/dayData/upload", req.build(), com.google.protobuf.Empty.getDefaultInstance());
            coder.requestSync();
            if (coder.getResultCode() == 0) {
                DBDaoFactory.getStepCountDao().markSynced(ids(steps));
                DBDaoFactory.getBpmCountDao().markSynced(ids(bpms));
                DBDaoFactory.getSleepDao().markSynced(ids(sleeps));
            }
        });
    }

    /**
     * Reads the server's result of the sport with this server id again.
     */
    public void retrySportRecord(long serverIdd, ResultCallback callback) {
        Movement.MovementDataRequest req = Movement.MovementDataRequest.newBuilder().setServerIdd(serverIdd).build();
        ProtoBufCoder.post(LibApplication.getContext(), "newapi/movement/data", req, Movement.MovementData.getDefaultInstance(),
                (code, msg, data) -> callback.onResult(code, msg, data));
    }

    private static Movement.MovementSummary toSummary(SportMovementEntity e) {
        String flowId = e.getFlowId();
        Movement.MovementSummary.Builder b = Movement.MovementSummary.newBuilder()
                .setFlowId(flowId).setSportType(e.getSportType()).setStartTimestamp(e.getStartTimestamp())
                .setStartTime(nonNull(e.getStartTime())).setEndTime(nonNull(e.getEndTime())).setDuration(e.getDuration())
                .setActualDuration(e.getActualDuration()).setTotalMetres(e.getTotalMetres()).setTotalSteps(e.getTotalSteps())
                .setTotalKcals(e.getTotalKcals()).setAvgPace(e.getAvgPace()).setAvgSpeed(e.getAvgSpeed())
                .setDeviceTypeId(e.getDeviceTypeId()).setDeviceUuid(nonNull(e.getDeviceUUID()));
        for (LocationEntity l : DBDaoFactory.getLocationDao().queryByFlowId(flowId)) {
            b.addLocList(Movement.Location.newBuilder().setTime(l.getTime()).setLat(l.getLat()).setLng(l.getLng())
                    .setAltitude(l.getAltitude()).setIsSupend(l.getIsPauseLocation() != 0));
        }
        for (HeartRateEntity h : DBDaoFactory.getHeartRateDao().queryByFlowId(flowId)) {
            b.addHrList(Movement.Sample.newBuilder().setTime(h.getTime()).setValue(h.getValue()));
        }
        for (SportStepEntity s : DBDaoFactory.getSportStepDao().queryByFlowId(flowId)) {
            b.addStepList(Movement.Sample.newBuilder().setTime(s.getTime()).setValue(s.getSteps()));
        }
        for (SportPauseTimeEntity p : DBDaoFactory.getSportPauseTimeDao().queryByFlowId(flowId)) {
            b.addPauseList(Movement.Pause.newBuilder().setStart(p.getPauseStartTime()).setEnd(p.getPauseEndTime()));
        }
        for (GPSLapInfoEntity lap : DBDaoFactory.getGpsLapInfoDao().queryByFlowId(flowId)) {
            b.addLapList(Movement.Lap.newBuilder().setLatitude(lap.getLatitude()).setLongtitude(lap.getLongtitude())
                    .setMetres(lap.getMetres()).setDuration(lap.getDuration()));
        }
        return b.build();
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }

    private static List<Long> ids(List<?> rows) {
        List<Long> ids = new ArrayList<>();
        for (Object row : rows) {
            if (row instanceof StepCount) ids.add(((StepCount) row).getId());
            else if (row instanceof BPMCount) ids.add(((BPMCount) row).getId());
            else if (row instanceof SleepEntity) ids.add(((SleepEntity) row).getId());
        }
        return ids;
    }
}
