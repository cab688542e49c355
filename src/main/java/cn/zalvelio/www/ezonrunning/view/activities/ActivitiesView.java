/*
 * Shows an activity banner: a title, an image and a close button inside a faded-in background. It
 * stays GONE until its AcvitiesViewer calls displayActivites, which loads the image and fades the
 * background in. Click listeners are attached only after the fade-in ends and removed as soon as a
 * fade-out starts. A title click notifies the eventer and opens the stored URL. Closing fades the
 * whole view out and then calls the eventer's onClose. Detaching releases the viewer, handler,
 * animator and eventer.
 */
package cn.zalvelio.www.ezonrunning.view.activities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.zalvelio.www.ezonrunning.common.R;
import cn.zalvelio.www.ezonrunning.manager.route.RouteManager;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.yxy.lib.base.utils.ResourceUtil;

/**
 * 活动界面；
 */

public class ActivitiesView extends LinearLayout implements IViewer, View.OnClickListener {
	/**
	 * This is an optional callback: every call site checks it for null, and onDetachedFromWindow
	 * clears it.
	 */
	public IActivitiesEventer eventer;
	private AcvitiesViewer viewer;
	@BindView(R.id.tv_title)
	TextView tvTitle;
	@BindView(R.id.iv_img)
	ImageView ivImg;

	@BindView(R.id.iv_close)
	ImageView ivClose;

	@BindView(R.id.parent_click)
	LinearLayout parent_click;
	private String activitiesUrl;

	@BindView(R.id.parent_bg)
	LinearLayout parentBg;

	private Handler mHideHandler;
	/**
	 * Holds only the most recent fade, so onDetachedFromWindow can cancel whichever fade is
	 * running.
	 */
	private ObjectAnimator animator;
	private boolean haveBottomPadding = false;

	public ActivitiesView(Context context) {
		super(context);
		init(context);
	}

	public ActivitiesView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public ActivitiesView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	private void init(Context context) {
		setVisibility(View.GONE);
		LayoutInflater.from(getContext()).inflate(R.layout.view_activities, this, true);
		ButterKnife.bind(this);

		viewer = new AcvitiesViewer(context, this);

		// Any message on this handler starts the fade-out.
		mHideHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				removeSelf();
			}
		};

		// This runs after ButterKnife.bind, so parentBg exists and the default dp15 bottom padding
		// is applied.
		setHaveBottomPadding(haveBottomPadding);
	}

	private void removeFromParent() {
		try {
			ViewParent parent = getParent();
			if (parent != null) {
				((ViewGroup) parent).removeView(this);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void removeSelf() {
		// The whole view fades from opaque to clear over one second. Listeners are removed at the
		// start so a second close click cannot start another fade.
		animator = ObjectAnimator.ofFloat(this,"alpha",1f,0f);
		animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationStart(Animator animation) {
				ivImg.setOnClickListener(null);
				tvTitle.setOnClickListener(null);
				ivClose.setOnClickListener(null);
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				if (eventer != null) {
					eventer.onClose();
				}
				ivImg.setVisibility(GONE);
				setVisibility(GONE);
			}
		});
		animator.setDuration(1000);
		animator.start();
	}

	private void showSelf() {
		setVisibility(View.VISIBLE);
		// Only the background container fades in, after a 500 ms delay and over 1.5 s. At the
		// start, any pending hide message 0 is removed so it cannot close the banner while it
		// appears.
		animator = ObjectAnimator.ofFloat(parentBg, "alpha", 0f,1f);
		animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationStart(Animator animation) {
				if (eventer != null) {
					eventer.onShowed();
				}
				parentBg.setVisibility(VISIBLE);
				mHideHandler.removeMessages(0);
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				ivImg.setOnClickListener(ActivitiesView.this);
				tvTitle.setOnClickListener(ActivitiesView.this);
				ivClose.setOnClickListener(ActivitiesView.this);
			}
		});
		animator.setStartDelay(500);
		animator.setDuration(1500);
		animator.start();

	}

	@Override
	public void displayActivites(IActivitiesEntity entity) {
		tvTitle.setText(entity.getActivitiesTitle());
		activitiesUrl = entity.getActivitiesUrl();
		String activitiesImgUrl = entity.getActivitiesImgUrl();
		// The image is loaded only for a non-empty URL. The banner is shown either way.
		if (!TextUtils.isEmpty(activitiesImgUrl))
			ImageLoader.getInstance().displayImage(activitiesImgUrl, new FadingInImageAware(ivImg), ResourceUtil.getDefaultNotLoadingDisplayImageOptions());
		showSelf();
	}

	public View getClickAreaView() {
		return parent_click;
	}

	@Override
	public void noActivities() {
		setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		// Only the close button and the title act. Clicks from any other id, including the image,
		// fall through to the default case.
		switch (v.getId()) {
			case R.id.iv_close: {
				removeSelf();
				break;
			}
			case R.id.tv_title: {
				if (eventer != null) {
					eventer.onClick();
				}
				RouteManager.getInstance().openWebUrl(getContext(), activitiesUrl);
				break;
			}
			default:
				break;
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// ivImg is cleared before the animator is cancelled. Removing the animator's listeners
		// first keeps a cancelled fade-out from running onAnimationEnd, which would touch the
		// cleared ivImg and call onClose.
		ivImg = null;
		if (viewer != null) {
			viewer.destory();
			viewer = null;
		}
		if (mHideHandler != null) {
			mHideHandler.removeCallbacksAndMessages(null);
			mHideHandler = null;
		}

		if (animator != null) {
			animator.removeAllListeners();
			animator.cancel();
			animator = null;
		}

		eventer = null;
		super.onDetachedFromWindow();
	}

	public void setEventer(IActivitiesEventer eventer) {
		this.eventer = eventer;
	}

	/**
	 * This replaces the bound image view, so later image loads and visibility changes act on the
	 * given view instead.
	 */
	public void attachOuterImageView(ImageView img) {
		ivImg = img;
	}

	/**
	 * 设置广告下边是否多留底部间距；
	 */
	public void setHaveBottomPadding(boolean haveBottomPadding) {
		this.haveBottomPadding = haveBottomPadding;
		if (parentBg != null) {
			if (haveBottomPadding){
				// Only the bottom padding changes, to dp40 here or dp15 below, and the other three
				// sides are kept.
				parentBg.setPadding(parentBg.getPaddingLeft(),parentBg.getPaddingTop(),parentBg.getPaddingRight(),getContext().getResources().getDimensionPixelSize(R.dimen.dp40));
			}else {
				parentBg.setPadding(parentBg.getPaddingLeft(),parentBg.getPaddingTop(),parentBg.getPaddingRight(),getContext().getResources().getDimensionPixelSize(R.dimen.dp15));
			}
		}
	}

	/**
	 * 开始处理广告资源
	 */
	public void startActivities() {
		// After detach the viewer is null, so this call does nothing.
		if (viewer != null) {
			viewer.startActivities();
		}
	}

	public void switchColor(boolean isRunning){
		tvTitle.setTextColor(getResources().getColor(isRunning ? R.color.white : R.color.title_color));
		parentBg.setBackgroundResource(isRunning ? R.drawable.bg_activities_storkj : R.drawable.bg_activities_stork_gray);
		ivClose.setImageResource(isRunning ? R.mipmap.ic_activities_cancel : R.mipmap.icon_close);
	}
}
