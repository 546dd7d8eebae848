// Stand-in for the ywqc sticker SDK: one of the five stickers of the stand-in set. Their pictures
// are placeholder art (coloured shapes, com/ywqc/show/res/<id>.png) read from the class path.
package com.ywqc.show.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class StickerInfo {
    private static final Map<String, StickerInfo> STICKERS = new LinkedHashMap<>();

    static {
        for (String id : new String[]{"s01", "s02", "s03", "s04", "s05"}) {
            STICKERS.put(id, new StickerInfo(id));
        }
    }

    private final String mId;
    private Bitmap mBitmap;

    private StickerInfo(String id) {
        mId = id;
    }

    /** Null for an id the set does not hold. */
    public static StickerInfo stickerWithID(Context context, String id) {
        return STICKERS.get(id);
    }

    public static List<StickerInfo> all() {
        return new ArrayList<>(STICKERS.values());
    }

    public String stickerID() {
        return mId;
    }

    /** The picture, read on first use; null when it can't be read. */
    public synchronized Bitmap getBitmap() {
        if (mBitmap == null) {
            try (InputStream in = StickerInfo.class.getResourceAsStream("/com/ywqc/show/res/" + mId + ".png")) {
                mBitmap = BitmapFactory.decodeStream(in);
            } catch (IOException e) {
                return null;
            }
        }
        return mBitmap;
    }
}
