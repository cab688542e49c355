/*
 * Lets the user pick a clock time or a pace on two wheels and returns it inside an updated
 * `Device.SettingCell`. `buildTitleTopBar` reads the pace flag and the incoming `REQUEST_CELL`,
 * and parses its subtitle into `hour` and `minute`. `initView` builds the wheels from those
 * fields. Each wheel's scroll listener rewrites the text box from the shared `hour`/`minute` pair.
 * `onRightClick` copies that text into the cell's subtitle and value and sends the cell back as
 * `RESULT_CELL`.
 */
package cn.zalvelio.www.ezonrunning.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;

import cn.zalvelio.www.ezonrunning.R;
import com.elbevik.android4g2.widget.wheel.OnWheelScrollListener;
import com.elbevik.android4g2.widget.wheel.WheelView;
import com.elbevik.android4g2.widget.wheel.adapters.NumericWheelAdapter;

import com.zalvelio.protocbuf.entity.Device;
import com.yxy.lib.base.ui.base.BaseFragment;
import com.yxy.lib.base.utils.InputMethodUtils;
import com.yxy.lib.base.utils.NumberUtils;
import com.yxy.lib.base.widget.TitleTopBar;
import com.yxy.lib.base.widget.LoadingDialogHelper;

public  class TimePickerFragment extends BaseFragment implements TitleTopBar.OnTopBarClickCallback, View.OnClickListener {

    @BindView(R.id.hour)
    WheelView hourWheelView;
    @BindView(R.id.minute)
    WheelView minuteWheelView;
    private NumericWheelAdapter minuteAdapter;
    private NumericWheelAdapter hourAdapter;
    @BindView(R.id.et_date_picker)
    EditText et_date_picker;

    private String displayText="";
    private String minuteUnit="";
    private String hourUnit="";
    /**
     * Current selection, shared by both wheel listeners so either one can rebuild the full text;
     * both start at 0 and stay 0 if parsing fails.
     */
    private  int hour=0;
    private  int minute=0;

    private Device.SettingCell settingCell;
    private String timeText;
    private boolean isPace=false;

    @Override
    protected int fragmentResId() {
        return R.layout.fragment_date_picker;
    }

    @Override
    protected void buildTitleTopBar(TitleTopBar titleTopBar) {
        // Read here because initView uses isPace to build the wheels.
        if(getArguments().containsKey("ISPACE")){
            isPace=getArguments().getBoolean("ISPACE");
        }
        titleTopBar.setLeftImage(0);
        titleTopBar.setTitle(getString(R.string.com_pick_time));
        titleTopBar.setLeftText(getString(isPace?R.string.back:R.string.text_cancel));
        titleTopBar.setRightText(getString(R.string.text_sure));
        titleTopBar.getTitleTextView().setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.title_text_size));
        titleTopBar.getTitleTextView().setTextColor(getColorFromAttr(R.attr.ezon_title_text_color));
        titleTopBar.getLeftTextView().setTextColor(getColorFromAttr(R.attr.ezon_title_text_color));
        titleTopBar.getRightTextView().setTextColor(getColorFromAttr(R.attr.ezon_title_text_color));

        titleTopBar.setOnTopBarClickCallback(this);

        settingCell = (Device.SettingCell) getArguments().getSerializable("REQUEST_CELL");
        if(settingCell==null){
            return;
        }

        // An empty subtitle falls back to "07:30"; when no REQUEST_CELL is supplied, the method
        // returns early and hour and minute stay at 0.
        timeText=TextUtils.isEmpty(settingCell.getSubtitle())?"07:30":settingCell.getSubtitle();
        // Pace text uses ' and " as separators, so "5'30\"" becomes "5:30" and parses to hour 5
        // and minute 30.
        String parseText=isPace?timeText.replace("'",":").replace("\"","") :timeText;
        try{
            // A missing or non-numeric part throws and is only logged, so any field parsed before
            // the failure keeps its new value and the rest keep their old ones.
            hour=NumberUtils.getInt(parseText.split(":")[0]);
            minute=NumberUtils.getInt(parseText.split(":")[1]);
        }catch (Exception e){
            e.printStackTrace();
        }
        et_date_picker.setText(displayText);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        minuteUnit=isPace?"''":getString(R.string.com_min_single);
        hourUnit=isPace?"'":getString(R.string.com_hour_single);
        minuteAdapter = new NumericWheelAdapter(getContext(), 0, 59,"%d" + minuteUnit,true );
        // The pace hour wheel covers 2 to 20 and the clock hour wheel covers 0 to 23; the minute
        // wheel covers 0 to 59 in both modes and is the only cyclic one.
        hourAdapter=new NumericWheelAdapter(getContext(), isPace?2:0, isPace?20:23,"%d" + hourUnit,isPace);
        hourWheelView.setViewAdapter(hourAdapter);
        hourWheelView.setCyclic(false);

        minuteWheelView.setViewAdapter(minuteAdapter);
        minuteWheelView.setCyclic(true);

        // In pace mode the hour wheel starts at 2, so the value is shifted to an item index
        hourWheelView.setCurrentItem(Math.max(0, hour - (isPace?2:0)));
        minuteWheelView.setCurrentItem(minute);
        et_date_picker.setOnClickListener(this);
        et_date_picker.setText(timeText);
        hourWheelView.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {

            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                // Adds back the pace offset of 2 to turn the item index into a value.
                hour=wheel.getCurrentItem()+(isPace?2:0);
                // Builds zero-padded text from both fields: hour 7 and minute 5 give "07:05", and
                // pace hour 5 and minute 30 give "05'30''".
                et_date_picker.setText((hour < 10 ? "0" + hour : hour+"") + (isPace?"'":":") +
                        (minute < 10 ? "0" + minute : minute+"") + (isPace?"''":""));
            }
        });
        minuteWheelView.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {

            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                minute=wheel.getCurrentItem();
                minuteUnit=isPace?(wheel.getCurrentItem() + "\'\'"):(wheel.getCurrentItem() + getString(R.string.com_min_single));
                et_date_picker.setText((hour < 10 ? "0" + hour : hour+"") + (isPace?"'":":") + (minute < 10 ? "0" + minute : minute+"") +( isPace?"\'\'":""));
            }
        });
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
        // The text box, not the wheels, is the source of the saved value; empty text shows a
        // prompt and keeps the screen open.
        String timeNew=et_date_picker.getText().toString();
        if (TextUtils.isEmpty(timeNew)) {
            LoadingDialogHelper.showMessage(R.string.com_pick_time_p);
            return;
        }
        // Relies on settingCell having been supplied as REQUEST_CELL; the protobuf cell is rebuilt
        // through toBuilder twice, first with the new subtitle and then with the new value.
        Device.SettingCell settingCellNew=settingCell.toBuilder().setSubtitle(timeNew).build();
        // The stored value drops colons, so "07:30" becomes "0730"; pace text has no colon and is
        // stored unchanged.
        Device.SettingCellValue settingCellValue=settingCell.getValue().toBuilder().setValue(timeNew.replace(":","")).build();
        settingCellNew=settingCellNew.toBuilder().setValue(settingCellValue).build();
        Intent intent=new Intent();
        intent.putExtra("RESULT_CELL",settingCellNew);
        getActivity().setResult(Activity.RESULT_OK,intent);
        getActivity().finish();
    }

    @Override
    public void onDestroyView() {
        // The keyboard for the text box is hidden before the base class tears down the view.
        InputMethodUtils.hideEditTextInput(getActivity(),et_date_picker);
        super.onDestroyView();
    }

    @Override
    public void onClick(View view) {

    }
}
