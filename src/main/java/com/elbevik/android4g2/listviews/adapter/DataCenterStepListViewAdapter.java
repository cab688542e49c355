/*
 * Binds daily step records to rows that show a day-of-month label, active time, step count and a
 * bar measured against each record's own sport goal. Each row reads its StepCount from a
 * WatchDataHolder, reformats the day and the minute total, then parses the step and goal text. The
 * adapter keeps the caller's list by reference, so clear() empties that list, and the caller must
 * notify the list view after changing it.
 */
package com.elbevik.android4g2.listviews.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elbevik.android4g2.R;
import com.elbevik.android4g2.entities.sync.StepCount;
import com.elbevik.android4g2.listviews.entities.WatchDataHolder;
import com.elbevik.android4g2.widget.HorStepView;

import java.text.SimpleDateFormat;
import java.util.List;

public class DataCenterStepListViewAdapter extends BaseAdapter
{
	private Context context;
	private List<WatchDataHolder<StepCount>> items;
	/**
	 * Days are parsed as two-digit year, month and day; mdformat re-renders only the day of month,
	 * and the localized dayStr format string wraps it for display.
	 */
	private SimpleDateFormat format = new SimpleDateFormat("yyMMdd");
	private SimpleDateFormat mdformat;
	private String dayStr;

	public DataCenterStepListViewAdapter(Context context, List<WatchDataHolder<StepCount>> objects)
	{
		super();
		this.context = context;
		items = objects;
		dayStr = context.getString(R.string.day_format);
		mdformat = new SimpleDateFormat("dd");   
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
			convertView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.fragment_datacenter_step_listitem, null);
			viewHolder = new ViewHolder();
			viewHolder.date = (TextView)convertView.findViewById(R.id.item_step_tv_date);
			viewHolder.step = (TextView)convertView.findViewById(R.id.item_step_tv_steps);
			viewHolder.useTime = (TextView)convertView.findViewById(R.id.item_step_tv_time);
			viewHolder.progressView = (HorStepView)convertView.findViewById(R.id.item_step_progress);
			convertView.setTag(viewHolder);
        }else{
        	viewHolder = (ViewHolder)convertView.getTag();
        }
        WatchDataHolder<StepCount> stepData = items.get(position);
        StepCount item = stepData.getData();
        String date="";
		try {
			// A malformed day is logged and leaves date empty, so dayStr is then formatted with an
			// empty string.
			date = mdformat.format(format.parse(item.getDay()));
		} catch (Exception e) {
			e.printStackTrace();
		}
		String useTime = getUseTime(item.getTotalMinute());
		viewHolder.useTime.setText(useTime);
		viewHolder.date.setText(String.format(dayStr, date));
        int step = 0;
        int sportGoal = 0;
        if(null != item)
        {
        	// Step is parsed before goal; if the step text fails, both stay 0 and the row shows
        	// step 0 with a full bar.
        	try {
        		step = Integer.parseInt(item.getTotalStep());
        		sportGoal = Integer.parseInt(item.getSportGoal());
			} catch (Exception e) {
			}
        }
        viewHolder.step.setText(""+step);
        // With no goal the bar is drawn full (100 of 100) instead of dividing by zero; otherwise
        // it runs from 0 to the goal, e.g. 6000 steps on an 8000 goal.
        if (sportGoal == 0) {
        	  viewHolder.progressView.setMaxStep(100, 100, stepData.hasAnim());
        }else {
        	  viewHolder.progressView.setMaxStep(sportGoal, step, stepData.hasAnim());
		}    
		return convertView;
	}

	
	/**
	 * Formats a minute count as hh:mm:00; e.g. 135 minutes gives 2 h 15 min, so "02:15:00".
	 * Seconds are always 00 because only minutes are given. Input that cannot be parsed yields
	 * "00:00:00".
	 */
	private String getUseTime(String totalMinute)
	{
		StringBuffer stringBuffer = new StringBuffer();
		try {
			int count = Integer.parseInt(totalMinute);
			int hour = count / 60;
			int min = count % 60;

			stringBuffer.append(hour < 10 ? "0" + hour : hour);
			stringBuffer.append(":");
			stringBuffer.append(min < 10 ? "0" + min : min);
			stringBuffer.append(":00");
		} catch (Exception e) {
			e.printStackTrace();
			return "00:00:00";
		}
		return stringBuffer.toString();
	}

	private class ViewHolder {
		TextView date;
		TextView step;
		TextView useTime;
		HorStepView progressView;
	}
	
	
}
