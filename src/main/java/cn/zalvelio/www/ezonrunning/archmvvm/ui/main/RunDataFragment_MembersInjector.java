package cn.zalvelio.www.ezonrunning.archmvvm.ui.main;

import cn.zalvelio.www.ezonrunning.archmvvm.viewmodel.MainViewModel;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class RunDataFragment_MembersInjector implements MembersInjector<RunDataFragment> {
  private final Provider<MainViewModel> mainViewModelProvider;

  public RunDataFragment_MembersInjector(Provider<MainViewModel> mainViewModelProvider) {
    this.mainViewModelProvider = mainViewModelProvider;
  }

  public static MembersInjector<RunDataFragment> create(Provider<MainViewModel> mainViewModelProvider) {
    return new RunDataFragment_MembersInjector(mainViewModelProvider);
  }

  @Override
  public void injectMembers(RunDataFragment instance) {
    injectMainViewModel(instance, mainViewModelProvider.get());
  }

  public static void injectMainViewModel(RunDataFragment instance, MainViewModel mainViewModel) {
    instance.mainViewModel = mainViewModel;
  }
}
