package cn.zalvelio.www.ezonrunning.di.component;

import cn.zalvelio.www.ezonrunning.archmvvm.ui.main.FindFragment;
import cn.zalvelio.www.ezonrunning.archmvvm.ui.main.FindFragment_MembersInjector;
import cn.zalvelio.www.ezonrunning.archmvvm.ui.main.HomeFragment;
import cn.zalvelio.www.ezonrunning.archmvvm.ui.main.HomeFragment_MembersInjector;
import cn.zalvelio.www.ezonrunning.archmvvm.ui.main.RunDataFragment;
import cn.zalvelio.www.ezonrunning.archmvvm.ui.main.RunDataFragment_MembersInjector;
import cn.zalvelio.www.ezonrunning.archmvvm.ui.main.UserCenterHelper;
import cn.zalvelio.www.ezonrunning.archmvvm.ui.main.UserCenterHelper_MembersInjector;
import cn.zalvelio.www.ezonrunning.archmvvm.viewmodel.MainViewModel;
import cn.zalvelio.www.ezonrunning.archmvvm.viewmodel.MensesViewModel;
import cn.zalvelio.www.ezonrunning.archmvvm.viewmodel.PersonInfoViewModel;
import cn.zalvelio.www.ezonrunning.archmvvm.viewmodel.UserDefinedPlanViewModel;
import cn.zalvelio.www.ezonrunning.di.module.ActivityModule2;
import cn.zalvelio.www.ezonrunning.ui.MainActivity;
import cn.zalvelio.www.ezonrunning.ui.MainActivityMembersInjector;
import cn.zalvelio.www.ezonrunning.ui.PersonInfoActivity;
import cn.zalvelio.www.ezonrunning.ui.PersonInfoActivityMembersInjector;
import cn.zalvelio.www.ezonrunning.ui.ThirdPartyApplicationActivity;
import cn.zalvelio.www.ezonrunning.ui.ThirdPartyApplicationActivityMembersInjector;

import dagger.internal.Preconditions;

/**
 * InjectionComponent implementation with no scoping: each getter asks the module again, and the
 * module hands out the activity's view models.
 */
public final class DaggerInjectionComponent implements InjectionComponent {

  private ActivityModule2 activityModule2;

  DaggerInjectionComponent(InjectionComponent.InjectionBuilder builder) {
    initialize(builder);
  }

  public static InjectionComponent.InjectionBuilder builder() {
    return new InjectionComponent.InjectionBuilder();
  }

  private void initialize(final InjectionComponent.InjectionBuilder builder) {
    this.activityModule2 = builder.activityModule2;
  }

  private MainViewModel getMainViewModel() {
    return Preconditions.checkNotNull(activityModule2.provideMainViewModel(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  private PersonInfoViewModel getPersonInfoViewModel() {
    return Preconditions.checkNotNull(activityModule2.providePersonInfoViewModel(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  private MensesViewModel getMensesViewModel() {
    return Preconditions.checkNotNull(activityModule2.provideMensesViewModel(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  private UserDefinedPlanViewModel getUserDefinedPlanViewModel() {
    return Preconditions.checkNotNull(activityModule2.provideUserDefinedPlanViewModel(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public void inject(MainActivity activity) {
    MainActivityMembersInjector.injectMensesViewModel(activity, getMensesViewModel());
    MainActivityMembersInjector.injectPersonInfoViewModel(activity, getPersonInfoViewModel());
    MainActivityMembersInjector.injectMainViewModel(activity, getMainViewModel());
  }

  @Override
  public void inject(PersonInfoActivity activity) {
    PersonInfoActivityMembersInjector.injectPersonInfoViewModel(activity, getPersonInfoViewModel());
  }

  @Override
  public void inject(ThirdPartyApplicationActivity activity) {
    ThirdPartyApplicationActivityMembersInjector.injectPersonInfoViewModel(activity, getPersonInfoViewModel());
  }

  @Override
  public void inject(UserCenterHelper helper) {
    UserCenterHelper_MembersInjector.injectMainViewModel(helper, getMainViewModel());
    UserCenterHelper_MembersInjector.injectPersonInfoViewModel(helper, getPersonInfoViewModel());
  }

  @Override
  public void inject(HomeFragment fragment) {
    HomeFragment_MembersInjector.injectMainViewModel(fragment, getMainViewModel());
    HomeFragment_MembersInjector.injectUserDefinedPlanViewModel(fragment, getUserDefinedPlanViewModel());
    HomeFragment_MembersInjector.injectMensesViewModel(fragment, getMensesViewModel());
  }

  @Override
  public void inject(RunDataFragment fragment) {
    RunDataFragment_MembersInjector.injectMainViewModel(fragment, getMainViewModel());
  }

  @Override
  public void inject(FindFragment fragment) {
    FindFragment_MembersInjector.injectMainViewModel(fragment, getMainViewModel());
  }
}
