/*
 * Holds the directory path constants for the image cache and for spliced images; the first starts
 * with a slash and the second does not.
 */
package com.sydenex.dingding.gallery.helper.bitmap.config;

public class Config {
    public final static String IMAGE_CACHE_DIR = "/forepaly/images/";
    public final static String IMAGE_SPLICE_DIR = "forepaly/splice/";

}
