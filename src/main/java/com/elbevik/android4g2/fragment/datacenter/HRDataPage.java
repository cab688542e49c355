/*
 * Shows one month of heart-rate counts for a watch as a list whose rows open a detail screen.
 * initView inflates once and calls initData, which asks the BPM count DAO for months with data,
 * adds the current month in front when it is missing, and loads hrIndex. displayMonthHr generates
 * a report only for an uncached month, then sendMessage hands the key to handMessage, which draws
 * it with showMonthHr. Arrows and the wheel picker only change hrIndex and reload; clearData
 * empties the cache and the month list so the next initData starts over.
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
import com.elbevik.android4g2.db.dao.OnResultListener;
import com.elbevik.android4g2.entities.BpmMonthReport;
import com.elbevik.android4g2.entities.sync.BPMCount;
import com.elbevik.android4g2.listviews.adapter.DataCenterHrListViewAdapter;
import com.elbevik.android4g2.ui.GBPMDetailActivity;
import com.elbevik.android4g2.widget.wheel.extendDialog.WheelStringPickerDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Heart-rate version of the month page. monthList holds YYMM months with index 0 the current
 * month, and hrMonthReportMap caches reports by "year-month" key.
 */
@SuppressWarnings("deprecation")
public class HRDataPage extends BaseDataPage {
	private LinearLayout hrNodataLayout;
	private TextView hrNodata_tv;
	/**
	 * Rows shown in the list, with tap positions indexing straight into it; it holds only counts
	 * whose max and average are both non-zero.
	 */
	private ArrayList<BPMCount> hrDataHolders;
	private DataCenterHrListViewAdapter hrAdapter;
	private ListView hrListView;
	private View layout_hr;
	private ImageView btnPreMonth, btnNextMonth;
	private TextView dateTv;
	private String yearMonthFormat;
	private View loading_progressBar;
	
	/**
	 * Labels in monthList order, so a picked label's index is an hrIndex; null until the first
	 * query returns.
	 */
	private List<String> monthFormatList;
	private Map<String, BpmMonthReport> hrMonthReportMap = new HashMap<String, BpmMonthReport>();

	private AdapterView.OnItemClickListener onHrItemClick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			BPMCount bpmCount = hrDataHolders.get(position);
			if (bpmCount != null) {
				// Looks up the logged-in account's watch with this page's watchId to pass its type
				// and series flag; with no match the type stays null and the flag false.
				WatchEntity[] watchs = AppStudio.getInstance().getLoginEntity().getWatch();
				boolean isSerise = false;
				String watchType = null;
				if (watchs != null) {
					for (WatchEntity watchBinding : watchs) {
						if (watchBinding.getId() == watchId) {
							watchType = watchBinding.getType();
						}
						if (watchBinding.getId() == watchId) {
							// The loop stops at the first matching watch that is S-series; a
							// matching watch that is not keeps the scan going.
							if (watchBinding.isSseries()) {
								isSerise = true;
								break;
							}
						}
					}
				}
				GBPMDetailActivity.show(context, bpmCount, isSerise,
						watchType);
			}
		}
	};
	
	private List<String> monthList = new ArrayList<String>();
	private WheelStringPickerDialog monthDialog = null;
	private int hrIndex = 0;

	public HRDataPage(Activity context, int watchId) {
		super(context, watchId);
	}

	@Override
	public void initView() {
		// Views and listeners are built only on the first call.
		if (rootView == null) {
			yearMonthFormat = context.getResources().getString(R.string.year_month);
			rootView = LayoutInflater.from(context).inflate(
					R.layout.layout_datacenter_item_heartrate, null);
			loading_progressBar = rootView.findViewById(R.id.loading_progressBar);
			layout_hr = rootView.findViewById(R.id.layout_hr);
			hrNodataLayout = (LinearLayout) rootView
					.findViewById(R.id.fragment_datacenter_content_hr_layout_nodata);
			hrNodata_tv = (TextView) rootView.findViewById(R.id.hr_nodata_tv);
			hrListView = (ListView) rootView.findViewById(R.id.fragment_datacenter_content_hr_listview);
			hrDataHolders = new ArrayList<BPMCount>();
			hrAdapter = new DataCenterHrListViewAdapter(context, hrDataHolders);
			hrListView.setSelector(android.R.color.transparent);
			hrListView.setItemsCanFocus(true);
			hrListView.setAdapter(hrAdapter);
			hrListView.setOnItemClickListener(onHrItemClick);
			dateTv = (TextView) rootView.findViewById(R.id.iv_tv_month);
			btnPreMonth = (ImageView) rootView.findViewById(R.id.iv_pre_month);
			btnNextMonth = (ImageView) rootView.findViewById(R.id.iv_next_month);
			// Hidden until showMonthHr draws the first month.
			btnPreMonth.setVisibility(View.INVISIBLE);
			btnNextMonth.setVisibility(View.INVISIBLE);
			btnPreMonth.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					// Previous moves toward the end of monthList and next moves toward index 0;
					// both stop at the ends.
					if (hrIndex != monthList.size() - 1) {
						hrIndex++;
						loadHrData();
					}
				}
			});
			btnNextMonth.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					if (hrIndex != 0) {
						hrIndex--;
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
		// With a known month list the month at hrIndex is reloaded, from the cache when present.
		if (monthList.size() != 0) {
			loadHrData();
		} else {
			resetHrData();
			BpmMonthReport.getBpmCountDao().queryHasDataMonth("" + watchId,
					new OnResultListener<List<String>>() {
						@Override
						public void onResult(List<String> months) {
							// resetHrData cleared monthList before the query started.
							monthList.addAll(months);
							String curr = getCurrMonth();
							// The current month goes first when the query did not return it, so
							// the page opens on it.
							if (!monthList.contains(curr)) {
								monthList.add(0, curr);
							}
							monthFormatList = new ArrayList<String>();
							// Example: "2403" gives the label parts "24" and "03".
							for (String s : monthList) {
								monthFormatList.add(String.format(yearMonthFormat,
										s.substring(0, 2), s.substring(2, 4)));
							}
							hrIndex = 0;
							// The old dialog holds the old labels, so it is dropped and rebuilt on
							// next use.
							monthDialog = null;
							loadHrData();
						}
					});
		}
	}
	
	private void showHrListDialog() {
		// Built once per month list and reused. Unknown labels are ignored, and picking the month
		// already shown skips a reload.
		if (this.monthFormatList == null) {
			return;
		}
		if (this.monthDialog == null) {
			this.monthDialog = new WheelStringPickerDialog(context, monthFormatList)
					.setListener(new WheelStringPickerDialog.WheelStringPickerDialogListener() {
						@Override
						public void OnSelected(String value) {
							int index = monthFormatList.indexOf(value);
							if (index != -1) {
								if (hrIndex != index) {
									hrIndex = index;
									loadHrData();
								}
							}
						}

						@Override
						public void OnCancel() {

						}
					});
		}
		// Re-selects the month shown so the wheel opens on it.
		this.monthDialog.setSelectedValue(this.monthFormatList.get(hrIndex));
		this.monthDialog.show();
	} 
	

	/**
	 * Goes through the cache like the other paths, so a cached month is not regenerated until
	 * clearData empties the map.
	 */
	@Override
	public void loadData() {
		loadHrData();
	}

	/**
	 * Reads the key at hrIndex as a two-digit year with "20" put in front, and a month; "2403"
	 * gives 2024 and 3. A key that fails to parse is logged and nothing is shown.
	 */
	private void loadHrData() {
		String monthKey = monthList.get(hrIndex);
		try {
			int year = Integer.parseInt("20" + monthKey.substring(0, 2));
			int month = Integer.parseInt(monthKey.substring(2, 4));
			displayMonthHr(year, month);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shows the spinner and the no-data message while the month query runs.
	 */
	private void resetHrData() {
		loading_progressBar.setVisibility(View.VISIBLE);
		monthList.clear();
		hrNodata_tv.setText(R.string.datacenter_nodata_month_tips);
		hrNodataLayout.setVisibility(View.VISIBLE);
		hrListView.setVisibility(View.GONE);
	}

	
	/**
	 * The key uses the full year, e.g. "2024-3". A null report is not cached, so the month is
	 * generated again next time, but the key is still sent so the page leaves its loading state.
	 */
	private void displayMonthHr(final int year, final int month) {
		final String mapKey = year + "-" + month;
		if (!hrMonthReportMap.containsKey(mapKey)) {
			BpmMonthReport.generate("" + watchId, year, month, new BpmMonthReport.OnBpmpMonthReportListener() {
				@Override
				public void onReport(BpmMonthReport report) {
					if (report != null) {
						hrMonthReportMap.put(mapKey, report);
					}
					sendMessage(0, mapKey);
				}
			});
		} else {
			sendMessage(0, mapKey);
		}
	}

	private void showMonthHr(String mapKey) {
		loading_progressBar.setVisibility(View.INVISIBLE);
		int year = Integer.parseInt(mapKey.split("-")[0]);
		int month = Integer.parseInt(mapKey.split("-")[1]);
		// The month is zero-padded, so 3 shows as "03".
		this.dateTv.setText(context.getResources().getString(R.string.year_month, year + "",
				(month < 10 ? ("0" + month) : (month + ""))));
		btnPreMonth.setVisibility(View.VISIBLE);
		btnNextMonth.setVisibility(View.VISIBLE);
		// At index 0 the next arrow is transparent and disabled; at the last index the previous
		// arrow is.
		if (hrIndex == 0) {
			btnNextMonth.setAlpha(0);
			btnNextMonth.setEnabled(false);
		} else {
			btnNextMonth.setAlpha(1);
			btnNextMonth.setEnabled(true);
		}

		if (hrIndex == monthList.size() - 1) {
			btnPreMonth.setAlpha(0);
			btnPreMonth.setEnabled(false);
		} else {
			btnPreMonth.setAlpha(1);
			btnPreMonth.setEnabled(true);
		}
		BpmMonthReport hrReport = hrMonthReportMap.get(mapKey);
		if (hrReport != null && hrReport.getBpmCounts().size() != 0) {
			hrDataHolders.clear();
			// A max or average that fails to parse counts as 0 and the entry is dropped; for
			// example max "150" with average "" is left out.
			for (BPMCount bpmCount : hrReport.getBpmCounts()) {
				int maxNumber = 0;
				try {
					maxNumber = Integer.parseInt(bpmCount.getMaxBpm());
				} catch (Exception e) {
					e.printStackTrace();
				}
				int avgNumber = 0;
				try {
					avgNumber = Integer.parseInt(bpmCount.getAvgBpm());
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (avgNumber != 0 && maxNumber != 0) {
					hrDataHolders.add(bpmCount);
				}
			}
			hrAdapter.notifyDataSetChanged();
			hrNodataLayout.setVisibility(View.GONE);
			hrListView.setVisibility(View.VISIBLE);

		} else {
			// Only visibility changes here; hrDataHolders keeps its earlier rows behind the hidden
			// list.
			hrNodata_tv.setText(R.string.datacenter_nodata_month_tips);
			hrNodataLayout.setVisibility(View.VISIBLE);
			hrListView.setVisibility(View.GONE);
		}
	}

	/**
	 * With monthList empty the next initData queries months again; hrDataHolders is null-checked
	 * because it exists only after initView.
	 */
	@Override
	public void clearData() {
		hrMonthReportMap.clear();
		if (hrDataHolders != null) {
			hrDataHolders.clear();
		}
		monthList.clear(); // 清除步数月标记
	}

	@Override
	protected void handMessage(Message msg) {
		// msg.obj holds the month key that displayMonthHr passed to sendMessage.
		String mapKey = msg.obj.toString();
		showMonthHr(mapKey);
	}
}
