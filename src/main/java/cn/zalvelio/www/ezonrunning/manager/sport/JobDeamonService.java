package cn.zalvelio.www.ezonrunning.manager.sport;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Intent;

import com.yxy.lib.base.utils.EZLog;
import com.yxy.lib.base.utils.SPUtils;

/**
 * The periodic job SportService schedules while a sport runs: it starts the daemon service again
 * if the system ended it, as long as a sport is recorded.
 */
public class JobDeamonService extends JobService {

    @Override
    public boolean onStartJob(JobParameters params) {
        EZLog.d("SportDeamon JobDeamonService onStartJob isSportStatus :" + SPUtils.isSportStatus());
        if (SPUtils.isSportStatus()) {
            startService(new Intent(this, SportDeamonService.class));
        }
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }
}
