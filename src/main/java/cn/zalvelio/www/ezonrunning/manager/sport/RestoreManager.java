/*
 * Keeps one temporary file that holds an interrupted sport session, and uses a dialog to decide
 * whether to resume it, save it as a finished record, or drop it. saveTempData writes the file and
 * pause times on a background thread. checkAndShowRestoreDialog reads the file back and, when it
 * is present, opens the restore dialog; its buttons lead either to the caller's RestoreCallback or
 * to restoreSport or deleteTempData. restoreSport turns the stored session into movement and
 * detail rows, binds recorded rows to its flow id and removes the file, while the dialog field is
 * shared state cleared when either button is pressed.
 */
package cn.zalvelio.www.ezonrunning.manager.sport;

import android.app.Activity;
import android.content.Context;

import cn.zalvelio.www.database.dao.DBDaoFactory;
import cn.zalvelio.www.database.entity.SportDataEntity;
import cn.zalvelio.www.database.entity.SportMovementEntity;
import cn.zalvelio.www.database.entity.SportPauseTimeEntity;
import cn.zalvelio.www.ezonrunning.common.R;
import cn.zalvelio.www.ezonrunning.dialog.EnterCancelListener;
import cn.zalvelio.www.ezonrunning.dialog.MessageDialog;
import cn.zalvelio.www.ezonrunning.manager.entity.DataRestoreEntity;
import cn.zalvelio.www.ezonrunning.manager.sport.SportStopChecker;
import cn.zalvelio.www.http.HttpManager;
import cn.zalvelio.www.http.UserManager;

import com.yxy.lib.base.app.LibApplication;
import com.yxy.lib.base.common.BackgroundExecutor;
import com.yxy.lib.base.common.CommonUtils;
import com.yxy.lib.base.ui.base.FragmentLoaderActivity;
import com.yxy.lib.base.utils.EZLog;
import com.yxy.lib.base.utils.FileUtil;
import com.yxy.lib.base.utils.SPUtils;
import com.yxy.lib.base.utils.TimeUtils;
import com.yxy.lib.base.widget.LoadingDialogHelper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class RestoreManager {

    private static RestoreManager instance;

    /**
     * Only read and written through the two accessors below; nothing in this class sets it on its
     * own.
     */
    private boolean restoring = false;

    /**
     * The restore dialog now on screen, or null once one of its buttons has been pressed;
     * checkAndShowRestoreDialog reads it so it does not open a second one.
     */
    private MessageDialog dialog;

    private RestoreManager() {

    }

    /**
     * Created on first use; synchronized so two threads calling at once still share one object.
     */
    public static synchronized RestoreManager getInstance() {
        if (instance == null) {
            instance = new RestoreManager();
        }
        return instance;
    }

    public boolean isRestoring() {
        return restoring;
    }

    public void setRestoring(boolean restoring) {
        this.restoring = restoring;
    }

    /**
     * Checks only that the file exists; readTempData is what decodes it.
     */
    public boolean hasTempData(Context context) {
        return FileUtil.existFile(context, getTempFileName());
    }

    /**
     * Every method here uses this one fixed name, so all of them act on the same single file.
     */
    private String getTempFileName() {
        return "_tempSport_v5";
    }

    public void deleteTempData(Context context) {
        FileUtil.deleteFileIfExist(context, getTempFileName());
        EZLog.d("deleteTempData......................... ");
    }

    /**
     * Returns at once; the file write and the pause-time insert run later on the background
     * executor, so a readTempData right after this call may still see the old file or none. The
     * entity and list are captured by reference, so changing them before the task runs changes
     * what is written.
     */
    public void saveTempData(final Context context, final DataRestoreEntity entity, final List<SportPauseTimeEntity> pauseTimes) {
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                String fileName = getTempFileName();
                FileUtil.saveFile(context, fileName, entity);
                DBDaoFactory.getSportPauseTimeDao().insertAll(pauseTimes);
                EZLog.d("saveTempSport.........................");
            }
        });
    }

    /**
     * Returns whatever readFile gives back, cast to DataRestoreEntity; callers here treat null as
     * no stored session.
     */
    public DataRestoreEntity readTempData(Context context) {
        return (DataRestoreEntity)FileUtil.readFile(context, getTempFileName());
    }

    public void checkAndShowRestoreDialog(Activity activity, RestoreCallback callback) {
        // A restore dialog still showing on this activity means this check already ran; returning
        // avoids stacking a second dialog. One left on an earlier activity does not count.
        if (dialog != null && dialog.isShowing() && dialog.getOwnerActivity() == activity){
            return;
        }

        // Reads the file on the calling thread; a non-null entity means there is an interrupted
        // session to offer.
        RestoreManager manager = RestoreManager.getInstance();
        DataRestoreEntity entity = manager.readTempData(activity);
        if (entity != null) {
            showRestoreDialog(activity, entity, callback);
            // The flag is set before the permission dialog shows, so once it is set, later
            // restores skip that dialog.
            if (!SPUtils.hasExceptionDialogShow()) {
                SPUtils.setExceptionDialogShow();
                showPermissionDialog(activity);
            }
        } else {
            // No stored session, so the saved sport status is reset to false.
            SPUtils.saveSportStatus(false);
        }
    }

    /**
     * Called only from the dialog's cancel path for a savable session. It re-reads the file
     * instead of using the dialog's entity, and returns quietly if the file is gone.
     */
    private void restoreSport(Activity activity) {
        RestoreManager manager = RestoreManager.getInstance();
        DataRestoreEntity entity = manager.readTempData(activity);
        if (entity == null) return;

        String uuid = entity.getFlowId();
        int sportTimeSec = entity.getSportTimeSec();
        // Stays 0 when no step data was stored. Example: realStep 5200 with pauseStep 200 gives
        // 5000.
        int step = 0;
        if (entity.getStepTimeData() != null) {
            step = entity.getStepTimeData().getRealStep() - entity.getStepTimeData().getPauseStep(); // 总计不需要包含暂停的步数
        }
        long startSportTime = entity.getStartSportTime();
        long startSportStartupTime = entity.getStartSportStartupTime();
        long endSportTime = entity.getEndSportTime();
        long endSportStartupTime = entity.getEndSportStartupTime();
        float sportLineDistance = entity.getSportLineDistance();
        int sportType = entity.getSportType();

        // Calendar and the formatter both use the device's default time zone, so year, month, day
        // and both time strings are local times.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(startSportTime);
        // Locale.US keeps the digits ASCII whatever the device language; the same formatter is
        // reused for the end time below.
        SimpleDateFormat startTimeSdf = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);// 开始运动

        // 保存运动记录 sportMovementEntity
        SportMovementEntity sportMovementEntity = new SportMovementEntity();
        sportMovementEntity.setFlowId(uuid);
        sportMovementEntity.setStartTimestamp(startSportTime);
        sportMovementEntity.setStartTime(startTimeSdf.format(new Date(startSportTime)));
        sportMovementEntity.setEndTime(startTimeSdf.format(new Date(endSportTime)));
        sportMovementEntity.setYear(calendar.get(Calendar.YEAR));
        // Calendar.MONTH counts from 0, so the +1 stores January as 1.
        sportMovementEntity.setMonth(calendar.get(Calendar.MONTH) + 1);
        sportMovementEntity.setDay(calendar.get(Calendar.DAY_OF_MONTH));
        sportMovementEntity.setDuration(sportTimeSec);// 运动总时长（单位：秒）
        sportMovementEntity.setTotalSteps(step);// 不包含暂停的步数
        // Both divisions are integer: 3000 steps over 1800 s gives 1800/60 = 30 minutes and
        // 3000/30 = 100; over 1830 s it still uses 30 minutes.
        sportMovementEntity.setAvgSteps(step / (sportTimeSec / 60));// 运动总步数除以总时间-->每分钟步数
        // Wall-clock span in seconds with pauses included, unlike duration above: start 0 and end
        // 2,400,000 ms give 2400.
        sportMovementEntity.setActualDuration((int) ((endSportTime - startSportTime) / 1000));
        // The cast drops the fraction, so 1234.9 m is stored as 1234.
        sportMovementEntity.setTotalMetres((int) sportLineDistance);
        sportMovementEntity.setAvgPace(0);
        sportMovementEntity.setMetaId(0);
        sportMovementEntity.setUpateTime(0);
        sportMovementEntity.setUserId(UserManager.getInstance().getUserId());
        sportMovementEntity.setIsDeleted(0);
        sportMovementEntity.setIsLocalDeleted(0);
        // Stored as not yet synced; onCancel calls the two HttpManager sync methods right after
        // this method returns.
        sportMovementEntity.setIsSynced(0);
        sportMovementEntity.setSportType(sportType);
        sportMovementEntity.setDataFlag(62);

        // 保存运动详情 sportDataEntity
        SportDataEntity sportDataEntity = new SportDataEntity();
        sportDataEntity.setFlowId(uuid);
        sportDataEntity.setSportTimeSec(sportTimeSec);
        sportDataEntity.setStartSportTime(startSportTime);
        sportDataEntity.setTimeZone(TimeUtils.getTimeZoneMin());
        sportDataEntity.setStartSportStartupTime(startSportStartupTime);
        sportDataEntity.setEndSportStartupTime(endSportStartupTime);
        sportDataEntity.setEndSportTime(endSportTime);
        sportDataEntity.setSportLineDistance(sportLineDistance);
        sportDataEntity.setSportType(sportType);
        sportDataEntity.setAerobicTraining(entity.getAerobicTraining());
        sportDataEntity.setAnaerobicTraining(entity.getAnaerobicTraining());
        // Reports a start and a stop back to back, because the session is closed in this one step.
        dispatchSportStart(sportType);
        dispatchSportStop(sportType);
        // Passes the session's startup-time start and end to the location, heart-rate and step
        // DAOs so they bind their rows to this flow id.
        DBDaoFactory.getLocationDao().bindFlowId(uuid, startSportStartupTime, endSportStartupTime);
        DBDaoFactory.getHeartRateDao().bindFlowId(uuid, startSportStartupTime, endSportStartupTime);
        DBDaoFactory.getStepDao().bindFlowId(uuid, startSportStartupTime, endSportStartupTime);
        DBDaoFactory.getSportMovementDao().insert(sportMovementEntity);
        DBDaoFactory.getSportDataDao().insert(sportDataEntity);
        // The file is deleted last, so if any earlier step throws it stays, and the dialog is
        // offered again on the next check.
        manager.deleteTempData(activity);
    }

    /**
     * Stores the dialog in the field before showing it, and that field is what the duplicate check
     * in checkAndShowRestoreDialog looks at. It cannot be dismissed without pressing a button.
     */
    private void showRestoreDialog(final Activity activity, final DataRestoreEntity entity, final RestoreCallback callback) {
        dialog = new MessageDialog(activity);
        dialog.setOwnerActivity(activity);
        dialog.setDismissible(false);
        // Decides what the cancel button does: for a savable session it saves the record,
        // otherwise it only deletes the file. The button label is picked from the same flag.
        final boolean isStopSport = SportStopChecker.isSavable(entity.getSportTimeSec(), entity.getSportLineDistance(), entity.getSportType());
        dialog.setCancelText(LibApplication.getResString(isStopSport ? R.string.text_sport_stop : R.string.com_gen_text406));
        dialog.setOkText(LibApplication.getResString(R.string.com_gen_text407));
        dialog.setTitle(LibApplication.getResString(R.string.com_gen_text408));
        dialog.setMessage(LibApplication.getResString(R.string.com_gen_text409));
        dialog.setListener(new EnterCancelListener() {
            @Override
            public void onEnter() {
                // Cleared first on both buttons so a later check never sees this finished dialog
                // as still pending.
                dialog = null;
                // A current startup time below the session's recorded end startup time means the
                // session cannot be continued: the cancel path runs instead, saving or deleting,
                // then a message shows. Example: now 1,000 and recorded end 50,000, so restore is
                // rejected.
                if (TimeUtils.getStartupTime() < entity.getEndSportStartupTime()) {
                    onCancel();
                    LoadingDialogHelper.showMessage(R.string.com_gen_text376);
                    CommonUtils.onRestoreRejected();
                    return;
                }
                // With a null callback nothing more happens and the temp file stays, so the dialog
                // is offered again on the next check.
                if (callback != null) {
                    CommonUtils.onRestoreConfirmed();
                    callback.onRestore(entity);
                }
            }

            @Override
            public void onCancel() {
                CommonUtils.onRestoreCanceled();
                dialog = null;
                // A savable session is written to the database and then both sync calls are made;
                // otherwise only the file is removed and its data is gone.
                if (isStopSport) {
                    restoreSport(activity);
                    HttpManager.getInstance().syncSportMovements();
                    HttpManager.getInstance().syncSportData();
                } else {
                    deleteTempData(activity);
                }
            }
        });
        CommonUtils.onRestoreDialogShown();
        dialog.show();
    }

    /**
     * A local dialog, not stored in the field, so the duplicate check ignores it. OK opens the
     * permission settings fragment; cancel does nothing.
     */
    private void showPermissionDialog(final Activity activity) {
        MessageDialog dialog = new MessageDialog(activity);
        dialog.setDismissible(false);
        dialog.setCancelText(LibApplication.getResString(R.string.text_cancel));
        dialog.setOkText(LibApplication.getResString(R.string.com_gen_text404));
        dialog.setMessage(LibApplication.getResString(R.string.com_gen_text405));
        dialog.setListener(new EnterCancelListener() {
            @Override
            public void onEnter() {
                FragmentLoaderActivity.show(activity, "FRAGMENT_PERMISSION_SET");
            }

            @Override
            public void onCancel() {

            }
        });
        dialog.show();
    }

    /**
     * Speed runs fall into an empty branch and report nothing, outdoor runs use their own events,
     * and every other type uses the generic ones; dispatchSportStop splits the same way.
     */
    private void dispatchSportStart(int sportType) {
        if (sportType == SportTypes.SPORT_TYPE_SPEED_RUN) {

        } else if (sportType == SportTypes.SPORT_TYPE_OUTDOOR_RUN) {
            CommonUtils.onOutdoorRunStart();
        } else {
            CommonUtils.onSportStart();
        }
    }

    private void dispatchSportStop(int sportType) {
        if (sportType == SportTypes.SPORT_TYPE_SPEED_RUN) {

        } else if (sportType == SportTypes.SPORT_TYPE_OUTDOOR_RUN) {
            CommonUtils.onOutdoorRunStop();
        } else {
            CommonUtils.onSportStop();
        }
    }

    /**
     * Implemented by the caller to resume the session from the stored entity; called only from the
     * dialog's OK button when the restore is allowed.
     */
    public interface RestoreCallback {
        void onRestore(DataRestoreEntity entity);
    }
}
