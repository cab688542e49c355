/*
 * Makes an ImageView pulse by fading its alpha from 255 to 0 and back while started, and restores
 * full opacity when stopped.
 */
package com.elbevik.android4g2.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.util.Timer;
import java.util.TimerTask;

public class AutoAlphaImageView extends ImageView {

	private boolean isUp = false;

	private int alpha = 255;

	private Handler mHandler;

	private Timer mTimer = null;

	private final long alphaTime = 25;

	public AutoAlphaImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public AutoAlphaImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public AutoAlphaImageView(Context context) {
		super(context);
		init();
	}

	/**
	 * The Handler is bound to the constructing thread's looper; each message moves alpha 5 steps
	 * in the current direction and reverses at either end, so 255 to 0 takes 51 ticks, about 1.3 s
	 * at 25 ms a tick.
	 */
	private void init() {
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (isUp) {
					alpha += 5;
					if (alpha >= 255) {
						alpha = 255;
						isUp = false;
					}
				} else {
					alpha -= 5;
					if (alpha <= 0) {
						alpha = 0;
						isUp = true;
					}
				}
				setAlpha(alpha);
			}
		};

	}

	public void stop() {
		if(mTimer != null){
			mTimer.cancel();
			mTimer = null;
		}
		alpha = 255;
		setAlpha(alpha);
	}
	/**
	 * Calls stop first so at most one Timer runs; the timer thread only posts a message, and all
	 * alpha changes happen on the handler's thread.
	 */
	public void start() {
		stop();
		mTimer = new Timer();
		mTimer.scheduleAtFixedRate(new TimerTask() {
			@Override
			public void run() {
				mHandler.sendEmptyMessage(0);
			}
		}, alphaTime, alphaTime);
	}

}
