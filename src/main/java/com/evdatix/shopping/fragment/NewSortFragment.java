/*
 * Only sets the sort and page type that PriceSortFragment reads; paging and display are all
 * inherited.
 */
package com.evdatix.shopping.fragment;

import com.evdatix.shopping.contant.AppConstants;

/**
 * The search results' "new" tab: the price tab's paged grid, newest goods first (sort 2).
 */
public class NewSortFragment extends PriceSortFragment {

    public NewSortFragment() {
        sortType = 2;
        pageType = AppConstants.TYPE_13;
    }
}
