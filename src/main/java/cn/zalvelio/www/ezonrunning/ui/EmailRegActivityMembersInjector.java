/*
 * Supplies the accountViewModel field of an EmailRegActivity from a Dagger Provider. injectMembers
 * asks the provider for a value on each call and passes it to the public static setter, which
 * other code can also call directly.
 */
package cn.zalvelio.www.ezonrunning.ui;

import cn.zalvelio.www.ezonrunning.archmvvm.viewmodel.AccountViewModel;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class EmailRegActivityMembersInjector implements MembersInjector<EmailRegActivity> {

    private final Provider<AccountViewModel> accountViewModelProvider;

    public EmailRegActivityMembersInjector(Provider<AccountViewModel> accountViewModelProvider) {
        this.accountViewModelProvider = accountViewModelProvider;
    }

    @Override
    public void injectMembers(EmailRegActivity instance) {
        injectAccountViewModel(instance, accountViewModelProvider.get());
    }

    public static void injectAccountViewModel(EmailRegActivity instance, AccountViewModel accountViewModel) {
        // Writes the field directly, so the field must stay visible to this package.
        instance.accountViewModel = accountViewModel;
    }
}
