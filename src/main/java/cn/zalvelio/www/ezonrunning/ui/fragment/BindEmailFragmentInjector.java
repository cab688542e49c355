package cn.zalvelio.www.ezonrunning.ui.fragment;

import cn.zalvelio.www.ezonrunning.archmvvm.viewmodel.CommonViewModel;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BindEmailFragmentInjector implements MembersInjector<BindEmailFragment> {
  private final Provider<CommonViewModel> commonViewModelProvider;

  public BindEmailFragmentInjector(Provider<CommonViewModel> commonViewModelProvider) {
    this.commonViewModelProvider = commonViewModelProvider;
  }

  public static MembersInjector<BindEmailFragment> create(Provider<CommonViewModel> commonViewModelProvider) {
    return new BindEmailFragmentInjector(commonViewModelProvider);
  }

  @Override
  public void injectMembers(BindEmailFragment instance) {
    injectCommonViewModel(instance, commonViewModelProvider.get());
  }

  public static void injectCommonViewModel(BindEmailFragment instance, CommonViewModel commonViewModel) {
    instance.commonViewModel = commonViewModel;
  }
}
