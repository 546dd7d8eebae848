/*
 * Adds no behaviour of its own: both constructors pass straight to the superclass, so it can be
 * built in code or inflated.
 */
package com.sydenex.dingding.gallery.views;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A plain asynchronously loading image.
 */
public class SyncImageView extends BaseSyncImageView {

	public SyncImageView(Context context) {
		super(context);
	}

	public SyncImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
