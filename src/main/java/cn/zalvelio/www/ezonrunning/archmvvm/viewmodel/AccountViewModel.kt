package cn.zalvelio.www.ezonrunning.archmvvm.viewmodel

import android.app.Application
import android.util.Patterns
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import cn.zalvelio.www.ezonrunning.common.R
import cn.zalvelio.www.http.UserManager
import com.yxy.lib.base.app.LibApplication

/**
 * The view model of the account pages (e-mail registration and e-mail binding): registers an
 * account with its e-mail address and signs it in.
 */
class AccountViewModel(application: Application) : BaseViewModel(application) {
    private val registered = MutableLiveData<Boolean>()

    fun registerLiveData(): LiveData<Boolean> = registered

    fun registerByEmail(email: String, password: String, nickName: String) {
        if (!Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches()) {
            showToast(LibApplication.getResString(R.string.reg_email_invalid))
            return
        }
        if (password.length < 6) {
            showToast(LibApplication.getResString(R.string.reg_password_short))
            return
        }
        showLoading()
        UserManager.getInstance().register(getApplication(), email.trim(), password, nickName.trim()) { code, msg, _ ->
            hideLoading()
            if (code == 0) {
                registered.postValue(true)
            } else {
                showToast(msg ?: LibApplication.getResString(R.string.reg_failed))
            }
        }
    }
}
