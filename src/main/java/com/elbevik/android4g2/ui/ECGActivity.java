/*
 * Shows a live ECG trace and polls the watch for ECG readings over Bluetooth LE. The start button
 * starts the ECGView and sends one request. Each answer fills the status line and feeds sample
 * timestamps into the view, and a failed answer sends the request again. The add button pushes a
 * single timestamp by hand. Stop halts only the view, not a request already in flight.
 */
package com.elbevik.android4g2.ui;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.zalvelio.sportwatch.ble.callback.OnBleRequestCallback;
import com.zalvelio.sportwatch.ble.protocol.action.entity.ECGData;
import com.zalvelio.sportwatch.ble.protocol.action.entity.ECGValueEntity;
import com.elbevik.android4g2.R;
import com.elbevik.android4g2.base.ActivityBase;
import com.elbevik.android4g2.service.BluetoothLERequestProxy;
import com.elbevik.android4g2.widget.ECGView;

import java.util.List;

public class ECGActivity extends ActivityBase {
	private ECGView ecgview;
	private Button btn_add;
	private TextView tv_state;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ecg);
		// Passes the hardware-acceleration flag as both value and mask, so only that window flag
		// changes and this window's views are drawn with hardware acceleration.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
		ecgview = (ECGView) findViewById(R.id.ecgview);
		btn_add = (Button) findViewById(R.id.btn_add);
		tv_state = (TextView) findViewById(R.id.tv_state);

		btn_add.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ecgview.addTime(System.currentTimeMillis());
			}
		});
		findViewById(R.id.btn_start).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ecgview.start();
				start();
			}
		});
		findViewById(R.id.btn_stop).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ecgview.stop();
			}
		});
	}

	/**
	 * Requests one batch of ECG data unless the activity is finishing. Status 0 shows heart rate,
	 * skin contact, sample count and quality, then adds one timestamp per entry when the count is
	 * above zero. Any other status calls start() again, so requests repeat until one succeeds or
	 * the activity is finishing.
	 */
	private void start() {
		if (!isFinishing())
			BluetoothLERequestProxy.getECGData(new OnBleRequestCallback<ECGData>() {
				@Override
				public void onCallback(int status, ECGData result) {
					if (status == 0) {
						String str = "心率： " + result.getHrValue() + ",接触：" + result.getSkinValue() + ",心电个数："
								+ result.getEcgMValue() + ",强度：" + result.getEcgQuality();
						tv_state.setText(str);
						if (result.getEcgMValue() > 0) {
							List<ECGValueEntity> ecgList = result.getEcgValueEntityList();
							for (int i = 0; i < ecgList.size(); i++) {
								ECGValueEntity valueEntity = ecgList.get(i);
								// The first sample is stamped with the current time. Each later
								// one is stamped with the current time plus its gap to the
								// first entry. For example, entry times 100,
								// 140 and 190 add now, now+40 and now+90.
								if (i == 0)
									ecgview.addTime(System.currentTimeMillis());
								else {
									ECGValueEntity firstValueEntity = ecgList.get(0);
									ecgview.addTime(System.currentTimeMillis()
											+ (valueEntity.getTime() - firstValueEntity.getTime()));
								}
							}
						}
					} else {
						// retry until the watch delivers data
						start();
					}
				}
			});
	}
}
