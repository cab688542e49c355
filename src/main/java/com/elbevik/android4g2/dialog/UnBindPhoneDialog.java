/*
 * Two-step unbind confirmation dialog. The first screen shows the caller's message and an unbind
 * button; pressing it swaps the text and labels to a confirmation screen, and a second press calls
 * the OnEnsureListener and dismisses. The btn_cancel button dismisses at either step without
 * calling the listener. Message text may be set before or after the views exist, since
 * showDefaultInfo reapplies the stored values.
 */
package com.elbevik.android4g2.dialog;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elbevik.android4g2.R;

/***
 * 公共Dialog 提示用户展示信息对话框
 */
public class UnBindPhoneDialog extends BaseDialog {
	private TextView msg_tv;
	private OnEnsureListener mListener;
	private Button btn_cancel, btn_ok;
	private LinearLayout layout_title;
	private TextView tv_title;
	private String mText;
	private SpannableString ss;
	/**
	 * Set by the first OK press and never cleared here, so every later OK press confirms.
	 */
	private boolean isUnbindSureTipsShow = false;

	public UnBindPhoneDialog(Context context) {
		super(context);
	}

	@Override
	protected void onInitView(View view) {
		tv_title = (TextView) view.findViewById(R.id.tv_title);
		msg_tv = (TextView) view.findViewById(R.id.msg_tv);
		layout_title = (LinearLayout) view.findViewById(R.id.layout_title);
		setClickable(view, R.id.btn_ok);
		setClickable(view, R.id.btn_cancel);

		tv_title.setText(R.string.title_tip);

		btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
		btn_ok = (Button) view.findViewById(R.id.btn_ok);

		// Must run after the buttons are looked up, because it sets their labels and colors.
		showDefaultInfo();
	}

	@Override
	protected View onInflateView(LayoutInflater inflater) {
		return inflater.inflate(R.layout.dialog_showmsg, null);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_cancel:
			dismiss();

			break;

		case R.id.btn_ok:
			if (!isUnbindSureTipsShow) {
				isUnbindSureTipsShow = true;
				showUnbindInfo();
			} else {
				if (mListener != null) {
					mListener.onEnsure();
				}
				dismiss();
			}
			break;

		default:
			break;
		}

	}

	private void showDefaultInfo() {

		if (msg_tv != null) {
			// When both plain text and a SpannableString are stored, the SpannableString wins
			// because it is set second.
			if (!TextUtils.isEmpty(mText)) {
				msg_tv.setText(mText);
			}

			if (ss != null) {
				msg_tv.setText(ss);
			}

			btn_cancel.setText(R.string.make_sure);
			btn_ok.setText(R.string.dialog_unbind_phone);

			btn_ok.setTextColor(Color.BLACK);
			btn_cancel.setTextColor(Color.BLACK);
		}
	}

	private void showUnbindInfo() {
		if (msg_tv != null) {
			msg_tv.setText(R.string.dialog_sure_unbind_phone);
			btn_cancel.setText(R.string.dialog_cancel);
			btn_ok.setText(R.string.make_sure);
		}
	}

	/**
	 * 设置弹框文字信息
	 * 
	 * @param text
	 */
	public void setMsgText(String text) {
		// Stored so showDefaultInfo can apply it if the views are not inflated yet.
		mText = text;
		if (msg_tv != null) {
			msg_tv.setText(text);
		}
	}

	public void setMsgSpannableString(SpannableString ss) {
		this.ss = ss;
		if (msg_tv != null) {
			msg_tv.setText(ss);
		}
	}

	public void setOnEnsureListener(OnEnsureListener l) {
		mListener = l;
	}

	public interface OnEnsureListener {
		void onEnsure();
	}
}
