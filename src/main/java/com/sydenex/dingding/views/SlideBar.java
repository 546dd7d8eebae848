/*
 * Draws 26 letters in equal horizontal bands and maps each touch's y position to a band index.
 * onTouchEvent updates mChoose and mTouched and calls the listener when the index changes or the
 * touch ends. It then invalidates, so onDraw shades the bar and whitens the chosen letter while a
 * finger is down.
 */
package com.sydenex.dingding.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 字母索引条: the letters A to Z top to bottom. Touching or sliding over a letter reports it
 * (isTouched true); lifting the finger reports the last letter again with isTouched false.
 */
public class SlideBar extends View {

	public interface OnTouchLetterChangeListenner {
		void onTouchLetterChange(boolean isTouched, String letter);
	}

	private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K",
			"L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};

	private OnTouchLetterChangeListenner mListener;
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * A value of -1 means no letter is chosen. It is reset after each touch, so the next press
	 * reports its letter even if it is the same one.
	 */
	private int mChoose = -1;
	private boolean mTouched = false;

	public SlideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnTouchLetterChangeListenner(OnTouchLetterChangeListenner listener) {
		mListener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mTouched) {
			canvas.drawColor(0x40000000);
		}
		float cell = getHeight() / (float) LETTERS.length;
		// Text is 80% of a band's height, or of the width if that is smaller, and each baseline
		// sits 80% of the way down its band.
		mPaint.setTextSize(Math.min(cell * 0.8f, getWidth() * 0.8f));
		mPaint.setTextAlign(Paint.Align.CENTER);
		for (int i = 0; i < LETTERS.length; i++) {
			mPaint.setColor(i == mChoose && mTouched ? Color.WHITE : Color.GRAY);
			canvas.drawText(LETTERS[i], getWidth() / 2f, cell * i + cell * 0.8f, mPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// On a 520 px bar each band is 20 px, so y = 45 gives 45 / 520 * 26 = 2.25, index 2 ("C").
		// A y above or below the bar is clamped to "A" or "Z".
		int index = (int) (event.getY() / getHeight() * LETTERS.length);
		index = Math.max(0, Math.min(index, LETTERS.length - 1));
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_MOVE:
				mTouched = true;
				if (index != mChoose) {
					mChoose = index;
					if (mListener != null) {
						mListener.onTouchLetterChange(true, LETTERS[index]);
					}
				}
				break;
			// Up, cancel and every other action end the touch.
			default:
				mTouched = false;
				if (mListener != null && mChoose >= 0) {
					mListener.onTouchLetterChange(false, LETTERS[mChoose]);
				}
				mChoose = -1;
				break;
		}
		invalidate();
		return true;
	}
}
