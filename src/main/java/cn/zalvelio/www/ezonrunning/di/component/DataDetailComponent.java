/*
 * Declares a Dagger component backed by ActivityModule, with member-injection entry points for
 * three activities and seven fragments. Dagger generates the implementation, which fills each
 * argument's injected members from ActivityModule bindings.
 */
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
import cn.zalvelio.www.ezonrunning.di.module.ActivityModule;

import dagger.Component;

import org.jetbrains.annotations.NotNull;

@Component(modules = { ActivityModule.class }) public interface DataDetailComponent {

  // Dagger injects members of the declared parameter type and its supertypes. A subclass passed
  // here gets only the injected members that SportDetailBaseActivity and its ancestors declare.
  void inject(@NotNull SportDetailBaseActivity activity);

  void inject(@NotNull CustomShareActivity activity);

  void inject(@NotNull TrainingCampDataCommentListActivity activity);

  void inject(@NotNull CircleDetailFragment fragment);

  void inject(@NotNull RadarDetailFragment fragment);

  void inject(@NotNull CheckinDetailFragment fragment);

  void inject(@NotNull CirclePageFragment fragment);

  void inject(@NotNull CheckinPageFragment fragment);

  void inject(@NotNull RadarPageFragment fragment);

  void inject(@NotNull DetailFragment fragment);
}
