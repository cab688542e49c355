package cn.zalvelio.www.ezonrunning.di.component.sub;

import cn.zalvelio.www.ezonrunning.archmvvm.viewmodel.sub.FindSubViewModel;
import cn.zalvelio.www.ezonrunning.di.module.sub.FindSubModule;

import dagger.internal.Preconditions;

public final class DaggerSubComponent implements SubComponent {

  private FindSubModule findSubModule;

  DaggerSubComponent(SubComponent.Builder builder) {
    this.findSubModule = builder.findSubModule;
  }

  public static SubComponent.Builder builder() {
    return new SubComponent.Builder();
  }

  @Override
  public FindSubViewModel findSubViewModel() {
    return Preconditions.checkNotNull(findSubModule.provideFindSubViewModel(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
