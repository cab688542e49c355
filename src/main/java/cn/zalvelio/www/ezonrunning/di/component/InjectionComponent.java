package cn.zalvelio.www.ezonrunning.di.component;

import cn.zalvelio.www.ezonrunning.archmvvm.ui.main.FindFragment;
import cn.zalvelio.www.ezonrunning.archmvvm.ui.main.HomeFragment;
import cn.zalvelio.www.ezonrunning.archmvvm.ui.main.RunDataFragment;
import cn.zalvelio.www.ezonrunning.archmvvm.ui.main.UserCenterHelper;
import cn.zalvelio.www.ezonrunning.di.module.ActivityModule2;
import cn.zalvelio.www.ezonrunning.ui.MainActivity;
import cn.zalvelio.www.ezonrunning.ui.PersonInfoActivity;
import cn.zalvelio.www.ezonrunning.ui.ThirdPartyApplicationActivity;

import dagger.Component;

import org.jetbrains.annotations.NotNull;

/**
 * The main screen, its pages and drawer, and the profile screens, wired through ActivityModule2.
 * DaggerInjectionComponent is its implementation; builder() is the same as
 * DaggerInjectionComponent.builder().
 */
@Component(modules = {ActivityModule2.class})
public interface InjectionComponent {

    void inject(@NotNull MainActivity activity);

    void inject(@NotNull PersonInfoActivity activity);

    void inject(@NotNull ThirdPartyApplicationActivity activity);

    void inject(@NotNull UserCenterHelper helper);

    void inject(@NotNull HomeFragment fragment);

    void inject(@NotNull RunDataFragment fragment);

    void inject(@NotNull FindFragment fragment);

    static InjectionBuilder builder() {
        return DaggerInjectionComponent.builder();
    }

    /**
     * Takes the module under both names its callers use.
     */
    final class InjectionBuilder {
        ActivityModule2 activityModule2;

        InjectionBuilder() {
        }

        public InjectionBuilder activityModule2(ActivityModule2 activityModule2) {
            this.activityModule2 = dagger.internal.Preconditions.checkNotNull(activityModule2);
            return this;
        }

        public InjectionBuilder activityModule(ActivityModule2 activityModule2) {
            return activityModule2(activityModule2);
        }

        public InjectionComponent build() {
            if (activityModule2 == null) {
                throw new IllegalStateException(ActivityModule2.class.getCanonicalName() + " must be set");
            }
            return new DaggerInjectionComponent(this);
        }
    }
}
