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
import com.yxy.lib.base.app.ActivityStackManager
import com.yxy.lib.base.ui.base.BaseActivity

/**
 * Signs the user in with account and password, or by phone or a new e-mail account on the pages it
 * opens; the page closes once the server accepted them, so the page that sent the user here goes on,
 * and the main screen opens where none is left (the start, a sign-out).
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
            if (done == true) signedIn()
        })
        findViewById<android.view.View>(R.id.btn_login).setOnClickListener {
            commonViewModel.login(
                findViewById<EditText>(R.id.et_login_account).text.toString(),
                findViewById<EditText>(R.id.et_login_password).text.toString()
            )
        }
        findViewById<android.view.View>(R.id.btn_email_reg).setOnClickListener {
            startActivityForResult(Intent(this, EmailRegActivity::class.java), 1)
        }
        findViewById<android.view.View>(R.id.btn_phone_login).setOnClickListener {
            startActivityForResult(Intent(this, LoginPhoneActivity::class.java), 1)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) signedIn()
    }

    private fun signedIn() {
        setResult(Activity.RESULT_OK)
        finish()
        if (ActivityStackManager.getInstance().top() == null) MainActivity.show(this)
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
