package cn.zalvelio.www.ezonrunning.ui.fragment;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elbevik.android4g2.R;

/**
 * Binds and clears the views of UserGenderFragment.
 */
public class UserGenderFragment_ViewBinding implements Unbinder {
    private UserGenderFragment target;

    @UiThread
    public UserGenderFragment_ViewBinding(UserGenderFragment target, View source) {
        this.target = target;

        target.radioGroupGender = Utils.findRequiredViewAsType(source, R.id.radio_group_gender, "field 'radioGroupGender'", RadioGroup.class);
        target.rbMale = Utils.findRequiredViewAsType(source, R.id.rb_male, "field 'rbMale'", RadioButton.class);
        target.rbFemale = Utils.findRequiredViewAsType(source, R.id.rb_female, "field 'rbFemale'", RadioButton.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        UserGenderFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.radioGroupGender = null;
        target.rbMale = null;
        target.rbFemale = null;
    }
}
