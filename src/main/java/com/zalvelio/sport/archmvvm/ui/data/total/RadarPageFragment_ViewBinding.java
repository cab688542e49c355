/*
 * Binds the radar page fragment's views: 33 lookups store views into fragment fields, and four
 * views also get debouncing click listeners that forward to the fragment's onClick. Two of the
 * clickable views are stored in fragment fields as well; the other two are reachable only through
 * this class. unbind reverses both steps, first nulling every fragment field and then removing the
 * four listeners through the view references kept here. The constructor is marked @UiThread, and
 * unbind may succeed only once.
 */
package com.zalvelio.sport.archmvvm.ui.data.total;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalvelio.sport.R;
import com.zalvelio.sport.view.LoadingView;
import com.zalvelio.sport.view.indicator.CommonTabLayout;

public class RadarPageFragment_ViewBinding implements Unbinder {
  /**
   * The fragment being bound; unbind nulls it, which is how a repeated unbind is detected.
   */
  private RadarPageFragment target;

  /**
   * These four fields hold the clickable views only so unbind can detach their listeners.
   */
  private View tvTrainingCampCommentView;

  private View ivMapFullView;

  private View tvAllCommentView;

  private View tvMoreRunnerView;

  /**
   * There is no single-argument constructor here, so the caller must pass the fragment's inflated
   * root view as source.
   */
  @UiThread
  public RadarPageFragment_ViewBinding(final RadarPageFragment target, View source) {
    this.target = target;

    // Reused for each lookup whose view needs a listener, with or without a fragment field.
    View view;
    target.parent_findRunner = Utils.findRequiredViewAsType(source, R.id.parent_findRunner, "field 'parent_findRunner'", ViewGroup.class);
    target.parentTrainingCampComment = Utils.findRequiredViewAsType(source, R.id.parent_training_camp_comment, "field 'parentTrainingCampComment'", ViewGroup.class);
    target.findRunnerRecycleView = Utils.findRequiredViewAsType(source, R.id.findRunnerRecycleView, "field 'findRunnerRecycleView'", RecyclerView.class);
    target.commentRecycleView = Utils.findRequiredViewAsType(source, com.elbevik.android4g2.R.id.commentRecycleView, "field 'commentRecycleView'", RecyclerView.class);
    // For a view that is both a field and a click target, findRequiredView fetches it untyped so
    // the same reference can get the listener, and castView then checks that it is a TextView
    // before storing it; the description names both uses so a failure message points to either
    // one.
    view = Utils.findRequiredView(source, R.id.tv_training_camp_comment, "field 'tvTrainingCampComment' and method 'onClick'");
    target.tvTrainingCampComment = Utils.castView(view, R.id.tv_training_camp_comment, "field 'tvTrainingCampComment'", TextView.class);
    tvTrainingCampCommentView = view;
    // Every listener here calls the same onClick, so the fragment must branch on the id of the
    // view it is passed.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.loadingView = Utils.findRequiredViewAsType(source, com.elbevik.android4g2.R.id.loadingView, "field 'loadingView'", LoadingView.class);
    target.tv_from = Utils.findRequiredViewAsType(source, com.elbevik.android4g2.R.id.tv_from, "field 'tv_from'", TextView.class);
    target.tv_sport_type = Utils.findRequiredViewAsType(source, R.id.tv_sport_type, "field 'tv_sport_type'", TextView.class);
    target.tv_recommend = Utils.findRequiredViewAsType(source, R.id.tv_recommend, "field 'tv_recommend'", TextView.class);
    target.iv_from = Utils.findRequiredViewAsType(source, com.elbevik.android4g2.R.id.iv_from, "field 'iv_from'", ImageView.class);
    target.iv_indoor_place = Utils.findRequiredViewAsType(source, R.id.iv_indoor_place, "field 'iv_indoor_place'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.iv_map_full, "field 'iv_map_full' and method 'onClick'");
    target.iv_map_full = Utils.castView(view, R.id.iv_map_full, "field 'iv_map_full'", ImageView.class);
    ivMapFullView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tv_sport_dis_name = Utils.findRequiredViewAsType(source, R.id.tv_sport_dis_name, "field 'tv_sport_dis_name'", TextView.class);
    target.tv_sport_dis = Utils.findRequiredViewAsType(source, R.id.tv_sport_dis, "field 'tv_sport_dis'", TextView.class);
    target.tv_sport_dis_unit = Utils.findRequiredViewAsType(source, R.id.tv_sport_dis_unit, "field 'tv_sport_dis_unit'", TextView.class);
    target.ivUser = Utils.findRequiredViewAsType(source, R.id.ivUser, "field 'ivUser'", ImageView.class);
    target.tvUser = Utils.findRequiredViewAsType(source, R.id.tvUser, "field 'tvUser'", TextView.class);
    target.iv_recommend = Utils.findRequiredViewAsType(source, R.id.iv_recommend, "field 'iv_recommend'", ImageView.class);
    target.tvLocation = Utils.findRequiredViewAsType(source, com.elbevik.android4g2.R.id.tv_location, "field 'tvLocation'", TextView.class);
    target.parent_recommend = Utils.findRequiredViewAsType(source, R.id.parent_recommend, "field 'parent_recommend'", ViewGroup.class);
    target.card_recommend = Utils.findRequiredViewAsType(source, R.id.card_recommend, "field 'card_recommend'", CardView.class);
    target.parentDataInfo = Utils.findRequiredViewAsType(source, R.id.parentDataInfo, "field 'parentDataInfo'", ConstraintLayout.class);
    // The field name differs from its id (dataParent reads parent_radar_info), so searching the
    // layout by field name will not find it.
    target.dataParent = Utils.findRequiredViewAsType(source, R.id.parent_radar_info, "field 'dataParent'", LinearLayout.class);
    target.parent_invalid_data = Utils.findRequiredViewAsType(source, R.id.parent_invalid_data, "field 'parent_invalid_data'", LinearLayout.class);
    // parentPost is stored as a plain View with no type check, so any view with this id is
    // accepted.
    target.parentPost = Utils.findRequiredView(source, R.id.parentPost, "field 'parentPost'");
    target.flContainer = Utils.findRequiredViewAsType(source, R.id.fl_container, "field 'flContainer'", FrameLayout.class);
    target.llData = Utils.findRequiredViewAsType(source, R.id.ll_data, "field 'llData'", LinearLayout.class);
    // The check-box fields also differ from their ids; for example, cbIsShowMap reads
    // cb_iv_is_show_new.
    target.cbIsShowMap = Utils.findRequiredViewAsType(source, R.id.cb_iv_is_show_new, "field 'cbIsShowMap'", CheckBox.class);
    target.cbSateliteMap = Utils.findRequiredViewAsType(source, R.id.cb_iv_is_satelite, "field 'cbSateliteMap'", CheckBox.class);
    target.cbLap = Utils.findRequiredViewAsType(source, R.id.cb_iv_lap_new, "field 'cbLap'", CheckBox.class);
    target.cbPause = Utils.findRequiredViewAsType(source, R.id.cb_iv_pause_new, "field 'cbPause'", CheckBox.class);
    target.tieTabsLay = Utils.findRequiredViewAsType(source, R.id.sport_type_indicator_layout, "field 'tieTabsLay'", CommonTabLayout.class);
    target.mapAndBtns = Utils.findRequiredViewAsType(source, R.id.radar_flay_map_and_buttons, "field 'mapAndBtns'", FrameLayout.class);
    // tv_all_comment and tv_more_runner are bound for clicks only; the fragment has no field for
    // them and sees them only as the view passed to onClick.
    view = Utils.findRequiredView(source, R.id.tv_all_comment, "method 'onClick'");
    tvAllCommentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_more_runner, "method 'onClick'");
    tvMoreRunnerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // The local copy keeps the fragment available for field clearing after this.target is nulled;
    // @CallSuper requires overriding subclasses to call this method.
    RadarPageFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this point, any use of these fields in the fragment sees null, so the fragment no
    // longer holds views from this hierarchy.
    target.parent_findRunner = null;
    target.parentTrainingCampComment = null;
    target.findRunnerRecycleView = null;
    target.commentRecycleView = null;
    target.tvTrainingCampComment = null;
    target.loadingView = null;
    target.tv_from = null;
    target.tv_sport_type = null;
    target.tv_recommend = null;
    target.iv_from = null;
    target.iv_indoor_place = null;
    target.iv_map_full = null;
    target.tv_sport_dis_name = null;
    target.tv_sport_dis = null;
    target.tv_sport_dis_unit = null;
    target.ivUser = null;
    target.tvUser = null;
    target.iv_recommend = null;
    target.tvLocation = null;
    target.parent_recommend = null;
    target.card_recommend = null;
    target.parentDataInfo = null;
    target.dataParent = null;
    target.parent_invalid_data = null;
    target.parentPost = null;
    target.flContainer = null;
    target.llData = null;
    target.cbIsShowMap = null;
    target.cbSateliteMap = null;
    target.cbLap = null;
    target.cbPause = null;
    target.tieTabsLay = null;
    target.mapAndBtns = null;

    // The listeners are removed through the views kept here, because two of the four have no
    // fragment field and the other two fields were just nulled.
    tvTrainingCampCommentView.setOnClickListener(null);
    tvTrainingCampCommentView = null;
    ivMapFullView.setOnClickListener(null);
    ivMapFullView = null;
    tvAllCommentView.setOnClickListener(null);
    tvAllCommentView = null;
    tvMoreRunnerView.setOnClickListener(null);
    tvMoreRunnerView = null;
  }
}
