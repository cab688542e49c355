/*
 * Button for requesting a verification code that moves through sending, a 60 second countdown,
 * retry and success states. Public calls and a background Timer post numbered messages to a
 * handler, which changes the text and enabled state. The caller drives the flow, for example
 * ready, then sendSuccess or sendFail, and validSuccess once the code is accepted.
 */
package com.elbevik.android4g2.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.Button;

import com.elbevik.android4g2.R;
import com.elbevik.android4g2.util.ResourceUtil;

import java.util.Timer;
import java.util.TimerTask;

public class TimerButton extends Button {

	private Context context;
	private  Timer timer;
	/**
	 * Message codes: 1 sending, 2 retry text, 3 countdown tick with elapsed seconds in obj, 4
	 * disable, 5 enable, 6 verified.
	 */
	private Handler mUiHandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
				case 1:
					setText(R.string.sending);
					setEnabled(false);
					break;
				case 2:
					setText(R.string.reget_validcode);
					break;
				case 3:
					// Elapsed seconds become a remaining count: obj 15 shows 45. At 60 the retry
					// text returns and the button is enabled again.
					int secondsLeft = 60 - (Integer) msg.obj;
					setText(String.format(ResourceUtil.getString(context,R.string.reget_validcode_time), "" + secondsLeft));
					if (secondsLeft == 0) {
						setText(R.string.reget_validcode);
						setEnabled(true);
					}
					break;
				case 4:
					setEnabled(false);
					break;
				case 5:
					setEnabled(true);
					break;
				case 6:
					setText(R.string.valid_success);
					setEnabled(false);
					break;
			}
		}
	};

	private boolean isValid = false;

	public TimerButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public TimerButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public TimerButton(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context){
		this.context = context;
		setText(R.string.get_validcode);
		setEnabled(true);
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		setBackgroundResource(enabled?R.drawable.validcode_btn_bg:R.drawable.validcode_btn_bg_disable);
		// White text in both states; only the background changes.
		setTextColor(0xffffffff);
	}
	public void ready() {
		mUiHandler.sendEmptyMessage(1);// 发送中...
	}

	public void sendSuccess() {
		startCallTimer();
		mUiHandler.sendEmptyMessage(4);
	}

	public void sendFail() {
		// Stops the countdown, enables the button and shows the retry text.
		stop();
		mUiHandler.sendEmptyMessage(2);// 发送失败
	}

	public void stop() {
		stopCallTimer();
		mUiHandler.sendEmptyMessage(5);
	}

	public void validSuccess(){
		isValid = true;
		mUiHandler.sendEmptyMessage(6);
	}

	/**
	 * 验证码是否有效
	 */
	public boolean isValid(){
		return isValid;
	}

	/**
	 * Elapsed seconds, written by the timer thread and sent as the message payload.
	 */
	private int sencond;
	private void startCallTimer() {
		sencond = 0;
		// Cancels any running countdown, so a repeated send restarts from 0.
		stopCallTimer();
		if (timer == null) {
			timer = new Timer();
		}
		// The first tick runs at once and then every second; after the 60th tick the timer cancels
		// itself.
		timer.scheduleAtFixedRate(new TimerTask() {
			@Override
			public void run() {
				sencond++;
				if (sencond >= 60) {
					sencond = 60;
					stopCallTimer();
				}
				Message message = new Message();
				message.what = 3;
				message.obj = sencond;

				mUiHandler.sendMessage(message);
			}
		}, 0, 1000);
	}

	private void stopCallTimer() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}
}
