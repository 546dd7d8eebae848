// Stand-in for the EaseMob chat SDK (in-process relay): chat options. The relay itself never shows
// notifications, so the flag is ignored.
package com.easemob.chat;

public class EMChatOptions {
    public void setShowNotificationInBackgroud(boolean show) {
    }
}
