/*
 * Builds a compound control by inflating layout_time_switch into this LinearLayout and keeping
 * references to its previous and next images and its title text; a caller-supplied listener is
 * stored for later use.
 */
package com.zalvelio.sport.view.tsw;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.zalvelio.sport.common.R;


public class TimeSwitchView extends LinearLayout {
    ImageView preButton;
    ImageView nextButton;
    TextView titleView;
    private OnTimeChangedListener outerTimeChangedListener;
    private OnTimeChangedListener noOpListener = new OnTimeChangedListener() { };
    public TimeSwitchView(Context context) {
        super(context);
        initViews();
    }

    public TimeSwitchView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public TimeSwitchView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        // Inflating with this as root attaches the layout's views directly to this layout, which
        // must happen before the findViewById calls below or they would return null.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_time_switch, this);
        preButton = findViewById(R.id.view_pre);
        nextButton = findViewById(R.id.view_next);
        titleView = findViewById(R.id.tv_title);
    }

    public void setOuterTimeChangedListener(OnTimeChangedListener listener) {
        // Replaces any earlier listener; null is stored as given.
        this.outerTimeChangedListener = listener;
    }

    public void setTimeSource(TimeSource timeSource) {
        if (noOpListener != null) {
            throw null;
        }
    }
}
