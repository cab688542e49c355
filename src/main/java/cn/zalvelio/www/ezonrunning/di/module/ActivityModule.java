package cn.zalvelio.www.ezonrunning.di.module;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import cn.zalvelio.www.ezonrunning.archmvvm.viewmodel.data.SportDataViewModel;
import dagger.Module;
import dagger.Provides;

/**
 * The view model of a sport's detail screens, owned by the detail activity.
 */
@Module
public class ActivityModule {

    private final FragmentActivity activity;

    public ActivityModule(FragmentActivity activity) {
        this.activity = activity;
    }

    @Provides
    public SportDataViewModel provideSportDataViewModel() {
        return new ViewModelProvider(activity).get(SportDataViewModel.class);
    }
}
