/*
 * Turns one finger stroke over a 3x3 dot pad into a digit string and judges it. onSizeChanged
 * places the dots, and onTouchEvent adds each dot the finger enters to path. On lift, finishDraw
 * builds the string, compares it with key or firstDraw and sets error, which onDraw uses to colour
 * the pattern. A listener must be set before the first touch, because every stroke calls it.
 */
package com.norralix.xxjr.gesturelock;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 3x3 gesture pad. A drawing is the touched dots as digits "0".."8" (row by row) in touch order.
 * Check mode compares it with the key; setting mode hands it over and keeps the first one.
 */
public class GestureLockView extends View {

	/**
	 * For each stroke, OnDown comes at touch-down and OnUp at lift, before any result. A result
	 * callback follows only if at least one dot was touched.
	 */
	public interface OnGestureFinishListener {
		/** check mode: whether the drawing equals the key */
		void OnGestureFinish(boolean result);

		/** setting mode: the drawing */
		void OnSettingFinish(String currentDraw);

		void OnDown();

		void OnUp();
	}

	private static final int COLOR_NORMAL = Color.parseColor("#CCCCCC");
	private static final int COLOR_SELECTED = Color.parseColor("#3F8EF5");
	private static final int COLOR_ERROR = Color.parseColor("#E94335");

	private OnGestureFinishListener listener;
	private String key;
	private boolean isSeting;
	/**
	 * In setting mode, later drawings are compared with this one until setFirstDrawToNull clears
	 * it, and the next drawing then becomes the first.
	 */
	private String firstDraw;

	/**
	 * Dot i sits in row i / 3 and column i % 3, so dot 4 is the centre dot.
	 */
	private final float[] cx = new float[9];
	private final float[] cy = new float[9];
	private float radius;
	private final List<Integer> path = new ArrayList<Integer>();
	private float fingerX, fingerY;
	private boolean drawing;
	private boolean error;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	/**
	 * Posted 800 ms after each judged stroke. Touch-down removes it, so a new stroke started
	 * within the delay is not wiped.
	 */
	private final Runnable clearPath = new Runnable() {
		@Override
		public void run() {
			path.clear();
			error = false;
			invalidate();
		}
	};

	public GestureLockView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnGestureFinishListener(OnGestureFinishListener listener) {
		this.listener = listener;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public void setIsSeting(boolean isSeting) {
		this.isSeting = isSeting;
	}

	public void setIsSetting(boolean isSetting) {
		setIsSeting(isSetting);
	}

	public boolean getIsSeting() {
		return isSeting;
	}

	public void setFirstDrawToNull() {
		firstDraw = null;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The dots fill the largest centred square. For a 900x1200 view, cell is 300, left is 0
		// and top is 150, so dot 4 sits at (450, 600) and radius is 75.
		float cell = Math.min(w, h) / 3f;
		float left = (w - cell * 3) / 2;
		float top = (h - cell * 3) / 2;
		for (int i = 0; i < 9; i++) {
			cx[i] = left + cell * (i % 3) + cell / 2;
			cy[i] = top + cell * (i / 3) + cell / 2;
		}
		radius = cell / 4;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		fingerX = event.getX();
		fingerY = event.getY();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			removeCallbacks(clearPath);
			path.clear();
			error = false;
			drawing = true;
			touchDot();
			listener.OnDown();
			break;
		case MotionEvent.ACTION_MOVE:
			touchDot();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			drawing = false;
			finishDraw();
			break;
		}
		invalidate();
		return true;
	}

	/**
	 * Only the finger's current point is tested, so a dot crossed between two events is missed,
	 * and no dot is filled in between two chosen ones. path.contains adds each dot once, so a
	 * drawing has at most nine digits.
	 */
	private void touchDot() {
		for (int i = 0; i < 9; i++) {
			float dx = fingerX - cx[i];
			float dy = fingerY - cy[i];
			if (dx * dx + dy * dy <= radius * radius && !path.contains(i)) {
				path.add(i);
			}
		}
	}

	private void finishDraw() {
		listener.OnUp();
		if (path.isEmpty()) {
			return;
		}
		StringBuilder sb = new StringBuilder();
		for (int i : path) {
			sb.append(i);
		}
		String current = sb.toString();
		if (isSeting) {
			if (firstDraw == null) {
				firstDraw = current;
			} else {
				// A mismatch only turns the pattern red. OnSettingFinish receives the drawing, not
				// whether it matched.
				error = !current.equals(firstDraw);
			}
			listener.OnSettingFinish(current);
		} else {
			// With key unset, equals(null) is false, so every drawing is reported wrong.
			error = !current.equals(key);
			listener.OnGestureFinish(!error);
		}
		postDelayed(clearPath, 800);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int color = error ? COLOR_ERROR : COLOR_SELECTED;
		paint.setStrokeWidth(radius / 6);
		for (int i = 0; i < 9; i++) {
			boolean selected = path.contains(i);
			paint.setColor(selected ? color : COLOR_NORMAL);
			paint.setStyle(Paint.Style.STROKE);
			canvas.drawCircle(cx[i], cy[i], radius, paint);
			if (selected) {
				paint.setStyle(Paint.Style.FILL);
				canvas.drawCircle(cx[i], cy[i], radius / 3, paint);
			}
		}
		paint.setColor(color);
		for (int i = 1; i < path.size(); i++) {
			canvas.drawLine(cx[path.get(i - 1)], cy[path.get(i - 1)], cx[path.get(i)], cy[path.get(i)], paint);
		}
		if (drawing && !path.isEmpty()) {
			int last = path.get(path.size() - 1);
			canvas.drawLine(cx[last], cy[last], fingerX, fingerY, paint);
		}
	}
}
