/*
 * Shows the checkpoints of a GPS sport record as rows with an index badge, distance, check-in
 * time, time spent and pace. Each GpsCheckinData field is handed to its TextView as it is held,
 * with no formatting. The badge style depends only on the row's position: the first row gets the
 * start icon, the last row the end icon, and each row between them a white icon with blue text.
 * The list is the caller's, so clear() empties it directly.
 */
package com.elbevik.android4g2.listviews.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elbevik.android4g2.R;
import com.elbevik.android4g2.map.GpsCheckinData;

import java.util.List;

public class SportRecordSigninListViewAdapter extends BaseAdapter
{
	private Context context;
	private List<GpsCheckinData> items;

	public SportRecordSigninListViewAdapter(Context context, List<GpsCheckinData> objects)
	{
		super();
		this.context = context;
		this.items = objects;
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
			convertView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.fragment_sport_detail_signin_listview_item, null);
			viewHolder = new ViewHolder();
			viewHolder.layout_sign_number = (LinearLayout)convertView.findViewById(R.id.layout_sign_number);
			viewHolder.cylinderNumber = (TextView)convertView.findViewById(R.id.fragment_sport_detail_signin_listview_item_cylineder_number);
			viewHolder.distance = (TextView)convertView.findViewById(R.id.fragment_sport_detail_signin_listview_item_distance);
			viewHolder.signinTime = (TextView)convertView.findViewById(R.id.fragment_sport_detail_signin_listview_item_signin_time);
			viewHolder.spendTime = (TextView)convertView.findViewById(R.id.fragment_sport_detail_signin_listview_item_spend_time);
			viewHolder.paceSpeed = (TextView)convertView.findViewById(R.id.fragment_sport_detail_signin_listview_item_pace_speed);
			convertView.setTag(viewHolder);
        }else{
        	viewHolder = (ViewHolder)convertView.getTag();
        }
		GpsCheckinData item = items.get(position);
		// Gravity is set on every bind, whether the row is new or recycled.
		viewHolder.layout_sign_number.setGravity(Gravity.CENTER);
		// Position 0 is tested first, so a one-item list shows the start icon and never the end
		// icon.
		if (position == 0) {
			viewHolder.cylinderNumber.setText(item.index);
			viewHolder.cylinderNumber.setTextColor(Color.WHITE);
			viewHolder.layout_sign_number.setBackgroundResource(R.drawable.ic_start);
		}else if (position == (getCount()-1)) {
			viewHolder.cylinderNumber.setText(item.index);
			viewHolder.cylinderNumber.setTextColor(Color.WHITE);
			viewHolder.layout_sign_number.setBackgroundResource(R.drawable.ic_end);
		}else {
			viewHolder.cylinderNumber.setText(item.index);
			// Each branch sets both the text colour and the background, so a recycled row always
			// drops the badge style of its earlier position.
			viewHolder.cylinderNumber.setTextColor(Color.rgb(56, 96, 135));		
			viewHolder.layout_sign_number.setBackgroundResource(R.drawable.icon_white);
		}
        viewHolder.distance.setText(item.distance);
        viewHolder.signinTime.setText(item.checkinTime);
        viewHolder.spendTime.setText(item.seconds);
        viewHolder.paceSpeed.setText(item.pace);
		return convertView;
	}
	
	private class ViewHolder {
		LinearLayout layout_sign_number;
		TextView cylinderNumber;
		TextView distance;
		TextView signinTime;
		TextView spendTime;
		TextView paceSpeed;
	}
	
	
}
