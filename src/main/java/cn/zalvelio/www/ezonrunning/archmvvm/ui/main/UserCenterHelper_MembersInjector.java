/*
 * Fills the two view-model fields of a UserCenterHelper from Providers. injectMembers asks each
 * Provider for a value on every call and writes it straight into the helper's package-private
 * fields, so those fields cannot be made private. The static inject methods let a caller set one
 * field by itself.
 */
package cn.zalvelio.www.ezonrunning.archmvvm.ui.main;

import cn.zalvelio.www.ezonrunning.archmvvm.viewmodel.MainViewModel;
import cn.zalvelio.www.ezonrunning.archmvvm.viewmodel.PersonInfoViewModel;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class UserCenterHelper_MembersInjector implements MembersInjector<UserCenterHelper> {
  private final Provider<MainViewModel> mainViewModelProvider;

  private final Provider<PersonInfoViewModel> personInfoViewModelProvider;

  public UserCenterHelper_MembersInjector(Provider<MainViewModel> mainViewModelProvider,
      Provider<PersonInfoViewModel> personInfoViewModelProvider) {
    this.mainViewModelProvider = mainViewModelProvider;
    this.personInfoViewModelProvider = personInfoViewModelProvider;
  }

  public static MembersInjector<UserCenterHelper> create(
      Provider<MainViewModel> mainViewModelProvider,
      Provider<PersonInfoViewModel> personInfoViewModelProvider) {
    return new UserCenterHelper_MembersInjector(mainViewModelProvider, personInfoViewModelProvider);
  }

  @Override
  public void injectMembers(UserCenterHelper instance) {
    injectMainViewModel(instance, mainViewModelProvider.get());
    injectPersonInfoViewModel(instance, personInfoViewModelProvider.get());
  }

  public static void injectMainViewModel(UserCenterHelper instance, MainViewModel mainViewModel) {
    instance.mainViewModel = mainViewModel;
  }

  public static void injectPersonInfoViewModel(UserCenterHelper instance,
      PersonInfoViewModel personInfoViewModel) {
    instance.personInfoViewModel = personInfoViewModel;
  }
}
