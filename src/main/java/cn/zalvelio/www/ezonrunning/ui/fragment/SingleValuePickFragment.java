/*
 * Edits a single device setting cell: an integer chosen on a wheel in fixed steps between a
 * minimum and a maximum, together with an on/off switch. initView reads the cell and the range
 * from the arguments, builds a wheel adapter that maps each index to a value, and scrolls to the
 * cell's current value. When the wheel stops, the chosen value and its label are updated. Save
 * returns a copy of the cell as "RESULT_CELL" with RESULT_OK, and cancel closes the activity
 * without a result.
 */
package cn.zalvelio.www.ezonrunning.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import cn.zalvelio.www.ezonrunning.common.R;
import cn.zalvelio.www.ezonrunning.view.LineItemView;
import com.elbevik.android4g2.widget.wheel.OnWheelChangedListener;
import com.elbevik.android4g2.widget.wheel.OnWheelScrollListener;
import com.elbevik.android4g2.widget.wheel.WheelView;
import com.elbevik.android4g2.widget.wheel.adapters.NumericWheelAdapter;

import com.zalvelio.protocbuf.entity.Device;
import com.yxy.lib.base.ui.base.BaseFragment;
import com.yxy.lib.base.utils.NumberUtils;
import com.yxy.lib.base.widget.TitleTopBar;

public class SingleValuePickFragment extends BaseFragment implements TitleTopBar.OnTopBarClickCallback, OnWheelChangedListener, OnWheelScrollListener {

    @BindView(R.id.wv_w)
    WheelView wvW;

    @BindView(R.id.tv_target)
    TextView tvTarget;

    @BindView(R.id.tv_switch)
    LineItemView tv_switch;

    @BindView(R.id.parent_interval)
    View parent_interval;

    /**
     * The cell being edited; it must be present for the save button, which builds its result from
     * it.
     */
    private Device.SettingCell settingCell;

    private int minValue;
    private int maxValue;
    private int step;
    private String unit;
    /**
     * The currently chosen value. It is kept as an int and written back into the cell as a string
     * on save.
     */
    private int value = 0;

    @Override
    protected void initView(Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        // If the argument is missing or is not a SettingCell, the exception is printed and the
        // cell stays null, which leads to the toast and finish below.
        if (bundle != null && bundle.containsKey("REQUEST_CELL")) {
            try {
                settingCell = (Device.SettingCell) bundle.getSerializable("REQUEST_CELL");
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        if (settingCell == null) {
            showToast(getString(R.string.no_valid_cell));
            finish();
            return;
        }
        // Defaults apply when an argument is absent: min 500, max 5000, step 500. The cell's
        // stored string is parsed, with minValue used as the fallback.
        minValue = bundle.getInt("min", 500);
        value = NumberUtils.getInt(settingCell.getValue().getValue(), minValue);
        maxValue = bundle.getInt("max", 5000);
        step = bundle.getInt("step", 500);
        unit = bundle.getString("unit", "");

        tv_switch.setSwitch(settingCell.getValue().getSwitch(), false);
        if (settingCell.getValue().getSwitch()) {
            parent_interval.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the interval row's space in the layout while the
            // switch is off.
            parent_interval.setVisibility(View.INVISIBLE);
        }
        tv_switch.setOnSwitchCheckedChangeListener((lineItemView, isChecked) -> parent_interval.setVisibility(isChecked ? View.VISIBLE : View.INVISIBLE));

        // The overrides replace the base adapter's range with a stepped one. With the defaults
        // there are (5000-500)/500+1 = 10 items, and index 3 maps to 500*3+500 = 2000. Integer
        // division drops a partial last step: min 500, max 1200 and step 500 give two items, 500
        // and 1000. The item text puts the unit right after the number, with no space.
        wvW.setViewAdapter(new NumericWheelAdapter(getActivity(), minValue, maxValue, "%d") {
            @Override
            public CharSequence getItemText(int index) {
                return getItemValue(index) + unit;
            }

            @Override
            public int getItemValue(int index) {
                return step * index + minValue;
            }

            @Override
            public int getItemsCount() {
                return (maxValue - minValue)/step +1;
            }
        });

        scrollToValue(value);
    }

    /**
     * Runs after a 100 ms post. The listeners are removed while the wheel is moved in code so that
     * setCurrentItem does not trigger onScrollingFinished, which could call this method again.
     * Values below min are raised to min.
     */
    private void scrollToValue(int newValue){
        postRunable(() -> {
            wvW.removeScrollingListener(this);
            wvW.removeChangingListener(this);
            if(TextUtils.isEmpty(unit)){
                tvTarget.setText(String.valueOf(value));
            }else {
                tvTarget.setText(Math.max(newValue, minValue)+" "+unit);
            }
            value = Math.max(newValue, minValue);
            // Integer division rounds down to a whole step. For example, 2000 with min 500 and
            // step 500 gives item 3, and 1700 also lands on item 2, which shows 1500, while value
            // keeps 1700. A negative index is clamped to 0.
            int item = (newValue - minValue)/step;
            wvW.setCurrentItem(Math.max(0, item), true);
            wvW.addChangingListener(this);
            wvW.addScrollingListener(this);
        }, 100);
    }

    @Override
    protected int fragmentResId() {
        return R.layout.fragment_single_value_pick;
    }

    @Override
    protected void buildTitleTopBar(TitleTopBar titleTopBar) {
        titleTopBar.setLayoutRootBackgroundColor(getColorFromAttr(R.attr.ezon_main_bg_color));
        titleTopBar.setLeftImage(0);
        // The title comes from the "title" argument, so the arguments must not be null here.
        titleTopBar.setTitle(getArguments().getString("title"));
        titleTopBar.setLeftText(getString(R.string.text_cancel));
        titleTopBar.setRightText(getString(R.string.save));
        titleTopBar.getTitleTextView().setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.title_text_size));
        titleTopBar.getTitleTextView().setTextColor(getColorFromAttr(R.attr.ezon_title_text_color));
        titleTopBar.getLeftTextView().setTextColor(getColorFromAttr(R.attr.ezon_title_text_color));
        titleTopBar.getRightTextView().setTextColor(getColorFromAttr(R.attr.ezon_title_text_color));
        titleTopBar.setOnTopBarClickCallback(this);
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
        Intent intent = new Intent();
        // Copies the cell with the chosen value as a string and the current switch state; the
        // original cell is left unchanged.
        intent.putExtra("RESULT_CELL", settingCell.toBuilder().setValue(settingCell.getValue().toBuilder().setValue(value+"").setSwitch(tv_switch.isChecked())).build());
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
    }

    @Override
    public void onScrollingStarted(WheelView wheel) {
    }

    @Override
    public void onScrollingFinished(WheelView wheel) {
        // This local variable shadows the field; the field is updated only when the value lies
        // within min and max. Because the index comes from the adapter's count, the value normally
        // stays in range, and the clamping branches rescroll when it does not.
        int value = wvW.getCurrentItem()*step + minValue;
        if(value < minValue){
            scrollToValue(minValue);
        }else if(value > maxValue){
            scrollToValue(maxValue);
        }else {
            this.value = value;
            if(TextUtils.isEmpty(unit)){
                tvTarget.setText(String.valueOf(this.value));
            }else {
                tvTarget.setText(this.value+" "+unit);
            }
        }
    }
}
