/*
 * Maps each status of a user-info request onto the view model. Loading shows progress. Success and
 * failure both close the progress and then post to the view model's userInfoLiveData, not to the
 * liveData argument.
 */
package cn.zalvelio.www.ezonrunning.archmvvm.viewmodel.agreerun

import androidx.lifecycle.MutableLiveData

import cn.zalvelio.www.ezonrunning.archmvvm.utils.RequestResult

import com.zalvelio.protocbuf.entity.User

internal class LoadUserInfoByUserIdCallback(private val viewModel: AgreeRunUserViewModel) : (MutableLiveData<User.UserCommonInfo>, RequestResult<User.UserCommonInfo>) -> Unit {

    override fun invoke(liveData: MutableLiveData<User.UserCommonInfo>, result: RequestResult<User.UserCommonInfo>) {
        when(result.status){
            // processing
            RequestResult.LOADING ->{
                viewModel.showProgress()
            }

            // success
            RequestResult.SUCCESS ->{
                viewModel.hideProgress()
                val userInfo = result.data
                // A success with null data posts nothing, so observers keep whatever user info
                // they had before.
                userInfo?.let {
                    viewModel.userInfoLiveData.postValue(it)
                }
            }

            // failure
            RequestResult.FAIL -> {
                viewModel.hideProgress()
                viewModel.showToast(result.message)
                // Failure posts null after the toast, so observers of userInfoLiveData must accept
                // a null value.
                viewModel.userInfoLiveData.postValue(null)
            }
        }
    }

}
