/*
 * Supplies fragment pages for a tabbed pager, with the fragments themselves handled by
 * FragmentTabAdapter. Each page is titled from the tab at the same index, so the two lists must
 * stay the same length.
 */
package com.evdatix.shopping.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;

import com.evdatix.shopping.model.GoodsDetailModel;

import java.util.List;

/**
 * The pages of the goods detail's second screen, one per tab of the reply and titled with its
 * tab_title. The lists are kept by reference and filled after construction; refresh() shows them.
 */
public class GoodsDetailPagerAdapter extends FragmentTabAdapter {

    private List<GoodsDetailModel.TabInfo> tabInfoList;

    public GoodsDetailPagerAdapter(Context context, FragmentManager fm, List<Fragment> fragments, List<GoodsDetailModel.TabInfo> tabInfoList) {
        super(context, fm, fragments, null);
        this.tabInfoList = tabInfoList;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabInfoList.get(position).getTab_title();
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager drop and rebuild every page when refresh() is called, so
        // the pages follow the lists' new contents.
        return PagerAdapter.POSITION_NONE;
    }

    public void refresh() {
        notifyDataSetChanged();
    }
}
