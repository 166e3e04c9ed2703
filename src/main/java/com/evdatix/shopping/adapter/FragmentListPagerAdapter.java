/*
 * Serves fragments from a list owned by the caller, indexed directly by page position. Returning
 * POSITION_NONE makes the pager treat every page as changed on each notifyDataSetChanged.
 * destroyItem is overridden with an empty body, so the base class never detaches a fragment when
 * its page leaves the pager's range.
 */
package com.evdatix.shopping.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * 带有fragment的ViewPager适配器
 *
 */
public class FragmentListPagerAdapter extends FragmentPagerAdapter{
	private ArrayList<Fragment> fragments;

	/**
	 * 
	 * 构造函数
	 * 
	 * @param fm
	 * @param fragments
	 */
	public FragmentListPagerAdapter(FragmentManager fm,
                                    ArrayList<Fragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public int getItemPosition(Object object) {
		// Causes every page to be rebuilt on a data change, so replacing fragments in the list
		// takes effect.
		return PagerAdapter.POSITION_NONE;
	}

	@Override
	public Fragment getItem(int position) {
		// The position must lie within the list, since it is passed unchecked to get.
		return fragments.get(position);
	}

	/**
	 * Leaving out the base behaviour keeps fragments attached after their pages scroll out of
	 * range.
	 */
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
	}

	@Override
	public int getCount() {
		return fragments.size();
	}
}
