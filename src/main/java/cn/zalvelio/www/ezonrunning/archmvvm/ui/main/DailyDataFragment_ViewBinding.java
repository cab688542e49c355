/*
 * Connects DailyDataFragment's annotated fields and click handler to views in an inflated layout,
 * using ButterKnife's helpers. The constructor looks up each id under source, then casts and
 * stores the chart, layout and scroll views into the fragment's fields. It gives the seven
 * clickable views a DebouncingOnClickListener that forwards to target.onClick. It also keeps its
 * own reference to each clickable view, which unbind uses to detach listeners after clearing the
 * fragment's fields. A binding can be unbound once only.
 */
package cn.zalvelio.www.ezonrunning.archmvvm.ui.main;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.core.widget.NestedScrollView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.zalvelio.www.ezonrunning.R;
import cn.zalvelio.www.ezonrunning.view.StepHrChartView;

public class DailyDataFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null value marks the binding as already released.
   */
  private DailyDataFragment target;

  private View step_chart_view;

  private View step_chart_view_device;

  private View hr_chart_view;

  private View kcal_chart_view;

  private View kcal_chart_view_phone;

  /**
   * The two info icons are click targets only, so they are held here but not stored on the
   * fragment.
   */
  private View iv_introduce;

  private View iv_introduce_device;

  /**
   * Expects source to be the inflated fragment layout that holds every listed id.
   */
  @UiThread
  public DailyDataFragment_ViewBinding(final DailyDataFragment target, View source) {
    this.target = target;

    View view;
    // The description string names the field and method that the error message refers to when the
    // id is missing from the layout.
    view = Utils.findRequiredView(source, R.id.step_chart_view, "field 'step_chart_view' and method 'onClick'");
    target.step_chart_view = Utils.castView(view, R.id.step_chart_view, "field 'step_chart_view'", StepHrChartView.class);
    step_chart_view = view;
    // Clicks pass through DebouncingOnClickListener, which drops rapid repeat clicks, before
    // reaching the fragment's single onClick that switches on the view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.step_chart_view_device, "field 'step_chart_view_device' and method 'onClick'");
    target.step_chart_view_device = Utils.castView(view, R.id.step_chart_view_device, "field 'step_chart_view_device'", StepHrChartView.class);
    step_chart_view_device = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.hr_chart_view, "field 'hr_chart_view' and method 'onClick'");
    target.hr_chart_view = Utils.castView(view, R.id.hr_chart_view, "field 'hr_chart_view'", StepHrChartView.class);
    hr_chart_view = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.kcal_chart_view, "field 'kcal_chart_view' and method 'onClick'");
    target.kcal_chart_view = Utils.castView(view, R.id.kcal_chart_view, "field 'kcal_chart_view'", StepHrChartView.class);
    kcal_chart_view = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.kcal_chart_view_phone, "field 'kcal_chart_view_phone' and method 'onClick'");
    target.kcal_chart_view_phone = Utils.castView(view, R.id.kcal_chart_view_phone, "field 'kcal_chart_view_phone'", StepHrChartView.class);
    kcal_chart_view_phone = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.parent_kcal = Utils.findRequiredViewAsType(source, R.id.parent_kcal, "field 'parent_kcal'", LinearLayout.class);
    target.parent_hr = Utils.findRequiredViewAsType(source, com.elbevik.android4g2.R.id.parent_hr, "field 'parent_hr'", LinearLayout.class);
    target.parentScrollView = Utils.findRequiredViewAsType(source, R.id.parentScrollView, "field 'parentScrollView'", NestedScrollView.class);
    // tv_no_hr is kept as a plain View, so no cast is needed.
    target.tv_no_hr = Utils.findRequiredView(source, R.id.tv_no_hr, "field 'tv_no_hr'");
    view = Utils.findRequiredView(source, com.elbevik.android4g2.R.id.iv_introduce, "method 'onClick'");
    iv_introduce = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_introduce_device, "method 'onClick'");
    iv_introduce_device = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DailyDataFragment target = this.target;
    // A second unbind finds target null and throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fragment's fields drops its references to the old view hierarchy.
    target.step_chart_view = null;
    target.step_chart_view_device = null;
    target.hr_chart_view = null;
    target.kcal_chart_view = null;
    target.kcal_chart_view_phone = null;
    target.parent_kcal = null;
    target.parent_hr = null;
    target.parentScrollView = null;
    target.tv_no_hr = null;

    // Listeners are detached from the kept views so they no longer call into the fragment.
    step_chart_view.setOnClickListener(null);
    step_chart_view = null;
    step_chart_view_device.setOnClickListener(null);
    step_chart_view_device = null;
    hr_chart_view.setOnClickListener(null);
    hr_chart_view = null;
    kcal_chart_view.setOnClickListener(null);
    kcal_chart_view = null;
    kcal_chart_view_phone.setOnClickListener(null);
    kcal_chart_view_phone = null;
    iv_introduce.setOnClickListener(null);
    iv_introduce = null;
    iv_introduce_device.setOnClickListener(null);
    iv_introduce_device = null;
  }
}
