/*
 * Pages a fixed list of fragments in list order: page n is fragments.get(n), and the page count is
 * the list size.
 */
package com.caltefen.dm.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * 按列表顺序分页显示的 Fragment
 */
public class FoundFragmentAdapter extends FragmentPagerAdapter {

	private final ArrayList<Fragment> fragments;

	public FoundFragmentAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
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
