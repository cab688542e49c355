/*
 * Supplies one data-center page per watch to a view pager, choosing the fragment type from the
 * watch's series. Fragments are created on first request and kept in a static map keyed by the
 * watch's unique name and id, so they are shared by every adapter instance until clearData empties
 * the map. Page selection, refresh and BPM queries all resolve a pager position through the list
 * and the cached fragment.
 */
package com.elbevik.android4g2.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.zalvelio.sportwatch.entity.WatchEntity;
import com.zalvelio.sportwatch.entity.WatchUtils;
import com.elbevik.android4g2.fragment.BaseDataCenterContentFragment;
import com.elbevik.android4g2.fragment.DataCenterContentFragment;
import com.elbevik.android4g2.fragment.DataCenterSseriesFragment;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DataCenterFragmentPagerAdapter extends FragmentPagerAdapter {
	private List<WatchEntity> list;

	public DataCenterFragmentPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	public DataCenterFragmentPagerAdapter(FragmentManager fm, List<WatchEntity> list) {
		super(fm);
		this.list = list;
	}

	/**
	 * Static, so the cache outlives any one adapter; only clearData removes entries.
	 */
	private static Map<String, BaseDataCenterContentFragment> fragments = new HashMap<String, BaseDataCenterContentFragment>();

	@Override
	public Fragment getItem(int position) {
		WatchEntity entity = list.get(position);
		// For example, a watch with unique name "W" and id 5 gets the key "W_5", so reordering the
		// list still finds the same fragment.
		String uuid = entity.getUniqName() + "_" + entity.getId();
		// Builds the fragment only on the first request for this key; later calls reuse it.
		if (!fragments.containsKey(uuid)) {
			if (entity.isGseries())
				fragments.put(uuid, new DataCenterContentFragment(entity));
			else
				fragments.put(uuid, new DataCenterSseriesFragment(entity));
		}
		return fragments.get(uuid);
	}
	
	/**
	 * Lets each cached fragment release its data before the shared cache is emptied.
	 */
	public void clearData() {
		Set<String> keys = fragments.keySet();
        Iterator<String> ite = keys.iterator();
        while(ite.hasNext()) {
			String key = ite.next();
			BaseDataCenterContentFragment fragment = fragments.get(key);
			fragment.clearData();
        }
        fragments.clear();
	}
	
	public int getPageIndex(int position) {
		// Going through getItem creates and caches the fragment if this position has not been
		// shown yet.
		BaseDataCenterContentFragment frag = (BaseDataCenterContentFragment)getItem(position);
		return null != frag ? frag.getPageIndex() : 0;
	}
	
	public boolean watchHaveBpm(int position) {
		// A position past the end yields false instead of throwing.
		return position >= list.size() ? false : WatchUtils.isHavaBPM(list.get(position).getType());
	}
	
	public void showPage(int position, int pageIndex) {
		BaseDataCenterContentFragment frag = (BaseDataCenterContentFragment)getItem(position);
		if (null != frag)
			frag.showPage(pageIndex);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return list.get(position).getShowName();
	}
	
	/**
	 * Only reaches fragments already cached; it creates none.
	 */
	public void reflash() {
		Set<String> keys = fragments.keySet();
        Iterator<String> ite = keys.iterator();
        while(ite.hasNext()) {
			String key = ite.next();
			BaseDataCenterContentFragment fragment = fragments.get(key);
			fragment.reflash();
        }
	}
}
