package com.evdatix.shopping.library.listview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * ListView having a "pinned" header section that sticks to the top of the view
 * like a page header. You can call
 * {@link #setPinnedHeaderView(android.view.View)} to set which view is used as
 * the pinned header.
 * <p>
 * To update pinned header View, invoke the {@link #updatePinnedHeader(int)}
 * method. <br/>
 * The {@link PinnedHeaderAdapter#configurePinnedHeader(View, int, int)} method
 * is also expected to be implemented.
 * </p>
 * 
 * @see #setPinnedHeaderView(android.view.View)
 * @see #updatePinnedHeader(int)
 * @see PinnedHeaderAdapter#configurePinnedHeader(View, int, int)
 */
public class PinnedHeaderListView extends ListView {

	/**
	 * Adapter interface. The list adapter must implement this interface.
	 * 
	 */
	public interface PinnedHeaderAdapter {

		/**
		 * Classes that implement this interface can declare that they are
		 * returning the state of a pinned header view according to the given
		 * sectionPosition. The possible states are:
		 * 0 (gone), 1 (visible) and 2 (pushed up).
		 * 
		 * @param sectionPosition
		 *            The "first visible position" of the ListView. (Ignoring
		 *            the templete View).
		 * @return The state of pinned header view.
		 * @see PinnedHeaderListView#updatePinnedHeader(int)
		 */
		public int getPinnedHeaderState(int sectionPosition);

		/**
		 * Configures the pinned header view to match the first visible list
		 * item.
		 * 
		 * @param header
		 *            Pinned header view.
		 * @param position
		 *            Position of the first visible list item.
		 * @param alpha
		 *            Suggested alpha value for the pinned header view.
		 */
		public void configurePinnedHeader(View header, int position, int alpha);
	}

	private View pinnedHeader;
	private int headerWidth;
	private int headerHeight;
	private boolean headerVisible;
	private PinnedHeaderAdapter headerAdapter;

	public PinnedHeaderListView(Context context) {
		super(context);
	}

	public PinnedHeaderListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PinnedHeaderListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Update the state of pinned header view.
	 * 
	 * @param sectionPosition
	 *            The "first visible position" of the ListView. (Ignoring the
	 *            templete View).
	 * @see PinnedHeaderListView.PinnedHeaderAdapter#getPinnedHeaderState(int)
	 */
	public void updatePinnedHeader(int sectionPosition) {
		// Does nothing until both a header view and an adapter are set.
		if( pinnedHeader == null || null == headerAdapter ){
			return;
		}
		int state = headerAdapter.getPinnedHeaderState(sectionPosition);

		// States other than 0, 1 and 2 leave the header as it was.
		switch( state ){
			// gone
			case 0 : {
				headerVisible = false;
				break;
			}

			// visible
			case 1 : {
				headerAdapter.configurePinnedHeader(pinnedHeader, sectionPosition, 255);
				// Lays out again only when the header has moved, which avoids redundant layout
				// passes.
				if( pinnedHeader.getTop() != 0 ){
					pinnedHeader.layout(0, 0, headerWidth, headerHeight);
				}
				headerVisible = true;
				break;
			}

			// pushed up
			case 2 : {
				View firstView = getChildAt(0);
				// With no visible children, the visibility stays as it was.
				if( firstView != null ){
					int bottom = firstView.getBottom();
					// This local shadows the field and is one pixel less than the header's height.
					int headerHeight = pinnedHeader.getHeight() - 1;
					int y;
					int alpha;
					// With a local height of 40 and a first-child bottom of 30, y is -10 and alpha
					// is 255*30/40, which is 191.
					if( bottom < headerHeight ){
						y = (bottom - headerHeight);
						alpha = 255 * (headerHeight + y) / headerHeight;
					} else{
						y = 0;
						alpha = 255;
					}
					headerAdapter.configurePinnedHeader(pinnedHeader, sectionPosition, alpha);
					if( pinnedHeader.getTop() != y ){
						// Uses the measured height from the field, so the header keeps its full
						// size while shifted up.
						pinnedHeader.layout(0, y, headerWidth, this.headerHeight + y);
					}
					headerVisible = true;
				}
				break;
			}
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if( headerVisible ){
			// The header is not a real child, so it is drawn here, after the rows, to sit on top.
			drawChild(canvas, pinnedHeader, getDrawingTime());
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if( pinnedHeader != null ){
			// Resets the header to the top on every layout, then recomputes its state for the
			// first visible row.
			pinnedHeader.layout(0, 0, headerWidth, headerHeight);
			updatePinnedHeader(getFirstVisiblePosition());
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if( pinnedHeader != null ){
			// Measured with the list's own specs because it is never added as a child.
			measureChild(pinnedHeader, widthMeasureSpec, heightMeasureSpec);
			headerWidth = pinnedHeader.getMeasuredWidth();
			headerHeight = pinnedHeader.getMeasuredHeight();
		}
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
		// An adapter that doesn't implement PinnedHeaderAdapter throws ClassCastException here;
		// null passes the cast.
		this.headerAdapter = (PinnedHeaderAdapter) adapter;
	}

	/**
	 * Set the pinned header view.
	 * 
	 * @param view
	 *            Pinned header view.
	 */
	public void setPinnedHeaderView(View view) {
		pinnedHeader = view;

		// Disable vertical fading when the pinned header is present
		if( pinnedHeader != null ){
			setFadingEdgeLength(0);
		}
		// Makes onMeasure and onLayout size and place the new header.
		requestLayout();
	}
}
