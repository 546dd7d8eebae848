// Stand-in for the EaseMob chat SDK (in-process relay): keeps the app context the relay sends its
// broadcasts with and makes its file folders.
package com.easemob.chat;

import android.content.Context;

import com.easemob.util.PathUtil;

public class EMChat {
    private static final EMChat INSTANCE = new EMChat();
    private Context mContext;

    public static EMChat getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        mContext = context.getApplicationContext();
        PathUtil.getInstance().init(mContext);
    }

    /** Nothing is held back before this call: the relay delivers only after a login. */
    public void setAppInited() {
    }

    Context getContext() {
        return mContext;
    }
}
