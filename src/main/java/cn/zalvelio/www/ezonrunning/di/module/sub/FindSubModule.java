package cn.zalvelio.www.ezonrunning.di.module.sub;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import cn.zalvelio.www.ezonrunning.archmvvm.viewmodel.sub.FindSubViewModel;
import dagger.Module;
import dagger.Provides;

/**
 * The view model of the "Discover" page, owned by the page.
 */
@Module
public class FindSubModule {

    private final Fragment fragment;

    public FindSubModule(Fragment fragment) {
        this.fragment = fragment;
    }

    @Provides
    public FindSubViewModel provideFindSubViewModel() {
        return new ViewModelProvider(fragment).get(FindSubViewModel.class);
    }
}
