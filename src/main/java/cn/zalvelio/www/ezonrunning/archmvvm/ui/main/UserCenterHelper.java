/*
 * Drives the user-center panel inside MainActivity. It binds the views under the parent_left
 * container and injects MainViewModel and PersonInfoViewModel. It then reacts to their LiveData to
 * switch between the logged-in and logged-out layouts, show the unread-message dot and the
 * description text, and stop the pull-to-refresh spinner. Every tap on the panel's rows goes
 * through one onClick switch, which opens the matching screen or starts logout. The helper is
 * built after the activity's layout exists, because setup looks views up at once, and destroy ends
 * its use by dropping the dialog and the activity reference.
 */
package cn.zalvelio.www.ezonrunning.archmvvm.ui.main;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.zalvelio.www.ezonrunning.R;
import cn.zalvelio.www.ezonrunning.archmvvm.ui.common.FeedbackActivity;
import cn.zalvelio.www.ezonrunning.archmvvm.ui.grow.MyGrowthActivity;
import cn.zalvelio.www.ezonrunning.archmvvm.viewmodel.MainViewModel;
import cn.zalvelio.www.ezonrunning.archmvvm.viewmodel.PersonInfoViewModel;
import cn.zalvelio.www.ezonrunning.aspect.LoginChecker;
import cn.zalvelio.www.ezonrunning.aspect.NeedLogin;
import cn.zalvelio.www.ezonrunning.di.component.InjectionComponent;
import cn.zalvelio.www.ezonrunning.di.module.ActivityModule2;
import cn.zalvelio.www.ezonrunning.dialog.EnterCancelListener;
import cn.zalvelio.www.ezonrunning.dialog.MessageDialog;
import cn.zalvelio.www.ezonrunning.ui.LoginActivity;
import cn.zalvelio.www.ezonrunning.ui.MainActivity;
import cn.zalvelio.www.ezonrunning.ui.PersonInfoActivity;
import cn.zalvelio.www.ezonrunning.ui.TargetSetActivity;
import cn.zalvelio.www.ezonrunning.ui.TestActivity;
import cn.zalvelio.www.ezonrunning.ui.ThirdPartyApplicationActivity;
import cn.zalvelio.www.ezonrunning.view.LineItemView;
import cn.zalvelio.www.http.EZONSystemTotalDataManager;
import cn.zalvelio.www.http.ImageLoader2;
import cn.zalvelio.www.http.UserManager;

import com.zalvelio.protocbuf.entity.User;
import com.yxy.lib.base.ui.base.FragmentLoaderActivity;
import com.yxy.lib.base.utils.EZLog;
import com.yxy.lib.base.utils.SPUtils;
import com.yxy.lib.base.widget.LoadingDialogHelper;

import javax.inject.Inject;

/**
 * One object serves as the click, switch and refresh listener, so it can be registered on every
 * control in the panel.
 */
public class UserCenterHelper implements View.OnClickListener, LineItemView.OnSwitchCheckedChangeListener,
        SwipeRefreshLayout.OnRefreshListener {
    @BindView(com.elbevik.android4g2.R.id.swipeLayout)
    SwipeRefreshLayout swipeLayout;

    @BindView(R.id.lineview_msg_center)
    LineItemView lineview_msg_center;

    @BindView(R.id.lineview_data_download)
    LineItemView lineview_data_download;

    @BindView(R.id.lineview_log)
    LineItemView lineview_log;

    @BindView(R.id.lineview_sync_all)
    LineItemView lineview_sync_all;

    @BindView(com.elbevik.android4g2.R.id.iv_photo)
    ImageView ivPhoto;

    @BindView(com.elbevik.android4g2.R.id.tv_nickname)
    TextView tvNickname;

    @BindView(com.elbevik.android4g2.R.id.tv_description)
    TextView tvDescription;

    @BindView(R.id.iv_level)
    ImageView iv_level;

    @BindView(R.id.tv_login)
    TextView tvLogin;

    @BindView(R.id.btn_logout)
    TextView btnLogout;

    @BindView(R.id.parent_logined)
    View parentLogined;

    @BindView(R.id.lineview_set_third)
    LineItemView lineview_set_third;

    /**
     * Profile-completion tip dialog. It is built at most once per helper and cleared in destroy.
     */
    private MessageDialog messageDialog;

    /**
     * Host activity that all resources, strings and navigation go through. It is null after
     * destroy.
     */
    private MainActivity parentActivity;

    /**
     * Set by the injection in initView, so it is null until then. observeLiveData reads it right
     * after.
     */
    @Inject
    MainViewModel mainViewModel;

    @Inject
    PersonInfoViewModel personInfoViewModel;

    /**
     * All setup happens in the constructor, so the activity's content view must already be set
     * when this runs.
     */
    public UserCenterHelper(MainActivity mainActivity) {
        parentActivity = mainActivity;
        initView();
    }

    public Activity getActivity() {
        return parentActivity;
    }

    private Resources getResources() {
        return parentActivity.getResources();
    }

    private String getString(int resId) {
        return parentActivity.getString(resId);
    }

    private void initView() {
        // Binding is scoped to the parent_left subtree, not the whole activity, so every bound id
        // must sit inside that container.
        ButterKnife.bind(this, parentActivity.findViewById(cn.zalvelio.www.http.R.id.parent_left));

        // Injection must finish before observeLiveData below, which dereferences mainViewModel.
        InjectionComponent.InjectionBuilder injectionBuilder = InjectionComponent.builder();
        injectionBuilder.activityModule2(new ActivityModule2(parentActivity));
        injectionBuilder.build().inject(this);

        iv_level.setVisibility(View.GONE);

        lineview_log.setVisibility(View.GONE);
        lineview_sync_all.setVisibility(View.GONE);
        // Restores the saved sync-all choice before the change listener is attached further down,
        // so this restore cannot reach onCheckedChanged.
        lineview_sync_all.setSwitch(SPUtils.isSyncAllDeviceData(), false);

        lineview_data_download.setVisibility(View.VISIBLE);
        lineview_set_third.setVisibility(View.VISIBLE);

        swipeLayout.setOnRefreshListener(this);

        lineview_sync_all.setOnSwitchCheckedChangeListener(this);

        observeLiveData();

        // Starts a total-data request with no callback, so nothing here handles its result.
        EZONSystemTotalDataManager.getInstance().requestTotalData(null);

    }

    private void observeLiveData() {

        // The layout is chosen from UserManager's login flag, not from the emitted value. A user
        // arriving while logged out still shows notLogin.
        mainViewModel.getUserInfoLiveData().observe(parentActivity, user -> {                // 0. 获取用户信息
            EZLog.d("getUserInfoLiveData onChanged " + user);
            if (UserManager.getInstance().isLogin()) {
                logined(user);
            } else {
                notLogin();
            }
        });
        mainViewModel.getUnreadMsgLiveData().observe(parentActivity, result -> {
            // 1. 检查有没有消息未读
            lineview_msg_center.setHaveRedPoint(result.getIsUnreadMsg());
        });

        mainViewModel.getDescriptionLiveData().observe(parentActivity, description -> tvDescription.setText(description));

        // Only false is acted on. A true value is ignored because SwipeRefreshLayout already shows
        // its spinner when the user pulls.
        mainViewModel.getRefreshingLiveData().observe(parentActivity, isRefreshing -> {
            if (!isRefreshing) {
                swipeLayout.setRefreshing(false);
            }
        });
    }

    /**
     * 检查是否需要提示完善个人信息
     */
    private void checkIfNeedTips() {
        boolean isInfoFilled = true;
        User.GetUserInfoResponse userInfoResponse = UserManager.getInstance().getUserInfo();
        // Info counts as incomplete if there is no cached user info or if any one of gender,
        // birthday, height or weight is unset. For example, gender none with everything else
        // filled still marks it incomplete.
        if (null == userInfoResponse
                || User.UserGender.none == userInfoResponse.getGender()
                || TextUtils.isEmpty(userInfoResponse.getBirthday())
                || 0 == userInfoResponse.getHeight()
                || 0.0f == userInfoResponse.getWeight()
        ) {
            isInfoFilled = false;
        }

        // The tip appears only when it was never shown before and the info is incomplete. The flag
        // is saved right after, so even a dismissed tip is not offered again.
        if (!SPUtils.haveUserCenterTips()&&!isInfoFilled) {
            if (null == messageDialog) {
                messageDialog = new MessageDialog(getActivity());
                messageDialog.setGreenStyle(true);
                messageDialog.setMessage(getResources().getString(R.string.usercenter_tips));
                messageDialog.setListener(new EnterCancelListener() {

                    @Override
                    public void onEnter() {
                        // Enter opens personal info with the avatar view and the small icon path.
                        // Cancel does nothing.
                        PersonInfoActivity.show(getActivity(), ivPhoto, UserManager.getInstance().getUserInfo().getIcon().getSmallPath());
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                messageDialog.show();
            }
            SPUtils.setUserCenterTips(true);
        }
    }

    @Override
    public void onCheckedChanged(LineItemView lineItemView, boolean isChecked) {
        // Only the sync-all row's switch is persisted; a change from any other row is ignored.
        if (lineItemView == lineview_sync_all) {
            SPUtils.saveSyncAllDeviceData(isChecked);
        }
    }

    @OnClick({com.elbevik.android4g2.R.id.iv_photo, com.elbevik.android4g2.R.id.tv_nickname, R.id.lineview_set_target, R.id.lineview_set_map
            , R.id.lineview_feedback,
            R.id.lineview_permission_set, R.id.lineview_log, R.id.lineview_medals, R.id.iv_level,
            R.id.lineview_set_third, R.id.lineview_msg_center,
            com.elbevik.android4g2.R.id.tv_description, R.id.lineview_data_download, R.id.tv_login,
            R.id.btn_logout})
    @Override
    public void onClick(View v) {
        // Every id in the OnClick list has its own case, so default is reached only by a view
        // outside that list.
        switch (v.getId()) {
            case R.id.iv_level: {
                MyGrowthActivity.show(v.getContext());
            }
            break;
            case R.id.lineview_feedback:// 意见反馈
            {
                FeedbackActivity.show(v.getContext());
            }
            break;
            // This row is hidden in initView, so this case runs only if the row is made visible
            // again.
            case R.id.lineview_log: {
                test();
            }
            break;
            case R.id.lineview_set_target:// 目标设置
            {
                parentActivity.show(TargetSetActivity.class);
            }
            break;
            case R.id.lineview_permission_set:// 权限设置
            {
                FragmentLoaderActivity.show(getActivity(), "FRAGMENT_PERMISSION_SET");
            }
            break;
            case R.id.lineview_set_map:// 地图设置
            {
                FragmentLoaderActivity.show(getActivity(), "FRAGMENT_MAP_SET");
            }
            break;
            case R.id.btn_logout:// 注销
            {
                logout();
            }
            break;
            // Avatar, nickname and description all lead to the same personal info screen.
            case com.elbevik.android4g2.R.id.iv_photo:
            case com.elbevik.android4g2.R.id.tv_nickname:
            case com.elbevik.android4g2.R.id.tv_description:// 头像
            {
                gotoPersonInfo();
            }
            break;
            case R.id.tv_login:
            {
                LoginActivity.show(getActivity());
            }
            break;

            case R.id.lineview_set_third: {
                ThirdPartyApplicationActivity.show(v.getContext());
            }
            break;

            case R.id.lineview_medals: {
                FragmentLoaderActivity.show(getActivity(), "FRAGMENT_MEDAL");
            }
            break;
            case R.id.lineview_data_download: {
                FragmentLoaderActivity.show(getActivity(), "FRAGMENT_MIGRATE_DATA");
            }
            break;
            case R.id.lineview_msg_center: {
                FragmentLoaderActivity.show(getActivity(), "FRAGMENT_NOTIFY_CENTER");
            }
            break;
            default:
                break;
        }
    }

    /**
     * Dismisses any open tip dialog and drops the activity. Afterwards getActivity returns null,
     * so the helper must not handle any more events.
     */
    public void destroy() {
        if (null != messageDialog) {
            messageDialog.dismiss();
        }

        messageDialog = null;
        parentActivity = null;
    }

    /**
     * 注销
     */
    private void logout() {
        // A new confirmation dialog is built on each tap. Only Enter goes on to performLogout.
        MessageDialog dialog = new MessageDialog(parentActivity);
        dialog.setTitle(getString(R.string.text_logout));
        dialog.setMessage(getString(R.string.text_logout_tips));
        dialog.setListener(new EnterCancelListener() {

            @Override
            public void onEnter() {
                performLogout();
            }

            @Override
            public void onCancel() {

            }
        });
        dialog.show();
    }

    /**
     * 执行注销
     */
    private void performLogout() {
        // The logout work itself is in PersonInfoViewModel; this class only asks for confirmation.
        personInfoViewModel.logout();
    }

    /**
     * 未登录状态
     */
    private void notLogin() {
        // INVISIBLE keeps the logged-in block's space in the layout, unlike the GONE that logined
        // uses for the login prompt.
        parentLogined.setVisibility(View.INVISIBLE);
        tvLogin.setVisibility(View.VISIBLE);

        ivPhoto.setImageResource(R.mipmap.icon_default_photo);
    }

    /**
     * 已登录状态
     *
     * @param userInfo 用户信息数据
     */
    private void logined(User.GetUserInfoResponse userInfo) {
        parentLogined.setVisibility(View.VISIBLE);
        tvLogin.setVisibility(View.GONE);

        String nickname = userInfo.getNickName();
        // A null or empty nickname shows the to-be-filled placeholder text instead.
        if (TextUtils.isEmpty(nickname)) {
            tvNickname.setText(getString(R.string.to_be_filled));
        } else {
            tvNickname.setText(nickname);
        }

        ImageLoader2.loadImage(userInfo.getIcon().getSmallPath(), ivPhoto);

        // The level icon is set from the growth value even though initView keeps this view hidden.
        iv_level.setImageResource(MyGrowthActivity.getLevelResId(userInfo.getEzonGrowthValue()));

        // Runs on every logged-in emission. The saved tips flag keeps the prompt to a single
        // showing.
        checkIfNeedTips();
    }

    @Override
    public void onRefresh() {
        // The outcome comes back through the refreshing LiveData observed above, and that observer
        // stops the spinner.
        mainViewModel.refresh();
    }

    /**
     * 进入个人信息页
     */
    @NeedLogin
    private void gotoPersonInfo() {
        // The block given to LoginChecker dismisses any loading dialog, then opens personal info
        // with the avatar view and small icon path. It returns null to satisfy the callback's
        // return type.
        LoginChecker.needLogin(getActivity(), false, () -> {
            LoadingDialogHelper.dismiss();
            PersonInfoActivity.show(getActivity(), ivPhoto, UserManager.getInstance().getUserInfo().getIcon().getSmallPath());
            return null;
        });
    }

    private void test() {
        // Reachable only from the log row, which initView hides.
        getActivity().startActivity(new Intent(getActivity(), TestActivity.class));
    }

}
