/*
 * Dagger members injector for SingleDeviceSetFragment. injectMembers has an empty body. The static
 * helper is the only code here that sets the fragment's viewModel field, and it sets it to the
 * given SingleDeviceSetViewModel.
 */
package cn.zalvelio.www.ezonrunning.ui.fragment;

import cn.zalvelio.www.ezonrunning.archmvvm.viewmodel.SingleDeviceSetViewModel;

import dagger.MembersInjector;

public final class SingleDeviceSetFragmentMembersInjector implements MembersInjector<SingleDeviceSetFragment> {
  @Override
  public void injectMembers(SingleDeviceSetFragment instance) {
  }

  public static void injectSingleDeviceSetViewModel(SingleDeviceSetFragment instance,
      SingleDeviceSetViewModel singleDeviceSetViewModel) {
    instance.viewModel = singleDeviceSetViewModel;
  }
}
