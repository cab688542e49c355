/*
 * Dagger members injector for DeviceSettingsFragment. injectMembers leaves the fragment untouched.
 * The static helper stores a Fit829DialViewModel in the fragment's viewModel field, so whatever
 * calls the helper decides when that field gets set.
 */
package cn.zalvelio.www.ezonrunning.ui.fragment;

import cn.zalvelio.www.ezonrunning.archmvvm.viewmodel.Fit829DialViewModel;

import dagger.MembersInjector;

public final class Fit829DialMembersInjector implements MembersInjector<DeviceSettingsFragment> {
  @Override
  public void injectMembers(DeviceSettingsFragment instance) {
  }

  public static void injectFit829DialViewModel(DeviceSettingsFragment instance,
      Fit829DialViewModel fit829DialViewModel) {
    instance.viewModel = fit829DialViewModel;
  }
}
