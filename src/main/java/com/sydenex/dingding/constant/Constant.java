/*
 * Shared constants for a request code, the pet category keys, a chat message attribute and
 * notification ids.
 */
package com.sydenex.dingding.constant;

public final class Constant {
    
    public static final int REQUEST_CODE_AT = 1; 
    public static final String CAT_INDEX = "cat";
    public static final String DOG_INDEX = "dog";
    public static final String OTHER_INDEX = "other";
    
    /**
     * 聊天常量定义
     */
    public static final String MESSAGE_ATTR_IS_VOICE_CALL = "is_voice_call";
    // 消息的notification id.
    public static final int MESSAGE_NOTIFYID = 1;
    /**
     * Differs from MESSAGE_NOTIFYID because Android replaces a posted notification that has the
     * same id.
     */
    public static final int MESSAGE_USR_NEWS_NOTIFYID = 2;
}
