package com.sydenex.dingding.app.tasks;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.AsyncTask;

import com.sydenex.dingding.app.models.SpliceImageUrlModel;
import com.sydenex.dingding.gallery.helper.bitmap.ImageLoader;
import com.sydenex.dingding.gallery.helper.bitmap.utils.BitmapUtil;
import com.sydenex.dingding.utils.LogUtil;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

/**
 * Gets the images through ImageLoader (a server image is downloaded once into its cache) and
 * stacks them top to bottom, in order, into one bitmap SPLICE_WIDTH wide. onFinished runs on the
 * main thread, with null when any image can't be had.
 */
public class SpliceBitmapTask extends AsyncTask<Void, Void, Bitmap> {

	private static final String TAG = "SpliceBitmapTask";
	private static final int SPLICE_WIDTH = 640;

	public interface OnSpliceFinishedListener {
		void onFinished(Bitmap bitmap);
	}

	private List<SpliceImageUrlModel> mImages;
	private OnSpliceFinishedListener mListener;

	public SpliceBitmapTask(List<SpliceImageUrlModel> images, OnSpliceFinishedListener listener) {
		this.mImages = images;
		this.mListener = listener;
	}

	public void start() {
		execute();
	}

	@Override
	protected Bitmap doInBackground(Void... params) {
		List<Bitmap> bitmaps = new ArrayList<Bitmap>(mImages.size());
		int height = 0;
		for (SpliceImageUrlModel image : mImages) {
			String path = ImageLoader.getInstance().getLocalPath(image.getUrl());
			Bitmap bitmap = null;
			try {
				// Halved while the image stays at least twice the splice width
				bitmap = path == null ? null : BitmapUtil.getBitmapByPath(path, BitmapUtil.getOptions(path), SPLICE_WIDTH, 1);
			} catch (FileNotFoundException e) {
				// reported below
			}
			if (bitmap == null) {
				LogUtil.e(TAG, "no image: " + image.getUrl());
				return null;
			}
			bitmaps.add(bitmap);
			height += bitmap.getHeight() * SPLICE_WIDTH / bitmap.getWidth();
		}
		if (height == 0) {
			return null;
		}
		Bitmap result = Bitmap.createBitmap(SPLICE_WIDTH, height, Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(result);
		canvas.drawColor(Color.WHITE);
		int top = 0;
		for (Bitmap bitmap : bitmaps) {
			int h = bitmap.getHeight() * SPLICE_WIDTH / bitmap.getWidth();
			canvas.drawBitmap(bitmap, null, new Rect(0, top, SPLICE_WIDTH, top + h), null);
			top += h;
			bitmap.recycle();
		}
		return result;
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		if (mListener != null) {
			mListener.onFinished(bitmap);
		}
	}
}
