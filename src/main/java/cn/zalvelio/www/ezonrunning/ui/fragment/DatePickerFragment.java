package cn.zalvelio.www.ezonrunning.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;

import cn.zalvelio.www.ezonrunning.R;
import com.elbevik.android4g2.widget.wheel.OnWheelChangedListener;
import com.elbevik.android4g2.widget.wheel.WheelView;
import com.elbevik.android4g2.widget.wheel.adapters.NumericWheelAdapter;

import com.yxy.lib.base.ui.base.BaseFragment;
import com.yxy.lib.base.widget.TitleTopBar;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Picks a date on year, month and day wheels (key FRAGMENT_DATE_PICKER): it starts at the "date"
 * argument (yyyyMMdd; 1990-01-01 when empty), shows the "title" argument and returns the picked
 * date as yyyyMMdd in "resultText".
 */
public class DatePickerFragment extends BaseFragment implements TitleTopBar.OnTopBarClickCallback, OnWheelChangedListener {

    private static final int MIN_YEAR = 1900;

    private WheelView yearWheelView;
    private WheelView monthWheelView;
    private WheelView dayWheelView;
    private EditText et_date_picker;

    @Override
    protected int fragmentResId() {
        return R.layout.fragment_date_picker;
    }

    @Override
    protected void buildTitleTopBar(TitleTopBar titleTopBar) {
        titleTopBar.setLeftImage(0);
        titleTopBar.setTitle(getArguments().getString("title"));
        titleTopBar.setLeftText(getString(R.string.text_cancel));
        titleTopBar.setRightText(getString(R.string.text_sure));
        titleTopBar.getTitleTextView().setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.title_text_size));
        titleTopBar.getTitleTextView().setTextColor(getColorFromAttr(R.attr.ezon_title_text_color));
        titleTopBar.getLeftTextView().setTextColor(getColorFromAttr(R.attr.ezon_title_text_color));
        titleTopBar.getRightTextView().setTextColor(getColorFromAttr(R.attr.ezon_title_text_color));
        titleTopBar.setOnTopBarClickCallback(this);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // the time picker's layout: its hour and minute wheels hold the year and month here
        yearWheelView = root.findViewById(R.id.hour);
        monthWheelView = root.findViewById(R.id.minute);
        dayWheelView = root.findViewById(R.id.day);
        dayWheelView.setVisibility(View.VISIBLE);
        et_date_picker = root.findViewById(R.id.et_date_picker);
        Calendar date = Calendar.getInstance();
        date.set(1990, Calendar.JANUARY, 1);
        try {
            date.setTime(new SimpleDateFormat("yyyyMMdd", Locale.US).parse(getArguments().getString("date")));
        } catch (Exception e) {
            // no birthday yet: the picker starts at 1990-01-01
        }
        yearWheelView.setViewAdapter(new NumericWheelAdapter(getContext(), MIN_YEAR, Calendar.getInstance().get(Calendar.YEAR), "%d" + getString(R.string.year)));
        monthWheelView.setViewAdapter(new NumericWheelAdapter(getContext(), 1, 12, "%d" + getString(R.string.month)));
        monthWheelView.setCyclic(true);
        dayWheelView.setCyclic(true);
        yearWheelView.setCurrentItem(date.get(Calendar.YEAR) - MIN_YEAR);
        monthWheelView.setCurrentItem(date.get(Calendar.MONTH));
        onChanged(monthWheelView, 0, 0);
        dayWheelView.setCurrentItem(date.get(Calendar.DAY_OF_MONTH) - 1);
        et_date_picker.setText(dateText("%d-%02d-%02d"));
        yearWheelView.addChangingListener(this);
        monthWheelView.addChangingListener(this);
        dayWheelView.addChangingListener(this);
    }

    /** A new year or month gives the day wheel that month's days; each change shows the date. */
    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        if (wheel != dayWheelView) {
            Calendar month = Calendar.getInstance();
            month.clear();
            month.set(MIN_YEAR + yearWheelView.getCurrentItem(), monthWheelView.getCurrentItem(), 1);
            dayWheelView.setViewAdapter(new NumericWheelAdapter(getContext(), 1, month.getActualMaximum(Calendar.DAY_OF_MONTH), "%d" + getString(R.string.day)));
        }
        et_date_picker.setText(dateText("%d-%02d-%02d"));
    }

    private String dateText(String format) {
        return String.format(Locale.US, format, MIN_YEAR + yearWheelView.getCurrentItem(),
                monthWheelView.getCurrentItem() + 1, dayWheelView.getCurrentItem() + 1);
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
        intent.putExtra("resultText", dateText("%04d%02d%02d"));
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }
}
