// Stand-in for the EaseMob chat SDK (in-process relay): a chat message with one body and string
// attributes. Messages stay in this process: a parcel carries only the id, read back from the relay.
package com.easemob.chat;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Messages begin as SEND with status CREATE and a random UUID id; the relay stamps the sender.
 * receivedCopy gives a RECEIVE copy with a new id, the same time and attributes, marked FAIL when
 * its file could not be copied. Unparcelling yields null for an id the relay never kept.
 */
public class EMMessage implements Parcelable {
    public enum Type { TXT, IMAGE, VIDEO, LOCATION, VOICE, FILE, CMD }

    public enum Direct { SEND, RECEIVE }

    public enum Status { SUCCESS, FAIL, INPROGRESS, CREATE }

    public Direct direct;
    public Status status = Status.CREATE;
    final Type type;
    final String msgId = UUID.randomUUID().toString();
    String from;
    String to;
    long msgTime = System.currentTimeMillis();
    private MessageBody mBody;
    private final Map<String, String> mAttributes = new HashMap<>();

    private EMMessage(Type type, Direct direct) {
        this.type = type;
        this.direct = direct;
    }

    public static EMMessage createSendMessage(Type type) {
        return new EMMessage(type, Direct.SEND);
    }

    public Type getType() {
        return type;
    }

    public MessageBody getBody() {
        return mBody;
    }

    public void addBody(MessageBody body) {
        mBody = body;
    }

    public void setReceipt(String username) {
        to = username;
    }

    public String getFrom() {
        return from;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public void setAttribute(String key, String value) {
        mAttributes.put(key, value);
    }

    public String getStringAttribute(String key, String defaultValue) {
        String value = mAttributes.get(key);
        return value != null ? value : defaultValue;
    }

    public boolean getBooleanAttribute(String key, boolean defaultValue) {
        String value = mAttributes.get(key);
        return value != null ? Boolean.parseBoolean(value) : defaultValue;
    }

    /** The recipient's copy: its own id, with its files copied into this device's chat folders. */
    EMMessage receivedCopy() {
        EMMessage copy = new EMMessage(type, Direct.RECEIVE);
        copy.from = from;
        copy.to = to;
        copy.msgTime = msgTime;
        copy.mAttributes.putAll(mAttributes);
        copy.mBody = mBody.receivedCopy(copy.msgId);
        boolean fileLost = copy.mBody instanceof FileMessageBody && ((FileMessageBody) copy.mBody).getLocalUrl() == null;
        copy.status = fileLost ? Status.FAIL : Status.SUCCESS;
        return copy;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(msgId);
    }

    public static final Creator<EMMessage> CREATOR = new Creator<EMMessage>() {
        @Override
        public EMMessage createFromParcel(Parcel source) {
            return EMChatManager.getInstance().getMessage(source.readString());
        }

        @Override
        public EMMessage[] newArray(int size) {
            return new EMMessage[size];
        }
    };
}
