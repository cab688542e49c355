/*
 * Shows one month of GPS track records for a watch: totals at the top and a list of loci that
 * opens a detail screen on tap. initView inflates the views once, then initData asks the locus DAO
 * which months have data, puts the current month first if it is missing, and loads the month at
 * gpsIndex. Each month report is generated asynchronously and cached in gpsMonthReportMap under a
 * "year-month" key. sendMessage passes that key to handMessage, which renders the month. The arrow
 * buttons and a wheel picker only move gpsIndex and reload; clearData drops the month list and the
 * cache so the next initData queries again.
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
import com.elbevik.android4g2.entities.SportMonthReport;
import com.elbevik.android4g2.entities.sync.GpsLocus;
import com.elbevik.android4g2.listviews.adapter.DataCenterListViewAdapter;
import com.elbevik.android4g2.listviews.entities.WatchDataHolder;
import com.elbevik.android4g2.ui.GpsLocusDetailAcitivity;
import com.elbevik.android4g2.util.NumberUtils;
import com.elbevik.android4g2.widget.wheel.extendDialog.WheelStringPickerDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressWarnings("deprecation")
public class GpsDataPage extends BaseDataPage {
	/**
	 * Rows backing the list adapter, rebuilt on each render; tap positions index straight into it.
	 * Created in initView, so it is null before that.
	 */
	private List<WatchDataHolder<GpsLocus>> gpsDayReports;
	private DataCenterListViewAdapter gpsReportAdapter;
	private ImageView btnGpsPreMonth, btnGpsNextMonth;
	private TextView dateGpsTv;
	private ListView gpsListView;
	private View layout_gps;
	private LinearLayout gpsNormalLayout;
	private LinearLayout gpsNodataLayout;
	private TextView tvTotalMetres;
	private TextView tvTotalKcals;
	private TextView tvTotalHour;
	private TextView tvSumTime;
	private LinearLayout layout_gpslocus_count;
	private View loading_progressBar;
	private TextView nodata_tv;
	/**
	 * The year_month string resource, used as a format with the two-digit year and month parts of
	 * a month key.
	 */
	private String yearMonthFormat;

	/**
	 * Display labels in the same order as gpsMonthList, so a picked label's index is a gpsIndex.
	 * Null until the first month query returns, which keeps the picker from opening.
	 */
	private List<String> gpsMonthFormatList;
	/**
	 * Generated reports keyed as displayMonthGpslocus builds them, e.g. "24-3"; a month whose
	 * generation returned null has no entry.
	 */
	private Map<String, SportMonthReport> gpsMonthReportMap = new HashMap<String, SportMonthReport>();
	/**
	 * Month keys of at least four characters: the first two are read as year, the next two as
	 * month. The current month is inserted at index 0 when the query did not return it.
	 */
	private List<String> gpsMonthList = new ArrayList<String>();
	private WheelStringPickerDialog gpsMonthDialog = null;
	/**
	 * Position in gpsMonthList now shown; the previous-month button raises it and the next-month
	 * button lowers it.
	 */
	private int gpsIndex = 0;

	private AdapterView.OnItemClickListener onListItemClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			showGpsLocus(position);
		}
	};

	public GpsDataPage(Activity context, int watchId) {
		super(context, watchId);
	}

	/**
	 * The position is used directly as an index into gpsDayReports, so the list and the adapter
	 * must stay in step; the locus and its check-in value go to the detail screen.
	 */
	private void showGpsLocus(int position) {
		GpsLocus gpsLocus = this.gpsDayReports.get(position).getData();
		GpsLocusDetailAcitivity.showSportRecordDetailFragment(context, gpsLocus, gpsLocus.getCheckin());
	}

	@Override
	public void initView() {
		// Views and listeners are built only on the first call; later calls just refresh data.
		if (rootView == null) {
			yearMonthFormat = context.getResources().getString(R.string.year_month);
			rootView = LayoutInflater.from(context).inflate(R.layout.layout_datacenter_item_gps,
					null);
			loading_progressBar = rootView.findViewById(R.id.loading_progressBar);
			layout_gps = rootView.findViewById(R.id.layout_gps);
			layout_gpslocus_count = (LinearLayout) rootView.findViewById(R.id.layout_gpslocus_count);

			gpsNodataLayout = (LinearLayout) rootView.findViewById(R.id.fragment_datacenter_content_layout_nodata);
			nodata_tv = (TextView) rootView.findViewById(R.id.nodata_tv);
			gpsNormalLayout = (LinearLayout) rootView.findViewById(R.id.fragment_datacenter_content_layout_normal);
			tvSumTime = (TextView) rootView.findViewById(R.id.fragment_datacenter_content_tv_sum_time);
			tvTotalHour = (TextView) rootView.findViewById(R.id.fragment_datacenter_content_tv_total_hour);
			tvTotalMetres = (TextView) rootView.findViewById(R.id.fragment_datacenter_content_tv_total_metres);
			tvTotalKcals = (TextView) rootView.findViewById(R.id.fragment_datacenter_content_tv_total_kcals);
			gpsDayReports = new ArrayList<WatchDataHolder<GpsLocus>>();
			gpsReportAdapter = new DataCenterListViewAdapter(context, gpsDayReports);
			gpsListView = (ListView) rootView.findViewById(R.id.fragment_datacenter_content_listview);
			gpsListView.setSelector(android.R.color.transparent);
			gpsListView.setAdapter(gpsReportAdapter);
			gpsListView.setItemsCanFocus(true);
			gpsListView.setOnItemClickListener(onListItemClick);
			dateGpsTv = (TextView) rootView.findViewById(R.id.gps_tv_month);
			btnGpsPreMonth = (ImageView) rootView.findViewById(R.id.gps_pre_month);
			btnGpsPreMonth.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					// Stops at the last entry; showGpsLocusMonth also disables the arrow at that
					// end.
					if (gpsIndex != gpsMonthList.size() - 1) {
						gpsIndex++;
						loadGpsData(false);
					}
				}
			});
			btnGpsNextMonth = (ImageView) rootView.findViewById(R.id.gps_next_month);
			// Both arrows stay hidden until the first month is rendered.
			btnGpsPreMonth.setVisibility(View.INVISIBLE);
			btnGpsNextMonth.setVisibility(View.INVISIBLE);
			btnGpsNextMonth.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					if (gpsIndex != 0) {
						gpsIndex--;
						loadGpsData(false);
					}
				}
			});
			dateGpsTv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					showGpsListDialog();
				}
			});
		}
		initData();
	}

	/**
	 * Puts the page into a loading state with zero totals and the no-data message while the month
	 * query runs.
	 */
	private void resetGpsData() {
		loading_progressBar.setVisibility(View.VISIBLE);
		gpsMonthList.clear();
		nodata_tv.setText(R.string.datacenter_nodata_month_tips);
		gpsNormalLayout.setVisibility(View.VISIBLE);
		gpsNodataLayout.setVisibility(View.VISIBLE);
		gpsListView.setVisibility(View.GONE);
		tvTotalMetres.setText("0");
		tvTotalKcals.setText("0");
		tvSumTime.setText("0");
		tvTotalHour.setText("0");

	}

	@Override
	protected void initData() {
		// With a known month list only the month at gpsIndex is shown again, from the cache when
		// it is there.
		if (gpsMonthList.size() != 0) {
			loadGpsData(false);
		} else {
			resetGpsData();
			SportMonthReport.getGpsLocusDao().queryHasDataMonth("" + watchId,
					new OnResultListener<List<String>>() {
						@Override
						public void onResult(List<String> months) {
							gpsMonthList.clear();
							gpsMonthList.addAll(months);
							// The current month is listed first even without data, so the page
							// opens on it.
							String curr = getCurrMonth();
							if (!gpsMonthList.contains(curr)) {
								gpsMonthList.add(0, curr);
							}
							gpsMonthFormatList = new ArrayList<String>();
							// Dropping the dialog makes showGpsListDialog rebuild it with the new
							// labels.
							gpsMonthDialog = null;
							for (String s : gpsMonthList) {
								// Example: key "2403" gives the parts "24" and "03" for the label
								// format.
								gpsMonthFormatList.add(String.format(yearMonthFormat,
										s.substring(0, 2), s.substring(2, 4)));
							}
							// A fresh query always reopens on index 0.
							gpsIndex = 0;
							loadGpsData(false);
						}
					});
		}
	}

	/**
	 * Draws a month after its report step finished; a month with no cached report, because
	 * generation returned null, falls through to the zero-total no-data view.
	 */
	private void showGpsLocusMonth(String mapKey) {
		loading_progressBar.setVisibility(View.INVISIBLE);
		// Key "24-3" gives year 24 and month 3, shown as 24 and "03".
		int year = Integer.parseInt(mapKey.split("-")[0]);
		int month = Integer.parseInt(mapKey.split("-")[1]);
		dateGpsTv.setText(context.getString(R.string.year_month, year, month < 10 ? ("0" + month)
				: (month + "")));
		btnGpsPreMonth.setVisibility(View.VISIBLE);
		btnGpsNextMonth.setVisibility(View.VISIBLE);
		SportMonthReport monthReport = gpsMonthReportMap.get(mapKey);
		// Index 0 has nothing after it, so the next arrow is made transparent and disabled while
		// still taking its space; the last index does the same for the previous arrow.
		if (gpsIndex == 0) {
			btnGpsNextMonth.setAlpha(0);
			btnGpsNextMonth.setEnabled(false);
		} else {
			btnGpsNextMonth.setAlpha(1);
			btnGpsNextMonth.setEnabled(true);
		}

		if (gpsIndex == gpsMonthList.size() - 1) {
			btnGpsPreMonth.setAlpha(0);
			btnGpsPreMonth.setEnabled(false);
		} else {
			btnGpsPreMonth.setAlpha(1);
			btnGpsPreMonth.setEnabled(true);
		}
		// Cleared before both branches so an empty month shows no stale rows; the adapter is
		// notified at the end.
		gpsDayReports.clear();
		if (monthReport != null && monthReport.getDayGpsLocus().size() != 0) {
			gpsNodataLayout.setVisibility(View.GONE);
			gpsNormalLayout.setVisibility(View.VISIBLE);
			gpsListView.setVisibility(View.VISIBLE);

			// Example: 2345678 becomes 2345.678 and is shown with one decimal, 54321 becomes
			// 54.321 with two decimals, and above 10000 the fraction is cut off.
			float metres = monthReport.getMetres() / 1000f;
			if (metres > 10000) {
				tvTotalMetres.setText((int) metres + "");
			} else if (metres > 100) {
				tvTotalMetres.setText(NumberUtils.formatKeepOneNumber(metres));
			} else {
				tvTotalMetres.setText(NumberUtils.formatKeepTwoNumber(metres));
			}

			tvTotalKcals.setText(monthReport.getKcals() + "");
			tvSumTime.setText(monthReport.getRunSumTime() + "");
			tvTotalHour.setText(NumberUtils.formatKeepTwoNumber(monthReport.getTotalHour()));

			for (GpsLocus gpsLocus : monthReport.getDayGpsLocus()) {
				WatchDataHolder<GpsLocus> dataHolder = new WatchDataHolder<GpsLocus>();
				dataHolder.setData(gpsLocus);
				gpsDayReports.add(dataHolder);
			}
		} else {
			nodata_tv.setText(R.string.datacenter_nodata_month_tips);
			gpsNormalLayout.setVisibility(View.VISIBLE);
			gpsNodataLayout.setVisibility(View.VISIBLE);
			gpsListView.setVisibility(View.GONE);
			tvTotalMetres.setText("0");
			tvTotalKcals.setText("0");
			tvSumTime.setText("0");
			tvTotalHour.setText("0");
		}
		gpsReportAdapter.notifyDataSetChanged();
	}

	/**
	 * Returns without a dialog until the first month query has filled gpsMonthFormatList.
	 */
	private void showGpsListDialog() {
		if (this.gpsMonthFormatList == null) {
			return;
		}
		// Built once per month list and reused; each show re-selects the month currently displayed.
		if (this.gpsMonthDialog == null) {
			this.gpsMonthDialog = new WheelStringPickerDialog(context, gpsMonthFormatList)
					.setListener(new WheelStringPickerDialog.WheelStringPickerDialogListener() {
						@Override
						public void OnSelected(String value) {
							// Labels map back to gpsIndex by position; an unknown label or the
							// month already shown does nothing.
							int index = gpsMonthFormatList.indexOf(value);
							if (index != -1) {
								if (gpsIndex != index) {
									gpsIndex = index;
									loadGpsData(false);
								}
							}
						}

						@Override
						public void OnCancel() {

						}
					});
		}
		this.gpsMonthDialog.setSelectedValue(this.gpsMonthFormatList.get(gpsIndex));
		this.gpsMonthDialog.show();
	}

	/**
	 * The refresh flag bypasses the cache, so the shown month's report is generated again.
	 */
	@Override
	public void loadData() {
		loadGpsData(true);
	}

	/**
	 * Reads the key at gpsIndex as two-digit year and month numbers, e.g. "2403" gives 24 and 3; a
	 * key that fails to parse is logged and nothing is shown.
	 */
	private void loadGpsData(boolean isRefresh) {
		String monthKey = gpsMonthList.get(gpsIndex);
		try {
			int gpsYear = Integer.parseInt(monthKey.substring(0, 2));
			int gpsMonth = Integer.parseInt(monthKey.substring(2, 4));
			displayMonthGpslocus(gpsYear, gpsMonth, isRefresh);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void displayMonthGpslocus(final int year, final int month, boolean isRefresh) {
		final String mapKey = year + "-" + month;
		// Without refresh a cached month is drawn right away, with no query.
		if (!isRefresh && gpsMonthReportMap.containsKey(mapKey)) {
			sendMessage(0, mapKey);
			return;
		}
		SportMonthReport.generate("" + watchId, year, month,
				new SportMonthReport.OnSportMonthReportListener() {
					@Override
					public void onResult(SportMonthReport report) {
						// A null report is not cached, so the month is generated again next time,
						// but the key is still sent so the spinner is hidden and the no-data view
						// appears.
						if (report != null) {

							gpsMonthReportMap.put(mapKey, report);

						}
						sendMessage(0, mapKey);
					}
				});
	}

	/**
	 * Emptying the month list makes the next initData query months again; gpsDayReports is
	 * null-checked because it exists only after initView.
	 */
	@Override
	public void clearData() {
		gpsMonthList.clear(); // 清除GPS月标记
		gpsMonthReportMap.clear();
		if (gpsDayReports != null) {
			gpsDayReports.clear();
		}
	}

	@Override
	protected void handMessage(Message msg) {
		// msg.obj holds the month key that displayMonthGpslocus passed to sendMessage.
		final String mapKey = msg.obj.toString();
		showGpsLocusMonth(mapKey);
	}
}
