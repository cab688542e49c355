/*
 * Supplies one home page per watch to a view pager, caching fragments by position. Because
 * getItemPosition reports every page as gone, a data change makes the pager instantiate pages
 * again. Each page it instantiates is then checked against the list's current watch and rebuilt
 * when the two differ. rebuild applies the same check to every cached position and can force a
 * content refresh.
 */
package com.elbevik.android4g2.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.zalvelio.sportwatch.entity.WatchEntity;
import com.elbevik.android4g2.fragment.HomeContentFragment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeFragmentPagerAdapter extends FragmentPagerAdapter {
	private List<WatchEntity> list;
	/**
	 * Keyed by position, not by watch, so after the list changes a cached fragment may hold a
	 * different watch than its slot.
	 */
	private Map<Integer, HomeContentFragment> fragments;

	public HomeFragmentPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	public HomeFragmentPagerAdapter(FragmentManager fm, List<WatchEntity> list) {
		super(fm);
		this.list = list;
		fragments = new HashMap<Integer, HomeContentFragment>();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// The returned fragment may be one the FragmentManager already held, bound to whichever
		// watch was there before.
		Object obj = super.instantiateItem(container, position);
		if (obj != null) {
			WatchEntity entity = list.get(position);
			HomeContentFragment fragment = (HomeContentFragment) obj;
			compareIfNeedBuild(entity, fragment,false);
		}
		return obj;
	}
	private void compareIfNeedBuild(WatchEntity entity,HomeContentFragment fragment,boolean refreshContent){
		WatchEntity fragentity = fragment.getWatchEntity();
		// Rebuilds when both watches are known and their UUID strings differ, or whenever a
		// refresh is forced.
		if ((entity != null && fragentity != null && !fragentity.getUUIDNameAndId().equals(entity.getUUIDNameAndId())) || refreshContent) {
			fragment.setWatchEntity(entity);
			fragment.rebuild(refreshContent);
		}
	}

	@Override
	public Fragment getItem(int position) {
		WatchEntity entity = list.get(position);
		if (!fragments.containsKey(position)) {
			fragments.put(position, new HomeContentFragment(entity));
		}
		return fragments.get(position);
	}
	/**
	 * Positions never instantiated have no fragment and are skipped.
	 */
	public void rebuild(boolean refreshContent) {
		for (int i = 0; i < list.size(); i++) {
			if (fragments.containsKey(i)){
				WatchEntity entity = list.get(i);
				HomeContentFragment fragment = fragments.get(i);
				compareIfNeedBuild(entity, fragment, refreshContent);
			}
		}
	}
	
	public void share(int position) {
		// Needs a fragment already cached at this position.
		fragments.get(position).share();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return list.get(position).getShowName();
	}
	@Override
    public int getItemPosition(Object object) {
      // Makes the pager drop and re-instantiate every page on notifyDataSetChanged, which reruns
      // the watch comparison.
      return POSITION_NONE;
    }
}
