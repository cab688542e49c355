/*
 * Binds the views of a user center layout into fields of a UserCenterFragment and routes clicks
 * from nineteen views to the fragment's single onClick(View) method. The constructor looks up each
 * view under the given root and casts it to the field's declared type. For each clickable view it
 * keeps a private reference, so unbind() can later detach the listener. unbind() may be called
 * only once after construction: it nulls every injected fragment field, clears each stored
 * listener and throws if called again.
 */
package com.zalvelio.sport.archmvvm.ui.main;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalvelio.sport.view.LineItemView;
import com.zalvelio.sport.view.LineProgressBar;
import com.elbevik.android4g2.R;

public class UserCenterFragment_ViewBinding implements Unbinder {
  /**
   * Fragment that receives the views; it becomes null after unbind(), which is how a second
   * unbind() call is detected.
   */
  private UserCenterFragment target;

  /**
   * Each View field below holds a clickable view whose listener must be removed in unbind();
   * several of them, such as the rank, race and coupon rows, are held only here and are never
   * assigned to the fragment.
   */
  private View photoView;

  private View loginView;

  private View nicknameView;

  private View descriptionView;

  private View logView;

  private View versionView;

  private View mealTotalView;

  private View levelView;

  private View editView;

  private View privatePolicyView;

  private View aqView;

  private View wechatRankView;

  private View raceView;

  private View myrunView;

  private View couponView;

  private View voiceView;

  private View permissionView;

  private View feedbackView;

  private View themeView;

  /**
   * Must run on the UI thread, with source being the inflated root that contains every listed id.
   * A missing id makes the lookup throw an exception naming the description string, so a layout
   * change that drops one of these ids breaks binding at once rather than later.
   */
  @UiThread
  public UserCenterFragment_ViewBinding(final UserCenterFragment target, View source) {
    this.target = target;

    // swipeLayout, like line_progress_bar, is resolved through the imported R class, while the
    // other ids are read from the fully qualified com.zalvelio.sport.R.
    target.swipeLayout = Utils.findRequiredViewAsType(source, R.id.swipeLayout, "field 'swipeLayout'", SwipeRefreshLayout.class);
    // view is reused for each clickable lookup: the view is first checked for presence, then cast
    // to the field type, then stored and given a listener.
    View view;
    view = Utils.findRequiredView(source, R.id.iv_photo, "field 'ivPhoto' and method 'onClick'");
    target.ivPhoto = Utils.castView(view, R.id.iv_photo, "field 'ivPhoto'", ImageView.class);
    photoView = view;
    // DebouncingOnClickListener drops a click that follows another too quickly, so a double tap
    // reaches onClick once; each listener passes the clicked view, so the shared handler can tell
    // which one fired.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.ivPhotoSign = Utils.findRequiredViewAsType(source, com.zalvelio.sport.R.id.iv_photo_sign, "field 'ivPhotoSign'", ImageView.class);
    view = Utils.findRequiredView(source, com.zalvelio.sport.R.id.tv_login, "field 'tvLogin' and method 'onClick'");
    target.tvLogin = Utils.castView(view, com.zalvelio.sport.R.id.tv_login, "field 'tvLogin'", TextView.class);
    loginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, com.zalvelio.sport.R.id.tv_nickname, "field 'tvNickname' and method 'onClick'");
    target.tvNickname = Utils.castView(view, com.zalvelio.sport.R.id.tv_nickname, "field 'tvNickname'", TextView.class);
    nicknameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, com.zalvelio.sport.R.id.tv_description, "field 'tvDescription' and method 'onClick'");
    target.tvDescription = Utils.castView(view, com.zalvelio.sport.R.id.tv_description, "field 'tvDescription'", TextView.class);
    descriptionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // parentLogined and parentExp are taken as plain Views, so no cast or type check happens for
    // them.
    target.parentLogined = Utils.findRequiredView(source, com.zalvelio.sport.R.id.parent_logined, "field 'parentLogined'");
    target.parentExp = Utils.findRequiredView(source, com.zalvelio.sport.R.id.parentExp, "field 'parentExp'");
    view = Utils.findRequiredView(source, com.zalvelio.sport.R.id.lineview_log, "field 'lineview_log' and method 'onClick'");
    target.lineview_log = Utils.castView(view, com.zalvelio.sport.R.id.lineview_log, "field 'lineview_log'", LineItemView.class);
    logView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The sync row and the progress bar are only injected, not made clickable, so they get no
    // stored view or listener.
    target.lineview_sync_all = Utils.findRequiredViewAsType(source, com.zalvelio.sport.R.id.lineview_sync_all, "field 'lineview_sync_all'", LineItemView.class);
    target.line_progress_bar = Utils.findRequiredViewAsType(source, R.id.line_progress_bar, "field 'line_progress_bar'", LineProgressBar.class);
    // tv_version is clickable, while view_have_version, bound right after it, is only injected.
    view = Utils.findRequiredView(source, com.zalvelio.sport.R.id.tv_version, "field 'tv_version' and method 'onClick'");
    target.tv_version = Utils.castView(view, com.zalvelio.sport.R.id.tv_version, "field 'tv_version'", TextView.class);
    versionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.view_have_version = Utils.findRequiredView(source, com.zalvelio.sport.R.id.view_have_version, "field 'view_have_version'");
    view = Utils.findRequiredView(source, com.zalvelio.sport.R.id.parentMealTotal, "field 'parentMealTotal' and method 'onClick'");
    // parentMealTotal is a plain View field, so the found view is stored directly without
    // castView.
    target.parentMealTotal = view;
    mealTotalView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The two RecyclerViews are injected for the fragment to fill; binding attaches no adapter or
    // listener to them.
    target.recyclerViewBtn = Utils.findRequiredViewAsType(source, com.zalvelio.sport.R.id.recyclerViewBtn, "field 'recyclerViewBtn'", RecyclerView.class);
    target.recyclerViewMedal = Utils.findRequiredViewAsType(source, com.zalvelio.sport.R.id.recyclerViewMedal, "field 'recyclerViewMedal'", RecyclerView.class);
    view = Utils.findRequiredView(source, com.zalvelio.sport.R.id.iv_level, "field 'iv_level' and method 'onClick'");
    target.iv_level = Utils.castView(view, com.zalvelio.sport.R.id.iv_level, "field 'iv_level'", ImageView.class);
    levelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.clLogin = Utils.findRequiredViewAsType(source, com.zalvelio.sport.R.id.cl_login, "field 'clLogin'", ConstraintLayout.class);
    view = Utils.findRequiredView(source, com.zalvelio.sport.R.id.rl_edit, "field 'rlEdit' and method 'onClick'");
    target.rlEdit = Utils.castView(view, com.zalvelio.sport.R.id.rl_edit, "field 'rlEdit'", RelativeLayout.class);
    editView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The id lineview_private_policy feeds a field named livPrivatePolicy, and tv_app_aq feeds
    // tvAq; the string passed along names the field, not the id, so error messages point to the
    // fragment's field.
    view = Utils.findRequiredView(source, com.zalvelio.sport.R.id.lineview_private_policy, "field 'livPrivatePolicy' and method 'onClick'");
    target.livPrivatePolicy = Utils.castView(view, com.zalvelio.sport.R.id.lineview_private_policy, "field 'livPrivatePolicy'", LineItemView.class);
    privatePolicyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, com.zalvelio.sport.R.id.tv_app_aq, "field 'tvAq' and method 'onClick'");
    target.tvAq = Utils.castView(view, com.zalvelio.sport.R.id.tv_app_aq, "field 'tvAq'", TextView.class);
    aqView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // From here on each view is found only to attach a listener: the description mentions just the
    // method, and the fragment gets no field for the view.
    view = Utils.findRequiredView(source, com.zalvelio.sport.R.id.lineview_wechat_rank, "method 'onClick'");
    wechatRankView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, com.zalvelio.sport.R.id.lineview_race, "method 'onClick'");
    raceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, com.zalvelio.sport.R.id.lineview_myrun, "method 'onClick'");
    myrunView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, com.zalvelio.sport.R.id.lineview_coupon, "method 'onClick'");
    couponView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, com.zalvelio.sport.R.id.lineview_voice, "method 'onClick'");
    voiceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, com.zalvelio.sport.R.id.lineview_permission, "method 'onClick'");
    permissionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, com.zalvelio.sport.R.id.lineview_feedback, "method 'onClick'");
    feedbackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The theme view is the last one bound; its listener goes to the same onClick as all the
    // others.
    view = Utils.findRequiredView(source, com.zalvelio.sport.R.id.iv_theme, "method 'onClick'");
    themeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Annotated CallSuper, so any subclass that overrides unbind must still call this body.
   */
  @Override
  @CallSuper
  public void unbind() {
    UserCenterFragment target = this.target;
    // Reading and nulling target before any other step makes a second call fail here, instead of
    // dereferencing the already nulled listener views below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fragment fields drops its references to the view tree, so the fragment can
    // outlive its views without holding on to them.
    target.swipeLayout = null;
    target.ivPhoto = null;
    target.ivPhotoSign = null;
    target.tvLogin = null;
    target.tvNickname = null;
    target.tvDescription = null;
    target.parentLogined = null;
    target.parentExp = null;
    target.lineview_log = null;
    target.lineview_sync_all = null;
    target.line_progress_bar = null;
    target.tv_version = null;
    target.view_have_version = null;
    target.parentMealTotal = null;
    target.recyclerViewBtn = null;
    target.recyclerViewMedal = null;
    target.iv_level = null;
    target.clLogin = null;
    target.rlEdit = null;
    target.livPrivatePolicy = null;
    target.tvAq = null;

    // Each listener is removed before its reference is dropped, because the listener closes over
    // target and would otherwise keep the fragment reachable from the view.
    photoView.setOnClickListener(null);
    photoView = null;
    loginView.setOnClickListener(null);
    loginView = null;
    nicknameView.setOnClickListener(null);
    nicknameView = null;
    descriptionView.setOnClickListener(null);
    descriptionView = null;
    logView.setOnClickListener(null);
    logView = null;
    versionView.setOnClickListener(null);
    versionView = null;
    mealTotalView.setOnClickListener(null);
    mealTotalView = null;
    levelView.setOnClickListener(null);
    levelView = null;
    editView.setOnClickListener(null);
    editView = null;
    privatePolicyView.setOnClickListener(null);
    privatePolicyView = null;
    aqView.setOnClickListener(null);
    aqView = null;
    wechatRankView.setOnClickListener(null);
    wechatRankView = null;
    raceView.setOnClickListener(null);
    raceView = null;
    myrunView.setOnClickListener(null);
    myrunView = null;
    couponView.setOnClickListener(null);
    couponView = null;
    voiceView.setOnClickListener(null);
    voiceView = null;
    permissionView.setOnClickListener(null);
    permissionView = null;
    feedbackView.setOnClickListener(null);
    feedbackView = null;
    themeView.setOnClickListener(null);
    themeView = null;
  }
}
