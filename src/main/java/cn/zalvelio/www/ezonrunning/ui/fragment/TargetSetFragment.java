/*
 * Shows a wheel of evenly spaced numbers so the user can pick a target, and returns the picked
 * value to the calling activity. `initView` reads `min`, `max`, `step`, `target` and `formatKm`
 * from the arguments and builds an adapter whose items are `min + step*index`. `postTargetUpdate`
 * then moves the wheel to the starting value on a posted runnable. `onScrollingFinished` turns the
 * settled item back into a value and updates the label. The save button sends `targetValue` back
 * as the `target` extra.
 */
package cn.zalvelio.www.ezonrunning.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.widget.TextView;

import butterknife.BindView;

import com.elbevik.android4g2.widget.wheel.OnWheelChangedListener;
import com.elbevik.android4g2.widget.wheel.OnWheelScrollListener;
import com.elbevik.android4g2.widget.wheel.WheelView;
import com.elbevik.android4g2.widget.wheel.adapters.NumericWheelAdapter;

import com.elbevik.android4g2.R;
import com.yxy.lib.base.ui.base.BaseFragment;
import com.yxy.lib.base.utils.NumberUtils;
import com.yxy.lib.base.widget.TitleTopBar;

public class TargetSetFragment extends BaseFragment implements TitleTopBar.OnTopBarClickCallback, OnWheelChangedListener, OnWheelScrollListener {

    @BindView(R.id.tv_target)
    TextView tvTarget;
    @BindView(cn.zalvelio.www.ezonrunning.R.id.wv_w)
    WheelView wvW;

    /**
     * Range and spacing of the wheel, read from the arguments with defaults of 1000, 20000 and
     * 1000; stepValue must be non-zero because both the item count and the wheel index divide by
     * it.
     */
    private int minValue;
    private int maxValue;
    private int stepValue;

    /**
     * Last accepted value, which the save button returns; it is kept at or above minValue.
     */
    private int targetValue=0;
    private boolean formatKm;

    @Override
    protected int fragmentResId() {
        return cn.zalvelio.www.ezonrunning.R.layout.fragment_target_set;
    }

    @Override
    protected void buildTitleTopBar(TitleTopBar titleTopBar) {
        titleTopBar.setLeftImage(getColorResIdFromAttr(cn.zalvelio.www.ezonrunning.R.attr.ic_back));
        titleTopBar.setTitle(getArguments().getString("title"));
        titleTopBar.setRightText(getString(cn.zalvelio.www.ezonrunning.R.string.save));
        titleTopBar.getTitleTextView().setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimensionPixelSize(cn.zalvelio.www.ezonrunning.R.dimen.title_text_size));
        titleTopBar.getTitleTextView().setTextColor(getColorFromAttr(cn.zalvelio.www.ezonrunning.R.attr.ezon_title_text_color));
        titleTopBar.getLeftTextView().setTextColor(getColorFromAttr(cn.zalvelio.www.ezonrunning.R.attr.ezon_title_text_color));
        titleTopBar.getRightTextView().setTextColor(getColorFromAttr(cn.zalvelio.www.ezonrunning.R.attr.sport_color_run));
        titleTopBar.setOnTopBarClickCallback(this);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        Bundle bundle=getArguments();
         targetValue=bundle.getInt("target",0);
         minValue=bundle.getInt("min",1000);
         maxValue=bundle.getInt("max",20000);
         stepValue=bundle.getInt("step",1000);
        formatKm=bundle.getBoolean("formatKm",false);
        // The adapter overrides value, count and text so items follow stepValue instead of
        // counting by one; with the defaults there are 19000/1000+1 = 20 items, and index 5 is
        // 6000.
        wvW.setViewAdapter(new NumericWheelAdapter(getActivity(), minValue, maxValue,"%d"){
            @Override
            public int getItemValue(int index) {
                return (minValue+stepValue*index);
            }
            @Override
            public int getItemsCount() {
                return (maxValue-minValue)/stepValue+1;
            }

            @Override
            public CharSequence getItemText(int index) {
                // In km mode each item is passed through NumberUtils.formatKMKeepOneNumber and
                // gets a "km" suffix; otherwise the raw number is shown.
                return (formatKm? (NumberUtils.formatKMKeepOneNumber(getItemValue(index))+"km"):getItemValue(index)+"");
            }
        });
        postTargetUpdate(targetValue);
    }

    /**
     * Sets the label, targetValue and the wheel position from a value, deferred through
     * postRunable with a delay argument of 100; the wheel listeners are detached while this code
     * moves the wheel and are attached again afterwards.
     */
    private void postTargetUpdate( final int value) {
      postRunable(new Runnable() {
          @Override
          public void run() {
              wvW.removeScrollingListener(TargetSetFragment.this);
              wvW.removeChangingListener(TargetSetFragment.this);
              if(formatKm){
                  tvTarget.setText(NumberUtils.formatKMKeepOneNumber(Math.max(value,minValue))+"km");
              }else{
                  tvTarget.setText(Math.max(value,minValue)+"");
              }
              // Values below minValue are raised to it, so a target of 0 with min 1000 is stored
              // and shown as 1000.
              targetValue=Math.max(value,minValue);
              // Integer division rounds toward the lower item: with min 1000 and step 1000, a
              // target of 3500 gives index 2, so the wheel lands on 3000 while the label shows
              // 3500; a target below min gives a negative index, which is clamped to 0.
              int index=(value-minValue)/stepValue;
              wvW.setCurrentItem(Math.max(0,index),true);
              wvW.addChangingListener(TargetSetFragment.this);
              wvW.addScrollingListener(TargetSetFragment.this);
          }
      },100);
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
        // Returns targetValue as the `target` extra with RESULT_OK; the back button finishes
        // without setting a result.
        Intent intent=new Intent();
        intent.putExtra("target",targetValue);
        getActivity().setResult(Activity.RESULT_OK,intent);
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
        // Converts the settled item index back to a value, for example index 4 with min 1000 and
        // step 1000 gives 5000.
        int value =wvW.getCurrentItem()*stepValue+minValue;
        if(value<minValue||value>maxValue){
            // Snap back into the allowed range
            postTargetUpdate(value<minValue?minValue:maxValue);
        }else{
            targetValue=value;
            if(formatKm){
                tvTarget.setText(NumberUtils.formatKMKeepOneNumber(targetValue)+"km");
            }else{
                tvTarget.setText(value+"");
            }
        }
    }
}
