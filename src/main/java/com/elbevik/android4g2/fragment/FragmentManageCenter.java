/*
 * Keeps one app-wide cache of the main screen's tab fragments, keyed by the Fragments enum, and
 * switches between them inside the R.id.content container. getFragment builds each fragment
 * lazily. It wires Home's page-change listener so that page changes reach the Me and Data
 * fragments, and it seeds those two with Home's current page when they are created. transFragment
 * adds a fragment on its first use and afterwards only shows it and hides the rest. openFragment
 * instead replaces the container and pushes onto the back stack. All state lives in the singleton,
 * so it outlives any single screen until clear is called.
 */
package com.elbevik.android4g2.fragment;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.zalvelio.sportwatch.http.InterfaceFactory;
import com.elbevik.android4g2.R;
import com.elbevik.android4g2.base.FragmentBase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FragmentManageCenter {

	private static FragmentManageCenter instance;
	
	/**
	 * One instance per enum value, reused on every switch, so a tab keeps its state until clear
	 * runs.
	 */
	private Map<Fragments, FragmentBase> fragmentsMap = new HashMap<Fragments, FragmentBase>();
	
	/**
	 * Fragments already added to the FragmentManager by transFragment; this list decides
	 * add-versus-show and which fragments to hide.
	 */
	private List<Fragment> fragmentList = new ArrayList<Fragment>();
	
	public enum Fragments {
		Find,
		Me,
		Home,
		Setting,
		Data //data for lidl&reebok
	}
	
	/**
	 * Set by both transFragment and openFragment; nothing here resets it when the back stack pops.
	 */
	private Fragment currentFragment;
	
	public static synchronized FragmentManageCenter getInstance() {
		if (instance == null) {
			instance = new FragmentManageCenter();
		}
		return instance;
	}
	
	/**
	 * Empties the cache and the list of added fragments (they belong to the main screen that is
	 * going), so the next getFragment call builds new instances and transFragment adds them.
	 * currentFragment is kept.
	 */
	public void clear() {
		fragmentsMap.clear();
		fragmentList.clear();
	}
	
	public FragmentBase getFragment(Fragments f) {
		if (!fragmentsMap.containsKey(f)) {
			switch (f) {
			case Find:
				fragmentsMap.put(f, new FindFragment());
				break;
			case Me: {
				MeFragment meFragment = new MeFragment();
				// Me and Data start on Home's current page if Home already exists, otherwise on
				// page 0.
				HomeFragment fragmentHome = (HomeFragment) fragmentsMap.get(Fragments.Home);
				meFragment.pageChange(fragmentHome != null ? fragmentHome.getCurrPage() : 0);
				fragmentsMap.put(f, meFragment);
			}
			break;
			case Home: {
				HomeFragment homeFragment = new HomeFragment();
				homeFragment.setOnPageChangeListener(new HomeFragment.OnHomePageChangeListener() {
					@Override
					public void onPageChange(int currPage) {
						// Only fragments that already exist get the page; ones created later read
						// getCurrPage at construction instead.
						if (haveFragment(Fragments.Me)) {
							MeFragment meFragment = (MeFragment)fragmentsMap.get(Fragments.Me);
							meFragment.pageChange(currPage);
						}
						// Data is updated only when one of the two InterfaceFactory flag checks
						// passes.
						if ((InterfaceFactory.isLidl() || InterfaceFactory.isReebok()) 
								&& haveFragment(Fragments.Data)) {
							DataFragment dataFragment = (DataFragment)fragmentsMap.get(Fragments.Data);
							dataFragment.pageChange(currPage);
						}
					}
				});
				fragmentsMap.put(f, homeFragment);
			}
			break;
			case Setting:
				fragmentsMap.put(f, new SettingFragment());
				break;
			case Data: {
				DataFragment dataFragment = new DataFragment();
				HomeFragment fragmentHome = (HomeFragment) fragmentsMap.get(Fragments.Home);
				dataFragment.pageChange(fragmentHome != null ? fragmentHome.getCurrPage() : 0);
				fragmentsMap.put(f, dataFragment);
			}
			break;
			default:
				break;
			}
		}
		return fragmentsMap.get(f);
	}
	
	public Fragment getCurrentFragment() {
		return currentFragment;
	}
	
	public boolean haveFragment(Fragments f) {
		return this.fragmentsMap.containsKey(f);
	}
	// Adds the fragment once, then only shows it and hides the others
	public void transFragment(FragmentManager fragmentManager, Fragments f) {
		currentFragment = getFragment(f);
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		// Example: Home, then Me, then Home again. The first call adds Home, the second adds Me
		// and hides Home, and the third adds nothing, shows Home and hides Me.
		if (!fragmentList.contains(currentFragment)) {
			 transaction.add(R.id.content, currentFragment);
			 fragmentList.add(currentFragment);
		}
		for (int i = 0; i < fragmentList.size(); i++) {
			Fragment fragment = fragmentList.get(i);
			if (fragment != currentFragment) {
				transaction.hide(fragment);
			} else {
				transaction.show(fragment);
			}
		}
		transaction.commit();
	}
	
	public void openFragment(FragmentManager fragmentManager, Fragment fragment) {
		currentFragment = fragment;
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		// Replace removes what sits in the container, and popping the back stack restores it.
		transaction.replace(R.id.content, fragment);
		transaction.addToBackStack(null);
		transaction.commit();
	}
}
