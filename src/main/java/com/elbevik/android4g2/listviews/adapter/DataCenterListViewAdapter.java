/*
 * Binds GPS sport records to rows that show the start date, duration, distance in kilometres and a
 * bar for progress toward the distance goal. getView reads each GpsLocus from its WatchDataHolder,
 * reformats the start time through two SimpleDateFormats, and turns seconds into hh:mm:ss with
 * getUseTime. Metre and goal text are parsed into a capped percentage. The list is the caller's,
 * so clear() empties it directly.
 */
package com.elbevik.android4g2.listviews.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elbevik.android4g2.R;
import com.elbevik.android4g2.entities.sync.GpsLocus;
import com.elbevik.android4g2.listviews.entities.WatchDataHolder;
import com.elbevik.android4g2.util.NumberUtils;
import com.elbevik.android4g2.util.ResourceUtil;
import com.elbevik.android4g2.widget.HorStepView;

import java.text.SimpleDateFormat;
import java.util.List;

public class DataCenterListViewAdapter extends BaseAdapter
{
	private Context context;
	private List<WatchDataHolder<GpsLocus>> datas;
	/**
	 * Parses start times written as two-digit year, month, day, hour and minute; mdformat then
	 * re-renders the parsed date with the localized month_day pattern.
	 */
	private SimpleDateFormat format = new SimpleDateFormat("yyMMddHHmm");
	private SimpleDateFormat mdformat;

	public DataCenterListViewAdapter(Context context, List<WatchDataHolder<GpsLocus>> objects)
	{
		super();
		this.context = context;
		this.datas = objects;
		mdformat = new SimpleDateFormat(ResourceUtil.getString(context,R.string.month_day));
	}

	@Override
	public int getCount()
	{
		return datas.size();
	}
	
	public void clear()
	{
		datas.clear();
	}

	@Override
	public Object getItem(int position)
	{
		return datas.get(position);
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
			convertView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.fragment_datacenter_listitem, null);
			viewHolder = new ViewHolder();
			viewHolder.date = (TextView)convertView.findViewById(R.id.fragment_datacenter_listitem_tv_date);
			viewHolder.useTime = (TextView)convertView.findViewById(R.id.fragment_datacenter_listitem_tv_time);
			viewHolder.distance = (TextView)convertView.findViewById(R.id.fragment_datacenter_listitem_tv_distance);
			viewHolder.img_arrow= (ImageView) convertView.findViewById(R.id.img_arrow);
			viewHolder.target_progress= (HorStepView)convertView.findViewById(R.id.target_progress);
			convertView.setTag(viewHolder);
        }else{
        	viewHolder = (ViewHolder)convertView.getTag();
        }
        WatchDataHolder<GpsLocus> gpsData = datas.get(position);
        GpsLocus item = gpsData.getData();
        String date="";
		try {
			// A missing or malformed start time is logged and the row shows an empty date.
			date = mdformat.format(format.parse(item.getStartTime()));
		} catch (Exception e) {
			e.printStackTrace();
		}
        viewHolder.date.setText(date);
        String useTime=getUseTime(item.getTotalSecond());
        viewHolder.useTime.setText(useTime);
        int distance=0;
        int goal=0;
        int progress=0;
        // Distance is parsed before goal, so a bad distance also leaves goal at 0, which the
        // progress line turns into a full bar.
        try {
        	distance=Integer.parseInt(item.getTotalMetre());
        	goal=Integer.parseInt(item.getSportGoal());
		} catch (Exception e) {
			e.printStackTrace();
		}
        // Percent of goal reached, capped at 100; e.g. 2500 m of a 5000 m goal gives 2500*100/5000
        // = 50. A zero goal shows 100 rather than dividing by zero.
        progress=(goal==0)?100:Math.min(distance * 100 / goal, 100);
        // Metres are shown as kilometres, e.g. 2500 becomes 2.5 before formatting.
        viewHolder.distance.setText(""+NumberUtils.formatKeepTwoNumber(distance/1000f));
        // The bar maximum is fixed at 100 because progress is already a percentage.
        viewHolder.target_progress.setMaxStep(100, progress, gpsData.hasAnim());    
        viewHolder.img_arrow.getDrawable().setAlpha(255);
		return convertView;
	}
	
	/**
	 * Turns a seconds count into hh:mm:ss, padding each part below 10 with a leading zero; e.g.
	 * 3725 gives 1 h, 2 min, 5 s, so "01:02:05". Hours do not wrap, so 100 hours or more print
	 * three digits. Input that cannot be parsed returns "00:00:00".
	 */
	private String getUseTime(String totalSecond)
	{
		StringBuffer stringBuffer = new StringBuffer();
		try {
			int count = Integer.parseInt(totalSecond);
			int hour = count / 3600;
			int min = (count / 60) % 60;
			int second = count % 60;

			stringBuffer.append(hour < 10 ? "0" + hour : hour);
			stringBuffer.append(":");
			stringBuffer.append(min < 10 ? "0" + min : min);
			stringBuffer.append(":");
			stringBuffer.append(second < 10 ? "0" + second : second);
		} catch (Exception e) {
			e.printStackTrace();
			return "00:00:00";
		}
		return stringBuffer.toString();
	}

	private class ViewHolder {
		TextView date;
		TextView useTime;
		TextView distance;
		ImageView img_arrow;
		HorStepView target_progress;
	}
	
	
}
