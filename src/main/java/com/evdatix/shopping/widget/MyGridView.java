/*
 * Measures with FULL_HEIGHT instead of the parent's height spec; the list views in this package
 * reuse that spec.
 */
package com.evdatix.shopping.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

/**
 * A GridView that measures to the full height of its rows, so it can sit inside a scroll view.
 */
public class MyGridView extends GridView {

    /** A height spec large enough for every row: the list views then lay out all of them. */
    static final int FULL_HEIGHT = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);

    public MyGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A spec keeps its mode in the top two bits, so the size must fit the low 30;
        // Integer.MAX_VALUE >> 2 = 536870911 does.
        super.onMeasure(widthMeasureSpec, FULL_HEIGHT);
    }
}
