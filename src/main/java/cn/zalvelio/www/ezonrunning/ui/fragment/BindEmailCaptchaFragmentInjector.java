package cn.zalvelio.www.ezonrunning.ui.fragment;

import cn.zalvelio.www.ezonrunning.archmvvm.viewmodel.AccountViewModel;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BindEmailCaptchaFragmentInjector implements MembersInjector<BindEmailCaptchaFragment> {
  private final Provider<AccountViewModel> accountViewModelProvider;

  public BindEmailCaptchaFragmentInjector(Provider<AccountViewModel> accountViewModelProvider) {
    this.accountViewModelProvider = accountViewModelProvider;
  }

  public static MembersInjector<BindEmailCaptchaFragment> create(Provider<AccountViewModel> accountViewModelProvider) {
    return new BindEmailCaptchaFragmentInjector(accountViewModelProvider);
  }

  @Override
  public void injectMembers(BindEmailCaptchaFragment instance) {
    injectAccountViewModel(instance, accountViewModelProvider.get());
  }

  public static void injectAccountViewModel(BindEmailCaptchaFragment instance, AccountViewModel accountViewModel) {
    instance.accountViewModel = accountViewModel;
  }
}
