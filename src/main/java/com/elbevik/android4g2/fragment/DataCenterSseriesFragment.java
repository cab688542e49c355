/*
 * Hosts a step page and a heart-rate page for one watch inside one LinearLayout, building each
 * lazily and hiding the other before displaying one. Indexes 0 and 1 both use the step page,
 * switching it to its step or tree view, and index 2 shows heart rate. A sync-success broadcast,
 * or reflash while the view exists, reloads the pages built so far.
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
import com.elbevik.android4g2.fragment.datacenter.HRDataPage;
import com.elbevik.android4g2.fragment.datacenter.StepDataPage;

@SuppressLint("ValidFragment")
public class DataCenterSseriesFragment extends BaseDataCenterContentFragment {

    private LinearLayout layout_content;
    private StepDataPage stepDataPage;
    private HRDataPage hRDataPage;
    private int watchId;
    private static final String TAG = DataCenterSseriesFragment.class
            .getSimpleName();

    /**
     * Only the watch id is kept, in the arguments too, so a fragment that the system recreates keeps
     * it; pages are built later from it.
     */
    public DataCenterSseriesFragment(WatchEntity watch) {
        super();
        this.watchId = watch.getId();
        Bundle args = new Bundle();
        args.putInt("watchId", watchId);
        setArguments(args);
    }

    public DataCenterSseriesFragment() {

    }

    /**
     * Registered in onCreate and unregistered in onDestroy; on the sync-success action it reloads
     * whichever pages exist.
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
        // Restores watchId from the arguments, which also covers the no-argument constructor used
        // when the system recreates the fragment.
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
        // Lets the next onCreateView look up the new layout_content and attach a page again.
        isCreate = false;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated against container without attaching, so the root keeps the layout parameters it
        // declares.
        View rootView = inflater.inflate(R.layout.fragment_datacenter_content,
                container, false);
        findView(rootView);
        return rootView;
    }

    private boolean isCreate = false;

    private void findView(View rootView) {
        if (!isCreate) {
            isCreate = true;
            layout_content = (LinearLayout) rootView
                    .findViewById(R.id.layout_content);
            // Every new view starts on the step page, whatever pageIndex holds; the step page's
            // step or tree mode is not set here.
            attachStepPage();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    public void reflash() {
        if (isCreate) {
            initData();
        }
    }

    /**
     * Pages still null, because they were never selected, are skipped.
     */
    private void initData() {
        if (stepDataPage != null) {
            stepDataPage.loadData();
        }
        if (hRDataPage != null) {
            hRDataPage.loadData();
        }
    }

    /**
     * Creates the step page on first use, hides the heart-rate page if it exists, then displays
     * the step page in layout_content; attachHrPage mirrors this order.
     */
    private void attachStepPage() {
        if (stepDataPage == null) {
            stepDataPage = new StepDataPage(getActivity(), watchId);
            stepDataPage.initView();
        }
        if (hRDataPage != null) {
            hRDataPage.hide();
        }
        if (stepDataPage != null) {
            stepDataPage.displayPage(layout_content);
        }
    }

    private void attachHrPage() {
        if (hRDataPage == null) {
            hRDataPage = new HRDataPage(getActivity(), watchId);
            hRDataPage.initView();
        }
        if (stepDataPage != null) {
            stepDataPage.hide();
        }
        if (hRDataPage != null) {
            hRDataPage.displayPage(layout_content);
        }
    }

    @Override
    public void clearData() {
        if (stepDataPage != null) {
            stepDataPage.clearData();
        }
        if (hRDataPage != null) {
            hRDataPage.clearData();
        }
    }

    @Override
    public void performShowPage(int pageIndex) {
        // The index is not stored here; the inherited pageIndex set by showPage is the only record
        // of it. Example: showPage(1) attaches the step page and then calls showTreePage on it.
        switch (pageIndex) {
            case 0:
                attachStepPage();
                stepDataPage.showStepPage();
                break;
            case 1:
                attachStepPage();
                stepDataPage.showTreePage();
                break;
            case 2:
                attachHrPage();
                break;

            default:
                break;
        }

    }
}
