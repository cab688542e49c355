/*
 * A shared observer that only logs each pre-commit training plan response; it changes no state.
 */
package cn.zalvelio.www.ezonrunning.archmvvm.ui.main

import androidx.lifecycle.Observer
import com.zalvelio.protocbuf.entity.Trainingplan
import com.yxy.lib.base.utils.EZLog

object PreCommitPlanObserver : Observer<Trainingplan.PreTPResponse> {
    override fun onChanged(t: Trainingplan.PreTPResponse) {
        EZLog.d("getPreCommitPlanLiveData $t")
    }

}
