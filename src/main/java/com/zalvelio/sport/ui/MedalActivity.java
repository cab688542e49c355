/*
 * Shows one medal passed in through the intent: setupPage reads it and derives the obtained flag,
 * and initView relies on that to build the animations and fill the title and date text. When the
 * window's enter transition ends, a fall-in animation starts; its start loads the medal image, and
 * its end fades in the texts, spins an obtained medal and then starts a background pulse that
 * keeps rescheduling itself through PulseAnimationListener. The top bar's right icon, shown only
 * for obtained medals, requests share data and passes it to ShareManager.
 */
package com.zalvelio.sport.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.zalvelio.protocbuf.entity.Medal;
import com.zalvelio.sport.R;
import cn.zalvelio.www.ezonrunning.dialog.ShareDialog;
import com.yxy.lib.base.ui.base.BaseActivity;

import java.text.Format;
import java.text.SimpleDateFormat;

import org.jetbrains.annotations.Nullable;

import cn.zalvelio.www.ezonrunning.anim.Rotate3dAnimation;
import cn.zalvelio.www.http.HttpApi;
import cn.zalvelio.www.http.ResponseCallback;
import cn.zalvelio.www.ezonrunning.common.SimpleAnimationListener;
import cn.zalvelio.www.ezonrunning.share.ShareManager;

public class MedalActivity extends BaseActivity {

    @BindView(R.id.iv_medal)
    ImageView ivMedal;
    @BindView(R.id.iv_bg_medal)
    ImageView ivBgMedal;
    @BindView(R.id.tv_medal_title)
    TextView tvMedalTitle;
    @BindView(R.id.tv_medal_time)
    TextView tvMedalTime;
    @BindView(R.id.ll_parent_bg)
    LinearLayout llParentBg;
    @BindView(R.id.parent_medal)
    LinearLayout parentMedal;
    @BindView(R.id.medal_parent)
    RelativeLayout medalParent;
    private Animation fallInAnimation;
    private Animation fallOutAnimation;
    private Animation rotateAnimation;
    private Medal.MedalInfo medalInfo;
    /**
     * The default of true is overwritten in setupPage from the medal's count; the flag gates the
     * rotation, the background pulse, the share icon and sharing.
     */
    private boolean obtained = true;
    
    // 勋章背景透明度动画
    private AlphaAnimation fadeAnimation;
    
    /**
     * The medal travels as a Serializable extra under "ITEM_MEDAL", the same key setupPage reads
     * back, so both must match.
     */
    public static void startMedalActivity(Context context,Medal.MedalInfo item){
        Intent intent = new Intent(context,MedalActivity.class);
        intent.putExtra("ITEM_MEDAL",item);
        context.startActivity(intent);
    }

    @Override
    protected int activityResId() {
        return R.layout.activity_medal;
    }

    @Override
    public void finish() {
        super.finish();
        // No enter animation and dialog_fall_out as exit, so the screen falls away on every
        // finish, including the top bar's left click.
        overridePendingTransition(0, R.anim.dialog_fall_out);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        initAnimations();
        
        tvMedalTitle.setText("【" + medalInfo.getTitle() + "】");
        Format format = new SimpleDateFormat(getString(R.string.text_ymd_format));
        // lastTime is read as seconds and multiplied into milliseconds for the formatter, e.g.
        // 1,600,000,000 becomes 1,600,000,000,000; the L suffix makes the product a long.
        tvMedalTime.setText(obtained ? format.format(medalInfo.getLastTime() * 1000L) + getString(R.string.text_get): getString(R.string.text_get_not));
    }

    @Override
    protected boolean isTranslucentStatus() {
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 清理动画资源
        if (fadeAnimation != null) {
            // Only the most recent background pulse is held in the field, so only that one is
            // cancelled here.
            fadeAnimation.cancel();
        }
    }

    @Override
    public void onEnterAnimationComplete() {
        // Starting here rather than in initView lets the fall-in run after the window's own enter
        // transition has finished.
        parentMedal.startAnimation(fallInAnimation);
        ivMedal.startAnimation(fallInAnimation);
    }

    @Override
    public void onLeftClick() {
        finish();
    }

    @Override
    public void onRightClick() {
        if (obtained) {
            shareMedal(medalInfo.getId());
        }
    }

    @Override
    protected void setupPage(Bundle savedInstanceState) {
        super.setupPage(savedInstanceState);
        medalInfo = (Medal.MedalInfo) getIntent().getSerializableExtra("ITEM_MEDAL");
        // A count of zero marks the medal as not obtained.
        obtained = medalInfo.getNum() != 0;
        // Color 0 is fully transparent, letting the background show behind the top bar.
        getTitleTopBar().setLayoutRootBackgroundColor(0);
        setNotifyBarWhiteM();
        // Resource 0 sets no right image, so unobtained medals get no share icon; onRightClick
        // checks obtained as well.
        getTitleTopBar().setRightImage(obtained ? R.mipmap.ic_share_light: 0);
        getTitleTopBar().setOnTopBarClickCallback(this);
    }

    @Override
    protected int topBarId() {
        return cn.zalvelio.www.http.R.id.title_bar;
    }
    
    /**
     * 初始化动画
     */
    private void initAnimations() {
        fallInAnimation = AnimationUtils.loadAnimation(this, R.anim.dialog_fall_in);
        fallOutAnimation = AnimationUtils.loadAnimation(this, R.anim.dialog_fall_out);
        
        fallInAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        fallInAnimation.setAnimationListener(new SimpleAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                // 动画结束，显示文字信息
                Animation fadeAnimation = new AlphaAnimation(0.0f, 1.0f);
                fadeAnimation.setDuration(500);
                fadeAnimation.setAnimationListener(new SimpleAnimationListener() {
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        tvMedalTitle.setVisibility(View.VISIBLE);
                        tvMedalTime.setVisibility(View.VISIBLE);
                        
                        // 开始背景的呼吸动画
                        pulseBg();
                    }
                });
                
                // 启动旋转动画
                if (obtained) {
                    // rotateAnimation is built in the global layout callback below, since it needs
                    // ivMedal's measured size.
                    ivMedal.startAnimation(rotateAnimation);
                    ivBgMedal.startAnimation(fadeAnimation);
                }
                
                // 显示勋章名称
                tvMedalTitle.startAnimation(fadeAnimation);
                tvMedalTime.startAnimation(fadeAnimation);
            }

            @Override
            public void onAnimationStart(@Nullable Animation animation) {
                super.onAnimationStart(animation);
                
                // The big default icon serves as the placeholder while the medal image loads.
                HttpApi.loadImage(medalInfo.getBigPath(), ivMedal, R.mipmap.icon_medal_default_big, !obtained);
                ivMedal.setVisibility(View.VISIBLE);
                // 未获得的勋章半透明显示
                ivMedal.setAlpha(obtained ? 1.0f : 0.5f);
            }
        });

        // 布局完成后按控件中心创建旋转动画
        ivMedal.getViewTreeObserver().addOnGlobalLayoutListener (new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removing the listener at once means the rotation is built a single time, from
                // the first layout's size.
                ivMedal.getViewTreeObserver().removeOnGlobalLayoutListener (this);
                
                // The pivot is the view's center, e.g. a 200 by 200 view spins about (100, 100),
                // from 0 to 360 degrees over one second.
                rotateAnimation = new Rotate3dAnimation(0, 360, ivMedal.getMeasuredWidth()/2, ivMedal.getMeasuredHeight()/2);
                rotateAnimation.setDuration(1000);
            }
        });
    }
    
    /**
     * 背景呼吸动画
     */
    private class PulseAnimationListener extends SimpleAnimationListener {
        /**
         * Each listener, when its fade ends, starts the next fade from its endAlpha and hands it a
         * fresh listener with alternate flipped, so targets swing between 1.0 and a random low
         * value.
         */
        private float endAlpha;
        private float startAlpha;
        private boolean alternate = false;
        
        private PulseAnimationListener(float start, float end) {
            startAlpha = start;
            endAlpha = end;
        }
        
        private PulseAnimationListener(float start, float end, boolean alternate) {
            startAlpha = start;
            endAlpha = end;
            this.alternate = alternate;
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            float newAlpha;
            if (!alternate) {
                newAlpha = 1.0f;
            } else {
                // Math.random is in [0, 1), so the target lies in [0.3, 0.6); a draw of 0.5 gives
                // 0.45.
                newAlpha = 0.3f + (float)(Math.random() * 0.3f);
            }
            
            // Trace: pulseBg fades 1.0 to 0.8 with alternate false, whose end picks 1.0 and fades
            // 0.8 to 1.0 with alternate true, whose end picks e.g. 0.45 and fades 1.0 to 0.45, and
            // so on.
            fadeBgAlpha(endAlpha, newAlpha, new PulseAnimationListener(endAlpha, newAlpha, !alternate));
        }
    }
    
    private void fadeBgAlpha(float fromValue, float toValue, SimpleAnimationListener listener) {
        // Returning for unobtained medals stops the pulse chain before any fade starts.
        if (!obtained) {
            return;
        }
        
        // Storing each new fade in the field keeps onDestroy pointed at the pulse currently
        // running.
        fadeAnimation = new AlphaAnimation(fromValue, toValue);
        fadeAnimation.setDuration(2000);
        fadeAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        
        fadeAnimation.setAnimationListener(listener);
        
        ivBgMedal.startAnimation(fadeAnimation);
    }
    
    private void pulseBg() {
        // The first target lies in [0.5, 1.0), e.g. a draw of 0.6 gives 0.8.
        float newAlpha = 0.5f + (float)(Math.random() * 0.5f);
        fadeBgAlpha(1.0f, newAlpha, new PulseAnimationListener(1.0f, newAlpha));
    }
    
    private void shareMedal(int id){
        ShareDialog shareDialog = new ShareDialog(this);
        // platformName is the share choice from the dialog, passed on unchanged to ShareManager.
        shareDialog.setShareListener(platformName -> {
            // Loading shows before the request and is hidden in the callback whatever the error
            // code.
            showLoading();
            HttpApi.requestMedalShare(this, id, new ResponseCallback<Medal.MedalShareResponse>() {
                @Override
                public void onResponse(int errorCode, String message, Medal.MedalShareResponse data) {
                    hideLoading();
                    // Only error code 0 shares; any other code just closes the loading state.
                    if (errorCode == 0){
                        // The response supplies the image url, both titles and the link, passed in
                        // that order with the chosen platform.
                        ShareManager.getInstance().setType(1).share(platformName,data.getImgurl(),data.getMtitle(),data.getStitle(),data.getUrl(),MedalActivity.this);
                    }
                }
            });
        });
        shareDialog.show();
    }
}
