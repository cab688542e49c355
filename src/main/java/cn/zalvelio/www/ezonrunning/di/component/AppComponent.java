package cn.zalvelio.www.ezonrunning.di.component;

import cn.zalvelio.www.ezonrunning.archmvvm.ui.main.DailyDataFragment;
import cn.zalvelio.www.ezonrunning.di.module.DailyDataModule;

import dagger.Component;

import org.jetbrains.annotations.NotNull;

/**
 * The daily data page, wired through DailyDataModule; DaggerAppComponent is its implementation.
 */
@Component(modules = {DailyDataModule.class})
public interface AppComponent {

    void inject(@NotNull DailyDataFragment fragment);

    static Builder builder() {
        return DaggerAppComponent.builder();
    }

    final class Builder {
        DailyDataModule dailyDataModule;

        Builder() {
        }

        public Builder module(DailyDataModule dailyDataModule) {
            this.dailyDataModule = dagger.internal.Preconditions.checkNotNull(dailyDataModule);
            return this;
        }

        public AppComponent build() {
            if (dailyDataModule == null) {
                throw new IllegalStateException(DailyDataModule.class.getCanonicalName() + " must be set");
            }
            return new DaggerAppComponent(this);
        }
    }
}
