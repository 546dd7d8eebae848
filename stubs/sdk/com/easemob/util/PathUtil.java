// Stand-in for the EaseMob chat SDK (in-process relay): the folders that received chat files are
// copied into, under the app's files folder.
package com.easemob.util;

import android.content.Context;

import java.io.File;

public class PathUtil {
    private static final PathUtil INSTANCE = new PathUtil();
    private File mRoot;

    public static PathUtil getInstance() {
        return INSTANCE;
    }

    /** Called by EMChat.init. */
    public void init(Context context) {
        mRoot = new File(context.getFilesDir(), "chat");
    }

    public File getImagePath() {
        return dir("image");
    }

    public File getVoicePath() {
        return dir("voice");
    }

    private File dir(String name) {
        File dir = new File(mRoot, name);
        dir.mkdirs();
        return dir;
    }
}
