package cn.zalvelio.www.ezonrunning.di.module;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import cn.zalvelio.www.ezonrunning.archmvvm.viewmodel.DailyDataViewModel;
import dagger.Module;
import dagger.Provides;

/**
 * The view model of the daily data page, owned by the page.
 */
@Module
public class DailyDataModule {

    private final Fragment fragment;

    public DailyDataModule(Fragment fragment) {
        this.fragment = fragment;
    }

    @Provides
    public DailyDataViewModel provideDailyDataViewModel() {
        return new ViewModelProvider(fragment).get(DailyDataViewModel.class);
    }
}
