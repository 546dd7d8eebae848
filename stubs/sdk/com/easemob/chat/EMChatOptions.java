// Stand-in for the EaseMob chat SDK (in-process relay): chat options. The relay itself never shows
// notifications, so the flag is only kept.
package com.easemob.chat;

public class EMChatOptions {
    private boolean mShowNotificationInBackground = true;

    public void setShowNotificationInBackgroud(boolean show) {
        mShowNotificationInBackground = show;
    }
}
