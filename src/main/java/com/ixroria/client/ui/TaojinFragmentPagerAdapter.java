/*
 * Serves a caller-supplied list of fragments as ViewPager pages, so each page index is a list
 * index and the page count is the list's size.
 */
package com.ixroria.client.ui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages of TaojinListFragmentActivity's ViewPager, one per fragment in the order given.
 */
public class TaojinFragmentPagerAdapter extends FragmentPagerAdapter {

	/**
	 * Held by reference, not copied.
	 */
	private List<Fragment> fragments;

	public TaojinFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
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
}
