/*
 * Base for a page shown inside a shared LinearLayout container; the page is a plain object that
 * owns a root view. Subclasses build rootView in initView and fill it from initData or loadData.
 * Results are posted through sendMessage, which hands them to handMessage on the thread where the
 * page was constructed. displayPage attaches the root view to a container, moving it out of an
 * earlier one, and fades it in when newly attached or previously hidden. hide only sets it GONE.
 */
package com.elbevik.android4g2.fragment.datacenter;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import com.elbevik.android4g2.R;

import java.util.Calendar;

public abstract class  BaseDataPage {
	
	protected View rootView;
	protected Activity context;
	protected int watchId;
	/**
	 * The handler is created here, so the page must be built on a thread with a Looper. Every
	 * message it gets goes to handMessage.
	 */
	public BaseDataPage(Activity context,int watchId){
		this.context = context;
		this.watchId = watchId;
		mHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				handMessage(msg);
			};
		};
	}
	/**
	 * Returns a two-digit year followed by a zero-padded month: year 2021 and month 7 give "2107",
	 * the form subclasses use for month keys.
	 */
	public  String getCurrMonth(){
        final Calendar cal = Calendar.getInstance();
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH) + 1;
        return year - 2000 + "" + (month < 10 ? "0" + month : month);
	}
	/**
	 * Does nothing by default. Subclasses override it to react to sendMessage.
	 */
	protected void handMessage(Message msg){};

	/**
	 * Posts key as what and mapKey as obj, so handMessage runs later on the handler's thread.
	 */
	protected void sendMessage(int key, String mapKey) {
		Message msg = mHandler.obtainMessage(key,mapKey);
		mHandler.sendMessage(msg);
	}

	private Handler mHandler ;
	public abstract void initView();
	protected abstract void initData();
	public View getRootView(){
		return rootView;
	}
	/**
	 * rootView must already be built by initView. A parent other than layout_content is cast to
	 * LinearLayout, and the view is moved out of it.
	 */
	public void displayPage(LinearLayout layout_content){
		layout_content.setOrientation(LinearLayout.HORIZONTAL);
		boolean anim = false;
		if(rootView.getParent()==null){
			anim = true;
			layout_content.addView(rootView,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		}else if(rootView.getParent()!=layout_content) {
			LinearLayout layout = (LinearLayout) rootView.getParent();
			layout.removeView(rootView);
			layout_content.addView(rootView,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
			anim = true;
		}
		// Fades in only on a fresh attach or after hide(), so repeated calls on a visible page do
		// not restart the animation.
		if(anim || rootView.getVisibility() == View.GONE){
			rootView.startAnimation(AnimationUtils.loadAnimation(context, R.anim.anim_fade_in));
		}
		rootView.setVisibility(View.VISIBLE);
	}
	public void hide(){
		if (rootView != null) {
			rootView.setVisibility(View.GONE);
		}
	}
	
	public abstract void clearData();
	public abstract void loadData();
}
