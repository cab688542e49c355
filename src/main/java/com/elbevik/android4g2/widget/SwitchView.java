/*
 * On/off toggle drawn from a track image and a knob image, with the knob's side set through the
 * container's gravity. A tap flips isOpen through open or close and then reports the new state to
 * the listener; setChecked changes the state without calling the listener. The images are dimmed
 * to alpha 80 while pressed or disabled and restored to full alpha otherwise.
 */
package com.elbevik.android4g2.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.elbevik.android4g2.R;

public class SwitchView extends LinearLayout{

	private LinearLayout switch_bg;
	private ImageView switch_iv;
	private ImageView iv_switch_bg;

	private Context context;

	public SwitchView(Context context) {
		super(context);
		init(context);
	}

	public SwitchView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public SwitchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	private boolean isOpen = false;

	private OnSwitchClickListener mListener;

	private void init(Context context){
		this.context = context;
		View v = LayoutInflater.from(context).inflate(R.layout.view_switch, null);
		switch_bg = (LinearLayout)v.findViewById(R.id.switch_bg);
		switch_iv = (ImageView)v.findViewById(R.id.switch_iv);
		iv_switch_bg = (ImageView)v.findViewById(R.id.iv_switch_bg);

		// The state is flipped before the listener runs, so the listener receives the new value.
		setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isOpen) {
					close();
				}else {
					open();
				}
				if(mListener != null){
					mListener.onSwitch(SwitchView.this, isOpen);
				}
			}
		});
		setGravity(Gravity.CENTER);
		addView(v, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT));
		// Starts in the off state.
		close();

		setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						iv_switch_bg.setImageAlpha(80);
						switch_iv.setImageAlpha(80);
						break;
					case MotionEvent.ACTION_UP:
					case MotionEvent.ACTION_CANCEL:
						iv_switch_bg.setImageAlpha(0xff);
						switch_iv.setImageAlpha(0xff);
						break;
				}
				// Returning false leaves the event to normal handling, so the click listener still
				// runs after the press feedback.
				return false;
			}
		});
	}

	public void close(){
		isOpen = false;
		iv_switch_bg.setImageResource(R.drawable.set_item_switch_normal);
		// Off places the knob on the left and on places it on the right.
		switch_bg.setGravity(Gravity.LEFT);
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		if (enabled){
			iv_switch_bg.setImageAlpha(0xff);
			switch_iv.setImageAlpha(0xff);
		}else {
			iv_switch_bg.setImageAlpha(80);
			switch_iv.setImageAlpha(80);
		}
	}

	public void open(){
		isOpen = true;
		iv_switch_bg.setImageResource(R.drawable.set_item_switch_highlight);
		switch_bg.setGravity(Gravity.RIGHT);
	}

	public void setChecked(boolean isChecked){
		if(isChecked){
			open();
		}else {
			close();
		}
		// Re-applies the alpha that matches the enabled state after the image has been swapped, so
		// a disabled switch stays dimmed.
		setEnabled(isEnabled());
	}

	public boolean isChecked(){
		return isOpen;
	}

	public interface OnSwitchClickListener {
		void onSwitch(SwitchView v,boolean isOpen);
	}
	public void setOnSwitchClickListener(OnSwitchClickListener l) {
		mListener = l;
	}

}
