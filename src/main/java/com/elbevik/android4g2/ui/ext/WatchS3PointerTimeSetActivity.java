/*
 * Lets the user set the hands of an analog watch. Three horizontal pickers cover hour 0–11, minute
 * 0–59 and second 0–59, and they start at the phone's current time. The Set button sends the
 * chosen time through userSetTimeExt and finishes with RESULT_OK or RESULT_CANCELED depending on
 * the outcome. A global connection listener also finishes with RESULT_CANCELED when it reports -1.
 * The back key is swallowed, so the screen closes only through callbackResult, whose result code
 * the launching activity reads.
 */
package com.elbevik.android4g2.ui.ext;

import android.app.Activity;
import android.bluetooth.BluetoothGatt;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.zalvelio.sportwatch.ble.callback.BluetoothDeviceSearchResult;
import com.zalvelio.sportwatch.ble.callback.OnBleRequestCallback;
import com.zalvelio.sportwatch.ble.outercallback.OnDeviceConnectListener;
import com.zalvelio.sportwatch.ble.util.BleUtils;
import com.zalvelio.sportwatch.com.LogPrinter;
import com.elbevik.android4g2.R;
import com.elbevik.android4g2.service.BLEManagerProxy;
import com.elbevik.android4g2.service.BluetoothLERequestProxy;
import com.elbevik.android4g2.widget.HorizontalPicker;
import com.elbevik.android4g2.widget.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

public class WatchS3PointerTimeSetActivity extends Activity {

	/**
	 * The chosen time. Picker indices equal these values because every list starts at 0.
	 */
	private int mHour;
	private int mMin;
	private int mSecond;
	
	private HorizontalPicker picker_hour;
	private HorizontalPicker picker_min;
	private HorizontalPicker picker_second;
	
	/**
	 * Registered in onCreate and removed in onDestroy.
	 */
	private OnDeviceConnectListener conn=new OnDeviceConnectListener() {
		
		@Override
		public void onConnect(int what, BluetoothDeviceSearchResult device) {
            if (what == -1) {   
            	callbackResult(RESULT_CANCELED);
    		}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setpointer_time);
		
		BLEManagerProxy.getInstance().registerGlobalListener(conn);
			
		LinearLayout layout= (LinearLayout) findViewById(R.id.select_layout);
		picker_hour = (HorizontalPicker) findViewById(R.id.picker_hour);
		picker_min = (HorizontalPicker) findViewById(R.id.picker_min);
		 picker_second = (HorizontalPicker) findViewById(R.id.picker_second);
		
		try {
				// "hh" is 12-hour time from 01 to 12, and % 12 maps 12 onto 0 to fit the 0–11
				// picker. For example, 12:05:30 formats as "12-05-30", giving mHour 0, mMin 5 and
				// mSecond 30.
				SimpleDateFormat dateFormat = BleUtils.getFormatter("hh-mm-ss");
				Date curDate = new Date();
				String[] timeStr=dateFormat.format(curDate).split("-");
                //开始时间
                mHour=Integer.parseInt(timeStr[0]) % 12;
                mMin=Integer.parseInt(timeStr[1]);
                mSecond=Integer.parseInt(timeStr[2]);
               
            } catch (Exception e) {
                // If parsing fails, the fields keep their default of 0 and the pickers start at
                // 0:00:00.
                e.printStackTrace();
            }
		LogPrinter.i("init mHour :" + mHour + " ,mMin :" + mMin
				+ ",mSecond :" + mSecond);
		 // createList(0, 11) yields 12 entries, "0" to "11".
		 picker_hour.setValues(createList(0, 11));
		 picker_min.setValues(createList(0, 59));
		 picker_second.setValues(createList(0, 59));
		 
		 picker_hour.setSelectedItem(mHour);
		 picker_min.setSelectedItem(mMin);
		 picker_second.setSelectedItem(mSecond);
		 
		 picker_hour
				.setOnItemSelectedListener(new HorizontalPicker.OnItemSelected() {

					@Override
					public void onItemSelected(int index) {
						mHour = index;		
					}
				});
		 picker_min
				.setOnItemSelectedListener(new HorizontalPicker.OnItemSelected() {

					@Override
					public void onItemSelected(int index) {
						mMin = index;
					}
				});
		 picker_second
				.setOnItemSelectedListener(new HorizontalPicker.OnItemSelected() {

					@Override
					public void onItemSelected(int index) {
						mSecond = index;
					}
				});
		 
		 Button set = (Button) findViewById(R.id.set);
		 set.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setTimes();
			}
		});
		
	}

	private void setTimes() {
		LogPrinter.i("btn click mHour :" + mHour + " ,mMin :" + mMin
				+ ",mSecond :" + mSecond);
		// The progress dialog stays up until the BLE callback hides it.
		ToastUtil.showProgressDialog(this);
		BluetoothLERequestProxy.userSetTimeExt(mHour,mMin,mSecond,new OnBleRequestCallback<Boolean>() {
					
					@Override
					public void onCallback(int state, Boolean isSet) {
						ToastUtil.hideProgressDialog(WatchS3PointerTimeSetActivity.this);
						// Success needs both a GATT_SUCCESS state and a true payload; anything
						// else reports RESULT_CANCELED.
						if (state == BluetoothGatt.GATT_SUCCESS && isSet) {
							callbackResult(RESULT_OK);
						}else{
							callbackResult(RESULT_CANCELED);
						}
					}
				});
	}
	
	/**
	 * Builds labels for the inclusive range: createList(0, 59) gives 60 strings, "0" to "59". j
	 * indexes the array separately from the value i.
	 */
	private CharSequence[] createList(int start, int end) {
		CharSequence[] strs = new CharSequence[end - start + 1];
		for (int i = start, j = 0; i < end + 1; i++) {
			strs[j++] = i + "";
		}
		return strs;
	}
	
	  /**
	   * Finishing delivers resultCode to AsistActivity's onActivityResult, which passes it on to
	   * the waiting proxy.
	   */
	  private void callbackResult(int resultCode){
		  setResult(resultCode);
		  finish();
	  }
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
            // Nulled after removal so the listener is unregistered only once.
            if(conn!=null){
                BLEManagerProxy.getInstance().removeGlobalListener(conn);
                conn=null;
            }
	}
@Override
public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Returning true consumes back presses, so the user cannot leave without a result.
    if (keyCode == KeyEvent.KEYCODE_BACK) {
        return true;
    }
	return super.onKeyDown(keyCode, event);
}
}
