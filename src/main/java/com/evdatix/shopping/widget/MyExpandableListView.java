/*
 * Replaces the parent's height spec with MyGridView.FULL_HEIGHT, so measuring yields the height of
 * all groups and children shown.
 */
package com.evdatix.shopping.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

/**
 * An ExpandableListView that measures to the full height of its rows, so it can sit inside a
 * scroll view.
 */
public class MyExpandableListView extends ExpandableListView {

    public MyExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MyGridView.FULL_HEIGHT);
    }
}
