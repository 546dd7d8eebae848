package com.sydenex.dingding.app.tasks;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.AsyncTask;

import com.sydenex.dingding.app.models.SpliceImageUrlModel;
import com.sydenex.dingding.utils.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Downloads the images that are not on disk yet, and stacks them top to bottom, in order, into
 * one bitmap SPLICE_WIDTH wide. onFinished runs on the main thread, with null when any image
 * can't be had.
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
            File file = new File(image.getFilePath());
            if (!file.exists() && !download(image.getUrl(), file)) {
                return null;
            }
            Bitmap bitmap = decode(file.getPath());
            if (bitmap == null) {
                LogUtil.e(TAG, "decode failed: " + image.getUrl());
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

    // Halves the decode size while the image stays at least twice the splice width
    private Bitmap decode(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while (options.outWidth / (sample * 2) >= SPLICE_WIDTH) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    // HTTP GET into a temporary file that is renamed once complete; only 200 is accepted
    private boolean download(String url, File file) {
        File temp = new File(file.getPath() + ".tmp");
        HttpURLConnection conn = null;
        try {
            file.getParentFile().mkdirs();
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(20000);
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(temp);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            out.close();
            in.close();
            return temp.renameTo(file);
        } catch (Exception e) {
            LogUtil.e(TAG, "download failed: " + url + " " + e);
            temp.delete();
            return false;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
