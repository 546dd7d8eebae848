package com.sydenex.dingding.views.state;

import android.content.Context;
import android.util.AttributeSet;

import com.sydenex.dingding.R;
import com.sydenex.dingding.gallery.views.state.BaseStateTextView;

/**
 * Text view with a boolean like state, backed by BaseStateTextView. setResource supplies the two
 * drawables the base class chooses between. setApprove and getApprove pass straight through to
 * setState and getState.
 */
public class ApproveTextView extends BaseStateTextView {

	public ApproveTextView(Context context) {
		super(context);
	}

	public ApproveTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ApproveTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void setResource() {
		// Order of the resource IDs: unliked icon first, liked icon second.
		mResId = new int[]{R.drawable.feed_detail_unlike_icon, R.drawable.feed_detail_like_icon};
	}

	public void setApprove(boolean approve) {
		setState(approve);
	}
	
	public boolean getApprove() {
		return getState();
	}
}
