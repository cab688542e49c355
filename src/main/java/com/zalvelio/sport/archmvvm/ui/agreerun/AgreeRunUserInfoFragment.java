/*
 * Shows another user's public profile (avatar, nickname, region, gender icon, device, running
 * totals, latest medals and indicator cards) and offers actions on it. initView reads the required
 * userId argument, injects both view models and registers LiveData observers. observeLiveData then
 * ends by calling loadUser, so every result goes through those observers. A non-null user info
 * fills the views, while a null one resets them to placeholders. Swipe-to-refresh calls
 * refreshUser, and the loading observer stops the spinner. The invitation-info observer either
 * calls agreeRun or shows a confirm dialog whose confirm button calls agreeInvitation.
 */
package com.zalvelio.sport.archmvvm.ui.agreerun;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.viewmodel.CreationExtras;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.OnClick;

import cn.zalvelio.www.http.HttpApi;
import cn.zalvelio.www.http.UserHelper;

import com.zalvelio.protocbuf.entity.Invitation;
import com.zalvelio.protocbuf.entity.Medal;
import com.zalvelio.protocbuf.entity.Movement;
import com.zalvelio.protocbuf.entity.User;
import com.zalvelio.sport.R;
import com.zalvelio.sport.archmvvm.ui.MedalListFragment;
import com.zalvelio.sport.archmvvm.viewmodel.agreerun.AgreeRunFindViewModel;
import cn.zalvelio.www.ezonrunning.archmvvm.viewmodel.agreerun.AgreeRunUserViewModel;
import com.zalvelio.sport.archmvvm.widget.IndicatorWidget;
import com.zalvelio.sport.archmvvm.widget.IndicatorWidgetFactory;
import cn.zalvelio.www.ezonrunning.dialog.EnterCancelListener;
import cn.zalvelio.www.ezonrunning.dialog.MessageDialog;
import com.zalvelio.sport.view.ImageViewHorListView;
import cn.zalvelio.www.ezonrunning.view.LineItemView;
import com.yxy.lib.base.eventbus.LiveDataEventBus;
import com.yxy.lib.base.ui.base.BaseFragment;
import com.yxy.lib.base.ui.base.FragmentLoaderActivity;
import com.yxy.lib.base.ui.base.InitLayoutRes;
import com.yxy.lib.base.ui.base.mvvm.LoadingStatus;
import com.yxy.lib.base.utils.EZLog;
import com.yxy.lib.base.utils.NumberUtils;
import com.yxy.lib.base.widget.TitleTopBar;

import java.util.List;
import java.util.Locale;

import javax.inject.Inject;

import cn.zalvelio.www.ezonrunning.di.component.AppComponent;

import cn.zalvelio.www.ezonrunning.di.module.FragmentModule;

/**
 * The layout resource is named by this annotation rather than inflated in this class.
 */
@InitLayoutRes(layoutId = R.layout.activity_agree_run_user_info)
public class AgreeRunUserInfoFragment extends BaseFragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    /**
     * Filled by the component in initView, so it is null before that call; every observer and
     * click handler dereferences it.
     */
    @Inject
    AgreeRunUserViewModel viewModel;
    @Inject
    AgreeRunFindViewModel findViewModel;
    /**
     * These view fields are assigned by AgreeRunUserInfoFragment_ViewBinding and set back to null
     * by its unbind.
     */
    @BindView(com.elbevik.android4g2.R.id.swipeLayout)
    SwipeRefreshLayout swipeLayout;

    @BindView(com.elbevik.android4g2.R.id.iv_photo)
    ImageView ivPhoto;
    @BindView(R.id.tv_nickname)
    TextView tvNickname;
    @BindView(R.id.iv_sex)
    ImageView ivSex;
    @BindView(R.id.tv_description)
    TextView tvDescription;

    @BindView(R.id.iv_device)
    ImageView ivDevice;
    @BindView(R.id.device_name)
    TextView tvDeviceName;

    @BindView(R.id.lineview_sport_file)
    LineItemView lineviewSportFile;
    @BindView(com.elbevik.android4g2.R.id.tvSumDistance)
    TextView tvSumDistance;
    @BindView(com.elbevik.android4g2.R.id.tvSumDay)
    TextView tvSumDay;
    @BindView(com.elbevik.android4g2.R.id.tvSumHour)
    TextView tvSumHour;
    @BindView(com.elbevik.android4g2.R.id.tvSumDistanceMonth)
    TextView tvSumDistanceMonth;

    @BindView(R.id.lineview_medal)
    LineItemView lineviewMedal;
    @BindView(R.id.iv_hor_lv_medal)
    ImageViewHorListView ivHorLvMedal;
    @BindView(com.elbevik.android4g2.R.id.parent_no_data)
    LinearLayout parent_no_data;

    @BindView(R.id.parent_vo2max)
    LinearLayout parent_vo2max;
    @BindView(R.id.parent_rusuan)
    LinearLayout parent_rusuan;
    @BindView(R.id.parent_marthon_time)
    LinearLayout parent_marthon_time;

    /**
     * Clickable entry that is hidden when the shown profile belongs to the signed-in user.
     */
    @BindView(R.id.parent_liao_yi_xia)
    TextView parent_liao_yi_xia;


    /**
     * Taken from the "userId" argument; used for loading the user, the medal list and the
     * sport-file bundle.
     */
    private long userId;

    @Override
    protected void buildTitleTopBar(TitleTopBar titleTopBar) {
        titleTopBar.setLeftImage(getColorResIdFromAttr(R.attr.ic_back));
        titleTopBar.setLayoutRootBackgroundColor(getColorFromAttr(R.attr.ezon_main_bg_color));
        titleTopBar.getTitleTextView().setTextColor(getColorFromAttr(R.attr.ezon_title_text_color));
        titleTopBar.getRightTextView().setTextColor(getColorFromAttr(R.attr.ezon_title_text_color));
    }

    /**
     * Returns empty extras, so view-model creation through this fragment's default path receives
     * none of its default entries, such as its arguments.
     */
    @NonNull
    @Override
    public CreationExtras getDefaultViewModelCreationExtras() {
        return CreationExtras.Empty.INSTANCE;
    }

    /**
     * Order matters: injection must come before observeLiveData, whose observers and final
     * loadUser call use both view models. Without a "userId" argument the fragment finishes
     * without injecting or loading anything.
     */
    @Override
    protected void initView(Bundle savedInstanceState) {
        if(getArguments() != null && getArguments().containsKey("userId")) {
            userId = getArguments().getLong("userId",0);
            AppComponent.builder().fragmentModule(new FragmentModule(this)).build().inject(this);
            swipeLayout.setOnRefreshListener(this);
            observeLiveData();
            // The stored current-user id must parse as a long here, or parseLong throws.
            if(userId == Long.parseLong(UserHelper.getInstance().getUserId())) {
                parent_liao_yi_xia.setVisibility(View.GONE);
            }
        }else {
            finish();
        }
    }

    /**
     * Fills the profile views from one user info. For example, province "A" and city "B" give
     * "A·B"; 12.34 total hours shows as "12.3" with a dot because Locale.US is fixed.
     */
    private void loadData(User.UserCommonInfo uci) {
        HttpApi.loadAvatar(uci.getSmallPath(), ivPhoto);
        tvNickname.setText(uci.getNickName());
        tvDescription.setText(String.format("%s·%s", uci.getProvince(), uci.getCity()));
        // Gender value 1 picks xingb_gg; every other value, including 0, picks xingb_mm.
        int resId = uci.getGenderValue() ==1?
                R.mipmap.xingb_gg:R.mipmap.xingb_mm;
        ivSex.setImageResource(resId);

        String deviceName = UserHelper.getInstance().getDeviceName(uci.getDeviceTypeId());
        tvDeviceName.setText(deviceName);
        HttpApi.loadDeviceImage(String.valueOf(uci.getDeviceTypeId()),R.mipmap.img_user_device_default,ivDevice);


        tvSumDistance.setText(NumberUtils.formatKMKeepTwoNumber(uci.getTotalMetres()));
        tvSumDay.setText(String.valueOf(uci.getTotalDays()));
        tvSumHour.setText(String.format(Locale.US,"%.1f",uci.getTotalHours()));
        tvSumDistanceMonth.setText(NumberUtils.formatKMKeepOneNumber(uci.getCurrentMonthMetres()));
        lineviewMedal.setLineRightText(""+uci.getMedalTotalNum());
    }

    /**
     * Copies the threshold and VO2max fields from the user info into Movement messages. The same
     * VO2max message feeds both the VO2max card and the marathon-time card. Each showIndicatorData
     * call makes its panel visible again after reFreshData hid it.
     */
    private void loadIndicatorData(User.UserCommonInfo budata) {
        Movement.LactateThresholdHeartRate rusuanData = Movement.LactateThresholdHeartRate.newBuilder()
                .setLactateThresholdHeartRateDown(budata.getLactateThresholdHeartRateData().getLactateThresholdHeartRateDown())
                .setLactateThresholdHeartRateUp(budata.getLactateThresholdHeartRateData()
                        .getLactateThresholdHeartRateUp())
                .build();
        showIndicatorData(parent_rusuan,"RusuanCard",rusuanData);
        Movement.UserTotalVo2Max vo2maxData = Movement.UserTotalVo2Max.newBuilder()
                .setValue(budata.getTotalVo2Max().getValue())
                .setRate(budata.getTotalVo2Max().getRate())
                .setRateIdx(budata.getTotalVo2Max().getRateIdx())
                .setEstimateMarathonDuration(budata.getTotalVo2Max().getEstimateMarathonDuration())
                .setEstimateHalfMarathonDuration(budata.getTotalVo2Max().getEstimateHalfMarathonDuration())
                .build();
        showIndicatorData(parent_vo2max,"VO2MAXCard",vo2maxData);
        showIndicatorData(parent_marthon_time,"MarthonTimeCard",vo2maxData);
    }

    private LinearLayout.LayoutParams newParams() {
        return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
    }
    /**
     * Registers every observer with this fragment as lifecycle owner, then requests the user as
     * the last step.
     */
    private void observeLiveData(){
        observeToastAndLoading(findViewModel);
        observeToast(viewModel);

        // An agreed invitation goes straight to agreeRun; otherwise the user must confirm in the
        // dialog first.
        findViewModel.getInvitationInfoLiveData().observe(this, invitationInfo -> {
            if(invitationInfo.getIsAgreeInvitation()) {
                viewModel.agreeRun();
            }else {
                showFindRunnerDialog();
            }
        });
        // The emitted value is ignored; each emission posts true on the
        // "RefreshFindRunnerEventChannel" bus channel.
        findViewModel.getRefreshFindRunnerLiveData().observe(this, s->{
            LiveDataEventBus.get().with("RefreshFindRunnerEventChannel", boolean.class).post(true);
        });

        // Null user info clears the screen to placeholders instead of leaving the previous user's
        // data.
        viewModel.getUserInfoLiveData().observe(this, usercommonInfo->{
            EZLog.d("getUserInfoLiveData onChanged " +usercommonInfo);
            if(usercommonInfo != null) {
                loadData(usercommonInfo);
                loadIndicatorData(usercommonInfo);
            }else {
                reFreshData();
            }

        });
        // This only stops the spinner when loading ends; starting it is left to the swipe gesture.
        viewModel.getLoaddingLiveData().observe(this,loadingStatus -> {
            if(!loadingStatus.isLoading()) {
                swipeLayout.setRefreshing(false);
            }
        });
        // Medal images are shown only when the list is initialized and non-empty. The listener
        // loads the i-th medal into the i-th view, so ivMedals must hold at least getLastListCount
        // views. INVISIBLE keeps the row's space while the no-data panel shows.
        viewModel.getLastMedalLiveData().observe(this,medalList->{
            if(medalList.isInitialized() && medalList.getLastListCount()>0) {
                ivHorLvMedal.setAvatarListListener(ivMedals->{
                    for(int i=0;i<medalList.getLastListCount();i++){
                        HttpApi.loadImage(medalList.getLastList(i).getSmallPath(),(ImageView) ivMedals.get(i),R.mipmap.icon_medal_default_small,false);
                        ((ImageView) ivMedals.get(i)).setVisibility(View.VISIBLE);
                    }
                });
                ivHorLvMedal.setVisibility(View.VISIBLE);
                parent_no_data.setVisibility(View.GONE);
            }else {
                ivHorLvMedal.setVisibility(View.INVISIBLE);
                parent_no_data.setVisibility(View.VISIBLE);
            }

        });
        // The nickname comes from the latest user info, or is empty if none has arrived yet.
        viewModel.getChatUserLiveData().observe(this, chatUserId->{
            User.UserCommonInfo usercommonInfo = viewModel.getUserInfoLiveData().getValue();
            String nickName = usercommonInfo==null ? "":usercommonInfo.getNickName();
            FindRunnerChatActivity.Companion.show(requireContext(),chatUserId,nickName);
        });
        viewModel.loadUser(userId);


    }

    /**
     * Placeholder state: dashes for totals, "0" medals and all three indicator panels hidden until
     * the next non-null user info.
     */
    private void reFreshData() {
        ivPhoto.setImageResource(R.mipmap.icon_default_photo);
        tvNickname.setText("");
        tvDescription.setText("");
        ivSex.setImageResource(R.mipmap.xingb_gg);

        ivDevice.setImageResource(R.mipmap.img_user_device_default);
        tvDeviceName.setText("");

        tvSumDistance.setText("-");
        tvSumDay.setText("-");
        tvSumHour.setText("-");
        tvSumDistanceMonth.setText("-");
        lineviewMedal.setLineRightText("0");
        parent_vo2max.setVisibility(View.GONE);
        parent_rusuan.setVisibility(View.GONE);
        parent_marthon_time.setVisibility(View.GONE);
    }

    /**
     * Confirming calls agreeInvitation on the find view model; cancelling only closes the dialog.
     */
    private void showFindRunnerDialog() {
        MessageDialog messageDialog = new MessageDialog(requireContext());
        messageDialog.setTitle(getString(R.string.text_find_runner_title));
        messageDialog.setMessage(getString(R.string.text_find_runner_msg));
        messageDialog.setListener(new EnterCancelListener() {
            @Override
            public void onEnter() {
                findViewModel.agreeInvitation();
            }

            @Override
            public void onCancel() {

            }
        });
        messageDialog.show();
    }

    /**
     * Dispatches by view id. The sport-file entry does nothing until user info has loaded, then
     * passes the serialized info and userId to "FRAGMENT_BEST_SCORE".
     */
    @OnClick({R.id.lineview_sport_file,R.id.lineview_medal,R.id.parent_liao_yi_xia})
    @Override
    public void onClick(View v) {
        User.UserCommonInfo userInfo ;
        switch (v.getId()) {
            case R.id.lineview_medal:
                MedalListFragment.showForUserId(requireContext(),userId);
                break;
            case R.id.parent_liao_yi_xia:
                findViewModel.setPrivateChat(true);
                break;
            case R.id.lineview_sport_file:
                userInfo = viewModel.getUserInfoLiveData().getValue();
                if(userInfo != null) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("userInfo",userInfo);
                    bundle.putLong("userId",userId);
                    FragmentLoaderActivity.show(requireContext(),"FRAGMENT_BEST_SCORE",bundle);
                }
                break;
        }
    }

    /**
     * The swipe gesture reloads the user; the loading observer clears the spinner when the reload
     * ends.
     */
    @Override
    public void onRefresh() {
        viewModel.refreshUser();
    }

    /**
     * Replaces the panel's content with a fresh card of the given type. Clearing first keeps
     * repeated refreshes from stacking cards. The card is attached, bound with false, added at
     * full size, and then recycle is called on the widget.
     */
    @SuppressWarnings("rawtypes")
    private void showIndicatorData(ViewGroup targetParentView, String indicatorCardType, Object data){
        targetParentView.removeAllViews();
        targetParentView.setVisibility(View.VISIBLE);
        IndicatorWidget indicatorWidget = IndicatorWidgetFactory.INSTANCE.create(indicatorCardType);
        indicatorWidget.attach(targetParentView, LayoutInflater.from(getContext()));
        indicatorWidget.bind(data,false);
        targetParentView.addView(indicatorWidget.view,newParams());
        indicatorWidget.recycle();
    }
}
