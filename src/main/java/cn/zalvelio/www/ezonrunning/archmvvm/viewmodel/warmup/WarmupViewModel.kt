/*
 * A view model that adds nothing to what it inherits from BaseViewModel.
 */
package cn.zalvelio.www.ezonrunning.archmvvm.viewmodel.warmup

import android.app.Application

import cn.zalvelio.www.ezonrunning.archmvvm.viewmodel.BaseViewModel

class WarmupViewModel(application: Application) : BaseViewModel(application){

}
