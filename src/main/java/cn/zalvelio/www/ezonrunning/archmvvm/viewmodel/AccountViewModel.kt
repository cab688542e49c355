package cn.zalvelio.www.ezonrunning.archmvvm.viewmodel

import android.app.Application

/**
 * The view model of the account pages (e-mail registration and e-mail binding): their loading state and messages.
 */
class AccountViewModel(application: Application) : BaseViewModel(application)
