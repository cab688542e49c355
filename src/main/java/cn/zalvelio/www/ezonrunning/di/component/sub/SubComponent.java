package cn.zalvelio.www.ezonrunning.di.component.sub;

import cn.zalvelio.www.ezonrunning.archmvvm.viewmodel.sub.FindSubViewModel;
import cn.zalvelio.www.ezonrunning.di.module.sub.FindSubModule;

import dagger.Component;

/**
 * Gives the "Discover" page its own view model; DaggerSubComponent is its implementation.
 */
@Component(modules = {FindSubModule.class})
public interface SubComponent {

    FindSubViewModel findSubViewModel();

    static Builder builder() {
        return DaggerSubComponent.builder();
    }

    final class Builder {
        FindSubModule findSubModule;

        Builder() {
        }

        public Builder findSubModule(FindSubModule findSubModule) {
            this.findSubModule = dagger.internal.Preconditions.checkNotNull(findSubModule);
            return this;
        }

        public SubComponent build() {
            if (findSubModule == null) {
                throw new IllegalStateException(FindSubModule.class.getCanonicalName() + " must be set");
            }
            return new DaggerSubComponent(this);
        }
    }
}
