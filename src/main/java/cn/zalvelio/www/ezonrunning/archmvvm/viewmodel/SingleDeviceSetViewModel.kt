package cn.zalvelio.www.ezonrunning.archmvvm.viewmodel

import android.app.Application

/**
 * The view model of the single device-setting pages: their loading state and messages.
 */
class SingleDeviceSetViewModel(application: Application) : BaseViewModel(application)
