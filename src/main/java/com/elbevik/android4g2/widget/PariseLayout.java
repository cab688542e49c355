/*
 * Lays out praise avatars in rows of equal squares, with a count badge at the end of the first
 * row; tapping the badge shows or hides the other rows. setPariseIds stores the Praise and calls
 * buildView, which picks avatars per row from the shared width, reuses SmartImageViews kept per
 * slot, and starts every row after the first as GONE. A one-time global layout listener replaces
 * the estimated width with the measured one and rebuilds. When the list is not idle, avatars are
 * set through setImageUserLoginIdIfExist and queued in needLoadViews, and loadImages later calls
 * loadSetLoginId on the queued views.
 */
package com.elbevik.android4g2.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elbevik.android4g2.R;
import com.elbevik.android4g2.bitmap.view.SmartImageView;
import com.elbevik.android4g2.entities.run.Praise;
import com.elbevik.android4g2.util.DeviceUtils;
import com.elbevik.android4g2.util.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

public class PariseLayout extends LinearLayout {

	private Context context;
	private LinearLayout layout_parise;
	private ImageView iv_parise_state;
	/**
	 * Static, so every instance shares it: once any instance measures or estimates it, later
	 * setPariseIds calls skip the estimate.
	 */
	private static int viewwidth;
	/**
	 * Side of each avatar square and of the badge, in pixels (dp30).
	 */
	private int width;
	/**
	 * Half of dp10; used as the gap between avatars and as the top padding of rows after the
	 * first.
	 */
	private int padding;
	private TextView tv_parise_all;
	private boolean isListViewIdle;

	/**
	 * 点赞所有成员
	 */
	private Praise praise;
	/**
	 * 是否展示所有赞人
	 */
	private boolean isShowAllPraise = false;
	/**
	 * 所有的行对象
	 */
	private List<LinearLayout> layoutList = new ArrayList<LinearLayout>();
	/**
	 * Avatars per row; recomputed by each buildView.
	 */
	private int mod = 6;

	/**
	 * 点击赞人头像事件
	 */
	private OnPariseUserAvatarClickListener mOnUserAvatarClickListener;

	private LinearLayout firstLayout;
	/**
	 * 复用对象
	 */
	private SparseArray<SmartImageView> imageViews = new SparseArray<SmartImageView>();
	/**
	 * Avatars given an id in the latest build; loadImages consumes this list and clears it.
	 */
	private List<SmartImageView> needLoadViews = new ArrayList<SmartImageView>();

	public PariseLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public PariseLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public PariseLayout(Context context) {
		super(context);
		init(context);
	}

	private void init(final Context context) {
		this.context = context;
		width = ResourceUtil.getDimens(context, R.dimen.dp30);
		padding = ResourceUtil.getDimens(context, R.dimen.dp10) / 2;
		View v = LayoutInflater.from(context).inflate(
				R.layout.layout_parise_view, this);
		layout_parise = (LinearLayout) v.findViewById(R.id.layout_parise);
		tv_parise_all = new TextView(context);
		tv_parise_all.setTextColor(Color.WHITE);
		tv_parise_all.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
		tv_parise_all.setSingleLine();
		tv_parise_all.setBackgroundResource(R.drawable.bg_parise_num);
		tv_parise_all.setGravity(Gravity.CENTER);
		iv_parise_state = (ImageView) v.findViewById(R.id.iv_parise_state);
		tv_parise_all.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Rows from index 1 on take the opposite of their current state; the first row
				// always stays visible.
				for (int i = 0; i < layoutList.size(); i++) {
					if (i > 0) {
						layoutList.get(i).setVisibility(
								isShowAllPraise ? View.GONE : View.VISIBLE);
					}
				}
				isShowAllPraise = !isShowAllPraise;
			}
		});
		layout_parise.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {
						// The real width replaces the estimate. The listener removes itself, so
						// this rebuild happens only once.
						viewwidth = layout_parise.getMeasuredWidth();
						if (praise != null) {
							buildView(isListViewIdle);
						}
						getViewTreeObserver().removeGlobalOnLayoutListener(
								this);
					}
				});
	}

	public void setPraiseState(boolean isPraise) {
		iv_parise_state
				.setImageResource(isPraise ? R.drawable.gruop_praised
						: R.drawable.gruop_unpraise);
	}

	public void setPariseIds(Praise praise, boolean isListViewIdle) {
		this.praise = praise;
		// The estimate is the screen width minus two and a half avatars, e.g. 1080 - (60 + 15) =
		// 1005 with 30px avatars.
		if (viewwidth == 0)
			viewwidth = DeviceUtils.getScreenWidth(getContext()) - width * 2
					- width / 2;
		this.isListViewIdle = isListViewIdle;
		buildView(isListViewIdle);
	}

	/**
	 * Requires praise to be set and viewwidth to be at least padding + 3 * width, so that mod is
	 * positive.
	 */
	private void buildView(final boolean isListViewIdle) {
		// Two slots are kept back for the spacer and badge; e.g. viewwidth 1005, padding 15, width
		// 30 gives 990 / 30 - 2 = 31.
		mod = (viewwidth - padding) / width - 2;
		layoutList.clear();
		layout_parise.removeAllViews();
		int num = praise.getNum();
		String[] ids = praise.getIdList();
		String[] names = praise.getNameList();
		tv_parise_all.setText(num + "");
		// Clearing the old first row frees tv_parise_all from its parent so it can be added to the
		// new first row.
		if (firstLayout != null) {
			firstLayout.removeAllViews();
			firstLayout = null;
		}
		int row;
		// Rounds up, e.g. 17 avatars with mod 8 make 3 rows; 0 avatars make no rows.
		if (num % mod == 0) {
			row = (num / mod);
		} else {
			row = (num / mod + 1);
		}
		int userIndex = 0;
		needLoadViews.clear();
		for (int i = 0; i < row; i++) {
			final LinearLayout layout = new LinearLayout(context);
			layout.setOrientation(HORIZONTAL);
			for (int j = i * mod; j < (i + 1) * mod; j++) {
				// Slot index runs over every cell, including empty cells past num.
				SmartImageView imageView = this.imageViews.get(userIndex);
				if (imageView == null) {
					imageView = new SmartImageView(context);
					this.imageViews.put(userIndex, imageView);
				} else {
					ViewParent parent = imageView.getParent();
					// A reused view is taken out of the row it was in before, because a view can
					// only have one parent.
					if (parent != null) {
						((LinearLayout) parent).removeAllViews();
					}
				}
				if (j < num) {
					if (isListViewIdle) {
						imageView.setImageUserLoginId(ids[j],
								R.drawable.group_head_icon);
					}else{
						imageView.setImageUserLoginIdIfExist(ids[j],
								R.drawable.group_head_icon);
					}
					imageView.setOnClickListener(new ImageViewClickListener(
							ids[j], names[j]));
					needLoadViews.add(imageView);
					imageView.setVisibility(View.VISIBLE);
				} else {
					// Empty cells in the last row stay INVISIBLE so the row keeps its width and
					// alignment.
					imageView.setVisibility(View.INVISIBLE);
				}
				layout.addView(imageView, new LayoutParams(width, width));
				// Spacer after every avatar except the last in the row.
				if (j != (i + 1) * mod - 1) {
					layout.addView(new View(context), new LayoutParams(
							padding, padding));
				}
				userIndex++;
			}
			// Only the first row gets a spacer and the badge after its avatars.
			if (i == 0) {
				firstLayout = layout;
				layout.addView(new View(context), new LayoutParams(padding,
						padding));
				layout.addView(tv_parise_all, new LayoutParams(width, width));
			} else if (i > 0) {
				layout.setPadding(0, padding, 0, 0);
			}
			layoutList.add(layout);
			layout_parise.addView(layout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			if (i > 0) {
				layout.setVisibility(GONE);
			}
		}
		// The badge shows only when the avatars need more than one row.
		tv_parise_all.setVisibility(num <= mod ? View.INVISIBLE : View.VISIBLE);
	}

	public void loadImages() {
		for (SmartImageView imageView : needLoadViews) {
			imageView.loadSetLoginId();
		}
		needLoadViews.clear();
	}

	/**
	 * Reports the avatar's id, its name and its on-screen rectangle to the registered listener.
	 */
	private class ImageViewClickListener implements View.OnClickListener {

		private String id;
		private String name;

		public ImageViewClickListener(String id, String name) {
			this.id = id;
			this.name = name;
		}

		@Override
		public void onClick(View v) {
			if (mOnUserAvatarClickListener != null) {
				//屏幕坐标
				Rect r = new Rect();
				v.getGlobalVisibleRect(r);
				mOnUserAvatarClickListener.onAvatarClick(id, name,r);
			}
		}

	}

	public interface OnPariseUserAvatarClickListener {
		void onAvatarClick(String id, String name,Rect rect);
	}

	public void setOnPariseUserAvatarClickListener(
			OnPariseUserAvatarClickListener l) {
		mOnUserAvatarClickListener = l;
	}

}
