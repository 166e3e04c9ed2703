/*
 * Acts only in onActivityStarted; the other lifecycle callbacks do nothing. For an annotated
 * activity, it moves every child of the content frame into a SwipeBackLayout and puts that layout
 * in their place. SwipeBackLayout then takes over horizontal drags that begin within 24dp of the
 * left edge and moves itself with the finger by changing translationX. On lifting, it either
 * finishes the activity without a transition or springs back.
 */
package com.evdatix.shopping.library.parallaxbacklayout;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Gives each activity annotated with {@link ParallaxBack} a swipe back: a drag that starts at the
 * left edge slides the screen's content with the finger, and a release past a third of the width
 * finishes the activity; a shorter drag puts the content back.
 */
public class ParallaxBackCallbacksProvider implements Application.ActivityLifecycleCallbacks {

	private static ParallaxBackCallbacksProvider instance;

	/**
	 * synchronized so that the single instance is created only once, even when several threads ask
	 * for it.
	 */
	public static synchronized Application.ActivityLifecycleCallbacks getInstance() {
		if (instance == null) {
			instance = new ParallaxBackCallbacksProvider();
		}
		return instance;
	}

	/**
	 * The content view exists from onCreate's setContentView on, so it is wrapped on the first
	 * start.
	 */
	@Override
	public void onActivityStarted(Activity activity) {
		if (!activity.getClass().isAnnotationPresent(ParallaxBack.class)) {
			return;
		}
		ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		// Content that already has a SwipeBackLayout as its only child was wrapped on an earlier
		// start, so later starts do nothing.
		if (content == null || (content.getChildCount() == 1 && content.getChildAt(0) instanceof SwipeBackLayout)) {
			return;
		}
		SwipeBackLayout layout = new SwipeBackLayout(activity);
		// Children are moved one at a time from index 0, because a view must be removed from its
		// parent before it can be added to another.
		while (content.getChildCount() > 0) {
			View child = content.getChildAt(0);
			content.removeViewAt(0);
			layout.addView(child);
		}
		content.addView(layout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
	}

	@Override
	public void onActivityResumed(Activity activity) {
	}

	@Override
	public void onActivityPaused(Activity activity) {
	}

	@Override
	public void onActivityStopped(Activity activity) {
	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
	}

	@Override
	public void onActivityDestroyed(Activity activity) {
	}

	private static class SwipeBackLayout extends FrameLayout {

		private final Activity activity;
		private final int edgeSize;
		private final int touchSlop;
		private float downX;
		private float downY;
		private boolean fromEdge;
		private boolean dragging;

		SwipeBackLayout(Activity activity) {
			super(activity);
			this.activity = activity;
			// 24dp in pixels; only an ACTION_DOWN at or left of this raw X counts as a swipe from
			// the edge.
			this.edgeSize = (int) (24 * activity.getResources().getDisplayMetrics().density);
			this.touchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
		}

		@Override
		public boolean onInterceptTouchEvent(MotionEvent event) {
			switch (event.getActionMasked()) {
				case MotionEvent.ACTION_DOWN:
					// X is the raw screen position, so the drag distance isn't changed by this
					// layout's own translation as it moves.
					downX = event.getRawX();
					downY = event.getY();
					fromEdge = downX <= edgeSize;
					dragging = false;
					break;
				case MotionEvent.ACTION_MOVE:
					float dx = event.getRawX() - downX;
					// The drag must start at the edge, pass the slop, and be more horizontal than
					// vertical. For example, dx 40 with dy 10 qualifies, while dx 40 with dy 50
					// leaves the gesture to the children.
					if (fromEdge && dx > touchSlop && dx > Math.abs(event.getY() - downY)) {
						dragging = true;
					}
					break;
				default:
					break;
			}
			return dragging;
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			// Touches that didn't start at the edge go on to other views.
			if (!fromEdge) {
				return false;
			}
			switch (event.getActionMasked()) {
				case MotionEvent.ACTION_MOVE:
					// The content never moves left of its normal place.
					setTranslationX(Math.max(0, event.getRawX() - downX));
					break;
				case MotionEvent.ACTION_UP:
					// For example, on a layout 1080px wide, the lift must come more than 360px to
					// the right of the down.
					if (event.getRawX() - downX > getWidth() / 3f) {
						activity.finish();
						// Passing 0, 0 suppresses the closing animation, since the content has
						// already slid aside.
						activity.overridePendingTransition(0, 0);
					} else {
						setTranslationX(0);
					}
					dragging = false;
					break;
				case MotionEvent.ACTION_CANCEL:
					setTranslationX(0);
					dragging = false;
					break;
				default:
					break;
			}
			return true;
		}
	}
}
