package cn.zalvelio.www.ezonrunning.ui

import android.app.Activity
import android.os.Bundle
import android.widget.EditText
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import cn.zalvelio.www.ezonrunning.R
import cn.zalvelio.www.ezonrunning.archmvvm.viewmodel.AccountViewModel
import com.yxy.lib.base.ui.base.BaseActivity

/** Registers a new account with an e-mail address; the page closes signed in. */
class EmailRegActivity : BaseActivity() {

    lateinit var accountViewModel: AccountViewModel

    override fun activityResId(): Int = R.layout.activity_email_reg

    override fun topBarId(): Int = R.id.title_bar

    override fun initView(savedInstanceState: Bundle?) {
        titleTopBar?.setTitle(getString(R.string.page_email_reg))
        if (!this::accountViewModel.isInitialized) {
            accountViewModel = ViewModelProvider(this).get(AccountViewModel::class.java)
        }
        observeToastAndLoading(accountViewModel)
        accountViewModel.registerLiveData().observe(this, Observer { done ->
            if (done == true) {
                setResult(Activity.RESULT_OK)
                finish()
            }
        })
        findViewById<android.view.View>(R.id.btn_login).setOnClickListener {
            accountViewModel.registerByEmail(
                findViewById<EditText>(R.id.et_login_account).text.toString(),
                findViewById<EditText>(R.id.et_login_password).text.toString(),
                findViewById<EditText>(R.id.et_reg_nickname).text.toString()
            )
        }
    }
}
