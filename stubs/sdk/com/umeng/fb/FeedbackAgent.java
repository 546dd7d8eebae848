// Stand-in for the Umeng feedback SDK: gives the one feedback conversation of this process.
package com.umeng.fb;

import android.content.Context;

import com.umeng.fb.model.Conversation;
import com.umeng.fb.model.UserInfo;

public class FeedbackAgent {
    private static final Conversation DEFAULT_CONVERSATION = new Conversation();

    public FeedbackAgent(Context context) {
    }

    public Conversation getDefaultConversation() {
        return DEFAULT_CONVERSATION;
    }

    /** The contact details go with the user's replies; nowhere here. */
    public void setUserInfo(UserInfo info) {
    }
}
