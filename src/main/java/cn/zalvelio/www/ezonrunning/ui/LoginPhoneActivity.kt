package cn.zalvelio.www.ezonrunning.ui

/** Sign-in with a phone number as the account. */
class LoginPhoneActivity : LoginActivity()
