/*
 * Shows a VO2max value in a marker that slides along a bar split into seven equal slots, with a
 * label chosen by rank from seven strings. Callers set the value and rank through setTvValue or
 * setTvValueNoAnim, then call anim. A one-shot layout listener places the marker at the first
 * slot, or directly at the rank slot when the shown flag is set. anim slides it there over one
 * second and then reveals both texts.
 */
package cn.zalvelio.www.ezonrunning.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.zalvelio.www.ezonrunning.common.R;

import com.yxy.lib.base.app.LibApplication;

import java.util.ArrayList;
import java.util.List;

public class Vo2MaxLayout extends ConstraintLayout {

    @BindView(3639)
    View llValue;
    @BindView(3908)
    View progressBarView;
    @BindView(4631)
    TextView tvValue;
    @BindView(4180)
    TextView tvDes;

    private float startX;
    private List<String> positionMap = new ArrayList<>();
    /**
     * Zero means unset. The setters clamp it to at least 1, and callers must keep it at most 7,
     * since a larger value indexes past the seven labels.
     */
    private int rankIdx = 0;

    private ValueAnimator animator;

    private int getRankValue() {
        return rankIdx - 1;
    }

    /**
     * Also rewrites startX, which initAnim then uses as the animation's start value. For example,
     * a 700 px bar gives 100 px slots, and a 60 px marker gives startX = (100 - 60) / 2 + dp15 =
     * 20 + dp15. With rankIdx 3 the marker lands at startX + 200.
     */
    private float getTargetCenterX() {
        float slotWidth = progressBarView.getMeasuredWidth() / 7f;
        startX = llValue.getMeasuredWidth();
        startX = (slotWidth - startX) / 2f;
        startX += getResources().getDimensionPixelSize(R.dimen.dp15);
        return startX + slotWidth * getRankValue();
    }

    public Vo2MaxLayout(Context context) {
        this(context, null);
    }

    public Vo2MaxLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Vo2MaxLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        initMap();
        ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
        layoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
        layoutParams.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
        layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_vo2max, this, false);
        addView(view, layoutParams);
        ButterKnife.bind(this);

        // Waits for a pass with non-zero size and then removes itself, so the initial placement
        // happens once; later moves come only from anim.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // 将进度条设置到初始位置
                if (getMeasuredWidth() != 0 && getMeasuredHeight() != 0) {
                    getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    float slotWidth = progressBarView.getMeasuredWidth() / 7f;
                    startX = llValue.getMeasuredWidth();
                    startX = (slotWidth - startX) / 2f;
                    startX += getResources().getDimensionPixelSize(R.dimen.dp15);
                    // When the shown flag is set and a rank exists, the texts are made visible and
                    // the marker jumps straight to its slot instead of waiting at the start.
                    if (isAnimed && rankIdx != 0) {
                        tvValue.setVisibility(VISIBLE);
                        tvDes.setVisibility(VISIBLE);
                        // 如果展示过动画的话，就不执行动画了
                        llValue.setX(getTargetCenterX());
                    } else {
                        llValue.setX(startX);
                    }
                }
            }
        });
    }

    private void initAnim() {
        //重新设置数据的时候需要重新初始化动画
        if (positionMap.size() == 0) {
            initMap();
        }

        tvDes.setText(positionMap.get(Math.max(0, getRankValue())));

        float targetX = getTargetCenterX();
        // Always starts from the first slot, whatever position the marker had before.
        animator = ValueAnimator.ofFloat(startX, targetX);
        animator.setDuration(1000);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(animation ->
                llValue.setX((Float) animation.getAnimatedValue())
        );
        // onAnimationEnd also runs when the animator is cancelled, so a cut-short slide still
        // reveals the texts where the marker stopped.
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                tvValue.setVisibility(VISIBLE);
                tvDes.setVisibility(VISIBLE);
                isAnimed = true;
            }
        });
        isAnimed = true;
    }

    private void initMap() {
        positionMap.add(LibApplication.getResString(R.string.com_gen_text342));
        positionMap.add(LibApplication.getResString(R.string.com_gen_text343));
        positionMap.add(LibApplication.getResString(R.string.com_gen_text344));
        positionMap.add(LibApplication.getResString(R.string.com_gen_text345));
        positionMap.add(LibApplication.getResString(R.string.com_gen_text346));
        positionMap.add(LibApplication.getResString(R.string.com_gen_text347));
        positionMap.add(LibApplication.getResString(R.string.com_gen_text348));
    }

    private boolean isAnimed = false;

    /**
     * Cancels a running slide first so two animators never move llValue at once.
     */
    private void performAnim() {
        if (animator != null) {
            animator.cancel();
        }
        initAnim();
        animator.start();
    }

    public void anim() {
        // A zero bar width means layout has not run yet and every slot would be 0 px wide, so the
        // start waits for the next layout pass.
        if (progressBarView.getMeasuredWidth() == 0) {
            getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    performAnim();
                }
            });
        } else {
            performAnim();
        }
    }

    /**
     * Runs when a child is detached through this method. The slide is cancelled and dropped, and
     * the next anim builds a fresh one.
     */
    @Override
    protected void detachViewFromParent(int index) {
        super.detachViewFromParent(index);
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    /**
     * Clearing the flag makes the first layout pass park the marker at the start slot, ready for
     * anim.
     */
    public void setTvValue(String tvValue, int rankIdx) {
        this.tvValue.setText(tvValue);
        this.rankIdx = Math.max(rankIdx, 1);
        tvDes.setText(positionMap.get(Math.max(0, getRankValue())));
        isAnimed = false;
    }

    /**
     * Setting the flag makes the first layout pass place the marker directly at its slot; the flag
     * is read only by the one-shot listener in init.
     */
    public void setTvValueNoAnim(String tvValue, int rankIdx) {
        this.tvValue.setText(tvValue);
        this.rankIdx = Math.max(rankIdx, 1);
        tvDes.setText(positionMap.get(Math.max(0, getRankValue())));
        isAnimed = true;
    }
}
