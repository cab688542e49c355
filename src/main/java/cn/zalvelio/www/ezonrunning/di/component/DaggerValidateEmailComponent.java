package cn.zalvelio.www.ezonrunning.di.component;

import cn.zalvelio.www.ezonrunning.archmvvm.ui.datamigrate.ValidateEmailFragment;
import cn.zalvelio.www.ezonrunning.archmvvm.ui.datamigrate.ValidateEmailFragment_MembersInjector;
import cn.zalvelio.www.ezonrunning.di.module.ValidateEmailModule;

import dagger.internal.Preconditions;

/**
 * ValidateEmailComponent implementation, in the form Dagger generates: the module must be given.
 */
public final class DaggerValidateEmailComponent implements ValidateEmailComponent {

  private final ValidateEmailModule validateEmailModule;

  private DaggerValidateEmailComponent(Builder builder) {
    this.validateEmailModule = builder.validateEmailModule;
  }

  public static Builder builder() {
    return new Builder();
  }

  @Override
  public void inject(ValidateEmailFragment fragment) {
    injectValidateEmailFragment(fragment);
  }

  private ValidateEmailFragment injectValidateEmailFragment(ValidateEmailFragment instance) {
    ValidateEmailFragment_MembersInjector.injectDialog(instance,
        Preconditions.checkNotNull(validateEmailModule.provideMigrateDataDialog(),
            "Cannot return null from a non-@Nullable @Provides method"));
    return instance;
  }

  public static final class Builder {
    private ValidateEmailModule validateEmailModule;

    private Builder() {
    }

    public Builder validateEmailModule(ValidateEmailModule validateEmailModule) {
      this.validateEmailModule = Preconditions.checkNotNull(validateEmailModule);
      return this;
    }

    public ValidateEmailComponent build() {
      if (validateEmailModule == null) {
        throw new IllegalStateException(ValidateEmailModule.class.getCanonicalName() + " must be set");
      }
      return new DaggerValidateEmailComponent(this);
    }
  }
}
