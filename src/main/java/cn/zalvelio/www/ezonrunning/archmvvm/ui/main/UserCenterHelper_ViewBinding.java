/*
 * Connects a UserCenterHelper's annotated fields and its onClick method to views found inside a
 * given source view, and undoes that link on unbind. The constructor looks up each required view
 * and casts it to the field's type. For each clickable view it also keeps the view in a private
 * field and attaches a debouncing listener that forwards to the target's onClick. unbind clears
 * the target's fields and then detaches every listener set here, so each binding must be unbound
 * at most once.
 */
package cn.zalvelio.www.ezonrunning.archmvvm.ui.main;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.zalvelio.www.ezonrunning.view.LineItemView;

import com.elbevik.android4g2.R;

public class UserCenterHelper_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, and a null here means the bindings were already released.
   */
  private UserCenterHelper target;

  /**
   * Each of these View fields holds one view that got a click listener. They are kept only so
   * unbind can detach those listeners.
   */
  private View view2131298405;

  private View view2131298468;

  private View view2131296869;

  private View view2131297083;

  private View view2131297084;

  private View view2131297095;

  private View view2131296416;

  private View view2131297073;

  private View view2131297080;

  private View view2131297076;

  private View view2131298265;

  private View view2131296891;

  private View view2131297096;

  private View view2131297087;

  private View view2131297097;

  /**
   * Runs on the UI thread. A lookup fails with an exception if a required id is missing or has the
   * wrong type, so the source must contain every view named here.
   */
  @UiThread
  public UserCenterHelper_ViewBinding(final UserCenterHelper target, View source) {
    this.target = target;

    View view;
    // Bound only as a field; the helper sets its refresh listener itself.
    target.swipeLayout = Utils.findRequiredViewAsType(source, R.id.swipeLayout, "field 'swipeLayout'", SwipeRefreshLayout.class);
    // Lookup and type check are separate steps so the same view can also be stored for unbind.
    // Every clickable view repeats this pattern: assign the field, remember the view, attach a
    // forwarding listener.
    view = Utils.findRequiredView(source, R.id.iv_photo, "field 'ivPhoto' and method 'onClick'");
    target.ivPhoto = Utils.castView(view, R.id.iv_photo, "field 'ivPhoto'", ImageView.class);
    view2131296891 = view;
    // DebouncingOnClickListener ignores further taps until the current one has been handled on the
    // main thread, so a fast double tap opens a screen only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_login, "field 'tvLogin' and method 'onClick'");
    target.tvLogin = Utils.castView(view, R.id.tv_login, "field 'tvLogin'", TextView.class);
    view2131298405 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_nickname, "field 'tvNickname' and method 'onClick'");
    target.tvNickname = Utils.castView(view, R.id.tv_nickname, "field 'tvNickname'", TextView.class);
    view2131298468 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_description, "field 'tvDescription' and method 'onClick'");
    target.tvDescription = Utils.castView(view, R.id.tv_description, "field 'tvDescription'", TextView.class);
    view2131298265 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_logout, "field 'btnLogout' and method 'onClick'");
    target.btnLogout = Utils.castView(view, R.id.btn_logout, "field 'btnLogout'", TextView.class);
    view2131296416 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Kept as a plain View with no cast and no click handler, because the helper only toggles its
    // visibility.
    target.parentLogined = Utils.findRequiredView(source, R.id.parent_logined, "field 'parentLogined'");
    view = Utils.findRequiredView(source, R.id.lineview_msg_center, "field 'lineview_msg_center' and method 'onClick'");
    target.lineview_msg_center = Utils.castView(view, R.id.lineview_msg_center, "field 'lineview_msg_center'", LineItemView.class);
    view2131297084 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.lineview_data_download, "field 'lineview_data_download' and method 'onClick'");
    target.lineview_data_download = Utils.castView(view, R.id.lineview_data_download, "field 'lineview_data_download'", LineItemView.class);
    view2131297073 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.lineview_log, "field 'lineview_log' and method 'onClick'");
    target.lineview_log = Utils.castView(view, R.id.lineview_log, "field 'lineview_log'", LineItemView.class);
    view2131297080 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // No click handler here; the helper reaches this row's switch through the change listener set
    // in initView.
    target.lineview_sync_all = Utils.findRequiredViewAsType(source, R.id.lineview_sync_all, "field 'lineview_sync_all'", LineItemView.class);
    view = Utils.findRequiredView(source, R.id.iv_level, "field 'iv_level' and method 'onClick'");
    target.iv_level = Utils.castView(view, R.id.iv_level, "field 'iv_level'", ImageView.class);
    view2131296869 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.lineview_set_third, "field 'lineview_set_third' and method 'onClick'");
    target.lineview_set_third = Utils.castView(view, R.id.lineview_set_third, "field 'lineview_set_third'", LineItemView.class);
    view2131297097 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // These rows have click handlers but no field in the helper, so only the view is stored here,
    // for unbind.
    view = Utils.findRequiredView(source, R.id.lineview_medals, "method 'onClick'");
    view2131297083 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.lineview_set_map, "method 'onClick'");
    view2131297095 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.lineview_feedback, "method 'onClick'");
    view2131297076 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.lineview_set_target, "method 'onClick'");
    view2131297096 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.lineview_permission_set, "method 'onClick'");
    view2131297087 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    UserCenterHelper target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls every helper field the constructor filled, so the helper keeps no references to views.
    target.swipeLayout = null;
    target.ivPhoto = null;
    target.tvLogin = null;
    target.tvNickname = null;
    target.tvDescription = null;
    target.btnLogout = null;
    target.parentLogined = null;
    target.lineview_msg_center = null;
    target.lineview_data_download = null;
    target.lineview_log = null;
    target.lineview_sync_all = null;
    target.iv_level = null;
    target.lineview_set_third = null;

    // Removes each click listener, so the views stop calling into the helper after unbind.
    view2131296891.setOnClickListener(null);
    view2131296891 = null;
    view2131298405.setOnClickListener(null);
    view2131298405 = null;
    view2131298468.setOnClickListener(null);
    view2131298468 = null;
    view2131298265.setOnClickListener(null);
    view2131298265 = null;
    view2131296416.setOnClickListener(null);
    view2131296416 = null;
    view2131297084.setOnClickListener(null);
    view2131297084 = null;
    view2131297073.setOnClickListener(null);
    view2131297073 = null;
    view2131297080.setOnClickListener(null);
    view2131297080 = null;
    view2131296869.setOnClickListener(null);
    view2131296869 = null;
    view2131297097.setOnClickListener(null);
    view2131297097 = null;
    view2131297083.setOnClickListener(null);
    view2131297083 = null;
    view2131297095.setOnClickListener(null);
    view2131297095 = null;
    view2131297076.setOnClickListener(null);
    view2131297076 = null;
    view2131297096.setOnClickListener(null);
    view2131297096 = null;
    view2131297087.setOnClickListener(null);
    view2131297087 = null;
  }
}
