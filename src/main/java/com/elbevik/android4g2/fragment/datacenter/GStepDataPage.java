/*
 * Monthly step-count page: a list of the days with steps in one month, a total, and controls to
 * move between months. The first initData asks the step DAO, asynchronously, which months have
 * data as "YYMM" keys. It adds the current month at the front if absent and builds labels for a
 * month picker. A month index flows through loadStepData to displayMonthStep, which reuses or
 * generates a StepMonthReport cached under a "year-month" key, then posts that key. handMessage
 * passes it to showMonthStep, which fills the list and arrows. The buttons, picker and render step
 * share stepIndex, stepMonthList and stepMonthFormatList, which must stay aligned.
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

import com.elbevik.android4g2.R;
import com.elbevik.android4g2.db.dao.OnResultListener;
import com.elbevik.android4g2.entities.StepMonthReport;
import com.elbevik.android4g2.entities.sync.StepCount;
import com.elbevik.android4g2.listviews.adapter.DataCenterGSeriseStepListViewAdapter;
import com.elbevik.android4g2.listviews.entities.WatchDataHolder;
import com.elbevik.android4g2.ui.GStepDetailActivity;
import com.elbevik.android4g2.widget.wheel.extendDialog.WheelStringPickerDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GStepDataPage extends BaseDataPage{

	/**
	 * Caches reports under keys such as "2021-7" (month not padded), so revisiting a month skips
	 * generation until clearData.
	 */
	private Map<String, StepMonthReport> stepMonthReportMap = new HashMap<String, StepMonthReport>();
	
	private LinearLayout stepNormalLayout;
	private LinearLayout stepNodataLayout;
	private TextView stepNodata_tv;
	private ListView stepListView;
	private DataCenterGSeriseStepListViewAdapter stepAdapter;
	private ArrayList<WatchDataHolder<StepCount>> stepDataHolders;
	private TextView dateStepTv;
	private TextView stepTotalTv;
	private ImageView btnStepPreMonth, btnStepNextMonth;
	/**
	 * Positions match stepDataHolders, which holds only days with a nonzero parsed step count. The
	 * null check skips holders without data.
	 */
	private AdapterView.OnItemClickListener onStepItemClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> arg0, View v, int index,
				long arg3) {
			StepCount step = stepDataHolders.get(index).getData();
			if(step!=null){
				GStepDetailActivity.show(context, step);
			}
		}
	};
	
	private View layout_step;
	private View layout_step_count;

	public GStepDataPage(Activity context, int watchId) {
		super(context, watchId);
	}

	/**
	 * Views and listeners are built only on the first call; later calls just rerun initData.
	 */
	@Override
	public void initView() {
		if(rootView == null){
			yearMonthFormat = context.getResources().getString(R.string.year_month);
			rootView = LayoutInflater.from(context).inflate(R.layout.layout_datacenter_item_gps_step, null);
			layout_step = rootView.findViewById(R.id.layout_step);
			layout_step_count= rootView.findViewById(R.id.layout_step_count);

			stepNormalLayout = (LinearLayout) rootView.findViewById(R.id.fragment_datacenter_content_step_layout_normal);
			stepNodataLayout = (LinearLayout) rootView.findViewById(R.id.fragment_datacenter_content_step_layout_nodata);
			stepNodata_tv = (TextView) rootView.findViewById(R.id.step_nodata_tv);
			stepTotalTv = (TextView) rootView.findViewById(R.id.fragment_datacenter_content_tv_sum_step);
			
			stepListView = (ListView) rootView.findViewById(R.id.fragment_datacenter_content_step_listview);
			stepDataHolders = new ArrayList<WatchDataHolder<StepCount>>();
			stepAdapter = new DataCenterGSeriseStepListViewAdapter(context, stepDataHolders);
			stepListView.setSelector(android.R.color.transparent);
			stepListView.setItemsCanFocus(true);
			stepListView.setAdapter(stepAdapter);
			stepListView.setOnItemClickListener(onStepItemClick);
			
			dateStepTv = (TextView) rootView.findViewById(R.id.step_tv_month);
			btnStepPreMonth = (ImageView) rootView.findViewById(R.id.step_pre_month);
			btnStepNextMonth = (ImageView) rootView.findViewById(R.id.step_next_month);
			
			// The month arrows stay hidden until showMonthStep renders the first month.
			btnStepPreMonth.setVisibility(View.INVISIBLE);
			btnStepNextMonth.setVisibility(View.INVISIBLE);
			
			// Moves to the next higher index in stepMonthList and stops at the last entry.
			btnStepPreMonth.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if (stepIndex != stepMonthList.size() - 1) {
						stepIndex++;
						loadStepData();
					}
				}
			});
			// Moves toward index 0 and stops there.
			btnStepNextMonth.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if (stepIndex != 0) {
						stepIndex--;
						loadStepData();
					}
				}
			});
			dateStepTv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showStepListDialog();
				}
			});
		}
		initData();
	}
	private String yearMonthFormat;
	private List<String> stepMonthFormatList;
	@Override
	protected void initData() {
		// A non-empty month list means the months were already fetched, so only the current index
		// is reloaded.
		if(stepMonthList.size() != 0){
			loadStepData();
		}else{
			resetStepData();
			// The result is appended to stepMonthList, and the current month goes to index 0 when
			// missing. Then the picker labels are rebuilt and the old dialog is dropped, so the
			// next dialog uses the new labels.
			StepMonthReport.getStepCountDao().queryHasDataMonth(""+watchId, new OnResultListener<List<String>>() {
				@Override
				public void onResult(List<String> t) {
					stepMonthList.addAll(t);
					String curr = getCurrMonth();
					if(!stepMonthList.contains(curr)){
						stepMonthList.add(0, curr);
					}
					stepMonthFormatList = new ArrayList<String>();
					stepMonthDialog = null;
					for(String s : stepMonthList){
						// Each "YYMM" key is split into year and month text for its label; "2107"
						// gives "21" and "07".
						stepMonthFormatList.add(String.format(yearMonthFormat, s.substring(0,2),s.substring(2,4)));
					}
					stepIndex = 0;
					loadStepData();
				}
			});
		}
	}
	@Override
	public void loadData() {
		loadStepData();
	}
	/**
	 * Month keys in "YYMM" form. Index 0 is selected after each fetch and is where the next arrow
	 * stops.
	 */
	private List<String> stepMonthList = new ArrayList<String>();
	private WheelStringPickerDialog stepMonthDialog = null ;
	private void showStepListDialog(){
		// The dialog is built once per month list, from the formatted list as it is at that moment.
		if(stepMonthFormatList == null){
			return;
		}
		if(stepMonthDialog == null){
			stepMonthDialog =
					new WheelStringPickerDialog(context,stepMonthFormatList)
							.setListener(new WheelStringPickerDialog.WheelStringPickerDialogListener() {
								@Override
								public void OnSelected(String value) {
									// Maps the chosen label back to its index by text, so with
									// duplicate labels the first match wins. Picking the month
									// already shown does nothing.
									int index = stepMonthFormatList.indexOf(value);
									if(index!=-1 && stepIndex!=index){
										stepIndex = index;
										loadStepData();
									}
								}
								@Override
								public void OnCancel() {
								}
							});
		}
		stepMonthDialog.setSelectedValue(stepMonthFormatList.get(stepIndex));
		stepMonthDialog.show();
	}
	private int stepIndex = 0;
	/**
	 * Turns the key at stepIndex into a four-digit year and a month; "2107" gives 2021 and 7. A
	 * malformed key is logged and nothing is shown, and the list must not be empty here.
	 */
	private void loadStepData(){
		//更新步数
		String monthKey = stepMonthList.get(stepIndex) ;
		try {
			int stepYear = Integer.parseInt("20" + monthKey.substring(0, 2)) ;
			int stepMonth = Integer.parseInt(monthKey.substring(2, 4)) ;
			displayMonthStep(stepYear, stepMonth);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Empties the month list and shows the no-data state while the month query runs.
	 */
	private void resetStepData(){
		stepMonthList.clear();
		stepNodata_tv.setText(R.string.datacenter_nodata_month_tips);
		stepNodataLayout.setVisibility(View.VISIBLE);
		stepTotalTv.setText("0");
		stepListView.setVisibility(View.GONE);
	}
	
	/**
	 * 静态键值对显示某月的统计
	 * @param stepYear
	 * @param stepMonth
	 */
	private void displayMonthStep(int stepYear, int stepMonth){
		// A null report is not cached, so that month is generated again on its next visit. Either
		// way the key is posted, and a month without a report shows the no-data state.
		final String mapKey = stepYear +"-"+stepMonth;
		if(!stepMonthReportMap.containsKey(mapKey)){
			StepMonthReport.generate(""+watchId, stepYear, stepMonth, new StepMonthReport.OnStepMonthReportListener() {
				@Override
				public void onReport(StepMonthReport report) {
					if(report!=null){
						stepMonthReportMap.put(mapKey, report);
					}
					sendMessage(0,mapKey);
				}
			});
		}else{
			sendMessage(0,mapKey);
		}
	}
	/**
	 * Runs on the handler's thread. Rebuilds the month label from the key with the month
	 * zero-padded, so "2021-7" shows 2021 and 07.
	 */
	private void showMonthStep(String mapKey) {
		int year = Integer.parseInt(mapKey.split("-")[0]);
		int month = Integer.parseInt(mapKey.split("-")[1]);
		dateStepTv.setText(context.getResources().getString(R.string.year_month,""+year,month<10?"0"+month:""+month));
		btnStepPreMonth.setVisibility(View.VISIBLE);
		btnStepNextMonth.setVisibility(View.VISIBLE);
		// At either end of the month list the matching arrow turns transparent and disabled. It
		// stays in the layout but cannot be pressed.
		if(stepIndex == 0){
			btnStepNextMonth.setAlpha(0);
			btnStepNextMonth.setEnabled(false);
		}else{
			btnStepNextMonth.setAlpha(1f);
			btnStepNextMonth.setEnabled(true);
		}
		if(stepIndex == stepMonthList.size()-1){
			btnStepPreMonth.setAlpha(0);
			btnStepPreMonth.setEnabled(false);
		}else{
			btnStepPreMonth.setAlpha(1f);
			btnStepPreMonth.setEnabled(true);
		}

		StepMonthReport stepReport = stepMonthReportMap.get(mapKey);
		// The list shows only when the report has day entries and a nonzero total; otherwise the
		// no-data state appears.
		if(stepReport!=null && stepReport.getStepCount().size()!=0 && stepReport.getTotalStep()!=0){
			stepDataHolders.clear();
			//添加所有步数到列表
			for(StepCount sc : stepReport.getStepCount()){
				// A day whose step text fails to parse counts as 0 and is left out of the list.
				int stepNumber = 0 ;
				try {
					stepNumber = Integer.parseInt(sc.getTotalStep());
				} catch (Exception e) {
					e.printStackTrace();
				}
				if(stepNumber != 0){
					WatchDataHolder<StepCount> dataHolder = new WatchDataHolder<StepCount>();
					dataHolder.setData(sc);
					stepDataHolders.add(dataHolder);
				}
			}
			//根据步数数据设定查看的步数范围
			stepAdapter.setMaxStep(stepReport.getMaxStep());
			stepAdapter.notifyDataSetChanged();
			stepTotalTv.setText(stepReport.getTotalStep()+"");
			stepNodataLayout.setVisibility(View.GONE);
			stepListView.setVisibility(View.VISIBLE);
		}else{
			stepNodata_tv.setText(R.string.datacenter_nodata_month_tips);
			stepNodataLayout.setVisibility(View.VISIBLE);
			stepTotalTv.setText("0");
			stepListView.setVisibility(View.GONE);
		}
	}

	
	/**
	 * Empties the report cache, the day list and the month list, so the next initData fetches the
	 * months again.
	 */
	@Override
	public void clearData() {
		stepMonthReportMap.clear();
		if(stepDataHolders!=null)stepDataHolders.clear();
		stepMonthList.clear();
	}
	
	/**
	 * Every message is treated as a month key to render, whatever its what value.
	 */
	@Override
	protected void handMessage(Message msg) {
		String mapKey = (String) msg.obj;
		showMonthStep(mapKey);
	}
}
