/*
 * Lets the user pick one of three watch-face views, with three checkboxes that act as a radio
 * group. The choice is saved in ShareData and sent to the watch over Bluetooth. onCreate reads the
 * saved type and checks the matching box. onCheckedChanged handles a newly checked box: it
 * unchecks the other two, saves the type and calls setWatchViewType. The checked box is always
 * disabled so the user cannot tap it off, which keeps one box selected at a time.
 */
package com.elbevik.android4g2.ui;

import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.zalvelio.sportwatch.ble.protocol.thirdPartDeviceAction.dafitData.DaFitData;
import com.zalvelio.sportwatch.store.ShareData;
import com.elbevik.android4g2.R;
import com.elbevik.android4g2.base.ActivityBase;
import com.elbevik.android4g2.service.BluetoothLERequestProxy;

public class WatchViewSelectActivity extends ActivityBase implements 
		CompoundButton.OnCheckedChangeListener {

	private CheckBox cbWatch1,cbWatch2,cbWatch3;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_watch_view_select);
		cbWatch1 = (CheckBox) findViewById(R.id.cb_watch1);
		cbWatch2 = (CheckBox) findViewById(R.id.cb_watch2);
		cbWatch3 = (CheckBox) findViewById(R.id.cb_watch3);
		// Listeners are attached before the saved state is restored. So any setChecked below that
		// changes a box's state runs onCheckedChanged, which saves the same type again and sends
		// the Bluetooth request.
		cbWatch1.setOnCheckedChangeListener(this);
		cbWatch2.setOnCheckedChangeListener(this);
		cbWatch3.setOnCheckedChangeListener(this);
		// Only 1 and 2 have their own branches; 3 or any other value, such as an unset default,
		// selects the third box.
		int type=ShareData.getWatchViewTpye(this);
		if(type==1){
			cbWatch1.setChecked(true);
			cbWatch1.setEnabled(false);
			cbWatch2.setChecked(false);
			cbWatch2.setEnabled(true);
			cbWatch3.setChecked(false);
			cbWatch3.setEnabled(true);
		}else if(type==2){
			cbWatch1.setChecked(false);
			cbWatch1.setEnabled(true);
			cbWatch2.setChecked(true);
			cbWatch2.setEnabled(false);
			cbWatch3.setChecked(false);
			cbWatch3.setEnabled(true);
		}else{
			cbWatch1.setChecked(false);
			cbWatch1.setEnabled(true);
			cbWatch2.setChecked(false);
			cbWatch2.setEnabled(true);
			cbWatch3.setChecked(true);
			cbWatch3.setEnabled(false);
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Events with isChecked false are ignored. They come from this method's own
		// setChecked(false) calls on the other two boxes, and acting on them would loop between
		// the boxes.
		switch (buttonView.getId()) {
		case R.id.cb_watch1:
			if(isChecked){
				cbWatch1.setChecked(true);
				cbWatch1.setEnabled(false);
				cbWatch2.setChecked(false);
				cbWatch2.setEnabled(true);
				cbWatch3.setChecked(false);
				cbWatch3.setEnabled(true);
				ShareData.setWatchViewType(this, 1);
				setWatchViewType(1);
			}
			break;
		case R.id.cb_watch2:
			if(isChecked){
				cbWatch1.setChecked(false);
				cbWatch1.setEnabled(true);
				cbWatch2.setChecked(true);
				cbWatch2.setEnabled(false);
				cbWatch3.setChecked(false);
				cbWatch3.setEnabled(true);
				ShareData.setWatchViewType(this, 2);
				setWatchViewType(2);
			}
			break;
		case R.id.cb_watch3:
			if(isChecked){
				cbWatch1.setChecked(false);
				cbWatch1.setEnabled(true);
				cbWatch2.setChecked(false);
				cbWatch2.setEnabled(true);
				cbWatch3.setChecked(true);
				cbWatch3.setEnabled(false);
				ShareData.setWatchViewType(this, 3);
				setWatchViewType(3);
			}
			break;

		default:
			break;
		}
	}
	

	/**
	 * Builds a DaFitData whose only field set here is the operation name, then hands it to
	 * BluetoothLERequestProxy for sending.
	 */
	private void setWatchViewType(final int watch_view_type) {
		DaFitData daFitData = new DaFitData();
		daFitData.setOperation("set_watch_view_type");
		BluetoothLERequestProxy.userSetDaFitAction(daFitData);
	}

}
