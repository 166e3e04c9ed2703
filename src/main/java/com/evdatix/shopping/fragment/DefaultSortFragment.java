/*
 * Only fixes the sort and page type that the parent PriceSortFragment reads. They are set in the
 * constructor, before any lifecycle callback runs.
 */
package com.evdatix.shopping.fragment;

import com.evdatix.shopping.contant.AppConstants;

/**
 * The search results in the server's default order (sort 1), as the price tab's paged grid.
 */
public class DefaultSortFragment extends PriceSortFragment {

    public DefaultSortFragment() {
        sortType = 1;
        pageType = AppConstants.TYPE_16;
    }
}
