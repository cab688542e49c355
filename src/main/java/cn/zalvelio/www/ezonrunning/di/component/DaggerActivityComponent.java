package cn.zalvelio.www.ezonrunning.di.component;

import cn.zalvelio.www.ezonrunning.archmvvm.ui.data.CheckinDetailFragment;
import cn.zalvelio.www.ezonrunning.archmvvm.ui.data.CircleDetailFragment;
import cn.zalvelio.www.ezonrunning.archmvvm.ui.data.CustomShareActivity;
import cn.zalvelio.www.ezonrunning.archmvvm.ui.data.DetailFragment;
import cn.zalvelio.www.ezonrunning.archmvvm.ui.data.RadarDetailFragment;
import cn.zalvelio.www.ezonrunning.archmvvm.ui.data.SportDetailBaseActivity;
import cn.zalvelio.www.ezonrunning.archmvvm.ui.data.total.CheckinPageFragment;
import cn.zalvelio.www.ezonrunning.archmvvm.ui.data.total.CirclePageFragment;
import cn.zalvelio.www.ezonrunning.archmvvm.ui.data.total.RadarPageFragment;
import cn.zalvelio.www.ezonrunning.archmvvm.ui.ezonteam.trainingcamp.TrainingCampDataCommentListActivity;
import cn.zalvelio.www.ezonrunning.archmvvm.viewmodel.data.SportDataViewModel;
import cn.zalvelio.www.ezonrunning.di.module.ActivityModule;

import dagger.internal.Preconditions;

/**
 * DataDetailComponent implementation (the detail screens' component, built by the screens under
 * this name) with no scoping: each injection asks ActivityModule again, which hands out the view
 * model its activity keeps, so a screen and its pages share one. Classes without injected members
 * get nothing.
 */
public final class DaggerActivityComponent implements DataDetailComponent {

  private final ActivityModule activityModule;

  private DaggerActivityComponent(Builder builder) {
    this.activityModule = builder.activityModule;
  }

  public static Builder builder() {
    return new Builder();
  }

  private SportDataViewModel getSportDataViewModel() {
    return activityModule.provideSportDataViewModel();
  }

  @Override
  public void inject(SportDetailBaseActivity activity) {
    activity.viewModel = getSportDataViewModel();
  }

  @Override
  public void inject(CustomShareActivity activity) {
  }

  @Override
  public void inject(TrainingCampDataCommentListActivity activity) {
  }

  @Override
  public void inject(CircleDetailFragment fragment) {
    fragment.viewModel = getSportDataViewModel();
  }

  @Override
  public void inject(RadarDetailFragment fragment) {
    fragment.viewModel = getSportDataViewModel();
  }

  @Override
  public void inject(CheckinDetailFragment fragment) {
    fragment.viewModel = getSportDataViewModel();
  }

  @Override
  public void inject(CirclePageFragment fragment) {
    fragment.viewModel = getSportDataViewModel();
  }

  @Override
  public void inject(CheckinPageFragment fragment) {
    fragment.viewModel = getSportDataViewModel();
  }

  @Override
  public void inject(RadarPageFragment fragment) {
    fragment.viewModel = getSportDataViewModel();
  }

  @Override
  public void inject(DetailFragment fragment) {
    fragment.viewModel = getSportDataViewModel();
  }

  public static final class Builder {
    private ActivityModule activityModule;

    private Builder() {
    }

    public Builder activityModule(ActivityModule activityModule) {
      this.activityModule = Preconditions.checkNotNull(activityModule);
      return this;
    }

    public DataDetailComponent build() {
      if (activityModule == null) {
        throw new IllegalStateException(ActivityModule.class.getCanonicalName() + " must be set");
      }
      return new DaggerActivityComponent(this);
    }
  }
}
