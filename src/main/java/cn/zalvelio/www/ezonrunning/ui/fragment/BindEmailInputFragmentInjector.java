package cn.zalvelio.www.ezonrunning.ui.fragment;

import cn.zalvelio.www.ezonrunning.archmvvm.viewmodel.AccountViewModel;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BindEmailInputFragmentInjector implements MembersInjector<BindEmailInputFragment> {
  private final Provider<AccountViewModel> accountViewModelProvider;

  public BindEmailInputFragmentInjector(Provider<AccountViewModel> accountViewModelProvider) {
    this.accountViewModelProvider = accountViewModelProvider;
  }

  public static MembersInjector<BindEmailInputFragment> create(Provider<AccountViewModel> accountViewModelProvider) {
    return new BindEmailInputFragmentInjector(accountViewModelProvider);
  }

  @Override
  public void injectMembers(BindEmailInputFragment instance) {
    injectAccountViewModel(instance, accountViewModelProvider.get());
  }

  public static void injectAccountViewModel(BindEmailInputFragment instance, AccountViewModel accountViewModel) {
    instance.accountViewModel = accountViewModel;
  }
}
