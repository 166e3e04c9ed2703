/*
 * One shared instance is made on the first getInstance call, under the class lock, and holds the
 * Random used for both the code and its picture. createCode gives four random digits. createBitmap
 * paints them on a 200 by 80 white bitmap, each tilted at random, then crosses them with six
 * random lines.
 */
package com.evdatix.shopping.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.Random;

/**
 * The image captcha of the register and reset-password screens: a short random code, drawn with
 * some noise onto a bitmap. It stays on the device; the screens compare what is typed with the code.
 */
public class CaptchaHelper {
	private static final int LENGTH = 4;
	private static final int WIDTH = 200;
	private static final int HEIGHT = 80;
	private static CaptchaHelper instance = null;
	private final Random random = new Random();

	public static synchronized CaptchaHelper getInstance() {
		if (instance == null) {
			instance = new CaptchaHelper();
		}
		return instance;
	}

	/**
	 * Digits only, so the case-sensitive comparison of the screens cannot trip over letter case.
	 */
	public String createCode() {
		StringBuilder code = new StringBuilder();
		for (int i = 0; i < LENGTH; i++) {
			code.append(random.nextInt(10));
		}
		return code.toString();
	}

	public Bitmap createBitmap(String code) {
		Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.WHITE);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// Text 48 px tall on the 80 px high bitmap.
		paint.setTextSize(HEIGHT * 0.6f);
		paint.setFakeBoldText(true);
		// Splits the width into code length plus one slots: four digits give step 40 and centres
		// at x 40, 80, 120 and 160.
		int step = WIDTH / (code.length() + 1);
		for (int i = 0; i < code.length(); i++) {
			paint.setColor(darkColor());
			canvas.save();
			// Turns each digit by -15 to 15 degrees around its centre; save and restore keep the
			// turns from adding up.
			canvas.rotate(random.nextInt(31) - 15, step * (i + 1), HEIGHT / 2);
			// Starts each digit a third of a step left of its centre, at x 27 for the first, on a
			// baseline at y 56.
			canvas.drawText(code.substring(i, i + 1), step * (i + 1) - step / 3, HEIGHT * 0.7f, paint);
			canvas.restore();
		}
		paint.setStrokeWidth(2);
		for (int i = 0; i < 6; i++) {
			paint.setColor(darkColor());
			canvas.drawLine(random.nextInt(WIDTH), random.nextInt(HEIGHT), random.nextInt(WIDTH), random.nextInt(HEIGHT), paint);
		}
		return bitmap;
	}

	/** Dark enough to read on the white ground. */
	private int darkColor() {
		return Color.rgb(random.nextInt(150), random.nextInt(150), random.nextInt(150));
	}
}
