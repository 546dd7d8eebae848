// Stand-in for the EaseMob chat SDK (in-process relay): the body of an image message. The
// recipient's copy of the picture lies in the chat image folder as "th" + the last part of its
// thumbnail url, where the receiving side looks for it.
package com.easemob.chat;

import com.easemob.util.PathUtil;

import java.io.File;

public class ImageMessageBody extends FileMessageBody {
    private String mThumbnailUrl;

    public ImageMessageBody(File file) {
        localUrl = file.getAbsolutePath();
    }

    public String getThumbnailUrl() {
        return mThumbnailUrl;
    }

    @Override
    MessageBody receivedCopy(String msgId) {
        String name = msgId + "_" + new File(localUrl).getName();
        ImageMessageBody copy = new ImageMessageBody(new File(localUrl));
        copy.localUrl = copyTo(PathUtil.getInstance().getImagePath(), "th" + name);
        copy.mThumbnailUrl = "relay/" + name;
        return copy;
    }
}
