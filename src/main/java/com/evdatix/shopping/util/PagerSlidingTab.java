/*
 * Keeps a LinearLayout of TextView tabs inside the scroll view and a page-change listener on the
 * bound ViewPager. onPageScrolled stores the page and fraction that onDraw uses to slide the
 * underline between tabs. onPageSelected recolours the tabs and scrolls the chosen one toward the
 * centre. refreshTabs needs a pager bound by setViewPager first.
 */
package com.evdatix.shopping.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdatix.shopping.R;

/**
 * A row of tabs for a ViewPager, one per page, titled by the adapter's page titles. Tapping a tab
 * shows its page; the selected tab and the line under it follow the paging.
 */
public class PagerSlidingTab extends HorizontalScrollView {

    private final LinearLayout tabs;
    private final Paint linePaint = new Paint();
    private final int lineHeight;
    private final int normalColor;
    private final int selectedColor;
    private ViewPager pager;
    private int position;
    /**
     * A fraction from 0 to 1 of the way from position to the next page.
     */
    private float offset;

    private final ViewPager.OnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageScrolled(int page, float pageOffset, int offsetPixels) {
            position = page;
            offset = pageOffset;
            invalidate();
        }

        @Override
        public void onPageSelected(int page) {
            select(page);
        }
    };

    public PagerSlidingTab(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        // ViewGroups skip onDraw by default; without this call the underline would never be drawn.
        setWillNotDraw(false);
        tabs = new LinearLayout(context);
        // With fillViewport, the row spans at least the visible width. The weight of 1 on each tab
        // shares out spare width, so a few tabs fill the bar and many tabs scroll.
        addView(tabs, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        normalColor = ContextCompat.getColor(context, R.color.colorTabNormal);
        selectedColor = ContextCompat.getColor(context, R.color.colorTabSelected);
        linePaint.setColor(selectedColor);
        // 3 dp, for example 6 px at density 2.
        lineHeight = (int) (3 * getResources().getDisplayMetrics().density);
    }

    /**
     * Binds the tabs to the pager and builds them; binding the same pager again only rebuilds.
     */
    public void setViewPager(ViewPager viewPager) {
        if (pager != viewPager) {
            if (pager != null) {
                // Drops the old pager's listener so it no longer moves these tabs.
                pager.removeOnPageChangeListener(pageListener);
            }
            pager = viewPager;
            pager.addOnPageChangeListener(pageListener);
        }
        refreshTabs();
    }

    /**
     * Builds the tabs anew from the pager adapter's current pages.
     */
    public void refreshTabs() {
        tabs.removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < count; i++) {
            final int page = i;
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(padding, 0, padding, 0);
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Selecting the page fires onPageSelected, which updates the tab colours.
                    pager.setCurrentItem(page);
                }
            });
            tabs.addView(tab, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 1));
        }
        position = pager.getCurrentItem();
        // The underline sits fully under the current tab until the next scroll event.
        offset = 0;
        select(position);
    }

    private void select(int page) {
        for (int i = 0; i < tabs.getChildCount(); i++) {
            TextView tab = (TextView) tabs.getChildAt(i);
            tab.setSelected(i == page);
            tab.setTextColor(i == page ? selectedColor : normalColor);
        }
        View tab = tabs.getChildAt(page);
        if (tab != null) {
            // Centres the tab: with a scroll width of 400, a tab left of 500 and a width of 100,
            // scroll x is 350, which places the tab at 150 to 250.
            smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        View tab = tabs.getChildAt(position);
        if (tab == null) {
            return;
        }
        float left = tab.getLeft();
        float right = tab.getRight();
        View next = tabs.getChildAt(position + 1);
        // Slides both edges toward the next tab: tab 0 at 0 to 100, tab 1 at 100 to 220 and an
        // offset of 0.5 give a line from 50 to 160.
        if (next != null && offset > 0) {
            left += (next.getLeft() - left) * offset;
            right += (next.getRight() - right) * offset;
        }
        canvas.drawRect(left, getHeight() - lineHeight, right, getHeight(), linePaint);
    }
}
