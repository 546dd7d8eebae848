/*
 * Viewer page for a GIF: onCreateView inflates the page and asks MyGifImageView to display mUrl,
 * and onLoad switches the view to the copy at newUrl and starts playback. A tap on the image
 * finishes the hosting activity.
 */
package com.sydenex.dingding.gallery.fragments;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sydenex.dingding.gallery.R;
import com.sydenex.dingding.gallery.helper.bitmap.view.MyGifImageView;
import com.sydenex.dingding.gallery.utils.StringUtil;

/**
 * Gif图片显示Fragment
 *
 */
@SuppressLint("ValidFragment")
public class GifFragment extends BaseViewerFragment {
    private final String TAG = "GifFragment";
    private MyGifImageView mMyGifImageView = null;

    public GifFragment() {
    }

    public GifFragment(String url) {
        super(url);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = LayoutInflater.from(getActivity()).inflate(R.layout.gallery_fragment_gif, null);
        mMyGifImageView = (MyGifImageView) mView.findViewById(R.id.image_item_img);
        mMyGifImageView.setOnClickListener(this);
        mMyGifImageView.setOnLongClickListener(this);
        mMyGifImageView.displayGif(mUrl);
        return mView;
    }

    @Override
    public boolean onLongClick(View v) {
        // Returning false reports the long click as not handled.
        return false;
    }

    @Override
    public void onClick(View v) {
        getActivity().finish();
    }

    @Override
    public void onLoad(String newUrl, Bitmap bmp) {
        // Ignored unless mUrl passes isGifUrl and newUrl is non-empty, so a load for a non-GIF
        // page or with an empty path leaves the view as it is.
        if (StringUtil.isGifUrl(mUrl) && !StringUtil.isEmpty(newUrl)) {
            mMyGifImageView.setImageURI(Uri.parse(newUrl));
            mMyGifImageView.start();
        }

    }
}
