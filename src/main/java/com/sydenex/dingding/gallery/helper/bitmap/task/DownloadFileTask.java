package com.sydenex.dingding.gallery.helper.bitmap.task;

import android.graphics.Bitmap;

import com.sydenex.dingding.gallery.helper.bitmap.listener.MediaDownloadListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads mUrl (HTTP GET, only status 200) on the calling thread and hands the bytes to
 * dealWithFile, which sets mPath (and mBitmap if it makes one). The listener, if any, then gets
 * success when mPath was set, otherwise failure.
 */
public abstract class DownloadFileTask implements Runnable {
    protected String mUrl = null;
    protected String mPath = null;
    protected Bitmap mBitmap = null;
    private MediaDownloadListener mListener = null;

    public DownloadFileTask(String url, MediaDownloadListener listener) {
        mUrl = url;
        mListener = listener;
    }

    @Override
    public void run() {
        byte[] data = download();
        if (data != null) {
            dealWithFile(data);
        }
        if (mListener != null) {
            if (data != null && mPath != null) {
                mListener.onDownloadSuccess(mUrl, mBitmap);
            } else {
                mListener.onDownloadFailed(mUrl);
            }
        }
    }

    private byte[] download() {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(mUrl).openConnection();
            conn.setConnectTimeout(10000);
            if (conn.getResponseCode() != 200) {
                return null;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            in.close();
            return out.toByteArray();
        } catch (IOException e) {
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * Writes to a temporary file first and then renames it, so a file at path is always complete.
     */
    public boolean saveFile(String path, byte[] data) {
        try {
            File temp = File.createTempFile("download", null, new File(path).getParentFile());
            FileOutputStream out = new FileOutputStream(temp);
            out.write(data);
            out.close();
            return temp.renameTo(new File(path));
        } catch (IOException e) {
            return false;
        }
    }

    protected abstract void dealWithFile(byte[] data);
}
