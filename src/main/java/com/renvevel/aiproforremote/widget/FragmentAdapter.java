package com.renvevel.aiproforremote.widget;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * ViewPager adapter over a fixed list of fragments. Each page's fragment tag is recorded by
 * position in the map, so an activity can save the map and find its fragments again by tag after
 * it is recreated.
 */
public class FragmentAdapter extends FragmentPagerAdapter {
	/**
	 * Held by reference, so getCount follows the list's current size.
	 */
	private List<Fragment> fragments;
	private Map<Integer, String> map = new HashMap<Integer, String>();

	public FragmentAdapter(FragmentManager fm, List<Fragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// super returns the fragment already in the FragmentManager when there is one, as after
		// recreation, so the tag recorded is the one the manager knows.
		Fragment fragment = (Fragment) super.instantiateItem(container, position);
		map.put(position, fragment.getTag());
		return fragment;
	}

	public Map<Integer, String> getMap() {
		return map;
	}

	/**
	 * Replaces the map, for example with one restored from saved state; later instantiateItem
	 * calls write into the new map.
	 */
	public void setMap(Map<Integer, String> map) {
		this.map = map;
	}
}
