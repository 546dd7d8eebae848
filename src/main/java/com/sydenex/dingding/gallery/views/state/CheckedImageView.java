package com.sydenex.dingding.gallery.views.state;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A check mark: the platform's unchecked and checked check box images.
 */
public class CheckedImageView extends BaseStateImageView {

	public CheckedImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void setResource() {
		mResId = new int[]{android.R.drawable.checkbox_off_background, android.R.drawable.checkbox_on_background};
	}

	public void setChecked(boolean checked) {
		setState(checked);
	}
}
