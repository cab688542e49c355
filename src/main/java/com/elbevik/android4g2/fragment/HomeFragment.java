/*
 * Shows the home page: with no watches on the logged-in account it shows a bind prompt, otherwise
 * a ViewPager with one page per watch, rows of dot indicators, and a title that opens a watch-list
 * popup. initView builds the popup, finds the views and calls init, which refills the watch list
 * from the login entity and chooses which layout to show. Page selection goes through
 * setSelectPage, which can save the index in ShareData, recolors the dots and updates the popup
 * and the title. Swipes and popup picks reach it through onPageSelected, and the watch-change
 * broadcast calls it directly. Two receivers, registered in onAttach and removed in onDetach, spin
 * the sync button and switch pages when a watch is chosen elsewhere.
 */
package com.elbevik.android4g2.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zalvelio.sportwatch.ble.callback.BluetoothDeviceSearchResult;
import com.zalvelio.sportwatch.ble.service.RequestConstant;
import com.zalvelio.sportwatch.entity.WatchEntity;
import com.zalvelio.sportwatch.entity.WatchUtils;
import com.zalvelio.sportwatch.http.InterfaceFactory;
import com.zalvelio.sportwatch.store.ShareData;
import com.elbevik.android4g2.R;
import com.elbevik.android4g2.adapter.HomeFragmentPagerAdapter;
import com.elbevik.android4g2.application.ActivityStack;
import com.elbevik.android4g2.application.AppStudio;
import com.elbevik.android4g2.base.FragmentBase;
import com.elbevik.android4g2.dialog.SyncDialog;
import com.elbevik.android4g2.dialog.WatchListPop;
import com.elbevik.android4g2.service.BLEManagerProxy;
import com.elbevik.android4g2.ui.MainActivity;
import com.elbevik.android4g2.util.DeviceUtils;
import com.elbevik.android4g2.widget.AutoAlphaImageView;
import com.elbevik.android4g2.widget.proxy.SearchWatchProxy;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends FragmentBase{

	/**绑定视图**/
	private LinearLayout bindLayout;
	/**手表视图**/
	private RelativeLayout watchLayout;
	private Button btnBindingWatch;
	private ImageView iv_watch_ezon;
	
	private AutoAlphaImageView iv_connect_state;
	private Animation syncAnim;							//同步动画
	/**绑定手表代理**/
	private SearchWatchProxy bindingWatchProxy;
	//是否被创建过
	private boolean isCreated;
	//绑定手表view
	private View.OnClickListener btnBindingWatchClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// bindingWatchProxy is created in initView before findView attaches this listener, so
			// it is set by the time a click can arrive.
			bindingWatchProxy.initSearchDialog();
		}
	};
	//页面切换
	private HomeFragmentPagerAdapter mAdapter;
	private ViewPager mViewPager;
	/**翻页**/
	private LinearLayout pageIndexLayout;
	/**
	 * Holds one dot per watch, in the same order as list and the pager pages. initPageIndex puts
	 * these same ImageViews into the layout, so recoloring them in setSelectPage changes the
	 * visible dots.
	 */
	private List<ImageView> pageIndexList = new ArrayList<ImageView>();
	/**
	 * Holds the selected watch page. refreshTitle reads it for the title text and btnRightClick
	 * reads it to choose the page to share.
	 */
	private int currPage = 0;
	
	private WatchSelectChangeReceiver watchSelectChangeReceiver;
	
	private OnHomePageChangeListener mOnHomePageChangeListener;
	
	public interface OnHomePageChangeListener {
		public void onPageChange(int position);
	}
	
	
	/**
	 * Both triangles are built lazily in refreshTitle. Until then onPopShow passes null, which
	 * shows no right-hand icon.
	 */
	private Drawable trganleDrawableDown;
	private Drawable trganleDrawableUp;
	
	//手表设备
	private List<WatchEntity> list = new ArrayList<WatchEntity>();
	
	private WatchListPop watchListPop;
	
	@Override
	protected void initView(View rootView) {
		syncAnim = AnimationUtils.loadAnimation(activity, R.anim.rotato_anim);
		bindingWatchProxy = new SearchWatchProxy(getActivity());
		watchListPop = new WatchListPop(context,titlebarLayout);
		watchListPop.setOnWatchSelectListener(new WatchListPop.OnWatchSelectListener() {
			
			@Override
			public void onWatchSelect(final int position) {
				// Only moves the pager. When the position changes, the page-change listener runs
				// changeSelectPage, which saves the index.
				mViewPager.setCurrentItem(position, true);
			}
			
			@Override
			public void onPopShow(final boolean isShow) {
				tvTitle.setCompoundDrawables(null, null, isShow?trganleDrawableUp:trganleDrawableDown, null);
			}
		});
		// findView must run before init, because init uses the layouts, the dots container and
		// mAdapter. isCreated is set last so that reflash and the receivers ignore calls made
		// before the views exist.
		findView(rootView);
		init();
		isCreated = true;
	}

	/**
	 * The old dots are removed first, so none stay behind when the account now has no watches. An
	 * empty list hides the share button, starts iv_connect_state and shows the bind layout.
	 * Otherwise it stops that view, shows the pager layout and rebuilds the dots through initData.
	 */
	private void init(){
		pageIndexLayout.removeAllViews();
		setupWatchList();
		if(list==null||list.size()==0){
			btnRight.setVisibility(View.INVISIBLE);
			iv_connect_state.start();
			bindLayout.setVisibility(View.VISIBLE);
			watchLayout.setVisibility(View.GONE);
			pageIndexList.clear();
			
		}else{
			btnRight.setVisibility(View.VISIBLE);
			iv_connect_state.stop();
			bindLayout.setVisibility(View.GONE);
			watchLayout.setVisibility(View.VISIBLE);
			initData();
		}
	}
	/**
	 * 设置手表列表
	 */
	private void setupWatchList(){
		// The list is cleared and refilled in place, never replaced, so the same instance given to
		// the adapter and the popup is kept.
		list.clear();
		// With no login entity the list stays empty and the popup is not updated, so init falls
		// into the bind-layout branch.
		if (AppStudio.getInstance().getLoginEntity() == null) {
			ActivityStack.getInstance().exitMainBeforeActivity();
			ActivityStack.getInstance().exitMainAfterActivity();
		} else {
			WatchEntity[] watchs = AppStudio.getInstance().getLoginEntity().getWatch();
			if(watchs!=null){
				for (WatchEntity watchBinding : watchs) {
					list.add(watchBinding);
				}
			}
			watchListPop.setWatchList(list);
		}
	}
	/**
	 * 初始化view
	 */
	private void initData(){
		pageIndexList.clear();
		for (int i = 0; i < list.size(); i++) {
			pageIndexList.add(getImageView());
		}
		initPageIndex();
		// A saved index that no longer fits falls back to 0. For example, a saved 3 with two
		// watches gives index 0.
		int index = ShareData.getLastPageIndex(context);
		if(index>=pageIndexList.size()){
			index = 0;
		}
		// isSave is false, so restoring the page does not rewrite the saved value.
		setSelectPage(index,false);
		
		// notifyDataSetChanged runs before setCurrentItem so the pager knows the new page count.
		// Any exception is printed and ignored.
		if(mAdapter!=null){
			try {
				mAdapter.notifyDataSetChanged();
				mViewPager.setCurrentItem(index, true);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
	}
	
	/**
	 * 初始化分页指示imageview
	 */
	private ImageView getImageView() {
		ImageView iv = new ImageView(context);
		iv.setImageResource(R.drawable.home_page_white_dot);
		return iv;
	}
	/**
	 * 初始化分页指示小圆点
	 */
	private void initPageIndex(){
		// Each old row is emptied before the rows themselves are removed.
		for(int i = 0;i<pageIndexLayout.getChildCount();i++){
			LinearLayout ll = (LinearLayout)pageIndexLayout.getChildAt(i);
			ll.removeAllViews();
		}
		pageIndexLayout.removeAllViews();
		int dotSize = DeviceUtils.dip2px(context, 5);
		int dividerSize = DeviceUtils.dip2px(context, 2);
		ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(dotSize, dotSize);	
		LinearLayout.LayoutParams dividerP = new LinearLayout.LayoutParams(dividerSize,dividerSize);
		int lineSize = 0;
		int lineNum = 50;//每行显示条数
		if(pageIndexList.size()%lineNum==0){
			lineSize = pageIndexList.size()/lineNum;
		}else{
			lineSize = pageIndexList.size()/lineNum+1;
		}
		for(int j= 0;j<lineSize;j++){
			LinearLayout ll = new LinearLayout(context);
			ll.setOrientation(LinearLayout.HORIZONTAL);
			for(int i=0;i<lineNum;i++){
				int index = j*lineNum+i;
				if(index>=pageIndexList.size()){
					break;
				}
				ImageView iv = pageIndexList.get(index);
				View view = new View(getActivity());
				ll.addView(view, dividerP);
				ll.addView(iv, params);
			}
			if(ll.getChildCount()>0){
				pageIndexLayout.addView(ll);
			}
		}
	}
	/**
	 * 设置选择页面
	 * @param index 页面位置
	 */
	private void setSelectPage(final int index,boolean isSave){
			if(isSave){
				ShareData.setLastPageIndex(context, index);
			}
			currPage = index;
			watchListPop.setCurrPage(currPage);
			for(int i=0;i<pageIndexList.size();i++){
				if(i==index){
					pageIndexList.get(i).setImageResource(R.drawable.home_yellow_spot);
				}else{
					pageIndexList.get(i).setImageResource(R.drawable.home_page_white_dot);
				}	
			}
			CharSequence title = mAdapter.getPageTitle(index);
			if(!TextUtils.isEmpty(title)){
				tvTitle.setText(title);
			}else{
				tvTitle.setText(R.string.home);
			}
			// refreshTitle sets the text again from currPage when watches exist. So the title set
			// just above only stays when the list is empty.
			refreshTitle();
	}
	/**
	 * 初始化titlebar
	 */
	public void refreshTitle(){
		if(list.size()>0){
			tvTitle.setText(mAdapter.getPageTitle(currPage));
			
			if(trganleDrawableDown==null){
				trganleDrawableDown = context.getResources().getDrawable(R.drawable.records_center_triangle);
				// setCompoundDrawables draws a drawable using the bounds already on it, so bounds
				// of 13 dp wide, spanning 2 to 12 dp, are set once here.
				trganleDrawableDown.setBounds(0, DeviceUtils.dip2px(context, 2), DeviceUtils.dip2px(context, 13), DeviceUtils.dip2px(context, 12));
			}
			if(trganleDrawableUp==null){
				trganleDrawableUp = context.getResources().getDrawable(R.drawable.records_center_triangleup);
				trganleDrawableUp.setBounds(0, DeviceUtils.dip2px(context, 2), DeviceUtils.dip2px(context, 13), DeviceUtils.dip2px(context, 12));
			}
			tvTitle.setCompoundDrawables(null, null, trganleDrawableDown, null);
			tvTitle.setCompoundDrawablePadding(DeviceUtils.dip2px(context, 3));
			tvTitle.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					watchListPop.titleClick();
				}
			});
		}else{
			tvTitle.setText(R.string.home);
			tvTitle.setCompoundDrawables(null, null, null, null);
			tvTitle.setOnClickListener(null);
		}
		changeSelectListView();
	}
	/**
	 * 列表选中改变
	 */
	private void changeSelectListView(){
		watchListPop.notifyDataChange();
	}
	public int getCurrPage() {
		return currPage;
	}

	/**
	 * 控件初始化
	 * @param f
	 */
	private void findView(View rootView){
		bindLayout = (LinearLayout)rootView.findViewById(R.id.fragment_home_binding_views);
		watchLayout =  (RelativeLayout) rootView.findViewById(R.id.fragment_home_watch_views);
		pageIndexLayout = (LinearLayout)rootView.findViewById(R.id.page_index_sign);
		
		btnBindingWatch = (Button)bindLayout.findViewById(R.id.fragment_home_btn_binding_watch);
		iv_watch_ezon = (ImageView)bindLayout.findViewById(R.id.iv_watch_ezon);
		btnBindingWatch.setOnClickListener(btnBindingWatchClick);
		// The bind image is chosen by InterfaceFactory.isOnline() at the moment the views are
		// found, not later.
		iv_watch_ezon.setImageResource(InterfaceFactory.isOnline()?R.drawable.img_bind_watch:R.drawable.img_bind_watch_no);
		iv_connect_state = (AutoAlphaImageView)rootView.findViewById(R.id.iv_connect_state);
		
		mViewPager = (ViewPager) rootView.findViewById(R.id.mViewPager);

		// The adapter gets the same list instance that setupWatchList refills.
		mAdapter = new HomeFragmentPagerAdapter(getChildFragmentManager(),list);
		mViewPager.setAdapter(mAdapter);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Both swipes and setCurrentItem calls land here with isSave true, so the chosen
				// page is stored.
				changeSelectPage(position,true);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});
	}
	/**
	 * 改变选择
	 * @param position
	 */
	private void changeSelectPage(int position,boolean isSave){
		setSelectPage(position,isSave);
		if(mOnHomePageChangeListener!=null){
			mOnHomePageChangeListener.onPageChange(position);
		}
		if(list!=null&&list.size()>0){
			boolean isVisi = !WatchUtils.isG4(list.get(position).getType());
			((MainActivity)getActivity()).setDataFragmentVisiable(isVisi);
		}
	}
	
	@Override
	public void onStart() {
		// Refreshes the pages before super.onStart. Exceptions are printed and ignored.
		if(mAdapter!=null){
			try {
				mAdapter.notifyDataSetChanged();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		super.onStart();
	}
	
	/**
	 * 是否需要刷新手表列表
	 */
	private boolean needReInit(){
		WatchEntity[] watchs = AppStudio.getInstance().getLoginEntity().getWatch();
		if(watchs==null||watchs.length!=list.size()){
			return true;
		}
		for (int i = 0; i < watchs.length; i++) {
			if(!list.contains(watchs[i])){
				return true;
			}
		}
		return false;
	}
	/**
	 * 刷新手表页面，并切换到已搜索到的手表
	 */
	public void reflash(boolean isManulSync) {
		if(isCreated){
			if(needReInit()){
				init();
				refreshTitle();
			}
			if(mAdapter==null){
				return;
			}
			
			try {
				mAdapter.rebuild(isManulSync);
				mAdapter.notifyDataSetChanged();
			} catch (Exception e) {
				e.printStackTrace();
			}
			refreshTitle();
			BluetoothDeviceSearchResult device = BLEManagerProxy.getInstance().getBluetoothDeviceSearchResult();
			if(device!=null){
				for (int i = 0; i < list.size(); i++) {
					WatchEntity watch = list.get(i);
					if(device.compare(watch.getType(), watch.getUuid())){
						mViewPager.setCurrentItem(i, true);
						break;
					}
				}
			}
		}
	}
	
	
	@Override
	protected void btnRightClick() {
		if(list!=null&&list.size()>0){
			mAdapter.share(currPage);
		}
	}
	
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if(!isCreated || !isAttach)return;
			String action = intent.getAction();
			if (RequestConstant.ACTION_SYNC.equals(action)) {
				// A sync broadcast without the extra counts as a start and spins the button.
				boolean isStart = intent.getBooleanExtra(RequestConstant.ACTION_EXTRA_ISSTART, true);
				if(isCreated && isAttach){
					if(isStart){
						btnLeft.startAnimation(syncAnim);
					}else{
						btnLeft.clearAnimation();
					}
				}
			}
		}
	};
	
	@Override
	protected void btnLeftClick() {
		super.btnRightClick();
		//同步按钮
		if(activity!=null){
			BLEManagerProxy bleProxy = BLEManagerProxy.getInstance();
			// Without a writable BLE channel it shows a toast and opens no sync dialog.
			if(!bleProxy.isChannelWriteEnable()){
	    		showToast(R.string.tips_unconnected);
	    		return;
	    	}
			
			SyncDialog.showSyncDialog(activity);
		}
	}
	@Override
	protected int layoutRes() {
		return R.layout.fragment_home;
	}
	
	/**
	 * The sync receiver is registered with the plain call. The watch-change receiver goes through
	 * ContextCompat as not exported, so only this app can deliver to it. A new watch-change
	 * receiver is created on each attach.
	 */
	private void regReceiver(){
		IntentFilter filter = new IntentFilter(RequestConstant.ACTION_SYNC);
		activity.registerReceiver(receiver, filter);
		
		watchSelectChangeReceiver = new WatchSelectChangeReceiver();
		IntentFilter changefilter = new IntentFilter("com.elbevik.android4g2.datacenter_watchchange");
		ContextCompat.registerReceiver(activity, watchSelectChangeReceiver, changefilter, ContextCompat.RECEIVER_NOT_EXPORTED);
	}
	private void unregReceiver(){
		if(receiver!=null){
			activity.unregisterReceiver(receiver);
		}
		if(watchSelectChangeReceiver!=null){
			activity.unregisterReceiver(watchSelectChangeReceiver);
		}
	}

	@Override
	protected boolean enableTitleBar() {
		return true;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		regReceiver();
	}
	@Override
	public void onDetach() {
		super.onDetach();
		unregReceiver();
	}
	public void setOnPageChangeListener(OnHomePageChangeListener l){
		mOnHomePageChangeListener = l;
	}
	
	/**
	 * Reads a serialized WatchEntity from the "watch" extra and looks for a list item with a
	 * matching key. It selects that page without saving, moves the pager, then saves the index.
	 * When no item matches, index stays -1 and nothing changes.
	 */
	private class WatchSelectChangeReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			if(!isCreated || !isAttach)return;
			String action = intent.getAction();
			if("com.elbevik.android4g2.datacenter_watchchange".equals(action)){
				Serializable ser = intent.getSerializableExtra("watch");
				if(ser==null){
					return;
				}
				final WatchEntity watch = (WatchEntity)ser;
				int index = -1;
				for (int i = 0; i < list.size(); i++) {
					WatchEntity item = list.get(i);
					if((item.getUniqName()+"_"+item.getId()).equals(watch.getUniqName()+"_"+item.getId())){
						 index = i;
						 break;
					}
				}
				if(isCreated&&isAttach&&index!=-1){
					changeSelectPage(index,false);
					mViewPager.setCurrentItem(index, true);
					ShareData.setLastPageIndex(context, index);
				}
			}
		}
	}
	
}
