/*
 * Shows the user's watches, taken from the login entity held by AppStudio. The list is rebuilt
 * when the login listener reports code 0 and is redrawn when BLEManagerProxy reports a device
 * connection. Pull to refresh queries the server but only reports success or failure. The add
 * button starts a device search through SearchWatchProxy, and the Bluetooth-enable answer comes
 * back in onActivityResult. deleteWatch and renameWatch are public, and this activity is handed to
 * the adapter. After either succeeds, the home fragment is refreshed.
 */
package com.elbevik.android4g2.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.zalvelio.sportwatch.ble.callback.BluetoothDeviceSearchResult;
import com.zalvelio.sportwatch.ble.outercallback.OnDeviceConnectListener;
import com.zalvelio.sportwatch.com.LogPrinter;
import com.zalvelio.sportwatch.entity.LoginEntity;
import com.zalvelio.sportwatch.entity.WatchEntity;
import com.zalvelio.sportwatch.http.InterfaceFactory;
import com.zalvelio.sportwatch.http.OnRequestListener;
import com.elbevik.android4g2.R;
import com.elbevik.android4g2.application.AppStudio;
import com.elbevik.android4g2.base.ActivityBase;
import com.elbevik.android4g2.fragment.FragmentManageCenter;
import com.elbevik.android4g2.fragment.HomeFragment;
import com.elbevik.android4g2.listviews.adapter.MyDevicesListViewAdapter;
import com.elbevik.android4g2.service.BLEManagerProxy;
import com.elbevik.android4g2.widget.PullToRefreshListView.PullToRefreshListView;
import com.elbevik.android4g2.widget.ToastUtil;
import com.elbevik.android4g2.widget.proxy.SearchWatchProxy;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的设备列表界面
 *
 */
public class MyDevicesActivity extends ActivityBase{
	
	private PullToRefreshListView listView;
	private MyDevicesListViewAdapter listViewAdapter;
	private List<WatchEntity> listViewDataSource;
	
	private SearchWatchProxy bindingWatchProxy;
	
	/**
	 * Acts only on code 0 and ignores the passed entity; initData reads AppStudio's login entity
	 * instead.
	 */
	private OnRequestListener<LoginEntity> loginListener = new OnRequestListener<LoginEntity>() {
		@Override
		public void onResult(int retCode, String msg, LoginEntity loginEntity) {
			switch (retCode) {
				case 0:
					initData();
					break;
			}
		}
	};
	/**
	 * The code and device are ignored; the list is only redrawn so the adapter can show the
	 * current connection state.
	 */
	private OnDeviceConnectListener listener = new OnDeviceConnectListener() {
        @Override 
        public void onConnect(int code, BluetoothDeviceSearchResult connectedDevices) {
        	reflash();
        }
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mydevices);
		
		tvBtnRight.setText(R.string.add_device);
		listView = (PullToRefreshListView) findViewById(R.id.fragment_mydevices_listview);
		listView.setSelector(R.color.tran);
		// Whether pull to refresh is allowed is decided once, from the online state at creation.
		listView.setPullToRefreshEnable(InterfaceFactory.isOnline());
		listView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				InterfaceFactory.queryUserWatchs(context, new OnRequestListener<WatchEntity[]>(){
					@Override
					public void onResult(int retCode, String msg, WatchEntity[] t) {
						// Called before the code check, so the refresh header resets on both
						// success and failure. This callback leaves the list data unchanged.
						listView.onRefreshComplete();
						if(retCode == 0)
							ToastUtil.showToastRes(context, R.string.updating_success);
						else
							ToastUtil.showToastRes(context, R.string.updating_fail);
					}
				});
			}
		});
		
		listViewDataSource = new ArrayList<WatchEntity>();
		// The adapter keeps this same list instance, and initData changes it in place; assigning a
		// new list would leave the adapter showing the old one.
		listViewAdapter = new MyDevicesListViewAdapter(this, listViewDataSource, this);
		listView.setAdapter(listViewAdapter);
		listView.setSelector(R.color.tran);
		bindingWatchProxy = new SearchWatchProxy(this);
		// initData is only reached through this listener, so the list fills when it reports code
		// 0.
		InterfaceFactory.regLoginEntityListener(this, loginListener);
        BLEManagerProxy.getInstance().registerGlobalListener(listener);
	}
	/**
	 * 当前已经连接手表的手表状态
	 */
	private void reflash() {
		if(listViewAdapter != null)
			listViewAdapter.notifyDataSetChanged();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Both listeners registered in onCreate are removed here.
		BLEManagerProxy.getInstance().removeGlobalListener(listener);
		InterfaceFactory.removeLoginEntityListener(loginListener);
	}
	
	/**
	 * The local list is not edited here. The progress dialog closes after either outcome.
	 */
	public void deleteWatch(final WatchEntity watch) {
		showProgressDialog();
		
		InterfaceFactory.delWatch(this, watch, new OnRequestListener<Void>() {
			@Override
			public void onResult(int retCode, String msg, Void t) {
				if (retCode == 0) {
					ToastUtil.showToastRes(context, R.string.del_success);
					reflashHomeFragment();
				} else {
					ToastUtil.showFailToast(context);
				}
				dismissProgressDialog();
			}
		});
	}
	
    private void reflashHomeFragment(){
    	// The Home entry is cast to HomeFragment and reloaded with reflash(false).
    	HomeFragment homeFragment = (HomeFragment) FragmentManageCenter.getInstance()
				.getFragment(FragmentManageCenter.Fragments.Home);
		homeFragment.reflash(false);	
    }
	
	public void renameWatch(final WatchEntity watch, String newName) {
		// The new name is set on the passed entity before the request and stays set whatever the
		// result.
		watch.setDetail(newName);
		showProgressDialog();
		InterfaceFactory.modWatch(this, watch, new OnRequestListener<Void>() {
			@Override
			public void onResult(int retCode, String msg, Void t) {
				dismissProgressDialog();
				
				if (retCode == 0) {
					reflashHomeFragment();
					ToastUtil.showToastRes(MyDevicesActivity.this,
							R.string.updateSuc);
				} else {
					ToastUtil.showToastRes(MyDevicesActivity.this,
							R.string.updateFail);
				}
			}
		});
	}
	
	private void initData() {
		// Cleared first, so each login result replaces the list rather than adding duplicates.
		listViewDataSource.clear();
		for (WatchEntity watch : AppStudio.getInstance().getLoginEntity().getWatch()) {
			LogPrinter.e("watch :" + watch);
			listViewDataSource.add(watch);
		}
		listViewAdapter.notifyDataSetChanged();
	}

	@Override
	protected void btnRightClick() {
		super.btnRightClick();
		// 连接手表
		bindingWatchProxy.initSearchDialog();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only REQUEST_ENABLE_BT is handled: RESULT_OK opens the search dialog, RESULT_CANCELED
		// shows a toast, and other result codes do nothing.
		switch (requestCode) {
			case SearchWatchProxy.REQUEST_ENABLE_BT:
				if (resultCode == Activity.RESULT_OK) {
					bindingWatchProxy.showSearchDialog();
				} else if (resultCode == Activity.RESULT_CANCELED) {
					Toast.makeText(context, "open bluetooth????", Toast.LENGTH_SHORT).show();
				}
				break;
		}
	}
	
}
