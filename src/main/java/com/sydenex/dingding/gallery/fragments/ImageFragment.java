/*
 * Viewer page for a still image in a ScaleImageView: a drawable-resource url is shown at once from
 * its resource id, and every url is then handed to AsyncImageLoader together with the view and
 * this fragment as load listener. A tap on the image finishes the hosting activity, and onLoad has
 * no body.
 */
package com.sydenex.dingding.gallery.fragments;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sydenex.dingding.gallery.R;
import com.sydenex.dingding.gallery.helper.bitmap.AsyncImageLoader;
import com.sydenex.dingding.gallery.utils.StringUtil;
import com.sydenex.dingding.gallery.views.ScaleImageView;

/**
 * 图片显示Fragment
 *
 */
@SuppressLint("ValidFragment")
public class ImageFragment extends BaseViewerFragment {
    private final String TAG = "ImageFragment";
    private ScaleImageView mImageView = null;

    public ImageFragment() {
    }

    public ImageFragment(String url) {
        super(url);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = LayoutInflater.from(getActivity()).inflate(R.layout.gallery_fragment_image, null);
        mImageView = (ScaleImageView) mView.findViewById(R.id.image_item_img);
        mImageView.setOnClickListener(this);
        mImageView.setOnLongClickListener(this);

        // 资源图片：跳过前缀取出资源id
        if (StringUtil.isDrawableSource(mUrl)) {
            // Characters from index 10 to the end must be decimal digits, or Integer.valueOf
            // throws NumberFormatException.
            mImageView.setImageResource(Integer.valueOf(mUrl.substring(10, mUrl.length())));
        }

        // Runs for resource urls too, after the resource image has already been set.
        new AsyncImageLoader(mUrl, mImageView).setMediaLoadListener(this).start();
        return mView;
    }

    @Override
    public boolean onLongClick(View v) {
        return false;
    }

    @Override
    public void onClick(View v) {
        getActivity().finish();
    }

    @Override
    public void onLoad(String newUrl, Bitmap bmp) {

    }
}
