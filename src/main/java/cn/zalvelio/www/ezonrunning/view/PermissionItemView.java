package cn.zalvelio.www.ezonrunning.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.util.List;

import cn.zalvelio.www.ezonrunning.common.R;
import cn.zalvelio.www.ezonrunning.view.dataset.ViewEntity;

/**
 * One permission of the permission guide: a title, the state button ("set" or "done"), a
 * description and optional guide pictures. A click listener set on this view goes to the state
 * button, which sits three levels inside: item, its body, the title row.
 */
public class PermissionItemView extends LinearLayout {
    private final TextView tvTitle;
    private final TextView tvStatus;
    private final TextView tvDesc;
    private final LinearLayout guideParent;

    public PermissionItemView(Context context) {
        this(context, null);
    }

    public PermissionItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LinearLayout body = new LinearLayout(context);
        body.setOrientation(VERTICAL);
        int pad = dp(15);
        body.setPadding(pad, dp(10), pad, dp(10));
        addView(body, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        LinearLayout titleRow = new LinearLayout(context);
        titleRow.setGravity(Gravity.CENTER_VERTICAL);
        body.addView(titleRow, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        tvTitle = new TextView(context);
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        titleRow.addView(tvTitle, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));

        tvStatus = new TextView(context);
        tvStatus.setPadding(dp(10), dp(4), dp(10), dp(4));
        tvStatus.setTextColor(ContextCompat.getColor(context, R.color.white));
        titleRow.addView(tvStatus, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        tvDesc = new TextView(context);
        tvDesc.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        body.addView(tvDesc, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        guideParent = new LinearLayout(context);
        guideParent.setOrientation(VERTICAL);
        body.addView(guideParent, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        if (attrs != null) {
            android.content.res.TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LineItemView);
            tvTitle.setText(a.getText(R.styleable.LineItemView_lineTitle));
            a.recycle();
        }
        updateStatus(false);
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public void setTitle(CharSequence title) {
        tvTitle.setText(title);
    }

    public void setDesc(CharSequence desc) {
        tvDesc.setText(desc);
    }

    /** Shows the permission as granted ("done", main colour) or not yet ("set", warning colour). */
    public void updateStatus(boolean granted) {
        tvStatus.setText(granted ? R.string.permission_state_done : R.string.permission_state_set);
        tvStatus.setBackgroundColor(ContextCompat.getColor(getContext(), granted ? R.color.color_main : R.color.red_hr));
    }

    public void setViewEntity(ViewEntity entity) {
        guideParent.removeAllViews();
        List<Integer> images = entity.getImageList();
        List<String> texts = entity.getTextList();
        for (int i = 0; i < Math.max(images.size(), texts.size()); i++) {
            if (i < texts.size()) {
                TextView tv = new TextView(getContext());
                tv.setText(texts.get(i));
                guideParent.addView(tv);
            }
            if (i < images.size()) {
                ImageView iv = new ImageView(getContext());
                iv.setAdjustViewBounds(true);
                iv.setImageResource(images.get(i));
                guideParent.addView(iv, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
        }
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        tvStatus.setOnClickListener(l);
    }
}
