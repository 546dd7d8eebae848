/*
 * A TextView that shows one of two left-hand drawables, chosen by a boolean state. Subclasses fill
 * mResId in setResource, which each constructor calls before init draws the drawable.
 */
package com.sydenex.dingding.gallery.views.state;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * the class shows two states using two resource. 
 */
public abstract class BaseStateTextView extends TextView{
	private boolean mState = false;
	/**
	 * Index 0 is drawn when the state is false and index 1 when it is true, so setResource must
	 * store at least two ids.
	 */
	protected int[] mResId =null;
	
	public BaseStateTextView(Context context) {
		super(context);
		setResource();
		init();
	}

	public BaseStateTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setResource();
		init();
	}

	public BaseStateTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setResource();
		init();
	}

	private void init() {
		setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(mState?mResId[1]:mResId[0]), null, null, null);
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
