package cn.zalvelio.www.ezonrunning.archmvvm.viewmodel;

import android.app.Application;

import androidx.lifecycle.MutableLiveData;

import com.yxy.lib.base.app.LibApplication;
import com.yxy.lib.base.utils.SPUtils;
import com.zalvelio.protocbuf.entity.Bind;
import com.zalvelio.protocbuf.entity.User;

import cn.zalvelio.www.ezonrunning.common.R;
import cn.zalvelio.www.http.ResultCallback;
import cn.zalvelio.www.http.UserManager;
import cn.zalvelio.www.http.basecoder.HostProvider;

/**
 * The signed-in user's profile for the profile page, the third-party page and the drawer: it shows
 * the cached user info, follows every new one, and saves each edited field on the server.
 */
public class PersonInfoViewModel extends BaseViewModel implements UserManager.UserInfoCallback {

    private final MutableLiveData<User.GetUserInfoResponse> userInfoLiveData = new MutableLiveData<>();
    private final MutableLiveData<Boolean> finishLiveData = new MutableLiveData<>();
    private final MutableLiveData<Boolean> needLoginLiveData = new MutableLiveData<>();
    private final MutableLiveData<Boolean> logoutLiveData = new MutableLiveData<>();
    private final MutableLiveData<Boolean> showE7InfoLiveData = new MutableLiveData<>();
    private final MutableLiveData<String> e7UrlLiveData = new MutableLiveData<>();
    private boolean editable = true;

    public PersonInfoViewModel(Application application) {
        super(application);
        UserManager.getInstance().addUserInfoCallback(false, this);
    }

    public MutableLiveData<User.GetUserInfoResponse> getUserInfoLiveData() {
        return userInfoLiveData;
    }

    public MutableLiveData<Boolean> getFinishLiveData() {
        return finishLiveData;
    }

    public MutableLiveData<Boolean> getNeedLoginLiveData() {
        return needLoginLiveData;
    }

    public MutableLiveData<Boolean> getLogoutLiveData() {
        return logoutLiveData;
    }

    public MutableLiveData<Boolean> getShowE7InfoLiveData() {
        return showE7InfoLiveData;
    }

    public MutableLiveData<String> getE7UrlLiveData() {
        return e7UrlLiveData;
    }

    /** With editable false the page only reads the profile; edits are refused. */
    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    @Override
    public void onUserInfo(User.GetUserInfoResponse userinfo) {
        if (userinfo != null) {
            userInfoLiveData.postValue(userinfo);
        }
    }

    /** Shows the cached user info, then reads it again from the server when refresh is set. */
    public void loadUserInfo(boolean refresh) {
        if (!UserManager.getInstance().isLogin()) {
            needLoginLiveData.setValue(true);
            return;
        }
        User.GetUserInfoResponse cached = UserManager.getInstance().getUserInfo();
        if (cached != null) {
            userInfoLiveData.setValue(cached);
        }
        if (refresh) {
            UserManager.getInstance().refreshUserInfo();
        }
    }

    public void refreshUserInfo() {
        loadUserInfo(true);
    }

    public void updateNickName(String nickName) {
        update(current().setNickName(nickName == null ? "" : nickName));
    }

    public void updateGender(User.UserGender gender) {
        update(current().setGender(gender));
    }

    public void updateBirthday(String birthday) {
        update(current().setBirthday(birthday == null ? "" : birthday));
    }

    public void updateHeight(int height) {
        update(current().setHeight(height));
    }

    public void updateWeight(Float weight) {
        update(current().setWeight(weight == null ? 0f : weight));
    }

    public void updateStepSize(int step) {
        update(current().setStep(step));
    }

    public void updateMaxHr(int maxHr) {
        User.GetUserInfoResponse.Builder info = current();
        update(info.setHr(info.getHr().toBuilder().setMaxHr(maxHr)));
    }

    public void updateRestHr(int restHr) {
        User.GetUserInfoResponse.Builder info = current();
        update(info.setHr(info.getHr().toBuilder().setRestHr(restHr)));
    }

    /** Links Strava with the code its authorization page returned; an empty code unlinks it. */
    public void updateStravaCode(String code) {
        showLoading();
        UserManager.getInstance().updateStravaCode(getApplication(), code == null ? "" : code, saved());
    }

    /** Links a sign-in platform's account to the user. */
    public void bindThirdPlatform(String id, String name, String icon, User.UserGender gender, Bind.ThirdPlatform platform) {
        User.GetUserInfoResponse.Builder info = current();
        User.UserPlatforms.Builder platforms = info.getPlatforms().toBuilder();
        switch (platform) {
            case Wechat:
                platforms.setWechatId(id).setWechatName(name);
                break;
            case QQ:
                platforms.setQqId(id).setQqName(name);
                break;
            case Weibo:
                platforms.setWeiboId(id).setWeiboName(name);
                break;
            case FaceBook:
                platforms.setFacebookId(id).setFacebookName(name);
                break;
            case GMail:
                platforms.setGmailId(id).setGmailName(name);
                break;
            default:
                return;
        }
        update(info.setPlatforms(platforms));
    }

    /** Asks once whether to show the heart-rate notes of the E7 watch; a click always shows them. */
    public void checkE7Hr(boolean onlyFirstTime) {
        showE7InfoLiveData.setValue(!onlyFirstTime || !SPUtils.readSP("e7_hr_shown", false));
    }

    /** Opens the E7 heart-rate page. */
    public void confirmE7Info() {
        e7UrlLiveData.setValue(HostProvider.fileUrl("views/e7_hr.html"));
    }

    /** Signs out: the main screen hears logout, the profile page that it needs a sign-in. */
    public void logout() {
        UserManager.getInstance().logout();
        logoutLiveData.setValue(true);
        needLoginLiveData.setValue(true);
    }

    private User.GetUserInfoResponse.Builder current() {
        User.GetUserInfoResponse info = userInfoLiveData.getValue();
        if (info == null) {
            info = UserManager.getInstance().getUserInfo();
        }
        return info == null ? User.GetUserInfoResponse.newBuilder() : info.toBuilder();
    }

    private void update(User.GetUserInfoResponse.Builder info) {
        if (!editable) {
            return;
        }
        if (!UserManager.getInstance().isLogin()) {
            needLoginLiveData.setValue(true);
            return;
        }
        showLoading();
        UserManager.getInstance().updateUserInfo(getApplication(), info.build(), saved());
    }

    private ResultCallback<User.UpdateUserInfoResponse> saved() {
        return (code, msg, response) -> {
            hideLoading();
            if (code == 0) {
                userInfoLiveData.postValue(response.getInfo());
                finishLiveData.postValue(true);
                showToast(LibApplication.getResString(R.string.text_updated));
            } else {
                showToast(msg != null ? msg : LibApplication.getResString(R.string.com_update_fail));
            }
        };
    }
}
