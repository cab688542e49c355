package cn.zalvelio.www.ezonrunning.ui

import android.app.Activity
import android.content.Context
import android.content.Intent

/** Sign-in when a page found the session gone: the same page, started as a new task. */
class LoginDirectActivity : LoginActivity() {

    companion object {
        @JvmStatic
        fun show(context: Context) {
            val intent = Intent(context, LoginDirectActivity::class.java)
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }
}
