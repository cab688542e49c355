/*
 * Declares a Dagger component backed by ActivityModule, with member-injection entry points for
 * three fragments and one activity. The generated class resolves their injected members from that
 * module.
 */
package cn.zalvelio.www.ezonrunning.di.component;

import cn.zalvelio.www.ezonrunning.archmvvm.ui.sport.SportAnalyzeFragment;
import cn.zalvelio.www.ezonrunning.archmvvm.ui.sport.SportDataFragment;
import cn.zalvelio.www.ezonrunning.archmvvm.ui.sport.SportLogFragment;
import cn.zalvelio.www.ezonrunning.di.module.ActivityModule;
import cn.zalvelio.www.ezonrunning.ui.sport.SportActivity;

import dagger.Component;

import org.jetbrains.annotations.NotNull;

/**
 * Shares ActivityModule with DataDetailComponent rather than using MainModule.
 */
@Component(modules = {ActivityModule.class}) public interface SportComponent {

    void inject(@NotNull SportAnalyzeFragment fragment);

    void inject(@NotNull SportDataFragment fragment);

    void inject(@NotNull SportLogFragment fragment);

    void inject(@NotNull SportActivity activity);
}
