package cn.zalvelio.www.ezonrunning.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import cn.zalvelio.www.ezonrunning.common.R;

/**
 * A thin bar across the top of a page that shows a sync progress in percent. It is hidden when no
 * sync runs (0) and when the sync is complete (100 or more).
 */
public class LineProgressBar extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int progress;

    public LineProgressBar(Context context) {
        this(context, null);
    }

    public LineProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(ContextCompat.getColor(context, R.color.color_main));
        setVisibility(GONE);
    }

    public void updateProgress(int percent) {
        progress = Math.max(0, Math.min(100, percent));
        setVisibility(progress > 0 && progress < 100 ? VISIBLE : GONE);
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawRect(0, 0, getWidth() * progress / 100f, getHeight(), paint);
    }
}
