// Stand-in for the Umeng feedback SDK: one reply of a feedback conversation.
package com.umeng.fb.model;

public class Reply {
    public final String content;
    boolean sent;

    Reply(String content) {
        this.content = content;
    }
}
