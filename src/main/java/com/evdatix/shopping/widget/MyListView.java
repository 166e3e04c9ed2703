/*
 * Measures with MyGridView.FULL_HEIGHT instead of the parent's height spec, so the measured height
 * covers every row rather than a scrolling window.
 */
package com.evdatix.shopping.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A ListView that measures to the full height of its rows, so it can sit inside a scroll view.
 */
public class MyListView extends ListView {

    public MyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MyGridView.FULL_HEIGHT);
    }
}
