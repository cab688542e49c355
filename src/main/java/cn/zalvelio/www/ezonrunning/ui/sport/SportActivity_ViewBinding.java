/*
 * Binds the fields of a SportActivity to views found under a given root view, and sends clicks on
 * five of those views to the activity's single onClick method through debouncing listeners. The
 * constructor looks up every view by id with required lookups that throw if a view is missing, and
 * castView or findRequiredViewAsType also checks the view's type. The five clickable views are
 * kept in this object's own fields so that unbind can detach their listeners later. unbind clears
 * the activity fields and listeners and can run only once, because a second call throws.
 */
package cn.zalvelio.www.ezonrunning.ui.sport;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.zalvelio.www.ezonrunning.view.ProgressButtonView;
import com.elbevik.android4g2.R;

public class SportActivity_ViewBinding implements Unbinder {
    /**
     * Holds the bound activity until unbind; unbind sets it to null, and that null is how a
     * repeated unbind is detected.
     */
    private SportActivity target;

    /**
     * These five fields hold the views that received click listeners, so unbind can remove those
     * listeners; ivLockView has no matching activity field.
     */
    private View btnOpenView;
    private View btnResumeView;
    private View btnPauseParentView;
    private View ivLeftView;
    private View ivLockView;

    @UiThread
    public SportActivity_ViewBinding(final SportActivity target, View source) {
        this.target = target;

        target.view_pager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'view_pager'", ViewPager.class);
        target.parent_page = Utils.findRequiredView(source, com.zalvelio.sport.R.id.parent_page, "field 'parent_page'");
        View view;
        // One lookup serves both the field and the click listener, so the activity field and the
        // listener are attached to the same view instance.
        view = Utils.findRequiredView(source, com.zalvelio.sport.R.id.btn_open, "field 'btnOpen' and method 'onClick'");
        target.btnOpen = Utils.castView(view, com.zalvelio.sport.R.id.btn_open, "field 'btnOpen'", ImageView.class);
        btnOpenView = view;
        // Every listener forwards to the same target.onClick, so onClick must tell the views apart
        // by the View it receives; the debouncing base class drops a repeated click that arrives
        // before the previous one has been handled.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.iv_pause = Utils.findRequiredViewAsType(source, com.zalvelio.sport.R.id.iv_pause, "field 'iv_pause'", ImageView.class);
        target.parent_pause = Utils.findRequiredViewAsType(source, com.zalvelio.sport.R.id.parent_pause, "field 'parent_pause'", LinearLayout.class);
        target.btn_stop_parent = Utils.findRequiredView(source, com.zalvelio.sport.R.id.btn_stop_parent, "field 'btn_stop_parent'");
        target.btn_resume_parent = Utils.findRequiredView(source, com.zalvelio.sport.R.id.btn_resume_parent, "field 'btn_resume_parent'");
        target.btn_stop = Utils.findRequiredViewAsType(source, com.zalvelio.sport.R.id.btn_stop, "field 'btn_stop'", ProgressButtonView.class);
        target.btnLockRelease = Utils.findRequiredViewAsType(source, com.zalvelio.sport.R.id.btnLockRelease, "field 'btnLockRelease'", ProgressButtonView.class);

        view = Utils.findRequiredView(source, com.zalvelio.sport.R.id.btn_resume, "field 'btn_resume' and method 'onClick'");
        target.btn_resume = Utils.castView(view, com.zalvelio.sport.R.id.btn_resume, "field 'btn_resume'", ProgressButtonView.class);
        btnResumeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // These four are bound as plain View with no type check, so they can be any view class in
        // the layout.
        target.iv_btn_stop = Utils.findRequiredView(source, com.zalvelio.sport.R.id.iv_btn_stop, "field 'iv_btn_stop'");
        target.iv_btn_resume = Utils.findRequiredView(source, com.zalvelio.sport.R.id.iv_btn_resume, "field 'iv_btn_resume'");
        target.tv_long_click = Utils.findRequiredView(source, com.zalvelio.sport.R.id.tv_long_click, "field 'tv_long_click'");
        target.tvReleaseLongClick = Utils.findRequiredView(source, com.zalvelio.sport.R.id.tvReleaseLongClick, "field 'tvReleaseLongClick'");
        target.longClickTipsParent = Utils.findRequiredViewAsType(source, com.zalvelio.sport.R.id.long_click_tips_parent, "field 'longClickTipsParent'", LinearLayout.class);
        view = Utils.findRequiredView(source, com.zalvelio.sport.R.id.btn_pause_parent, "field 'btnPauseParent' and method 'onClick'");
        target.btnPauseParent = Utils.castView(view, com.zalvelio.sport.R.id.btn_pause_parent, "field 'btnPauseParent'", LinearLayout.class);
        btnPauseParentView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.parentLockBtn = Utils.findRequiredViewAsType(source, com.zalvelio.sport.R.id.parentLockBtn, "field 'parentLockBtn'", LinearLayout.class);
        target.parent_controller = Utils.findRequiredViewAsType(source, com.zalvelio.sport.R.id.parent_controller, "field 'parent_controller'", LinearLayout.class);
        target.tv_countdown = Utils.findRequiredViewAsType(source, com.zalvelio.sport.common.R.id.tv_countdown, "field 'tv_countdown'", TextView.class);
        target.parent_text_indicator = Utils.findRequiredViewAsType(source, R.id.parent_text_indicator, "field 'parent_text_indicator'", LinearLayout.class);
        target.text_indicator_line = Utils.findRequiredViewAsType(source, com.zalvelio.sport.R.id.text_indicator_line, "field 'text_indicator_line'", LinearLayout.class);
        target.gps_text_indicator = Utils.findRequiredViewAsType(source, com.zalvelio.sport.R.id.gps_text_indicator, "field 'gps_text_indicator'", TextView.class);
        target.step_text_indicator = Utils.findRequiredViewAsType(source, com.zalvelio.sport.R.id.step_text_indicator, "field 'step_text_indicator'", TextView.class);

        view = Utils.findRequiredView(source, com.zalvelio.sport.R.id.iv_left, "field 'iv_left' and method 'onClick'");
        target.iv_left = Utils.castView(view, com.zalvelio.sport.R.id.iv_left, "field 'iv_left'", ImageView.class);
        ivLeftView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        // ivLock is looked up only to attach the click listener; the activity keeps no field for
        // it.
        view = Utils.findRequiredView(source, com.zalvelio.sport.R.id.ivLock, "method 'onClick'");
        ivLockView = view;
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
        // The target is read into a local and the field is cleared first, so a second unbind fails
        // on the null check instead of nulling the fields again.
        SportActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling each activity field lets the activity drop its references to the views after
        // unbinding.
        target.view_pager = null;
        target.parent_page = null;
        target.btnOpen = null;
        target.iv_pause = null;
        target.parent_pause = null;
        target.btn_stop_parent = null;
        target.btn_resume_parent = null;
        target.btn_stop = null;
        target.btnLockRelease = null;
        target.btn_resume = null;
        target.iv_btn_stop = null;
        target.iv_btn_resume = null;
        target.tv_long_click = null;
        target.tvReleaseLongClick = null;
        target.longClickTipsParent = null;
        target.btnPauseParent = null;
        target.parentLockBtn = null;
        target.parent_controller = null;
        target.tv_countdown = null;
        target.parent_text_indicator = null;
        target.text_indicator_line = null;
        target.gps_text_indicator = null;
        target.step_text_indicator = null;
        target.iv_left = null;

        // The listeners capture target, so removing them stops the views from keeping the activity
        // reachable through their click handlers.
        btnOpenView.setOnClickListener(null);
        btnOpenView = null;
        btnResumeView.setOnClickListener(null);
        btnResumeView = null;
        btnPauseParentView.setOnClickListener(null);
        btnPauseParentView = null;
        ivLeftView.setOnClickListener(null);
        ivLeftView = null;
        ivLockView.setOnClickListener(null);
        ivLockView = null;
    }
}
