/*
 * Wires ten clickable views in the permission settings layout to the fragment's single onClick
 * handler, and keeps a reference to each view so the listeners can be detached later. The
 * constructor looks up every view by id in the inflated layout and gives each one a debouncing
 * listener that forwards the clicked view to the fragment. Calling unbind clears those listeners
 * and references, and it may be called only once per binding.
 */
package cn.zalvelio.www.ezonrunning.ui.fragment;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elbevik.android4g2.R;

public final class PermissionsetFragment_ViewBinding implements Unbinder {
  /**
   * Holds the fragment until unbind; unbind also checks it for null to detect a repeated call.
   */
  private PermissionsetFragment target;

  /**
   * None of these view fields are assigned to the fragment; they exist only so unbind can remove
   * the listeners set in the constructor.
   */
  private View permissionSearch;

  private View permissionGps;

  private View permissionBattery;

  private View permissionKeepBattery;

  private View permissionAutorun;

  private View permissionNotifyCenter;

  private View permissionContact;

  private View permissionPhoneCall;

  private View permissionSms;

  private View itemQuestion;

  @UiThread
  public PermissionsetFragment_ViewBinding(PermissionsetFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the layout has no view with this id, and the description string
    // goes into that error message, so a renamed or removed id fails here when the binding is
    // created.
    view = Utils.findRequiredView(source, R.id.permission_search, "method 'onClick'");
    permissionSearch = view;
    // DebouncingOnClickListener drops repeated clicks that arrive in quick succession, so a double
    // tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All ten listeners call the same method, so the fragment has to tell the buttons apart by
        // the id of the view it is passed.
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.permission_gps, "method 'onClick'");
    permissionGps = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.permission_battary, "method 'onClick'");
    permissionBattery = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.permission_keep_battary, "method 'onClick'");
    permissionKeepBattery = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.permission_autorun, "method 'onClick'");
    permissionAutorun = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.permission_notify_center, "method 'onClick'");
    permissionNotifyCenter = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.permission_contact, "method 'onClick'");
    permissionContact = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.permission_phone_call, "method 'onClick'");
    permissionPhoneCall = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.permission_sms, "method 'onClick'");
    permissionSms = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.item_question, "method 'onClick'");
    itemQuestion = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // A second unbind throws instead of failing silently, because target is the only record that
    // the bindings are still live.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Each anonymous listener captures the fragment, so removing it breaks the link from a
    // still-living view back to the unbound fragment.
    permissionSearch.setOnClickListener(null);
    permissionSearch = null;
    permissionGps.setOnClickListener(null);
    permissionGps = null;
    permissionBattery.setOnClickListener(null);
    permissionBattery = null;
    permissionKeepBattery.setOnClickListener(null);
    permissionKeepBattery = null;
    permissionAutorun.setOnClickListener(null);
    permissionAutorun = null;
    permissionNotifyCenter.setOnClickListener(null);
    permissionNotifyCenter = null;
    permissionContact.setOnClickListener(null);
    permissionContact = null;
    permissionPhoneCall.setOnClickListener(null);
    permissionPhoneCall = null;
    permissionSms.setOnClickListener(null);
    permissionSms = null;
    itemQuestion.setOnClickListener(null);
    itemQuestion = null;
  }
}
