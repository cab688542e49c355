package cn.zalvelio.www.ezonrunning.di.module;

import android.app.Application;

import cn.zalvelio.www.ezonrunning.archmvvm.viewmodel.SingleDeviceSetViewModel;
import cn.zalvelio.www.ezonrunning.archmvvm.repository.MainRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SingleDeviceSetViewModelFactory implements Factory<SingleDeviceSetViewModel> {
  private final MainModule module;

  private final Provider<MainRepository> repositoryProvider;

  private final Provider<Application> applicationProvider;

  public SingleDeviceSetViewModelFactory(MainModule module, Provider<MainRepository> repositoryProvider,
      Provider<Application> applicationProvider) {
    this.module = module;
    this.repositoryProvider = repositoryProvider;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public SingleDeviceSetViewModel get() {
    return create(module, repositoryProvider.get(), applicationProvider.get());
  }

  public static SingleDeviceSetViewModel create(MainModule module, MainRepository repository, Application application) {
    return Preconditions.checkNotNull(module.provideSingleDeviceSetViewModel(repository, application),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
