package com.evdatix.shopping.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.r;
import android.support.v4.app.u;

import java.util.ArrayList;
import java.util.List;

public class FragmentTabAdapter extends u {

    private List<String> titles = new ArrayList<String>();

    private List<Fragment> fragments;
    private Context context;

    /**
     * Fragments and titles are kept as given and indexed by the same position, so titles needs an
     * entry for every fragment.
     */
    public FragmentTabAdapter(Context context, r fm, List<Fragment> fragments, List<String> titles) {
        super(fm);
        this.fragments = fragments;
        this.context = context;
        this.titles  = titles;
    }

    @Override
    public Fragment a(int position) {
        return fragments.get(position);
    }

    @Override
    public int b() {
        return fragments.size();
    }

    @Override
    public CharSequence c(int position) {
        return titles.get(position);
    }

}
