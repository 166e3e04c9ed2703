/*
 * Builds a centred row holding an icon and a label, and keeps three labels: one for pulling, one
 * for release and one for refreshing. Each final method shows the label for its step and then
 * calls an abstract hook, so subclasses only have to animate the icon. shown records which label
 * is on screen. Because of it, a label changed through the ILoadingLayout setters updates the
 * TextView only when that label is the current one.
 */
package com.evdatix.shopping.library.internal;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdatix.shopping.R;
import com.evdatix.shopping.library.ILoadingLayout;
import com.evdatix.shopping.library.PullToRefreshBase;

/**
 * The header or footer of a PullToRefreshBase: an icon and a label, centred. PullToRefreshBase
 * drives it through pullTo, pullToRefresh, releaseToRefresh, refreshing and reset; subclasses
 * move the icon in the on* hooks.
 */
public abstract class LoadingLayout extends FrameLayout implements ILoadingLayout {

    protected static final Interpolator ANIMATION_INTERPOLATOR = new LinearInterpolator();

    /**
     * Indices into labels, and the possible values of shown.
     */
    private static final int PULL = 0, RELEASE = 1, REFRESHING = 2;

    protected final ImageView imageView;
    private final TextView label;
    private final CharSequence[] labels = new CharSequence[3];
    /**
     * Which entry of labels is on screen; it is PULL after the constructor, because the
     * constructor ends by calling reset.
     */
    private int shown;

    /**
     * @param mode PULL_FROM_START for the header, PULL_FROM_END for the footer; it picks the
     *             default labels.
     */
    public LoadingLayout(Context context, PullToRefreshBase.Mode mode, PullToRefreshBase.Orientation scrollDirection,
                         TypedArray attrs) {
        super(context);
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER_VERTICAL);
        imageView = new ImageView(context);
        label = new TextView(context);
        // A 10dp gap between the icon and the label.
        label.setPadding(Math.round(10 * getResources().getDisplayMetrics().density), 0, 0, 0);
        row.addView(imageView);
        row.addView(label);
        addView(row, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        boolean header = mode == PullToRefreshBase.Mode.PULL_FROM_START;
        // The header and the footer get different default strings; the setters can replace any of
        // them.
        labels[PULL] = context.getString(header ? R.string.pull_to_refresh_pull_label
                : R.string.pull_to_refresh_from_bottom_pull_label);
        labels[RELEASE] = context.getString(header ? R.string.pull_to_refresh_release_label
                : R.string.pull_to_refresh_from_bottom_release_label);
        labels[REFRESHING] = context.getString(header ? R.string.pull_to_refresh_refreshing_label
                : R.string.pull_to_refresh_from_bottom_refreshing_label);

        // The app's only layout draws the same icon whatever the argument.
        Drawable drawable = getResources().getDrawable(getDefaultDrawableResId(0));
        imageView.setImageDrawable(drawable);
        // onDrawableSet runs inside this constructor, before the subclass's own fields are
        // initialised.
        onDrawableSet(drawable);
        // Starts on the pull label, since the layout stays hidden until it is pulled.
        reset();
    }

    @Override
    public void setPullLabel(CharSequence pullLabel) {
        setLabel(PULL, pullLabel);
    }

    @Override
    public void setRefreshingLabel(CharSequence refreshingLabel) {
        setLabel(REFRESHING, refreshingLabel);
    }

    @Override
    public void setReleaseLabel(CharSequence releaseLabel) {
        setLabel(RELEASE, releaseLabel);
    }

    private void setLabel(int which, CharSequence text) {
        labels[which] = text;
        // A label for a step that isn't showing is only stored, and it appears when that step is
        // reached.
        if (shown == which) {
            label.setText(text);
        }
    }

    private void show(int which) {
        shown = which;
        label.setText(labels[which]);
    }

    /** The pull has moved; scale is the pulled distance over this layout's height. */
    public final void pullTo(float scale) {
        // Only the hook runs; the label changes at the threshold, not with the distance.
        onPull(scale);
    }

    /** A pull has started, or has gone back short of this layout's height. */
    public final void pullToRefresh() {
        show(PULL);
        onPullStarted();
    }

    /** The pull has gone past this layout's height: letting go refreshes. */
    public final void releaseToRefresh() {
        show(RELEASE);
        onReleaseToRefresh();
    }

    public final void refreshing() {
        show(REFRESHING);
        onRefreshing();
    }

    public final void reset() {
        show(PULL);
        onReset();
    }

    protected abstract int getDefaultDrawableResId(int rotateMode);

    protected abstract void onPullStarted();

    protected abstract void onPull(float scaleOfLayout);

    public abstract void onDrawableSet(Drawable drawable);

    protected abstract void onRefreshing();

    protected abstract void onReleaseToRefresh();

    protected abstract void onReset();

}
