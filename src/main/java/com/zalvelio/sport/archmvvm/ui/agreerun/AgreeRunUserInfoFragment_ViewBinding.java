/*
 * Connects the fragment's annotated view fields to views in its layout and routes clicks on three
 * of them to the fragment's onClick. The constructor looks up each view by id through Butter
 * Knife's Utils, which fails if a view is missing or of the wrong type. The three clickable views
 * are also kept in this class's own fields, which unbind uses to remove their listeners. Ids come
 * from two R classes.
 */
package com.zalvelio.sport.archmvvm.ui.agreerun;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalvelio.sport.view.ImageViewHorListView;
import cn.zalvelio.www.ezonrunning.view.LineItemView;
import com.elbevik.android4g2.R;

public class AgreeRunUserInfoFragment_ViewBinding implements Unbinder {
  /**
   * Null after unbind; a second unbind then throws.
   */
  private AgreeRunUserInfoFragment target;

  /**
   * Kept only so unbind can detach the click listener from this view.
   */
  private View viewLineviewSportFile;

  private View viewLineviewMedal;

  private View viewParentLiaoYiXia;

  /**
   * Must run on the UI thread with the fragment's inflated layout as source; every field it
   * assigns is one the fragment reads later.
   */
  @UiThread
  public AgreeRunUserInfoFragment_ViewBinding(final AgreeRunUserInfoFragment target, View source) {
    this.target = target;

    View view;
    target.swipeLayout = Utils.findRequiredViewAsType(source, R.id.swipeLayout, "field 'swipeLayout'", SwipeRefreshLayout.class);
    target.ivPhoto = Utils.findRequiredViewAsType(source, R.id.iv_photo, "field 'ivPhoto'", ImageView.class);
    target.tvNickname = Utils.findRequiredViewAsType(source, com.zalvelio.sport.R.id.tv_nickname, "field 'tvNickname'", TextView.class);
    target.ivSex = Utils.findRequiredViewAsType(source, com.zalvelio.sport.R.id.iv_sex, "field 'ivSex'", ImageView.class);
    target.tvDescription = Utils.findRequiredViewAsType(source, com.zalvelio.sport.R.id.tv_description, "field 'tvDescription'", TextView.class);
    target.ivDevice = Utils.findRequiredViewAsType(source, com.zalvelio.sport.R.id.iv_device, "field 'ivDevice'", ImageView.class);
    target.tvDeviceName = Utils.findRequiredViewAsType(source, com.zalvelio.sport.R.id.device_name, "field 'tvDeviceName'", TextView.class);
    // Clickable views are looked up once and then cast, so the field and the listener use the same
    // view instance.
    view = Utils.findRequiredView(source, com.zalvelio.sport.R.id.lineview_sport_file, "field 'lineviewSportFile' and method 'onClick'");
    target.lineviewSportFile = Utils.castView(view, com.zalvelio.sport.R.id.lineview_sport_file, "field 'lineviewSportFile'", LineItemView.class);
    viewLineviewSportFile = view;
    // The debouncing listener ignores clicks that arrive in quick succession after a handled one,
    // then forwards the view to the fragment.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.tvSumDistance = Utils.findRequiredViewAsType(source, R.id.tvSumDistance, "field 'tvSumDistance'", TextView.class);
    target.tvSumDay = Utils.findRequiredViewAsType(source, R.id.tvSumDay, "field 'tvSumDay'", TextView.class);
    target.tvSumHour = Utils.findRequiredViewAsType(source, R.id.tvSumHour, "field 'tvSumHour'", TextView.class);
    target.tvSumDistanceMonth = Utils.findRequiredViewAsType(source, R.id.tvSumDistanceMonth, "field 'tvSumDistanceMonth'", TextView.class);
    // Same pattern as the sport-file entry: field, saved reference and forwarding listener.
    view = Utils.findRequiredView(source, com.zalvelio.sport.R.id.lineview_medal, "field 'lineviewMedal' and method 'onClick'");
    target.lineviewMedal = Utils.castView(view, com.zalvelio.sport.R.id.lineview_medal, "field 'lineviewMedal'", LineItemView.class);
    viewLineviewMedal = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.ivHorLvMedal = Utils.findRequiredViewAsType(source, com.zalvelio.sport.R.id.iv_hor_lv_medal, "field 'ivHorLvMedal'", ImageViewHorListView.class);
    target.parent_no_data = Utils.findRequiredViewAsType(source, R.id.parent_no_data, "field 'parent_no_data'", LinearLayout.class);
    target.parent_vo2max = Utils.findRequiredViewAsType(source, com.zalvelio.sport.R.id.parent_vo2max, "field 'parent_vo2max'", LinearLayout.class);
    target.parent_rusuan = Utils.findRequiredViewAsType(source, com.zalvelio.sport.R.id.parent_rusuan, "field 'parent_rusuan'", LinearLayout.class);
    target.parent_marthon_time = Utils.findRequiredViewAsType(source, com.zalvelio.sport.R.id.parent_marthon_time, "field 'parent_marthon_time'", LinearLayout.class);
    // Same pattern for the third clickable view.
    view = Utils.findRequiredView(source, com.zalvelio.sport.R.id.parent_liao_yi_xia, "field 'parent_liao_yi_xia' and method 'onClick'");
    target.parent_liao_yi_xia = Utils.castView(view, com.zalvelio.sport.R.id.parent_liao_yi_xia, "field 'parent_liao_yi_xia'", TextView.class);
    viewParentLiaoYiXia = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  /**
   * Clears the target first, then every bound field, then the listeners, so no view is left
   * referring to the fragment.
   */
  @Override
  @CallSuper
  public void unbind() {
    AgreeRunUserInfoFragment target = this.target;
    // Guards against a repeated unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.swipeLayout = null;
    target.ivPhoto = null;
    target.tvNickname = null;
    target.ivSex = null;
    target.tvDescription = null;
    target.ivDevice = null;
    target.tvDeviceName = null;
    target.lineviewSportFile = null;
    target.tvSumDistance = null;
    target.tvSumDay = null;
    target.tvSumHour = null;
    target.tvSumDistanceMonth = null;
    target.lineviewMedal = null;
    target.ivHorLvMedal = null;
    target.parent_no_data = null;
    target.parent_vo2max = null;
    target.parent_rusuan = null;
    target.parent_marthon_time = null;
    target.parent_liao_yi_xia = null;

    // Removing the listeners drops the anonymous listeners that capture the fragment.
    viewLineviewSportFile.setOnClickListener(null);
    viewLineviewSportFile = null;
    viewLineviewMedal.setOnClickListener(null);
    viewLineviewMedal = null;
    viewParentLiaoYiXia.setOnClickListener(null);
    viewParentLiaoYiXia = null;
  }
}
