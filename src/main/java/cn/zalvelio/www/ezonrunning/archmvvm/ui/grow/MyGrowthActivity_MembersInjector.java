package cn.zalvelio.www.ezonrunning.archmvvm.ui.grow;

import cn.zalvelio.www.ezonrunning.archmvvm.viewmodel.GrowthViewModel;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MyGrowthActivity_MembersInjector implements MembersInjector<MyGrowthActivity> {
  private final Provider<GrowthViewModel> viewModelProvider;

  public MyGrowthActivity_MembersInjector(Provider<GrowthViewModel> viewModelProvider) {
    this.viewModelProvider = viewModelProvider;
  }

  public static MembersInjector<MyGrowthActivity> create(Provider<GrowthViewModel> viewModelProvider) {
    return new MyGrowthActivity_MembersInjector(viewModelProvider);
  }

  @Override
  public void injectMembers(MyGrowthActivity instance) {
    injectViewModel(instance, viewModelProvider.get());
  }

  public static void injectViewModel(MyGrowthActivity instance, GrowthViewModel viewModel) {
    instance.viewModel = viewModel;
  }
}
