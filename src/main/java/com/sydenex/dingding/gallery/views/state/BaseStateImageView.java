package com.sydenex.dingding.gallery.views.state;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * the class shows two states using two resource.
 */
public abstract class BaseStateImageView extends ImageView {
	private boolean mState = false;
	protected int[] mResId = null;

	public BaseStateImageView(Context context) {
		super(context);
		setResource();
		init();
	}

	public BaseStateImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setResource();
		init();
	}

	public BaseStateImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setResource();
		init();
	}

	private void init() {
		// Index 0 is shown for the false state and index 1 for true.
		setImageResource(mState ? mResId[1] : mResId[0]);
	}

	protected void setState(boolean state) {
		mState = state;
		init();
	}

	protected boolean getState() {
		return mState;
	}

	protected abstract void setResource();
}
