package cn.zalvelio.www.ezonrunning.di.module;

import android.app.Application;

import com.yxy.lib.base.app.LibApplication;

import cn.zalvelio.www.ezonrunning.archmvvm.repository.MainRepository;
import cn.zalvelio.www.ezonrunning.archmvvm.viewmodel.AccountViewModel;
import cn.zalvelio.www.ezonrunning.archmvvm.viewmodel.CommonViewModel;
import cn.zalvelio.www.ezonrunning.archmvvm.viewmodel.GrowthViewModel;
import cn.zalvelio.www.ezonrunning.archmvvm.viewmodel.MensesViewModel;
import cn.zalvelio.www.ezonrunning.archmvvm.viewmodel.SingleDeviceSetViewModel;
import cn.zalvelio.www.ezonrunning.archmvvm.viewmodel.warmup.WarmupViewModel;
import dagger.Module;
import dagger.Provides;

/**
 * The application, the repository and the view models of the account, growth, menses, device and
 * warm-up screens (each injection gets its own view model).
 */
@Module
public class MainModule {

    @Provides
    public Application provideApplication() {
        return LibApplication.getApplication();
    }

    @Provides
    public MainRepository provideRepository() {
        return new MainRepository();
    }

    @Provides
    public AccountViewModel provideAccountViewModel(MainRepository repository, Application application) {
        return new AccountViewModel(application);
    }

    @Provides
    public CommonViewModel provideCommonViewModel(MainRepository repository, Application application) {
        return new CommonViewModel(application);
    }

    @Provides
    public GrowthViewModel provideGrowthViewModel(MainRepository repository, Application application) {
        return new GrowthViewModel(application);
    }

    @Provides
    public MensesViewModel provideMensesViewModel(MainRepository repository, Application application) {
        return new MensesViewModel(application);
    }

    @Provides
    public SingleDeviceSetViewModel provideSingleDeviceSetViewModel(MainRepository repository, Application application) {
        return new SingleDeviceSetViewModel(application);
    }

    @Provides
    public WarmupViewModel provideWarmupViewModel(MainRepository repository, Application application) {
        return new WarmupViewModel(application);
    }
}
