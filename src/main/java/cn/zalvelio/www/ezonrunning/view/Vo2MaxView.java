/*
 * Shows a VO2max value with a rank label and seven segment views, filled up to the rank and gray
 * after it. Callers pass the value and rank through setTvValue, which recolors at once, or
 * setTvValueNoAnim, which only stores them until anim is called. Recoloring happens in initAnim,
 * which reads the label from the same seven-string list at index rankIdx - 1.
 */
package cn.zalvelio.www.ezonrunning.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.zalvelio.www.ezonrunning.common.R;

import com.yxy.lib.base.app.LibApplication;

import java.util.ArrayList;
import java.util.List;

public class Vo2MaxView extends ConstraintLayout {

    @BindView(4263)
    TextView tvValue;
    @BindView(4244)
    TextView tvText;
    /**
     * Segments in bar order, filled by init from line1 to line7; initAnim expects all seven to
     * exist.
     */
    View[] views = new View[7];
    private float startX;
    private List<String> positionMap = new ArrayList<>();
    /**
     * Zero until a setter runs. Setters clamp it to at least 1, and values above 7 would index
     * past the seven labels.
     */
    private int rankIdx = 0;

    private ValueAnimator animator;

    private int getRankValue() {
        return rankIdx - 1;
    }

    public Vo2MaxView(Context context) {
        this(context, null);
    }

    public Vo2MaxView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Vo2MaxView(Context context, AttributeSet attrs, int defStyleAttr) {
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
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_vo2max, this, false);
        addView(view, layoutParams);
        // Looked up after addView, so the inflated layout is already part of this view's tree.
        views[0] = findViewById(R.id.line1);
        views[1] = findViewById(R.id.line2);
        views[2] = findViewById(R.id.line3);
        views[3] = findViewById(R.id.line4);
        views[4] = findViewById(R.id.line5);
        views[5] = findViewById(R.id.line6);
        views[6] = findViewById(R.id.line7);
        ButterKnife.bind(this);
    }

    private void initAnim() {
        //重新设置数据的时候需要重新初始化动画
        if (positionMap.size() == 0) {
            initMap();
        }

        int count = getRankValue();
        count = Math.max(0, count);
        tvText.setText(positionMap.get(count));

        for (int i = 0; i < views.length; i++) {
            // Fills every segment up to and including the rank index. For example, rankIdx 3 gives
            // count 2, so line1 to line3 are filled and line4 to line7 are gray.
            views[i].setBackgroundResource(i <= count ? R.drawable.bg_vo2max_fill : R.drawable.bg_vo2max_gray);
        }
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

    private void performAnim() {
        if (animator != null) {
            animator.cancel();
        }
        initAnim();
        if (animator != null) {
            animator.start();
        }
    }

    public void anim() {
        performAnim();
    }

    @Override
    protected void detachViewFromParent(int index) {
        super.detachViewFromParent(index);
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    /**
     * Recolors immediately through anim, so the segments follow the new rank.
     */
    public void setTvValue(String tvValue, int rankIdx) {
        this.tvValue.setText(tvValue);
        this.rankIdx = Math.max(rankIdx, 1);
        anim();
    }

    /**
     * Stores the value and rank only; the segments and label keep their old state until anim runs.
     */
    public void setTvValueNoAnim(String tvValue, int rankIdx) {
        this.tvValue.setText(tvValue);
        this.rankIdx = Math.max(rankIdx, 1);
    }
}
