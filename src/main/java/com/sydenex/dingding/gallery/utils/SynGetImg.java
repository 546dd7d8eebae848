/*
 * Loads Drawables keyed by local file path and delivers each result through a callback posted to
 * the instance's Handler. A request first checks the shared in-memory map, then a file at the
 * path. Only if both miss does it download the URL on a new thread, write the bytes to the path,
 * and decode them from there. The Handler is created during field initialization, so the object
 * must be built on a thread that has a Looper.
 */
package com.sydenex.dingding.gallery.utils;

import android.graphics.drawable.Drawable;
import android.os.Handler;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class SynGetImg {
    /**
     * Written by download threads and read by callers, hence the synchronized wrapper. Keys are
     * file paths, not URLs.
     */
    public Map<String, Drawable> cache = null;
    Handler handler = new Handler();

    public SynGetImg() {
        cache = Collections.synchronizedMap(new HashMap<String, Drawable>());
    }

    /**
     * Returns the Drawable only on a cache hit and null otherwise. The callback fires in every
     * case, so it is the one route that always carries the image.
     */
    public Drawable getImagesync(final String url, final String path,
                                 final CallBack callback) {

        final String id = path;
        Drawable drawable = cache.get(id);
        if (drawable != null) {
            final Drawable cachedDrawable = drawable;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callback.imageCallBack(url, cachedDrawable);
                }
            });
        } else {
            File file = new File(path);
            // An existing file is decoded synchronously on the calling thread. Only a missing file
            // starts a network thread.
            if (file.exists()) {
                getImgFromLocal(id, callback, path);
            } else {
                getImage(url, id, callback);
            }
            drawable = null;
        }
        return drawable;
    }

    private void getImage(String url, String path, final CallBack callback) {
        final String id = path;
        final String urlpath = url;
        new Thread() {
            @Override
            public void run() {
                final Drawable drawable = getImageFromUrl(urlpath, id);
                // A failed download stores null under the path. The lookup treats null as a miss,
                // so the next request tries again.
                cache.put(id, drawable);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.imageCallBack(urlpath, drawable);
                    }
                });
            }
        }.start();
    }

    /**
     * Returns null if the connection cannot be opened. A malformed URL leaves url null, so
     * openConnection throws and that exception is caught. Any response code other than 200, or any
     * exception during transfer, also yields null.
     */
    private Drawable getImageFromUrl(String urlpath, String path) {
        URL url = null;
        HttpURLConnection conn = null;
        InputStream inputStream = null;
        File file = null;
        try {
            url = new URL(urlpath);
        } catch (MalformedURLException e2) {
            e2.printStackTrace();
        }
        try {
            conn = (HttpURLConnection) url.openConnection();
        } catch (Exception e1) {
            e1.printStackTrace();
            return null;
        }
        try {
            conn.setRequestMethod("GET");
        } catch (ProtocolException e) {
            e.printStackTrace();
        }
        conn.setConnectTimeout(10000);
        Drawable d = null;
        try {
            if (conn.getResponseCode() == 200) {
                inputStream = conn.getInputStream();
                if (inputStream != null) {

                    file = new File(path);
                    download(inputStream, file);
                    // Decoding from the file just written leaves the image on disk for later local
                    // lookups.
                    d = Drawable.createFromPath(path);
                    inputStream.close();
                    conn.disconnect();
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            conn.disconnect();
        }
        return d;
    }

    /**
     * Here the callback receives the path as its first argument, while the network route passes
     * the URL.
     */
    private Drawable getImgFromLocal(String path, final CallBack callBack,
                                     String imgPath) {
        final String id = path;
        final Drawable d = Drawable.createFromPath(imgPath);
        cache.put(id, d);
        handler.post(new Runnable() {
            @Override
            public void run() {
                callBack.imageCallBack(id, d);
            }
        });
        return d;
    }

    private byte[] readInStream(InputStream inputStream) throws Exception {
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len = 0;
        while ((len = inputStream.read(buffer)) != -1) {
            outStream.write(buffer, 0, len);
        }
        outStream.close();
        inputStream.close();
        return outStream.toByteArray();
    }

    /**
     * 将数据流写入文件
     */
    public static void download(InputStream inputStream, File file) {

        // Copies the stream into the file in 4 KB chunks, replacing existing content. I/O errors
        // are printed and swallowed, and the input stream is left open for the caller.
        FileOutputStream fos = null;
        byte[] buffer = new byte[1024 * 4];
        try {
            if (!file.exists()) {
                file.createNewFile();
            }

            fos = new FileOutputStream(file);

            // 将网络流读入，写入文件流
            int len = -1;
            while ((len = inputStream.read(buffer)) != -1) {
                fos.write(buffer, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Runs on the Handler's thread. The Drawable is null when downloading or decoding failed.
     */
    public interface CallBack {
        public void imageCallBack(final String url, final Drawable drawable);
    }

}
