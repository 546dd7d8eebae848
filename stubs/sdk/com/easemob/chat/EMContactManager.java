// Stand-in for the EaseMob chat SDK (in-process relay): the current user's black list. The relay
// drops messages from a blacklisted user to the current user.
package com.easemob.chat;

import com.easemob.exceptions.EaseMobException;

public class EMContactManager {
    private static final EMContactManager INSTANCE = new EMContactManager();

    public static EMContactManager getInstance() {
        return INSTANCE;
    }

    /** Only incoming messages are blocked; both is not looked at. */
    public void addUserToBlackList(String username, boolean both) throws EaseMobException {
        EMChatManager.getInstance().addToBlackList(username);
    }
}
