/*
 * Draws a row of page dots: fully white for mCurrentIndex and half-transparent white for the rest.
 * initPageIndex sets the count and resets to the first page, changePageIndex moves the highlight,
 * and both redraw.
 */
package com.sydenex.dingding.app.activity.splash;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Page dots of the guide: one dot per page, the current one filled white.
 */
public class NavigatePageIndex extends View {

	private int mPageCount = 0;
	private int mCurrentIndex = 0;
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public NavigatePageIndex(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void initPageIndex(int pageCount) {
		mPageCount = pageCount;
		mCurrentIndex = 0;
		invalidate();
	}

	public void changePageIndex(int index) {
		mCurrentIndex = index;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Dots are 4dp in radius and 16dp apart, centre to centre. For example, width 400 px,
		// density 2 and 3 pages give x = (400 - 64) / 2 = 168, so the dots sit at 168, 200 and
		// 232.
		float radius = 4 * getResources().getDisplayMetrics().density;
		float step = radius * 4;
		// The dots are centred in the view.
		float x = (getWidth() - step * (mPageCount - 1)) / 2;
		float y = getHeight() / 2f;
		for (int i = 0; i < mPageCount; i++) {
			mPaint.setColor(i == mCurrentIndex ? Color.WHITE : 0x80FFFFFF);
			canvas.drawCircle(x + step * i, y, radius, mPaint);
		}
	}
}
