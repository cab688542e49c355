/*
 * Shows a week of daily steps, calories and heart rate on five StepHrChartView charts, with steps
 * and calories each drawn from two sources: phone-recorded days and device-recorded days. Loading
 * starts from onUserInfo. initView injects viewModel and registers the fragment with UserManager,
 * and after that a callback for a user other than currUserId runs updateData. updateData queries
 * the view model for the current week and observes each result. Each observer posts work that
 * turns the day map into chart entities through one of the three fill methods, then hands the data
 * set to its chart. A callback for the same user with a new step goal only redraws the step charts
 * through updateTarget.
 */
package cn.zalvelio.www.ezonrunning.archmvvm.ui.main;

import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.zalvelio.www.database.DatabaseManager;
import cn.zalvelio.www.database.entity.HistoryPhoneDayStepEntity;
import cn.zalvelio.www.database.entity.IValueGetable;
import cn.zalvelio.www.database.entity.StepDayDataEntity;
import cn.zalvelio.www.ezonrunning.R;
import cn.zalvelio.www.ezonrunning.archmvvm.ui.LandscapeStepHrDataActivity;
import cn.zalvelio.www.ezonrunning.archmvvm.viewmodel.DailyDataViewModel;
import cn.zalvelio.www.ezonrunning.di.module.DailyDataModule;
import cn.zalvelio.www.ezonrunning.di.component.AppComponent;
import cn.zalvelio.www.ezonrunning.ui.fragment.DialogUtils;
import cn.zalvelio.www.ezonrunning.view.StepHrChartView;
import cn.zalvelio.www.ezonrunning.view.dataset.StepHrChartDataEntity;
import cn.zalvelio.www.ezonrunning.view.dataset.StepHrChartDataSet;
import cn.zalvelio.www.ezonrunning.view.dataset.ValueKFormatter;
import cn.zalvelio.www.http.UserManager;

import com.zalvelio.protocbuf.entity.User;
import com.yxy.lib.base.ui.base.BaseFragment;
import com.yxy.lib.base.utils.DeviceUtils;
import com.yxy.lib.base.utils.EZLog;
import com.yxy.lib.base.utils.NumberUtils;
import com.yxy.lib.base.utils.data.DateHolder;
import com.yxy.lib.base.widget.TitleTopBar;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

public class DailyDataFragment extends BaseFragment implements UserManager.UserInfoCallback {
    @BindView(R.id.step_chart_view)
    StepHrChartView step_chart_view;
    @BindView(R.id.step_chart_view_device)
    StepHrChartView step_chart_view_device;
    @BindView(R.id.hr_chart_view)
    StepHrChartView hr_chart_view;

    @BindView(R.id.kcal_chart_view)
    StepHrChartView kcal_chart_view;
    @BindView(R.id.kcal_chart_view_phone)
    StepHrChartView kcal_chart_view_phone;


    @BindView(R.id.parent_kcal)
    LinearLayout parent_kcal;
    @BindView(com.elbevik.android4g2.R.id.parent_hr)
    LinearLayout parent_hr;
    @BindView(R.id.parentScrollView)
    NestedScrollView parentScrollView;
    @BindView(R.id.tv_no_hr)
    View tv_no_hr;

    /**
     * Step goal from the user's settings. It is set in initStepChart and onUserInfo and used as
     * the target of both step charts.
     */
    private int lastTarget;
    /**
     * Calorie goal from settings. It is read only in initStepChart and used as the target of both
     * calorie charts.
     */
    private int lastKcalTarget;
    /**
     * Id of the user whose data is charted. initStepChart sets it, and onUserInfo compares it with
     * each callback to choose between a full reload and a target-only redraw.
     */
    private String currUserId;
    @Inject
    DailyDataViewModel viewModel;

    /**
     * Each data set is paired with one entity list and one chart and reused across reloads. A fill
     * method clears the list, refills it and points the set's dataEntityList at it.
     */
    private StepHrChartDataSet stepDataSet = new StepHrChartDataSet();
    private StepHrChartDataSet stepDeviceDataSet = new StepHrChartDataSet();
    private StepHrChartDataSet kcalDataSet = new StepHrChartDataSet();
    private StepHrChartDataSet kcalPhoneDataSet = new StepHrChartDataSet();
    private List<StepHrChartDataEntity> stepDataEntityList = new ArrayList<>();
    private List<StepHrChartDataEntity> stepDeviceDataEntityList = new ArrayList<>();
    private List<StepHrChartDataEntity> kcalDataEntityList = new ArrayList<>();
    private List<StepHrChartDataEntity> kcalPhoneDataEntityList = new ArrayList<>();
    private StepHrChartDataSet hrDataSet = new StepHrChartDataSet();
    private List<StepHrChartDataEntity> hrDataEntityList = new ArrayList<>();

    /**
     * Builds one chart entity per DateHolder from device day records, looked up by the holder's
     * date string. It takes steps when isStep is true and kcal otherwise, and returns the largest
     * value, which callers use as the chart max. Example with dayIndex 6 and records only for days
     * 0 and 2, of 3000 and 8000: entities 3000, 0, 8000, 0, 0, 0, 0 and a return of 8000. With no
     * records every entry is 0 and the result is 0.
     */
    private int fillDataDeviceStepEntity(StepHrChartDataSet dataSet, Map<String, StepDayDataEntity> stepDeviceMap, List<StepHrChartDataEntity> dataEntitys, List<DateHolder> dateHolder, int dayIndex, boolean isStep) {
        dataEntitys.clear();
        int maxValue = 0;
        for (int i = 0; i < dateHolder.size(); i++) {
            final StepDayDataEntity dayEntity = stepDeviceMap.get(dateHolder.get(i).date);
            int stepValue = 0;
            // days after today stay at zero
            if (null != dayEntity) {
                if (i <= dayIndex) {
                    if (isStep) {
                        stepValue = NumberUtils.checkValue(dayEntity.getValue());
                    } else {
                        stepValue = NumberUtils.checkValue(dayEntity.getKcal());
                    }
                }
            }
            maxValue = Math.max(maxValue, stepValue);
            // The third argument is true only for the entry at dayIndex.
            dataEntitys.add(new StepHrChartDataEntity(stepValue, dateHolder.get(i).day, i == dayIndex));
        }
        dataSet.dataEntityList = dataEntitys;
        dataSet.lineNum = 5;
        return maxValue;
    }


    /**
     * Same walk as the device filler but for any IValueGetable map; here it is used for heart
     * rate. The null check on getEntityValue keeps unboxing a null value from throwing, so such a
     * record counts as 0.
     */
    private int fillDataEntity(StepHrChartDataSet dataSet, Map<String, IValueGetable> map, List<StepHrChartDataEntity> dataEntitys, List<DateHolder> dateHolder, int dayIndex) {
        dataEntitys.clear();
        int maxValue = 0;
        for (int i = 0; i < dateHolder.size(); i++) {
            final IValueGetable dayEntity = map.get(dateHolder.get(i).date);
            int hrValue = 0;
            if (null != dayEntity) {
                if (i <= dayIndex) {
                    if (dayEntity.getEntityValue() != null) {
                        hrValue = dayEntity.getEntityValue();
                    }
                }
            }
            maxValue = Math.max(maxValue, hrValue);
            dataEntitys.add(new StepHrChartDataEntity(hrValue, dateHolder.get(i).day, i == dayIndex));
        }
        dataSet.dataEntityList = dataEntitys;
        dataSet.lineNum = 5;
        return maxValue;
    }

    /**
     * Phone counterpart of fillDataDeviceStepEntity. It reads getStep or getKcal from
     * HistoryPhoneDayStepEntity records keyed by date and returns the week's largest value.
     */
    private int fillDataPhoneStepEntity(StepHrChartDataSet dataSet, Map<String, HistoryPhoneDayStepEntity> stepMap, List<StepHrChartDataEntity> dataEntitys, List<DateHolder> dateHolder, int dayIndex, boolean isStep) {
        dataEntitys.clear();
        int maxValue = 0;
        for (int i = 0; i < dateHolder.size(); i++) {
            final HistoryPhoneDayStepEntity dayEntity = stepMap.get(dateHolder.get(i).date);
            int stepValue = 0;
            if (null != dayEntity) {
                if (i <= dayIndex) {
                    if (isStep) {
                        stepValue = NumberUtils.checkValue(dayEntity.getStep());
                    } else {
                        stepValue = NumberUtils.checkValue(dayEntity.getKcal());
                    }
                }
            }
            maxValue = Math.max(maxValue, stepValue);
            dataEntitys.add(new StepHrChartDataEntity(stepValue, dateHolder.get(i).day, i == dayIndex));

        }
        dataSet.dataEntityList = dataEntitys;
        dataSet.lineNum = 5;
        return maxValue;
    }

    /**
     * Fixed at 6, so the seventh DateHolder from DateUtils.getWeek is treated as today. That entry
     * is the flagged one, and any later holder charts as 0.
     */
    private int getTodayWeekIndex() {
        return 6;
    }

    @Override
    protected void buildTitleTopBar(TitleTopBar titleTopBar) {
        // Skips styling when the base class supplies no bar.
        if(null == titleTopBar){
            return;
        }
        titleTopBar.setLayoutRootBackgroundColor(getColorFromAttr(R.attr.ezon_main_bg_color));
        titleTopBar.getLeftTextView().setTextColor(getColorFromAttr(R.attr.ezon_title_text_color));
        titleTopBar.getTitleTextView().setTextColor(getColorFromAttr(R.attr.ezon_title_text_color));
        titleTopBar.setTitle(getString(R.string.daily));
        titleTopBar.setLeftImage(getColorResIdFromAttr(R.attr.ic_back));
    }

    @Override
    protected int fragmentResId() {
        return R.layout.fragment_daily_data;
    }

    /**
     * Queries heart-rate values from the first to the last date of getWeek and redraws
     * hr_chart_view on each result.
     */
    private void initHrChart() {
        List<DateHolder> dateHolder = com.yxy.lib.base.utils.DateUtils.getWeek();
        int dayIndex = getTodayWeekIndex();
        EZLog.d("initHrChart >>>" + dateHolder + ",dayIndex :" + dayIndex);
        String start = dateHolder.get(0).date;
        String end = dateHolder.get(dateHolder.size() - 1).date;
        viewModel.queryHrData(start, end, currUserId).observe(this,
                (map) -> {
                    postRunable(() -> {

                        // Shows tv_no_hr only when the database holds no heart-rate entities and
                        // the values already in hrDataEntityList sum to 0.
                        int listHr = 0;
                        for (int i = 0; i < hrDataEntityList.size(); i++) {
                            listHr += hrDataEntityList.get(i).value;
                        }

                        if (DatabaseManager.getInstance().getHrEntities().size() == 0 && listHr == 0) {
                            tv_no_hr.setVisibility(View.VISIBLE);
                        } else {
                            tv_no_hr.setVisibility(View.GONE);
                        }

                        fillDataEntity(hrDataSet, map, hrDataEntityList, dateHolder, dayIndex);
                        // Heart rate uses a fixed 30 to 230 scale, while the step and kcal charts
                        // take their max from the fill method's return.
                        hrDataSet.max = 230;
                        hrDataSet.min = 30;


                        hr_chart_view.setStepHrChartDataSet(hrDataSet);
                        hr_chart_view.animData();
                    }, 100);
                }
        );
    }

    private void initStepChart() {
        // Without user info nothing is queried, and currUserId and both goals keep their previous
        // values.
        if (null == UserManager.getInstance().getUserInfo()) {
            return;
        }
        currUserId = UserManager.getInstance().getUserId();
        lastTarget = UserManager.getInstance().getUserInfo().getSettings().getTargetSteps();
        lastKcalTarget = UserManager.getInstance().getUserInfo().getSettings().getTargetKcals();
        List<DateHolder> dateHolder = com.yxy.lib.base.utils.DateUtils.getWeek();
        int dayIndex = getTodayWeekIndex();
        String start = dateHolder.get(0).date;
        String end = dateHolder.get(dateHolder.size() - 1).date;
        EZLog.d("queryRangeDayStep onChanged::getUserId：" + currUserId);

        // One phone query feeds two charts from the same map: steps go to step_chart_view and kcal
        // to kcal_chart_view_phone.
        viewModel.queryPhoneStepData(start, end, currUserId).observe(this,
                (map) -> {
                    postRunable(() -> {

                        // The max is the week's largest step value, for example 8000 when that is
                        // the highest day. The min is pinned to 0.
                        stepDataSet.max = fillDataPhoneStepEntity(stepDataSet, map, stepDataEntityList, dateHolder, dayIndex, true);
                        stepDataSet.min = 0;
                        stepDataSet.target = lastTarget;
                        stepDataSet.format=new ValueKFormatter();
                        step_chart_view.setStepHrChartDataSet(stepDataSet);
                        step_chart_view.animData();

                        kcalPhoneDataSet.max = fillDataPhoneStepEntity(kcalPhoneDataSet, map, kcalPhoneDataEntityList, dateHolder, dayIndex, false);
                        kcalPhoneDataSet.min = 0;
                        kcalPhoneDataSet.target = lastKcalTarget;
                        kcalPhoneDataSet.format=new ValueKFormatter();
                        kcal_chart_view_phone.setStepHrChartDataSet(kcalPhoneDataSet);
                        kcal_chart_view_phone.animData();

                    }, 100);
                }
        );
        // The device query feeds step_chart_view_device with steps and kcal_chart_view with kcal,
        // in the same way.
        viewModel.queryDeviceStepData(start, end, currUserId).observe(this,
                (map) -> {
                    postRunable(() -> {

                        stepDeviceDataSet.max = fillDataDeviceStepEntity(stepDeviceDataSet, map, stepDeviceDataEntityList, dateHolder, dayIndex, true);
                        stepDeviceDataSet.min = 0;
                        stepDeviceDataSet.target = lastTarget;
                        stepDeviceDataSet.format=new ValueKFormatter();
                        step_chart_view_device.setStepHrChartDataSet(stepDeviceDataSet);
                        step_chart_view_device.animData();

                        kcalDataSet.max = fillDataDeviceStepEntity(kcalDataSet, map, kcalDataEntityList, dateHolder, dayIndex, false);
                        kcalDataSet.min = 0;
                        kcalDataSet.target = lastKcalTarget;
                        kcalDataSet.format=new ValueKFormatter();
                        kcal_chart_view.setStepHrChartDataSet(kcalDataSet);
                        kcal_chart_view.animData();

                    }, 100);
                }
        );


    }


    /**
     * Puts the four step and kcal charts in step mode without a background chart and the
     * heart-rate chart out of step mode. It then injects viewModel and registers for user-info
     * callbacks.
     */
    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        step_chart_view.setDrawBgChart(false);
        step_chart_view.setStepChart(true);

        step_chart_view_device.setDrawBgChart(false);
        step_chart_view_device.setStepChart(true);

        kcal_chart_view.setDrawBgChart(false);
        kcal_chart_view.setStepChart(true);

        kcal_chart_view_phone.setDrawBgChart(false);
        kcal_chart_view_phone.setStepChart(true);

        hr_chart_view.setStepChart(false);
        // Injection comes before the callback registration because onUserInfo can reach
        // updateData, which calls viewModel.
        AppComponent.builder().module(new DailyDataModule(this)).build().inject(this);
        UserManager.getInstance().addUserInfoCallback(true, this);

    }

    @Override
    public void onDestroyView() {
        // Registered in initView, which runs with each new view.
        UserManager.getInstance().removeUserInfoCallback(this);
        super.onDestroyView();
    }


    /**
     * Reloads all charts for the current user. When the fragment's arguments hold showKCal true,
     * it also scrolls the page down by one screen height after the next layout pass.
     */
    private void updateData() {
        initStepChart();
        initHrChart();

        if (null != getArguments() && getArguments().getBoolean("showKCal", false)) {
            parentScrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Removing the listener first makes the scroll happen on one layout pass only,
                    // not on every relayout.
                    parentScrollView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    parentScrollView.scrollBy(0, DeviceUtils.getScreenHeigth(requireContext()));

                }
            });
        }
    }



    /**
     * Applies lastTarget to the two step charts and replays their animation without querying
     * again. The calorie charts keep their previous target.
     */
    private void updateTarget() {
        stepDataSet.target = lastTarget;
        step_chart_view.setStepHrChartDataSet(stepDataSet);
        step_chart_view.animData();

        stepDeviceDataSet.target = lastTarget;
        step_chart_view_device.setStepHrChartDataSet(stepDeviceDataSet);
        step_chart_view_device.animData();
    }

    /**
     * iv_introduce and parent_hr come from com.elbevik.android4g2.R. The binding class must use
     * that same R for these ids.
     */
    @OnClick({R.id.step_chart_view, R.id.step_chart_view_device, R.id.hr_chart_view, R.id.kcal_chart_view, R.id.kcal_chart_view_phone, com.elbevik.android4g2.R.id.iv_introduce, R.id.iv_introduce_device})
    public void onClick(View v) {
        // Opens LandscapeStepHrDataActivity for the tapped chart. The first flag is false only for
        // heart rate, the second is true only for the two kcal charts, and the third is true for
        // the charts filled from the phone query. Both info icons open the same kcal explanation
        // dialog.
        if (v.getId() == R.id.step_chart_view) {
            LandscapeStepHrDataActivity.show(getContext(), true, false, true);
        } else if (v.getId() == R.id.step_chart_view_device) {
            LandscapeStepHrDataActivity.show(getContext(), true, false, false);
        } else if (v.getId() == R.id.kcal_chart_view) {
            LandscapeStepHrDataActivity.show(getContext(), true, true, false);
        } else if (v.getId() == R.id.kcal_chart_view_phone) {
            LandscapeStepHrDataActivity.show(getContext(), true, true, true);
        } else if (v.getId() == R.id.hr_chart_view) {
            LandscapeStepHrDataActivity.show(getContext(), false, false, false);
        } else if (v.getId() == com.elbevik.android4g2.R.id.iv_introduce || v.getId() == R.id.iv_introduce_device) {
            DialogUtils.showExplain(getActivity(), R.string.kcal_explain);
        }
    }


    /**
     * Chooses between a full reload and a target-only redraw by comparing the callback's user with
     * currUserId.
     */
    @Override
    public void onUserInfo(User.GetUserInfoResponse userInfo) {
        EZLog.d("queryRangeDayStep onUserInfo：" + ((userInfo == null) ? "null" : userInfo.getId()) + ", currUserId :" + currUserId);
        // sameUser is true only when the callback's user id as a string equals currUserId.
        boolean sameUser = (userInfo != null && String.valueOf(userInfo.getId()).equals(currUserId));
        // A different user reloads everything, and so does the first callback while currUserId is
        // still null. For example, currUserId "42" and an id of 43 runs updateData, which takes
        // currUserId again from UserManager.
        if (null != userInfo && !sameUser) {
            boolean sameTarget = (lastTarget == userInfo.getSettings().getTargetSteps());
            EZLog.d("queryRangeDayStep ta :" + sameTarget);
            updateData();
        } else if (null != userInfo && lastTarget != userInfo.getSettings().getTargetSteps()) {
            lastTarget = userInfo.getSettings().getTargetSteps();
            postRunable(() -> {
                updateTarget();
            }, 0);
        }
    }
}
