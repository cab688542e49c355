/*
 * Holds the state the agree-run user screen observes: the user's common info, the last medal list
 * and a chat room id. The callbacks in this package fill these in by posting request results into
 * them.
 */
package cn.zalvelio.www.ezonrunning.archmvvm.viewmodel.agreerun

import android.app.Application

import androidx.lifecycle.MutableLiveData

import cn.zalvelio.www.ezonrunning.archmvvm.repository.MainRepository
import cn.zalvelio.www.ezonrunning.archmvvm.viewmodel.BaseViewModel

import com.zalvelio.protocbuf.entity.Medal
import com.zalvelio.protocbuf.entity.User

class AgreeRunUserViewModel(application: Application) : BaseViewModel(application) {

    init {
        MainRepository()
    }

    internal val userInfoLiveData = MutableLiveData<User.UserCommonInfo>()

    /**
     * 最后4枚勋章
     */
    internal val medalLiveData = MutableLiveData<Medal.GetLastMedalListResponse>()

    /**
     * 聊天组Id
     */
    internal val chatRoomIdLiveData: MutableLiveData<Long> = MutableLiveData<Long>()



    /**
     * Lets the package's callbacks close the progress indicator through the base class's
     * dismissProgress, pairing with their showProgress calls.
     */
    internal fun hideProgress(){
        dismissProgress()
    }

}
