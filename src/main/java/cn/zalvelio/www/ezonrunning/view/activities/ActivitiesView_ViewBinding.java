package cn.zalvelio.www.ezonrunning.view.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import butterknife.Unbinder;
import butterknife.internal.Utils;
import cn.zalvelio.www.ezonrunning.common.R;

/**
 * Binds the strip inflated from view_activities; clicks are set by the view itself.
 */
public class ActivitiesView_ViewBinding implements Unbinder {
  private ActivitiesView target;

  @UiThread
  public ActivitiesView_ViewBinding(ActivitiesView target, View source) {
    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.ivImg = Utils.findRequiredViewAsType(source, R.id.iv_img, "field 'ivImg'", ImageView.class);
    target.ivClose = Utils.findRequiredViewAsType(source, R.id.iv_close, "field 'ivClose'", ImageView.class);
    target.parent_click = Utils.findRequiredViewAsType(source, R.id.parent_click, "field 'parent_click'", LinearLayout.class);
    target.parentBg = Utils.findRequiredViewAsType(source, R.id.parent_bg, "field 'parentBg'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ActivitiesView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.ivImg = null;
    target.ivClose = null;
    target.parent_click = null;
    target.parentBg = null;
  }
}
