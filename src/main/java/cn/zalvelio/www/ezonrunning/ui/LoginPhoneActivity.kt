package cn.zalvelio.www.ezonrunning.ui

import android.os.Bundle
import android.text.InputType
import android.view.View
import android.widget.EditText
import cn.zalvelio.www.ezonrunning.R

/** Sign-in with a phone number as the account. */
class LoginPhoneActivity : LoginActivity() {

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        titleTopBar?.setTitle(getString(R.string.page_login_phone))
        val account = findViewById<EditText>(R.id.et_login_account)
        account.setHint(R.string.login_phone_hint)
        account.inputType = InputType.TYPE_CLASS_PHONE
        findViewById<View>(R.id.btn_phone_login).visibility = View.GONE
    }
}
