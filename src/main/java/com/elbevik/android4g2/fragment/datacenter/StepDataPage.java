/*
 * Shows one watch's step totals month by month. A list of month keys is fetched once, each month's
 * StepMonthReport is generated on demand and cached, and the result is drawn after a round trip
 * through sendMessage and handMessage. initView inflates and wires the views only on its first
 * call; initData then either redraws the selected month or, when no month list exists yet, resets
 * the screen and queries the months first. stepIndex points into stepMonthList and is moved by the
 * two arrow buttons and the wheel picker, each of which calls loadData. A ViewSwitcher flips
 * between the tree view and the data view with paired rotation animations.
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
import android.widget.ViewSwitcher;

import com.elbevik.android4g2.R;
import com.elbevik.android4g2.db.dao.OnResultListener;
import com.elbevik.android4g2.dialog.anim.CameraRotatoAnimation;
import com.elbevik.android4g2.entities.StepMonthReport;
import com.elbevik.android4g2.entities.sync.StepCount;
import com.elbevik.android4g2.listviews.adapter.DataCenterStepListViewAdapter;
import com.elbevik.android4g2.listviews.entities.WatchDataHolder;
import com.elbevik.android4g2.ui.StepDetailActivity;
import com.elbevik.android4g2.util.NumberUtils;
import com.elbevik.android4g2.widget.TreeView;
import com.elbevik.android4g2.widget.wheel.extendDialog.WheelStringPickerDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StepDataPage extends BaseDataPage {
	
	private CameraRotatoAnimation outAnim;
	private CameraRotatoAnimation inAnim;
	private View loading_progressBar;
	private DataCenterStepListViewAdapter stepAdapter;
	private ImageView btnNextMonth;
	private ImageView btnPreMonth;
	private TextView tvMonth;
	/**
	 * Reports cached per month, keyed by the full year and the unpadded month joined by "-", so
	 * month 7 gives a key ending in "-7"; the key travels as the message object to
	 * showStepMonthReport.
	 */
	private Map<String, StepMonthReport> stepMonthReportMap = new HashMap<String, StepMonthReport>();
	/**
	 * Four-character month keys: the year minus 2000 followed by the two-digit month, as parsed
	 * back in loadData.
	 */
	private List<String> stepMonthList = new ArrayList<String>();
	private WheelStringPickerDialog stepMonthDialog = null;
	/**
	 * Display strings built in the same order as stepMonthList, so one index selects the same
	 * month in both lists.
	 */
	private List<String> stepMonthFormatList;
	/**
	 * Shared index into stepMonthList and stepMonthFormatList; every navigation path changes it
	 * and then calls loadData.
	 */
	private int stepIndex = 0;
	private LinearLayout stepNodataLayout;
	private LinearLayout layout_step_tree;
	private LinearLayout stepNormalLayout;
	private TextView stepTotalTv;
	private TextView stepTotalKcalTv;
	private TextView stepTotalMetreTv;
	private ListView stepListView;
	private TextView stepNodata_tv;
	private ViewSwitcher viewSwitcher1;
	private View layout_step_data;
	private TreeView tree;
	
	private ArrayList<WatchDataHolder<StepCount>> stepDataHolders;
	private String yearMonthFormat;

	public StepDataPage(Activity context, int watchId) {
		super(context, watchId);
		yearMonthFormat = context.getResources().getString(R.string.year_month);
	}
	
	@Override
	public void initView() {
		// Views and animations are built only once; later calls go straight to initData.
		if (rootView == null) {

			rootView = LayoutInflater.from(context).inflate(R.layout.layout_datacenter_item_serise_step, null);
			// Must run before findView, which hands these animations to the ViewSwitcher.
			initAnim();
			findView(rootView);
			
		}
		initData();		
	}
	
	private void initAnim() {
		inAnim = new CameraRotatoAnimation(true);
		inAnim.setDuration(600);
		
		outAnim = new CameraRotatoAnimation(false);
		outAnim.setDuration(600);
	}

	private void findView(View rootView) {
		loading_progressBar = rootView.findViewById(R.id.loading_progressBar);
		viewSwitcher1 = (ViewSwitcher)rootView.findViewById(R.id.viewSwitcher1);
		viewSwitcher1.setInAnimation(inAnim);
		viewSwitcher1.setOutAnimation(outAnim);
		tree = (TreeView)rootView.findViewById(R.id.tree);
		layout_step_data = rootView.findViewById(R.id.layout_step_data);
		layout_step_tree = (LinearLayout) rootView.findViewById(R.id.layout_step_tree);
		
		stepNormalLayout = (LinearLayout) rootView.findViewById(R.id.fragment_datacenter_content_layout_normal);
		stepNodataLayout = (LinearLayout) rootView.findViewById(R.id.fragment_datacenter_content_layout_nodata);
		
		stepNodata_tv = (TextView) rootView.findViewById(R.id.nodata_tv);
		stepTotalTv = (TextView) rootView.findViewById(R.id.fragment_datacenter_content_tv_sum_time);
		stepTotalKcalTv = (TextView) rootView.findViewById(R.id.fragment_datacenter_content_tv_total_kcals);
		stepTotalMetreTv = (TextView) rootView.findViewById(R.id.fragment_datacenter_content_tv_total_metres);
		
		stepListView = (ListView) rootView.findViewById(R.id.fragment_datacenter_content_listview);
		stepListView.setVisibility(View.VISIBLE);
		stepDataHolders = new ArrayList<WatchDataHolder<StepCount>>();
		stepAdapter = new DataCenterStepListViewAdapter(context,stepDataHolders);
		stepListView.setSelector(android.R.color.transparent);
		stepListView.setItemsCanFocus(true);
		stepListView.setAdapter(stepAdapter);
		stepListView.setOnItemClickListener(onStepItemClick);
		btnPreMonth = (ImageView) rootView.findViewById(R.id.fragment_datacenter_content_btn_prior_month);
		btnPreMonth.setVisibility(View.INVISIBLE);
		btnPreMonth.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Moves toward the end of the list; the guard stops at the last entry, where the
				// button is also disabled.
				if (stepIndex != stepMonthList.size() - 1) {
					stepIndex++;
					loadData();
				}
			}
		});
		btnNextMonth = (ImageView) rootView.findViewById(R.id.fragment_datacenter_content_btn_next_month);
		btnNextMonth.setVisibility(View.INVISIBLE);
		btnNextMonth.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Moves toward index 0, the first entry in the list.
				if (stepIndex != 0) {
					stepIndex--;
					loadData();
				}
			}
		});
		tvMonth = (TextView) rootView.findViewById(R.id.fragment_datacenter_content_tv_month);
		tvMonth.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showStepListDialog();
			}
		});
		
	}
	@Override
	protected void initData() {
		// A loaded month list means only the selected month needs redrawing; otherwise the list is
		// rebuilt asynchronously.
		if (stepMonthList.size()!=0) {
			loadData();
		}else{
			reset();
			StepMonthReport.getStepCountDao().queryHasDataMonth(watchId+"", new OnResultListener<List<String>>() {

				@Override
				public void onResult(List<String> months) {
					stepMonthList.addAll(months);
					Calendar cal = Calendar.getInstance();
					int year = cal.get(Calendar.YEAR);
					int month = cal.get(Calendar.MONTH)+1;
					// For month 3 this gives the year offset followed by "03", the same
					// four-character shape as the stored keys, so contains() can match it.
					String curr = (year - 2000) + "" + (month < 10 ? ("0" + month) : month);
					if (!stepMonthList.contains(curr)) {
						stepMonthList.add(0,curr);
					}
					stepMonthFormatList = new ArrayList<String>();
					// Dropped so the next showStepListDialog builds a picker over the new format
					// list.
					stepMonthDialog = null;
					for (String s : stepMonthList) {
						// yearMonthFormat is filled with the two-digit year and two-digit month
						// strings cut from the key.
						stepMonthFormatList.add(String.format(yearMonthFormat, s.substring(0, 2), s.substring(2, 4)));
					}
					stepIndex = 0;
					loadData();
				}
			});
		}
	}
	
	
	
	private void showStepListDialog() {
		// Nothing to pick until the month query has filled the format list.
		if (stepMonthFormatList == null || stepMonthFormatList.isEmpty()) {
			return;
		}
		if (stepMonthDialog == null) {
			stepMonthDialog = new WheelStringPickerDialog(context, stepMonthFormatList)
					.setListener(new WheelStringPickerDialog.WheelStringPickerDialogListener() {

						@Override
						public void OnSelected(String value) {
							// The picked display string is mapped back to an index, which works
							// because the format list parallels stepMonthList.
							int index = stepMonthFormatList.indexOf(value);
							if (index != -1) {
								if (stepIndex!=index) {
									stepIndex = index;
									loadData();
								}
							}
						}

						@Override
						public void OnCancel() {
						}
					});
		}
		// Preselects the month currently shown.
		stepMonthDialog.setSelectedValue(stepMonthFormatList.get(stepIndex));
		stepMonthDialog.show();
	}
	@Override
	public void loadData() {
		String monthKey = stepMonthList.get(stepIndex);
		try {
			// Prefixing "20" restores the four-digit year; a malformed key is only printed and
			// nothing is displayed.
			int stepYear = Integer.parseInt("20" + monthKey.substring(0, 2));
			int stepMonth = Integer.parseInt(monthKey.substring(2, 4));
			displayMonthStep(stepYear, stepMonth);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void reset() {
		// The spinner stays visible until showStepMonthReport hides it.
		loading_progressBar.setVisibility(View.VISIBLE);
		stepMonthList.clear();
		stepNodata_tv.setText(R.string.datacenter_nodata_month_tips);
		stepTotalTv.setText("0");
		stepTotalMetreTv.setText("0");
		stepTotalKcalTv.setText("0");
		stepNodataLayout.setVisibility(View.VISIBLE);
		stepListView.setVisibility(View.GONE);
		tree.setCurrent(0);
	}

	private void displayMonthStep(int year, int month) {
		final String mapKey = year + "-" + month;
		// A null report is never cached, so that month is generated again on the next visit.
		if (!stepMonthReportMap.containsKey(mapKey)) {
			StepMonthReport.generate(watchId + "", year, month, new StepMonthReport.OnStepMonthReportListener() {

				@Override
				public void onReport(StepMonthReport stepMonthReport) {
					if (stepMonthReport != null) {
						stepMonthReportMap.put(mapKey, stepMonthReport);
					}
					// Drawing is deferred to handMessage, which receives mapKey as the message
					// object.
					sendMessage(0, mapKey);
				}
			});
		} else {
			sendMessage(0, mapKey);
		}
	}

	@Override
	protected void handMessage(Message msg) {
		showStepMonthReport(msg.obj.toString());
	}
	
	private void showStepMonthReport(String mapKey) {
		loading_progressBar.setVisibility(View.INVISIBLE);
		int year = Integer.parseInt(mapKey.split("-")[0]);
		int month = Integer.parseInt(mapKey.split("-")[1]);
		// Unlike the picker strings, the title uses the full year as a number and a zero-padded
		// month string.
		tvMonth.setText(context.getResources().getString(R.string.year_month, year, month < 10 ? "0" + month : "" + month));
		
		StepMonthReport stepReport = stepMonthReportMap.get(mapKey);
		stepNormalLayout.setVisibility(View.VISIBLE);
		
		btnPreMonth.setVisibility(View.VISIBLE);
		btnNextMonth.setVisibility(View.VISIBLE);
		
		// Alpha 0 plus disabling hides the arrow while keeping its space in the layout; index 0
		// has no next month.
		if (stepIndex == 0) {
			btnNextMonth.setAlpha(0.0f);
			btnNextMonth.setEnabled(false);
		} else {
			btnNextMonth.setAlpha(1.0f);
			btnNextMonth.setEnabled(true);
		}
		// The last list entry has no prior month.
		if (stepIndex == stepMonthList.size() - 1) {
			btnPreMonth.setAlpha(0.0f);
			btnPreMonth.setEnabled(false);
		} else {
			btnPreMonth.setAlpha(1.0f);
			btnPreMonth.setEnabled(true);
		}
		
		// A missing report, an empty day list or a zero total all show the same zeroed no-data
		// state as reset.
		if (stepReport == null || stepReport.getStepCount().size() == 0 || stepReport.getTotalStep() == 0) {
			stepNodata_tv.setText(R.string.datacenter_nodata_month_tips);
			stepTotalTv.setText("0");
			stepTotalMetreTv.setText("0");
			stepTotalKcalTv.setText("0");
			stepNodataLayout.setVisibility(View.VISIBLE);
			stepListView.setVisibility(View.GONE);
			tree.setCurrent(0);
			return;
		}
		
		// The adapter holds this same list, so clearing and refilling it followed by
		// notifyDataSetChanged updates the rows.
		stepDataHolders.clear();
		List<StepCount> stepList = stepReport.getStepCount();
		for (StepCount sc : stepList) {
			int stepNumber = 0;
			try {
				stepNumber = Integer.parseInt(sc.getTotalStep());
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Days with zero or unparsable step counts get no row, so list positions match only
			// the non-zero days.
			if (stepNumber != 0) {
				WatchDataHolder<StepCount> holder = new WatchDataHolder<StepCount>();
				holder.setData(sc);
				stepDataHolders.add(holder);
			}
		}
		stepAdapter.notifyDataSetChanged();
		stepTotalTv.setText(stepReport.getTotalStep()+"");
		// Metres become kilometres; e.g. 123456 m gives 123.456, shown through
		// formatKeepOneNumber, while 5400 m gives 5.4, shown through formatKeepTwoNumber.
		float metres = stepReport.getTotalMetre() / 1000f;
		if (metres > 100) {
			stepTotalMetreTv.setText(NumberUtils.formatKeepOneNumber(metres));
		} else {
			stepTotalMetreTv.setText(NumberUtils.formatKeepTwoNumber(metres));
		}
		stepTotalKcalTv.setText(stepReport.getTotalKcal()+"");

		stepNodataLayout.setVisibility(View.GONE);
		stepListView.setVisibility(View.VISIBLE);
		// The tree view is given the month's total step count.
		tree.setCurrent(stepReport.getTotalStep());
		
	}
	

	private AdapterView.OnItemClickListener onStepItemClick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// position indexes stepDataHolders, which holds only the non-zero days added in
			// showStepMonthReport.
			StepCount stepCount = stepDataHolders.get(position).getData();
			if (stepCount != null) {
				StepDetailActivity.show(context,Integer.parseInt(stepCount.getWatchId()), stepCount);
			}
		}
	};
	
	@Override
	public void clearData() {
		// With the month list empty, the next initData resets the screen and queries the months
		// again.
		stepMonthReportMap.clear();
		stepMonthList.clear();
		if (stepMonthFormatList!=null) {
			stepMonthFormatList.clear();
		}
		if (stepDataHolders!=null) {
			stepDataHolders.clear();
		}
	}
	
	public void showStepPage() {
		// The check keeps repeated calls from toggling back to the tree.
		if (viewSwitcher1.getCurrentView() == layout_step_tree) {
			viewSwitcher1.showNext();
		}
	}
	public void showTreePage() {
		// Moves back only when the data view is showing.
		if (viewSwitcher1.getCurrentView() == layout_step_data) {
			viewSwitcher1.showPrevious();
		}
	}
	
	

}
