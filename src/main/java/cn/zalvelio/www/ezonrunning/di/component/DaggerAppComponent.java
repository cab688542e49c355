package cn.zalvelio.www.ezonrunning.di.component;

import cn.zalvelio.www.ezonrunning.archmvvm.ui.main.DailyDataFragment;
import cn.zalvelio.www.ezonrunning.archmvvm.ui.main.DailyDataFragment_MembersInjector;
import cn.zalvelio.www.ezonrunning.di.module.DailyDataModule;

import dagger.internal.Preconditions;

public final class DaggerAppComponent implements AppComponent {

  private DailyDataModule dailyDataModule;

  DaggerAppComponent(AppComponent.Builder builder) {
    this.dailyDataModule = builder.dailyDataModule;
  }

  public static AppComponent.Builder builder() {
    return new AppComponent.Builder();
  }

  @Override
  public void inject(DailyDataFragment fragment) {
    DailyDataFragment_MembersInjector.injectViewModel(fragment,
        Preconditions.checkNotNull(dailyDataModule.provideDailyDataViewModel(),
            "Cannot return null from a non-@Nullable @Provides method"));
  }
}
