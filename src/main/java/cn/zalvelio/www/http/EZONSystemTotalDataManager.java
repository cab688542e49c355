package cn.zalvelio.www.http;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import cn.zalvelio.www.database.dao.DBDaoFactory;
import cn.zalvelio.www.database.entity.SportMovementEntity;

/**
 * The totals of the signed-in user's sports as the phone holds them: distance and time over every
 * sport that is not deleted.
 */
public class EZONSystemTotalDataManager {

    public interface TotalDataCallback {
        void onTotalData(long totalMetres, long totalSeconds);
    }

    private static final EZONSystemTotalDataManager instance = new EZONSystemTotalDataManager();

    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private EZONSystemTotalDataManager() {
    }

    public static EZONSystemTotalDataManager getInstance() {
        return instance;
    }

    /** Adds up the totals off the main thread and hands them to callback on it; without one there is nobody to tell. */
    public void requestTotalData(TotalDataCallback callback) {
        if (callback == null) {
            return;
        }
        String userId = UserManager.getInstance().getUserId();
        executor.execute(() -> {
            long metres = 0;
            long seconds = 0;
            for (SportMovementEntity entity : DBDaoFactory.getSportMovementDao().queryAll()) {
                if (userId == null || userId.equals(entity.getUserId())) {
                    metres += entity.getTotalMetres();
                    seconds += entity.getDuration();
                }
            }
            long totalMetres = metres;
            long totalSeconds = seconds;
            mainHandler.post(() -> callback.onTotalData(totalMetres, totalSeconds));
        });
    }
}
