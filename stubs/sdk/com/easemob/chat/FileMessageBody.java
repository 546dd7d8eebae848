// Stand-in for the EaseMob chat SDK (in-process relay): base of the bodies that carry a file.
package com.easemob.chat;

import com.easemob.EMCallBack;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public abstract class FileMessageBody extends MessageBody {
    String localUrl;

    public String getLocalUrl() {
        return localUrl;
    }

    public void setLocalUrl(String localUrl) {
        this.localUrl = localUrl;
    }

    /** The relay copies a received file before delivery, so no download is ever pending. */
    public void setDownloadCallback(EMCallBack callback) {
    }

    /** Copies this body's file to dir/name: the copy's path, or null when it fails. */
    String copyTo(File dir, String name) {
        File target = new File(dir, name);
        try {
            Files.copy(new File(localUrl).toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
            return target.getPath();
        } catch (IOException e) {
            return null;
        }
    }
}
