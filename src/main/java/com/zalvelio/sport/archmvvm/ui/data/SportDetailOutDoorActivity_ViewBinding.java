/*
 * Connects eight clickable indicator views of the activity (an icon and a text form for each of
 * radar, circle, check-in and analyze) to the activity's single onClick method. The constructor
 * finds each view by id in the source hierarchy, keeps it in a field and installs a debouncing
 * listener that passes the clicked view on. unbind later uses those same fields to detach the
 * listeners. The activity gets no view fields of its own from this class, and unbind may succeed
 * only once.
 */
package com.zalvelio.sport.archmvvm.ui.data;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elbevik.android4g2.R;

public final class SportDetailOutDoorActivity_ViewBinding implements Unbinder {
  /**
   * The activity that receives clicks; unbind sets it to null, and that null is how a second
   * unbind call is detected.
   */
  private SportDetailOutDoorActivity target;

  /**
   * Each of the eight view fields is kept only so unbind can remove the listener installed on it.
   */
  private View radarIconIndicatorView;

  private View circleIconIndicatorView;

  private View checkinIconIndicatorView;

  private View analyzeIconIndicatorView;

  private View radarTextIndicatorView;

  private View circleTextIndicatorView;

  private View checkinTextIndicatorView;

  private View analyzeTextIndicatorView;

  /**
   * Searches from the window's decor view, so the activity's content view must already be set or
   * every required lookup fails.
   */
  @UiThread
  public SportDetailOutDoorActivity_ViewBinding(SportDetailOutDoorActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SportDetailOutDoorActivity_ViewBinding(final SportDetailOutDoorActivity target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView throws an IllegalStateException that includes the description string when
    // the id is absent, so a layout missing any of the eight ids fails at binding time rather than
    // at click time.
    view = Utils.findRequiredView(source, R.id.radar_icon_indicator, "method 'onClick'");
    radarIconIndicatorView = view;
    // All eight listeners call the same onClick, so the activity must tell the sources apart by
    // the view it is passed, for example by its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.circle_icon_indicator, "method 'onClick'");
    circleIconIndicatorView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.checkin_icon_indicator, "method 'onClick'");
    checkinIconIndicatorView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.analyze_icon_indicator, "method 'onClick'");
    analyzeIconIndicatorView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.radar_text_indicator, "method 'onClick'");
    radarTextIndicatorView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.circle_text_indicator, "method 'onClick'");
    circleTextIndicatorView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.checkin_text_indicator, "method 'onClick'");
    checkinTextIndicatorView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.analyze_text_indicator, "method 'onClick'");
    analyzeTextIndicatorView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // A second call finds target already null and throws, so callers must unbind exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Clearing each listener drops the anonymous listener that captured target, so views that
    // outlive the binding no longer reference the activity.
    radarIconIndicatorView.setOnClickListener(null);
    radarIconIndicatorView = null;
    circleIconIndicatorView.setOnClickListener(null);
    circleIconIndicatorView = null;
    checkinIconIndicatorView.setOnClickListener(null);
    checkinIconIndicatorView = null;
    analyzeIconIndicatorView.setOnClickListener(null);
    analyzeIconIndicatorView = null;
    radarTextIndicatorView.setOnClickListener(null);
    radarTextIndicatorView = null;
    circleTextIndicatorView.setOnClickListener(null);
    circleTextIndicatorView = null;
    checkinTextIndicatorView.setOnClickListener(null);
    checkinTextIndicatorView = null;
    analyzeTextIndicatorView.setOnClickListener(null);
    analyzeTextIndicatorView = null;
  }
}
