package cn.zalvelio.www.ezonrunning.di.component.sub;

import cn.zalvelio.www.ezonrunning.archmvvm.viewmodel.sub.RunDataViewModel;
import cn.zalvelio.www.ezonrunning.di.module.sub.RunDataViewModelModule;

import dagger.internal.Preconditions;

public final class DaggerViewModelComponent implements ViewModelComponent {

  private RunDataViewModelModule runDataViewModelModule;

  private DaggerViewModelComponent(Builder builder) {
    this.runDataViewModelModule = builder.runDataViewModelModule;
  }

  public static Builder builder() {
    return new Builder();
  }

  @Override
  public RunDataViewModel getRunDataViewModel() {
    return Preconditions.checkNotNull(runDataViewModelModule.provideRunDataViewModel(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static final class Builder {
    private RunDataViewModelModule runDataViewModelModule;

    private Builder() {
    }

    public Builder viewModelModule(RunDataViewModelModule runDataViewModelModule) {
      this.runDataViewModelModule = Preconditions.checkNotNull(runDataViewModelModule);
      return this;
    }

    public ViewModelComponent build() {
      if (runDataViewModelModule == null) {
        throw new IllegalStateException(RunDataViewModelModule.class.getCanonicalName() + " must be set");
      }
      return new DaggerViewModelComponent(this);
    }
  }
}
