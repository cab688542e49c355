/*
 * Dagger members injector for SingleDeviceSetSubFragment. injectMembers is empty. The static
 * helper writes the given SingleDeviceSetViewModel into the fragment's viewModel field, so the
 * field stays unset unless the helper is called.
 */
package cn.zalvelio.www.ezonrunning.ui.fragment;

import cn.zalvelio.www.ezonrunning.archmvvm.viewmodel.SingleDeviceSetViewModel;

import dagger.MembersInjector;

public final class SingleDeviceSetSubFragmentMembersInjector implements MembersInjector<SingleDeviceSetSubFragment> {
  @Override
  public void injectMembers(SingleDeviceSetSubFragment instance) {
  }

  public static void injectSingleDeviceSetViewModel(SingleDeviceSetSubFragment instance,
      SingleDeviceSetViewModel singleDeviceSetViewModel) {
    instance.viewModel = singleDeviceSetViewModel;
  }
}
