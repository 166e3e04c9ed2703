/*
 * Wraps a ScrollView and sends the children given in XML into it through addView. It also fades an
 * optional top bar as the content scrolls, driven by the ScrollView's own onScrollChanged.
 */
package com.evdatix.shopping.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.evdatix.shopping.R;

/**
 * Pull-to-refresh around a ScrollView; the children given in XML go into the ScrollView.
 */
public class PullToRefreshScrollView extends PullToRefreshBase<ScrollView> {

    private LinearLayout topBar;

    public PullToRefreshScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ScrollView createRefreshableView(Context context) {
        // An anonymous subclass, so that every scroll change reaches fadeTopBar.
        return new ScrollView(context) {
            @Override
            protected void onScrollChanged(int l, int t, int oldl, int oldt) {
                super.onScrollChanged(l, t, oldl, oldt);
                fadeTopBar(t);
            }
        };
    }

    @Override
    protected boolean canScroll(int direction) {
        return refreshableView.canScrollVertically(direction);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // Overrides the addView that inflation calls, so XML children go into the ScrollView. The
        // base class adds the header, view and footer with super.addView, which skips this
        // override.
        refreshableView.addView(child, index, params);
    }

    /**
     * Sets the top bar that lies over the content: its background goes from transparent at the
     * top to opaque once the content has scrolled by the banner's height, 0.3 of the screen's.
     */
    public void setView(LinearLayout topBar, ImageView icon) {
        this.topBar = topBar;
        // Applies the fade for the current position at once rather than waiting for the next
        // scroll.
        fadeTopBar(refreshableView.getScrollY());
    }

    private void fadeTopBar(int scrollY) {
        if (topBar == null) {
            return;
        }
        // The range is 30% of the screen height and at least 1, so the division below never
        // divides by zero. On a 2000px screen the range is 600: scrollY 300 gives alpha 127, and
        // 600 or more gives 255.
        int range = Math.max(1, (int) (getResources().getDisplayMetrics().heightPixels * 0.3));
        int alpha = Math.min(255, scrollY * 255 / range);
        int color = getResources().getColor(R.color.colorSearchBg);
        // Keeps the colour's RGB and replaces its alpha byte with the computed one.
        topBar.setBackgroundColor((alpha << 24) | (color & 0xffffff));
    }

}
