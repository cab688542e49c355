/*
 * Connects HeadPhotoActivity's fields to views in the inflated source: it looks up three required
 * views by id, casts them into the activity's fields, and gives the large photo a debounced click
 * listener that calls onClick. unbind undoes all of this exactly once, and a second call throws.
 */
package com.zalvelio.sport.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elbevik.android4g2.R;

public class HeadPhotoActivity_ViewBinding implements Unbinder {

    private HeadPhotoActivity target;

    /**
     * Kept separately so that unbind can still detach the click listener after the activity's
     * field has been nulled.
     */
    private View ivPhotoView;

    @UiThread
    public HeadPhotoActivity_ViewBinding(final HeadPhotoActivity target, View source) {
        this.target = target;
        View view;
        view = Utils.findRequiredView(source, R.id.iv_photo, "field 'ivPhoto' and method 'onClick'");
        target.ivPhoto = Utils.castView(view, R.id.iv_photo, "field 'ivPhoto'", ImageView.class);
        ivPhotoView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick();
            }
        });
        target.iv_photo_small = Utils.findRequiredViewAsType(source, com.zalvelio.sport.R.id.iv_photo_small, "field 'iv_photo_small'", ImageView.class);
        target.parent_photo = Utils.findRequiredViewAsType(source, com.zalvelio.sport.R.id.parent_photo, "field 'parent_photo'", RelativeLayout.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        HeadPhotoActivity target = this.target;
        // target is nulled on the first unbind, so a repeat call fails here instead of clearing
        // the views twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivPhoto = null;
        target.iv_photo_small = null;
        target.parent_photo = null;

        ivPhotoView.setOnClickListener(null);
        ivPhotoView = null;
    }
}
