/*
 * Turns vertical drags on a subclass's view into pulls on a header or footer. Touches first pass
 * onInterceptTouchEvent, which calls startPull to decide from the drag distance and canScroll
 * whether a pull starts. Once a pull starts, this layout takes over the gesture, and onTouchEvent
 * gives each move to pullTo, which scrolls the whole layout and switches between PULLING and
 * RELEASE_TO_REFRESH. On lifting, release either moves to REFRESHING and calls the listener, or
 * calls reset. state and pulling are shared by all these steps, and scroller is the single
 * animation that moves the layout back or into the refreshing position.
 */
package com.evdatix.shopping.library;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import com.evdatix.shopping.R;
import com.evdatix.shopping.library.internal.LoadingLayout;
import com.evdatix.shopping.library.internal.RotateLoadingLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A view (made by the subclass) with a header above it and a footer below it, both hidden. When
 * the view is at its top, pulling down shows the header; at its end, pulling up shows the footer.
 * Letting go once the header or footer is fully out refreshes: it stays out, and the listener
 * is told, until onRefreshComplete. Both ends pull, since every screen pages with pull-up.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /** The end a loading layout sits at. */
    public enum Mode {
        PULL_FROM_START, PULL_FROM_END
    }

    public enum Orientation {
        VERTICAL
    }

    public interface OnRefreshListener2<V extends View> {

        public void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        public void onPullUpToRefresh(PullToRefreshBase<V> refreshView);

    }

    /** The same two calls, under the name some screens implement. */
    public interface OnRefreshListener<V extends View> extends OnRefreshListener2<V> {
    }

    /**
     * state starts IDLE and becomes PULLING when a pull starts. It switches between PULLING and
     * RELEASE_TO_REFRESH as the distance crosses layoutHeight, becomes REFRESHING on lifting past
     * it, and returns to IDLE through reset.
     */
    private static final int IDLE = 0, PULLING = 1, RELEASE_TO_REFRESH = 2, REFRESHING = 3;
    /** The content moves half as far as the finger. */
    private static final float FRICTION = 2f;

    protected final T refreshableView;
    private final LoadingLayout header, footer;
    /**
     * 60dp in pixels; for example, 180px at density 3. It is the height of the header and footer,
     * the size of the negative padding that hides them, and the distance a pull must reach to
     * refresh.
     */
    private final int layoutHeight;
    /**
     * How far the finger must move before a drag counts as a pull, so taps and small jitters still
     * reach the inner view.
     */
    private final int touchSlop;

    private OnRefreshListener2<T> listener;
    private int state = IDLE;
    /** The end being pulled, or null. */
    private Mode pulling;
    /**
     * Y of the last ACTION_DOWN. Every move is measured from it, so the pull distance includes the
     * slop crossed before the pull began.
     */
    private float downY;
    /**
     * The running scroll animation. It is cancelled whenever a new pull or animation starts, so
     * that two never set scrollY at the same time.
     */
    private ValueAnimator scroller;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        layoutHeight = Math.round(60 * getResources().getDisplayMetrics().density);

        // Both layouts read their attributes from this array before it is recycled.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PullToRefresh);
        header = new RotateLoadingLayout(context, Mode.PULL_FROM_START, Orientation.VERTICAL, a);
        footer = new RotateLoadingLayout(context, Mode.PULL_FROM_END, Orientation.VERTICAL, a);
        a.recycle();
        // Runs in this constructor, before the subclass's own constructor body and field
        // initialisers, so createRefreshableView must not rely on the subclass's fields.
        refreshableView = createRefreshableView(context);

        // The negative padding puts the header just above the top and the footer just below the
        // bottom; the view in between fills this layout.
        super.addView(header, -1, new LayoutParams(LayoutParams.MATCH_PARENT, layoutHeight));
        // A height of 0 with weight 1 gives the view all the space left over after the header and
        // footer.
        super.addView(refreshableView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        super.addView(footer, -1, new LayoutParams(LayoutParams.MATCH_PARENT, layoutHeight));
        // With this padding, scrollY 0 shows exactly the view, scrollY -layoutHeight shows the
        // whole header, and +layoutHeight shows the whole footer.
        setPadding(0, -layoutHeight, 0, -layoutHeight);
    }

    /** Makes the view that refreshes; called once, from this class's constructor. */
    protected abstract T createRefreshableView(Context context);

    /** Whether the view can scroll further up (direction -1) or down (direction 1). */
    protected abstract boolean canScroll(int direction);

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        this.listener = listener;
    }

    /** The labels of the header (start), the footer (end) or both. */
    public final ILoadingLayout getLoadingLayoutProxy(boolean start, boolean end) {
        // The list is fixed when this method is called. Each setter applies to every layout in it,
        // so passing false for both gives setters that do nothing.
        final List<LoadingLayout> layouts = new ArrayList<LoadingLayout>();
        if (start) {
            layouts.add(header);
        }
        if (end) {
            layouts.add(footer);
        }
        return new ILoadingLayout() {
            @Override
            public void setPullLabel(CharSequence pullLabel) {
                for (LoadingLayout layout : layouts) {
                    layout.setPullLabel(pullLabel);
                }
            }

            @Override
            public void setRefreshingLabel(CharSequence refreshingLabel) {
                for (LoadingLayout layout : layouts) {
                    layout.setRefreshingLabel(refreshingLabel);
                }
            }

            @Override
            public void setReleaseLabel(CharSequence releaseLabel) {
                for (LoadingLayout layout : layouts) {
                    layout.setReleaseLabel(releaseLabel);
                }
            }
        };
    }

    /** True from the release that started a refresh until onRefreshComplete. */
    public final boolean isRefreshing() {
        return state == REFRESHING;
    }

    /** Hides the header or footer again after a refresh; does nothing otherwise. */
    public final void onRefreshComplete() {
        // Because of the state check, a second call, or a call made while a pull is only in
        // progress, does nothing.
        if (state == REFRESHING) {
            reset();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returns true only once startPull has picked an end. The child then receives
        // ACTION_CANCEL, and the rest of the gesture goes to onTouchEvent.
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                // A new gesture drops any end chosen during the previous one.
                pulling = null;
                break;
            case MotionEvent.ACTION_MOVE:
                startPull(ev.getY() - downY);
                break;
        }
        return pulling != null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                pulling = null;
                // Returning true claims a gesture that no child took. During a refresh the gesture
                // is refused, so no pull can start until onRefreshComplete.
                return state != REFRESHING;
            case MotionEvent.ACTION_MOVE:
                // Uses the same start test as interception, for gestures that reach this layout
                // directly.
                startPull(ev.getY() - downY);
                if (pulling != null) {
                    pullTo(ev.getY() - downY);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pulling != null) {
                    // Only ACTION_UP can lead to a refresh; ACTION_CANCEL always ends in reset.
                    release(ev.getActionMasked() == MotionEvent.ACTION_UP);
                }
                return true;
        }
        return false;
    }

    /** Starts a pull once the finger has moved past the slop towards an end the view is at. */
    private void startPull(float dy) {
        // Once an end is chosen it stays chosen for the rest of the gesture, and no pull can start
        // during a refresh.
        if (pulling != null || state == REFRESHING) {
            return;
        }
        // A positive dy is a downward drag, and it pulls the header only if the view is already at
        // its top. For example, with touchSlop 24, a 30px drag starts a pull and a 20px drag does
        // not.
        if (dy > touchSlop && !canScroll(-1)) {
            pulling = Mode.PULL_FROM_START;
        } else if (dy < -touchSlop && !canScroll(1)) {
            pulling = Mode.PULL_FROM_END;
        } else {
            return;
        }
        if (scroller != null) {
            // Stops a reset animation left from an earlier release, so that it doesn't override
            // the scrollTo calls in pullTo.
            scroller.cancel();
        }
        state = PULLING;
        pullingLayout().pullToRefresh();
    }

    private LoadingLayout pullingLayout() {
        return pulling == Mode.PULL_FROM_START ? header : footer;
    }

    private void pullTo(float dy) {
        // The distance towards the pulled end, halved by FRICTION; for example, dragging down
        // 250px gives 125. Dragging back past the down point gives a negative number, and the next
        // line clamps it to 0 so the layout never scrolls the other way.
        int distance = Math.round((pulling == Mode.PULL_FROM_START ? dy : -dy) / FRICTION);
        distance = Math.max(0, distance);
        // A negative scrollY shows the header and a positive one shows the footer.
        scrollTo(0, pulling == Mode.PULL_FROM_START ? -distance : distance);
        LoadingLayout layout = pullingLayout();
        // scale reaches 1 when the layout is fully out; for example, 125/180 is about 0.69.
        layout.pullTo(distance / (float) layoutHeight);
        // With layoutHeight 180, a distance of 125 stays PULLING and 180 or more becomes
        // RELEASE_TO_REFRESH. The layout is told only when the state changes, not on every move.
        int next = distance >= layoutHeight ? RELEASE_TO_REFRESH : PULLING;
        if (next != state) {
            state = next;
            if (next == RELEASE_TO_REFRESH) {
                layout.releaseToRefresh();
            } else {
                layout.pullToRefresh();
            }
        }
    }

    /** Ends the pull: refreshes if the finger was lifted past the layout's height. */
    private void release(boolean lifted) {
        // pulling is cleared first, so the next gesture starts fresh whichever branch runs below.
        Mode end = pulling;
        pulling = null;
        // A cancel, or a lift short of layoutHeight, only hides the layout again.
        if (!lifted || state != RELEASE_TO_REFRESH) {
            reset();
            return;
        }
        state = REFRESHING;
        (end == Mode.PULL_FROM_START ? header : footer).refreshing();
        // Holds the header or footer fully out for as long as the refresh lasts.
        smoothScrollTo(end == Mode.PULL_FROM_START ? -layoutHeight : layoutHeight);
        // The listener may call onRefreshComplete at once.
        if (listener != null) {
            if (end == Mode.PULL_FROM_START) {
                listener.onPullDownToRefresh(this);
            } else {
                listener.onPullUpToRefresh(this);
            }
        }
    }

    private void reset() {
        state = IDLE;
        // Both layouts are reset, because reset is reached without knowing which end was pulled.
        header.reset();
        footer.reset();
        // Animates back over 200ms; a pull that starts in the meantime cancels the animation.
        smoothScrollTo(0);
    }

    private void smoothScrollTo(int y) {
        if (scroller != null) {
            scroller.cancel();
        }
        // Starts from the current scrollY, so an animation that replaces another one continues
        // from where the layout is.
        scroller = ValueAnimator.ofInt(getScrollY(), y);
        scroller.setDuration(200);
        scroller.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scrollTo(0, (Integer) animation.getAnimatedValue());
            }
        });
        scroller.start();
    }

}
