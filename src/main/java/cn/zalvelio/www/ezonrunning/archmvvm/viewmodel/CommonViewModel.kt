package cn.zalvelio.www.ezonrunning.archmvvm.viewmodel

import android.app.Application

/**
 * The view model of the sign-in pages and the e-mail binding page: their loading state and messages.
 */
class CommonViewModel(application: Application) : BaseViewModel(application)
