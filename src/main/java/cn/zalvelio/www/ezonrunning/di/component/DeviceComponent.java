/*
 * Declares a Dagger component backed by MainModule, with member-injection entry points for seven
 * activities and four fragments. Dagger generates the implementing class, which resolves each
 * screen's injected members from MainModule bindings when inject is called.
 */
package cn.zalvelio.www.ezonrunning.di.component;

import cn.zalvelio.www.ezonrunning.archmvvm.ui.MiniAppDirectActivity;
import cn.zalvelio.www.ezonrunning.archmvvm.ui.common.AccountLogoffCaptchaFragment;
import cn.zalvelio.www.ezonrunning.archmvvm.ui.common.AccountLogoffFragment;
import cn.zalvelio.www.ezonrunning.archmvvm.ui.device.DataDetailActivity;
import cn.zalvelio.www.ezonrunning.archmvvm.ui.device.ScaleDeviceSetActivity;
import cn.zalvelio.www.ezonrunning.archmvvm.ui.device.WeighingActivity;
import cn.zalvelio.www.ezonrunning.archmvvm.ui.device.WeightRecordActivity;
import cn.zalvelio.www.ezonrunning.archmvvm.ui.main.DaySportInfoActivity;
import cn.zalvelio.www.ezonrunning.archmvvm.ui.main.DeviceMainFragment;
import cn.zalvelio.www.ezonrunning.archmvvm.ui.oxygenbp.BloodPressureActivity;
import cn.zalvelio.www.ezonrunning.ui.fragment.DeviceSettingsFragment;
import cn.zalvelio.www.ezonrunning.di.module.MainModule;

import dagger.Component;

import org.jetbrains.annotations.NotNull;

/**
 * Uses the same module class as MainComponent, but each built component holds its own module
 * instance. Unless both builders receive the same module object, nothing is shared between them.
 */
@Component(modules = {MainModule.class}) public interface DeviceComponent {

  void inject(@NotNull DeviceMainFragment fragment);

  void inject(@NotNull WeighingActivity activity);

  void inject(@NotNull DeviceSettingsFragment fragment);

  void inject(@NotNull MiniAppDirectActivity activity);

  void inject(@NotNull ScaleDeviceSetActivity activity);

  void inject(@NotNull WeightRecordActivity activity);

  void inject(@NotNull AccountLogoffCaptchaFragment fragment);

  void inject(@NotNull AccountLogoffFragment fragment);

  void inject(@NotNull DataDetailActivity activity);

  void inject(@NotNull DaySportInfoActivity activity);

  void inject(@NotNull BloodPressureActivity activity);
}
