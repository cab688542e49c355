package com.elbevik.android4g2.listviews.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalvelio.sportwatch.ble.callback.BluetoothDeviceSearchResult;

import java.util.List;

/**
 * Rows of the watch search dialog: each found watch's name and address with its signal.
 */
public class SearchDeviceListAdapter extends BaseAdapter {
    private final Context context;
    private final List<BluetoothDeviceSearchResult> results;

    public SearchDeviceListAdapter(Context context, List<BluetoothDeviceSearchResult> results) {
        this.context = context;
        this.results = results;
    }

    @Override
    public int getCount() {
        return results.size();
    }

    @Override
    public Object getItem(int position) {
        return results.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        BluetoothDeviceSearchResult result = results.get(position);
        String address = result.getDevice() == null ? "" : result.getDevice().getAddress();
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(result.getName());
        ((TextView) convertView.findViewById(android.R.id.text2)).setText(address + "  " + result.getRssi() + " dBm");
        return convertView;
    }
}
