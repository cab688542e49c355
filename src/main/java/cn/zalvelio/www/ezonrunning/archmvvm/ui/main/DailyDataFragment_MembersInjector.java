package cn.zalvelio.www.ezonrunning.archmvvm.ui.main;

import cn.zalvelio.www.ezonrunning.archmvvm.viewmodel.DailyDataViewModel;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DailyDataFragment_MembersInjector implements MembersInjector<DailyDataFragment> {
  private final Provider<DailyDataViewModel> viewModelProvider;

  public DailyDataFragment_MembersInjector(Provider<DailyDataViewModel> viewModelProvider) {
    this.viewModelProvider = viewModelProvider;
  }

  public static MembersInjector<DailyDataFragment> create(Provider<DailyDataViewModel> viewModelProvider) {
    return new DailyDataFragment_MembersInjector(viewModelProvider);
  }

  @Override
  public void injectMembers(DailyDataFragment instance) {
    injectViewModel(instance, viewModelProvider.get());
  }

  public static void injectViewModel(DailyDataFragment instance, DailyDataViewModel viewModel) {
    instance.viewModel = viewModel;
  }
}
