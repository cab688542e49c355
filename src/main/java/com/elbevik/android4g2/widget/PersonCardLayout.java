/*
 * An overlay card with a user's avatar, a blurred background picture, the user's name and an
 * optional tip; it opens by scaling up and closes by scaling down around its center. showUserInfo
 * makes layout_head_bg visible, loads the images and starts openAnim. The close button, a tap on
 * layout_head_bg and isShowAndClose all lead to closeAvatar. closeAvatar plays closeAnim and, when
 * it ends, notifies OnCloseAnimationLisentenr and hides the background. hasShowTips, set in
 * showUserInfo, tells closeAvatar whether to call ShareData.setPersonZoneTipsIndexInCrease.
 */
package com.elbevik.android4g2.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvelio.sportwatch.store.ShareData;
import com.elbevik.android4g2.R;
import com.elbevik.android4g2.bitmap.BitmapUtils;
import com.elbevik.android4g2.bitmap.view.SmartImageView;
import com.elbevik.android4g2.ui.group.PersonStateInfoActivity;

public class PersonCardLayout extends LinearLayout {

	private Context mContext;
	private SmartImageView iv_head_pic;
	private SmartImageView iv_bg_head_pic_overlay;
	private TextView iv_person_zone_tips;

	private AnimationSet openAnim;
	private AnimationSet closeAnim;
	private SmartImageView iv_bg_head_pic;
	private TextView iv_user_name;
	private View iv_close;
	private View layout_head_bg;
	private View layout_head_pic;

	private OnCloseAnimationLisentenr mOnCloseAnimationLisentenr;
	/**
	 * True when the last showUserInfo displayed the tip; closeAvatar reads it.
	 */
	private boolean hasShowTips =false;

	public interface OnCloseAnimationLisentenr {
		void onClosed();
	}

	public PersonCardLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public PersonCardLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public PersonCardLayout(Context context) {
		super(context);
		init(context);
	}

	private void init(final Context context) {
		mContext = context;
		LayoutInflater.from(mContext).inflate(R.layout.layout_person_card, this);
		iv_bg_head_pic_overlay = (SmartImageView) findViewById(R.id.iv_bg_head_pic_overlay);
		iv_close = findViewById(R.id.iv_close);
		layout_head_pic = findViewById(R.id.layout_head_pic);
		layout_head_bg = findViewById(R.id.layout_head_bg);
		iv_bg_head_pic = (SmartImageView) findViewById(R.id.iv_bg_head_pic);
		iv_user_name = (TextView) findViewById(R.id.iv_user_name);
		iv_person_zone_tips = (TextView) findViewById(R.id.iv_person_zone_tips);

		iv_head_pic = (SmartImageView) findViewById(R.id.iv_head_pic);
		// Runs on the first layout so the overlay's measured size is known; Bitmap.createBitmap
		// needs both sides above zero.
		iv_bg_head_pic_overlay.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {
						Bitmap overlay = Bitmap.createBitmap(iv_bg_head_pic_overlay.getMeasuredWidth(),
								iv_bg_head_pic_overlay.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
						Canvas canvas = new Canvas(overlay);
						// Alpha 128 of 255 paints white at about half opacity before the radius-20
						// blur is applied.
						canvas.drawARGB(128, 255, 255, 255);
						iv_bg_head_pic_overlay.setBackground(new BitmapDrawable(BitmapUtils.blurBitmapRadius(mContext,
								overlay, 20f)));
						iv_bg_head_pic_overlay.getViewTreeObserver().removeGlobalOnLayoutListener(this);
					}
				});
		buildAnim();
		initClick();
	}

	private void closeAvatar() {
		if(hasShowTips){
			ShareData.setPersonZoneTipsIndexInCrease(getContext()) ;
		}
		// Stops an open animation that is still running so the close animation starts from the
		// current state.
		layout_head_pic.clearAnimation();
		// Replaces the previous listener on the shared closeAnim each time the card is closed.
		closeAnim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				if (mOnCloseAnimationLisentenr != null) {
					mOnCloseAnimationLisentenr.onClosed();
				}
				// Hidden only after the animation ends, so the scale-down stays visible until it
				// finishes.
				layout_head_bg.setVisibility(GONE);
			}
		});
		layout_head_pic.startAnimation(closeAnim);
	}

	private void initClick() {
		iv_close.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				closeAvatar();
			}
		});
		// Starts VISIBLE; the first layout pass attaches its click handler and then hides it.
		layout_head_bg.setVisibility(View.VISIBLE);
		layout_head_bg.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				layout_head_bg.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						closeAvatar();
					}
				});
				layout_head_bg.setVisibility(View.GONE);
				layout_head_bg.getViewTreeObserver().removeGlobalOnLayoutListener(this);
			}
		});

	}

	/**
	 * Shows the background first, then loads the sharp and blurred avatars and starts the
	 * scale-up. A tap on the name opens PersonStateInfoActivity for this user.
	 */
	public void showUserInfo(final String loginId, final String name) {
		Rect tarRect = new Rect();
		layout_head_bg.setVisibility(View.VISIBLE);
		iv_head_pic.getGlobalVisibleRect(tarRect);
		iv_head_pic.setImageUserLoginId(loginId, R.drawable.group_head_icon);
		iv_bg_head_pic.setImageGaussBlurUserLoginId(loginId, R.drawable.group_head_icon_bg);
		layout_head_pic.startAnimation(openAnim);
		iv_user_name.setText(name);
		iv_user_name.setVisibility(View.VISIBLE);
		iv_user_name.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				PersonStateInfoActivity.show(getContext(), loginId, name);
			}
		});
		hasShowTips = ShareData.showPersonZoneTips(getContext()) ;
		// INVISIBLE rather than GONE, so the card's layout does not shift when there is no tip.
		iv_person_zone_tips.setVisibility(hasShowTips ? View.VISIBLE
				: View.INVISIBLE);
	}

	/**
	 * Both animations scale between 0 and 1 around the view's center over 300 ms; the false
	 * argument means the set does not share an interpolator with its children.
	 */
	private void buildAnim() {
		openAnim = new AnimationSet(false);
		ScaleAnimation openscaleAnim = new ScaleAnimation(0f, 1.0f, 0f, 1.0f,
				Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		openAnim.addAnimation(openscaleAnim);
		openAnim.setDuration(300);

		closeAnim = new AnimationSet(false);
		ScaleAnimation closescaleAnim = new ScaleAnimation(1f, 0f, 1f, 0f,
				Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		closeAnim.addAnimation(closescaleAnim);
		closeAnim.setDuration(300);
	}

	/**
	 * Lets a caller close the card only if it is open: performClick runs the close button's
	 * handler, and the return value tells whether a close was started.
	 */
	public boolean isShowAndClose() {
		boolean isShow = false;
		if (layout_head_pic != null
				&& layout_head_bg.getVisibility() == View.VISIBLE) {
			iv_close.performClick();
			isShow = true;
		}
		return isShow;
	}

	public void setOnCloseAnimationLisentenr(OnCloseAnimationLisentenr l) {
		mOnCloseAnimationLisentenr = l;
	}
}
