/*
 * Lists saved watches with a name, an ID and edit and delete buttons, and highlights the watch
 * that is currently connected. getView compares each entity's UUID with an identifier taken from
 * the active BLE connection, which is looked up again on every bind. The edit and delete buttons
 * open dialogs whose callbacks pass the change to MyDevicesActivity through renameWatch and
 * deleteWatch; the adapter does not change its list in response. The list belongs to the caller,
 * so addDevice and clear change it directly and the caller must call notifyDataSetChanged to
 * refresh the rows.
 */
package com.elbevik.android4g2.listviews.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalvelio.sportwatch.ble.callback.BluetoothDeviceSearchResult;
import com.zalvelio.sportwatch.entity.WatchEntity;
import com.zalvelio.sportwatch.entity.WatchUtils;
import com.elbevik.android4g2.R;
import com.elbevik.android4g2.dialog.InputDialog;
import com.elbevik.android4g2.dialog.ShowMsgDialog;
import com.elbevik.android4g2.service.BLEManagerProxy;
import com.elbevik.android4g2.ui.MyDevicesActivity;
import com.elbevik.android4g2.util.ResourceUtil;

import java.util.List;

public class MyDevicesListViewAdapter extends BaseAdapter
{
	private Context context;
	private List<WatchEntity> items;
	/**
	 * Receives the rename and delete requests raised by the row dialogs.
	 */
	private MyDevicesActivity fragment;

	public MyDevicesListViewAdapter(Context context, List<WatchEntity> objects, MyDevicesActivity fragment)
	{
		super();
		this.context = context;
		this.items = objects;
		this.fragment = fragment;
	}

	@Override
	public int getCount()
	{
		return items.size();
	}
	
	public void clear()
	{
		items.clear();
	}
	
	public void addDevice(WatchEntity deviceItem)
	{
		// Duplicates are skipped through List.contains, which relies on WatchEntity's equals.
		if(!items.contains(deviceItem))
		{
			items.add(deviceItem);
		}
	}

	@Override
	public Object getItem(int position)
	{
		return items.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder viewHolder;
		if(convertView == null)
        {
			convertView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.activity_mydevices_item, null);
			viewHolder = new ViewHolder();
			viewHolder.deviceName = (TextView)convertView.findViewById(R.id.fragment_mydevices_item_tv_name);
			viewHolder.deviceUuid = (TextView)convertView.findViewById(R.id.tv_device_uuid);
			convertView.setTag(viewHolder);
        }else{
        	viewHolder = (ViewHolder)convertView.getTag();
        }
        WatchEntity deviceItem = items.get(position);
        String deviceName = deviceItem.getShowName();
        // A null or empty display name falls back to the unknown-device string.
        if(deviceName != null && deviceName.length() > 0)
		{
        	viewHolder.deviceName.setText(deviceName);
		}else{
			viewHolder.deviceName.setText(R.string.unknown_device);
		}
        // The colour is reset to white on every bind, so a recycled row that was green does not
        // stay highlighted.
        viewHolder.deviceName.setTextColor(Color.WHITE);
        // Looked up once per row; null when nothing is connected, so no row turns green.
        String connectName = getConnectWatchUUid();
        if(!TextUtils.isEmpty(connectName) && connectName.equals(deviceItem.getUuid())){
        	viewHolder.deviceName.setTextColor(Color.GREEN);
        }
        viewHolder.deviceUuid.setText("ID："+deviceItem.getUuid());
        // Listeners are reattached on each bind so a recycled row's buttons act on the watch that
        // row now shows.
        addListener(this, convertView, deviceItem);
		return convertView;
	}
	
	/**
	 * Returns null unless a device is connected and its write channel is enabled. For devices that
	 * WatchUtils.isDaFit accepts, the ID is the Bluetooth address with colons removed, in upper
	 * case. For other devices it is the advertised name after the first underscore, e.g. "W_ABC"
	 * gives "ABC". A name with no underscore is returned whole, because indexOf gives -1 and the
	 * substring starts at 0.
	 */
	private String getConnectWatchUUid()
	{
		String bleName = null;
		BluetoothDeviceSearchResult connectDevice = BLEManagerProxy.getInstance().getBluetoothDeviceSearchResult();
		if(connectDevice != null && BLEManagerProxy.getInstance().isChannelWriteEnable()){
			if(WatchUtils.isDaFit(connectDevice)){
				return connectDevice.getDevice().getAddress().replace(":", "").toUpperCase();
			}
			String deviceName = connectDevice.getName();
			bleName = deviceName.substring(deviceName.indexOf("_")+1);
		}
		return bleName;
	}
	
	public void addListener(MyDevicesListViewAdapter adapter, View convertView, final WatchEntity watch)
	{
		convertView.findViewById(R.id.fragment_mydevices_item_btn_edit).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				// The rename dialog is prefilled with the watch detail; the entered name goes to
				// the activity, which does the rename.
				showInputDialog(R.string.update_watch, R.string.hint_update_watch, watch.getDetail(), new InputDialog.OnInputCompleteListener()
				{
					@Override
					public void onInputComplete(String watchName)
					{
						fragment.renameWatch(watch, watchName);
					}
				});
			}
		});
		convertView.findViewById(R.id.fragment_mydevices_item_btn_delete).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				showDelDialog(watch.getDetail(), new ShowMsgDialog.OnEnsureListener()
				{
					@Override
					public void onEnsure()
					{
						 fragment.deleteWatch(watch);
					}
				});
			}
		});
	}
	
	private void showInputDialog(int titleResId, int hintResId, String deviceName, InputDialog.OnInputCompleteListener listener)
	{
		InputDialog inputDialog = new InputDialog(context);
		inputDialog.setInputDialogTitle(ResourceUtil.getString(context, titleResId));
		inputDialog.setInputHint(ResourceUtil.getString(context, hintResId));
		inputDialog.setInputText(deviceName);
		// Passes 4 and 16 to the dialog as the limits on what may be entered.
		inputDialog.setInputLimit(4,16);
		inputDialog.setOnInputCompleteListener(listener);
		inputDialog.show();
	}
	
	private void showDelDialog(String watchName, ShowMsgDialog.OnEnsureListener listener)
	{
		ShowMsgDialog altDialog = new ShowMsgDialog(context);
		// The confirmation text is the msg_del_watch string with the watch detail filled in.
		altDialog.setMsgText(String.format(ResourceUtil.getString(context, R.string.msg_del_watch), watchName));
		altDialog.setOnEnsureListener(listener);
		altDialog.show();
	}
	
	private class ViewHolder {
		TextView deviceName;
		TextView deviceUuid;
	}
}
