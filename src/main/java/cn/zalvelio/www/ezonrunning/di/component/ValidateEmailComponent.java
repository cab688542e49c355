/*
 * Declares a Dagger component backed by ValidateEmailModule, with a single entry point that
 * injects ValidateEmailFragment.
 */
package cn.zalvelio.www.ezonrunning.di.component;

import cn.zalvelio.www.ezonrunning.archmvvm.ui.datamigrate.ValidateEmailFragment;
import cn.zalvelio.www.ezonrunning.di.module.ValidateEmailModule;

import dagger.Component;

import org.jetbrains.annotations.NotNull;

@Component(modules = {ValidateEmailModule.class})
public interface ValidateEmailComponent {

    void inject(@NotNull ValidateEmailFragment fragment);
}
