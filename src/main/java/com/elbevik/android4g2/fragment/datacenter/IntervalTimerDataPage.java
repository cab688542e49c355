/*
 * Shows a watch's interval-timer sessions one month at a time, with arrow buttons and a wheel
 * picker to move between months. initView inflates the views once and then calls initData. When no
 * month list is held yet, initData asks the DAO which months have data, adds the current month if
 * it is missing, and loads index 0. Loading a month turns its "yyMM" key into a year and month,
 * builds or reuses a cached IntervalTimerMonthReport under a "year-month" key, and hands that key
 * to sendMessage; handMessage then calls showMonthHr to update the title, arrows and list.
 * hrIndex, monthList, monthFormatList and the report cache are shared by all these steps, and
 * clearData empties the cache and lists.
 */
package com.elbevik.android4g2.fragment.datacenter;

import android.app.Activity;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvelio.sportwatch.entity.WatchEntity;
import com.elbevik.android4g2.R;
import com.elbevik.android4g2.application.AppStudio;
import com.elbevik.android4g2.db.dao.DBDaoFactory;
import com.elbevik.android4g2.db.dao.OnResultListener;
import com.elbevik.android4g2.entities.IntervalTimerMonthReport;
import com.elbevik.android4g2.entities.sync.IntervalTimerInfo;
import com.elbevik.android4g2.listviews.adapter.DataCenterIntervalTimerListViewAdapter;
import com.elbevik.android4g2.ui.GIntervalTimerDetailActivity;
import com.elbevik.android4g2.util.DeveloperUtils;
import com.elbevik.android4g2.util.TimeUtils;
import com.elbevik.android4g2.widget.wheel.extendDialog.WheelStringPickerDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Data-center page listing interval-timer sessions one month at a time. Months are "yyMM" strings
 * in monthList, with index 0 the newest.
 */
public class IntervalTimerDataPage extends BaseDataPage
{
	private View loading_progressBar;
	
	//Hr
	private View layout_hr;
	private LinearLayout hrNodataLayout;
	private ListView hrListView;
	private TextView hrNodata_tv;
	/**
	 * The adapter is built on this same list, so showMonthHr refills it in place and calls
	 * notifyDataSetChanged instead of making a new list.
	 */
	private ArrayList<IntervalTimerInfo> hrDataHolders;
	private DataCenterIntervalTimerListViewAdapter hrAdapter;
	private String yearMonthFormat;
	
	/**
	 * Reports are cached per month under a "year-month" key with the month unpadded, such as
	 * "2024-5". A month whose report came back null is not stored, so it is generated again the
	 * next time it is shown.
	 */
	private Map<String, IntervalTimerMonthReport> hrMonthReportMap = new HashMap<String, IntervalTimerMonthReport>();
	
	private ImageView btnPreMonth, btnNextMonth;
	private TextView dateTv;
	
	private AdapterView.OnItemClickListener onHrItemClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// position indexes the filtered hrDataHolders list that the adapter shows, not the
			// month report's full session list.
			IntervalTimerInfo intervalTimerInfo = hrDataHolders.get(position);
			if(intervalTimerInfo != null){
				WatchEntity[] watchEntities = AppStudio.getInstance().getLoginEntity().getWatch();
				if(watchEntities != null){
					for(WatchEntity watchEntity : watchEntities){
						if(watchEntity.getId().intValue() == watchId && watchEntity.isSseries()){
							break;
						}
					}
				}
				GIntervalTimerDetailActivity.show(context, intervalTimerInfo);
			}
		}
	};

	public IntervalTimerDataPage(Activity context, int watchId) {
		super(context, watchId);
	}

	@Override
	public void initView() {
		// Views are inflated and wired only on the first call; later calls reuse them and go
		// straight to initData.
		if(rootView == null){
			yearMonthFormat = context.getResources().getString(R.string.year_month);
			rootView = LayoutInflater.from(context).inflate(R.layout.layout_datacenter_item_intervaltimer, null);
			loading_progressBar = rootView.findViewById(R.id.loading_progressBar);
			//hr
			layout_hr = rootView.findViewById(R.id.layout_hr);
			hrNodataLayout = (LinearLayout)rootView.findViewById(R.id.fragment_datacenter_content_hr_layout_nodata);
			hrNodata_tv = (TextView)rootView.findViewById(R.id.hr_nodata_tv);
			hrListView = (ListView) rootView.findViewById(R.id.fragment_datacenter_content_hr_listview);
			hrDataHolders = new ArrayList<IntervalTimerInfo>();
			hrAdapter = new DataCenterIntervalTimerListViewAdapter(context, hrDataHolders);
			hrListView.setSelector(android.R.color.transparent);
			hrListView.setItemsCanFocus(true);
			hrListView.setAdapter(hrAdapter);
			hrListView.setOnItemClickListener(onHrItemClick);
			dateTv = (TextView)rootView.findViewById(R.id.iv_tv_month);
			btnPreMonth = (ImageView)rootView.findViewById(R.id.iv_pre_month);
			btnNextMonth = (ImageView)rootView.findViewById(R.id.iv_next_month);
			// Arrows stay hidden until the first month is shown, so they can't be tapped before
			// monthList is filled.
			btnPreMonth.setVisibility(View.INVISIBLE);
			btnNextMonth.setVisibility(View.INVISIBLE);
			btnPreMonth.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					// Older months sit at higher indices, so moving back raises hrIndex; the last
					// index is the oldest and the arrow stops there.
					if(hrIndex != monthList.size() - 1){
						hrIndex ++;
						loadHrData();
					}
				}
			});
			btnNextMonth.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					// Index 0 is the newest month, so the next-month arrow does nothing there.
					if(hrIndex != 0){
						hrIndex --;
						loadHrData();
					}
				}
			});
			
			dateTv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showHrListDialog();
				}
			});
			
		}

		initData();
	}

	@Override
	protected void initData() {
		// A month list held from an earlier call is reused and the month at hrIndex is reloaded,
		// with no new query.
		if(monthList.size() != 0){
			loadHrData();
		}else{
			// resetHrData also empties monthList, so the query result below is added to an empty
			// list.
			resetHrData();
			IntervalTimerMonthReport.getIntervalTimerDao().queryHasDataMonth(watchId + "", new OnResultListener<List<String>>() {
				
				@Override
				public void onResult(List<String> t) {
					monthList.addAll(t);
					String curr = getCurrMonth();
					if(!monthList.contains(curr)){
						// Putting the current month at the front keeps it in the list even when it
						// has no stored data.
						monthList.add(0, curr);
					}
					monthFormatList = new ArrayList<String>();
					// Dropping the old dialog makes showHrListDialog build a new one over the
					// rebuilt formatted list.
					monthDialog = null;
					// The formatted list is built in the same order as monthList, so a picker
					// index maps to the same month. For example, "2405" is passed as "24" and
					// "05".
					for(String s : monthList){
						monthFormatList.add(String.format(yearMonthFormat, s.substring(0, 2), s.substring(2, 4)));
					}
					hrIndex = 0;
					loadHrData();
				}
			});
		}
	}
	
	
	private void test(){
		for(int i = 0; i < 2; i++){
			Random random = new Random();
			Calendar calendar = Calendar.getInstance();
			calendar.set(Calendar.HOUR_OF_DAY, random.nextInt(24));
			calendar.set(Calendar.DATE, random.nextInt(29));
			calendar.set(Calendar.MONTH, random.nextInt(11));
			String id = TimeUtils.getTime(calendar.getTime(), "yyMMddHHmm");
			String date = TimeUtils.getTime(calendar.getTime(), "yyMMdd");
			IntervalTimerInfo intervalTimerInfo = new IntervalTimerInfo(id, date,  random.nextInt(3600), 
					480, random.nextInt(3), random.nextInt(10),
					random.nextInt(120), random.nextInt(120), random.nextInt(300), random.nextInt(3600), watchId
					+ "");
			DBDaoFactory.getIntervalTimerDao().createOrUpdate(intervalTimerInfo);
		}
	}

	private WheelStringPickerDialog monthDialog = null;

	private void showHrListDialog() {
		// Until the month query has returned there is no list to pick from, so a tap on the date
		// does nothing.
		if (monthFormatList == null) {
			return;
		}
		if (monthDialog == null) {
			monthDialog = new WheelStringPickerDialog(context, monthFormatList).setListener(new WheelStringPickerDialog.WheelStringPickerDialogListener() {
				@Override
				public void OnSelected(String value) {
					// The chosen text maps back to its month through its index, because both lists
					// share the same order. Picking the month already shown does not reload.
					int index = monthFormatList.indexOf(value);
					if (index != -1 && hrIndex != index) {
						hrIndex = index;
						loadHrData();
					}
				}

				@Override
				public void OnCancel() {
				}
			});
		}
		// The dialog is reused, so on each opening its selection is reset to the month now shown.
		monthDialog.setSelectedValue(monthFormatList.get(hrIndex));
		monthDialog.show();
	}

	@Override
	public void loadData() {
		loadHrData();
	}
	
	private List<String> monthList = new ArrayList<String>();
	private List<String> monthFormatList;
	private int hrIndex = 0;
	
	private void loadHrData(){
		// monthList must hold an entry at hrIndex. For example, "2405" gives year 2024 and month 5
		// below; a key that does not parse is logged and that month is not shown.
		String monthKey = monthList.get(hrIndex);
		try{
			int year = Integer.parseInt("20" + monthKey.substring(0, 2));
			int month = Integer.parseInt(monthKey.substring(2, 4));
			
			displayMonthHr(year, month);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	private void resetHrData() {
		loading_progressBar.setVisibility(View.VISIBLE);
		monthList.clear();
		hrNodata_tv.setText(R.string.datacenter_nodata_month_tips);
		hrNodataLayout.setVisibility(View.VISIBLE);
		hrListView.setVisibility(View.GONE);
	}

	private void displayMonthHr(final int year, final int month) {
		final String mapKey = year + "-" + month;
		// Only a month not yet cached is generated. Either way the same key is passed to
		// sendMessage, and handMessage expects it back in msg.obj.
		if(!hrMonthReportMap.containsKey(mapKey)){
			IntervalTimerMonthReport.generate(watchId + "",year, month, new IntervalTimerMonthReport.OnIntervalTimerMonthReportListener() {
				
				@Override
				public void onReport(IntervalTimerMonthReport report) {
					if(report != null){
						hrMonthReportMap.put(mapKey, report);
					}
					// sendMessage runs even when report is null, so the loading bar still hides
					// and that month shows the no-data view.
					sendMessage(0, mapKey);
				}
			});
			
		}else{
			sendMessage(0, mapKey);
		}
	}
	
	@Override
	protected void handMessage(Message msg){
		String mapKey = msg.obj.toString();
		showMonthHr(mapKey);
	}

	private void showMonthHr(final String mapKey) {

		loading_progressBar.setVisibility(View.INVISIBLE);
		
		// The key is split back into numbers. For "2024-5" the title gets "2024" and the padded
		// month "05".
		int year = Integer.parseInt((mapKey.split("-")[0]));
		int month = Integer.parseInt((mapKey.split("-")[1]));
		dateTv.setText(context.getResources().getString(R.string.year_month, year + "",month < 10 ? "0" + month : month+""));
		btnPreMonth.setVisibility(View.VISIBLE);
		btnNextMonth.setVisibility(View.VISIBLE);
		// At each end of the list the arrow is made fully transparent and disabled rather than
		// hidden. With a single month, both arrows are disabled.
		if(hrIndex == 0){
			btnNextMonth.setAlpha(0.0F);
			btnNextMonth.setEnabled(false);
		}else{
			btnNextMonth.setAlpha(1.0F);
			btnNextMonth.setEnabled(true);
		}
		if(hrIndex == monthList.size() -1){
			btnPreMonth.setAlpha(0.0F);
			btnPreMonth.setEnabled(false);
		}else{
			btnPreMonth.setAlpha(1.0F);
			btnPreMonth.setEnabled(true);
		}
		IntervalTimerMonthReport intervalTimerMonthReport = hrMonthReportMap.get(mapKey);
		// A missing or empty report shows the no-data text. Earlier rows stay in hrDataHolders but
		// the list is hidden.
		if(intervalTimerMonthReport == null  || intervalTimerMonthReport.getIntervalTimerCounts().size() == 0){
			hrNodata_tv.setText(R.string.datacenter_nodata_month_tips);
			hrNodataLayout.setVisibility(View.VISIBLE);
			hrListView.setVisibility(View.GONE);
			
		}else{
			hrDataHolders.clear();
			for(IntervalTimerInfo sc : intervalTimerMonthReport.getIntervalTimerCounts()){
				int maxNumber = sc.getMaxHeart();
				int avgNumber = sc.getAvgHeart();
				// Only sessions with both a nonzero max and a nonzero average heart rate are
				// listed. If none pass, an empty list is shown instead of the no-data view.
				if(avgNumber != 0 && maxNumber != 0){
					hrDataHolders.add(sc);
				}
			}
			hrAdapter.notifyDataSetChanged();
			hrNodataLayout.setVisibility(View.GONE);
			hrListView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void clearData() {
		hrMonthReportMap.clear();
		// hrDataHolders is only created in initView, so it can still be null if this runs first.
		if(hrDataHolders != null) hrDataHolders.clear();
		// Emptying monthList makes the next initData query the months again instead of reusing
		// them.
		monthList.clear();
	}

}
