/*
 * Shows one day's heart-rate record from a BPMCount passed in the launching Intent. The day
 * becomes the title, and the average and maximum fill two text views. The comma-separated detail
 * string is reduced to one maximum per group, plotted, and then scrolled to the requested hour.
 * The static show methods build that Intent. onCreate sets the watch-type flags before init runs,
 * because both getBpmMinuetsDetail and loadData read them, and init calls loadData only when a
 * BPMCount was passed.
 */
package com.elbevik.android4g2.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.zalvelio.sportwatch.entity.WatchUtils;
import com.elbevik.android4g2.R;
import com.elbevik.android4g2.base.ActivityBase;
import com.elbevik.android4g2.entities.sync.BPMCount;
import com.elbevik.android4g2.util.DateUtils;
import com.elbevik.android4g2.util.ResourceUtil;
import com.elbevik.android4g2.widget.DayMinBPMPillarLayout;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * @Description: Bpm天详细信息
 */
public class BPMDayDetailActivity extends ActivityBase {

	/**
	 * Extra keys shared by the show methods and init; the watch type travels under a literal key
	 * instead.
	 */
	private static final String KEY_BPM_COUNT = "bpmCount";
	private static final String KEY_HOUR = "hour";
	private BPMCount bpmCount;
	
	private DayMinBPMPillarLayout bpmview_day;
	private TextView mBPMAvgTv,mBPMMaxTv;
	private boolean is017,is917;
	private int hour = 0;
	/**
	 * Reused across loadData calls, which clear it before refilling.
	 */
	private ArrayList<Integer> bpmList=new ArrayList<Integer>();
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bpm_day_detail);
		
		 bpmview_day = (DayMinBPMPillarLayout) findViewById(R.id.bpmview_day);
		 bpmview_day.setCoordSign("", ResourceUtil.getString(context, R.string.bpm_y_sign));
		 
		String watchType = getIntent().getStringExtra("watchType");
		is017 = WatchUtils.is017(watchType);
		is917 = WatchUtils.is917(watchType);
		init();
		
	}
	
	public void init() {

		SimpleDateFormat format = DateUtils.getFormatter("yyMMdd");
		SimpleDateFormat titleformat = DateUtils.getFormatter(ResourceUtil.getString(this, R.string.year_month_day));
		
		mBPMAvgTv = (TextView) findViewById(R.id.tv_bpm_avg);
		mBPMMaxTv = (TextView) findViewById(R.id.tv_bpm_max);
		
		bpmCount = (BPMCount) getIntent().getSerializableExtra(KEY_BPM_COUNT);
		// Defaults to 0 when launched through the two-argument show, which passes no hour.
		hour = getIntent().getIntExtra(KEY_HOUR, 0);

		if (bpmCount != null) {
			try {
				// The stored day is in yyMMdd form and is re-rendered with the localized pattern;
				// if it fails to parse, the title is left as it was.
				String time = titleformat.format(format.parse(bpmCount.getDay()));
				tvTitle.setText(time);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			mBPMAvgTv.setText(String.valueOf(bpmCount.getAvgBpm()));
			mBPMMaxTv.setText(String.valueOf(bpmCount.getMaxBpm()));
			
			loadData();
		}
	}
	
	
	public void loadData() {
		if (bpmCount != null&&bpmCount.getBpmDetail()!=null) {
			bpmList.clear();
			String minutesDetail = getBpmMinuetsDetail(bpmCount.getBpmDetail());
			if (minutesDetail == null) {
				return;
			}
			String [] bpms= minutesDetail.split(",");
			
			for (int x=0;x<bpms.length;x++) {
				// A value that fails to parse stays 0 and is still added, so later values keep
				// their positions in the list.
				int bpmNum = 0;
				try {
					bpmNum = Integer.parseInt(bpms[x]);
					// For the 917 type, readings of 40 or below are plotted as 0.
					if (is917&&bpmNum <= 40) {
						bpmNum = 0;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				bpmList.add(bpmNum);
				
			}
			
			 bpmview_day.setBpmData(bpmList, 1, 0, 1440);
			 bpmview_day.scrollToTime(hour);
		}
	}
	
	/**
	 * 原始数字每三个一组，求出每组的最大值返回组成最大值数字
	 * 手表上的三秒记录变一分钟记录，每一分钟记录的是最大心率
	 * 注意017每60个心率算出最大值，每60个为一分钟
	 */
	private String getBpmMinuetsDetail(String detail){
		if (TextUtils.isEmpty(detail)) {
			return null;
		}
		String[] bpms = detail.split(",");
		List<String> list = new ArrayList<String>();
		int i;
		if (is017) {
			// Only complete groups of 60 are taken: with 150 values, j runs 60 and 120, giving two
			// maxima, and the last 30 values are dropped.
			for (int j = 60,k = 0; j <= bpms.length; j += 60,k ++) {// 求60一组的最大值
				int maxInMin = 0;
				for (int x = 0; x< 60; x++) {// 求每分钟最大值
					int heart = Integer.parseInt(bpms[k*60+x]);
					maxInMin = Math.max(heart, maxInMin);
				}
				list.add("" + maxInMin);
			}
		}else {
			// Each pass consumes three values, advancing i twice inside the body and once in the
			// header; a slot whose guard fails counts as 0. For example, with 4 values the second
			// pass reads only bpms[3] and yields it.
			for (i = 0; i < bpms.length; i++) {
				int sec = 0;
				int third = 0;
				int first = Integer.parseInt(bpms[i]);
				
				if (++i + 1 < bpms.length) {
					 sec = Integer.parseInt(bpms[i]);
				}
				if (++i + 2 < bpms.length) {
					 third = Integer.parseInt(bpms[i]);
				}
				
				int max = Math.max(first, Math.max(sec, third));
				
				list.add("" + max);
			}
		}
		
		// Rejoins the maxima with commas; an empty result becomes null, which makes loadData
		// return before plotting.
		if (list.size() > 0) {
			StringBuffer sb = new StringBuffer();
			for (int j = 0; j < list.size(); j++) {
				sb.append(list.get(j) + ",");
			}
			detail = sb.substring(0, sb.length() - 1);
		}else {
			detail = null;
		}
		
		return detail;
	}
	
	public static void show(Context context,BPMCount bpmCount){
		Intent intent = new Intent(context, BPMDayDetailActivity.class);
		intent.putExtra(KEY_BPM_COUNT, bpmCount);
		context.startActivity(intent);
	}
	
	public static void show(Context context,BPMCount bpmCount,int hour,String watchType){
		Intent intent = new Intent(context, BPMDayDetailActivity.class);
		intent.putExtra(KEY_BPM_COUNT, bpmCount);
		intent.putExtra(KEY_HOUR, hour);
		intent.putExtra("watchType",watchType);
		context.startActivity(intent);
	}
}
