/*
 * Adds nothing to ViewPager beyond the constructor that layout inflation calls with XML
 * attributes.
 */
package com.evdatix.shopping.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The pager of the goods detail's second screen (see CustomScrollViewContainer).
 */
public class MyViewPager extends ViewPager {

    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
