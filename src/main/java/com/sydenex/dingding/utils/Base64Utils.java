package com.sydenex.dingding.utils;

import android.util.Base64;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Base64 for file uploads. An upload entry is "<local path>@@<base64 of the file>"; the server
 * reads the file type from the path's extension.
 */
public class Base64Utils {

    private static final String TAG = "Base64Utils";

    /**
     * The file's bytes as base64 without line breaks; null when the file can't be read.
     */
    public static String encode(File file) {
        byte[] data = new byte[(int) file.length()];
        try {
            DataInputStream in = new DataInputStream(new FileInputStream(file));
            in.readFully(data);
            in.close();
            return Base64.encodeToString(data, Base64.NO_WRAP);
        } catch (IOException e) {
            LogUtil.e(TAG, "encode failed: " + file + " " + e);
            return null;
        }
    }

    /**
     * The upload entry for one file (the datas field of addPet and changePetInfo).
     */
    public static String getUploadFileData(String path, String mimeType) {
        return path + "@@" + encode(new File(path));
    }
}
