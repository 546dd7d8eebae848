// Stand-in for the Umeng feedback SDK: keeps the user's replies; sync marks the unsent ones sent
// and reports them (and no developer replies) on the main thread.
package com.umeng.fb.model;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class Conversation {
    public interface SyncListener {
        void onReceiveDevReply(List<DevReply> replies);

        void onSendUserReply(List<Reply> replies);
    }

    private final List<Reply> mReplies = new ArrayList<>();

    public void addUserReply(String content) {
        mReplies.add(new Reply(content));
    }

    public void sync(final SyncListener listener) {
        final List<Reply> sent = new ArrayList<>();
        for (Reply reply : mReplies) {
            if (!reply.sent) {
                reply.sent = true;
                sent.add(reply);
            }
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            listener.onReceiveDevReply(new ArrayList<DevReply>());
            listener.onSendUserReply(sent);
        });
    }
}
