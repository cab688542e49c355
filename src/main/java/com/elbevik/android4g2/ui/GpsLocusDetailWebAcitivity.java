/*
 * Shows one recorded GPS workout: a map with the track, a row of tabs, and six content pages for
 * summary figures, pace curve, altitude, per-minute steps, heart rate and check-in splits. The
 * records come in through static fields that the two static launch helpers fill before starting
 * the activity, and onCreate reads them. onCreate builds the pages and the map, then a background
 * thread calls getData on every page and posts two messages to a main-thread handler. The handler
 * marks the data as loaded and shows the first page; until then tab clicks do nothing. BtnBuilder
 * owns the map buttons, the shared profile line and GPX export, and MoreSetView owns the
 * share/delete menu and the blurred map overlay.
 */
package com.elbevik.android4g2.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps.model.LatLng;
import com.zalvelio.sportwatch.com.DataUpdateNotify;
import com.zalvelio.sportwatch.entity.WatchEntity;
import com.zalvelio.sportwatch.entity.WatchUtils;
import com.zalvelio.sportwatch.http.InterfaceFactory;
import com.zalvelio.sportwatch.util.ConstantValue;
import com.elbevik.android4g2.R;
import com.elbevik.android4g2.application.AppStudio;
import com.elbevik.android4g2.base.ActivityBase;
import com.elbevik.android4g2.bitmap.BitmapUtils;
import com.elbevik.android4g2.db.dao.BpmCountDao;
import com.elbevik.android4g2.db.dao.DBDaoFactory;
import com.elbevik.android4g2.db.dao.StepCountDao;
import com.elbevik.android4g2.dialog.ShowMsgDialog;
import com.elbevik.android4g2.entities.sync.BPMCount;
import com.elbevik.android4g2.entities.sync.GpsCheckin;
import com.elbevik.android4g2.entities.sync.GpsLocus;
import com.elbevik.android4g2.entities.sync.StepCount;
import com.elbevik.android4g2.listviews.adapter.SportRecordSigninListViewAdapter;
import com.elbevik.android4g2.map.GpsCheckinData;
import com.elbevik.android4g2.map.IMapManager;
import com.elbevik.android4g2.map.IMapManager.OnCameraChangeListener;
import com.elbevik.android4g2.map.IMapManager.OnMapShotListener;
import com.elbevik.android4g2.map.OnDataCalCompletedListener;
import com.elbevik.android4g2.map.gaode.GaodeMapUtils;
import com.elbevik.android4g2.map.googleweb.GoogleMapWebManager;
import com.elbevik.android4g2.util.DataUtils;
import com.elbevik.android4g2.util.DateUtils;
import com.elbevik.android4g2.util.DeviceUtils;
import com.elbevik.android4g2.util.NumberUtils;
import com.elbevik.android4g2.util.ResourceUtil;
import com.elbevik.android4g2.util.TextTypefaceUtils;
import com.elbevik.android4g2.util.ViewUtils;
import com.elbevik.android4g2.widget.AslView;
import com.elbevik.android4g2.widget.DayBPMPillarLayout;
import com.elbevik.android4g2.widget.GseriseDayStepPillarLayout;
import com.elbevik.android4g2.widget.PaceSpeedView;
import com.elbevik.android4g2.widget.ToastUtil;
import com.elbevik.android4g2.widget.proxy.SharePopProxy;
import com.elbevik.android4g2.widget.proxy.SharePopProxy.onCancelListener;

import java.io.File;
import java.io.FileOutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.alternativevision.gpx.GPXParser;
import org.alternativevision.gpx.beans.GPX;
import org.alternativevision.gpx.beans.Track;
import org.alternativevision.gpx.beans.Waypoint;

public class GpsLocusDetailWebAcitivity extends ActivityBase {

    /**
     * Sent once by the loader thread after every page's getData has run; the handler then sets
     * isDataLoaded and shows the summary page.
     */
    private static final int MSG_SHOW_DATA_PAGE = 5;

    /**
     * Carries the average step count as a string in obj. The loader thread sends it just before
     * MSG_SHOW_DATA_PAGE, so the same handler gets it first.
     */
    private static final int MSG_SHOW_AVG_STEP = 3;

    /**
     * Intent extra that picks the data source: true from showSportRecordDetailFragment, false from
     * showSportRecordDetailFragmentFromShare.
     */
    private static final String KEY_IS_USERDATA = "isUserData";

    /**
     * True when the record belongs to the logged-in user. Step and heart-rate data are then read
     * from the local database; otherwise they come from the static stepCount and bpmCount.
     */
    private boolean isUserData = false;

    /**
     * Set in initParams, either from the matching watch's type or from whether the record carries
     * altitude detail; it controls the altitude tab and AslPage.getData.
     */
    private boolean isHaveASL = false;

    /**
     * Set in initParams, either from the matching watch's type or from whether a BPMCount was
     * passed in; it controls the heart-rate tab and the database branch in BPMPage.getData.
     */
    private boolean isHaveBPM = false;

    /**
     * Static so the launch helpers can hand the record over before the activity exists. Each value
     * stays until a later launch overwrites it, and the user-data helper leaves stepCount and
     * bpmCount untouched.
     */
    private static GpsLocus gpsLocus;

    private static StepCount stepCount;

    private static BPMCount bpmCount;

    private static GpsCheckin gpsCheckin;

    /**
     * Share/delete popup and blurred-screenshot helper, created in onCreate before BtnBuilder.
     */
    private MoreSetView morePop;

    /**
     * Watch model code resolved in initParams and shown as the "from watch" label; it stays empty
     * when a user record matches no logged-in watch.
     */
    private String watchType = "";

    private DataTitleBuilder titleBuilder;

    /**
     * The index of each layout here is the page position used everywhere else: 0 summary, 1 pace,
     * 2 altitude, 3 steps, 4 heart rate, 5 check-ins. It must stay in step with newPage,
     * DataTitleBuilder.titleNames and the pages array.
     */
    private int[] pageResIds = {R.id.data_layout,
            R.id.pacespeed_layout,
            R.id.aslview_layout,
            R.id.step_layout,
            R.id.bpm_layout,
            R.id.layout_last_listview};

    /**
     * Index of the page now shown; it starts at the summary page. isDataLoaded turns true only in
     * the handler, after the loader thread has finished.
     */
    private int currShowPage = 0;
    private boolean isDataLoaded = false;

    /**
     * Created in onCreate on the main thread, so messages the loader thread sends are handled on
     * the UI thread where views may be touched.
     */
    private Handler textHandler;

    private BtnBuilder btnBuilder;

    /**
     * Six pages, indexed like pageResIds; code elsewhere casts pages[3] to StepPage and pages[5]
     * to CheckinPage.
     */
    private BasePage[] pages;

    /**
     * Map view wrapper; BtnBuilder registers its camera listener on it, so it must exist before
     * BtnBuilder is built.
     */
    private IMapManager mapManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_sport_detail_web);
        initParams();
        // initParams has already called finish when no record was handed in; returning here skips
        // every view setup that would read the null gpsLocus.
        if (gpsLocus == null) {
            return;
        }
        textHandler = new MyHandler();
        setupTitleBarText();
        // Each page constructor runs initView, which looks up its views and reads gpsLocus, so the
        // pages are built after setContentView and initParams.
        pages = new BasePage[6];
        for (int i = 0; i < pages.length; i++) {
            pages[i] = newPage(i);
        }
        // The map manager is built before BtnBuilder because BtnBuilder's constructor reads its
        // zoom state and adds a camera listener to it.
        mapManager = new GoogleMapWebManager(this, findViewById(R.id.layout_gps_content),
                getSupportFragmentManager());
        mapManager.onCreate(savedInstanceState);

        morePop = new MoreSetView();
        btnBuilder = new BtnBuilder();
        // DataTitleBuilder reads isHaveASL, isHaveBPM, isUserData and stepCount, which initParams
        // set above.
        titleBuilder = new DataTitleBuilder();
        // 设置来源手表文字
        displayWatchFromIv();
        // Hands the record and its check-ins to the map; the last flag passes on whether this is
        // the user's own record.
        mapManager.bind(null, gpsLocus, gpsCheckin, true, isUserData);

        // getData does the parsing and database reads off the main thread. showPage is only
        // reached through MSG_SHOW_DATA_PAGE or a tab click after loading, so no page draws
        // half-loaded data.
        new Thread() {
            public void run() {
                for (int i = 0; i < pages.length; i++) {
                    pages[i].getData();
                }
                ((StepPage) pages[3]).sendMsgAvgStep();
                textHandler.sendEmptyMessage(MSG_SHOW_DATA_PAGE);
            }
        }.start();
    }

    private void initParams() {
        // The records arrive through static fields set by the launch helpers. If they are gone,
        // the screen closes, and onCreate returns right after this call.
        if (gpsLocus == null) {
            finish();
        } else {
            // For a user record the flags come from the logged-in watch whose id, as a string,
            // equals the record's watch id; when none matches, both flags stay false and watchType
            // stays empty. For a shared record they come from the data itself.
            isUserData = getIntent().getBooleanExtra(KEY_IS_USERDATA, false);
            if (isUserData) {
                WatchEntity[] watchs = AppStudio.getInstance().getLoginEntity().getWatch();
                for (WatchEntity watch : watchs) {
                    if (!TextUtils.isEmpty(gpsLocus.getWatchId()) && gpsLocus.getWatchId().equals(watch.getId() + "")) {
                        isHaveASL = WatchUtils.isNoneAsl(watch.getType()) ? false : true;
                        isHaveBPM = WatchUtils.isHavaBPM(watch.getType());
                        watchType = watch.getType();
                        break;
                    }
                }
            } else {
                // Altitude counts as present only when the detail is neither empty nor the literal
                // text "null".
                isHaveASL = !TextUtils.isEmpty(gpsLocus.getAltitudeDetail())
                        && !"null".equals(gpsLocus.getAltitudeDetail());
                isHaveBPM = bpmCount == null ? false : true;
                String type = gpsLocus.getWatchType();
                // With no stored type, one is inferred from the two flags: altitude and heart rate
                // give "G3", altitude only "G2", heart rate only "E1", and neither "G1".
                if (TextUtils.isEmpty(type)) {
                    if (isHaveASL) {
                        watchType = isHaveBPM ? "G3" : "G2";
                    } else {
                        watchType = isHaveBPM ? "E1" : "G1";
                    }
                } else {
                    watchType = gpsLocus.getWatchType();
                }
            }
        }

    }

    /**
     * Writes the watch alias into the format string with auto-sized text. The row is INVISIBLE
     * rather than GONE when offline, so it keeps its space in the layout.
     */
    private void displayWatchFromIv() {
        TextView tv_from_watch = ((TextView) findViewById(R.id.tv_from_watch));
        TextTypefaceUtils.setPaintAutoSize(tv_from_watch,
                getResources().getString(R.string.format_from_watch, WatchUtils.getWatchAlias(watchType)));
        findViewById(R.id.parent_from_watch).setVisibility(
                InterfaceFactory.isOnline() ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Only the user's own record gets the right-hand button that opens the share/delete menu.
     */
    private void setupTitleBarText() {
        btnRight.setVisibility(isUserData ? View.VISIBLE : View.GONE);
        if (gpsLocus == null) {
            finish();
        } else {
            // The start time is stored as yyMMddHHmm, so "20" is put in front to parse it as
            // yyyyMMddHHmm: "1612210830" becomes "201612210830" and is then shown in the full_date
            // format.
            String time = gpsLocus.getGpsLocusStartTime();
            tvTitle.setText(DateUtils.timestampToDateString(
                    DateUtils.DateStringToTimestamp("20"+time, "yyyyMMddHHmm"),
                    getString(R.string.full_date)));
        }
    }

    /**
     * Takes a yyMMddHHmm string and returns its hour and minute as HH:mm, e.g. "1612210830" gives
     * "08:30"; the input must be at least ten characters long.
     */
    private String getTime(String time) {
        return time.substring(6, 8) + ":" + time.substring(8, 10);
    }

    @Override
    public void onResume() {
        super.onResume();
        mapManager.onResume();
    }

    /**
     * Pages call this from showPage, so the profile line always belongs to whichever page was
     * shown last.
     */
    private void showProfile(SpannableString text) {
        btnBuilder.showProfile(text);
    }

    private void hideProfile() {
        btnBuilder.hideProfile();
    }

    @Override
    protected void btnRightClick() {
        morePop.showMorePop();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapManager.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // mapManager is still null when onCreate returned early because no record was handed in.
        if (mapManager != null) {
            mapManager.onDestroy();
        }
    }

    /**
     * Sets the static record and check-ins before starting the activity, which reads them in
     * onCreate; step and heart-rate data are then loaded from the database.
     */
    public static void showSportRecordDetailFragment(Activity context, GpsLocus gps, GpsCheckin checkin) {
        Intent intent = new Intent(context, GpsLocusDetailWebAcitivity.class);
        gpsLocus = gps;
        gpsCheckin = checkin;
        intent.putExtra(KEY_IS_USERDATA, true);
        context.startActivity(intent);
    }

    /**
     * Used for shared records: all four static fields are set here and isUserData is false, so no
     * database lookups are made for steps or heart rate.
     */
    public static void showSportRecordDetailFragmentFromShare(Context context, GpsLocus gps, GpsCheckin checkin,
            StepCount steps, BPMCount bpmCounts) {
        Intent intent = new Intent(context, GpsLocusDetailWebAcitivity.class);
        gpsLocus = gps;
        gpsCheckin = checkin;
        stepCount = steps;
        bpmCount = bpmCounts;
        intent.putExtra(KEY_IS_USERDATA, false);
        context.startActivity(intent);
    }

    /**
     * Maps a position to its page class in the order of pageResIds. Only 0 to 5 are handled; any
     * other position leaves page null, and setPagePosition then throws.
     */
    private BasePage newPage(int position) {
        BasePage page = null;
        switch (position) {
        case 0:
            page = new DataPage();
            break;
        case 1:
            page = new PacePage();
            break;
        case 2:
            page = new AslPage();
            break;
        case 3:
            page = new StepPage();
            break;
        case 4:
            page = new BPMPage();
            break;
        case 5:
            page = new CheckinPage();
            break;
        }
        page.setPagePosition(position);
        return page;
    }

    /**
     * Lifecycle of each content page: initView from the constructor, getData on the loader thread,
     * then showPage on the UI thread whenever its tab is chosen. The container view is bound
     * afterwards by setPagePosition.
     */
    private abstract class BasePage {

        private View parent;

        /**
         * Subclasses set this once their chart or list has been filled, so later tab switches only
         * redo the profile line. DataPage never sets it and rewrites its two figures on every
         * show.
         */
        protected boolean hasShowData = false;

        // 例：2016-12-21 00:00 存数据库的时候 变为 1612210000
        protected SimpleDateFormat format = new SimpleDateFormat("yyMMddHHmm", Locale.getDefault());

        /**
         * Day part only; getData compares the start and end days with it to tell a one-day session
         * from one spanning midnight.
         */
        protected SimpleDateFormat dateFormat = new SimpleDateFormat("yyMMdd", Locale.getDefault());

        /**
         * Hour and minute as four digits; getData turns them into minute-of-day offsets, e.g.
         * "0830" gives 8*60+30 = 510.
         */
        protected SimpleDateFormat timeFormat = new SimpleDateFormat("HHmm", Locale.getDefault());

        /**
         * initView runs here, before the subclass's own field initializers. A field given a value
         * in initView that also has an initializer is reset by that initializer afterwards.
         */
        public BasePage() {
            initView();
        }

        abstract void initView();

        abstract void getData();

        abstract void showPage();

        /**
         * Makes the container visible before showPage so the chart or list is drawn into a shown
         * view.
         */
        protected void showContent() {
            if (parent != null && parent.getVisibility() != View.VISIBLE) {
                parent.setVisibility(View.VISIBLE);
            }
            showPage();
        }

        protected void hidePage() {
            if (parent != null) {
                parent.setVisibility(View.GONE);
            }
        }

        /**
         * Called by newPage right after construction, so parent is still null while initView runs.
         */
        private void setPagePosition(int position) {
            parent = findViewById(pageResIds[position]);
        }
    }

    /**
     * Builds the tab row in code and tracks which tab is highlighted by red text and a red
     * underline; tab indices match page positions.
     */
    private class DataTitleBuilder {
        private LinearLayout layout_change_title;

        /**
         * One title per page, in pageResIds order; buildTitle and resetShowContent index their
         * arrays by the same positions.
         */
        private int titleNames[] = {R.string.data_title, R.string.pace_title, R.string.asl_title, R.string.step_title,
                R.string.bmp_title, R.string.checkin_title};

        private TextView[] titleTvs = null;

        private View[] bottomLineView = null;

        private RelativeLayout[] titleTvsParent = null;

        public DataTitleBuilder() {
            layout_change_title = (LinearLayout) findViewById(R.id.layout_change_title);
            buildTitle();
            resetShowContent();
        }

        /**
         * For each title it adds a RelativeLayout holding the centred TextView and a 2dp bottom
         * underline, followed by a 1dp divider. The -1 and -2 sizes are MATCH_PARENT and
         * WRAP_CONTENT, and each tab gets layout weight 1 so the tabs share the width.
         */
        private void buildTitle() {
            bottomLineView = new View[titleNames.length];
            titleTvs = new TextView[titleNames.length];
            titleTvsParent = new RelativeLayout[titleNames.length];
            LinearLayout[] divider = new LinearLayout[titleNames.length];
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, -1, 1);
            LinearLayout.LayoutParams dividerparams = new LinearLayout.LayoutParams(DeviceUtils.dip2px(context, 1), -1);
            RelativeLayout.LayoutParams tvParams = new RelativeLayout.LayoutParams(-1, -2);
            tvParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            RelativeLayout.LayoutParams bottomLineParams = new RelativeLayout.LayoutParams(-1,
                    DeviceUtils.dip2px(context, 2));
            bottomLineParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            int bgColor = Color.argb(0xaa, 0xd0, 0xd0, 0xd0);
            for (int i = 0; i < titleNames.length; i++) {
                divider[i] = new LinearLayout(context);
                titleTvsParent[i] = new RelativeLayout(context);
                divider[i].setPadding(0, DeviceUtils.dip2px(context, 5), 0, DeviceUtils.dip2px(context, 5));
                View view = new View(context);
                view.setBackgroundResource(R.drawable.v_divider_shade_blue);
                divider[i].setBackgroundColor(bgColor);
                divider[i].addView(view);
                int bgResId = R.drawable.s_item_center_click_selector;
                // First and last tabs get left and right selectors for rounded ends; every other
                // tab gets the centre one.
                if (i == 0) {
                    bgResId = R.drawable.s_item_left_click_selector;
                } else if (i == titleNames.length - 1) {
                    bgResId = R.drawable.s_item_right_click_selector;
                }

                titleTvs[i] = createTextView(titleNames[i]);
                bottomLineView[i] = new View(context);
                bottomLineView[i].setBackgroundColor(Color.RED);
                bottomLineView[i].setVisibility(View.GONE);
                titleTvsParent[i].addView(titleTvs[i], tvParams);
                titleTvsParent[i].addView(bottomLineView[i], bottomLineParams);
                titleTvsParent[i].setBackgroundResource(bgResId);
                layout_change_title.addView(titleTvsParent[i], params);
                layout_change_title.addView(divider[i],dividerparams);
                titleTvsParent[i].setOnClickListener(new TitleClickListener(i));
            }
            // Tabs with no data are hidden but stay in the arrays, so page indices do not shift:
            // altitude without ASL, steps for a shared record without a StepCount, heart rate
            // without BPM.
            titleTvsParent[2].setVisibility(isHaveASL ? View.VISIBLE : View.GONE);
            divider[2].setVisibility(isHaveASL ? View.VISIBLE : View.GONE);
            if (!isUserData && stepCount == null) {
                titleTvsParent[3].setVisibility(View.GONE);
                divider[3].setVisibility(View.GONE);
            }
            titleTvsParent[4].setVisibility(isHaveBPM ? View.VISIBLE : View.GONE);
            divider[4].setVisibility(isHaveBPM ? View.VISIBLE : View.GONE);
            // The last divider would only trail after the check-in tab, so it is always hidden;
            // the first tab starts underlined because currShowPage starts at 0.
            divider[5].setVisibility(View.GONE);
            bottomLineView[0].setVisibility(View.VISIBLE);
        }

        private TextView createTextView(int text) {
            TextView tv = (TextView) LayoutInflater.from(GpsLocusDetailWebAcitivity.this).inflate(
                    R.layout.view_gpslocus_title_tv, null);// 添加文字样式布局
            tv.setText(text);
            tv.setGravity(Gravity.CENTER);
            tv.setTextColor(Color.rgb(56, 96, 135));
            return tv;
        }

        /**
         * Shows only the layout and underline of currShowPage and hides the rest. It loops over
         * pageResIds, so that array and titleNames must have the same length.
         */
        private void resetShowContent() {
            for (int i = 0; i < pageResIds.length; i++) {
                bottomLineView[i].setVisibility(i == currShowPage ? View.VISIBLE : View.GONE);
                findViewById(pageResIds[i]).setVisibility(i == currShowPage ? View.VISIBLE : View.GONE);
            }
            titleTvs[currShowPage].setTextColor(Color.RED);
        }

        /**
         * Must run before currShowPage is updated, because it uses currShowPage as the tab being
         * left; TitleClickListener keeps that order.
         */
        private void changeContentTitle(int position) {
            titleTvs[currShowPage].setTextColor(Color.rgb(56, 96, 135));
            bottomLineView[currShowPage].setVisibility(View.GONE);
            titleTvs[position].setTextColor(Color.RED);
            bottomLineView[position].setVisibility(View.VISIBLE);
        }
    }

    private class DataPage extends BasePage {

        private TextView tvDistance, tvSportTime, tvAverSpeed, tvKcal, tvPaceSpeed, tvAvgStep;

        private double avgSpeed;

        private long paceSpeed;

        public DataPage() {
            super();
        }

        /**
         * Distance and time are filled here, on the UI thread, directly from gpsLocus. Total
         * metres are divided by 1000 and shown with two decimals, e.g. "5234" gives "5.23". A
         * non-numeric metre or second string throws here.
         */
        protected void initView() {
            tvDistance = (TextView) findViewById(R.id.fragment_sport_detail_tv_distance);
            tvSportTime = (TextView) findViewById(R.id.fragment_sport_detail_tv_sport_time);
            tvAverSpeed = (TextView) findViewById(R.id.fragment_sport_detail_tv_aver_speed);
            tvPaceSpeed = (TextView) findViewById(R.id.fragment_sport_detail_tv_pace_speed);
            tvAvgStep = (TextView) findViewById(R.id.fragment_sport_detail_tv_avg_step);
            tvKcal = (TextView) findViewById(R.id.fragment_sport_detail_tv_kcal);
            tvDistance.setText(DataUtils.getFormatDouble(
                    Float.parseFloat(gpsLocus.getTotalMetre()) / 1000,
                    "0.00"));
            int totalSecond = Integer.parseInt(gpsLocus.getTotalSecond());
            tvSportTime.setText(DateUtils.secondsToHHMMss(totalSecond));
            tvKcal.setText(String.valueOf(gpsLocus.getTotalKcal()));
        }

        /**
         * Runs on the loader thread and only stores values; showPage writes them to views on the
         * UI thread.
         */
        protected void getData() {
            avgSpeed = gpsLocus.getAverSpeed();
            paceSpeed = gpsLocus.getPaceSpeed();
        }

        @Override
        void showPage() {
            if (!hasShowData) {
                tvAverSpeed.setText(DataUtils.getFormatDouble(avgSpeed, "0.00"));
                tvPaceSpeed.setText(DateUtils.secondsToMMSS(paceSpeed));
            }
            hideProfile();
        }

        /**
         * Called by the handler for MSG_SHOW_AVG_STEP with the value computed by StepPage.
         */
        private void setAvgStep(String step) {
            tvAvgStep.setText(step);
        }

    }

    private class PacePage extends BasePage {

        private PaceSpeedView curveview;

        private long paceSpeed;

        private List<Integer> gpsLocusTimes = new ArrayList<>();

        private int gpsLocusMaxTime = 0;

        public PacePage() {
            super();
        }

        /**
         * The curve header shows the session start and end as HH:mm; a parse failure is logged and
         * the header times are left unset.
         */
        protected void initView() {
            curveview = (PaceSpeedView) findViewById(R.id.curveview);
            curveview.showSrc(false);
            SimpleDateFormat df = new SimpleDateFormat("yyMMddHHmm", Locale.getDefault());
            SimpleDateFormat showFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());

            try {
                curveview.setTime(showFormat.format(df.parse(gpsLocus.getGpsLocusStartTime())),
                        showFormat.format(df.parse(gpsLocus.getGpsLocusEndTime())));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            curveview.setCoordText(ResourceUtil.getString(context, R.string.pacespeed_x_sign),
                    ResourceUtil.getString(context, R.string.pacespeed_y_sign));
            // Tapping a red point on the curve moves the map's current-location marker to the same
            // sample index, which links the curve to the track.
            curveview.setOnClickRedPointListener(new PaceSpeedView.OnClickRedPointListener() {
                @Override
                public void onClickRedPoint(int index) {
                    mapManager.setCurrLocIndex(index);
                }
            });
        }

        protected void getData() {
            gpsLocusTimes = gpsLocus.getTimeList();
            if (gpsLocusTimes.size() > 1) {
                // 临时修改首个时间配速为第二个
                gpsLocusTimes.set(0, gpsLocusTimes.get(1));
                // The last entry is replaced by its neighbour as well, e.g. [0,300,320,0] becomes
                // [300,300,320,320] with a maximum of 320. With fewer than two entries the list is
                // left as is and the maximum stays 0.
                gpsLocusTimes.set(gpsLocusTimes.size() - 1, gpsLocusTimes.get(gpsLocusTimes.size() - 2));
                for (int i = 0; i < gpsLocusTimes.size(); i++) {
                    gpsLocusMaxTime = Math.max(gpsLocusMaxTime, gpsLocusTimes.get(i));
                }
            }
            paceSpeed = gpsLocus.getPaceSpeed();

        }

        @Override
        void showPage() {
            // An empty time list returns without touching the profile line, so the previous page's
            // text stays.
            if (gpsLocusTimes.size() == 0) {
                return;
            }
            if (!hasShowData) {
                hasShowData = true;
                curveview.load(gpsLocusTimes, gpsLocusMaxTime);
            }
            String text = DateUtils.secondsToMMSS(paceSpeed);
            // The pace is written into the format string and coloured red at its first occurrence
            // found by indexOf.
            SpannableString profile = new SpannableString(getResources().getString(R.string.format_pace_info, text));
            int start = profile.toString().indexOf(text);
            profile.setSpan(new ForegroundColorSpan(Color.RED), start, start + text.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            showProfile(profile);

        }

    }

    private class AslPage extends BasePage {
        private AslView aslView;

        /**
         * Altitude samples from gpsLocus; left null when the record has no altitude, and passed to
         * the view as it is.
         */
        private List<Integer> altituList;

        private int altitudeIncrease = 0;

        private int altitudeDecrease = 0;

        private String altitudeText = "";

        public AslPage() {
            super();
        }

        protected void initView() {
            aslView = (AslView) findViewById(R.id.aslview);
            aslView.setCoordSignText(ResourceUtil.getString(context, R.string.ycoordsign),
                    ResourceUtil.getString(context, R.string.xcoordsign));
            aslView.setAslPopText(ResourceUtil.getString(context, R.string.highest_asl),
                    ResourceUtil.getString(context, R.string.lowest_asl));
            SimpleDateFormat df = new SimpleDateFormat("yyMMddHHmm", Locale.getDefault());
            SimpleDateFormat showFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
            try {
                String startTime = gpsLocus.getGpsLocusStartTime();
                String endTime = gpsLocus.getGpsLocusEndTime();
                aslView.setTime(showFormat.format(df.parse(startTime)), showFormat.format(df.parse(endTime)));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            aslView.setSignTextSize(DeviceUtils.dip2px(context, 10));
            aslView.setCooordTextSize(DeviceUtils.dip2px(context, 10));
            aslView.setPopTextSize(DeviceUtils.dip2px(context, 10));
        }

        /**
         * Sums every rise and every fall between consecutive samples: [100,105,103,110] gives +5
         * and +7 for 12 up and 2 down. Equal neighbours add 0 to the down total.
         */
        protected void getData() {
            if (isHaveASL) {
                altituList = gpsLocus.getAltitudes();
                // No samples yields a "0"/"0" text; both totals stay 0, so showPage hides the
                // profile.
                if (altituList == null || altituList.size() == 0) {
                    altitudeText = String.format(ResourceUtil.getString(context, R.string.asl_show), "0", "0");
                    return;
                }
                altitudeIncrease = 0;
                altitudeDecrease = 0;
                int preHeight;
                int altitude;
                for (int j = 1; j < altituList.size(); j++) {
                    preHeight = altituList.get(j - 1);
                    altitude = altituList.get(j);
                    if (preHeight < altitude) {
                        altitudeIncrease = altitudeIncrease + (altitude - preHeight);
                    } else {
                        altitudeDecrease = altitudeDecrease + (preHeight - altitude);
                    }
                }
                String altInStr = altitudeIncrease + "";
                String altDeStr = altitudeDecrease + "";
                altitudeText = String.format(ResourceUtil.getString(context, R.string.asl_show), altInStr, altDeStr);
            }
        }

        @Override
        void showPage() {
            if (!hasShowData) {
                hasShowData = true;
                aslView.setData(altituList);
            }
            // A profile is shown only when there is some climb or descent; each number is coloured
            // at its first occurrence in the formatted text.
            if (TextUtils.isEmpty(altitudeText) || (altitudeIncrease == 0 && altitudeDecrease == 0)) {
                hideProfile();
            } else {
                SpannableString profile = new SpannableString(altitudeText);
                String altInStr = altitudeIncrease + "";
                String altDeStr = altitudeDecrease + "";
                int start = profile.toString().indexOf(altInStr);
                int destart = profile.toString().indexOf(altDeStr);
                profile.setSpan(new ForegroundColorSpan(Color.RED), start, altInStr.length() + start,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                profile.setSpan(new ForegroundColorSpan(Color.RED), destart, altDeStr.length() + destart,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                showProfile(profile);
            }

        }

    }

    private class StepPage extends BasePage {

        private GseriseDayStepPillarLayout stepview;

        /**
         * Sum and maximum of the per-minute step values taken into list; avgStep divides the sum
         * by the session length in minutes.
         */
        private int sumStep = 0;

        private int maxStep = 0;

        private int avgStep = 0;

        private List<Integer> list = new ArrayList<>();

        /**
         * Minute-of-day of the session start and end, e.g. 08:30 gives 510; each step detail index
         * is compared against them as a minute of the day.
         */
        private int startOffset;

        private int endOffset;

        /**
         * Number of step day records the list was built from; the chart uses it together with the
         * offsets.
         */
        private int daySize;

        private List<Float> distanceList;

        public StepPage() {
            super();
        }

        protected void initView() {
            stepview = (GseriseDayStepPillarLayout) findViewById(R.id.stepview);
            stepview.setCoordSign(ResourceUtil.getString(context, R.string.step_x_sign),
                    ResourceUtil.getString(context, R.string.step_y_sign));
        }

        /**
         * Parses start and end, derives the minute offsets, then fills list from one or several
         * daily step records. The user path reads the database; the shared path uses the static
         * stepCount as a whole.
         */
        protected void getData() {
            Date startDate = null;
            Date endDate = null;
            try {
                startDate = format.parse(gpsLocus.getGpsLocusStartTime());
                endDate = format.parse(gpsLocus.getGpsLocusEndTime());
            } catch (ParseException e) {
                e.printStackTrace();
            }
            if (startDate == null && endDate == null) {
                list = null;
                startOffset = 0;
                endOffset = 0;
                distanceList = null;
                daySize = 0;
                return;
            }
            // timeFormat gives four digits, so characters 0-2 are the hour and 2-4 the minute:
            // "0830" gives 8 and 30.
            int sh = Integer.parseInt(timeFormat.format(startDate).substring(0, 2));
            int sm = Integer.parseInt(timeFormat.format(startDate).substring(2, 4));
            int eh = Integer.parseInt(timeFormat.format(endDate).substring(0, 2));
            int em = Integer.parseInt(timeFormat.format(endDate).substring(2, 4));
            startOffset = sh * 60 + sm;
            endOffset = eh * 60 + em;
            if (isUserData) {
                boolean isOneDay = dateFormat.format(startDate).equals(dateFormat.format(endDate));
                if (isOneDay) {
                    List<StepCount> stepList = getStepCount();
                    sumStep = 0;
                    maxStep = 0;
                    // No step record for the day leaves list empty and sumStep 0, so showPage
                    // hides the profile and avgStep stays 0.
                    if (stepList == null || stepList.size() <= 0) {
                        return;
                    }
                    String detail = stepList.get(0).getStepDetail();
                    buildOneDayStepCountListData(detail);
                } else {
                    // The number of days queried is the whole days between start and end plus two:
                    // 23:00 to 01:00 the next day is 0 whole days, so two days are read, starting
                    // from the start date.
                    int day = (int) ((endDate.getTime() - startDate.getTime()) / 1000 / 24 / 3600 + 2);
                    List<StepCount> stepList = new ArrayList<StepCount>();
                    StepCountDao dao = DBDaoFactory.getStepCountDao();
                    for (int i = 0; i < day; i++) {
                        List<StepCount> data = dao.queryWithIdAndDay(gpsLocus.getWatchId(),
                                dateFormat.format(new Date(startDate.getTime() + i * 24 * 3600 * 1000)));
                        stepList.addAll(data);
                    }
                    if (stepList == null || stepList.size() <= 0) {
                        return;
                    }
                    sumStep = 0;
                    for (int i = 0; i < stepList.size(); i++) {
                        String detail = stepList.get(i).getStepDetail();
                        if (TextUtils.isEmpty(detail)) {
                            continue;
                        }
                        String s[] = detail.split(",");
                        if (s == null) {
                            continue;
                        }
                        // The first record is taken from the start minute on, the last up to and
                        // including the end minute, and any middle record in full. Values that
                        // fail to parse are logged and left out.
                        if (i == 0) {
                            for (int j = 0; j < s.length; j++) {
                                try {
                                    if (j >= startOffset) {
                                        int step = Integer.parseInt(s[j]);
                                        maxStep = Math.max(maxStep, step);
                                        sumStep = sumStep + step;
                                        list.add(step);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } else if (i == stepList.size() - 1) {
                            for (int j = 0; j < s.length; j++) {
                                try {
                                    if (j <= endOffset) {
                                        int step = Integer.parseInt(s[j]);
                                        maxStep = Math.max(maxStep, step);
                                        sumStep = sumStep + step;
                                        list.add(step);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } else {
                            for (int j = 0; j < s.length; j++) {
                                try {
                                    int step = Integer.parseInt(s[j]);
                                    maxStep = Math.max(maxStep, step);
                                    sumStep = sumStep + step;
                                    list.add(step);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }

                    int minutes = 0;
                    // Session length in minutes is the location count divided by 6, rounded up: 60
                    // locations give 10 minutes and 61 give 11. The average then uses integer
                    // division of the step sum by that.
                    if (gpsLocus.getLocationSize() % 6 == 0) {
                        minutes = gpsLocus.getLocationSize() / 6;
                    } else {
                        minutes = (gpsLocus.getLocationSize() / 6) + 1;
                    }
                    distanceList = gpsLocus.getDistanceList();
                    daySize = stepList.size();
                    avgStep = minutes == 0 ? 0 : sumStep / minutes;
                }
            } else {
                if (stepCount == null) {
                    return;
                }
                String detail = stepCount.getStepDetail();
                buildOneDayStepCountListData(detail);
            }

        }

        /**
         * Adds one day's comma-separated per-minute values. User data keeps only indices from
         * startOffset to endOffset inclusive; shared data keeps every value. Unparseable values
         * are logged and skipped rather than stored as 0.
         */
        private void buildOneDayStepCountListData(String detail) {
            if (!TextUtils.isEmpty(detail)) {
                String s[] = detail.split(",");
                if (s != null) {
                    for (int j = 0; j < s.length; j++) {
                        if (isUserData) {
                            try {
                                if (j >= startOffset && j <= endOffset) {
                                    int step = Integer.parseInt(s[j]);
                                    maxStep = Math.max(maxStep, step);
                                    sumStep = sumStep + step;
                                    list.add(step);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            try {
                                int step = Integer.parseInt(s[j]);
                                maxStep = Math.max(maxStep, step);
                                sumStep = sumStep + step;
                                list.add(step);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
            int minutes = 0;
            if (gpsLocus.getLocationSize() % 6 == 0) {
                minutes = gpsLocus.getLocationSize() / 6;
            } else {
                minutes = (gpsLocus.getLocationSize() / 6) + 1;
            }
            avgStep = minutes == 0 ? 0 : sumStep / minutes;
            distanceList = gpsLocus.getDistanceList();
            daySize = 1;
        }

		/**
		 * Reads the step records for the record's watch id and day from the local database.
		 */
		private List<StepCount> getStepCount() {
            StepCountDao dao = DBDaoFactory.getStepCountDao();
            return dao.queryWithIdAndDay(gpsLocus.getWatchId(),gpsLocus.getDay());
		}

        @Override
        void showPage() {
            if (!hasShowData) {
                hasShowData = true;
                // Leading zero minutes are trimmed once: [0,0,12,30] with startOffset 510 becomes
                // [12,30] with startOffset 512. The same number of entries is removed from the
                // front of distanceList so the two stay aligned.
                int moveIndex = 0;
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i) == 0) {
                        startOffset++;
                        moveIndex++;
                    } else {
                        break;
                    }
                }
                for (int i = 0; i < moveIndex; i++) {
                    list.remove(0);
                    distanceList.remove(0);
                }
                stepview.setStepData(list, daySize, startOffset, endOffset, distanceList);
            }
            // A zero step sum hides the profile; otherwise the average and maximum are shown.
            if (sumStep == 0) {
                hideProfile();
            } else {
                showStepText();
            }
        }

        private String getStepProfile() {
            return getString(R.string.format_step_info, avgStep, maxStep);
        }

		/**
		 * Runs on the loader thread after getData and sends the average through textHandler, so
		 * the summary page's TextView is set on the UI thread.
		 */
		private void sendMsgAvgStep() {
			Message avgStepMsg = new Message();
			avgStepMsg.obj = avgStep + "";
			avgStepMsg.what = MSG_SHOW_AVG_STEP;
			textHandler.sendMessage(avgStepMsg);
		}

		/**
		 * Colours the average and maximum red at the first place each number appears in the
		 * formatted string.
		 */
		private void showStepText() {
            SpannableString profile = new SpannableString(getStepProfile());
            int start = profile.toString().indexOf(avgStep + "");
            int mstart = profile.toString().indexOf(maxStep + "");
            profile.setSpan(new ForegroundColorSpan(Color.RED), start, start + (avgStep + "").length(),
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			profile.setSpan(new ForegroundColorSpan(Color.RED), mstart, mstart + (maxStep + "").length(),
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			showProfile(profile);
		}

    }

    private class BPMPage extends BasePage {

        private DayBPMPillarLayout bpmview;

        private List<Integer> list = new ArrayList<Integer>();

        /**
         * Same minute-of-day offsets as StepPage, derived from the session start and end.
         */
        private int startOffset;

        private int endOffset;

        /**
         * Number of heart-rate day records used; it stays 0 for a one-day session and for shared
         * data.
         */
        private int daySize = 0;

        /**
         * Shown values; first taken from gpsLocus and then replaced in showPage by figures
         * computed from the list.
         */
        private String max = "0", avg = "0";

        public BPMPage() {
            super();
        }

        protected void initView() {
            bpmview = (DayBPMPillarLayout) findViewById(R.id.bpmview);
            bpmview.setCoordSign("", ResourceUtil.getString(context, R.string.bpm_y_sign));
        }

        /**
         * User records with heart rate read the database: one day uses the first record, several
         * days use every record between the start and end day. Other records use the static
         * bpmCount's detail as it is.
         */
        protected void getData() {
            Date startDate = null;
            Date endDate = null;
            try {
                startDate = format.parse(gpsLocus.getGpsLocusStartTime());
                endDate = format.parse(gpsLocus.getGpsLocusEndTime());
            } catch (ParseException e) {
                e.printStackTrace();
            }
            if (startDate == null || endDate == null) {
                return;
            }
            int sh = Integer.parseInt(timeFormat.format(startDate).substring(0, 2));
            int sm = Integer.parseInt(timeFormat.format(startDate).substring(2, 4));
            int eh = Integer.parseInt(timeFormat.format(endDate).substring(0, 2));
            int em = Integer.parseInt(timeFormat.format(endDate).substring(2, 4));
            startOffset = sh * 60 + sm;
            endOffset = eh * 60 + em;
            if (isHaveBPM && isUserData) {
                BpmCountDao bpmDao = DBDaoFactory.getBpmCountDao();
                boolean isOneDay = dateFormat.format(startDate).equals(dateFormat.format(endDate));
                if (isOneDay) {
                    List<BPMCount> bpmCounts = bpmDao.queryWithIdAndDay(gpsLocus.getWatchId(),gpsLocus.getDay());
                    if (bpmCounts != null & bpmCounts.size() > 0) {
                        BPMCount bpmCount = bpmCounts.get(0);
                        max = gpsLocus.getMaxBpm();
                        avg = gpsLocus.getAvgBpm();
                        String detail = bpmCount.getBpmDetail();
                        buildOneDayBPMCountListData(getBpmMinuetsDetail(detail));
                    }
                } else {
                    // The first six characters of yyMMddHHmm are the day, e.g. "1612210830" gives
                    // "161221", which is used as the day range for the query.
                    String startDay = gpsLocus.getGpsLocusStartTime().substring(0, 6);
                    String endDay = gpsLocus.getGpsLocusEndTime().substring(0, 6);
                    List<BPMCount> bpmCounts = bpmDao.queryBetweenDay(gpsLocus.getWatchId(),startDay, endDay);
                    daySize = bpmCounts.size();
                    if (bpmCounts != null & bpmCounts.size() > 0) {
                        String detail = null;
                        for (int i = 0; i < bpmCounts.size(); i++) {
                            BPMCount bpmCount = bpmCounts.get(i);
                            detail = getBpmMinuetsDetail(bpmCount.getBpmDetail());
                            if (!TextUtils.isEmpty(detail)) {
                                String s[] = detail.split(",");
                                // The first record is cut from the start minute and the last up to
                                // the end minute; values that fail to parse are logged and left
                                // out.
                                for (int j = 0; j < s.length; j++) {
                                    try {
                                        if (i == 0) {
                                            if (j >= startOffset) {
                                                list.add(Integer.parseInt(s[j]));
                                            }
                                        } else if (i == bpmCounts.size() - 1) {
                                            if (j <= endOffset) {
                                                list.add(Integer.parseInt(s[j]));
                                            }
                                        } else {
                                            list.add(Integer.parseInt(s[j]));
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            } else {
                                // A day record without detail is filled with 1440 zeros, one per
                                // minute of the day, trimmed the same way, so later minutes keep
                                // their positions.
                                for (int j = 0; j < 1440; j++) {
                                    if (i == 0) {
                                        if (j >= startOffset) {
                                            list.add(0);
                                        }
                                    } else if (i == bpmCounts.size() - 1) {
                                        if (j <= endOffset) {
                                            list.add(0);
                                        }
                                    } else {
                                        list.add(0);
                                    }
                                }
                            }
                        }

                        max = gpsLocus.getMaxBpm();
                        avg = gpsLocus.getAvgBpm();
                    }
                }
            } else {
                if (bpmCount != null) {
                    max = gpsLocus.getMaxBpm();
                    avg = gpsLocus.getAvgBpm();
                    buildOneDayBPMCountListData(bpmCount.getBpmDetail());
                }
            }
        }

        /**
         * Turns raw samples into one value per group of three consecutive samples, the group's
         * maximum: 60,70,65 gives 70. A member past the bounds checks counts as 0. Returns null
         * for an empty detail, otherwise the maxima joined by commas.
         */
        private String getBpmMinuetsDetail(String detail) {
            String minutesDetail = null;
            if (!TextUtils.isEmpty(detail)) {
                String samples[] = detail.split(",");
                List<String> list = new ArrayList<String>();
                int i;
                for (i = 0; i < samples.length; i++) {
                    int max = 0;
                    int first = Integer.parseInt(samples[i]);
                    int second = 0;
                    int third = 0;
                    i++;
                    if (i + 1 < samples.length) {
                        second = Integer.parseInt(samples[i]);
                    }
                    i++;
                    if (i + 2 < samples.length) {
                        third = Integer.parseInt(samples[i]);
                    }
                    max = Math.max(first, Math.max(second, third));
                    list.add("" + max);
                }
                if (list.size() > 0) {
                    StringBuffer sb = new StringBuffer();
                    for (i = 0; i < list.size(); i++) {
                        sb.append(list.get(i) + ",");
                    }
                    minutesDetail = sb.substring(0, sb.length() - 1);
                }
            }
            return minutesDetail;
        }

        /**
         * One value per minute of the day; user data keeps indices from startOffset to endOffset
         * inclusive and shared data keeps all. An unparseable value becomes 0 so the list stays
         * aligned by minute.
         */
        private void buildOneDayBPMCountListData(String detail) {
            if (!TextUtils.isEmpty(detail)) {
                String s[] = detail.split(",");
                if (s != null) {
                    for (int j = 0; j < s.length; j++) {
                        if (isUserData) {
                            if (j >= startOffset && j <= endOffset) {
                                try {
                                    int bpm = Integer.parseInt(s[j]);
                                    list.add(bpm);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    list.add(0);
                                }
                            }
                        } else {
                            try {
                                int bpm = Integer.parseInt(s[j]);
                                list.add(bpm);
                            } catch (Exception e) {
                                e.printStackTrace();
                                list.add(0);
                            }
                        }
                    }
                }
            }
        }

        @Override
        void showPage() {
            if (!hasShowData) {
                hasShowData = true;
                // Maximum and average are recomputed over positive values only: [0,120,140,0,130]
                // gives max 140 and average 390/3 = 130. With no positive value both become "0"
                // and the profile is hidden.
                boolean hasData = false;
                int maxBpm = 0, index = 0, sumBpm = 0;
                for (int i = 0; i < list.size(); i++) {
                    int bpm = list.get(i);
                    if (bpm > 0) {
                        sumBpm += bpm;
                        maxBpm = Math.max(bpm, maxBpm);
                        index++;
                        hasData = true;
                    }
                }
                if (!hasData) {
                    max = "0";
                    avg = "0";
                } else if (maxBpm > 0) {
                    max = "" + maxBpm;
                    avg = "" + (sumBpm / index);
                }
                bpmview.setBpmData(list, daySize, startOffset, endOffset);
            }
            if ("0".equals(max)) {
                hideProfile();
            } else {
                SpannableString profile = new SpannableString(getBPMProfile(max, avg));
                int start = profile.toString().indexOf(max + "");
                int astart = profile.toString().indexOf(avg + "");
                profile.setSpan(new ForegroundColorSpan(Color.RED), start, start + (max + "").length(),
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                profile.setSpan(new ForegroundColorSpan(Color.RED), astart, astart + (avg + "").length(),
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                showProfile(profile);
            }
        }

        /**
         * Fills the heart-rate format string with the maximum and then the average.
         */
        private String getBPMProfile(String max, String avg) {
            return getString(R.string.format_hrate_info, max, avg);
        }

    }

    private class CheckinPage extends BasePage {

        private ListView checkinListView;

        private SportRecordSigninListViewAdapter adapter;

        /**
         * Rows of the check-in list: a start row, one row per check-in split that has metres, and
         * an end row.
         */
        private List<GpsCheckinData> datas = new ArrayList<>();

        private ImageView iv_full_signin;

        /**
         * Tracks whether the map shows check-in markers, so they are added only once per showing
         * and removed when the page is left.
         */
        private boolean hasShowMarker = false;

        public CheckinPage() {
            super();
        }

        protected void initView() {
            datas = new ArrayList<>();
            iv_full_signin = (ImageView) findViewById(R.id.iv_full_signin);
            checkinListView = (ListView) findViewById(R.id.checkin_list);
            checkinListView.setSelector(R.color.tran);
            checkinListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                    // Blur mode covers the map with a screenshot, so row taps do not move map
                    // markers then.
                    if (!btnBuilder.isBlurMode()) {
                        mapManager.showMarkerPoint(arg2, datas.get(arg2).checkinTime);
                    }
                }

            });
            iv_full_signin.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    btnBuilder.fullSignClick();
                }
            });
        }

        protected void getData() {
            datas.clear();
            // The start row always comes first. Without check-in data, or with data that is not
            // valid, only an end row follows.
            datas.add(new GpsCheckinData(ResourceUtil.getString(AppStudio.getInstance(), R.string.start), getTime(gpsLocus.getGpsLocusStartTime()), "", "", ""));
            if (gpsCheckin == null || !gpsCheckin.isAvaid()) {
                datas.add(new GpsCheckinData(ResourceUtil.getString(AppStudio.getInstance(), R.string.end), getTime(gpsLocus.getGpsLocusEndTime()), "", "", ""));
            } else {
                long lastTime = 0;
                int lastDistance = 0;
                String lastTimeStr = null;
                if (gpsCheckin.getpTimes() != null) {
                    // pTimes, pSeconds and pMetres are parallel comma lists, one entry per split.
                    // Every split's seconds are added to lastTime, but a split whose metres are
                    // "*" gets no row and no distance.
                    String[] times = gpsCheckin.getpTimes().split(",");
                    if (times.length > 0) {
                        String[] seconds = gpsCheckin.getpSeconds().split(",");
                        String[] metres = gpsCheckin.getpMetres().split(",");
                        for (int i = 0; i < times.length; i++) {
                            lastTime += Integer.parseInt(seconds[i]);
                            String time = times[i];

                            if (!metres[i].equals("*")) {
                                int metre = Integer.parseInt(metres[i]);
                                lastDistance += metre;
                                int pace = 0;
                                if (metre != 0) {
                                    // Pace in seconds per kilometre: 300 s over 1000 m gives 300,
                                    // and 300 s over 800 m gives 375. A zero-metre split keeps
                                    // pace 0.
                                    pace = (Integer.parseInt(seconds[i]) * 1000) / metre;
                                }
                                String timeStr = getTime(time);
                                lastTimeStr = timeStr;
                                int allTime = Integer.parseInt(seconds[i]);
                                StringBuffer secSb = new StringBuffer();
                                // Split duration as zero-padded HH:MM:SS, e.g. 3725 s gives
                                // 01:02:05.
                                int hh = allTime / 3600;
                                if (hh < 10) {
                                    secSb.append(0);
                                }
                                secSb.append(hh).append(":");
                                int mm = (allTime % 3600) / 60;
                                if (mm < 10) {
                                    secSb.append(0);
                                }
                                secSb.append(mm).append(":");
                                int ss = allTime % 60;
                                if (ss < 10) {
                                    secSb.append(0);
                                }
                                secSb.append(ss);
                                String second = secSb.toString();
                                // The row label is the 1-based index in the original split list,
                                // so a skipped "*" split leaves a gap in the numbering.
                                datas.add(new GpsCheckinData(i + 1 + "", timeStr,
                                        DataUtils.getFormatDouble((double) metre / 1000, "0.00"), second
                                        , DateUtils.secondsToMMSS(pace)));
                            }
                        }
                    }

                }
                // If the total seconds are missing or zero, the duration is estimated as ten
                // seconds per location.
                int totalSec = 0;
                try {
                    totalSec = Integer.parseInt(gpsLocus.getTotalSecond());
                } catch (Exception e) {
                }
                if (totalSec == 0) {
                    totalSec = gpsLocus.getLocationSize() * 10;
                }
                long allTime = totalSec - lastTime;
                int restMetre = Integer.parseInt(gpsLocus.getTotalMetre()) - lastDistance;
                // When the splits already exceed the record's total time or distance, the end row
                // shows whichever is later, the last split time or the record end; otherwise it
                // shows the record end.
                if (allTime < 0 || restMetre < 0) {
                    SimpleDateFormat format = DateUtils.getFormatter("HH:mm");
                    String endTimeSHow = getTime(gpsLocus.getGpsLocusEndTime());
                    try {
                        Date lastDate = format.parse(lastTimeStr);
                        Date endDate = format.parse(getTime(gpsLocus.getGpsLocusEndTime()));
                        if (lastDate.after(endDate)) {
                            endTimeSHow = lastTimeStr;
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    datas.add(new GpsCheckinData(ResourceUtil.getString(AppStudio.getInstance(), R.string.end), endTimeSHow, "", "", ""));
                } else {
                    String time = gpsLocus.getGpsLocusEndTime();
                    datas.add(new GpsCheckinData(ResourceUtil.getString(AppStudio.getInstance(), R.string.end), getTime(time), "", "", ""));
                }
            }
        }

        @Override
        void showPage() {
            if (!hasShowData) {
                hasShowData = true;
                // The expand button appears only when there is more than the start and end rows.
                iv_full_signin.setVisibility(datas.size() > 2 ? View.VISIBLE : View.GONE);
                adapter = new SportRecordSigninListViewAdapter(GpsLocusDetailWebAcitivity.this, datas);
                checkinListView.setAdapter(adapter);
            }
            hideProfile();
            if (!hasShowMarker) {
                hasShowMarker = true;
                mapManager.showMarkers();
            }

        }

        /**
         * Leaving the check-in page also takes its markers off the map, so other pages show the
         * bare track.
         */
        @Override
        protected void hidePage() {
            super.hidePage();
            if (hasShowMarker) {
                hasShowMarker = false;
                mapManager.removeMarkers();
            }
        }
    }

    private class TitleClickListener implements OnClickListener {
        private int position;

        public TitleClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // Clicks before loading has finished, or on the tab already shown, are ignored.
            // Leaving for any tab other than check-ins collapses the expanded check-in list.
            if (isDataLoaded && position != currShowPage) {
                long start = System.currentTimeMillis();
                System.out.println("start start :" + start);
                if (position != 5) {
                    btnBuilder.closeFullSigninPage();
                }

                // Highlight first, while currShowPage still names the old tab; then hide the old
                // page, update the index and show the new one.
                titleBuilder.changeContentTitle(position);
                pages[currShowPage].hidePage();
                System.out.println("end hide time :" + (System.currentTimeMillis() - start));
                currShowPage = position;
                pages[position].showContent();

                System.out.println("end all time :" + (System.currentTimeMillis() - start));
            }
        }
    }

    private class MoreSetView {
        private PopupWindow mPop;
        private ShowMsgDialog deleteDialog;
        private SharePopProxy sharePopwindow;
        /**
         * Blurred map screenshots cached by layout mode, "full" or "normal", so switching back
         * does not capture and blur again.
         */
        private Map<String, Bitmap> blurBitmapMap = new HashMap<String, Bitmap>();
        /**
         * imageForShot lies over the map to show a screenshot; shotShadow is given the same layout
         * params.
         */
        private ImageView imageForShot, shotShadow;

        public MoreSetView() {
            blurBitmapMap.clear();
            imageForShot = (ImageView) findViewById(R.id.fragment_sport_detail_image_for_shot);
            shotShadow = (ImageView) findViewById(R.id.fragment_sport_detail_image_for_shot_shadow);
            imageForShot.setVisibility(View.GONE);
            initSharePop();
        }

        /**
         * The popup is built once and reused. Offline, the share row and its divider are hidden
         * and the height drops from 76dp to 38dp to fit one row. It is placed 85dp from the right
         * edge of the screen, below the title bar.
         */
        private void showMorePop() {
            if (mPop == null) {
                View view = LayoutInflater.from(context).inflate(R.layout.pop_view_gpsdetail_more, null);
                OnClickListener listener = new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mPop.dismiss();
                        switch (v.getId()) {
                            case R.id.layout_share:
                                share();
                                break;
                            case R.id.layout_del:
                                delete();
                                break;
                        }
                    }
                };
                view.findViewById(R.id.layout_share).setOnClickListener(listener);
                if (!InterfaceFactory.isOnline()) {
                    view.findViewById(R.id.layout_share).setVisibility(View.GONE);
                    view.findViewById(R.id.layout_divider).setVisibility(View.GONE);
                }
                view.findViewById(R.id.layout_del).setOnClickListener(listener);
                mPop = new PopupWindow(view, DeviceUtils.dip2px(context, 80), DeviceUtils.dip2px(context, InterfaceFactory.isOnline() ? 76 : 38));
                mPop.setAnimationStyle(R.style.PopupAnimation);
                mPop.setBackgroundDrawable(new BitmapDrawable());
                mPop.setOutsideTouchable(false);
                mPop.setFocusable(true);
            }
            mPop.showAsDropDown(titlebarLayout, DeviceUtils.getScreenWidth(context) - DeviceUtils.dip2px(context, 85), DeviceUtils.dip2px(context, 2));
        }

        /**
         * The dialog is built once. On confirm, the record's delete() is called and it is saved
         * back through addOrUpdate, the screen closes and a sync broadcast is sent.
         */
        private void delete() {
            if (deleteDialog == null) {
                deleteDialog = new ShowMsgDialog(context);
                deleteDialog.setMsgDialogTitle(ResourceUtil.getString(GpsLocusDetailWebAcitivity.this,R.string.del));
                deleteDialog.setMsgText(ResourceUtil.getString(GpsLocusDetailWebAcitivity.this,R.string.tips_del));
                deleteDialog.setOnEnsureListener(new ShowMsgDialog.OnEnsureListener() {

                    @Override
                    public void onEnsure() {
                        gpsLocus.delete();
                        DBDaoFactory.getGpsLocusDao().addOrUpdate(gpsLocus);
                        finish();
                        DataUpdateNotify.sendSyncSuccessBroad();
                    }
                });
            }
            deleteDialog.show();
        }

        private void mergeImage(Bitmap bitmap) {
            displayScreenShot(bitmap);
        }

        /**
         * Uses the cached blurred bitmap for the current map mode when there is one; otherwise it
         * captures the map asynchronously behind a progress dialog, blurs it, caches it and shows
         * it. A null capture only closes the dialog.
         */
        private void showBlurImage() {
            final String key = btnBuilder.isFullMap() ? "full" : "normal";
            if (blurBitmapMap.get(key) != null) {
                displayScreenShot(blurBitmapMap.get(key));
            } else {
                showProgressDialog();
                mapManager.getMapScreenShot(new OnMapShotListener() {

                    @Override
                    public void onMapScreenShot(Bitmap bmg) {
                        dismissProgressDialog();
                        if (bmg != null) {
                            bmg = BitmapUtils.blurBitmap(GpsLocusDetailWebAcitivity.this, bmg);
                            blurBitmapMap.put(key, bmg);
                            displayScreenShot(bmg);
                        }
                    }
                });
            }
        }

        /**
         * Aligns the overlay to every edge of parent_map and copies the map's margins, so the
         * screenshot covers exactly the map area.
         */
        private void displayScreenShot(Bitmap bmp) {
            RelativeLayout.LayoutParams lpMapView = mapManager.getLayoutParams();
            imageForShot.setImageBitmap(bmp);
            RelativeLayout.LayoutParams lpImage = (RelativeLayout.LayoutParams) imageForShot.getLayoutParams();
            lpImage.addRule(RelativeLayout.ALIGN_LEFT, R.id.parent_map);
            lpImage.addRule(RelativeLayout.ALIGN_RIGHT, R.id.parent_map);
            lpImage.addRule(RelativeLayout.ALIGN_TOP, R.id.parent_map);
            lpImage.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.parent_map);
            lpImage.setMargins(lpMapView.leftMargin, lpMapView.topMargin, lpMapView.rightMargin, lpMapView.bottomMargin);
            imageForShot.setLayoutParams(lpImage);
            shotShadow.setLayoutParams(lpImage);
            imageForShot.setVisibility(View.VISIBLE);
        }

        /**
         * In full check-in mode or blur mode the share popup opens at once; otherwise the map is
         * captured and overlaid first. Share is reachable only online, where sharePopwindow
         * exists, because the share row is hidden offline.
         */
        private void share() {
            if (btnBuilder.isFullSignin()) {
                showSharePop();
            } else if (btnBuilder.isBlurMode()) {
                showSharePop();
            } else {
                showProgressDialog();
                mapManager.getMapScreenShot(new OnMapShotListener() {

                    @Override
                    public void onMapScreenShot(Bitmap bmg) {
                        dismissProgressDialog();
                        if (bmg != null) {
                            mergeImage(bmg);
                            showSharePop();
                        }
                    }
                });
            }
        }

        /**
         * Created only when online. Cancelling hides the screenshot overlay and the callback shows
         * a success or failure toast.
         */
        private void initSharePop() {
            if (InterfaceFactory.isOnline()) {
                sharePopwindow = new SharePopProxy(GpsLocusDetailWebAcitivity.this);
                sharePopwindow.initDetailShareItems();
                sharePopwindow.setShareToEzonRunData(gpsLocus);
                sharePopwindow.setUserCurrListener(true);
                sharePopwindow.setonCancelListener(new onCancelListener() {

                    @Override
                    public void onCancel() {
                        hideImageForShot();
                    }

                    @Override
                    public void onCallback(boolean error) {
                        showToast(error ? R.string.share_fail : R.string.share_success);
                    }
                });
            }
        }

        private void showSharePop() {
            sharePopwindow.showPop();
        }

        /**
         * In blur mode the overlay is the blurred map itself, so it stays visible.
         */
        private void hideImageForShot() {
            if (!btnBuilder.isBlurMode()) {
                imageForShot.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Handles the map buttons (reset zoom, full map, blur), the expanded check-in layout, the
     * shared profile line and GPX export.
     */
    private class BtnBuilder implements OnClickListener {
        private View btnZoon;
        private View blur_parent;
        private View btnBlur;
        private View layout_bottom;
        private View layout_create_gpx;
        private TextView tv_profile;
        private View layout_gps_content;
        private ImageView full_page_iv;
        private ImageView iv_blur;

        /**
         * True while the blurred screenshot covers the map; read by check-in row taps, share and
         * the overlay cancel handler.
         */
        private boolean isBlurMode = false;

        private boolean isFullSignin = false;

        /**
         * Measured height of the bottom panel, captured once after the first layout;
         * closeFullSigninPage restores it.
         */
        private int defaultHeight;

        public BtnBuilder() {
            blur_parent = findViewById(R.id.fragment_sport_detail_btn_blur_map);
            layout_bottom = findViewById(R.id.layout_bottom);
            tv_profile = (TextView) findViewById(R.id.tv_profile);
            layout_gps_content = findViewById(R.id.layout_gps_content);
            btnZoon = findViewById(R.id.fragment_sport_detail_btn_zoon_map);
            btnBlur = findViewById(R.id.fragment_sport_detail_btn_blur_map);
            layout_create_gpx = findViewById(R.id.layout_create_gpx);
            full_page_iv = (ImageView) findViewById(R.id.full_page_iv);
            iv_blur = (ImageView) findViewById(R.id.iv_blur);

            btnZoon.setOnClickListener(BtnBuilder.this);
            btnBlur.setOnClickListener(BtnBuilder.this);
            full_page_iv.setOnClickListener(BtnBuilder.this);
            layout_create_gpx.setOnClickListener(BtnBuilder.this);
            checkZoomBtnState();

            mapManager.setOnCameraChangeListener(new OnCameraChangeListener() {

                @Override
                public void onCameraChangeFinish() {
                    checkZoomBtnState();

                }
            });
            // The listener removes itself after the first layout, so defaultHeight keeps the
            // height from before any expansion.
            layout_bottom.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                @Override
                public void onGlobalLayout() {
                    defaultHeight = layout_bottom.getMeasuredHeight();
                    layout_bottom.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            });

            // blur_parent and btnBlur are looked up by the same id, so the blur button starts
            // hidden.
            blur_parent.setVisibility(View.GONE);
        }

        private void fullSignClick() {
            if (isFullSignin) {
                closeFullSigninPage();
            } else {
                openFullSigninPage();
            }
        }

        /**
         * Restores the bottom panel to its measured height, shows the map again and resets the
         * check-in page's arrow icon.
         */
        private void closeFullSigninPage() {
            isFullSignin = false;
            layout_bottom.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, defaultHeight));
            ((CheckinPage) pages[5]).iv_full_signin.setImageResource(R.drawable.records_center_checkin_up);
            layout_gps_content.setVisibility(View.VISIBLE);
        }

        /**
         * Hides the map and lets the bottom panel fill the screen, so the check-in list has the
         * whole screen.
         */
        private void openFullSigninPage() {
            isFullSignin = true;
            layout_gps_content.setVisibility(View.GONE);
            ((CheckinPage) pages[5]).iv_full_signin.setImageResource(R.drawable.records_center_checkin_down);
            layout_bottom.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }

        private boolean isFullSignin() {
            return isFullSignin;
        }

        protected boolean isBlurMode() {
            return isBlurMode;
        }

        /**
         * The reset-zoom button is shown only when the camera has left its default position and
         * zoom; it is checked again after each camera move.
         */
        private void checkZoomBtnState() {
            if (mapManager.isDefaultLocationAndZoom()) {
                btnZoon.setVisibility(View.INVISIBLE);
            } else {
                btnZoon.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onClick(View v) {
            ViewUtils.doLimitClick(v);
            // Ignores button clicks until the map has loaded.
            if (!mapManager.isMapLoaded()) {
                return;
            }
            if (v == btnZoon) {
                mapManager.resetLocationAndZoomAnim();
                checkZoomBtnState();
            } else if (v == full_page_iv) {
                // While the track is redrawn for the new size the full-screen button is hidden.
                // When redrawing finishes, blur mode refreshes the overlay, because the cache key
                // depends on whether the map is full.
                mapManager.redrawGps(new OnDataCalCompletedListener() {
                    @Override
                    public void onStart() {
                        full_page_iv.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onCompleted() {
                        full_page_iv.setVisibility(View.VISIBLE);
                        if (isBlurMode()) {
                            morePop.showBlurImage();
                        }
                    }
                });
                if (layout_bottom.getVisibility() == View.GONE) {
                    layout_bottom.setVisibility(View.VISIBLE);
                    full_page_iv.setImageResource(R.drawable.data_detail_map_full);
                } else {
                    layout_bottom.setVisibility(View.GONE);
                    full_page_iv.setImageResource(R.drawable.data_detail_map_window);
                }
            } else if (v == btnBlur) {
                // Turning blur off hides the overlay. Turning it on resets the camera first and
                // captures the blurred screenshot 100 ms after that call.
                if (isBlurMode) {
                    isBlurMode = false;
                    morePop.imageForShot.setVisibility(View.GONE);
                    iv_blur.setImageResource(R.drawable.icon_eye_close);
                } else {
                    iv_blur.setImageResource(R.drawable.icon_eye);
                    mapManager.resetLocationAndZoom();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            morePop.showBlurImage();
                        }
                    }, 100);
                    isBlurMode = true;
                    checkZoomBtnState();
                }
            } else if (v == layout_create_gpx) {
                // The GPX file is written on a background thread between the progress dialog
                // calls.
                ToastUtil.showProgressDialog(GpsLocusDetailWebAcitivity.this);
                new Thread() {
                    public void run() {
                        createGPXFile();
                        ToastUtil.hideProgressDialog(GpsLocusDetailWebAcitivity.this);
                    }
                }.start();

            }
        }

        /**
         * Builds a GPX 1.1 document with one track named after the user and the session start, all
         * valid track points, and separate start and end waypoints that are the first and last
         * track points. It is written to the GPX cache folder under a name built from the start
         * time.
         */
        private void createGPXFile() {
            GPX gpx = new GPX();
            gpx.setCreator("Acme http://acme.example");
            gpx.setVersion("1.1");
            Track mTrack = new Track();
            SimpleDateFormat format = new SimpleDateFormat("yyMMddHHmm");
            SimpleDateFormat outFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm");
            try {
                Date date = format.parse(gpsLocus.getStartTime());
                mTrack.setName("运动记录");
                mTrack.setDescription(
                        InterfaceFactory.getNewGhostLoginEntity().getUser().getNickName()
                                +"在"+ outFormat.format(date)+"的运动记录");
            } catch (ParseException e) {
                e.printStackTrace();
            }
            mTrack.setComment("From Acme GPS");
            mTrack.setNumber(2);

            ArrayList<Waypoint> trackPoints = getLatLngList(gpsLocus.getLocusDetail(), gpsLocus.getAltitudeDetail());
            mTrack.setTrackPoints(trackPoints);

            HashSet<Track> tracks = new HashSet<Track>();
            tracks.add(mTrack);
            if (trackPoints.size() > 0) {
                Waypoint startPoint = trackPoints.get(0);
                startPoint.setName("开始跑步");
                startPoint.setComment("开始跑步");
                startPoint.setDescription("开始跑步");
                gpx.addWaypoint(startPoint);

                Waypoint endPoint = trackPoints.get(trackPoints.size() - 1);
                endPoint.setName("跑步结束");
                endPoint.setComment("跑步结束");
                endPoint.setDescription("跑步结束");
                gpx.addWaypoint(endPoint);
            }
            gpx.setTracks(tracks);
            try {
                File file = new File(ConstantValue.DIR_GPX_CACHES, "Acme_Sport_" + gpsLocus.getStartTime() + ".gpx");
                // Creates the cache folder on first use; any write failure is logged and no toast
                // is shown.
                if (!file.getParentFile().exists()) {
                    file.getParentFile().mkdirs();
                }
                FileOutputStream fos = new FileOutputStream(file);

                GPXParser gpxParser = new GPXParser();
                gpxParser.writeGPX(gpx, fos);
                ToastUtil.showToast(GpsLocusDetailWebAcitivity.this, getResources().getString(R.string.tips_save_file, file.getAbsolutePath()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Turns the "lat lon" pairs of the locus into waypoints, skipping "*" entries and points
         * judged to have an invalid speed. Altitude is matched by index and becomes 0 when missing
         * or unparseable.
         */
        public ArrayList<Waypoint> getLatLngList(String locusDetail, String altitudeStr) {
            ArrayList<Waypoint> latLngList = new ArrayList<Waypoint>();
            if (!TextUtils.isEmpty(locusDetail)) {
                String[] locusSplites = locusDetail.split(",");
                String[] altitudeSplites = null;
                if (!TextUtils.isEmpty(altitudeStr)) {
                    altitudeSplites = altitudeStr.split(",");
                }
                LatLng latLng = null;
                double speed = 0, avgSpeed = gpsLocus.getAvgSpeed(), pSpeed = 0;

                SimpleDateFormat format = new SimpleDateFormat("yyMMddHHmm");
                long startTime = 0;
                try {
                    startTime = format.parse(gpsLocus.getStartTime()).getTime();
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                for (int i = 0; i < locusSplites.length; i++) {
                    String point = locusSplites[i];
                    try {
                        if (!point.equals("*")) {
                            String[] split = point.split(" ");
                            LatLng latLngTemp = new LatLng(Double.parseDouble(split[0]), Double.parseDouble(split[1]));
                            boolean isAdd = true;
                            if (i > 0) {
                                if (latLng == null) {
                                    latLng = latLngTemp;
                                }
                                double distance = GaodeMapUtils.GetDistance(latLngTemp.longitude, latLngTemp.latitude, latLng.longitude, latLng.latitude);
                                // Points are taken to be ten seconds apart, so metres per ten
                                // seconds times 3.6 gives km/h: 30 m gives 10.8 km/h.
                                speed = 3.6 * distance / 10;
                                // Speed filtering starts at the third entry; the previous point is
                                // updated even when a point is dropped, so the next distance is
                                // measured from the dropped point.
                                if (i > 1 && DataUtils.speedInValid(speed, pSpeed, avgSpeed)) {
                                    isAdd = false;
                                }
                            }
                            latLng = latLngTemp;

                            // The last point is always kept, and pSpeed moves on only for kept
                            // points.
                            if (isAdd || i == locusSplites.length - 1) {
                                Waypoint waypoint = new Waypoint();
                                waypoint.setLatitude(latLngTemp.latitude);
                                waypoint.setLongitude(latLngTemp.longitude);
                                if (altitudeSplites != null && i < altitudeSplites.length) {
                                    waypoint.setElevation((double) NumberUtils.getInt(altitudeSplites[i], 0));
                                } else {
                                    waypoint.setElevation(0.0);
                                }
                                Calendar cal = Calendar.getInstance();
                                // Each point's time is the start plus ten seconds per original
                                // index, e.g. index 6 is 60 s after the start; dropped points
                                // leave gaps in time.
                                cal.setTimeInMillis(startTime + i * 10L * 1000L);
                                waypoint.setTime(cal.getTime());

                                waypoint.setSym("Waypoint");
                                latLngList.add(waypoint);
                                pSpeed = speed;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            return latLngList;
        }

        /**
         * A hidden bottom panel means the map fills the screen; this picks the blur cache key.
         */
        private boolean isFullMap() {
            return layout_bottom.getVisibility() == View.GONE;
        }

        private void showProfile(SpannableString text) {
            tv_profile.setText(text);
            tv_profile.setVisibility(View.VISIBLE);
        }

        /**
         * INVISIBLE rather than GONE keeps the profile line's space, so the layout does not jump
         * between pages.
         */
        private void hideProfile() {
            tv_profile.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Runs on the main thread, so both cases may touch views; pages[0] is always the DataPage.
     */
    private class MyHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SHOW_DATA_PAGE:
                    isDataLoaded = true;
                    pages[0].showPage();
                    break;
                case MSG_SHOW_AVG_STEP:
                    ((DataPage)pages[0]).setAvgStep(msg.obj.toString());
                    break;
            }
        }
    }
}
