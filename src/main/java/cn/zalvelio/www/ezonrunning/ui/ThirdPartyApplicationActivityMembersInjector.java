/*
 * Sets the personInfoViewModel field of a ThirdPartyApplicationActivity. injectMembers asks the
 * stored Dagger Provider for a value every time it runs and assigns it through the public static
 * setter, which can also inject a model built elsewhere without a provider.
 */
package cn.zalvelio.www.ezonrunning.ui;

import cn.zalvelio.www.ezonrunning.archmvvm.viewmodel.PersonInfoViewModel;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ThirdPartyApplicationActivityMembersInjector implements MembersInjector<ThirdPartyApplicationActivity> {

    private final Provider<PersonInfoViewModel> personInfoViewModelProvider;

    public ThirdPartyApplicationActivityMembersInjector(Provider<PersonInfoViewModel> personInfoViewModelProvider) {
        this.personInfoViewModelProvider = personInfoViewModelProvider;
    }

    @Override
    public void injectMembers(ThirdPartyApplicationActivity instance) {
        injectPersonInfoViewModel(instance, personInfoViewModelProvider.get());
    }

    public static void injectPersonInfoViewModel(
            ThirdPartyApplicationActivity instance, PersonInfoViewModel personInfoViewModel) {
        instance.personInfoViewModel = personInfoViewModel;
    }
}
