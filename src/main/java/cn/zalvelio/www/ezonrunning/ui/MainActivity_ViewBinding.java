package cn.zalvelio.www.ezonrunning.ui;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.zalvelio.www.ezonrunning.view.LineProgressBar;
import cn.zalvelio.www.ezonrunning.view.TitleIndicator;

import com.elbevik.android4g2.R;

/**
 * Finds MainActivity's views in its window, stores them in its fields, and routes the clicks of
 * the device icon and the user-centre icon to onClick. unbind reverses both.
 */
public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  private View viewDevice;

  private View viewUserCenter;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    View view;
    target.viewPager2 = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager2'", ViewPager.class);
    target.pageIndicator = Utils.findRequiredViewAsType(source, R.id.pageIndicator, "field 'pageIndicator'", TitleIndicator.class);
    target.parent_main = Utils.findRequiredViewAsType(source, R.id.parent_main, "field 'parent_main'", DrawerLayout.class);
    target.parentLeft = Utils.findRequiredViewAsType(source, R.id.parent_left, "field 'parentLeft'", FrameLayout.class);
    target.coverView = Utils.findRequiredView(source, R.id.coverView, "field 'coverView'");
    target.coverViewClose = Utils.findRequiredView(source, R.id.coverViewClose, "field 'coverViewClose'");
    target.line_progress_bar = Utils.findRequiredViewAsType(source, R.id.line_progress_bar, "field 'line_progress_bar'", LineProgressBar.class);
    view = Utils.findRequiredView(source, R.id.iv_device, "field 'iv_device' and method 'onClick'");
    target.iv_device = Utils.castView(view, R.id.iv_device, "field 'iv_device'", ImageView.class);
    viewDevice = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_user_center, "method 'onClick'");
    viewUserCenter = view;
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
    MainActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewPager2 = null;
    target.pageIndicator = null;
    target.parent_main = null;
    target.parentLeft = null;
    target.coverView = null;
    target.coverViewClose = null;
    target.line_progress_bar = null;
    target.iv_device = null;

    viewDevice.setOnClickListener(null);
    viewDevice = null;
    viewUserCenter.setOnClickListener(null);
    viewUserCenter = null;
  }
}
