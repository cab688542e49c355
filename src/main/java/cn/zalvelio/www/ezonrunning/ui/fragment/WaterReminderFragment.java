/*
 * Lets the user choose a water-reminder window and interval, then returns them as an edited
 * setting cell. initView splits option 0 (start) and option 2 (end) from minutes-of-day into hours
 * and minutes, and reads option 1 as the interval in minutes. Tapping a row shows either the
 * hour/minute wheels or the interval wheel. Scroll listeners write the picked values into shared
 * fields and refresh the row text. onRightClick checks that start is before end, packs the fields
 * back into minutes-of-day, and finishes the activity with RESULT_CELL and RESULT_OK.
 */
package cn.zalvelio.www.ezonrunning.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import butterknife.BindView;

import cn.zalvelio.www.ezonrunning.common.R;
import cn.zalvelio.www.ezonrunning.view.LineItemView;
import com.elbevik.android4g2.widget.wheel.OnWheelScrollListener;
import com.elbevik.android4g2.widget.wheel.WheelView;
import com.elbevik.android4g2.widget.wheel.adapters.NumericWheelAdapter;

import com.zalvelio.protocbuf.entity.Device;
import com.yxy.lib.base.ui.base.BaseFragment;
import com.yxy.lib.base.widget.TitleTopBar;

import java.util.List;

public class WaterReminderFragment extends BaseFragment implements TitleTopBar.OnTopBarClickCallback, View.OnClickListener {

    @BindView(3286)
    WheelView hourWheelView;
    @BindView(3663)
    WheelView minuteWheelView;
    @BindView(R.id.wv_interval_wheel_view)
    WheelView wvIntervalWheelView;
    @BindView(R.id.parent_time)
    LinearLayout parent_time;
    @BindView(R.id.parent_interval_time)
    LinearLayout parent_interval_time;
    @BindView(R.id.liv_start_time)
    LineItemView liv_start_time;
    @BindView(R.id.liv_end_time)
    LineItemView liv_end_time;
    @BindView(R.id.liv_interval_time)
    LineItemView liv_interval_time;

    private Device.SettingCell cell;
    /**
     * These working values start at 0. They are filled from the cell in initView, changed only by
     * the wheel listeners, and read by onRightClick.
     */
    private int startHour = 0;
    private int startMinute = 0;
    private int intervalMinutes = 0;
    private int endHour = 0;
    private int endMinute = 0;

    /**
     * Both adapters are rebuilt each time the time picker opens.
     */
    private NumericWheelAdapter hourAdapter;
    private NumericWheelAdapter minuteAdapter;

    @Override
    protected int fragmentResId() {
        return R.layout.fragment_water_reminder;
    }

    @Override
    protected void buildTitleTopBar(TitleTopBar titleTopBar) {
        titleTopBar.setLayoutRootBackgroundColor(getColorFromAttr(R.attr.ezon_main_bg_color));
        titleTopBar.setLeftImage(0);
        titleTopBar.setTitle(getString(R.string.com_set_alarm_time));
        titleTopBar.setLeftText(getString(R.string.text_cancel));
        titleTopBar.setRightText(getString(R.string.text_sure));
        titleTopBar.getTitleTextView().setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.title_text_size));
        titleTopBar.getTitleTextView().setTextColor(getColorFromAttr(R.attr.ezon_title_text_color));
        titleTopBar.getLeftTextView().setTextColor(getColorFromAttr(R.attr.ezon_title_text_color));
        titleTopBar.getRightTextView().setTextColor(getColorFromAttr(R.attr.ezon_title_text_color));
        titleTopBar.setOnTopBarClickCallback(this);
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        // A null cell makes initView return early. The rows then stay blank and get no click
        // listeners.
        cell = (Device.SettingCell) getArguments().getSerializable("REQUEST_CELL");
        if (cell == null) {
            return;
        }
        List<Device.SettingCellOption> options = cell.getValue().getOptionsList();
        // Options store minutes since midnight. For example, 510 becomes startHour 8 and
        // startMinute 30.
        startHour = options.get(0).getValue() / 60;
        startMinute = options.get(0).getValue() % 60;
        // The interval is stored as plain minutes and is not split.
        intervalMinutes = options.get(1).getValue();
        endHour = options.get(2).getValue() / 60;
        endMinute = options.get(2).getValue() % 60;

        // 将时间格式化成00:00的格式
        liv_start_time.setLineRightText(formatTime(startHour, startMinute));
        // The interval is shown with a " min" suffix, for example "45 min".
        liv_interval_time.setLineRightText(intervalMinutes + " min");
        liv_end_time.setLineRightText(formatTime(endHour, endMinute));

        // All three rows share this fragment's onClick, which tells them apart by view identity.
        liv_start_time.setOnClickListener(this);
        liv_interval_time.setOnClickListener(this);
        liv_end_time.setOnClickListener(this);
    }

    /**
     * Pads each part to two digits. For example, (9, 5) becomes "09:05" and (14, 30) becomes
     * "14:30".
     */
    private String formatTime(int hours, int minutes) {
        StringBuilder sBuilder = new StringBuilder();
        sBuilder.append(hours < 10 ? ("0" + hours) : (hours + "")).append(":");
        sBuilder.append(minutes < 10 ? ("0" + minutes) : (minutes + ""));
        return sBuilder.toString();
    }

    @Override
    public void onClick(View v) {
        if (v == liv_start_time) {
            showTimePicker(true);
        } else if (v == liv_interval_time) {
            showIntervalPicker();
        } else if (v == liv_end_time) {
            showTimePicker(false);
        }
    }

    /**
     * Hides the time wheels and shows the interval wheel, so only one picker is visible at a time.
     */
    private void showIntervalPicker() {
        parent_time.setVisibility(View.GONE);
        parent_interval_time.setVisibility(View.VISIBLE);
        // 5分钟间隔
        NumericWheelAdapter intervalAdapter = new NumericWheelAdapter(getActivity(), 20, 120, "%d") {
            @Override
            public int getItemValue(int index) {
                return (index * 5) + 20;
            }
            @Override
            public CharSequence getItemText(int index) {
                return getItemValue(index) +  " min";
            }
            @Override
            public int getItemsCount() {
                // 21 items cover 20 to 120 in 5-minute steps, because (120 − 20) / 5 + 1 = 21.
                return 21;
            }
        };
        wvIntervalWheelView.setViewAdapter(intervalAdapter);
        // Turns the stored minutes into a wheel index. For example, 45 gives (45 − 20) / 5 = 5. A
        // value off the 5-minute grid, such as 47, also lands on index 5, the 45-minute item.
        wvIntervalWheelView.setCurrentItem((intervalMinutes - 20) / 5);
        wvIntervalWheelView.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {
            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                // Uses the adapter's value for the item, not the raw index. Index 5 yields 45, not
                // 5.
                intervalMinutes = intervalAdapter.getItemValue(wheel.getCurrentItem());
                liv_interval_time.setLineRightText(intervalMinutes + " min");
            }
        });
    }

    /**
     * One pair of wheels edits either the start or the end time. The final isStart captured by the
     * listeners decides which fields they write.
     */
    private void showTimePicker(final boolean isStart) {
        parent_time.setVisibility(View.VISIBLE);
        parent_interval_time.setVisibility(View.GONE);
        // Both ranges start at 0, so a wheel index equals the hour or minute it shows. That lets
        // the listeners use getCurrentItem directly as the value.
        minuteAdapter = new NumericWheelAdapter(getContext(), 0, 59, "%d", true);
        hourAdapter = new NumericWheelAdapter(getContext(), 0, 23, "%d", true);

        hourWheelView.setViewAdapter(hourAdapter);
        minuteWheelView.setViewAdapter(minuteAdapter);
        // Hours stop at 0 and 23, while minutes wrap from 59 back to 0.
        hourWheelView.setCyclic(false);
        minuteWheelView.setCyclic(true);

        if (isStart) {
            hourWheelView.setCurrentItem(startHour);
            minuteWheelView.setCurrentItem(startMinute);
        } else {
            hourWheelView.setCurrentItem(endHour);
            minuteWheelView.setCurrentItem(endMinute);
        }

        // Removes the listeners from an earlier opening. Without this, wheels reopened for the end
        // time would still run the start-time listeners and change both values.
        hourWheelView.clearScrollingListener();
        minuteWheelView.clearScrollingListener();

        hourWheelView.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {

            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                if (isStart) {
                    startHour = wheel.getCurrentItem();
                    liv_start_time.setLineRightText(formatTime(startHour, startMinute));
                } else {
                    endHour = wheel.getCurrentItem();
                    liv_end_time.setLineRightText(formatTime(endHour, endMinute));
                }
            }
        });
        minuteWheelView.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {

            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                if (isStart) {
                    startMinute = wheel.getCurrentItem();
                    liv_start_time.setLineRightText(formatTime(startHour, startMinute));
                } else {
                    endMinute = wheel.getCurrentItem();
                    liv_end_time.setLineRightText(formatTime(endHour, endMinute));
                }
            }
        });
    }

    @Override
    public void onLeftClick() {
        // Cancel closes the host activity without setting a result.
        getActivity().finish();
    }

    @Override
    public void onRightClick() {
        // Both times are compared as minutes since midnight, and equal times are rejected too. For
        // example, start 22:00 (1320) with end 06:00 (360) fails, so a window cannot cross
        // midnight.
        if (startHour * 60 + startMinute >= endHour * 60 + endMinute) {
            showToast(getString(R.string.com_set_alarm_time_invalid));
            return;
        }
        // 返回时间范围
        Device.SettingCellValue value = cell.getValue();
        // Replaces only the value of options 0 to 2 and keeps their other fields and any other
        // cell data. For example, 08:30 is stored as 510.
        value = value.toBuilder()
                .setOptions(0, value.getOptions(0).toBuilder().setValue(startHour * 60 + startMinute))
                .setOptions(1, value.getOptions(1).toBuilder().setValue(intervalMinutes))
                .setOptions(2, value.getOptions(2).toBuilder().setValue(endHour * 60 + endMinute))
                .build();
        Device.SettingCell resultCell = cell.toBuilder().setValue(value).build();
        Intent intent = new Intent();
        intent.putExtra("RESULT_CELL", resultCell);
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }

    @Override
    public void onTitileClick() {
    }

}
