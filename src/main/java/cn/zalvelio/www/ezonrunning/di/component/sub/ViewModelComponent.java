package cn.zalvelio.www.ezonrunning.di.component.sub;

import cn.zalvelio.www.ezonrunning.archmvvm.viewmodel.sub.RunDataViewModel;
import cn.zalvelio.www.ezonrunning.di.module.sub.RunDataViewModelModule;

import dagger.Component;

/**
 * Gives the "start sport" page its own view model; DaggerViewModelComponent is its implementation.
 */
@Component(modules = {RunDataViewModelModule.class})
public interface ViewModelComponent {

    RunDataViewModel getRunDataViewModel();
}
