/*
 * Wraps a StaggeredGridView and works out from its visible children whether it can scroll further,
 * which the base class uses to decide when a pull may start.
 */
package com.evdatix.shopping.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import com.evdatix.shopping.library.wallfulls.StaggeredGridView;

/**
 * Pull-to-refresh around a two-column grid. Item clicks report the adapter's own positions.
 */
public class PullToRefreshStaggeredGridView extends PullToRefreshBase<StaggeredGridView> {

    public PullToRefreshStaggeredGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected StaggeredGridView createRefreshableView(Context context) {
        return new StaggeredGridView(context);
    }

    @Override
    protected boolean canScroll(int direction) {
        StaggeredGridView grid = refreshableView;
        int count = grid.getChildCount();
        // An empty grid counts as unable to scroll in either direction, so a pull down and a pull
        // up can both start from it.
        if (count == 0) {
            return false;
        }
        if (direction < 0) {
            // The grid can scroll up if the first item shown isn't position 0, or if the first
            // child sits partly above the top padding.
            return grid.getFirstVisiblePosition() > 0 || grid.getChildAt(0).getTop() < grid.getPaddingTop();
        }
        // The same for scrolling down: items exist past the last one shown, or the last child
        // reaches below the bottom padding.
        return grid.getLastVisiblePosition() < grid.getCount() - 1
                || grid.getChildAt(count - 1).getBottom() > grid.getHeight() - grid.getPaddingBottom();
    }

    public void setAdapter(ListAdapter adapter) {
        refreshableView.setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        refreshableView.setOnItemClickListener(listener);
    }

}
