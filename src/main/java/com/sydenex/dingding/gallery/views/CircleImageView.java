/*
 * Draws the inherited image clipped to a circle centred in the view, whose diameter is the view's
 * shorter side.
 */
package com.sydenex.dingding.gallery.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;

/**
 * An asynchronously loading image drawn clipped to the circle inscribed in the view.
 */
public class CircleImageView extends BaseSyncImageView {
	private final Path mPath = new Path();

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		mPath.reset();
		// The circle is rebuilt on every draw so that size changes take effect. For a 200x100 view
		// it is centred at (100, 50) with radius 50.
		mPath.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
		canvas.save();
		canvas.clipPath(mPath);
		super.onDraw(canvas);
		canvas.restore();
	}
}
