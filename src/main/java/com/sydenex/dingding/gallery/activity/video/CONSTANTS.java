/*
 * Holds the video file extension, the external video media content URI, and three resolution
 * levels, each with a matching value numbered 0 to 2.
 */
package com.sydenex.dingding.gallery.activity.video;

public class CONSTANTS {
	// Video Encoding Resolution ratio
	public static final String VIDEO_EXTENSION = ".mp4";
	public static final String VIDEO_CONTENT_URI = "content://media/external/video/media";
	public static final int RESOLUTION_LOW = 180;
	public static final int RESOLUTION_MEDIUM = 500;
	public static final int RESOLUTION_HIGH = 1300;
	public static final int RESOLUTION_LOW_VALUE = 0;
	public static final int RESOLUTION_MEDIUM_VALUE = 1;
	public static final int RESOLUTION_HIGH_VALUE = 2;
}
