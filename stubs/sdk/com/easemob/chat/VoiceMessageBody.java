// Stand-in for the EaseMob chat SDK (in-process relay): the body of a voice message, with its
// length in seconds. The recipient's copy of the clip lies in the chat voice folder.
package com.easemob.chat;

import com.easemob.util.PathUtil;

import java.io.File;

public class VoiceMessageBody extends FileMessageBody {
    private final int mLength;

    public VoiceMessageBody(File file, int length) {
        localUrl = file.getAbsolutePath();
        mLength = length;
    }

    public int getLength() {
        return mLength;
    }

    @Override
    MessageBody receivedCopy(String msgId) {
        VoiceMessageBody copy = new VoiceMessageBody(new File(localUrl), mLength);
        copy.localUrl = copyTo(PathUtil.getInstance().getVoicePath(), msgId + "_" + new File(localUrl).getName());
        return copy;
    }
}
