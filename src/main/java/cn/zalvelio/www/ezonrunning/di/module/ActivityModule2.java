package cn.zalvelio.www.ezonrunning.di.module;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import cn.zalvelio.www.ezonrunning.archmvvm.viewmodel.MainViewModel;
import cn.zalvelio.www.ezonrunning.archmvvm.viewmodel.MensesViewModel;
import cn.zalvelio.www.ezonrunning.archmvvm.viewmodel.PersonInfoViewModel;
import cn.zalvelio.www.ezonrunning.archmvvm.viewmodel.UserDefinedPlanViewModel;
import dagger.Module;
import dagger.Provides;

/**
 * The view models of the main screen. They belong to the activity, so the main screen, its pages
 * and its drawer share one of each; a page passes itself and its activity is used.
 */
@Module
public class ActivityModule2 {

    private final FragmentActivity activity;

    public ActivityModule2(FragmentActivity activity) {
        this.activity = activity;
    }

    public ActivityModule2(Fragment fragment) {
        this(fragment.requireActivity());
    }

    @Provides
    public MainViewModel provideMainViewModel() {
        return new ViewModelProvider(activity).get(MainViewModel.class);
    }

    @Provides
    public PersonInfoViewModel providePersonInfoViewModel() {
        return new ViewModelProvider(activity).get(PersonInfoViewModel.class);
    }

    @Provides
    public MensesViewModel provideMensesViewModel() {
        return new ViewModelProvider(activity).get(MensesViewModel.class);
    }

    @Provides
    public UserDefinedPlanViewModel provideUserDefinedPlanViewModel() {
        return new ViewModelProvider(activity).get(UserDefinedPlanViewModel.class);
    }
}
