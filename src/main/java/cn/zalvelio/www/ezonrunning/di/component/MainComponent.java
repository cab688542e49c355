/*
 * Declares the fourteen injection entry points that DaggerMainComponent implements, all resolved
 * from MainModule. Each call fills the screen's view-model fields. Most screens get one view
 * model, and MensesInfoFragment gets two, as traced in DaggerMainComponent's helpers.
 */
package cn.zalvelio.www.ezonrunning.di.component;

import cn.zalvelio.www.ezonrunning.archmvvm.ui.grow.MyGrowthActivity;
import cn.zalvelio.www.ezonrunning.archmvvm.ui.grow.MyGrowthDetailsActivity;
import cn.zalvelio.www.ezonrunning.archmvvm.ui.menses.MensesCalenderFragment;
import cn.zalvelio.www.ezonrunning.archmvvm.ui.menses.MensesInfoFragment;
import cn.zalvelio.www.ezonrunning.archmvvm.ui.menses.MensesReminderInitFragment;
import cn.zalvelio.www.ezonrunning.archmvvm.ui.menses.MensesReminderSetFragment;
import cn.zalvelio.www.ezonrunning.archmvvm.ui.warmup.WarmUpListActivity;
import cn.zalvelio.www.ezonrunning.ui.EmailRegActivity;
import cn.zalvelio.www.ezonrunning.ui.LoginActivity;
import cn.zalvelio.www.ezonrunning.ui.LoginDirectActivity;
import cn.zalvelio.www.ezonrunning.ui.LoginPhoneActivity;
import cn.zalvelio.www.ezonrunning.ui.fragment.BindEmailCaptchaFragment;
import cn.zalvelio.www.ezonrunning.ui.fragment.BindEmailInputFragment;
import cn.zalvelio.www.ezonrunning.ui.fragment.BindEmailFragment;
import cn.zalvelio.www.ezonrunning.di.module.MainModule;

import dagger.Component;

import org.jetbrains.annotations.NotNull;

/**
 * A new method declared here also needs an override and an inject helper in DaggerMainComponent,
 * since that class implements this interface directly.
 */
@Component(modules = {MainModule.class})
public interface MainComponent {

    void inject(@NotNull MyGrowthActivity activity);

    void inject(@NotNull MyGrowthDetailsActivity activity);

    void inject(@NotNull WarmUpListActivity activity);

    // The only target here that receives two view models: a SingleDeviceSetViewModel and a
    // MensesViewModel.
    void inject(@NotNull MensesInfoFragment fragment);

    void inject(@NotNull MensesReminderInitFragment fragment);

    void inject(@NotNull MensesReminderSetFragment fragment);

    void inject(@NotNull MensesCalenderFragment fragment);

    // Receives a CommonViewModel, unlike the next two fragments, which receive an
    // AccountViewModel.
    void inject(@NotNull BindEmailFragment fragment);

    void inject(@NotNull BindEmailCaptchaFragment fragment);

    void inject(@NotNull BindEmailInputFragment fragment);

    void inject(@NotNull EmailRegActivity activity);

    // The three login screens all receive a CommonViewModel.
    void inject(@NotNull LoginPhoneActivity activity);

    void inject(@NotNull LoginActivity activity);

    void inject(@NotNull LoginDirectActivity activity);
}
