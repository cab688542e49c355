/*
 * Keeps user-info state for a screen: non-null responses that arrive through the UserManager
 * callback go into a private LiveData, and updatingState reports a finished update.
 */
package cn.zalvelio.www.ezonrunning.archmvvm.viewmodel.warmup

import android.app.Application

import androidx.lifecycle.MutableLiveData

import cn.zalvelio.www.ezonrunning.archmvvm.viewmodel.BaseViewModel
import cn.zalvelio.www.http.UserManager

import com.zalvelio.protocbuf.entity.User

class SupportInfoViewModel(application: Application) : BaseViewModel(application),
    UserManager.UserInfoCallback {
    private val userInfoLiveData = MutableLiveData<User.GetUserInfoResponse>()
    val updatingState = MutableLiveData<Boolean>()

    // lets UpdateUserResultHandler reach the protected hideLoading()
    internal fun finishLoading() {
        hideLoading()
    }

    /**
     * Null responses are dropped, so observers keep the last good value.
     */
    override fun onUserInfo(userinfo: User.GetUserInfoResponse?) {
        if (userinfo != null) {
            userInfoLiveData.value = userinfo
        }
    }

}
