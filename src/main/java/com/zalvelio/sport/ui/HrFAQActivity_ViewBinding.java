/*
 * Connects HrFAQActivity's fields to views in the inflated source. It looks up five required views
 * by id, casting each to its expected widget type, and gives the submit text a debounced click
 * listener that passes the clicked view to onClick. unbind nulls every field, detaches that
 * listener and marks the binding cleared, so a second call throws.
 */
package com.zalvelio.sport.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalvelio.sport.R;

public class HrFAQActivity_ViewBinding implements Unbinder {

    private HrFAQActivity target;

    /**
     * Kept so that unbind can remove the click listener after tvSubmit on the activity has been
     * nulled.
     */
    private View tvSubmitView;

    @UiThread
    public HrFAQActivity_ViewBinding(final HrFAQActivity target, View source) {
        this.target = target;
        target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", ScrollView.class);
        target.tvChatComment = Utils.findRequiredViewAsType(source, com.zalvelio.sport.R.id.tv_chat_comment, "field 'tvChatComment'", TextView.class);
        target.llComment = Utils.findRequiredViewAsType(source, com.zalvelio.sport.R.id.ll_comment, "field 'llComment'", LinearLayout.class);
        target.etQuestion = Utils.findRequiredViewAsType(source, com.zalvelio.sport.R.id.et_question, "field 'etQuestion'", EditText.class);
        View view = Utils.findRequiredView(source, com.elbevik.android4g2.R.id.tv_submit, "field 'tvSubmit' and method 'onClick'");
        target.tvSubmit = Utils.castView(view, com.elbevik.android4g2.R.id.tv_submit, "field 'tvSubmit'", TextView.class);
        tvSubmitView = view;
        // The debouncing listener drops rapid repeat taps, which helps keep one tap from sending
        // the same question twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        HrFAQActivity target = this.target;
        // A repeat unbind fails here because target was nulled on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.scrollView = null;
        target.tvChatComment = null;
        target.llComment = null;
        target.etQuestion = null;
        target.tvSubmit = null;

        // Detaching the listener stops the view from calling onClick on the released activity.
        tvSubmitView.setOnClickListener(null);
        tvSubmitView = null;
    }
}
