package cn.zalvelio.www.ezonrunning.aspect

import android.app.Activity
import android.content.Intent
import cn.zalvelio.www.http.UserCacheManager

/**
 * Runs work that needs a logged-in user: at once when someone is logged in, otherwise the login
 * page opens instead and the work does not run.
 */
object LoginChecker {

    /** The newer app's login page, opened by its name. */
    private const val LOGIN_ACTIVITY = "cn.zalvelio.www.ezonrunning.ui.LoginActivity"

    /**
     * @param finishActivity close activity when the login page opens
     * @param openLogin open the login page when nobody is logged in (otherwise the work is only
     * skipped)
     */
    @JvmStatic
    @JvmOverloads
    fun needLogin(activity: Activity, finishActivity: Boolean, openLogin: Boolean = true, action: () -> Unit) {
        if (UserCacheManager.getInstance().isLoggedIn()) {
            action()
            return
        }
        if (openLogin) {
            activity.startActivity(Intent().setClassName(activity, LOGIN_ACTIVITY))
            if (finishActivity) {
                activity.finish()
            }
        }
    }
}
