package cn.zalvelio.www.ezonrunning.archmvvm.ui.main;

import cn.zalvelio.www.ezonrunning.archmvvm.viewmodel.MainViewModel;
import cn.zalvelio.www.ezonrunning.archmvvm.viewmodel.MensesViewModel;
import cn.zalvelio.www.ezonrunning.archmvvm.viewmodel.UserDefinedPlanViewModel;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class HomeFragment_MembersInjector implements MembersInjector<HomeFragment> {
  private final Provider<MainViewModel> mainViewModelProvider;

  private final Provider<UserDefinedPlanViewModel> userDefinedPlanViewModelProvider;

  private final Provider<MensesViewModel> mensesViewModelProvider;

  public HomeFragment_MembersInjector(Provider<MainViewModel> mainViewModelProvider, Provider<UserDefinedPlanViewModel> userDefinedPlanViewModelProvider, Provider<MensesViewModel> mensesViewModelProvider) {
    this.mainViewModelProvider = mainViewModelProvider;
    this.userDefinedPlanViewModelProvider = userDefinedPlanViewModelProvider;
    this.mensesViewModelProvider = mensesViewModelProvider;
  }

  public static MembersInjector<HomeFragment> create(Provider<MainViewModel> mainViewModelProvider, Provider<UserDefinedPlanViewModel> userDefinedPlanViewModelProvider, Provider<MensesViewModel> mensesViewModelProvider) {
    return new HomeFragment_MembersInjector(mainViewModelProvider, userDefinedPlanViewModelProvider, mensesViewModelProvider);
  }

  @Override
  public void injectMembers(HomeFragment instance) {
    injectMainViewModel(instance, mainViewModelProvider.get());
    injectUserDefinedPlanViewModel(instance, userDefinedPlanViewModelProvider.get());
    injectMensesViewModel(instance, mensesViewModelProvider.get());
  }

  public static void injectMainViewModel(HomeFragment instance, MainViewModel mainViewModel) {
    instance.mainViewModel = mainViewModel;
  }

  public static void injectUserDefinedPlanViewModel(HomeFragment instance, UserDefinedPlanViewModel userDefinedPlanViewModel) {
    instance.userDefinedPlanViewModel = userDefinedPlanViewModel;
  }

  public static void injectMensesViewModel(HomeFragment instance, MensesViewModel mensesViewModel) {
    instance.mensesViewModel = mensesViewModel;
  }
}
