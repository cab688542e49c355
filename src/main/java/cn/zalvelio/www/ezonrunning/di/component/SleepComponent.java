/*
 * Declares a Dagger component backed by MainModule, with member-injection entry points for two
 * fragments and two activities. The generated class fills their injected members from MainModule
 * bindings.
 */
package cn.zalvelio.www.ezonrunning.di.component;

import cn.zalvelio.www.ezonrunning.archmvvm.ui.sleep.SingleSleepFragment;
import cn.zalvelio.www.ezonrunning.archmvvm.ui.sleep.SingleSleepSummaryFragment;
import cn.zalvelio.www.ezonrunning.archmvvm.ui.sleep.SleepSummaryActivity;
import cn.zalvelio.www.ezonrunning.archmvvm.ui.sleep.SleepViewActivity;
import cn.zalvelio.www.ezonrunning.di.module.MainModule;

import dagger.Component;

import org.jetbrains.annotations.NotNull;

/**
 * Separate from MainComponent, so it holds its own module instance unless the same one is passed
 * in.
 */
@Component(modules = {MainModule.class})
public interface SleepComponent {

    void inject(@NotNull SingleSleepFragment fragment);

    void inject(@NotNull SingleSleepSummaryFragment fragment);

    void inject(@NotNull SleepSummaryActivity activity);

    void inject(@NotNull SleepViewActivity activity);
}
