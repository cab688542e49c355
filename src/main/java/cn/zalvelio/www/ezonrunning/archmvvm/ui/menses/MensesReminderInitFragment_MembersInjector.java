package cn.zalvelio.www.ezonrunning.archmvvm.ui.menses;

import cn.zalvelio.www.ezonrunning.archmvvm.viewmodel.SingleDeviceSetViewModel;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MensesReminderInitFragment_MembersInjector implements MembersInjector<MensesReminderInitFragment> {
  private final Provider<SingleDeviceSetViewModel> viewModelProvider;

  public MensesReminderInitFragment_MembersInjector(Provider<SingleDeviceSetViewModel> viewModelProvider) {
    this.viewModelProvider = viewModelProvider;
  }

  public static MembersInjector<MensesReminderInitFragment> create(Provider<SingleDeviceSetViewModel> viewModelProvider) {
    return new MensesReminderInitFragment_MembersInjector(viewModelProvider);
  }

  @Override
  public void injectMembers(MensesReminderInitFragment instance) {
    injectViewModel(instance, viewModelProvider.get());
  }

  public static void injectViewModel(MensesReminderInitFragment instance, SingleDeviceSetViewModel viewModel) {
    instance.viewModel = viewModel;
  }
}
