package com.sydenex.dingding.app.activity.splash;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sydenex.dingding.R;
import com.sydenex.dingding.gallery.utils.StringUtil;
import com.sydenex.dingding.gallery.views.SyncImageView;

public class GuideFragment extends Fragment{


	/**
	 * Stays null if setImageUrl is never called.
	 */
	private String mImageUrl;

	public void setImageUrl(String imgUrl){
		mImageUrl = imgUrl;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_guide, null);
		SyncImageView imageView = (SyncImageView) view.findViewById(R.id.guide_item_img);

		if(StringUtil.isDrawableSource(mImageUrl)){
			//跳过"drawable://"前缀，取出资源id
			imageView.setImageResource
			(Integer.valueOf(mImageUrl.substring(11, mImageUrl.length())));
		}else{
			imageView.loadImageFromURL(mImageUrl);
		}
		
		return view;
	}



}
