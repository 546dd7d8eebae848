/*
 * Draws a circular background for a cancel button: a disc filled with a radial red-to-white
 * gradient, with the cancel bitmap drawn over it. init reads sizes and colours from resources and
 * builds the shader once. onDraw reuses that shader for the disc, then clears it before drawing
 * the bitmap.
 */
package com.sydenex.dingding.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.sydenex.dingding.R;

/**
 * 底部取消按钮的径向渐变背景控件（View）
 * 
 */

public class RadialGameView extends View {

	Paint mPaint = null;
	Shader mRadialGradient = null;
	/**
	 * Field defaults match what init derives from size 90 and padding 5, but init overwrites all
	 * of them.
	 */
	int mRadius = 50;
	int mPadding = 5;
	int mSize = 90;
	int mRedColor = 0;
	int mRedLightColor = 0;
	int mWhiteColor = 0;

	public RadialGameView(Context context) {
		super(context);
		init();
	}

	public RadialGameView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	public RadialGameView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	public void init() {
		
		mPadding = (int) this.getResources().getDimension(R.dimen.tabhost_button_padding_size);
		mSize = (int) this.getResources().getDimension(R.dimen.tabhost_button_size);
		// The radius covers half the icon plus the padding. Example: size 90 and padding 5 give a
		// radius of 50, so the disc spans 100 pixels.
		mRadius = mSize/2 + mPadding;
		
		mRedColor = this.getResources().getColor(R.color.red_light);
		mRedLightColor = this.getResources().getColor(R.color.red_light_1);
		mWhiteColor = this.getResources().getColor(R.color.white_light);
		// With null positions the four colours are spaced evenly at 0, 1/3, 2/3 and 1 of the
		// radius. The disc stays solid red out to two thirds of the radius, then fades to white at
		// the edge.
		mRadialGradient = new RadialGradient(mRadius, mRadius, mRadius, new int[] { mRedColor, mRedColor, mRedColor, mWhiteColor }, null, Shader.TileMode.CLAMP); 
		mPaint = new Paint();
	}
	
	
	@Override
	protected void onDraw(android.graphics.Canvas canvas) {
		
		canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
		
		mPaint.setShader(mRadialGradient);  
		mPaint.setAntiAlias(true);
		canvas.drawCircle(mRadius, mRadius, mRadius, mPaint);
		
		// The shader is cleared first so the bitmap is not tinted by the gradient.
		mPaint.setShader(null);
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.tabhost_cancel);
		// The bitmap is scaled into a size-by-size square inset by the padding and raised 2
		// pixels. Example: padding 5 and size 90 give the rectangle (5, 3, 95, 93).
		canvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), new Rect(mPadding, mPadding - 2, mSize + mPadding, mSize + mPadding - 2), mPaint);
	};
}
