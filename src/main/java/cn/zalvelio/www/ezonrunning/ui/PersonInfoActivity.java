/*
 * Shows and edits the signed-in user's profile: nickname, gender, birthday, body measurements,
 * heart rates, step size, phone and third-party account bindings. Display is driven by LiveData
 * observers on the injected PersonInfoViewModel, registered in bindUserInfo and observeViewModel;
 * bindUserInfo starts either at once in initView or, after a shared-element entry, when that
 * transition ends. Tapping a row opens an input or picker screen with a fixed request code, and
 * onActivityResult maps each code back to a viewModel update, which re-emits user info and redraws
 * the rows. Third-party bindings return through onShareResult (ShareSDK) or the Google sign-in
 * result, both ending in viewModel.bindThirdPlatform. The activity registers itself as the
 * ShareManager singleton's listener and clears it in onDestroy.
 */
package cn.zalvelio.www.ezonrunning.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.transition.Transition;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;

import butterknife.BindView;
import butterknife.OnClick;

import cn.zalvelio.www.ezonrunning.R;
import cn.zalvelio.www.ezonrunning.listener.TransitionEndListener;
import cn.zalvelio.www.ezonrunning.archmvvm.viewmodel.PersonInfoViewModel;
import cn.zalvelio.www.ezonrunning.di.component.InjectionComponent;
import cn.zalvelio.www.ezonrunning.di.module.ActivityModule2;
import cn.zalvelio.www.ezonrunning.dialog.InfoDialog;
import cn.zalvelio.www.ezonrunning.dialog.MessageDialog;
import cn.zalvelio.www.ezonrunning.dialog.EnterCancelListener;
import cn.zalvelio.www.ezonrunning.share.ShareManager;
import cn.zalvelio.www.ezonrunning.upgrade.manager.AppUpgradeManager;
import cn.zalvelio.www.ezonrunning.utils.HeartRateUtils;
import cn.zalvelio.www.ezonrunning.utils.InputUtils;
import cn.zalvelio.www.ezonrunning.view.LineItemView;
import cn.zalvelio.www.http.ImageLoader2;
import cn.zalvelio.www.http.UserManager;
import cn.zalvelio.www.http.track.LoggerUploadManager;
import cn.sharesdk.facebook.Facebook;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.google.GooglePlus;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.zalvelio.protocbuf.entity.Bind;
import com.zalvelio.protocbuf.entity.User;
import com.zalvelio.sport.ui.HeadPhotoActivity;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.yxy.lib.base.app.LibApplication;
import com.yxy.lib.base.ui.base.BaseActivity;
import com.yxy.lib.base.ui.base.FragmentLoaderActivity;
import com.yxy.lib.base.ui.base.InitLayoutRes;
import com.yxy.lib.base.utils.AppUtils;
import com.yxy.lib.base.utils.EZLog;
import com.yxy.lib.base.utils.MetaDataUtils;
import com.yxy.lib.base.utils.NumberUtils;
import com.yxy.lib.base.utils.SPUtils;
import com.yxy.lib.base.widget.LoadingDialogHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import javax.inject.Inject;

@InitLayoutRes(layoutId = R.layout.activity_person_info,titleBarId = cn.zalvelio.www.http.R.id.title_bar)
public class PersonInfoActivity extends BaseActivity implements ShareManager.ShareListener, View.OnClickListener {

    @BindView(R.id.tv_version)
    TextView tv_version;
    @BindView(R.id.view_have_version)
    View view_have_version;
    @BindView(com.elbevik.android4g2.R.id.iv_photo)
    ImageView ivPhoto;
    @BindView(R.id.lineview_nickname)
    LineItemView lineviewNickname;
    @BindView(R.id.lineview_sex)
    LineItemView lineviewSex;
    @BindView(R.id.lineview_birthday)
    LineItemView lineviewBirthday;
    @BindView(R.id.lineview_height)
    LineItemView lineviewHeight;
    @BindView(R.id.lineview_weight)
    LineItemView lineviewWeight;
    @BindView(R.id.lineview_max_rate)
    LineItemView lineviewMaxRate;
    @BindView(R.id.lineview_resting_rate)
    LineItemView lineviewRestingRate;
    @BindView(R.id.lineview_phone)
    LineItemView lineviewPhone;
    @BindView(R.id.lineview_step_size)
    LineItemView lineviewStepSize;
    @BindView(R.id.lineview_wx)
    LineItemView lineviewWx;
    @BindView(R.id.lineview_sina)
    LineItemView lineviewSina;
    @BindView(R.id.lineview_qq)
    LineItemView lineviewQq;
    @BindView(R.id.lineview_fb)
    LineItemView lineviewFb;
    @BindView(R.id.lineview_google)
    LineItemView lineviewGoogle;
    @BindView(R.id.parentPrivacy)
    View parentPrivacy;
    @BindView(R.id.parentFbGoogle)
    View parentFbGoogle;
    @BindView(R.id.parentWeQQSina)
    View parentWeQQSina;

    /**
     * Filled by the injection call in initView, so no observer or click handler may touch it
     * before initView has run.
     */
    @Inject
    PersonInfoViewModel viewModel;

    /**
     * Created lazily by showInfoDialog and kept for reuse; the user-info observer calls refresh on
     * it while it is visible, and onDestroy dismisses it and sets it back to null.
     */
    private InfoDialog infoDialog;
    /**
     * True only when the launching intent carried "updateItem" equal to 1 (see start). In this
     * mode the step-size editor opens automatically, and the activity finishes when the view model
     * reports it is done.
     */
    private boolean updateItemMode = false;
    /**
     * Guards the automatic step-size click so it fires only on the first user-info emission in
     * update mode, not on every later refresh.
     */
    private boolean stepSizeClicked = false;

    /**
     * Used only after a scene-transition launch, where filling the rows during the animation is
     * deferred until the shared photo has arrived.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void listenTransition() {
        // The listener removes itself before binding, so bindUserInfo runs exactly once even if
        // the same transition object fires again, for example on the return animation.
        getWindow().getSharedElementEnterTransition().addListener(new TransitionEndListener() {
            @Override
            public void onTransitionEnd(Transition transition) {
                getWindow().getSharedElementEnterTransition().removeListener(this);
                bindUserInfo();
            }
        });
    }

    /**
     * Renders a binding row from its id, not its display text: an empty id shows the "bind" prompt
     * in the main color with SHOW_BIND, while a non-empty id shows textRight in the title color
     * with SHOW_BOUND. For the phone row the number is passed as both text and id.
     */
    private void bindLineText(LineItemView lineItemView, String textRight, String id) {
        if (TextUtils.isEmpty(id)) {
            lineItemView.setLineRightText(getString(R.string.text_bind));
            lineItemView.setShowType(LineItemView.SHOW_BIND);
            lineItemView.setLineRightTextColor(ContextCompat.getColor(this, R.color.color_main));
        } else {
            lineItemView.setLineRightText(textRight);
            lineItemView.setShowType(LineItemView.SHOW_BOUND);
            lineItemView.setLineRightTextColor(getColorFromAttr(R.attr.ezon_title_text_color));
        }
    }
    private String getInputHint() {
        return getString(R.string.text_input);
    }

    /**
     * Registers the observers that fill the screen and then calls observeViewModel, which ends by
     * requesting a refresh. Any caller must therefore run this only once per activity instance; a
     * second call would add duplicate observers.
     */
    private void bindUserInfo() {
        viewModel.getFinishLiveData().observe(this,isFinish -> {
            // A finish signal closes the screen only in update mode; on a normal visit the user
            // stays on the page after an edit.
            if (isFinish) {
                if (updateItemMode) {
                    finish();
                }
            }
        });
        viewModel.getUserInfoLiveData().observe(this,userInfoResponse ->{
            // A null emission leaves every row as it is. An empty nickname shows the input hint in
            // the main color, like the other unset rows.
            if (userInfoResponse == null) return;
            if (TextUtils.isEmpty(userInfoResponse.getNickName())) {
                lineviewNickname.setLineRightText(getInputHint());
                lineviewNickname.setLineRightTextColor(ContextCompat.getColor(this, R.color.color_main));
            } else {
                lineviewNickname.setLineRightText(userInfoResponse.getNickName());
                lineviewNickname.setLineRightTextColor(getColorFromAttr(R.attr.ezon_title_text_color));
            }
            bindGender(userInfoResponse);
            bindBirthday(userInfoResponse);
            // Each formatted string is built before bindNumericLine checks the raw value, but a
            // zero value is shown as the input hint instead. For example, a height of 0 shows the
            // hint, while 175 shows NumberUtils.formatCm(175).
            bindNumericLine(lineviewHeight,userInfoResponse.getHeight(),NumberUtils.formatCm(userInfoResponse.getHeight()));
            bindNumericLine(lineviewWeight,userInfoResponse.getWeight(),String.format("%s kg",NumberUtils.keepOneNumber(userInfoResponse.getWeight())));
            bindNumericLine(lineviewStepSize,userInfoResponse.getStep(),NumberUtils.formatCm(userInfoResponse.getStep()));
            bindNumericLine(lineviewMaxRate,userInfoResponse.getHr().getMaxHr(),String.valueOf(userInfoResponse.getHr().getMaxHr()));
            bindNumericLine(lineviewRestingRate,userInfoResponse.getHr().getRestHr(),String.valueOf(userInfoResponse.getHr().getRestHr()));
            bindLineText(lineviewPhone, userInfoResponse.getMobile().getMobile(), userInfoResponse.getMobile().getMobile());
            String mobile = userInfoResponse.getMobile().getMobile();
            boolean isMobile = mobile.matches("\\d+");
            // The Facebook/Google group is always shown and the WeChat/QQ/Weibo group always
            // hidden, whatever the account data; the hidden rows are still bound so they stay
            // current.
            parentFbGoogle.setVisibility(View.VISIBLE);
            parentWeQQSina.setVisibility(View.GONE);
            bindLineText(lineviewWx, userInfoResponse.getPlatforms().getWechatName(), userInfoResponse.getPlatforms().getWechatId());
            bindLineText(lineviewSina, userInfoResponse.getPlatforms().getWeiboName(), userInfoResponse.getPlatforms().getWeiboId());
            bindLineText(lineviewQq, userInfoResponse.getPlatforms().getQqName(), userInfoResponse.getPlatforms().getQqId());
            bindLineText(lineviewFb, userInfoResponse.getPlatforms().getFacebookName(), userInfoResponse.getPlatforms().getFacebookId());
            bindLineText(lineviewGoogle, userInfoResponse.getPlatforms().getGmailName(), userInfoResponse.getPlatforms().getGmailId());
            ImageLoader2.loadImage(userInfoResponse.getIcon().getSmallPath(),ivPhoto);
            // Lets an open E7 info dialog redraw from the fresh user data.
            if (infoDialog != null && infoDialog.isShowing()) {
                infoDialog.refresh();
            }
            // The step-size row's click handler is reused to open its editor as soon as data is
            // present, so the editor starts with the current value and the recommended default.
            if (updateItemMode && !stepSizeClicked) {
                stepSizeClicked = true;
                lineviewStepSize.performClick();
            }
        });
        observeViewModel();
        setupVersionInfo();
    }

    /**
     * Registers the remaining observers before refreshUserInfo so every emission caused by the
     * refresh has a receiver. It also makes this activity the share listener, because binding
     * results arrive through onShareResult.
     */
    private void observeViewModel(){
        viewModel.getLoaddingLiveData().observe(this,loadingStatus -> {
            if (loadingStatus != null){
                // Loading state toggles the shared loading dialog; hideLoadingForce is used so the
                // dialog closes regardless of how many shows came before.
                if (loadingStatus.isLoading()){
                    showLoading();
                } else {
                    hideLoadingForce();
                }
                EZLog.d("getLoadingStatus........loadingStatus.isLoading():"+loadingStatus.isLoading());
            }
        });
        viewModel.getToastLiveData().observe(this, LoadingDialogHelper::showToast);
        viewModel.getShowE7InfoLiveData().observe(this,isShowInfo -> {
            // The info dialog opens only on an explicit true, and SPUtils records that it was
            // shown so the prompt is not repeated by the view model.
            if (isShowInfo != null && isShowInfo.booleanValue()) {
                showInfoDialog();
                SPUtils.haveShownE7Hr();
            }

        });
        viewModel.getE7UrlLiveData().observe(this,url  ->{
            if (!TextUtils.isEmpty(url)) {
                // Appends the current skin as a themeType query parameter, choosing the separator
                // by whether a query already exists. For example "page?a=1" becomes
                // "page?a=1&themeType=black" on the dark skin, while "page" becomes
                // "page?themeType=white" on the white skin.
                if(url.contains("?")){
                    url = url + "&themeType="+(com.yxy.lib.base.skin.SkinManager.getInstance().isWhiteTheme()?"white":"black");
                }else{
                    url = url + "?themeType="+(com.yxy.lib.base.skin.SkinManager.getInstance().isWhiteTheme()?"white":"black");
                }

                String title = getString(R.string.text_ezon_e7);
                WebActivity.startWithTitle(this ,    url,         title, "");
            }
        });
        // Any emission, whatever its value, sends the user to the login screen and closes every
        // open activity, including this one.
        viewModel.getNeedLoginLiveData().observe(this,needLogin  ->{
           boolean isZh =  MetaDataUtils.isZhLanguage();
            LoginDirectActivity.show(this);
            com.yxy.lib.base.app.AppActivityManager.getInstance().finishAllActivities();
        });
        //注册分享结果回调
        ShareManager.getInstance().setShareListener(this);
        viewModel.refreshUserInfo();
    }

    /**
     * Shows the app name and version; when AppUpgradeManager reports a newer version, a marker
     * view appears and the text uses the blue selector instead of the gray one.
     */
    private void setupVersionInfo() {
        tv_version.setText(getResources().getString(R.string.app_name_ezon) + "  " + AppUtils.getVersion(this));
        view_have_version.setVisibility(AppUpgradeManager.getInstance().hasNewVersion() ? View.VISIBLE : View.GONE);
        tv_version.setTextColor(getResources().getColorStateList(AppUpgradeManager.getInstance().hasNewVersion()
                ? R.color.blue_color_selector : R.color.gray_color_selector));
        // A long press offers to upload logs; returning true consumes the press so the click
        // handler, which checks for updates, does not also fire.
        tv_version.setOnLongClickListener(view -> {
            MessageDialog uploadLogDialog = new MessageDialog(this);
            uploadLogDialog.setTitle(getString(R.string.upload_log));
            uploadLogDialog.setMessage(getString(R.string.upload_log_tip));
            uploadLogDialog.setListener(new LogUploadDialogListener(this));
            uploadLogDialog.show();
            return true;
        });
    }


    /**
     * Opens the page with a shared-element transition on the given view, keyed by the share_photo
     * string, which must match the transition name of the photo view here. The "hasShare" extra
     * makes initView wait for the transition, and a non-empty photo URL lets the avatar appear
     * before user data loads.
     */
    public static void show(Activity activity, View view, String photo) {
        Intent intent = new Intent(activity, PersonInfoActivity.class);
        ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(activity, new Pair<View, String>(view, activity.getResources().getString(R.string.share_photo)));
        intent.putExtra("hasShare", true);
        if (!TextUtils.isEmpty(photo)) intent.putExtra("userIconUrl", photo);
        activity.startActivity(intent, options.toBundle());
    }

    /**
     * Opens the page without a transition. Passing 1 as updateItem turns on update mode; any other
     * value gives a normal visit.
     */
    public static void start(Activity activity, final int updateItem) {
        Intent intent = new Intent(activity, PersonInfoActivity.class);
        intent.putExtra("updateItem", updateItem);
        activity.startActivity(intent);
    }

    @Override
    public void showProgress() {
        showLoading(true);
    }

    @Override
    public void hideProgress() {
        hideLoadingForce();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Injection must come first: bindUserInfo, reached below, uses viewModel straight away.
        InjectionComponent.builder().activityModule(new ActivityModule2(this)).build().inject(this);
        // A missing extra defaults to 0, which means a normal visit.
        updateItemMode = getIntent().getIntExtra("updateItem", 0) == 1;
        if (getIntent().hasExtra("hasShare")) {
            String iconUrl = getIntent().getStringExtra("userIconUrl");
            // Shows the avatar passed by show() at once, so the shared element has an image while
            // the transition runs.
            if (!TextUtils.isEmpty(iconUrl)) ImageLoader2.loadImage(iconUrl,ivPhoto);

            // On newer platform versions a first launch waits for the transition to end. Otherwise,
            // including a recreated activity, it binds immediately.
            if (isKitkatVersionUp() && savedInstanceState == null) {
                listenTransition();
            } else {
                bindUserInfo();
            }
        } else {
            bindUserInfo();
        }
    }


    /**
     * Only successful results are handled; each request code matches the one passed when the
     * screen was opened in onClick (999 for Google sign-in, 1000 to 1007 for the profile fields).
     * The "resultText" extra is read before the switch, although the Google and gender cases do
     * not use it.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            String textValue = data.getStringExtra("resultText");
            switch (requestCode) {
                case 999:
                    // Google sign-in returns its account through the result intent, which the Task
                    // API unpacks.
                    Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
                    handleGoogleSignIn(task);
                    break;
                case 1000:
                    viewModel.updateNickName(textValue);
                    break;
                case 1001:
                    viewModel.updateHeight(NumberUtils.getInt(textValue));
                    break;
                case 1002:
                    // The typed weight is parsed to a float, reduced to one decimal place by
                    // keepOneNumber, then parsed back, so the stored weight matches what the row
                    // displays.
                    viewModel.updateWeight(Float.valueOf(NumberUtils.keepOneNumber(NumberUtils.getFloat(textValue))));
                    break;
                case 1003:
                    // A missing gender extra defaults to male, and any value other than male is
                    // treated as female.
                    int gender = data.getIntExtra("gender", User.UserGender.male_VALUE);
                    User.UserGender value = gender == User.UserGender.male_VALUE ? User.UserGender.male : User.UserGender.female;
                    viewModel.updateGender(value);
                    break;
                case 1004:
                    viewModel.updateBirthday(textValue);
                    break;
                case 1005:
                    viewModel.updateMaxHr(NumberUtils.getInt(textValue));
                    break;
                case 1006:
                    viewModel.updateRestHr(NumberUtils.getInt(textValue));
                    break;
                case 1007:
                    viewModel.updateStepSize(NumberUtils.getInt(textValue));
                    break;
            }
        }
    }

    /**
     * Zero means unset: the row shows the input hint in the main color; any other value shows the
     * caller's formatted text in the title color. Integer values widen to float, so 0 and 0.0 are
     * treated the same way.
     */
    private void bindNumericLine(LineItemView lineItemView,float value,String formatValue){
        int color;
        String textValue;
        if (value == 0) {
            textValue = getInputHint();
            color = ContextCompat.getColor(this, R.color.color_main);
        } else {
           textValue = formatValue;
            color = getColorFromAttr(R.attr.ezon_title_text_color);
        }
       lineItemView.setLineRightText(textValue);
       lineItemView.setLineRightTextColor(color);
    }

    /**
     * Birthdays are stored as yyyyMMdd, for example "19900115", and are reformatted with a pattern
     * that starts with the four-digit year followed by the localized com_year_format suffix. Both
     * formats use Locale.US so digit parsing does not depend on the device locale.
     */
    private void bindBirthday(User.GetUserInfoResponse userInfoResponse) {
        Calendar birthday = Calendar.getInstance();
        int color;
        String textValue;
        String birthdayText = userInfoResponse.getBirthday();
        if (!TextUtils.isEmpty(birthdayText)) {
            birthday.setTime(new Date());
            SimpleDateFormat storedFormat = new SimpleDateFormat("yyyyMMdd", Locale.US);
            SimpleDateFormat shownFormat = new SimpleDateFormat("yyyy" + getString(R.string.com_year_format), Locale.US);
            try {
                textValue = shownFormat.format(storedFormat.parse(birthdayText));
            } catch (ParseException e) {
                e.printStackTrace();
                textValue = getInputHint();
            }
            color = getColorFromAttr(R.attr.ezon_title_text_color);
        } else {
            textValue = getInputHint();
            color = ContextCompat.getColor(this, R.color.color_main);
        }
        lineviewBirthday.setLineRightTextColor(color);
       lineviewBirthday.setLineRightText(textValue);
    }

    /**
     * Only none_VALUE counts as unset; any value other than male is shown as female.
     */
    private void bindGender(User.GetUserInfoResponse userInfoResponse) {
        int color_int;
        String textValue;
        int gender = userInfoResponse.getGenderValue();
        if (gender == User.UserGender.none_VALUE) {
            textValue = getInputHint();
            color_int = ContextCompat.getColor(this, R.color.color_main);
        } else {
            textValue = gender == User.UserGender.male_VALUE ? getString(R.string.com_male) : getString(R.string.com_female);
            color_int = getColorFromAttr(R.attr.ezon_title_text_color);
        }
       lineviewSex.setLineRightTextColor(color_int);
       lineviewSex.setLineRightText(textValue);
    }

    @Override
    @OnClick({R.id.btn_logout,
            com.elbevik.android4g2.R.id.iv_photo,
            R.id.livUserProtocol,
            R.id.lineview_nickname,
            R.id.lineview_sex,
            R.id.lineview_birthday,
            R.id.lineview_height,
            R.id.lineview_weight,
            R.id.lineview_phone,
            R.id.lineview_wx,
            R.id.lineview_sina,
            R.id.lineview_qq,
            R.id.lineview_E7_rate,
            R.id.livPrivacy,
            R.id.lineview_step_size,
            R.id.lineview_fb,
            R.id.lineview_google,
            R.id.lineview_max_rate,
            R.id.lineview_resting_rate,
            R.id.lineview_logoff,
            R.id.tv_version
    })
    public void onClick(View v) {
        // Reads the user from UserManager's cached copy, not from the LiveData, so the editors
        // start from whatever that cache holds at click time.
        User.GetUserInfoResponse userInfoResponse = UserManager.getInstance().getUserInfo();
        switch (v.getId()) {
            case com.elbevik.android4g2.R.id.iv_photo:
                HeadPhotoActivity.startWithTransition(this,ivPhoto);
                break;
            case R.id.lineview_E7_rate:
                viewModel.checkE7Hr(false);
                break;
            case R.id.lineview_nickname:
                // Request 1000; the 1 and 20 bounds and the request code are passed on to
                // InputUtils, which reports the result back to onActivityResult.
                InputUtils.showInputForResult(this, getString(R.string.text_change_nickname), userInfoResponse.getNickName(), "text", getString(R.string.text_input_nick_name),
                        "", 1, 20, "", 1000);
                break;
            case R.id.lineview_sex:
                FragmentLoaderActivity.showForResult(this, "FRAGMENT_USER_GENDER", 1003);
                break;
            case R.id.lineview_birthday:
                Bundle bundle = new Bundle();
                bundle.putString("title", getString(R.string.com_pick_birthday));
                bundle.putString("date", userInfoResponse.getBirthday());
                FragmentLoaderActivity.showForResult(this, "FRAGMENT_DATE_PICKER", bundle, 1004);
                break;
            case R.id.lineview_height:
                int height = userInfoResponse.getHeight();
                // A zero height opens the editor empty rather than showing 0; the allowed range is
                // 22 to 220 cm, request 1001.
                String textHeight = height == 0 ? "" : height+"";
                InputUtils.showInputForResult(this, getString(R.string.com_pick_height), textHeight, "number", getString(R.string.com_pick_height_tips),
                        "cm", 22, 220, "", 1001);
                break;
            case R.id.lineview_weight:
                float weight = userInfoResponse.getWeight();
                // Same rule as height: zero opens empty. The weight editor accepts decimals
                // ("numberFloat") from 10 to 150 kg, request 1002.
                String textWeight = weight == 0 ? "" : weight+"";
                InputUtils.showInputForResult(this, getString(R.string.com_pick_weight), textWeight, "numberFloat", getString(R.string.com_pick_weight_tips),
                        "kg", 10, 150, "", 1002);
                break;
            case R.id.lineview_max_rate:
                int maxHr = userInfoResponse.getHr().getMaxHr();
                // The recommended maximum is computed from the current profile by HeartRateUtils,
                // truncated to an int, and shown as a hint. The editor accepts 120 to 220, request
                // 1005.
                int intMaxRate = (int) HeartRateUtils.getRecommendMaxHr(userInfoResponse);
                String recommendMaxRate = getString(R.string.text_recommend_max_hr, intMaxRate);
                String rate = getString(R.string.text_recommend_hr) + recommendMaxRate;
                String textHr = maxHr == 0 ? "" : String.valueOf(maxHr);
                InputUtils.showInputForResult(this, getString(R.string.text_max_hr), textHr,
                        "number", getString(R.string.com_input) + getString(R.string.text_max_hr), "", 120, 220, rate, 1005);
                break;
            case R.id.lineview_resting_rate:
                int restHr = userInfoResponse.getHr().getRestHr();
                // Same pattern as the maximum: a truncated recommendation is shown, input is
                // limited to 30 to 100, request 1006.
                int intRestRate = (int) HeartRateUtils.getRecommendRestHr(userInfoResponse);
                String recommendRestRate = getString(R.string.text_recommend_rest_hr, intRestRate);
                String restRate = getString(R.string.text_recommend_hr) + recommendRestRate;
                String textRestHr = restHr == 0 ? "" : String.valueOf(restHr);
                InputUtils.showInputForResult(this, getString(R.string.text_rest_hr), textRestHr,
                        "number", getString(R.string.com_input) + getString(R.string.text_rest_hr), "", 30, 100, restRate, 1006);
                break;
            case R.id.lineview_step_size:
                int stepSize = userInfoResponse.getStep();
                String textStepSize = stepSize == 0 ? "" : stepSize + "";
                // The suggested step length uses 165 cm when no height is stored, and treats every
                // gender other than female, including none, as male. Input is 30 to 200 cm,
                // request 1007.
                int defaultSize = com.elbevik.android4g2.util.NumberUtils.getStepLength(userInfoResponse.getHeight() == 0 ?
                        165 : userInfoResponse.getHeight(), userInfoResponse.getGenderValue() != User.UserGender.female_VALUE);
                InputUtils.showInputForResult(this, getString(R.string.text_set_step_size), textStepSize,
                        "number", getString(R.string.text_input_step_size), "cm", 30, 200, getString(R.string.text_recommend_step, defaultSize), 1007);
                break;
            case R.id.lineview_phone:
                String mobile = userInfoResponse.getMobile().getMobile();
                // Tapping is ignored once a number is bound; only an unbound account opens the
                // binding flow, which returns through its own screen, not onActivityResult.
                if (TextUtils.isEmpty(mobile)) {
                    Bundle data = new Bundle();
                    data.putString("title", getString(R.string.com_gen_text508));
                    data.putBoolean("checkPhoneExist", true);
                    FragmentLoaderActivity.show(this, "FRAGMENT_BIND_EMAIL_INPUT", data);
                }
                break;
            // Each social row starts authorization only while its bound name is empty, and
            // re-registers this activity as the share listener first so the result reaches
            // onShareResult.
            case R.id.lineview_wx:
                String wx = userInfoResponse.getPlatforms().getWechatName();
                if (TextUtils.isEmpty(wx)) {
                    //可以绑定
                    ShareManager.getInstance().setShareListener(this);
                    ShareManager.getInstance().authorize(Wechat.NAME);
                }
                break;
            case R.id.lineview_sina:
                String sina = userInfoResponse.getPlatforms().getWeiboName();
                if (TextUtils.isEmpty(sina)) {
                    //可以绑定
                    ShareManager.getInstance().setShareListener(this);
                    ShareManager.getInstance().authorize(SinaWeibo.NAME);
                }
                break;
            case R.id.lineview_qq:
                String qq = userInfoResponse.getPlatforms().getQqName();
                if (TextUtils.isEmpty(qq)) {
                    //可以绑定
                    ShareManager.getInstance().setShareListener(this);
                    ShareManager.getInstance().authorize(QQ.NAME);
                }
                break;
            case R.id.lineview_fb:
                String fb = userInfoResponse.getPlatforms().getFacebookName();
                if (TextUtils.isEmpty(fb)) {
                    //可以绑定
                    ShareManager.getInstance().setShareListener(this);
                    ShareManager.getInstance().authorize(Facebook.NAME);
                }
                break;
            case R.id.lineview_google:
                String google = userInfoResponse.getPlatforms().getGmailName();
                if (TextUtils.isEmpty(google)) {
                    //可以绑定
                    if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this) == ConnectionResult.SUCCESS) {
                        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                                .requestEmail()
                                .requestProfile()
                                .build();
                        GoogleSignInClient mGoogleSignInClient = GoogleSignIn.getClient(this, gso);
                        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
                        startActivityForResult(signInIntent, 999);
                    } else {
                        ShareManager.getInstance().setShareListener(this);
                        ShareManager.getInstance().authorize(GooglePlus.NAME);
                    }
                }
                break;
            case R.id.livPrivacy:
                //隐私权声明
                String privacyUrl = MetaDataUtils.getLanguageTag().equals("ja") ? "file:///android_asset/privacy_statement_ja.html" :
                MetaDataUtils.getLanguageTag().equals("zh") ? "file:///android_asset/privacy_statement_cn.html" :   "file:///android_asset/privacy_statement_en.html";
                WebActivity.show(this, privacyUrl);
                break;
            case R.id.livUserProtocol:
                //用户协议
                String userUrl = MetaDataUtils.getLanguageTag().equals("ja") ? "file:///android_asset/user_ja.html" :
                        MetaDataUtils.getLanguageTag().equals("zh") ? "file:///android_asset/user_cn.html" :   "file:///android_asset/user_en.html";
                WebActivity.show(this, userUrl);
                break;
            case R.id.btn_logout:
                showLogoutDialog();
                break;
            case R.id.lineview_logoff:
                showLogoffDialog();
                break;

            case R.id.tv_version:
              // A plain click runs an update check; the long press registered in setupVersionInfo
              // handles log upload instead.
              AppUpgradeManager.getInstance().checkUpdate(false,LibApplication.getAppString(R.string.com_gen_text370));
                break;
        }
    }

    /**
     * Asks for confirmation in red style; confirming only opens the captcha screen, which handles
     * the account log-off itself.
     */
    private void showLogoffDialog() {
        MessageDialog logoffDialog = new MessageDialog(this);
        logoffDialog.setRedStyle(true);
        logoffDialog.setTitle(getString(R.string.text_logoff));
        logoffDialog.setMessage(getString(R.string.text_msg_logoff));
        logoffDialog.setOkText(getString(R.string.text_logoff_yes));
        logoffDialog.setListener(new EnterCancelListener() {
            @Override
            public void onEnter() {
                FragmentLoaderActivity.show(PersonInfoActivity.this, "FRAGMENT_LOG_OFF_CAPTCHA");
            }

            @Override
            public void onCancel() {

            }
        });
        logoffDialog.show();
    }

    /**
     * Asks for confirmation before logout; cancelling does nothing.
     */
    private void showLogoutDialog() {
        MessageDialog logoutDialog = new MessageDialog(this);
        logoutDialog.setTitle(getString(R.string.text_logout));
        logoutDialog.setMessage(getString(R.string.text_logout_tips));
        logoutDialog.setListener(new EnterCancelListener() {
            @Override
            public void onEnter() {
                logout();
            }

            @Override
            public void onCancel() {

            }
        });
        logoutDialog.show();
    }

    /**
     * Reuses one dialog instance; confirming tells the view model the E7 info was accepted and
     * then closes it. The isShowing check stops repeated emissions from stacking show calls.
     */
    private void showInfoDialog() {
        if (infoDialog == null) {
            infoDialog = new InfoDialog(this);
            infoDialog.setOnConfirmListener(() -> {
                viewModel.confirmE7Info();
                infoDialog.dismiss();
            });
        }
        if (!infoDialog.isShowing()) {
            infoDialog.show();
        }
    }

    /**
     * getResult throws ApiException when sign-in failed or was cancelled; that case is only
     * logged, and the row stays unbound.
     */
    private void handleGoogleSignIn(Task<GoogleSignInAccount> completedTask) {
        try {
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);
            String id = account.getId();
            String name = account.getDisplayName();
            account.getPhotoUrl();
            String idToken = account.getIdToken();
            EZLog.d("LoginActivity", " getId=" + account.getId() + " getEmail=" + account.getEmail()
                    + " getDisplayName=" + account.getDisplayName() + "getPhotoUrl=" + account.getPhotoUrl());
            // Binds the Google id and display name as the GMail platform with no icon.
            viewModel.bindThirdPlatform(id, name, "", TextUtils.equals("m", idToken) ? User.UserGender.male : User.UserGender.female, Bind.ThirdPlatform.GMail);
        } catch (ApiException e) {
            EZLog.d("LoginActivity", "signInResult:failed code=" + e.getStatusCode());
        }
    }

    private void logout() {
        viewModel.logout();
    }

    /**
     * Clears global singletons' references to this activity: the loading helper, the log-upload
     * listener and the share listener would otherwise keep delivering callbacks to a destroyed
     * screen.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        LoadingDialogHelper.release();
        if (infoDialog != null) {
            infoDialog.dismiss();
            infoDialog = null;
        }
        LoggerUploadManager.getInstance().setUploadListener(null);
        //取消监听分享结果回调
        ShareManager.getInstance().setShareListener(null);
    }

    /**
     * Finishing after the transition plays the shared-photo animation in reverse when the page was
     * opened by show().
     */
    @Override
    public void onLeftClick() {
        ActivityCompat.finishAfterTransition(this);
    }

    @Override
    protected void setupPage(Bundle savedInstanceState) {
        super.setupPage(savedInstanceState);
        // Title and back text follow the theme's title color attribute, and the title size is set
        // in raw pixels from the title_text_size dimension.
        getTitleTopBar().getTitleTextView().setTextColor(getColorFromAttr(R.attr.ezon_title_text_color));
        getTitleTopBar().getLeftTextView().setTextColor(getColorFromAttr(R.attr.ezon_title_text_color));
        getTitleTopBar().getTitleTextView().setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimensionPixelSize(R.dimen.title_text_size));
    }

    @Override
    public void onShareResult(Platform platform, int type, String error) {

        if (type == -1) {
            //分享失败
            String text = TextUtils.isEmpty(error) ? getString(R.string.text_share_failed) : error;
            LoadingDialogHelper.showToast(text);
        } else if (type == -2) {
            //取消
            LoadingDialogHelper.showToast(getString(R.string.text_share_cancel));
        } else if (type == -3) {
            //网络失败
            LoadingDialogHelper.showToast(getString(R.string.text_share_failed_net));
        } else {
            // On success the profile comes from the platform's stored login data. The platform
            // name is mapped to a binding type; a platform with no mapping gets an "unsupported"
            // toast instead of a bind call.
            PlatformDb db = platform.getDb();
            String gender = db.getUserGender();
            String id = db.getUserId();
            String icon = db.getUserIcon();
            String nickname = db.getUserName();
            Bind.ThirdPlatform authorArea = null;
            if (Facebook.NAME.equals(platform.getName())) {
                authorArea = Bind.ThirdPlatform.FaceBook;
            } else if (GooglePlus.NAME.equals(platform.getName())) {
                authorArea = Bind.ThirdPlatform.GMail;
            } else if (Wechat.NAME.equals(platform.getName())) {
                authorArea = Bind.ThirdPlatform.Wechat;
            } else if (SinaWeibo.NAME.equals(platform.getName())) {
                authorArea = Bind.ThirdPlatform.Weibo;
            } else if (QQ.NAME.equals(platform.getName())) {
                authorArea = Bind.ThirdPlatform.QQ;
            }
            if (authorArea != null) {
                LoadingDialogHelper.showToast(getString(R.string.text_share_grant));
                //绑定
                viewModel.bindThirdPlatform(id, nickname, icon, TextUtils.equals("m", gender) ? User.UserGender.male : User.UserGender.female, authorArea);
            } else {
                LoadingDialogHelper.showToast(getString(R.string.text_share_no_support));
            }
        }
    }

}
