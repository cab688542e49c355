/*
 * Builds a vertical list of comment rows and collapses every row past the tenth behind a "show
 * all" label that shows the total count. Each addComment call appends one TextView, records it in
 * mListComment and bumps currentLineNum. Once the count passes maxLineNum, the new row is added
 * hidden unless isExpand is already true. Tapping the label passes the current isExpand value to
 * OnExpandClickListener. delAllComment resets the rows, the count and the label so the list can be
 * refilled, and setExpand only affects rows added after it is called.
 */
package com.elbevik.android4g2.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elbevik.android4g2.R;
import com.elbevik.android4g2.util.DeviceUtils;
import com.elbevik.android4g2.util.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

public class MyCommentView extends LinearLayout {

	private Context context;
	private LinearLayout layout_comment;
	/**
	 * Rows in the order they were added, matching layout_comment's children; the list index picks
	 * out rows beyond the first maxLineNum.
	 */
	private List<TextView> mListComment = new ArrayList<TextView>();
	private TextView tv_show_comment_all;
	/**
	 * Rows added since the last delAllComment; this number is also shown in the collapsed label.
	 */
	private int currentLineNum;
	private final int maxLineNum = 10;
	/**
	 * Read only when a row is added, so changing it later does not change the visibility of rows
	 * already added.
	 */
	private boolean isExpand = false;
	private OnExpandClickListener mOnExpandClickListener;

	public interface OnExpandClickListener {
		void onCommendExpand(boolean isExpand);
	}

	public MyCommentView(Context context) {
		super(context);
		init(context);
	}

	public MyCommentView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		this.context = context;
		View v = LayoutInflater.from(context).inflate(
				R.layout.layout_comment_view, this);
		setOrientation(VERTICAL);
		layout_comment = (LinearLayout) v.findViewById(R.id.layout_comment);
		tv_show_comment_all = (TextView) v
				.findViewById(R.id.tv_show_comment_all);
		tv_show_comment_all.setVisibility(GONE);
	}

	/**
	 * Undoes everything addComment built; the label is hidden because the count is back to zero.
	 */
	public void delAllComment() {
		currentLineNum = 0;
		mListComment.clear();
		layout_comment.removeAllViews();
		tv_show_comment_all.setVisibility(GONE);
	}

	/**
	 * Adds one 14sp black row with 5dp vertical padding, and attaches each listener only when it
	 * is non-null. Example: with isExpand false, the 11th call adds its row as GONE and fills the
	 * label format with 11; the 12th call hides its row too and rewrites the label with 12.
	 */
	public void addComment(SpannableStringBuilder builder,
			View.OnClickListener click,
			View.OnLongClickListener longClickListener) {
		currentLineNum++;
		TextView line = new TextView(context);
		line.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		line.setTextColor(Color.BLACK);
		line.setText(builder);
		line.setPadding(0, DeviceUtils.dip2px(getContext(), 5), 0,
				DeviceUtils.dip2px(getContext(), 5));
		line.setBackgroundResource(R.drawable.comments_bg_selector);
		if (click != null) {
			line.setOnClickListener(click);
		}
		if (longClickListener != null) {
			line.setOnLongClickListener(longClickListener);
		}
		layout_comment.addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		mListComment.add(line);
		if (currentLineNum > maxLineNum) {
			// Expanded: rows past the limit stay visible and the label is not needed.
			if (isExpand) {
				tv_show_comment_all.setText(R.string.expand_comment_all);
				tv_show_comment_all.setVisibility(GONE);
			} else {
				tv_show_comment_all.setVisibility(VISIBLE);
				tv_show_comment_all.setText(String.format(ResourceUtil
						.getString(context, R.string.show_comment_all),
						currentLineNum));
				line.setVisibility(GONE);
				// Set again on every collapsed add; it only reports isExpand, and the callback
				// decides what happens next.
				tv_show_comment_all.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (mOnExpandClickListener != null) {
							mOnExpandClickListener.onCommendExpand(isExpand);
						}
					}
				});
			}
		} else {
			// At or under the limit, so the label and its click handler are removed.
			tv_show_comment_all.setVisibility(GONE);
			tv_show_comment_all.setOnClickListener(null);
		}
	}

	public void setExpand(boolean isExpand) {
		this.isExpand = isExpand;
	}

	/**
	 * Shows rows from index maxLineNum - 1 + 1 onward (the 11th row on) and switches the label
	 * text; it does nothing if already expanded.
	 */
	private void showAll() {
		if (!isExpand) {
			isExpand = true;
			for (int i = 0; i < mListComment.size(); i++) {
				if (i > maxLineNum - 1) {
					mListComment.get(i).setVisibility(VISIBLE);
				}
			}
			tv_show_comment_all.setText(R.string.expand_comment_all);
		}
	}

	/**
	 * Reverse of showAll: hides the 11th row onward and restores the count text; it does nothing
	 * if already collapsed.
	 */
	private void hideAll() {
		if (isExpand) {
			isExpand = false;
			for (int i = 0; i < mListComment.size(); i++) {
				if (i > maxLineNum - 1) {
					mListComment.get(i).setVisibility(GONE);
				}
			}
			tv_show_comment_all.setText(String.format(ResourceUtil.getString(
					context, R.string.show_comment_all), currentLineNum));
		}
	}

	public void setOnExpandClickListener(OnExpandClickListener l) {
		mOnExpandClickListener = l;
	}
}
