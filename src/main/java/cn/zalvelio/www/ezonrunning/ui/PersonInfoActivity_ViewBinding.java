/*
 * Connects PersonInfoActivity to its layout. The constructor finds each required view in source by
 * id, checks its type and stores it in the activity's field, then attaches a debounced listener
 * that forwards the click to target.onClick. Sixteen views get both a field and a listener, four
 * get a field only, and five get a listener only, which makes 20 activity fields and 21 listener
 * views. The listener views are kept here so unbind can detach them later. The constructor runs on
 * the UI thread, and unbind succeeds once per binding.
 */
package cn.zalvelio.www.ezonrunning.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.zalvelio.www.ezonrunning.view.LineItemView;
import com.elbevik.android4g2.R;

/**
 * Binds the views of PersonInfoActivity by id and sends every bound click to the single
 * target.onClick.
 */
public class PersonInfoActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, which reads null here as proof that it already ran.
   */
  private PersonInfoActivity target;

  /**
   * Each of these holds a clicked view only so unbind can detach its listener later.
   */
  private View photoView;
  private View nicknameView;
  private View sexView;
  private View birthdayView;
  private View heightView;
  private View weightView;
  private View stepSizeView;
  private View maxRateView;
  private View restingRateView;
  private View phoneView;
  private View fbView;
  private View googleView;
  private View versionView;
  private View wxView;
  private View sinaView;
  private View qqView;
  /**
   * This field and the four after it point at click-only views. Nothing on the activity refers to
   * those views, so these are the only references to them that the binding keeps.
   */
  private View e7RateView;
  private View logoffView;
  private View privacyView;
  private View userProtocolView;
  private View logoutView;

  /**
   * Must run on the UI thread because it touches views and sets listeners.
   */
  @UiThread
  public PersonInfoActivity_ViewBinding(PersonInfoActivity target, View source) {
    // The listeners below capture the constructor's target parameter, which shadows this field.
    // Nulling this field in unbind therefore does not free the activity from them, so unbind also
    // removes each listener.
    this.target = target;

    // Reused for every lookup. If any lookup or cast throws, the constructor stops there: earlier
    // activity fields are already set, later ones stay unset, and no later listener is attached.
    View view;
    // findRequiredView throws if the id is missing from source. The quoted text names the field or
    // method in that error. This id comes from com.elbevik.android4g2.R, unlike the rest.
    view = Utils.findRequiredView(source, R.id.iv_photo, "field 'ivPhoto' and method 'onClick'");
    // castView throws if the found view is not an ImageView, and its message names field
    // 'ivPhoto'.
    target.ivPhoto = Utils.castView(view, R.id.iv_photo, "field 'ivPhoto'", ImageView.class);
    photoView = view;
    // Debounced so rapid repeat taps do not call onClick several times.
    view.setOnClickListener(new DebouncingOnClickListener() {
      // DebouncingOnClickListener calls doClick only for clicks that pass its debounce check. p0
      // is the clicked view, the same one stored in photoView.
      @Override
      public void doClick(View p0) {
        // onClick gets the tapped view, so it must tell entries apart by the view's id.
        target.onClick(p0);
      }
    });
    // Each block from here repeats the photo pattern: look up the view, cast it to LineItemView,
    // keep it for unbind, and attach a forwarding listener.
    view = Utils.findRequiredView(source, com.zalvelio.sport.R.id.lineview_nickname, "field 'lineviewNickname' and method 'onClick'");
    target.lineviewNickname = Utils.castView(view, com.zalvelio.sport.R.id.lineview_nickname, "field 'lineviewNickname'", LineItemView.class);
    nicknameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, com.zalvelio.sport.R.id.lineview_sex, "field 'lineviewSex' and method 'onClick'");
    target.lineviewSex = Utils.castView(view, com.zalvelio.sport.R.id.lineview_sex, "field 'lineviewSex'", LineItemView.class);
    sexView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, com.zalvelio.sport.R.id.lineview_birthday, "field 'lineviewBirthday' and method 'onClick'");
    target.lineviewBirthday = Utils.castView(view, com.zalvelio.sport.R.id.lineview_birthday, "field 'lineviewBirthday'", LineItemView.class);
    birthdayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, com.zalvelio.sport.R.id.lineview_height, "field 'lineviewHeight' and method 'onClick'");
    target.lineviewHeight = Utils.castView(view, com.zalvelio.sport.R.id.lineview_height, "field 'lineviewHeight'", LineItemView.class);
    heightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, com.zalvelio.sport.R.id.lineview_weight, "field 'lineviewWeight' and method 'onClick'");
    target.lineviewWeight = Utils.castView(view, com.zalvelio.sport.R.id.lineview_weight, "field 'lineviewWeight'", LineItemView.class);
    weightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, com.zalvelio.sport.R.id.lineview_step_size, "field 'lineviewStepSize' and method 'onClick'");
    target.lineviewStepSize = Utils.castView(view, com.zalvelio.sport.R.id.lineview_step_size, "field 'lineviewStepSize'", LineItemView.class);
    stepSizeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, com.zalvelio.sport.R.id.lineview_max_rate, "field 'lineviewMaxRate' and method 'onClick'");
    target.lineviewMaxRate = Utils.castView(view, com.zalvelio.sport.R.id.lineview_max_rate, "field 'lineviewMaxRate'", LineItemView.class);
    maxRateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, com.zalvelio.sport.R.id.lineview_resting_rate, "field 'lineviewRestingRate' and method 'onClick'");
    target.lineviewRestingRate = Utils.castView(view, com.zalvelio.sport.R.id.lineview_resting_rate, "field 'lineviewRestingRate'", LineItemView.class);
    restingRateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, com.zalvelio.sport.R.id.lineview_phone, "field 'lineviewPhone' and method 'onClick'");
    target.lineviewPhone = Utils.castView(view, com.zalvelio.sport.R.id.lineview_phone, "field 'lineviewPhone'", LineItemView.class);
    phoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, com.zalvelio.sport.R.id.lineview_fb, "field 'lineviewFb' and method 'onClick'");
    target.lineviewFb = Utils.castView(view, com.zalvelio.sport.R.id.lineview_fb, "field 'lineviewFb'", LineItemView.class);
    fbView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, com.zalvelio.sport.R.id.lineview_google, "field 'lineviewGoogle' and method 'onClick'");
    target.lineviewGoogle = Utils.castView(view, com.zalvelio.sport.R.id.lineview_google, "field 'lineviewGoogle'", LineItemView.class);
    googleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // tv_version is cast to TextView, not LineItemView, so a layout that changes its widget type
    // fails here rather than later when the field is used.
    view = Utils.findRequiredView(source, com.zalvelio.sport.R.id.tv_version, "field 'tv_version' and method 'onClick'");
    target.tv_version = Utils.castView(view, com.zalvelio.sport.R.id.tv_version, "field 'tv_version'", TextView.class);
    versionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // These four take no clicks, so they get no listener and no view field. unbind only nulls them
    // on target.
    target.view_have_version = Utils.findRequiredView(source, com.zalvelio.sport.R.id.view_have_version, "field 'view_have_version'");
    target.parentFbGoogle = Utils.findRequiredView(source, com.zalvelio.sport.R.id.parentFbGoogle, "field 'parentFbGoogle'");
    target.parentWeQQSina = Utils.findRequiredView(source, com.zalvelio.sport.R.id.parentWeQQSina, "field 'parentWeQQSina'");
    target.parentPrivacy = Utils.findRequiredView(source, com.zalvelio.sport.R.id.parentPrivacy, "field 'parentPrivacy'");
    // Back to the field-and-click pattern for the last three LineItemView entries.
    view = Utils.findRequiredView(source, com.zalvelio.sport.R.id.lineview_wx, "field 'lineviewWx' and method 'onClick'");
    target.lineviewWx = Utils.castView(view, com.zalvelio.sport.R.id.lineview_wx, "field 'lineviewWx'", LineItemView.class);
    wxView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, com.zalvelio.sport.R.id.lineview_sina, "field 'lineviewSina' and method 'onClick'");
    target.lineviewSina = Utils.castView(view, com.zalvelio.sport.R.id.lineview_sina, "field 'lineviewSina'", LineItemView.class);
    sinaView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, com.zalvelio.sport.R.id.lineview_qq, "field 'lineviewQq' and method 'onClick'");
    target.lineviewQq = Utils.castView(view, com.zalvelio.sport.R.id.lineview_qq, "field 'lineviewQq'", LineItemView.class);
    qqView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // These five only take clicks. They set no target field, so only the listener field is kept.
    view = Utils.findRequiredView(source, com.zalvelio.sport.R.id.lineview_E7_rate, "method 'onClick'");
    e7RateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Account actions such as logoff and logout reach the same onClick as the profile entries. The
    // debounce is the only repeat-tap filter applied to them in this class.
    view = Utils.findRequiredView(source, com.zalvelio.sport.R.id.lineview_logoff, "method 'onClick'");
    logoffView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, com.zalvelio.sport.R.id.livPrivacy, "method 'onClick'");
    privacyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, com.zalvelio.sport.R.id.livUserProtocol, "method 'onClick'");
    userProtocolView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Last lookup. Once it succeeds, all 21 listener fields and 20 activity fields are set, which
    // matches what unbind clears.
    view = Utils.findRequiredView(source, com.zalvelio.sport.R.id.btn_logout, "method 'onClick'");
    logoutView = view;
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
    // Kept in a local because the field is cleared next, yet the activity is still needed to null
    // its view fields.
    PersonInfoActivity target = this.target;
    // Unbinding works once, and a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before any view is touched, so a repeat call fails before it reaches released views.
    this.target = null;

    // Nulled so the activity keeps no reference to these views after unbind.
    target.ivPhoto = null;
    target.lineviewNickname = null;
    target.lineviewSex = null;
    target.lineviewBirthday = null;
    target.lineviewHeight = null;
    target.lineviewWeight = null;
    target.lineviewStepSize = null;
    target.lineviewMaxRate = null;
    target.lineviewRestingRate = null;
    target.lineviewPhone = null;
    target.lineviewFb = null;
    target.lineviewGoogle = null;
    target.tv_version = null;
    // These four fields never had a listener, so nulling them is all the cleanup they need.
    target.view_have_version = null;
    target.parentFbGoogle = null;
    target.parentWeQQSina = null;
    target.parentPrivacy = null;
    target.lineviewWx = null;
    target.lineviewSina = null;
    // After this line every view field the constructor set on the activity is null, so activity
    // code that reads them after unbind sees null.
    target.lineviewQq = null;

    // Each listener captures target, so it is removed before the reference is dropped.
    photoView.setOnClickListener(null);
    // Nulled only after the listener is removed, because that call needs the view. Swapping the
    // two lines would throw a NullPointerException.
    photoView = null;
    nicknameView.setOnClickListener(null);
    nicknameView = null;
    sexView.setOnClickListener(null);
    sexView = null;
    birthdayView.setOnClickListener(null);
    birthdayView = null;
    heightView.setOnClickListener(null);
    heightView = null;
    weightView.setOnClickListener(null);
    weightView = null;
    stepSizeView.setOnClickListener(null);
    stepSizeView = null;
    maxRateView.setOnClickListener(null);
    maxRateView = null;
    restingRateView.setOnClickListener(null);
    restingRateView = null;
    phoneView.setOnClickListener(null);
    phoneView = null;
    fbView.setOnClickListener(null);
    fbView = null;
    googleView.setOnClickListener(null);
    googleView = null;
    versionView.setOnClickListener(null);
    versionView = null;
    wxView.setOnClickListener(null);
    wxView = null;
    sinaView.setOnClickListener(null);
    sinaView = null;
    qqView.setOnClickListener(null);
    qqView = null;
    // The five click-only views come last. They have no activity field, so these lines are the
    // only thing that releases them.
    e7RateView.setOnClickListener(null);
    e7RateView = null;
    logoffView.setOnClickListener(null);
    logoffView = null;
    privacyView.setOnClickListener(null);
    privacyView = null;
    userProtocolView.setOnClickListener(null);
    userProtocolView = null;
    // Afterwards the binding holds neither target nor views and cannot bind again. Binding again
    // needs a new constructor call.
    logoutView.setOnClickListener(null);
    logoutView = null;
  }
}
