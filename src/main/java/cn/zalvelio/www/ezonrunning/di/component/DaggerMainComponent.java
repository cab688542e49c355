/*
 * Implements MainComponent by hand, giving each supported screen its view models. Each public
 * inject overload passes its argument to a private inject helper, which hands a view model to that
 * screen's members-injector and returns the same instance. Every view model comes from a getter
 * that calls its factory's create with the one MainModule held in the field, plus that module's
 * provideRepository and provideApplication results. Nothing here caches a view model, so each
 * getter call runs the factory again. Instances are obtained through newBuilder and Builder.build,
 * which supply the module before any injection can run.
 */
package cn.zalvelio.www.ezonrunning.di.component;

import cn.zalvelio.www.ezonrunning.archmvvm.ui.grow.MyGrowthActivity;
import cn.zalvelio.www.ezonrunning.archmvvm.ui.grow.MyGrowthActivity_MembersInjector;
import cn.zalvelio.www.ezonrunning.archmvvm.ui.grow.MyGrowthDetailsActivity;
import cn.zalvelio.www.ezonrunning.archmvvm.ui.grow.MyGrowthDetailsActivity_MembersInjector;
import cn.zalvelio.www.ezonrunning.archmvvm.ui.menses.MensesCalenderFragment;
import cn.zalvelio.www.ezonrunning.archmvvm.ui.menses.MensesCalenderFragment_MembersInjector;
import cn.zalvelio.www.ezonrunning.archmvvm.ui.menses.MensesInfoFragment;
import cn.zalvelio.www.ezonrunning.archmvvm.ui.menses.MensesInfoFragment_MembersInjector;
import cn.zalvelio.www.ezonrunning.archmvvm.ui.menses.MensesReminderInitFragment;
import cn.zalvelio.www.ezonrunning.archmvvm.ui.menses.MensesReminderInitFragment_MembersInjector;
import cn.zalvelio.www.ezonrunning.archmvvm.ui.menses.MensesReminderSetFragment;
import cn.zalvelio.www.ezonrunning.archmvvm.ui.menses.MensesReminderSetFragment_MembersInjector;
import cn.zalvelio.www.ezonrunning.archmvvm.ui.warmup.WarmUpListActivity;
import cn.zalvelio.www.ezonrunning.archmvvm.ui.warmup.WarmUpListActivity_MembersInjector;
import cn.zalvelio.www.ezonrunning.archmvvm.viewmodel.AccountViewModel;
import cn.zalvelio.www.ezonrunning.archmvvm.viewmodel.CommonViewModel;
import cn.zalvelio.www.ezonrunning.archmvvm.viewmodel.GrowthViewModel;
import cn.zalvelio.www.ezonrunning.archmvvm.viewmodel.MensesViewModel;
import cn.zalvelio.www.ezonrunning.archmvvm.viewmodel.SingleDeviceSetViewModel;
import cn.zalvelio.www.ezonrunning.archmvvm.viewmodel.warmup.WarmupViewModel;
import cn.zalvelio.www.ezonrunning.di.module.AccountViewModelFactory;
import cn.zalvelio.www.ezonrunning.di.module.CommonViewModelFactory;
import cn.zalvelio.www.ezonrunning.di.module.GrowthViewModelFactory;
import cn.zalvelio.www.ezonrunning.di.module.MainModule;
import cn.zalvelio.www.ezonrunning.di.module.MensesViewModelFactory;
import cn.zalvelio.www.ezonrunning.di.module.SingleDeviceSetViewModelFactory;
import cn.zalvelio.www.ezonrunning.di.module.WarmUpViewModelFactory;
import cn.zalvelio.www.ezonrunning.ui.EmailRegActivity;
import cn.zalvelio.www.ezonrunning.ui.EmailRegActivityMembersInjector;
import cn.zalvelio.www.ezonrunning.ui.LoginActivity;
import cn.zalvelio.www.ezonrunning.ui.LoginActivityMembersInjector;
import cn.zalvelio.www.ezonrunning.ui.LoginDirectActivity;
import cn.zalvelio.www.ezonrunning.ui.LoginDirectActivityMembersInjector;
import cn.zalvelio.www.ezonrunning.ui.LoginPhoneActivity;
import cn.zalvelio.www.ezonrunning.ui.LoginPhoneActivityMembersInjector;
import cn.zalvelio.www.ezonrunning.ui.fragment.BindEmailCaptchaFragment;
import cn.zalvelio.www.ezonrunning.ui.fragment.BindEmailCaptchaFragmentInjector;
import cn.zalvelio.www.ezonrunning.ui.fragment.BindEmailFragment;
import cn.zalvelio.www.ezonrunning.ui.fragment.BindEmailFragmentInjector;
import cn.zalvelio.www.ezonrunning.ui.fragment.BindEmailInputFragment;
import cn.zalvelio.www.ezonrunning.ui.fragment.BindEmailInputFragmentInjector;

import dagger.internal.Preconditions;

/**
 * Final and reachable only through the private constructor, so Builder.build is the only way to
 * get an instance. Because the class is not abstract, any inject method added to MainComponent
 * needs a matching override here or the class stops compiling.
 */
public final class DaggerMainComponent implements MainComponent {

  /**
   * Assigned once in initialize and read by every view-model getter, so all screens injected by
   * one component draw on the same module object. Build guarantees it is non-null.
   */
  private MainModule module;

  /**
   * Only Builder.build calls this, and it fills a default module first.
   */
  private DaggerMainComponent(Builder builder) {
    initialize(builder);
  }

  /**
   * The returned instance is the argument itself; the inject overloads discard it.
   */
  private LoginActivity injectLoginActivity(LoginActivity instance) {
    LoginActivityMembersInjector.injectCommonViewModel(instance, getCommonViewModel());
    return instance;
  }

  private LoginDirectActivity injectLoginDirectActivity(LoginDirectActivity instance) {
    LoginDirectActivityMembersInjector.injectCommonViewModel(instance, getCommonViewModel());
    return instance;
  }

  private LoginPhoneActivity injectLoginPhoneActivity(LoginPhoneActivity instance) {
    LoginPhoneActivityMembersInjector.injectCommonViewModel(instance, getCommonViewModel());
    return instance;
  }

  private MensesCalenderFragment injectMensesCalenderFragment(MensesCalenderFragment instance) {
    MensesCalenderFragment_MembersInjector.injectMensesViewModel(instance, getMensesViewModel());
    return instance;
  }

  /**
   * The only helper that injects two view models: first a SingleDeviceSetViewModel, then a
   * MensesViewModel. Each comes from its own factory call, so both are created on every injection.
   */
  private MensesInfoFragment injectMensesInfoFragment(MensesInfoFragment instance) {
    MensesInfoFragment_MembersInjector.injectViewModel(instance, getSingleDeviceSetViewModel());
    MensesInfoFragment_MembersInjector.injectMensesViewModel(instance, getMensesViewModel());
    return instance;
  }

  private MensesReminderInitFragment injectMensesReminderInitFragment(
      MensesReminderInitFragment instance) {
    MensesReminderInitFragment_MembersInjector.injectViewModel(instance,
        getSingleDeviceSetViewModel());
    return instance;
  }

  private MensesReminderSetFragment injectMensesReminderSetFragment(
      MensesReminderSetFragment instance) {
    MensesReminderSetFragment_MembersInjector.injectViewModel(instance,
        getSingleDeviceSetViewModel());
    return instance;
  }

  private MyGrowthActivity injectMyGrowthActivity(MyGrowthActivity instance) {
    MyGrowthActivity_MembersInjector.injectViewModel(instance, getGrowthViewModel());
    return instance;
  }

  private MyGrowthDetailsActivity injectMyGrowthDetailsActivity(MyGrowthDetailsActivity instance) {
    MyGrowthDetailsActivity_MembersInjector.injectViewModel(instance, getGrowthViewModel());
    return instance;
  }

  private WarmUpListActivity injectWarmUpListActivity(WarmUpListActivity instance) {
    WarmUpListActivity_MembersInjector.injectViewModel(instance, getWarmUpViewModel());
    return instance;
  }

  /**
   * Typical use is newBuilder().build(), or newBuilder().setModule(m).build() to supply a specific
   * module.
   */
  public static Builder newBuilder() {
    return new Builder();
  }

  /**
   * The module is passed both as the factory's first argument and as the source of the repository
   * and application. Those two provider methods are called again on every getter call. The other
   * five getters follow the same pattern.
   */
  private AccountViewModel getAccountViewModel() {
    return AccountViewModelFactory.create(module, module.provideRepository(), module.provideApplication());
  }

  private CommonViewModel getCommonViewModel() {
    return CommonViewModelFactory.create(module, module.provideRepository(), module.provideApplication());
  }

  private GrowthViewModel getGrowthViewModel() {
    return GrowthViewModelFactory.create(module, module.provideRepository(), module.provideApplication());
  }

  private MensesViewModel getMensesViewModel() {
    return MensesViewModelFactory.create(module, module.provideRepository(), module.provideApplication());
  }

  private SingleDeviceSetViewModel getSingleDeviceSetViewModel() {
    return SingleDeviceSetViewModelFactory.create(module, module.provideRepository(), module.provideApplication());
  }

  private WarmupViewModel getWarmUpViewModel() {
    return WarmUpViewModelFactory.create(module, module.provideRepository(), module.provideApplication());
  }

  /**
   * Copies the builder's module reference; the builder is not kept afterwards.
   */
  private void initialize(final Builder builder) {
    this.module = builder.module;
  }

  /**
   * Gives BindEmailFragment a CommonViewModel, while BindEmailCaptchaFragment and
   * BindEmailInputFragment below get an AccountViewModel instead.
   */
  private BindEmailFragment injectFragment(BindEmailFragment instance) {
    BindEmailFragmentInjector.injectCommonViewModel(instance, getCommonViewModel());
    return instance;
  }

  private BindEmailCaptchaFragment injectBindEmailCaptchaFragment(BindEmailCaptchaFragment instance) {
    BindEmailCaptchaFragmentInjector.injectAccountViewModel(instance, getAccountViewModel());
    return instance;
  }

  private BindEmailInputFragment injectBindEmailInputFragment(BindEmailInputFragment instance) {
    BindEmailInputFragmentInjector.injectAccountViewModel(instance, getAccountViewModel());
    return instance;
  }

  private EmailRegActivity injectEmailRegActivity(EmailRegActivity instance) {
    EmailRegActivityMembersInjector.injectAccountViewModel(instance, getAccountViewModel());
    return instance;
  }

  /**
   * Java picks among these overloads by the argument's static type. An object typed as one of
   * these classes therefore goes to that class's helper.
   */
  @Override
  public void inject(LoginDirectActivity activity) {
    injectLoginDirectActivity(activity);
  }

  @Override
  public void inject(MensesReminderSetFragment mensesReminderSetFragment) {
    injectMensesReminderSetFragment(mensesReminderSetFragment);
  }

  @Override
  public void inject(BindEmailInputFragment bindEmailInputFragment) {
    injectBindEmailInputFragment(bindEmailInputFragment);
  }

  @Override
  public void inject(WarmUpListActivity warmUpListActivity) {
    injectWarmUpListActivity(warmUpListActivity);
  }

  @Override
  public void inject(MensesCalenderFragment mensesCalenderFragment) {
    injectMensesCalenderFragment(mensesCalenderFragment);
  }

  /**
   * Routes to injectFragment, the helper for BindEmailFragment.
   */
  @Override
  public void inject(BindEmailFragment bindEmailFragment) {
    injectFragment(bindEmailFragment);
  }

  @Override
  public void inject(MensesReminderInitFragment mensesReminderInitFragment) {
    injectMensesReminderInitFragment(mensesReminderInitFragment);
  }

  @Override
  public void inject(MyGrowthActivity myGrowthActivity) {
    injectMyGrowthActivity(myGrowthActivity);
  }

  @Override
  public void inject(BindEmailCaptchaFragment bindEmailCaptchaFragment) {
    injectBindEmailCaptchaFragment(bindEmailCaptchaFragment);
  }

  @Override
  public void inject(MyGrowthDetailsActivity myGrowthDetailsActivity) {
    injectMyGrowthDetailsActivity(myGrowthDetailsActivity);
  }

  @Override
  public void inject(LoginPhoneActivity activity) {
    injectLoginPhoneActivity(activity);
  }

  @Override
  public void inject(MensesInfoFragment mensesInfoFragment) {
    injectMensesInfoFragment(mensesInfoFragment);
  }

  @Override
  public void inject(LoginActivity activity) {
    injectLoginActivity(activity);
  }

  @Override
  public void inject(EmailRegActivity emailRegActivity) {
    injectEmailRegActivity(emailRegActivity);
  }

  /**
   * Collects the optional module before the component is built.
   */
  public static final class Builder {
    private MainModule module;

    private Builder() {
    }

    /**
     * If setModule was never called, a new MainModule is created here. It is also stored back on
     * the builder, so a second build from the same builder shares that module.
     */
    public MainComponent build() {
      if (module == null) {
        this.module = new MainModule();
      }
      return new DaggerMainComponent(this);
    }

    /**
     * Preconditions.checkNotNull throws a NullPointerException on null, so an explicit module can
     * never be null. Returns the builder for chaining.
     */
    public Builder setModule(MainModule module) {
      this.module = Preconditions.checkNotNull(module);
      return this;
    }
  }
}
