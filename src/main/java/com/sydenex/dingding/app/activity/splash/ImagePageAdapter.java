/*
 * A pager adapter that holds one GuideFragment per image URL. setImageUrls builds the fragments,
 * getItem serves them by position, and getCount reports how many there are.
 */
package com.sydenex.dingding.app.activity.splash;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class ImagePageAdapter extends FragmentPagerAdapter{
	
	private List<GuideFragment> mGuideFragmentList=null;
	
	public ImagePageAdapter(FragmentManager fm) {
		super(fm);
		mGuideFragmentList = new ArrayList<GuideFragment>();
	}

	@Override
	public Fragment getItem(int position) {
		Fragment fragment = null;
		if(mGuideFragmentList != null)
			fragment = mGuideFragmentList.get(position);
		
		return fragment;
	}
	@Override
	public int getCount() {
		return mGuideFragmentList!=null?mGuideFragmentList.size():0;
	}
	
	/**
	 * This appends rather than replaces, so a second call adds the pages again. It should run
	 * before the adapter is given to the pager, so the pager sees the final count.
	 */
	public void setImageUrls(final String[] urls){
		int size = urls.length;
		for ( int i = 0; i < size; i++) {
			String url = urls[i];
			GuideFragment imageFragment = new GuideFragment();
			imageFragment.setImageUrl(url);
			mGuideFragmentList.add(imageFragment);
		}
	}
}
