/*
 * Loading header or footer that rotates its icon by image matrix as the user pulls, then spins it
 * without end while refreshing. onPull turns the pull fraction into an angle about the drawable's
 * centre, which onDrawableSet records. onRefreshing starts the infinite animation, and onReset
 * stops it and clears the matrix so the next pull starts from zero.
 */
package com.evdatix.shopping.library.internal;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.evdatix.shopping.R;
import com.evdatix.shopping.library.PullToRefreshBase;

public class RotateLoadingLayout extends LoadingLayout {

    private final Animation rotateAnimation;
    private final Matrix matrix;

    private final boolean rotateWhilePulling;
    private float pivotX, pivotY;

    public RotateLoadingLayout(Context context, PullToRefreshBase.Mode mode, PullToRefreshBase.Orientation scrollDirection,
                               TypedArray attrs) {
        super(context, mode, scrollDirection, attrs);

        // Defaults to true, so the icon turns from the start of the pull unless the attribute says
        // otherwise.
        rotateWhilePulling = attrs.getBoolean(R.styleable.PullToRefresh_ptrRotateDrawableWhilePulling, true);

        // MATRIX scale type is required for setImageMatrix to take effect on the drawn icon.
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        matrix = new Matrix();
        imageView.setImageMatrix(matrix);

        // Two full turns per cycle about the view's own centre, 1200 ms per cycle, restarting each
        // time.
        rotateAnimation = new RotateAnimation(0, 720,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setInterpolator(ANIMATION_INTERPOLATOR);
        rotateAnimation.setDuration(1200);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setRepeatMode(Animation.RESTART);
    }

    @Override
    protected int getDefaultDrawableResId(int rotateMode) {
        // Same icon for any rotate mode.
        return R.drawable.icon_loading_action1;
    }

    @Override
    protected void onPullStarted() {
        // NO-OP
    }

    @Override
    protected void onPull(float scaleOfLayout) {
        // Pivot values are 0 until onDrawableSet has seen a non-null drawable, so rotation is then
        // about the top-left corner.
        float angle;
        if (rotateWhilePulling) {
            // Full pull (scale 1) gives 90 degrees, half pull gives 45.
            angle = scaleOfLayout * 90f;
        } else {
            // Stays at 0 until half pulled, then reaches 180 at a full pull: scale 0.5 gives 0,
            // 0.75 gives 90, 1 gives 180.
            angle = Math.max(0f, Math.min(180f, scaleOfLayout * 360f - 180f));
        }

        matrix.setRotate(angle, pivotX, pivotY);
        imageView.setImageMatrix(matrix);
    }

    @Override
    public void onDrawableSet(Drawable drawable) {
        if (null != drawable) {
            pivotX = drawable.getIntrinsicWidth() / 2f;
            pivotY = drawable.getIntrinsicHeight() / 2f;
        }
    }

    @Override
    protected void onRefreshing() {
        imageView.startAnimation(rotateAnimation);
    }

    @Override
    protected void onReleaseToRefresh() {
        // NO-OP
    }

    @Override
    protected void onReset() {
        // Clearing the matrix as well as the animation drops any pull angle left on the icon.
        imageView.clearAnimation();
        resetMatrix();
    }

    private void resetMatrix() {
        if (null != matrix) {
            matrix.reset();
            imageView.setImageMatrix(matrix);
        }
    }

}
