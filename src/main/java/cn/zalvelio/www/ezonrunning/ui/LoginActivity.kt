package cn.zalvelio.www.ezonrunning.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.EditText
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import cn.zalvelio.www.ezonrunning.R
import cn.zalvelio.www.ezonrunning.archmvvm.viewmodel.CommonViewModel
import com.yxy.lib.base.ui.base.BaseActivity

/**
 * Signs the user in with account and password; the page closes once the server accepted them, so
 * the page that sent the user here goes on.
 */
open class LoginActivity : BaseActivity() {

    lateinit var commonViewModel: CommonViewModel

    override fun activityResId(): Int = R.layout.activity_account_login

    override fun topBarId(): Int = R.id.title_bar

    override fun initView(savedInstanceState: Bundle?) {
        titleTopBar?.setTitle(getString(R.string.page_login))
        if (!this::commonViewModel.isInitialized) {
            commonViewModel = ViewModelProvider(this).get(CommonViewModel::class.java)
        }
        observeToastAndLoading(commonViewModel)
        commonViewModel.loginLiveData().observe(this, Observer { done ->
            if (done == true) {
                setResult(Activity.RESULT_OK)
                finish()
            }
        })
        findViewById<android.view.View>(R.id.btn_login).setOnClickListener {
            commonViewModel.login(
                findViewById<EditText>(R.id.et_login_account).text.toString(),
                findViewById<EditText>(R.id.et_login_password).text.toString()
            )
        }
    }

    companion object {
        @JvmStatic
        fun show(context: Context) {
            val intent = Intent(context, LoginActivity::class.java)
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }

        /** Opens sign-in over the main page, which stays below it. */
        @JvmStatic
        fun open(activity: Activity) {
            activity.startActivity(Intent(activity, LoginActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP))
        }
    }
}
