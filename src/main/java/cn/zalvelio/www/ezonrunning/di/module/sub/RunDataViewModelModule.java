package cn.zalvelio.www.ezonrunning.di.module.sub;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import cn.zalvelio.www.ezonrunning.archmvvm.viewmodel.sub.RunDataViewModel;
import dagger.Module;
import dagger.Provides;

/**
 * The view model of the "start sport" page, owned by the page.
 */
@Module
public class RunDataViewModelModule {

    private final Fragment fragment;

    public RunDataViewModelModule(Fragment fragment) {
        this.fragment = fragment;
    }

    @Provides
    public RunDataViewModel provideRunDataViewModel() {
        return new ViewModelProvider(fragment).get(RunDataViewModel.class);
    }
}
