/*
 * Android screen for editing an interval timer: a loop count plus an optional list of up to 20
 * timed segments, each with minutes and seconds, which it sends to a watch over BLE. The shared
 * datas list backs the RecyclerView adapter and is changed by the add button, the long-press
 * delete dialog and the wheel picker. Saving turns the loop count and segment lengths into a
 * comma-separated string and passes it to BluetoothLERequestProxy, and a callback shows a success
 * or failure toast. The activity registers itself as a global BLE listener in onCreate and removes
 * itself in onDestroy.
 */
package com.elbevik.android4g2.ui;

import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvelio.sportwatch.ble.callback.BluetoothDeviceSearchResult;
import com.zalvelio.sportwatch.ble.callback.OnBleRequestCallback;
import com.zalvelio.sportwatch.ble.outercallback.OnDeviceConnectListener;
import com.zalvelio.sportwatch.entity.IntervalTimerEntity;
import com.zalvelio.sportwatch.store.ShareData;
import com.elbevik.android4g2.R;
import com.elbevik.android4g2.base.ActivityBase;
import com.elbevik.android4g2.dialog.ShowMsgDialog;
import com.elbevik.android4g2.service.BLEManagerProxy;
import com.elbevik.android4g2.service.BluetoothLERequestProxy;
import com.elbevik.android4g2.widget.SwitchLayout;
import com.elbevik.android4g2.widget.SwitchView;
import com.elbevik.android4g2.widget.ToastUtil;
import com.elbevik.android4g2.widget.wheel.extendDialog.WheelStringPickerDialog;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class LoopSettingActivity extends ActivityBase implements View.OnClickListener,SwitchView.OnSwitchClickListener,
        MultiItemTypeAdapter.OnItemClickListener,OnDeviceConnectListener{
    private static final String TAG = "LoopSettingActivity";
    private RelativeLayout rl_segment_times;
    private ImageView iv_add;
    private RecyclerView rv_segment;
    private TextView tv_loop;
    private SwitchLayout sw_segment;
    /**
     * Segment list owned by this activity and shared by reference with the adapter, so every
     * change here must be followed by an adapter notify call.
     */
    private List<IntervalTimerEntity> datas = new ArrayList<>();
    private CommonAdapter adapter;
    private WheelStringPickerDialog timeDialog = null;
    /**
     * Reused for each picker: it is cleared and refilled every time a dialog opens.
     */
    private List<String> timeList = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loop_setting);
        BLEManagerProxy.getInstance().registerGlobalListener(this);
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BLEManagerProxy.getInstance().removeGlobalListener(this);
    }

    private void initView() {
        tvBtnRight.setText("Save");
        tvBtnRight.setBackground(null);
        sw_segment = (SwitchLayout) findViewById(R.id.sw_segment);
        // The segment switch starts from the stored preference, and the segment area's visibility
        // is synced to it right after.
        sw_segment.initTitleAndToggle("Segment", ShareData.hasOpenSegment(this));
        sw_segment.setOnSwitchClickListener(this);
        rl_segment_times = (RelativeLayout) findViewById(R.id.rl_segment_times);
        rl_segment_times.setVisibility(sw_segment.isChecked()?View.VISIBLE:View.GONE);
        iv_add = (ImageView) findViewById(R.id.iv_add);
        iv_add.setOnClickListener(this);
        tv_loop = (TextView) findViewById(R.id.tv_loop);
        tv_loop.setOnClickListener(this);
        rv_segment = (RecyclerView) findViewById(R.id.rv_segment);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        rv_segment.setLayoutManager(linearLayoutManager);
        adapter = new CommonAdapter<IntervalTimerEntity>(this, R.layout.interval_timer_item,datas) {
            @Override
            protected void convert(ViewHolder holder, IntervalTimerEntity intervalTimerEntity, int position) {
                // Ordinal label from the zero-based position: 0 gives "1st", 1 gives "2nd", 2
                // gives "3rd", and anything else uses "th", such as 3 giving "4th".
                String suffix = position==0?"st":position==1?"nd":position==2?"rd":"th";
                holder.setText(R.id.tv_position,String.valueOf(position+1)+suffix)
                        .setText(R.id.tv_loop_minus,String.valueOf(intervalTimerEntity.getMinus()))
                        .setText(R.id.tv_loop_second,String.valueOf(intervalTimerEntity.getSecond()));
                // Tapping the minutes or seconds field opens the 0–59 picker, and the flag tells
                // the picker which field of the entity at this position to update.
                holder.setOnClickListener(R.id.tv_loop_minus, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showTimeListDialog((TextView) v,true,position,true);
                    }
                }).setOnClickListener(R.id.tv_loop_second, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showTimeListDialog((TextView) v,true,position,false);
                    }
                });;
            }
        };
        rv_segment.setAdapter(adapter);
        adapter.setOnItemClickListener(this);

    }

    /**
     * Builds "loop,count,seconds..." from the screen state. With loop "3" and segments 1:00 and
     * 0:30 it sends "3,2,60,30".
     */
    @Override
    protected void btnRightClick() {
        boolean isOpen = sw_segment.isChecked();
        StringBuilder sb = new StringBuilder();
        if(isOpen){
            // An empty list with segments switched on shows a toast and sends nothing.
            if(datas.size()==0){
                ToastUtil.showToast(this,"至少设置一段时间!");
                return;
            }
            sb.append(tv_loop.getText().toString()).append(",").append(datas.size()).append(",");
            for(int i = 0;i<datas.size();i++){
                // Segment length in seconds, for example 2 minutes 15 seconds gives 135.
                int totalSecond = datas.get(i).getMinus()*60+datas.get(i).getSecond();
                // A zero-length segment stops the save and shows a toast naming its one-based
                // number.
                if(totalSecond==0){
                    ToastUtil.showToast(this, String.format(getString(R.string.str_time_format),""+(i+1)));
                    return;
                }
                if(i==0){
                    sb.append(totalSecond);
                }else{
                    sb.append(",").append(totalSecond);
                }
            }
        }else{
            // With segments off, a single one-second segment is sent, so loop "5" gives "5,1,1".
            sb.append(tv_loop.getText().toString()).append(",").append(1).append(",").append(1);
        }
        String dataSettings = sb.toString();
        Log.i(TAG,"dataSettings = "+dataSettings);
        BluetoothLERequestProxy.setIntervalTimer(callback,dataSettings);
    }


    /**
     * 与手表对去数据结果回调
     */
    private OnBleRequestCallback<Boolean> callback = new OnBleRequestCallback<Boolean>() {
        // State 0 counts as success, and any other state shows the failure toast.
        @Override
        public void onCallback(int state, Boolean aBoolean) {
            if (state == 0) {
                tips();
            } else {
                tipSetToWatchFail();
            }
        }

    };
    private void tips() {
        ToastUtil.showToastRes(context,R.string.tips_setted);
    }
    private void tipSetToWatchFail() {
        ToastUtil.showToast(context, R.drawable.icon_set_fail, R.string.tips_set_faild);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_add:
                // At 20 segments the add button only shows a toast.
                if(datas.size()==20){
                    ToastUtil.showToast(this,"最多可以设置20段运动数据!");
                    return;
                }
                // New segments default to 1 minute 0 seconds, which is nonzero and so passes the
                // save check.
                IntervalTimerEntity intervalTimerEntity = new IntervalTimerEntity();
                intervalTimerEntity.setMinus(1);
                intervalTimerEntity.setSecond(0);
                datas.add(intervalTimerEntity);
                adapter.notifyItemInserted(datas.size()-1);
                break;
            case R.id.tv_loop:
                // The loop field uses the 1–20 picker, and position -1 tells the picker not to
                // write into datas.
                showTimeListDialog((TextView) v,false,-1,false);
                break;
        }
    }

    @Override
    public void onSwitch(SwitchView view, boolean isOn) {
        rl_segment_times.setVisibility(isOn?View.VISIBLE:View.GONE);
    }

    @Override
    public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {

    }

    @Override
    public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, final int position) {
        // Returns true so the long press is consumed once the delete confirmation is shown.
        showConfirmDialog(position);
        return true;
    }

    private void showConfirmDialog(final int position){
        ShowMsgDialog showMsgDialog = new ShowMsgDialog(this);
        showMsgDialog.setMsgText(getString(R.string.str_del_segment_tip));
        showMsgDialog.setOnEnsureListener(new ShowMsgDialog.OnEnsureListener() {
            @Override
            public void onEnsure() {
                // Removes by the position captured when the listener was attached, then rebinds
                // the whole list so the ordinal labels and stored positions are refreshed.
                datas.remove(position);
                adapter.notifyDataSetChanged();
            }
        });
        showMsgDialog.show();
    }

    @Override
    public void onConnect(int state, BluetoothDeviceSearchResult device) {

    }



    /**
     * Opens a wheel picker whose choice is written to the given TextView and, when position is 0
     * or more, into the minutes or seconds of that segment.
     */
    private void showTimeListDialog(final TextView textView, boolean isTime,final int position,final boolean isMinu) {
        timeList.clear();
        // Time fields list "0" through "59", and the loop count lists "1" through "20".
        for (int i = isTime?0:1; i <  (isTime?60:21); i++) {
            timeList.add(String.valueOf(i));
        }
        timeDialog = new WheelStringPickerDialog(this,timeList).setListener(new WheelStringPickerDialog.WheelStringPickerDialogListener() {
            @Override
            public void OnSelected(String value) {
                textView.setText(value);
                // Only segment rows pass a real position. The loop count lives only in tv_loop's
                // text and is read from there on save.
                if(position>-1){
                    if(isMinu){
                        datas.get(position).setMinus(Integer.parseInt(value));
                    }else{
                        datas.get(position).setSecond(Integer.parseInt(value));
                    }
                }
            }

            @Override
            public void OnCancel() {
            }
        });
        // Preselects the wheel at the value currently shown in the field, which is looked up by
        // its string form in timeList.
        int index = timeList.indexOf(textView.getText().toString());
        timeDialog.setSelectedValue(timeList.get(index));
        timeDialog.show();
    }
}
