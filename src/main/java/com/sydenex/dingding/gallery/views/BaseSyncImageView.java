/*
 * An ImageView that loads its picture from a URL in the background. Every overload ends in the
 * three-argument (url, listener, imageSize) form, with null standing in for any argument that was
 * not given. That form starts an AsyncImageLoader bound to this view. Overloads that take a
 * defaultResourceId show that resource first and then delegate, so the placeholder stays until the
 * loader replaces it.
 */
package com.sydenex.dingding.gallery.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.sydenex.dingding.gallery.helper.bitmap.AsyncImageLoader;
import com.sydenex.dingding.gallery.helper.bitmap.listener.MediaLoadListener;
import com.sydenex.dingding.gallery.helper.bitmap.model.ImageSize;

/**
 * the class is for asyncronous loading image using AsyncImageLoader.
 */
public class BaseSyncImageView extends ImageView {

	public BaseSyncImageView(Context context) {
		super(context);
	}

	public BaseSyncImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BaseSyncImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void loadImageFromURL(String url) {
		loadImageFromURL(url, null, null);
	}

	public void loadImageFromURL(String url, int defaultResourceId) {
		loadImageFromURL(url, null, null, defaultResourceId);
	}

	public void loadImageFromURL(String url, ImageSize imageSize) {
		loadImageFromURL(url, null, imageSize);
	}

	public void loadImageFromURL(String url, MediaLoadListener listener) {
		loadImageFromURL(url, listener, null);
	}

	public void loadImageFromURL(String url, ImageSize imageSize, int defaultResourceId) {
		// The placeholder is set before the URL is checked, so it still appears when the URL is
		// null or empty and no load starts.
		setImageResource(defaultResourceId);
		loadImageFromURL(url, imageSize);
	}

	public void loadImageFromURL(String url, MediaLoadListener listener, int defaultResourceId) {
		setImageResource(defaultResourceId);
		loadImageFromURL(url, listener);
	}

	public void loadImageFromURL(String url, MediaLoadListener listener, ImageSize imageSize, int defaultResourceId) {
		setImageResource(defaultResourceId);
		loadImageFromURL(url, listener, imageSize);
	}

	public void loadImageFromURL(String url, MediaLoadListener listener, ImageSize imageSize) {
		// A null or empty URL returns before any loader is created, and the view keeps whatever
		// image it already has.
		if (url == null || url.equals("")) {
			return;
		}
		
		// A null listener or size from the shorter overloads is passed to the loader unchanged.
		AsyncImageLoader loader = new AsyncImageLoader(url, this, imageSize).setMediaLoadListener(listener);
		loader.start();
	}
}
