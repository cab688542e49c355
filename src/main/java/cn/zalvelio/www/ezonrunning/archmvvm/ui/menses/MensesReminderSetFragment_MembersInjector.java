package cn.zalvelio.www.ezonrunning.archmvvm.ui.menses;

import cn.zalvelio.www.ezonrunning.archmvvm.viewmodel.SingleDeviceSetViewModel;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MensesReminderSetFragment_MembersInjector implements MembersInjector<MensesReminderSetFragment> {
  private final Provider<SingleDeviceSetViewModel> viewModelProvider;

  public MensesReminderSetFragment_MembersInjector(Provider<SingleDeviceSetViewModel> viewModelProvider) {
    this.viewModelProvider = viewModelProvider;
  }

  public static MembersInjector<MensesReminderSetFragment> create(Provider<SingleDeviceSetViewModel> viewModelProvider) {
    return new MensesReminderSetFragment_MembersInjector(viewModelProvider);
  }

  @Override
  public void injectMembers(MensesReminderSetFragment instance) {
    injectViewModel(instance, viewModelProvider.get());
  }

  public static void injectViewModel(MensesReminderSetFragment instance, SingleDeviceSetViewModel viewModel) {
    instance.viewModel = viewModel;
  }
}
