package cn.zalvelio.www.ezonrunning.archmvvm.viewmodel

import android.app.Application

/**
 * The view model of the growth pages: their loading state and messages.
 */
class GrowthViewModel(application: Application) : BaseViewModel(application)
