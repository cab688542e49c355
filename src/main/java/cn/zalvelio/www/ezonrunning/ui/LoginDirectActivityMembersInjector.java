/*
 * Gives a LoginDirectActivity its commonViewModel. injectMembers pulls one value from the Dagger
 * Provider held since construction and routes it through the public static setter, so direct
 * callers and Dagger assign the field the same way.
 */
package cn.zalvelio.www.ezonrunning.ui;

import cn.zalvelio.www.ezonrunning.archmvvm.viewmodel.CommonViewModel;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class LoginDirectActivityMembersInjector implements MembersInjector<LoginDirectActivity> {

    private final Provider<CommonViewModel> commonViewModelProvider;

    public LoginDirectActivityMembersInjector(Provider<CommonViewModel> commonViewModelProvider) {
        this.commonViewModelProvider = commonViewModelProvider;
    }

    @Override
    public void injectMembers(LoginDirectActivity instance) {
        injectCommonViewModel(instance, commonViewModelProvider.get());
    }

    public static void injectCommonViewModel(LoginDirectActivity instance, CommonViewModel commonViewModel) {
        instance.commonViewModel = commonViewModel;
    }
}
