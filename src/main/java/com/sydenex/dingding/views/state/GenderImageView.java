package com.sydenex.dingding.views.state;

import android.content.Context;
import android.util.AttributeSet;

import com.sydenex.dingding.R;
import com.sydenex.dingding.gallery.views.state.BaseStateImageView;

/**
 * Image view that shows a gender icon, backed by BaseStateImageView's boolean state. Gender is
 * kept as the string "0" or "1" and stored as false or true.
 */
public class GenderImageView extends BaseStateImageView{

	public GenderImageView(Context context) {
		super(context);
	}

	public GenderImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GenderImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void setResource() {
		mResId = new int[]{R.drawable.nearby_sexicon_female, R.drawable.nearby_sexicon_male};
	}

	public void setGender(String gender) {
		// Any other input, including null, is turned into "0". Example: setGender("2") stores
		// false, and getGender then returns "0".
		if (!"0".equals(gender) && !"1".equals(gender)) {
			gender = "0";
		}
		setState(!"0".equals(gender)); 
	}
	
	public String getGender() {
		return getState() ? "1" : "0";
	}

}
