/*
 * Fills the commonViewModel field of a LoginActivity with a value taken from a Dagger Provider.
 * injectMembers calls the provider once per injection and hands the value to the static setter,
 * which can also be used without an instance.
 */
package cn.zalvelio.www.ezonrunning.ui;

import cn.zalvelio.www.ezonrunning.archmvvm.viewmodel.CommonViewModel;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class LoginActivityMembersInjector implements MembersInjector<LoginActivity> {

    private final Provider<CommonViewModel> commonViewModelProvider;

    public LoginActivityMembersInjector(Provider<CommonViewModel> commonViewModelProvider) {
        this.commonViewModelProvider = commonViewModelProvider;
    }

    @Override
    public void injectMembers(LoginActivity instance) {
        injectCommonViewModel(instance, commonViewModelProvider.get());
    }

    public static void injectCommonViewModel(LoginActivity instance, CommonViewModel commonViewModel) {
        instance.commonViewModel = commonViewModel;
    }
}
