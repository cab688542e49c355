/*
 * Lets the user choose male or female and returns the choice to the calling activity as soon as a
 * button is checked. `initView` marks the stored gender from `UserManager`. The checked button
 * gets white text and the other gets gray. The top bar has no save action, so picking a button
 * both returns the result and closes the screen.
 */
package cn.zalvelio.www.ezonrunning.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.BindView;

import cn.zalvelio.www.ezonrunning.R;
import cn.zalvelio.www.http.UserManager;

import com.zalvelio.protocbuf.entity.User;
import com.yxy.lib.base.ui.base.BaseFragment;
import com.yxy.lib.base.widget.TitleTopBar;

public class UserGenderFragment extends BaseFragment implements
        TitleTopBar.OnTopBarClickCallback, RadioGroup.OnCheckedChangeListener {

    @BindView(R.id.radio_group_gender)
    RadioGroup radioGroupGender;
    @BindView(R.id.rb_male)
    RadioButton rbMale;
    @BindView(R.id.rb_female)
    RadioButton rbFemale;

    @Override
    protected int fragmentResId() {
        return R.layout.fragment_user_gender_select;
    }


    @Override
    protected void buildTitleTopBar(TitleTopBar titleTopBar) {
        titleTopBar.setLeftText(getString(R.string.text_cancel));
        titleTopBar.setTitle(getString(R.string.text_gender));
        // The right text is empty because checking a radio button is the only way to return a
        // gender.
        titleTopBar.setRightText("");
        titleTopBar.getTitleTextView().setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.title_text_size));
        titleTopBar.getTitleTextView().setTextColor(getColorFromAttr(R.attr.ezon_title_text_color));
        titleTopBar.getLeftTextView().setTextColor(getColorFromAttr(R.attr.ezon_title_text_color));
        titleTopBar.getRightTextView().setTextColor(getColorFromAttr(R.attr.ezon_title_text_color));
        titleTopBar.setOnTopBarClickCallback(this);
    }


    @Override
    protected void initView(Bundle savedInstanceState) {
        // The starting state comes from the signed-in user's stored info, not from the arguments.
        int genderValue=UserManager.getInstance().getUserInfo().getGenderValue();
        // A gender value matching none of the three cases leaves both buttons and their colors as
        // the layout defines them.
        switch (genderValue){
            case User.UserGender.male_VALUE:
                rbMale.setChecked(true);
                rbFemale.setChecked(false);
                rbFemale.setTextColor(getColorFromAttr(R.attr.ezon_text_gray));
                rbMale.setTextColor(getResources().getColor(R.color.white));
                break;
            case User.UserGender.female_VALUE:
                rbMale.setChecked(false);
                rbFemale.setChecked(true);
                rbMale.setTextColor(getColorFromAttr(R.attr.ezon_text_gray));
                rbFemale.setTextColor(getResources().getColor(R.color.white));
                break;
             case User.UserGender.none_VALUE:
                 rbMale.setChecked(false);
                 rbFemale.setChecked(false);
                 rbMale.setTextColor(getColorFromAttr(R.attr.ezon_text_gray));
                 rbFemale.setTextColor(getColorFromAttr(R.attr.ezon_text_gray));
                 break;
        }
        // The listener is registered only after the initial setChecked calls, so restoring the
        // stored gender does not report a change and close the screen.
        radioGroupGender.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int radioId) {
        Intent intent=new Intent();
        // Maps the checked button id to a gender value; any other id still returns RESULT_OK, but
        // with no gender extra.
        if (R.id.rb_male==radioId){
            intent.putExtra("gender",User.UserGender.male_VALUE);
        }else if (R.id.rb_female==radioId){
            intent.putExtra("gender",User.UserGender.female_VALUE);
        }
        setResult(Activity.RESULT_OK,intent);
        // Reuses the back handler to finish the activity once the result is set.
        onLeftClick();
    }

    @Override
    public void onTitileClick() {

    }

    @Override
    public void onLeftClick() {
        getActivity().finish();
    }

    @Override
    public void onRightClick() {

    }

}
