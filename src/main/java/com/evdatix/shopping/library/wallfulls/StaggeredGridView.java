/*
 * A GridView set to two columns when built in code; it has no AttributeSet constructor, so layout
 * XML cannot inflate it.
 */
package com.evdatix.shopping.library.wallfulls;

import android.content.Context;
import android.widget.GridView;

/**
 * The goods grid of the paging screens: two columns, each half the width, as GoodsGridAdapter
 * sizes its images.
 */
public class StaggeredGridView extends GridView {

    public StaggeredGridView(Context context) {
        super(context);
        setNumColumns(2);
    }

}
