/*
 * Shows two switchable lists of groups: the current user's own groups and a found list fetched
 * using the last known province and city, which the user can filter by watch type. Each list is
 * loaded 50 items per page by pull-to-refresh and load-more requests through InterfaceFactory. The
 * first visit to a tab triggers a load via TypeSwitcher, changeGroupType and checkNeedLoadData,
 * with RequestStateHolder tracking the paging. Group changes reported by GroupMsgManager edit the
 * lists in place. Both lists share one scroll listener, the isListViewIdle flag and the imageViews
 * registry, so avatars load only once scrolling has stopped.
 */
package com.elbevik.android4g2.ui.group;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.zalvelio.sportwatch.http.InterfaceFactory;
import com.zalvelio.sportwatch.http.OnRequestListener;
import com.elbevik.android4g2.R;
import com.elbevik.android4g2.application.AppStudio;
import com.elbevik.android4g2.application.GroupMsgManager;
import com.elbevik.android4g2.base.ActivityBase;
import com.elbevik.android4g2.bitmap.view.SmartImageView;
import com.elbevik.android4g2.broadcast.AMapLocationManager;
import com.elbevik.android4g2.entities.group.GroupInfo;
import com.elbevik.android4g2.entities.group.GroupProfile;
import com.elbevik.android4g2.util.ResourceUtil;
import com.elbevik.android4g2.util.ViewUtils;
import com.elbevik.android4g2.widget.PopSpinnerView;
import com.elbevik.android4g2.widget.PullToRefreshListView.PullRefreshAndLoadMoreListView;
import com.elbevik.android4g2.widget.PullToRefreshListView.PullToRefreshListView;
import com.elbevik.android4g2.widget.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The builders, adapter and view holder are inner classes so they can call findViewById and read
 * loginId, amapLocation, currShowFindGroupType and the shared avatar state directly.
 */
public class GroupListActivity extends ActivityBase {

	private ViewSwitcher group_list_switcher;

	private TypeSwitcher _typeSwitcher;
	private MyGroupListBuilder _myGroupListBuilder;
	private AllGroupListBuilder _allGroupListBuilder;
	private LinearLayout parent_mygroup;
	private LinearLayout parent_allgroup;
	/**
	 * Position chosen in the pop spinner: 0 all, 1 run, 2 step, matching ALLGROUP, RUNGROUP and
	 * STEPGROUP; syncMoreFindShowGroup reads it on every rebuild.
	 */
	private int currShowFindGroupType = 0;

    /**
     * Compared with a group's master to show the owner badge, and to decide whether leaving or
     * dismissing also drops the group from the found list.
     */
    private String loginId;
    private GroupMsgManager.OnGroupUpdateListener groupUpdateListener;
    
    /**
     * Shared by both lists; while false, bindData calls setImageUserLoginIdIfExist instead of
     * setImageUserLoginId.
     */
    private boolean isListViewIdle = true;
    /**
     * Only message what 0 is used, so removeMessages(0) cancels a pending avatar load.
     */
    private Handler mRefrshHandler;
    
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group);
		parent_mygroup = (LinearLayout) findViewById(R.id.parent_mygroup);
		parent_allgroup = (LinearLayout) findViewById(R.id.parent_allgroup);

        // Read once; bindData and the update listener call loginId.equals, so it must be set
        // before any row is bound or any update arrives.
        loginId = AppStudio.getInstance().getLoginEntity().getUser().getLoginId();
		group_list_switcher = (ViewSwitcher) findViewById(R.id.group_list_switcher);
		_myGroupListBuilder = new MyGroupListBuilder();
		_allGroupListBuilder = new AllGroupListBuilder();
		_typeSwitcher = new TypeSwitcher();
        
        initHandler();
        
        // Location starts before any list load; if no fix exists when the found list first
        // refreshes, empty province and city are sent.
        startLocation();
        regGroupUpdateListener();
	}
	
	private void initHandler(){
        // The handler is created on the UI thread in onCreate, so its messages run there.
        mRefrshHandler = new Handler(){
        	@Override
        	public void handleMessage(Message msg) {
        		// A message that arrives before either builder or its adapter is set is dropped
        		// instead of loading avatars.
        		if(_myGroupListBuilder == null || _myGroupListBuilder.mMyGroupAdapter == null || 
        				_allGroupListBuilder == null || _allGroupListBuilder.mAllGroupAdapter == null){
    				return;
    			}
        		notifyLoadImageView();
        	}
            };
	}
	
	/**
	 * Avatars load 100 ms after scrolling stops, and any new scroll cancels the pending load.
	 */
	public void notifyListViewScrollState(int scrollState) {
		// Worked example: stopping at time t schedules the load for t+100 ms; a new scroll at t+50
		// ms removes it, so nothing loads until the next stop.
		if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE){
			// ListView未滚动，延时加载图片
			isListViewIdle = true;
			mRefrshHandler.sendEmptyMessageDelayed(0,100);
		}else{
			isListViewIdle = false;
			mRefrshHandler.removeMessages(0);
		}
	}
	
	private void startLocation() {
		// The listener is registered first so that a fix delivered after startLocation is not
		// missed; with a cached fix no new request is started.
		AMapLocationManager.getInstance().setAMapLocationListener(mAMapLocationListener);
		amapLocation = AMapLocationManager.getInstance().getLastAMapLocation();
		if(amapLocation == null)
			AMapLocationManager.getInstance().startLocation();
    }
	/**
	 * Last successful fix, null until one is known; both found-list request paths read its
	 * province and city.
	 */
	private AMapLocation amapLocation;
	/**
	 * Counts every callback, successful or failed; updates are stopped on the third.
	 */
	private int locationRetry = 0;
	private AMapLocationListener mAMapLocationListener = new AMapLocationListener() {
		@Override
		public void onLocationChanged(AMapLocation amapLocation) {
			if (amapLocation != null) {
				// Only error code 0 replaces the stored fix, so a failed callback keeps the
				// previous one.
				if (amapLocation.getErrorCode() == 0) {//定位成功回调信息，设置相关消息
					GroupListActivity.this.amapLocation = amapLocation;
				}
			}
			retryLocation();
		}
		
		private void retryLocation(){
			locationRetry++;
			if(locationRetry>=3){
				AMapLocationManager.getInstance().stopLocation();
			}
		}
	};

	/**
	 * No extras are passed; all state comes from AppStudio, the location manager and the network.
	 */
	public static void show(Context cxt) {
		Intent intent = new Intent(cxt, GroupListActivity.class);
		cxt.startActivity(intent);
	}

	@Override
	protected void btnRightClick() {
		GroupCreateOrEditActivity.show(this);
	}
	

    /**
     * The listener is kept in a field so MyGroupListBuilder.destory can unregister the same
     * instance.
     */
    private void regGroupUpdateListener() {
        groupUpdateListener = new GroupMsgManager.OnGroupUpdateListener() {
            @Override
            public void onUpdate(final int action, final GroupInfo groupInfo) {

            	// Icon changes only reload matching avatar views and leave both lists untouched.
            	if(action==ACTION_UPDATE_ICON){
            		notifyLoadImageViewReload(groupInfo);
            		return;
            	}
                // List changes run on the UI thread, as the adapters read the same lists there;
                // each builder then posts to its mRefreshHandler for the adapter and view updates.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Joins and creates go to the user's list only; updates touch both lists;
                        // leave and dismiss remove from the user's list, and from the found list
                        // only when the current user is the master.
                        if (action == ACTION_JOIN || action == ACTION_CREATE) {
                        	_myGroupListBuilder.addNewGroup(groupInfo);
                        }else if (action == ACTION_UPDATE) {
                        	_myGroupListBuilder.updateGroup(groupInfo);
                        	_allGroupListBuilder.updateGroup(groupInfo);
                        } else if (action == ACTION_LEAVE || action == ACTION_DISMISS) {
                        	_myGroupListBuilder.removeGroup(groupInfo);
                            if(loginId.equals(groupInfo.getMaster()))
                            	_allGroupListBuilder.removeGroup(groupInfo);
                        }
                    }
                });
            }
        };
        GroupMsgManager.getInstance().addOnGroupUpdateListener(groupUpdateListener);
    }
	
	/**
	 * Owns the user's group list. The adapter reads myGroupList itself, so every edit here is
	 * followed by a message to mRefreshHandler to redraw.
	 */
	private class MyGroupListBuilder {
		private List<GroupProfile> myGroupList = new ArrayList<GroupProfile>();
		private RequestStateHolder myGroupRequestHolder = new RequestStateHolder();
		private View parent_nodata = findViewById(R.id.parent_nodata);
		private PullRefreshAndLoadMoreListView myGroupListView = (PullRefreshAndLoadMoreListView) findViewById(R.id.mygroupListView);
		private GroupProfileAdapter mMyGroupAdapter = new GroupProfileAdapter(myGroupList);
		/**
		 * Each change to myGroupList ends with a message here; the handler is built on the UI
		 * thread, so the view updates run there.
		 */
		private Handler mRefreshHandler;
		private MyGroupListBuilder() {
			myGroupListView.setAdapter(mMyGroupAdapter);
			myGroupListView.setTextColor(Color.WHITE);
			myGroupListView.setOnScrollListener(listener);
			mRefreshHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					// An empty list shows parent_nodata in place of the list view; for example,
					// leaving the last group drops the size to 0 and shows the placeholder.
					parent_nodata.setVisibility(myGroupList.size() == 0 ? View.VISIBLE : View.GONE);
					myGroupListView.setVisibility(myGroupList.size() == 0 ? View.GONE : View.VISIBLE);
					if(mMyGroupAdapter!=null)
						mMyGroupAdapter.notifyDataSetChanged();
				}
			};
			
			myGroupListView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
				@Override
				public void onRefresh() {
				        // Refresh always asks for page 0 with 50 items and replaces the whole
				        // list.
				        InterfaceFactory.queryMyGroupList(GroupListActivity.this, 0, 50, new OnRequestListener<List<GroupProfile>>() {
				            @Override
				            public void onResult(int state, String message, List<GroupProfile> result) {
				            	// This is cleared before the state check, so after a failed first
				            	// load checkNeedLoadData can try again on the next tab switch.
				            	myGroupRequestHolder.isRequesting = false;
				            	myGroupListView.onRefreshComplete();
				                if (state == 0) {
				                	myGroupList.clear();
				                	myGroupList.addAll(result);
				                    // A short page marks the end: 37 results disable load-more,
				                    // while exactly 50 keep it enabled even if nothing follows.
				                    if (result.size() < 50) {
				                    	myGroupListView.setHasMoreData(false, true, false);
				                    } else {
				                    	myGroupListView.setHasMoreData(true, true);
				                    }
				                    mRefreshHandler.sendEmptyMessage(0);
				                    // Once a load has succeeded, checkNeedLoadData stops
				                    // auto-loading even if the list is empty; load-more continues
				                    // from page 1.
				                    myGroupRequestHolder.isRequest = true;
				                    myGroupRequestHolder.pageIndex = 1;
				                } else {
				                    ToastUtil.showFailRetryToast(GroupListActivity.this);
				                }
				            }
				        });
				}
			});
			
			myGroupListView.setOnLoadMoreListener(new PullRefreshAndLoadMoreListView.OnLoadMoreListener() {
				@Override
				public void onLoadMore() {
			        // The page number comes from pageIndex: it is 1 after a refresh and rises
			        // after each successful page, so pages 1, 2, 3 and so on are appended.
			        InterfaceFactory.queryMyGroupList(GroupListActivity.this, myGroupRequestHolder.pageIndex, 50, new OnRequestListener<List<GroupProfile>>() {
			            @Override
			            public void onResult(int state, String message, List<GroupProfile> result) {
			            	myGroupRequestHolder.isRequesting = false;
			            	 myGroupListView.onLoadMoreComplete();
			                if (state == 0) {
			                    // A short page is still appended; only the has-more flag changes,
			                    // and it is never set back to true here.
			                    if (result.size() < 50) {
			                    	myGroupListView.setHasMoreData(false, true, false);
			                    }
			                    myGroupList.addAll(result);
			                    mRefreshHandler.sendEmptyMessage(0);
			                    myGroupRequestHolder.isRequest = true;
			                    myGroupRequestHolder.pageIndex++;
			                } else {
			                    ToastUtil.showFailRetryToast(GroupListActivity.this);
			                }
			            }
			        });
				}
			});
			
			myGroupListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	                // The position is reduced by one before indexing, so the first data row is
	                // expected at list position 1.
	                GroupInfo groupInfo = mMyGroupAdapter.getGroupProfile(position-1).getGroupInfo();
	                GroupRankActivity.show(GroupListActivity.this, groupInfo);
				}
			});

		}
		
	    /**
	     * Removes the activity's group update listener; onDestroy calls this so the manager stops
	     * reaching this screen.
	     */
	    private void destory() {
            GroupMsgManager.getInstance().removeOnGroupUpdateListener(groupUpdateListener);
	    }
	    
	    /**
	     * Auto-loads only on a first visit: the list is empty, no load has succeeded and none is
	     * pending. isRequesting is set before the refresh, so a second tab switch before the
	     * answer arrives does nothing.
	     */
	    private void checkNeedLoadData() {
	        if (myGroupList.size() == 0 && !myGroupRequestHolder.isRequest && !myGroupRequestHolder.isRequesting) {
	        	myGroupRequestHolder.isRequesting = true;
	        	myGroupRequestHolder.pageIndex = 0;
	        	myGroupListView.doPullRefreshing(50);
	        }
	    }
	    
	    /**
	     * Matches by integer id and copies only name, watch type, member count, province and city
	     * into the first match; an unknown id changes nothing, but the view is still refreshed.
	     */
	    private void updateGroup(GroupInfo groupInfo) {
            for(GroupProfile groupProfile : myGroupList) {
                if(groupProfile.getId().intValue() == groupInfo.getId().intValue())
                {
                	groupProfile.setGroupName(groupInfo.getGroupName());
                	groupProfile.setWatchType(groupInfo.getWatchType());
                	groupProfile.setMemberNum(groupInfo.getMemberNum());
                	groupProfile.setProvince(groupInfo.getProvince());
                	groupProfile.setCity(groupInfo.getCity());
                	break;
                }
              
            }
	        mRefreshHandler.sendEmptyMessage(0);
	    }
	    
	    /**
	     * The break right after remove ends the for-each before its iterator advances again;
	     * without it, the next step would throw ConcurrentModificationException.
	     */
	    private void removeGroup(GroupInfo groupInfo) {
	        // 删除自己的群组数据
            for(GroupProfile groupProfile : myGroupList) {
                if(groupProfile.getId().intValue() == groupInfo.getId().intValue())
                {
                	myGroupList.remove(groupProfile);
                	break;
                }
            }
	        mRefreshHandler.sendEmptyMessage(0);
	    }
	    
	    /**
	     * New groups go to index 0, so they appear first; the list is not searched first, so an id
	     * already present gets a second row.
	     */
	    private void addNewGroup(GroupInfo groupInfo) {
        	  GroupProfile groupProfile = new GroupProfile(groupInfo);
        	  myGroupList.add(0, groupProfile);
              mRefreshHandler.sendEmptyMessage(0);
	    }
	    
	}
	
	/**
	 * findAllGroupList holds everything fetched and findShowGroupList the part that passes the
	 * spinner filter. The adapter reads only the latter, so changes to the fetched list reach the
	 * view through a sync.
	 */
	private class AllGroupListBuilder {
		private PullRefreshAndLoadMoreListView allGroupListView;
		private List<GroupProfile> findAllGroupList = new ArrayList<GroupProfile>();
		private List<GroupProfile> findShowGroupList = new ArrayList<GroupProfile>();
		private RequestStateHolder findGroupRequestHolder = new RequestStateHolder();
		/**
		 * Watch type 0 counts as run and 1 as step, the same mapping bindData uses for the row
		 * icon.
		 */
		private final int ALLGROUP = 0;
		private final int RUNGROUP = 1;
		private final int STEPGROUP = 2;
		private Handler mRefreshHandler;
		private GroupProfileAdapter mAllGroupAdapter;
		
		private AllGroupListBuilder() {
			// Unlike the user's list, there is no empty placeholder here; the handler only
			// redraws.
			mRefreshHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					if(mAllGroupAdapter!=null)
						mAllGroupAdapter.notifyDataSetChanged();
				}
			};
			
			allGroupListView = (PullRefreshAndLoadMoreListView) findViewById(R.id.allGroupListView);
			mAllGroupAdapter = new GroupProfileAdapter(findShowGroupList);
			allGroupListView.setAdapter(mAllGroupAdapter);

			allGroupListView.setTextColor(Color.WHITE);
			allGroupListView.setOnScrollListener(listener);
			
			PopSpinnerView popspinner = (PopSpinnerView) findViewById(R.id.popspinner);
			// Insertion order sets the position onSelect receives, so it must stay all, run, step
			// to match ALLGROUP, RUNGROUP and STEPGROUP.
			List<String> popDatas = new ArrayList<String>(3);
			popDatas.add(getString(R.string.group_all));
			popDatas.add(getString(R.string.group_run));
			popDatas.add(getString(R.string.group_step));
			popspinner.setDatas(popDatas);
			popspinner.setOnPopSelectListener(new PopSpinnerView.OnPopSelectListener() {
				@Override
				public void onSelect(int position) {
					// A filter change rebuilds the shown list from data already fetched, without a
					// new request.
					currShowFindGroupType = position;
					syncFindShowGroup();
					mAllGroupAdapter.notifyDataSetChanged();
				}
			});
			
			findViewById(R.id.layout_search).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ViewUtils.doLimitClick(v);
					GroupSearchActivity.show(GroupListActivity.this);
				}
			});
			
			// 下拉刷新回调
			allGroupListView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
				@Override
				public void onRefresh() {
					// Without a fix, empty strings are sent for both province and city.
					String province = amapLocation==null?"":amapLocation.getProvince();
					String city = amapLocation==null?"":amapLocation.getCity();
			        InterfaceFactory.queryAllGroupList(GroupListActivity.this, 0, 50, province, city, new OnRequestListener<List<GroupProfile>>() {
			            @Override
			            public void onResult(int state, String message, List<GroupProfile> result) {
			            	findGroupRequestHolder.isRequesting = false;
			                allGroupListView.onRefreshComplete();
			                if (state == 0) {
			                	// All fetched data is replaced, then the shown subset is rebuilt
			                	// under the current filter.
			                	findAllGroupList.clear();
			                	findAllGroupList.addAll(result);
			                    if (result.size() < 50) {
			                    	allGroupListView.setHasMoreData(false, true, false);
			                    } else {
			                    	allGroupListView.setHasMoreData(true, true);
			                    }
			                    syncFindShowGroup();
			                    mAllGroupAdapter.notifyDataSetChanged();
			                    findGroupRequestHolder.isRequest = true;
			                    findGroupRequestHolder.pageIndex = 1;
			                } else {
			                    ToastUtil.showFailRetryToast(GroupListActivity.this);
			                }
			            }
			        });
				}
			});
			// 上拉加载更多回调
			allGroupListView.setOnLoadMoreListener(new PullRefreshAndLoadMoreListView.OnLoadMoreListener() {
				@Override
				public void onLoadMore() {
					String province = amapLocation==null?"":amapLocation.getProvince();
					String city = amapLocation==null?"":amapLocation.getCity();
			        // Paging works as in the user's list: pageIndex is 1 after a refresh and rises
			        // after each success.
			        InterfaceFactory.queryAllGroupList(GroupListActivity.this, findGroupRequestHolder.pageIndex, 50, province, city, new OnRequestListener<List<GroupProfile>>() {
			            @Override
			            public void onResult(int state, String message, List<GroupProfile> result) {
			            	findGroupRequestHolder.isRequesting = false;
			            	allGroupListView.onLoadMoreComplete();
			                if (state == 0) {
			                	// The whole page goes into the fetched list, but only the new page
			                	// is filtered into the shown list, so earlier rows are not added
			                	// twice; with filter 1, a page of 50 with 20 step groups adds 20
			                	// rows.
			                	findAllGroupList.addAll(result);
			                    if (result.size() < 50) {
			                    	allGroupListView.setHasMoreData(false, true, false);
			                    }
			                    syncMoreFindShowGroup(result);
			                    mAllGroupAdapter.notifyDataSetChanged();
			                    findGroupRequestHolder.isRequest = true;
			                    findGroupRequestHolder.pageIndex++;
			                } else {
			                    ToastUtil.showFailRetryToast(GroupListActivity.this);
			                }
			            }
			        });
				}
			});
			
			allGroupListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					GroupProfile groupProfile = mAllGroupAdapter.getGroupProfile(position-1);
	                GroupInfo groupInfo = groupProfile.getGroupInfo();
	                GroupRankActivity.show(GroupListActivity.this, groupInfo);
				}
			});
		}
		
	    /**
	     * Shown items are the same objects held in the fetched list, so a matching group may get
	     * the same values twice. The shown list is not re-filtered here, so a row stays under the
	     * old filter until the next sync.
	     */
	    private void updateGroup(GroupInfo groupInfo) {
            for(GroupProfile groupProfile : findShowGroupList) {
                if(groupProfile.getId().intValue() == groupInfo.getId().intValue())
                {
                	groupProfile.setGroupName(groupInfo.getGroupName());
                	groupProfile.setWatchType(groupInfo.getWatchType());
                	groupProfile.setMemberNum(groupInfo.getMemberNum());
                	groupProfile.setProvince(groupInfo.getProvince());
                	groupProfile.setCity(groupInfo.getCity());
                	break;
                }
            }
            for(GroupProfile groupProfile : findAllGroupList) {
                if(groupProfile.getId().intValue() == groupInfo.getId().intValue())
                {
                	groupProfile.setGroupName(groupInfo.getGroupName());
                	groupProfile.setWatchType(groupInfo.getWatchType());
                	groupProfile.setMemberNum(groupInfo.getMemberNum());
                	groupProfile.setProvince(groupInfo.getProvince());
                	groupProfile.setCity(groupInfo.getCity());
                	break;
                }
            }
	        mRefreshHandler.sendEmptyMessage(0);
	    }
	    
	    /**
	     * Removes only from the fetched list, then rebuilds the shown list from it, so the row
	     * disappears under any filter.
	     */
	    private void removeGroup(GroupInfo groupInfo) {
	        // 删除自己的群组数据
            for(GroupProfile groupProfile : findAllGroupList) {
                if(groupProfile.getId().intValue() == groupInfo.getId().intValue())
                {
                	findAllGroupList.remove(groupProfile);
                	break;
                }
            }
            syncFindShowGroup();
	        mRefreshHandler.sendEmptyMessage(0);
	    }
	    
	    /**
	     * The same first-visit rule as the user's list, applied to the fetched list.
	     */
	    private void checkNeedLoadData() {
	        if (findAllGroupList.size() == 0 && !findGroupRequestHolder.isRequest && !findGroupRequestHolder.isRequesting) {
	        	findGroupRequestHolder.isRequesting = true;
	        	findGroupRequestHolder.pageIndex = 0;
	        	allGroupListView.doPullRefreshing(50);
	        }
	    }

	    /**
	     * Full rebuild from scratch, used after a refresh, a filter change or a removal; load-more
	     * only appends the new page.
	     */
	    private void syncFindShowGroup() {
	    	findShowGroupList.clear();
	    	syncMoreFindShowGroup(findAllGroupList);
	    }

	    /**
	     * With ALLGROUP every item is added, whatever its watch type; the run and step filters
	     * keep only watch type 0 or 1; any other type code adds nothing.
	     */
	    private void syncMoreFindShowGroup(List<GroupProfile> datas) {
	        switch (currShowFindGroupType) {
	        case ALLGROUP: {
	        	findShowGroupList.addAll(datas);
	            break;
	        }
	        case RUNGROUP: {
	            for (int i = 0; i < datas.size(); i++) {
	            	GroupProfile groupProfile = datas.get(i);
	                if (groupProfile.getWatchType() == 0) {
	                	findShowGroupList.add(groupProfile);
	                }
	            }
	            break;
	        }
	        case STEPGROUP: {
	            for (int i = 0; i < datas.size(); i++) {
	            	GroupProfile groupProfile = datas.get(i);
	                if (groupProfile.getWatchType() == 1) {
	                	findShowGroupList.add(groupProfile);
	                }
	            }
	            break;
	        }
	        default:
	            break;
	        }
	    }
	    
		
	}
	
	/**
	 * Holds a builder's list without copying it, so the builder's edits appear after
	 * notifyDataSetChanged; item ids are simply positions.
	 */
	private class GroupProfileAdapter extends BaseAdapter {
		private List<GroupProfile> datas;

		private GroupProfileAdapter(List<GroupProfile> datas) {
			this.datas = datas;
		}

		@Override
		public int getCount() {
			return datas.size();
		}

		@Override
		public Object getItem(int position) {
			return getGroupProfile(position);
		}
		
		private GroupProfile getGroupProfile(int position){
			return datas.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Recycled rows reuse the ViewHolder stored in their tag, and every field is rebound on
		 * each call, so a row never keeps data from its previous group.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
	        GroupProfile groupProfile = getGroupProfile(position);
	        ViewHolder viewHolder;
	        if (convertView == null) {
	        	viewHolder = new ViewHolder();
	        	convertView = viewHolder.init();
	        	convertView.setTag(viewHolder);
	        } else {
	        	viewHolder = (ViewHolder) convertView.getTag();
	        }
	        viewHolder.bindData(groupProfile, position, getCount());
	        return convertView;
		}
	}
	
    /**
     * One per inflated row; bindData also registers the row's avatar view in imageViews for later
     * bulk loads.
     */
    private class ViewHolder {

		SmartImageView image_avatar;
		TextView group_name;
		ImageView group_watch_type;
		ImageView iv_group_master;
        TextView group_location;
        TextView group_members_number;
        View item_divider;
        
        View init(){
			View view = LayoutInflater.from(GroupListActivity.this).inflate(R.layout.layout_group_item, null);
			image_avatar = (SmartImageView)view.findViewById(R.id.image_avatar); 
			group_name = (TextView)view.findViewById(R.id.group_name);
			group_watch_type = (ImageView)view.findViewById(R.id.group_watch_type);
            iv_group_master = (ImageView)view.findViewById(R.id.iv_group_master);
            group_location = (TextView)view.findViewById(R.id.group_location);
            group_members_number = (TextView)view.findViewById(R.id.group_members_number);
            item_divider = view.findViewById(R.id.item_divider);
            
            // Hidden at first; bindData sets the badge's visibility again on every bind.
            iv_group_master.setVisibility(View.GONE);
			return view;
		}
        
        void bindData(GroupProfile groupProfile,int position,int count){
			group_name.setText(groupProfile.getGroupName());
			group_watch_type.setImageResource(groupProfile.getWatchType() == 0 ? R.drawable.icon_group_run : R.drawable.icon_group_step);
            iv_group_master.setVisibility(loginId.equals(groupProfile.getMaster())?View.VISIBLE:View.GONE);
            // When province equals city, the city is shown alone; otherwise both are joined with a
            // middle dot as province·city.
            group_location.setText(groupProfile.getProvince().equals(groupProfile.getCity())?groupProfile.getCity():groupProfile.getProvince() + "·" + groupProfile.getCity());
            group_members_number.setText(getString(R.string.format_group_number, groupProfile.getMemberNum() + ""));

            image_avatar.setLoadGroupId(true);
            
			// While scrolling, only an existing image is used; the full load waits for
			// notifyLoadImageView after the list settles.
			if(isListViewIdle){
				image_avatar.setImageUserLoginId(GroupProfile.getStoreId(groupProfile.getId()), R.drawable.group_head_icon);
			}else{
				image_avatar.setImageUserLoginIdIfExist(GroupProfile.getStoreId(groupProfile.getId()), R.drawable.group_head_icon);
			}
			// Each avatar view is added once even though its row is recycled, so the registry
			// grows with inflated rows, not with the number of groups.
			if(!imageViews.contains(image_avatar))
				imageViews.add(image_avatar);
			// Only the last row hides its divider; with 3 groups, position 2 has none.
			item_divider.setVisibility(position == count-1 ? View.GONE:View.VISIBLE);
		}
	}
    
    
    /**
     * Avatar views from both lists; entries are only ever added.
     */
    private List<SmartImageView> imageViews = new ArrayList<SmartImageView>();
    
    /**
     * Every registered view loads for the id it was last bound to, including views not currently
     * on screen.
     */
    public void notifyLoadImageView() {
		for(SmartImageView smartImageView : imageViews){
			smartImageView.loadSetLoginId();
		}
	}
    
    /**
     * Views with an empty id are skipped; the others reload with the group head icon if their id
     * ends with the store id of the changed group.
     */
    public void notifyLoadImageViewReload(GroupInfo groupInfo){
    	for(SmartImageView smartImageView : imageViews){
    		if(!TextUtils.isEmpty(smartImageView.getLoginId()) && smartImageView.getLoginId().endsWith(GroupProfile.getStoreId(groupInfo.getId())))
    			smartImageView.loadSetLoginIdReload(R.drawable.group_head_icon);
		}
    }
    
    
	/**
	 * The selected title turns deep blue and the other white, then the list pane switches;
	 * checking title_mine in the constructor opens the user's groups first.
	 */
	private class TypeSwitcher {
        RadioGroup layout_group_title_parent = (RadioGroup) findViewById(R.id.layout_group_title_parent);
        RadioButton title_mine = (RadioButton) findViewById(R.id.title_mine);
        RadioButton title_find = (RadioButton) findViewById(R.id.title_find);

		private TypeSwitcher() {
			layout_group_title_parent.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					// Both titles are reset to white first, so exactly one ends up deep blue.
					title_mine.setTextColor(ResourceUtil.getColor(GroupListActivity.this, R.color.white));
					title_find.setTextColor(ResourceUtil.getColor(GroupListActivity.this, R.color.white));
					if (checkedId == R.id.title_mine)
						title_mine.setTextColor(ResourceUtil.getColor(GroupListActivity.this, R.color.deep_blue));
					else
						title_find.setTextColor(ResourceUtil.getColor(GroupListActivity.this, R.color.deep_blue));
					changeGroupType(checkedId == R.id.title_mine);
				}
			});
			title_mine.setChecked(true);
		}
	}

	/**
	 * The getNextView checks keep a repeated selection from flipping to the wrong pane;
	 * parent_mygroup and parent_allgroup are taken to be the switcher's two children. The chosen
	 * pane then gets its first-visit load check.
	 */
	private void changeGroupType(boolean isMyGroup) {
		if (isMyGroup) {
			if (group_list_switcher.getNextView() == parent_mygroup) {
				group_list_switcher.setOutAnimation(this, R.anim.right_out);
				group_list_switcher.setInAnimation(this, R.anim.left_in);
				group_list_switcher.showNext();
			}
			_myGroupListBuilder.checkNeedLoadData();
		} else {
			if (group_list_switcher.getNextView() == parent_allgroup) {
				group_list_switcher.setInAnimation(this, R.anim.right_in);
				group_list_switcher.setOutAnimation(this, R.anim.left_out);
				group_list_switcher.showPrevious();
			}
			_allGroupListBuilder.checkNeedLoadData();
		}
	}

	/**
	 * isRequest means a load has succeeded; isRequesting is set only by checkNeedLoadData, not by
	 * a manual pull; pageIndex is the next page load-more asks for.
	 */
	private class RequestStateHolder {
		boolean isRequest = false;
		boolean isRequesting = false;
		int pageIndex = 0;
	}

    @Override
	protected void onDestroy() {
		super.onDestroy();
		AMapLocationManager.getInstance().destory();
		if(_myGroupListBuilder!=null)
			_myGroupListBuilder.destory();
	}
    
	/**
	 * One listener serves both lists, so scrolling either one sets the shared idle flag and
	 * schedules the avatar load.
	 */
	private AbsListView.OnScrollListener listener = new AbsListView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			notifyListViewScrollState(scrollState);
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		}
	};
}
