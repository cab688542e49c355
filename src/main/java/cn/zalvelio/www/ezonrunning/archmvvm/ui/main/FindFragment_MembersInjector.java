/*
 * Sets a FindFragment's mainViewModel field from a Provider of MainViewModel. injectMembers asks
 * the provider for one instance per call and assigns it through the static injectMainViewModel,
 * which callers can also use directly with an existing view model.
 */
package cn.zalvelio.www.ezonrunning.archmvvm.ui.main;

import cn.zalvelio.www.ezonrunning.archmvvm.viewmodel.MainViewModel;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class FindFragment_MembersInjector implements MembersInjector<FindFragment> {
  private final Provider<MainViewModel> mainViewModelProvider;

  public FindFragment_MembersInjector(Provider<MainViewModel> mainViewModelProvider) {
    this.mainViewModelProvider = mainViewModelProvider;
  }

  public static MembersInjector<FindFragment> create(Provider<MainViewModel> mainViewModelProvider) {
    return new FindFragment_MembersInjector(mainViewModelProvider);
  }

  @Override
  public void injectMembers(FindFragment instance) {
    // Whether get returns a new or a shared MainViewModel depends on the provider given to the
    // constructor.
    injectMainViewModel(instance, mainViewModelProvider.get());
  }

  public static void injectMainViewModel(FindFragment instance, MainViewModel mainViewModel) {
    instance.mainViewModel = mainViewModel;
  }
}
