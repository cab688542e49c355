/*
 * Runs the sign-in screen: an account and password form, plus a row of third-party platform
 * buttons backed by ShareSDK. onCreate sets the layout, then builds the account form and the
 * platform row. The account form registers a broadcast receiver, which onDestroy unregisters. A
 * successful account login, or a successful platform login of an id the server already knows, ends
 * in loginSuccess, which plays a circular reveal from the login button and then opens the
 * phone-binding screen or MainActivity. The platform path tags the platform user id with a prefix,
 * such as "qq_". It then asks the server whether that id exists, and either logs in with a
 * single-space password or registers the id first.
 */
package com.elbevik.android4g2.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.weibo.TencentWeibo;
import cn.sharesdk.wechat.friends.Wechat;

import com.zalvelio.sportwatch.entity.LoginEntity;
import com.zalvelio.sportwatch.http.InterfaceFactory;
import com.zalvelio.sportwatch.http.OnRequestListener;
import com.zalvelio.sportwatch.store.ShareData;
import com.elbevik.android4g2.R;
import com.elbevik.android4g2.application.ActivityStack;
import com.elbevik.android4g2.application.AppStudio;
import com.elbevik.android4g2.application.InitManager;
import com.elbevik.android4g2.base.ActivityBase;
import com.elbevik.android4g2.util.ActivityWindowUtils;
import com.elbevik.android4g2.util.AnimUtils;
import com.elbevik.android4g2.util.BackExitClicker;
import com.elbevik.android4g2.util.CircularAnim;
import com.elbevik.android4g2.util.DeviceUtils;
import com.elbevik.android4g2.widget.ThirdHorizontalScrollView;
import com.elbevik.android4g2.widget.ToastUtil;

import java.util.HashMap;

public class LoginActivity extends ActivityBase {

    /**
     * Both builders are created with the activity, but their create() methods must wait until
     * setContentView, because they look up views with findViewById.
     */
    private ThirdPlatformLoginBuilder _thirdPlatBuilder = new ThirdPlatformLoginBuilder();
    private AccountLoginBuilder _accountLoginBuilder = new AccountLoginBuilder();

    private BackExitClicker _backClicker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityWindowUtils.transparentStatusAndNavBar(this);
        InitManager.init(this);
        setContentView(R.layout.activity_login);
        // Both builders call findViewById, so they have to run after setContentView. Otherwise
        // every lookup returns null.
        _accountLoginBuilder.create();
        _thirdPlatBuilder.create();
        _backClicker = new BackExitClicker(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // BackExitClicker sees the key first. Only when it returns false does the default key
        // handling run.
        return _backClicker.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with regAccountReceiver, which AccountLoginBuilder.create calls during onCreate.
        _accountLoginBuilder.unRegAccountReceiver();
    }


    // 登录
    private class AccountLoginBuilder implements TextView.OnEditorActionListener {
        private EditText tvAccount;
        private TextView tvPassword;
        private TextView btnLogin;
        private TextView btnForgetPassword;
        private TextView btnRegister;
        /**
         * These containers wrap the account and password fields. login() shakes them to show which
         * field is at fault.
         */
        private View parent_account;
        private View parent_pwd;

        private void create() {
            parent_account = findViewById(R.id.parent_account);
            parent_pwd = findViewById(R.id.parent_pwd);

            tvAccount = (EditText) findViewById(R.id.activity_login_edt_account);
            tvPassword = (TextView) findViewById(R.id.activity_login_edt_password);
            btnLogin = (TextView) findViewById(R.id.activity_login_btn_login);
            btnForgetPassword = (TextView) findViewById(R.id.activity_login_btn_forget_password);
            btnRegister = (TextView) findViewById(R.id.activity_login_btn_register);

            btnRegister.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    btnRegisterClick();
                }
            });
            btnLogin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    btnLoginClick();
                }
            });
            btnForgetPassword.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    btnForgetPasswordClick();
                }
            });
            // With this listener, pressing the keyboard's Go action in the password field runs
            // login() through onEditorAction.
            tvPassword.setOnEditorActionListener(this);
            // Restores the last stored account and puts the cursor at its end. Platform-tagged ids
            // are skipped, so after a platform login, for example "qq_ABC", the field stays empty.
            String account = ShareData.getAccount(LoginActivity.this);
            if (isNotThirdPlatform(account)) {
                tvAccount.setText(account);
                tvAccount.setSelection(account.length());
            }
            regAccountReceiver();
        }

        /**
         * 判断账号不是三方平台登录
         */
        private boolean isNotThirdPlatform(String account) {
            // TextUtils.isEmpty also treats null as empty. For example, "alice" gives true, while
            // "weixin_abc", "" and null all give false. The prefixes match the ones the platform
            // login adds in onComplete.
            return !TextUtils.isEmpty(account)
                    && !(account.startsWith("qq_")
                    || account.startsWith("qqweibo_")
                    || account.startsWith("sinaweibo_")
                    || account.startsWith("weixin_"));
        }

        private void regAccountReceiver() {
            // The action string must match the one checked in onReceive.
            IntentFilter filter = new IntentFilter("ACTION_ACCOUNT");
            registerReceiver(receiver, filter);
        }

        private void unRegAccountReceiver() {
            // receiver is set by its field initializer, so this check passes. unregisterReceiver
            // throws IllegalArgumentException for a receiver that is not registered, so this call
            // depends on regAccountReceiver having run.
            if (receiver != null) {
                unregisterReceiver(receiver);
            }
        }

        private BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // An empty or missing ACTION_ACCOUNT_PHONE extra is ignored. Otherwise the account
                // is stored, so create() shows it next time, and focus moves on to the password
                // field.
                if ("ACTION_ACCOUNT".equals(intent.getAction())) {
                    String account = intent.getStringExtra("ACTION_ACCOUNT_PHONE");
                    if (!TextUtils.isEmpty(account) && tvAccount != null) {
                        ShareData.storeAccount(LoginActivity.this, account);
                        tvAccount.setText(account);
                        tvPassword.requestFocus();
                    }
                }
            }
        };

        //登录按钮点击事件
        private void btnLoginClick() {
            // Only the TencentWeibo and SinaWeibo authorizations are removed here, before the
            // account login starts.
            clearThirdPlatAccess();
            login();
        }

        /**
         * 清除第三方平台授权
         */
        private void clearThirdPlatAccess() {
            new TencentWeibo().removeAccount(true);
            new SinaWeibo().removeAccount(true);
        }

        private void login() {
            // Both values are trimmed, so a field holding only spaces counts as empty below.
            final String account = tvAccount.getText().toString().trim();
            final String password = tvPassword.getText().toString().trim();
            // The account is checked before the password, so only the first empty field is shaken
            // and focused, even when both are empty.
            if (account.equals("")) {
                AnimUtils.shakeHorAnim(parent_account);
                tvAccount.requestFocus();
                showToast(getStringForResource(R.string.account_or_password_cannot_null));
            } else if (password.equals("")) {
                AnimUtils.shakeHorAnim(parent_pwd);
                tvPassword.requestFocus();
                showToast(getStringForResource(R.string.account_or_password_cannot_null));
            } else {

                // The request starts before showProgressDialog below. Each result branch is then
                // responsible for closing the dialog.
                InterfaceFactory.login(context, account, password, new OnRequestListener<LoginEntity>() {

                    @Override
                    public void onResult(int resultCode, String msg, LoginEntity value) {
                        switch (resultCode) {
                            // On success the credentials are stored and loginSuccess runs. The
                            // return skips the dismissProgressDialog call at the bottom.
                            case 0: {
                                ToastUtil.hideProgressDialog(LoginActivity.this);
                                ShareData.storeAccount(getBaseContext(), account);
                                ShareData.storeAccountPwd(getBaseContext(), password);
                                loginSuccess();
                                return;
                            }
                            // -2 and 403 are handled the same way, with a generic retry toast.
                            case -2:
                            case 403: {
                                ToastUtil.showFailRetryToast(getApplicationContext());
                                break;
                            }
                            case 500: {
                                ToastUtil.showToast(getApplicationContext(), msg);
                                // errorIndex counts code-500 failures. On the first three failures
                                // (index 0, 1, 2) the password row is shaken and the count rises
                                // to 3. On the fourth failure the forget-password button is shaken
                                // instead and the count goes back to 0.
                                if (errorIndex < 3) {
                                    AnimUtils.shakeHorAnim(parent_pwd);
                                    errorIndex++;
                                } else {
                                    AnimUtils.shakeHorAnimTen(btnForgetPassword);
                                    errorIndex = 0;
                                }
                                break;
                            }

                            default: {
                                break;
                            }
                        }
                        // Every result except 0 reaches this line, including codes that are not
                        // listed.
                        dismissProgressDialog();
                    }
                });
                showProgressDialog();
            }
        }

        /**
         * The count is shared across all attempts in this activity instance. A successful login
         * does not reset it.
         */
        private int errorIndex = 0;

        // 忘记密码
        private void btnForgetPasswordClick() {
            Intent intent = new Intent(context, ForgetPwdEnterActivity.class);
            startActivity(intent);
        }

        // 注册
        private void btnRegisterClick() {
            RegisterActivity.showRegisterActivity(context);
        }

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            switch (actionId) {
                case EditorInfo.IME_ACTION_GO: {
                    login();
                    break;
                }
                default:
                    break;
            }
            return true;
        }
    }

    // 三方平台登陆
    private class ThirdPlatformLoginBuilder implements PlatformActionListener {
        private LinearLayout layout_3flogin;
        /**
         * Half of the container width, set in the layout listener. It stays 0 until the first
         * layout pass, so the arrow scrolls and cell sizes rely on that pass having run.
         */
        private int itemWidth;
        private ImageView preTv, nextTv;
        private ThirdHorizontalScrollView hor_scrollview;

        private void create() {
            layout_3flogin = (LinearLayout) findViewById(R.id.layout_3flogin);
            preTv = (ImageView) findViewById(R.id.tv_pre);
            nextTv = (ImageView) findViewById(R.id.tv_next);
            hor_scrollview = (ThirdHorizontalScrollView) findViewById(R.id.hor_scrollview);
            // The container's width is unknown until it has been laid out, so the buttons are
            // built in a global layout listener. The listener removes itself after one run.
            // Otherwise each later layout pass, including the one caused by adding these cells,
            // would add more buttons.
            layout_3flogin.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @SuppressWarnings("deprecation")
                @Override
                public void onGlobalLayout() {
                    final int width = layout_3flogin.getWidth();
                    // For example, a width of 720 px gives itemWidth 360, so the two cells built
                    // below exactly fill the row. That is why both arrows start hidden.
                    itemWidth = width / 2;
                    nextTv.setVisibility(View.INVISIBLE);
                    preTv.setVisibility(View.INVISIBLE);
                    // Builds positions 0 and 1, the QQ button and the SinaWeibo button.
                    for (int i = 0; i < 2; i++) {
                        build(i);
                    }
                    layout_3flogin.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            });
            preTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    preTv.setVisibility(View.INVISIBLE);
                    nextTv.setVisibility(View.VISIBLE);
                    // Each arrow scrolls by one cell width and swaps which arrow is shown.
                    // Dragging the row is handled by the listener below.
                    hor_scrollview.smoothScrollTo(-itemWidth, 0);
                }
            });

            nextTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    preTv.setVisibility(View.VISIBLE);
                    nextTv.setVisibility(View.INVISIBLE);
                    hor_scrollview.smoothScrollTo(itemWidth, 0);
                }
            });

            // The scroll view reports whether it can still move in each direction, and each arrow
            // is shown only while its direction can scroll.
            hor_scrollview.setOnCanScrollListener(new ThirdHorizontalScrollView.OnCanScrollListener() {
                @Override
                public void onRightScroll(boolean canscroll) {
                    nextTv.setVisibility(canscroll ? View.VISIBLE : View.INVISIBLE);
                }

                @Override
                public void onLeftScroll(boolean canscroll) {
                    preTv.setVisibility(canscroll ? View.VISIBLE : View.INVISIBLE);
                }
            });
        }

        /**
         * Each cell is a LinearLayout, itemWidth wide, that centres a 52 dp square button. dip2px
         * converts that size to pixels. A position with no case gets a blank button with no click
         * listener.
         */
        private void build(int position) {
            TextView btn = new TextView(context);
            LinearLayout layout = new LinearLayout(context);
            layout.setGravity(Gravity.CENTER);
            layout.addView(btn, new LinearLayout.LayoutParams(DeviceUtils.dip2px(context, 52), DeviceUtils.dip2px(context, 52)));
            View.OnClickListener listener = null;
            switch (position) {
                case 0:
                    btn.setBackgroundResource(R.drawable.login_qq);
                    listener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            btnLogin4QQClick();
                        }
                    };
                    break;
                case 1:
                    btn.setBackgroundResource(R.drawable.login_sina_weibo);
                    listener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            btnLogin4SinaWeiboClick();
                        }
                    };
                    break;
                case 3:
                    btn.setBackgroundResource(R.drawable.login_weixin);
                    listener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            btnLogin4WXClick();
                        }
                    };
                    break;
            }
            if (listener != null) btn.setOnClickListener(listener);
            layout_3flogin.addView(layout, new LinearLayout.LayoutParams(itemWidth, LinearLayout.LayoutParams.WRAP_CONTENT));
        }

        // 腾讯QQ登陆
        private void btnLogin4QQClick() {
            // Authorization starts only when ToastUtil.isNotHasNetWorkTips returns false.
            if (!ToastUtil.isNotHasNetWorkTips(context)) {
                authorize("qq_", new QQ());
            }
        }

        //腾讯微信
        private void btnLogin4WXClick() {
            if (!ToastUtil.isNotHasNetWorkTips(context)) {
                authorize("weixin_", new Wechat());
            }
        }

        // 新浪微博登录
        private void btnLogin4SinaWeiboClick() {
            if (!ToastUtil.isNotHasNetWorkTips(context)) {
                authorize("sinaweibo_", new SinaWeibo());
            }
        }

        // 腾讯微博登录
        private void btnLogin4TxWeiboClick() {
            if (!ToastUtil.isNotHasNetWorkTips(context)) {
                // Uses the "qqweibo_" tag, the same one onComplete adds for TencentWeibo.
                authorize("qqweibo_", new TencentWeibo());
            }
        }

        /**
         * 授权相关操作
         */
        private void authorize(String userIdString, Platform plat) {
            if (plat == null) {
                return;
            }

            // Removes any cached, still-valid authorization before showUser, so each button press
            // asks for authorization again.
            if (plat.isAuthValid()) {
                plat.removeAccount(true);
            }

            System.out.println("4Test.........authorize:");
            // Results come back to this builder's onComplete, onError and onCancel.
            plat.setPlatformActionListener(this);// 设置事件回调
            plat.SSOSetting(false);

            // showUser(null) asks for the current user's info. Its callbacks report the action as
            // Platform.ACTION_USER_INFOR, which onComplete and onCancel check.
            plat.showUser(null);
            LoginActivity.this.showProgressDialog(R.string.logining);
            // The dialog is closed after 3000 ms whether or not a callback has arrived. The
            // callbacks also close it when they do arrive.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismissProgressDialog();
                }
            }, 3000L);
        }

        private void di3f_toLogin(final String loginId, final Platform plat) {
            ToastUtil.showProgressDialog(LoginActivity.this, getString(R.string.logining));
            // Asks the server whether the tagged id exists. If it does, the id logs in with the
            // single-space password that registerUse3Platform sets. If not, the id is registered
            // first.
            InterfaceFactory.existLoginId(getBaseContext(), loginId, new OnRequestListener<Boolean>() {
                @Override
                public void onResult(int resultCode, String msg, Boolean value) {
                    switch (resultCode) {
                        case 0: {
                            if (value) {
                                perform3fLogin(loginId, " "); // 如果已注册，则直接执行登陆动作
                            } else {
                                registerUse3Platform(loginId, plat);
                            }
                            break;
                        }
                        case -2:
                        case 403: {
                            ToastUtil.showFailRetryToast(getApplicationContext());
                            break;
                        }
                        case 500: {
                            ToastUtil.showToast(getApplicationContext(), msg);
                            break;
                        }
                        default: {
                            break;
                        }
                    }
                    // Runs for every result code, after the login or registration call has been
                    // started.
                    ToastUtil.hideProgressDialog(LoginActivity.this);
                }
            });
        }

        @Override
        public void onCancel(Platform plat, int action) {
            System.out.println("4Test.........onCancel:");
            dismissProgressDialog();
            // The cancel toast is shown only for the user-info action that showUser starts.
            if (action == Platform.ACTION_USER_INFOR) {
                showToast(R.string.authorize_cancel);
            }
        }

        @Override
        public void onComplete(final Platform plat, int action, final HashMap<String, Object> data) {
            System.out.println("4Test.........onComplete:");
            // Dialog and toast work is posted with runOnUiThread, so it runs on the main thread
            // whichever thread delivers the callback.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dismissProgressDialog();
                }
            });
            // The platform's user id is tagged by platform name. For example, QQ user "ABC"
            // becomes "qq_ABC", which is the form isNotThirdPlatform filters out of the account
            // field.
            final String userId = plat.getDb().getUserId();
            if (action == Platform.ACTION_USER_INFOR) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showToastRes(LoginActivity.this, R.string.authorize_success_login);
                        // A platform whose name matches none of these four gets the success toast
                        // but no login.
                        if (TencentWeibo.NAME.equals(plat.getName())) { // 腾讯微博

                            di3f_toLogin("qqweibo_" + userId, plat);
                        } else if (SinaWeibo.NAME.equals(plat.getName())) { // 新浪

                            di3f_toLogin("sinaweibo_" + userId, plat);
                        } else if (QQ.NAME.equals(plat.getName())) { // QQ

                            di3f_toLogin("qq_" + userId, plat);
                        } else if (Wechat.NAME.equals(plat.getName())) { // 微信

                            di3f_toLogin("weixin_" + userId, plat);
                        }
                    }
                });
            }
        }

        @Override
        public void onError(Platform plat, int action, Throwable t) {
            System.out.println("4Test.........onError:");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dismissProgressDialog();
                    // The toast is posted to the main thread, while the stack trace below prints
                    // on the callback's own thread.
                    ToastUtil.showToastRes(LoginActivity.this, R.string.authorize_fail);
                }
            });
            t.printStackTrace();
        }


        /**
         * On success the tagged account and the single-space password are stored, the same way the
         * form login stores real credentials. The return skips the second hideProgressDialog at
         * the bottom.
         */
        private void perform3fLogin(final String account, final String pwd) {
            ToastUtil.showProgressDialog(LoginActivity.this, getString(R.string.logining));
            InterfaceFactory.login(LoginActivity.this, account, pwd, new OnRequestListener<LoginEntity>() {

                @Override
                public void onResult(int resultCode, String msg, LoginEntity value) {
                    switch (resultCode) {
                        case 0: {
                            ShareData.storeAccount(getBaseContext(), account);
                            ShareData.storeAccountPwd(getBaseContext(), pwd);
                            loginSuccess();
                            ToastUtil.hideProgressDialog(LoginActivity.this);
                            return;
                        }
                        case -2:
                        case 403: {
                            ToastUtil.showFailRetryToast(getApplicationContext());
                            break;
                        }
                        case 500: {
                            ToastUtil.showToast(getApplicationContext(), msg);
                            break;
                        }
                        default: {
                            break;
                        }
                    }
                    ToastUtil.hideProgressDialog(LoginActivity.this);
                }
            });
        }

        /**
         * 使用三方平台账号注册，密码为空格。
         */
        private void registerUse3Platform(final String accountStr, final Platform plat) {
            ToastUtil.showProgressDialog(LoginActivity.this, getString(R.string.logining));
            // If the platform gives no user name, the tagged id is used as the display name. For
            // example, an empty name with id "weixin_abc" registers the name "weixin_abc".
            final String name = plat.getDb().getUserName();
            InterfaceFactory.registerUser(getBaseContext(), accountStr, TextUtils.isEmpty(name) ? accountStr : name, " ", false, new OnRequestListener<LoginEntity>() {

                @Override
                public void onResult(int resultCode, String msg, LoginEntity value) {
                    // The dialog is hidden first, so every result code closes it.
                    ToastUtil.hideProgressDialog(LoginActivity.this);
                    switch (resultCode) {
                        case 0: {
                            ShareData.storeAccount(getBaseContext(), accountStr);
                            ShareData.storeAccountPwd(getBaseContext(), " ");

                            // Name, gender and icon come from the platform's stored user data and
                            // go to the phone-binding screen. finish() then removes this screen
                            // from the back stack.
                            final String userName = plat.getDb().getUserName();
                            final String sex = plat.getDb().getUserGender();
                            final String iconUrl = plat.getDb().getUserIcon();

                            BindedPhoneActivity.showFromReg(LoginActivity.this, userName, sex, iconUrl);

                            finish();
                            break;
                        }
                        case -2:
                        case 403: {
                            ToastUtil.showFailRetryToast(getApplicationContext());
                            break;
                        }
                        case 500: {
                            ToastUtil.showToast(getApplicationContext(), msg);
                            break;
                        }
                        default: {
                            break;
                        }
                    }
                }
            });
        }
    }

    private void loginSuccess() {
        // Reads the phone from the LoginEntity held by AppStudio. An empty or null phone means no
        // phone is bound, and that choice sets both the reveal colour and the next screen.
        final boolean hasNotBindPhone = TextUtils.isEmpty(AppStudio.getInstance().getLoginEntity().getUser().getPhone());
        // The reveal starts at the login button and fills the screen with the background of the
        // screen that follows, bg_login_reg for phone binding or main_bg for MainActivity.
        CircularAnim.fullActivity(this, _accountLoginBuilder.btnLogin)
                .colorOrImageRes(hasNotBindPhone ? R.drawable.bg_login_reg : R.drawable.main_bg)
                .go(new CircularAnim.OnAnimationEndListener() {
                    @Override
                    public void onAnimationEnd() {
                        if (hasNotBindPhone) {
                            BindedPhoneActivity.showFromLogin(LoginActivity.this);
                        } else {
                            Intent intent = new Intent(LoginActivity.this.context, MainActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                        }
                        // This runs after either branch, once the reveal animation has ended.
                        ActivityStack.getInstance().exitMainBeforeActivity();
                    }
                });
    }

}
