/*
 * Dagger members injector for SingleDeviceSetDialogFragment. injectMembers does nothing by itself.
 * The static helper copies the given SingleDeviceSetViewModel into the fragment's viewModel field,
 * so that field is set only when the helper is called.
 */
package cn.zalvelio.www.ezonrunning.ui.fragment;

import cn.zalvelio.www.ezonrunning.archmvvm.viewmodel.SingleDeviceSetViewModel;

import dagger.MembersInjector;

public final class SingleDeviceSetDialogFragmentMembersInjector implements MembersInjector<SingleDeviceSetDialogFragment> {
  @Override
  public void injectMembers(SingleDeviceSetDialogFragment instance) {
  }

  public static void injectSingleDeviceSetViewModel(SingleDeviceSetDialogFragment instance,
      SingleDeviceSetViewModel singleDeviceSetViewModel) {
    instance.viewModel = singleDeviceSetViewModel;
  }
}
