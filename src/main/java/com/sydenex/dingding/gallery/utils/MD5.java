/*
 * Turns a string into its MD5 hex digest.
 */
package com.sydenex.dingding.gallery.utils;

import java.security.MessageDigest;

public class MD5 {

    /**
     * MD5 of the UTF-8 bytes as 32 lower-case hex digits.
     */
    public static String md5Encode(String str) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
            StringBuilder result = new StringBuilder();
            for (byte b : digest) {
                // OR-ing 0x100 forces three hex digits and substring(1) keeps the last two, so
                // 0x0a gives "0a", not "a".
                result.append(Integer.toHexString((b & 0xff) | 0x100).substring(1));
            }
            return result.toString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
