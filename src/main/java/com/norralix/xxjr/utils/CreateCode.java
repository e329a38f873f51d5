/*
 * Makes a picture verify code. It picks LENGTH random characters from CHARS and stores them in the
 * static code. Each character is then painted in a random dark color, tilted and shifted, on a
 * light gray 180x70 bitmap, and LINES random lines are drawn across it. Every call replaces code,
 * so only the text of the latest picture stays readable.
 */
package com.norralix.xxjr.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.Random;

/**
 * 图形验证码: createRandomBitmap draws a new code; code holds its text.
 */
public class CreateCode {
	private static final char[] CHARS = "23456789abcdefghjkmnpqrstuvwxyzABCDEFGHJKLMNPQRSTUVWXYZ".toCharArray();
	private static final int WIDTH = 180, HEIGHT = 70, LENGTH = 4, LINES = 4;
	private static final Random random = new Random();

	/** the text of the most recent picture */
	public static String code;

	public static Bitmap createRandomBitmap() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < LENGTH; i++) {
			sb.append(CHARS[random.nextInt(CHARS.length)]);
		}
		code = sb.toString();

		Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.rgb(238, 238, 238));
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setTextSize(HEIGHT * 0.6f);
		paint.setFakeBoldText(true);
		// Cuts the width into LENGTH + 1 slots: 180 / 5 = 36. Character i starts at 36*i + 18 plus
		// 0 to 17, so the last one starts no later than 143 and stays inside the picture.
		int step = WIDTH / (LENGTH + 1);
		for (int i = 0; i < LENGTH; i++) {
			paint.setColor(randomColor());
			float x = step * i + step / 2 + random.nextInt(step / 2);
			// The baseline falls between 0.65*70 = 45.5 and 45.5 + 13 = 58.5 px, inside the 70 px
			// height.
			float y = HEIGHT * 0.65f + random.nextInt(HEIGHT / 5);
			// save and restore keep each tilt of -20 to 19 degrees, turned around that character's
			// own point, from affecting the next character.
			canvas.save();
			canvas.rotate(random.nextInt(40) - 20, x, y);
			canvas.drawText(String.valueOf(code.charAt(i)), x, y, paint);
			canvas.restore();
		}
		paint.setStrokeWidth(2);
		for (int i = 0; i < LINES; i++) {
			paint.setColor(randomColor());
			canvas.drawLine(random.nextInt(WIDTH), random.nextInt(HEIGHT),
					random.nextInt(WIDTH), random.nextInt(HEIGHT), paint);
		}
		return bitmap;
	}

	private static int randomColor() {
		// Each channel stays below 160, so text and lines come out darker than the 238 gray
		// background.
		return Color.rgb(random.nextInt(160), random.nextInt(160), random.nextInt(160));
	}
}
