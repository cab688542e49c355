package cn.zalvelio.www.ezonrunning.archmvvm.ui.menses;

import cn.zalvelio.www.ezonrunning.archmvvm.viewmodel.MensesViewModel;
import cn.zalvelio.www.ezonrunning.archmvvm.viewmodel.SingleDeviceSetViewModel;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MensesInfoFragment_MembersInjector implements MembersInjector<MensesInfoFragment> {
  private final Provider<SingleDeviceSetViewModel> viewModelProvider;

  private final Provider<MensesViewModel> mensesViewModelProvider;

  public MensesInfoFragment_MembersInjector(Provider<SingleDeviceSetViewModel> viewModelProvider, Provider<MensesViewModel> mensesViewModelProvider) {
    this.viewModelProvider = viewModelProvider;
    this.mensesViewModelProvider = mensesViewModelProvider;
  }

  public static MembersInjector<MensesInfoFragment> create(Provider<SingleDeviceSetViewModel> viewModelProvider, Provider<MensesViewModel> mensesViewModelProvider) {
    return new MensesInfoFragment_MembersInjector(viewModelProvider, mensesViewModelProvider);
  }

  @Override
  public void injectMembers(MensesInfoFragment instance) {
    injectViewModel(instance, viewModelProvider.get());
    injectMensesViewModel(instance, mensesViewModelProvider.get());
  }

  public static void injectViewModel(MensesInfoFragment instance, SingleDeviceSetViewModel viewModel) {
    instance.viewModel = viewModel;
  }

  public static void injectMensesViewModel(MensesInfoFragment instance, MensesViewModel mensesViewModel) {
    instance.mensesViewModel = mensesViewModel;
  }
}
