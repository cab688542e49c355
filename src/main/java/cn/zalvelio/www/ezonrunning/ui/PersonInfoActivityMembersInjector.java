/*
 * Hands a PersonInfoActivity its PersonInfoViewModel from a Dagger Provider. The provider is read
 * once per injectMembers call, and the value goes through the static setter.
 */
package cn.zalvelio.www.ezonrunning.ui;

import cn.zalvelio.www.ezonrunning.archmvvm.viewmodel.PersonInfoViewModel;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PersonInfoActivityMembersInjector implements MembersInjector<PersonInfoActivity> {

    private final Provider<PersonInfoViewModel> personInfoViewModelProvider;

    public PersonInfoActivityMembersInjector(Provider<PersonInfoViewModel> personInfoViewModelProvider) {
        this.personInfoViewModelProvider = personInfoViewModelProvider;
    }

    @Override
    public void injectMembers(PersonInfoActivity instance) {
        injectPersonInfoViewModel(instance, personInfoViewModelProvider.get());
    }

    public static void injectPersonInfoViewModel(
            PersonInfoActivity instance, PersonInfoViewModel personInfoViewModel) {
        // The setter is named after the model type, but the activity field it writes is called
        // viewModel.
        instance.viewModel = personInfoViewModel;
    }
}
