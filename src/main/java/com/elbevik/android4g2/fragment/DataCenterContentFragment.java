/*
 * Hosts four data pages for one watch (GPS, step, heart rate, interval timer) inside one
 * LinearLayout and shows one of them by index. Each page is built lazily on its first selection
 * and kept afterwards, and it is displayed only after the others are hidden. A sync-success
 * broadcast, or reflash once the view exists, reloads every page built so far, and clearData
 * clears them. Pages are handed layout_content, which is only set in findView, so the view must
 * exist before a page is attached.
 */
package com.elbevik.android4g2.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.zalvelio.sportwatch.entity.WatchEntity;
import com.elbevik.android4g2.R;
import com.elbevik.android4g2.fragment.datacenter.GStepDataPage;
import com.elbevik.android4g2.fragment.datacenter.GpsDataPage;
import com.elbevik.android4g2.fragment.datacenter.HRDataPage;
import com.elbevik.android4g2.fragment.datacenter.IntervalTimerDataPage;

@SuppressLint("ValidFragment")
public class DataCenterContentFragment extends BaseDataCenterContentFragment {

    private GStepDataPage gStepDataPage;
    private GpsDataPage gpsDataPage;
    private LinearLayout layout_content;
    private HRDataPage hRDataPage;
    /**
     * Separate from the inherited pageIndex that showPage compares; this one is what findView uses
     * to pick the page when the view is created or recreated.
     */
    private int pageIndex;
    private int watchId;
    private IntervalTimerDataPage intervalTimerDataPage;
    private static final String TAG = DataCenterContentFragment.class
            .getSimpleName();

    /**
     * Only the watch id is kept, in the arguments too, so a fragment that the system recreates keeps
     * it; every page is built later from it.
     */
    public DataCenterContentFragment(WatchEntity watch) {
        super();
        this.watchId = watch.getId();
        Bundle args = new Bundle();
        args.putInt("watchId", watchId);
        setArguments(args);
    }

    public DataCenterContentFragment() {

    }

    /**
     * Reloads the built pages whenever the sync-success action arrives; it is registered in
     * onCreate and unregistered in onDestroy, so it lives as long as the fragment, not its view.
     */
    private BroadcastReceiver syncSuccessReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.zalvelio.runwatch.sync_success".equals(action)) {
                initData();
            }

        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reading the id from the arguments covers the no-argument constructor used on recreation,
        // which would otherwise leave watchId at 0.
        watchId = getArguments().getInt("watchId");
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.zalvelio.runwatch.sync_success");
        getActivity().registerReceiver(syncSuccessReceiver, intentFilter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(syncSuccessReceiver);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Lets the next onCreateView run findView again, so the new layout_content is looked up
        // and the current page is shown in it.
        isCreate = false;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_datacenter_content
                , null);
        findView(rootView);
        return rootView;
    }

    private boolean isCreate = false;

    private void findView(View rootView) {
        // Runs once per view: the flag stays true until onDestroyView resets it.
        if (!isCreate) {
            isCreate = true;
            layout_content = (LinearLayout) rootView.findViewById(R.id.layout_content);
            // Shows the last selected page; on first creation pageIndex is 0, so the GPS page is
            // built and shown.
            performShowPage(pageIndex);
        }
    }


    /**
     * Builds the GPS page on first use, hides the other three if they exist, then hands it
     * layout_content to display in; the step, heart-rate and interval-timer attach methods follow
     * the same order.
     */
    private void attachGpsPage() {
        if (gpsDataPage == null) {
            gpsDataPage = new GpsDataPage(getActivity(), watchId);
            gpsDataPage.initView();
        }
        if (null != intervalTimerDataPage) {
            intervalTimerDataPage.hide();
        }
        if (null != gStepDataPage) {
            gStepDataPage.hide();
        }
        if (null != hRDataPage) {
            hRDataPage.hide();
        }
        if (null != gpsDataPage) {
            gpsDataPage.displayPage(layout_content);
        }
    }

    private void attachStepPage() {
        if (gStepDataPage == null) {
            gStepDataPage = new GStepDataPage(getActivity(), watchId);
            gStepDataPage.initView();
        }
        if (null != intervalTimerDataPage) {
            intervalTimerDataPage.hide();
        }
        if (null != gpsDataPage) {
            gpsDataPage.hide();
        }
        if (null != hRDataPage) {
            hRDataPage.hide();
        }

        if (null != gStepDataPage) {
            gStepDataPage.displayPage(layout_content);
        }

    }

    private void attachHrPage() {
        if (hRDataPage == null) {
            hRDataPage = new HRDataPage(getActivity(), watchId);
            hRDataPage.initView();
        }
        if (null != intervalTimerDataPage) {
            intervalTimerDataPage.hide();
        }
        if (null != gpsDataPage) {
            gpsDataPage.hide();
        }
        if (null != gStepDataPage) {
            gStepDataPage.hide();
        }
        if (null != hRDataPage) {
            hRDataPage.displayPage(layout_content);
        }
    }

    /**
     * Pages never selected are still null and are skipped.
     */
    private void initData() {
        if (gpsDataPage != null) {
            gpsDataPage.loadData();
        }
        if (gStepDataPage != null) {
            gStepDataPage.loadData();
        }
        if (hRDataPage != null) {
            hRDataPage.loadData();
        }
        if (intervalTimerDataPage != null) {
            intervalTimerDataPage.loadData();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }



    @Override
    public void reflash() {
        // Ignored while no view exists, before the first onCreateView or after onDestroyView.
        if (isCreate) {
            initData();
        }
    }

    @Override
    public void clearData() {
        if (gStepDataPage != null) {
            gStepDataPage.clearData();
        }
        if (gpsDataPage != null) {
            gpsDataPage.clearData();
        }
        if (hRDataPage != null) {
            hRDataPage.clearData();
        }
        if (intervalTimerDataPage != null) {
            intervalTimerDataPage.clearData();
        }
    }

    @Override
    public void performShowPage(int pageIndex) {
        // Storing the index first means a view recreated later reopens this page. Example:
        // showPage(2) on a base index of 0 stores 2 here and attaches the heart-rate page; indexes
        // outside 0 to 3 are stored but show nothing.
        this.pageIndex = pageIndex;
        switch (pageIndex) {
            case 0:
                attachGpsPage();
                break;
            case 1:
                attachStepPage();
                break;
            case 2:
                attachHrPage();
                break;
            case 3:
                attachIntervalTimerPage();
            default:
                break;
        }

    }

    private void attachIntervalTimerPage() {
        if (intervalTimerDataPage == null) {
            intervalTimerDataPage = new IntervalTimerDataPage(getActivity(), watchId);
            intervalTimerDataPage.initView();
        }
        if (null != hRDataPage) {
            hRDataPage.hide();
        }
        if (null != gpsDataPage) {
            gpsDataPage.hide();
        }
        if (null != gStepDataPage) {
            gStepDataPage.hide();
        }
        if (null != intervalTimerDataPage) {
            intervalTimerDataPage.displayPage(layout_content);
        }
    }
}
