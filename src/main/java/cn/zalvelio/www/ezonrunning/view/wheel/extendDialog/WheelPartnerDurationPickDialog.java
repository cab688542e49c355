/*
 * Shows a two-wheel picker for a duration in hours (0–23) and minutes (0–59) and reports the total
 * in minutes. The constructor inflates the layout and sets up both wheels. Cancel and submit
 * clicks from the base dialog are routed to the listener. A finished scroll on either wheel can
 * also trigger a submit through checkNeedScrollSubmit. Call setValue after construction to
 * preselect a stored duration.
 */
package cn.zalvelio.www.ezonrunning.view.wheel.extendDialog;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import cn.zalvelio.www.ezonrunning.common.R;
import com.elbevik.android4g2.widget.wheel.OnWheelScrollListener;
import com.elbevik.android4g2.widget.wheel.extendDialog.BaseWheelDialog;
import com.elbevik.android4g2.widget.wheel.WheelView;
import com.elbevik.android4g2.widget.wheel.adapters.NumericWheelAdapter;

import com.yxy.lib.base.widget.LoadingDialogHelper;

public class WheelPartnerDurationPickDialog extends BaseWheelDialog {
    private NumericWheelAdapter adapterHourValue, adapterMinValue;
    private WheelView wvHour, wvMin;

    public interface WheelDurationPickerListener{
        void OnSelected(int time);
        void OnCancel();
    }

    private WheelDurationPickerListener listener = null;
    private LinearLayout layout = null;

    public WheelPartnerDurationPickDialog(@NonNull Context context) {
        super(context);
        // The layout is inflated without a parent, and the wheels are looked up inside it before
        // loadView hands it to the base dialog.
        layout = (LinearLayout) ((LayoutInflater)context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.layout_wheel_partner_duration_set, null);
        wvHour = layout.findViewById(R.id.wvHour);
        wvMin = layout.findViewById(R.id.wvMin);

        adapterHourValue = new NumericWheelAdapter(context,0,23){
            @Override
            public CharSequence getItemText(int index) {
                // The adapter starts at 0, so the index equals the hour value; single digits are
                // zero-padded, so index 5 reads "05h".
                return index < 10 ? "0" + index + "h" : index + "h";
            }
        };
        wvHour.setViewAdapter(adapterHourValue);
        // The hour wheel stops at 0 and 23. The minute wheel below is cyclic, so it wraps from 59
        // back to 0.
        wvHour.setCyclic(false);
        wvHour.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView view) {

            }

            @Override
            public void onScrollingFinished(WheelView view) {
                // Each finished scroll may submit at once, so the listener can receive several
                // values while the user keeps adjusting.
                checkNeedScrollSubmit();
            }
        });

        adapterMinValue = new NumericWheelAdapter(context, 0, 59) {
            @Override
            public CharSequence getItemText(int index) {
                return index < 10 ? "0" + index + "min" : index + "min";
            }
        };
        wvMin.setViewAdapter(adapterMinValue);
        wvMin.setCyclic(true);
        wvMin.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView view) {

            }

            @Override
            public void onScrollingFinished(WheelView view) {
                checkNeedScrollSubmit();
            }
        });

        loadView(layout);
    }

    @Override
    protected void cancelClick() {
        if(listener!=null) listener.OnCancel();
    }

    @Override
    protected void submitClick() {
        if (listener != null) {
            // The total is in minutes: 1 on the hour wheel and 30 on the minute wheel gives 1 * 60
            // + 30 = 90.
            int value = wvHour.getCurrentItem() * 60 + wvMin.getCurrentItem();
            // A zero duration is rejected with a message instead of being reported, and the dialog
            // is not closed here. With no listener set, nothing happens at all.
            if (value != 0) {
                listener.OnSelected(value);
            }else{
                LoadingDialogHelper.showMessage(R.string.com_gen_text470);
            }
        }
    }



    public WheelPartnerDurationPickDialog setValue(int value){
        // This inverts submitClick: 90 gives hour index 1 and minute index 30. Values are expected
        // to be at most 23 h 59 min.
        wvHour.setCurrentItem(Math.max(0, value / 60));
        wvMin.setCurrentItem(value % 60);
        return this;
    }

    public WheelPartnerDurationPickDialog setListener(WheelDurationPickerListener listener){
        this.listener = listener;
        return this;
    }
    /**
     * 如果设置相应了滑动停止就提交，是否需要滑动停止就提交，则isScrollSubmit为true
     */
    private void checkNeedScrollSubmit(){
        // Only fires when the inherited isScrollSubmit flag is true; otherwise only the submit
        // button reports a value.
        if(isScrollSubmit)submitClick();
    }
}
