/*
 * Feeds a ViewPager from two parallel lists that it keeps by reference: page i shows
 * fragments.get(i) with the tab title titles.get(i). The page count follows the fragment list, so
 * titles needs an entry for every fragment index or getPageTitle fails.
 */
package com.evdatix.shopping.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class FragmentTabAdapter extends FragmentPagerAdapter {

    private List<String> titles = new ArrayList<String>();

    private List<Fragment> fragments;
    private Context context;

    public FragmentTabAdapter(Context context, FragmentManager fm, List<Fragment> fragments, List<String> titles) {
        super(fm);
        this.fragments = fragments;
        this.context = context;
        this.titles  = titles;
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
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

}
