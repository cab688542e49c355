package cn.zalvelio.www.ezonrunning.archmvvm.ui.menses;

import cn.zalvelio.www.ezonrunning.archmvvm.viewmodel.MensesViewModel;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MensesCalenderFragment_MembersInjector implements MembersInjector<MensesCalenderFragment> {
  private final Provider<MensesViewModel> mensesViewModelProvider;

  public MensesCalenderFragment_MembersInjector(Provider<MensesViewModel> mensesViewModelProvider) {
    this.mensesViewModelProvider = mensesViewModelProvider;
  }

  public static MembersInjector<MensesCalenderFragment> create(Provider<MensesViewModel> mensesViewModelProvider) {
    return new MensesCalenderFragment_MembersInjector(mensesViewModelProvider);
  }

  @Override
  public void injectMembers(MensesCalenderFragment instance) {
    injectMensesViewModel(instance, mensesViewModelProvider.get());
  }

  public static void injectMensesViewModel(MensesCalenderFragment instance, MensesViewModel mensesViewModel) {
    instance.mensesViewModel = mensesViewModel;
  }
}
