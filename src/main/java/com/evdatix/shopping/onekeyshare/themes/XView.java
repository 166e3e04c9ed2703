/*
 * Draws a close mark: a grey square in the top-right quarter of the view with a white X inside it.
 * The stroke width and inset scale with the ratio given to setRatio, which should be called before
 * the first draw.
 */
package com.evdatix.shopping.onekeyshare.themes;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

public class XView extends View {

	private float ratio;

	public XView(Context context) {
		super(context);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int centerX = getWidth() / 2;
		int centerY = getHeight() / 2;

		Paint p = new Paint();
		p.setAntiAlias(true);
		p.setColor(0xffa0a0a0);
		// The grey block spans from the horizontal centre to the right edge and from the top down
		// to the vertical centre.
		canvas.drawRect(centerX, 0, getWidth(), centerY, p);

		p = new Paint();
		p.setAntiAlias(true);
		// Until setRatio is called, ratio is 0, so the stroke width and padding are both 0.
		p.setStrokeWidth(3 * ratio);
		p.setColor(0xffffffff);
		float padding = 8 * ratio;
		// The lower y uses centerX - padding, so the X is sized to a square of side width/2 and
		// matches the grey block only when width equals height.
		canvas.drawLine(centerX + padding, padding, getWidth() - padding,
				centerX - padding, p);
		canvas.drawLine(centerX + padding, centerX - padding, getWidth() - padding,
				padding, p);
	}

	public void setRatio(float ratio) {
		this.ratio = ratio;
	}
}
