/*
 * Binds a list of step-count records, each wrapped in a WatchDataHolder, to rows that show a
 * shortened day label, the total step count and a horizontal bar. Every bar is scaled against one
 * shared maximum. The list is kept by reference, so clear() empties the caller's own list.
 * setMaxStep should be called before rows are drawn, or every bar gets a maximum of 0. Rows are
 * recycled through a ViewHolder stored as the view's tag.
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

import java.util.List;

/**
 * 
 * 数据中心->g顺腕带计步数据 
 * 
 */
public class DataCenterGSeriseStepListViewAdapter extends BaseAdapter
{
	private Context context;
	private List<WatchDataHolder<StepCount>> items;
	/**
	 * Upper bound passed to every row's bar; one value serves all rows instead of a per-record
	 * goal.
	 */
	private int maxStep;

	public DataCenterGSeriseStepListViewAdapter(Context context, List<WatchDataHolder<StepCount>> objects)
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
	
	public void setMaxStep(int maxStep)
	{
		this.maxStep = maxStep;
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
			convertView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.fragment_datacenter_g_step_listitem, null);
			viewHolder = new ViewHolder();
			viewHolder.date = (TextView)convertView.findViewById(R.id.fragment_datacenter_listitem_tv_date);
			viewHolder.step = (TextView)convertView.findViewById(R.id.fragment_datacenter_listitem_tv_step);
			viewHolder.progressView = (HorStepView)convertView.findViewById(R.id.fragment_datacenter_listitem_progress);
			convertView.setTag(viewHolder);
        }else{
        	viewHolder = (ViewHolder)convertView.getTag();
        }
        WatchDataHolder<StepCount> stepData = items.get(position);
        StepCount item = stepData.getData();
        // Keeps only the characters after the fourth one of the day string as the row label.
        viewHolder.date.setText(item.getDay().substring(4));
        int step = 0;
        if(null != item)
        {
        	try {
        		// Total steps arrive as text; if parsing fails, the row shows 0 and the bar is
        		// drawn with 0.
        		step = Integer.parseInt(item.getTotalStep());
			} catch (Exception e) {
			}
        }
        viewHolder.step.setText(""+step);
        // Scales this row against the shared maximum and passes along the holder's animation flag.
        viewHolder.progressView.setMaxStep(maxStep, step, stepData.hasAnim());
		return convertView;
	}
	
	private class ViewHolder {
		TextView date;
		TextView step;
		HorStepView progressView;
	}
	
	
}
