/*
 * Injects the commonViewModel of a LoginPhoneActivity. The Dagger Provider passed at construction
 * is asked for a value on every injectMembers call, and the static setter stores it on the
 * activity, either from injectMembers or from callers that already hold a model.
 */
package cn.zalvelio.www.ezonrunning.ui;

import cn.zalvelio.www.ezonrunning.archmvvm.viewmodel.CommonViewModel;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class LoginPhoneActivityMembersInjector implements MembersInjector<LoginPhoneActivity> {

    private final Provider<CommonViewModel> commonViewModelProvider;

    public LoginPhoneActivityMembersInjector(Provider<CommonViewModel> commonViewModelProvider) {
        this.commonViewModelProvider = commonViewModelProvider;
    }

    @Override
    public void injectMembers(LoginPhoneActivity instance) {
        injectCommonViewModel(instance, commonViewModelProvider.get());
    }

    public static void injectCommonViewModel(LoginPhoneActivity instance, CommonViewModel commonViewModel) {
        instance.commonViewModel = commonViewModel;
    }
}
