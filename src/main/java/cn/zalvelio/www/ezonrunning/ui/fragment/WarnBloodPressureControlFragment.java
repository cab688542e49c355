/*
 * Edits a blood-pressure reminder setting and sends it to the device. createViewInit reads a
 * SettingCell and a DeviceEntity from the arguments. initView shows the cell's switch and four
 * option values in editable rows. On save, onRightClick rebuilds the cell from the inputs and
 * saveCell sends it through ImageLoader2.updateDeviceSetting. On success the new cell goes back to
 * the caller as RESULT_CELL with RESULT_OK. editIndex is shared between the row click handlers and
 * dismissInput, so the keyboard can be hidden from the right field.
 */
package cn.zalvelio.www.ezonrunning.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.Nullable;

import butterknife.BindView;

import cn.zalvelio.www.database.entity.DeviceEntity;
import cn.zalvelio.www.ezonrunning.common.R;
import cn.zalvelio.www.ezonrunning.view.LineItemView;
import cn.zalvelio.www.http.ImageLoader2;

import com.zalvelio.protocbuf.entity.Device;
import com.yxy.lib.base.ui.base.BaseFragment;
import com.yxy.lib.base.utils.InputMethodUtils;
import com.yxy.lib.base.utils.NumberUtils;
import com.yxy.lib.base.widget.TitleTopBar;

public class WarnBloodPressureControlFragment extends BaseFragment implements TitleTopBar.OnTopBarClickCallback {

    /**
     * 提醒开关
     */
    @BindView(R.id.liv_warn_enable)
    LineItemView livWarnEnable;

    /**
     * dbpmax
     */
    @BindView(R.id.liv_dbp_max)
    LineItemView livDbpMax;

    /**
     * dbpmin
     */
    @BindView(R.id.liv_dbp_min)
    LineItemView livDbpMin;

    /**
     * sbpmax
     */
    @BindView(R.id.liv_sbp_max)
    LineItemView livSbpMax;

    /**
     * sbpmin
     */
    @BindView(R.id.liv_sbp_min)
    LineItemView livSbpMin;

    /**
     * SettingCell：设置项
     */
    private Device.SettingCell cell;

    /**
     * 设备信息
     */
    private DeviceEntity device;

    /**
     * Index (0 to 3) of the row tapped last, using the same numbering as the cell options. It
     * starts at 0, so dismissInput targets livDbpMax if no row was ever tapped.
     */
    private int editIndex;

    @Override
    protected int fragmentResId() {
        return R.layout.fragment_warn_blood_pressure_control;
    }

    @Override
    protected void buildTitleTopBar(TitleTopBar titleTopBar) {
        titleTopBar.setLayoutRootBackgroundColor(getColorFromAttr(R.attr.ezon_main_bg_color));
        titleTopBar.setLeftImage(0);
        titleTopBar.setTitle(getString(R.string.text_blood_pressure_control));
        titleTopBar.setLeftText(getString(R.string.text_cancel));
        titleTopBar.setRightText(getString(R.string.save));
        titleTopBar.getTitleTextView().setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.title_text_size));
        titleTopBar.getTitleTextView().setTextColor(getColorFromAttr(R.attr.ezon_title_text_color));
        titleTopBar.getLeftTextView().setTextColor(getColorFromAttr(R.attr.ezon_title_text_color));
        titleTopBar.getRightTextView().setTextColor(getColorFromAttr(R.attr.ezon_title_text_color));
        // Routes the Cancel and Save taps to onLeftClick and onRightClick.
        titleTopBar.setOnTopBarClickCallback(this);
        super.buildTitleTopBar(titleTopBar);
    }

    @Override
    protected void createViewInit(Bundle savedInstanceState) {
        // 检测传入的Cell是否合法
        if (getArguments() != null && getArguments().containsKey("REQUEST_CELL")) {
            cell = (Device.SettingCell) getArguments().getSerializable("REQUEST_CELL");
            // The device is read only when REQUEST_CELL is present. Otherwise both fields stay
            // null and initView closes the screen.
            device = getArguments().getParcelable("deviceEntity");
        }
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        // Without both a cell and a device there is nothing to edit or send to, so the fragment
        // shows a toast and finishes before touching any option.
        if (cell == null || device == null) {
            showToast(getString(R.string.no_valid_cell));
            finish();
            return;
        }
        livWarnEnable.setSwitch(cell.getValue().getSwitch());
        // Expects the cell to carry at least four options. They map in order to diastolic max,
        // diastolic min, systolic max and systolic min, and saving writes them back in the same
        // order.
        Device.SettingCellOption option0 = cell.getValue().getOptions(0);
        Device.SettingCellOption option1 = cell.getValue().getOptions(1);
        Device.SettingCellOption option2 = cell.getValue().getOptions(2);
        Device.SettingCellOption option3 = cell.getValue().getOptions(3);

        setupLineItem(livDbpMax, String.valueOf(option0.getValue()), 0);
        setupLineItem(livDbpMin, String.valueOf(option1.getValue()), 1);
        setupLineItem(livSbpMax, String.valueOf(option2.getValue()), 2);
        setupLineItem(livSbpMin, String.valueOf(option3.getValue()), 3);
    }

    /**
     * Makes the row's title EditText visible and shows the current value in it. Input is limited
     * to three digits, so a typed value can be at most 999. Tapping the row opens the keyboard on
     * that field and records its index for dismissInput.
     */
    private void setupLineItem(LineItemView lineItemView, String text, int index) {
        lineItemView.getEtLineTitle().setVisibility(View.VISIBLE);
        lineItemView.getEtLineTitle().setText(text);
        lineItemView.getEtLineTitle().setFilters(new InputFilter[]{new InputFilter.LengthFilter(3)});
        lineItemView.getEtLineTitle().setInputType(InputType.TYPE_CLASS_NUMBER);
        lineItemView.setOnClickListener(v -> {
            showInputBoard(lineItemView.getEtLineTitle());
            // editIndex is set right away, but the keyboard opens only when the posted task runs
            // 200 ms later.
            editIndex = index;
        });
    }


    /**
     * The 200 ms delay posts the focus change after the tap is handled. The field is enabled here
     * and disabled again in dismissInput. The cursor goes to the end of the text, for example
     * after the third digit of "120".
     */
    private void showInputBoard(EditText et) {
        postRunable(() -> {
            et.setEnabled(true);
            et.requestFocus();
            et.setSelection(et.getText().toString().length());
            InputMethodUtils.showEditTextInput(getActivity(), et);
        }, 200);
    }

    @Override
    public void onLeftClick() {
        // Hides the keyboard first, so it does not stay up after the screen closes. Cancel returns
        // no result.
        dismissInput();
        finish();
    }

    @Override
    public void onRightClick() {
        // Each option is rebuilt from its row's current text. Rows that were never edited keep
        // their displayed original values.
        Device.SettingCellOption option0 = getOptionFromInput(0, livDbpMax);
        Device.SettingCellOption option1 = getOptionFromInput(1, livDbpMin);
        Device.SettingCellOption option2 = getOptionFromInput(2, livSbpMax);
        Device.SettingCellOption option3 = getOptionFromInput(3, livSbpMin);
        // Starts from the original value, so any fields other than options 0 to 3 and the switch
        // are kept.
        Device.SettingCellValue newValue = cell.getValue().toBuilder()
                .setOptions(0, option0)
                .setOptions(1, option1)
                .setOptions(2, option2)
                .setOptions(3, option3)
                .setSwitch(livWarnEnable.isChecked())
                .build();
        Device.SettingCell newCell = cell.toBuilder()
                .setValue(newValue)
                .build();
        saveCell(newCell);
    }

    /**
     * Copies the existing option and replaces only its numeric value, which NumberUtils.getInt
     * parses from the row text.
     */
    private Device.SettingCellOption getOptionFromInput(int index, LineItemView lineItemView) {
        Device.SettingCellOption option = cell.getValue().getOptions(index);
        return option.toBuilder().setValue(NumberUtils.getInt(lineItemView.getEtLineTitle().getText().toString())).build();
    }

    @Override
    public void onTitileClick() {
    }

    /**
     * Sends the cell to the device by its deviceId. The callback checks isDestroy first, because
     * the fragment may already be gone when the result arrives.
     */
    private void saveCell(Device.SettingCell settingCell) {
        ImageLoader2.updateDeviceSetting(getContext(), settingCell, device.getDeviceId(), true, (result, msg, response) -> {
            if (isDestroy()) return;
            hideLoading();
            // Result 0 is the success branch. The returned intent carries the cell that was sent,
            // not anything read back from the response. Any other result shows msg and leaves the
            // screen open for another try.
            if (result == 0) {
                Intent intent = new Intent();
                intent.putExtra("RESULT_CELL", settingCell);
                dismissInput();
                setResult(Activity.RESULT_OK, intent);
                finish();
            } else {
                showToast(msg);
            }
        });
    }

    /**
     * Picks the field from editIndex, then clears its focus, disables it and hides the keyboard.
     * An index outside 0 to 3 matches no field, and the method does nothing.
     */
    private void dismissInput() {
        EditText editText = null;
        if (editIndex == 0) {
            editText = livDbpMax.getEtLineTitle();
        } else if (editIndex == 1) {
            editText = livDbpMin.getEtLineTitle();
        } else if (editIndex == 2) {
            editText = livSbpMax.getEtLineTitle();
        } else if (editIndex == 3) {
            editText = livSbpMin.getEtLineTitle();
        }
        if (editText != null) {
            editText.clearFocus();
            editText.setEnabled(false);
            InputMethodUtils.hideEditTextInput(getActivity(), editText);
        }
    }

    @Override
    public void onDestroyView() {
        // Hides the keyboard while the bound views still exist, before super.onDestroyView.
        dismissInput();
        super.onDestroyView();
    }
}
