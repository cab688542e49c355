/*
 * Scanner list adapter that flattens up to three sections, connected, bonded and scanned devices,
 * into rows, each section under a title row. Bonded and connected devices are added in bulk.
 * update() merges scan results into all three lists. getCount, getItem and getItemViewType each
 * compute the same flattened layout on their own, so any change to section order must be made in
 * all three. The connected and bonded sections appear only when non-empty, while the scanned
 * section always has a title, plus one empty row when it has no devices.
 */
package com.zalvelio.www.dfu.scanner;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvelio.www.dfu.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import no.nordicsemi.android.support.v18.scanner.ScanResult;

public class DeviceListAdapter extends BaseAdapter {
	/**
	 * View type ids; getViewTypeCount returns 3 to match them, so convertView recycling never
	 * mixes a title, an empty row and a device row.
	 */
	private final static int TYPE_TITLE = 0;
	private final static int TYPE_ITEM = 1;
	private final static int TYPE_EMPTY = 2;
	private final Context mContext;
	private final ArrayList<ExtendedBluetoothDevice> mListBondedValues = new ArrayList<>();
	private final ArrayList<ExtendedBluetoothDevice> mListConnectedValues = new ArrayList<>();
	private final ArrayList<ExtendedBluetoothDevice> mListValues = new ArrayList<>();

	private class ViewHolder {
		private TextView name;
		private TextView address;
		private ImageView rssi;
	}

	public DeviceListAdapter(final Context context) {
		this.mContext = context;
	}

	/**
	 * Devices are appended without a duplicate check, so passing the same device twice lists it
	 * twice.
	 */
	public void addBondedDevices(final Set<BluetoothDevice> devices) {
		for (final BluetoothDevice device : devices)
			mListBondedValues.add(new ExtendedBluetoothDevice(device));
		notifyDataSetChanged();
	}

	public void addConnectedDevices(final List<BluetoothDevice> devices) {
		for (final BluetoothDevice device : devices)
			mListConnectedValues.add(new ExtendedBluetoothDevice(device));
		notifyDataSetChanged();
	}

	/**
	 * Each result is looked up in all three lists. An unknown device is added to the scanned
	 * section only if E1HRFilter accepts it. A known device, even a bonded or connected one, gets
	 * its name and RSSI refreshed from the scan.
	 */
	public void update(final List<ScanResult> devices) {
		for (final ScanResult result : devices) {
			final ExtendedBluetoothDevice device = findDevice(result);
			if (device == null) {
				if (E1HRFilter.isE1HR(result.getDevice()))
					mListValues.add(new ExtendedBluetoothDevice(result));
			} else {
				// The name comes from the advertised scan record rather than the system device
				// name, and is null when the result has no scan record.
				device.name = result.getScanRecord() != null ? result.getScanRecord().getDeviceName() : null;
				device.rssi = result.getRssi();
				E1HRFilter.changeDeviceName(device);
			}
		}
		notifyDataSetChanged();
	}

	/**
	 * Searches bonded, then connected, then scanned devices and returns the first match, or null.
	 */
	private ExtendedBluetoothDevice findDevice(final ScanResult scanResult) {
		for (final ExtendedBluetoothDevice device : mListBondedValues) {
			if (device.matches(scanResult))
				return device;
		}

		for (final ExtendedBluetoothDevice device : mListConnectedValues) {
			if (device.matches(scanResult))
				return device;
		}

		for (final ExtendedBluetoothDevice device : mListValues) {
			if (device.matches(scanResult))
				return device;
		}
		return null;
	}

	/**
	 * Only scanned devices are removed; the bonded and connected sections stay.
	 */
	public void clearDevices() {
		mListValues.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Each non-empty section counts its size plus a title, and the scanned section counts at
		// least 2 (title plus empty row). For example, 0 bonded, 2 connected and 0 scanned give 3
		// + 2 = 5 rows.
		final int bondedHeaderCount = mListBondedValues.size() + 1;
		final int connectedHeaderCount = mListConnectedValues.size() + 1;
		final int devicesHeaderCount = mListValues.isEmpty() ? 2 : mListValues.size() + 1;
		return bondedHeaderCount == 1 ? (connectedHeaderCount == 1 ? devicesHeaderCount : devicesHeaderCount + connectedHeaderCount) : (connectedHeaderCount == 1 ? bondedHeaderCount + devicesHeaderCount
				: bondedHeaderCount + connectedHeaderCount + devicesHeaderCount);
	}

	@Override
	public Object getItem(final int position) {
		final int bondedHeaderCount = mListBondedValues.size() + 1;
		final int connectedHeaderCount = mListConnectedValues.size() + 1;

		// Title rows return a string resource id as an Integer, and device rows return an
		// ExtendedBluetoothDevice. Example with 2 connected and 3 bonded: position 0 is the
		// connected title, 1–2 are connected devices, 3 is the bonded title, 4–6 are bonded
		// devices, 7 is the scanned title, and position 8 onward maps to scanned index position −
		// 8.
		return mListBondedValues.isEmpty() ? (mListConnectedValues.isEmpty() ? (position == 0 ? R.string.scanner_subtitle_not_bonded : mListValues.get(position - 1))
				: position == 0 ? R.string.scanner_subtitle_connected : position < connectedHeaderCount ? mListConnectedValues.get(position - 1) : position == connectedHeaderCount ? R.string.scanner_subtitle_not_bonded
						: mListValues.get(position - connectedHeaderCount - 1)) : (mListConnectedValues.isEmpty() ? (position == 0 ? R.string.scanner_subtitle_bonded : position < bondedHeaderCount ? mListBondedValues.get(position - 1)
				: position == bondedHeaderCount ? R.string.scanner_subtitle_not_bonded : mListValues.get(position - bondedHeaderCount - 1)) : (position == 0 ? R.string.scanner_subtitle_connected
				: position < connectedHeaderCount ? mListConnectedValues.get(position - 1) : position == connectedHeaderCount ? R.string.scanner_subtitle_bonded : position < bondedHeaderCount + connectedHeaderCount ? mListBondedValues
						.get(position - connectedHeaderCount - 1) : position == bondedHeaderCount + connectedHeaderCount ? R.string.scanner_subtitle_not_bonded : mListValues.get(position - bondedHeaderCount - connectedHeaderCount
						- 1)));
	}

	@Override
	public int getViewTypeCount() {
		return 3;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEnabled(final int position) {
		// Only device rows are clickable, which is why areAllItemsEnabled returns false.
		return getItemViewType(position) == TYPE_ITEM;
	}

	@Override
	public int getItemViewType(final int position) {
		// Every layout starts with a title, so position 0 is always TYPE_TITLE.
		if (position == 0)
			return TYPE_TITLE;

		// An empty list of scanned devices is shown as an empty view in the last row
		if (position == getCount() - 1 && mListValues.isEmpty())
			return TYPE_EMPTY;

		if (mListBondedValues.isEmpty()) {
			if (mListConnectedValues.isEmpty())
				return TYPE_ITEM;
			// With only connected devices, the scanned title follows the connected rows.
			if (position == mListConnectedValues.size() + 1)
				return TYPE_TITLE;
		} else {
			if (mListConnectedValues.isEmpty()) {
				if (position == mListBondedValues.size() + 1)
					return TYPE_TITLE;
			} else {
				// With both lists present, one title follows the connected rows and another
				// follows the bonded rows.
				if (position == mListConnectedValues.size() + 1)
					return TYPE_TITLE;
				if (position == mListConnectedValues.size() + 1 + mListBondedValues.size() + 1)
					return TYPE_TITLE;
			}
		}
		return TYPE_ITEM;
	}

	@Override
	public long getItemId(final int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		final LayoutInflater inflater = LayoutInflater.from(mContext);
		final int type = getItemViewType(position);

		switch (type) {
		case TYPE_TITLE:
			if (convertView == null)
				convertView = inflater.inflate(R.layout.device_list_title, parent, false);

			final TextView title = (TextView) convertView;
			// The Integer is a string resource id, so this uses the resource overload of setText.
			title.setText((Integer) getItem(position));
			break;
		case TYPE_EMPTY:
			if (convertView == null)
				convertView = inflater.inflate(R.layout.device_list_empty, parent, false);
			break;
		default:
			// The holder caches the row's child views, so findViewById runs only when a row is
			// first inflated.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.device_list_row, parent, false);
				final ViewHolder holder = new ViewHolder();
				holder.name = (TextView) convertView.findViewById(R.id.name);
				holder.address = (TextView) convertView.findViewById(R.id.address);
				holder.rssi = (ImageView) convertView.findViewById(R.id.rssi);
				convertView.setTag(holder);
			}

			final ExtendedBluetoothDevice device = (ExtendedBluetoothDevice) getItem(position);
			final ViewHolder holder = (ViewHolder) convertView.getTag();
			final String name = device.name;
			holder.name.setText(name != null ? name : mContext.getString(R.string.not_available));
			holder.address.setText(device.device.getAddress());

			// Bonded devices that have not been seen in the scan have no RSSI
			if (device.isBonded && device.rssi == -1000) {
				holder.rssi.setVisibility(View.GONE);
			} else {
				// Maps RSSI from the range −127..20 dBm onto an image level of 0..100. For
				// example, rssi −60 gives 100 × 67 / 147 = 45.58, which the int cast truncates to
				// 45.
				final int rssiPercent = (int) (100.0f * (127.0f + device.rssi) / (127.0f + 20.0f));
				holder.rssi.setImageLevel(rssiPercent);
				holder.rssi.setVisibility(View.VISIBLE);
			}
			break;
		}
		return convertView;
	}
}
