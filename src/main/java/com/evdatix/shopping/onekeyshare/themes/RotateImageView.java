/*
 * An ImageView that draws its image turned by a stored angle about its centre, set through an
 * overridden setRotation.
 */
package com.evdatix.shopping.onekeyshare.themes;

import android.content.Context;
import android.graphics.Canvas;
import android.widget.ImageView;

/** 旋转的指示箭头 */
public class RotateImageView extends ImageView {

	private float angle;

	public RotateImageView(Context context) {
		super(context);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The canvas is rotated before the superclass draws, so only the drawn image turns, about
		// the view's centre.
		canvas.rotate(angle, getWidth() / 2, getHeight() / 2);
		super.onDraw(canvas);
	}

	@Override
	public void setRotation(float angle) {
		// The angle is kept here and applied in onDraw, instead of going through the base view's
		// rotation handling.
		this.angle = angle;
		invalidate();
	}

}
