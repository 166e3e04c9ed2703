/*
 * Pages between two stacked children by scrolling the container itself. onInterceptTouchEvent
 * decides when a drag belongs to the container, onTouchEvent follows the finger and then snaps,
 * and computeScroll runs the snap's Scroller. The field screen (0 or 1) is the state they share
 * with onLayout.
 */
package com.evdatix.shopping.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * Two screens stacked one above the other, each as tall as the container. Dragging up once the
 * first screen can scroll no further brings the second screen in; dragging down at the top of the
 * second screen goes back to the first.
 */
public class CustomScrollViewContainer extends ViewGroup {

    private final Scroller scroller;
    private final int touchSlop;
    /**
     * 0 for the top child, 1 for the second; a snap always ends at screen * height.
     */
    private int screen;
    /**
     * Set on ACTION_DOWN in onInterceptTouchEvent and read by onTouchEvent, so the drag there is
     * measured from the same point.
     */
    private float downY;

    public CustomScrollViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int height = b - t;
        for (int i = 0; i < getChildCount(); i++) {
            // Children stack at full height: with height 1000, child 1 spans 1000 to 2000.
            getChildAt(i).layout(0, i * height, r - l, (i + 1) * height);
        }
        // Skipped while a snap animates, so a layout pass does not cut it short.
        if (scroller.isFinished()) {
            scrollTo(0, screen * height);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            return false;
        }
        if (ev.getAction() != MotionEvent.ACTION_MOVE || getChildCount() < 2) {
            return false;
        }
        float dy = ev.getY() - downY;
        View page = getChildAt(screen);
        // With touchSlop 24 on screen 0, a move of dy -30 is taken once the page cannot scroll
        // further down; smaller moves stay with the page.
        return screen == 0 ? dy < -touchSlop && !canScroll(page, 1) : dy > touchSlop && !canScroll(page, -1);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int height = getHeight();
        float dy = ev.getY() - downY;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // Clamped to 0..height: on screen 1 with height 1000, a finger 300 px down gives
                // scrollY 700.
                scrollTo(0, Math.max(0, Math.min(height, screen * height - (int) dy)));
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A drag of a fifth of the height turns the screen; a shorter one springs back.
                if (Math.abs(dy) > height / 5f) {
                    // With height 1000 the threshold is 200: dy -250 picks screen 1, while dy 150
                    // leaves screen as it was.
                    screen = dy < 0 ? 1 : 0;
                }
                scroller.startScroll(0, getScrollY(), 0, screen * height - getScrollY());
                invalidate();
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(0, scroller.getCurrY());
            postInvalidate();
        }
    }

    /**
     * A view counts as scrollable if it or any visible descendant can scroll that way, so a list
     * nested in a layout keeps its own drag.
     */
    private static boolean canScroll(View view, int direction) {
        if (view.canScrollVertically(direction)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                if (child.getVisibility() == VISIBLE && canScroll(child, direction)) {
                    return true;
                }
            }
        }
        return false;
    }
}
