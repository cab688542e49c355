package cn.zalvelio.www.ezonrunning.archmvvm.viewmodel

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import cn.zalvelio.www.ezonrunning.common.R
import cn.zalvelio.www.http.UserManager
import com.yxy.lib.base.app.LibApplication

/**
 * The view model of the sign-in pages and the e-mail binding page: signs in against the server and
 * tells when it worked.
 */
class CommonViewModel(application: Application) : BaseViewModel(application) {
    private val loggedIn = MutableLiveData<Boolean>()

    fun loginLiveData(): LiveData<Boolean> = loggedIn

    fun login(account: String, password: String) {
        if (account.isBlank() || password.isEmpty()) {
            showToast(LibApplication.getResString(R.string.login_input_empty))
            return
        }
        showLoading()
        UserManager.getInstance().login(getApplication(), account.trim(), password) { code, msg, _ ->
            hideLoading()
            if (code == 0) {
                loggedIn.postValue(true)
            } else {
                showToast(msg ?: LibApplication.getResString(R.string.login_failed))
            }
        }
    }
}
