/*
 * Assigns the three view models a MainActivity uses, each from its own Dagger Provider held in a
 * final field. injectMembers fetches one value per provider and stores each through a public
 * static setter, so each field can also be set on its own. The setters only write fields on the
 * activity and share no state with each other.
 */
package cn.zalvelio.www.ezonrunning.ui;

import cn.zalvelio.www.ezonrunning.archmvvm.viewmodel.MainViewModel;
import cn.zalvelio.www.ezonrunning.archmvvm.viewmodel.MensesViewModel;
import cn.zalvelio.www.ezonrunning.archmvvm.viewmodel.PersonInfoViewModel;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MainActivityMembersInjector implements MembersInjector<MainActivity> {

    private final Provider<MensesViewModel> mensesViewModelProvider;
    private final Provider<PersonInfoViewModel> personInfoViewModelProvider;
    private final Provider<MainViewModel> mainViewModelProvider;

    public MainActivityMembersInjector(Provider<MensesViewModel> mensesViewModelProvider,
            Provider<PersonInfoViewModel> personInfoViewModelProvider,
            Provider<MainViewModel> mainViewModelProvider) {
        this.mensesViewModelProvider = mensesViewModelProvider;
        this.personInfoViewModelProvider = personInfoViewModelProvider;
        this.mainViewModelProvider = mainViewModelProvider;
    }

    @Override
    public void injectMembers(MainActivity instance) {
        // Fields are filled in a fixed order: menses, person info, then main. If a provider's
        // get() throws, the fields before it are already set and those after it stay unset.
        injectMensesViewModel(instance, mensesViewModelProvider.get());
        injectPersonInfoViewModel(instance, personInfoViewModelProvider.get());
        injectMainViewModel(instance, mainViewModelProvider.get());
    }

    public static void injectMensesViewModel(
            MainActivity instance, MensesViewModel mensesViewModel) {
        instance.mensesViewModel = mensesViewModel;
    }

    public static void injectPersonInfoViewModel(
            MainActivity instance, PersonInfoViewModel personInfoViewModel) {
        instance.personInfoViewModel = personInfoViewModel;
    }

    public static void injectMainViewModel(MainActivity instance, MainViewModel mainViewModel) {
        instance.mainViewModel = mainViewModel;
    }
}
