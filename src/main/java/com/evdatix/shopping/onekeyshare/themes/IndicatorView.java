/*
 * Draws a row of page-indicator dots centred across the view, with the dot at the current index
 * highlighted. The owner calls setScreenCount before the view draws, then calls setCurrentIndex on
 * each page change, which redraws the row.
 */
package com.evdatix.shopping.onekeyshare.themes;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

public class IndicatorView extends View {
    private int screenCount;
    private int currentIndex;


    public IndicatorView(Context context) {
        super(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // With zero or one screens the view hides itself, and nothing in this class makes it
        // visible again.
        if (screenCount <= 1) {
            setVisibility(View.GONE);
        } else {
            float h = getHeight();
            float x;
            float y = h / 2f;
            // Radius and gap scale with the view's height, so a 52px tall view gets r = 6 and m =
            // 14.
            float r = 6 * h / 52f;
            float m = 14 * h / 52f;
            /** 所有圆点占据的宽度 */
            float circlesWidth = r * 2 * screenCount + (screenCount - 1)
                    * m;
            // 计算居中偏移
            float offsetLeft = (getWidth() - circlesWidth) / 2;

            canvas.drawColor(0xffffffff);
            Paint p = new Paint();
            p.setAntiAlias(true);

            // 画所有圆点
            for (int i = 0; i < screenCount; i++) {
                if (i == currentIndex) {
                    p.setColor(0xff5d71a0);
                } else {
                    p.setColor(0xffafb1b7);
                }
                // Centre of dot i is offsetLeft + r + i*(2r + m); with h = 52, dot 1 sits at
                // offsetLeft + 6 + 20 = offsetLeft + 26.
                x = i * (m + r * 2) + offsetLeft + r;
                canvas.drawCircle(x, y, r, p);
            }
        }
    }

    public void setScreenCount(int count) {
        screenCount = count;
    }

    /** 翻到第index屏时调用，高亮对应圆点 */
    public void setCurrentIndex(int index) {
        currentIndex = index;
        invalidate();
    }
}
