package com.sydenex.dingding.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.sydenex.dingding.app.DingDingApplication;
import com.sydenex.dingding.app.models.ChatMessageModel;

import java.util.ArrayList;

public class ChatMessageDBManager {

    public static final String MESSAGE_SOURCE_TABLENAME = "message_source";
    private final DBOpenHelper openHelper;

    public ChatMessageDBManager() {
        openHelper = DBOpenHelper.getInstance(DingDingApplication.getInstance());
    }

    public boolean userHasChatRecord(String uid) {
        boolean ret = false;

        if (uid != null) {
            synchronized (openHelper) {
                SQLiteDatabase db = null;

                Cursor cursor = null;
                try {
                    db = openHelper.getReadableDatabase();
                    String selection = "user_id=?";
                    String[] selectionArgs = {uid};
                    cursor = db.query(MESSAGE_SOURCE_TABLENAME, null, selection, selectionArgs, null, null, null, null);
                    if(cursor != null && cursor.moveToFirst()) {
                        ret = true;	//用户与钉钉之间有聊天记录
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if(cursor != null) {
                        cursor.close();
                        cursor = null;
                    }
                    if(db != null) {
                        db.close();
                        db = null;
                    }
                }
            }
        }

        return ret;
    }

    private ContentValues messageSourceToContentValues(ChatMessageModel chatMessageModel){
        ContentValues values = new ContentValues();
        values.put("user_id", chatMessageModel.getUserId());
        values.put("im_username", chatMessageModel.getIMUsername());
        values.put("nickname", chatMessageModel.getNickname());
        values.put("head_image_url", chatMessageModel.getHeadImageUrl());
        values.put("last_message_time", chatMessageModel.getLastMessageTime() / 1000);
        values.put("unread_message_count", chatMessageModel.getUnReadMessageCount());
        return values;
    }

    public void addMessageSource(ChatMessageModel chatMessageModel) {
        if(chatMessageModel != null) {
            synchronized (openHelper) {
                SQLiteDatabase db = null;
                try {
                    db = openHelper.getWritableDatabase();
                    ContentValues values = messageSourceToContentValues(chatMessageModel);
                    db.insert(MESSAGE_SOURCE_TABLENAME, null, values);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if(db != null) {
                        db.close();
                        db = null;
                    }
                }
            }
        }
    }

    public void deleteMessageSource(String userId) {
        if(userId != null) {
            synchronized (openHelper) {
                SQLiteDatabase db = null;
                try {
                    db = openHelper.getWritableDatabase();
                    String whereClause = "user_id=?";
                    String[] whereArgs = {userId};
                    db.delete(MESSAGE_SOURCE_TABLENAME, whereClause, whereArgs);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if(db != null) {
                        db.close();
                        db = null;
                    }
                }
            }
        }
    }

    /**
     * 获取所有的chatmessagemodel
     * @return chatMessageModel list, null if empty or on error
     */
    public ArrayList<ChatMessageModel> getAllMessageSource() {
        ArrayList<ChatMessageModel> chatMessageModelArrayList = null;

        synchronized (openHelper) {
            SQLiteDatabase db = null;
            Cursor cursor = null;
            try {
                db = openHelper.getReadableDatabase();
                cursor = db.query(MESSAGE_SOURCE_TABLENAME, null, null,
                        null, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    chatMessageModelArrayList = new ArrayList<ChatMessageModel>();
                    do {
                        chatMessageModelArrayList.add(getMessageSourceByCursor(cursor));
                    } while (cursor.moveToNext());
                }
            } catch (Exception e) {
                e.printStackTrace();
                chatMessageModelArrayList = null;
            } finally {
                if (cursor != null) {
                    cursor.close();
                    cursor = null;
                }
                if (db != null) {
                    db.close();
                    db = null;
                }
            }
        }
        return chatMessageModelArrayList;
    }

    /**
     * 获取未读消息总数
     * @return 未读消息总数
     */
    public int getTotalUnreadMessageCount(){
        int ret = 0;

        synchronized (openHelper) {
            SQLiteDatabase db = null;
            Cursor cursor = null;
            try {
                db = openHelper.getReadableDatabase();
                cursor = db.query(MESSAGE_SOURCE_TABLENAME, null, null, null, null, null, null);

                if(cursor != null && cursor.moveToFirst()) {
                    do {
                        ChatMessageModel model = getMessageSourceByCursor(cursor);
                        ret += model.getUnReadMessageCount();
                    } while(cursor.moveToNext());
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if(cursor != null) {
                    cursor.close();
                    cursor = null;
                }
                if(db != null) {
                    db.close();
                    db = null;
                }
            }
        }

        return ret;
    }

    private ChatMessageModel getMessageSourceByCursor(Cursor cursor) {
        ChatMessageModel chatMessageModel = new ChatMessageModel();
        chatMessageModel.setUserId(cursor.getString(cursor.getColumnIndex("user_id")));
        chatMessageModel.setIMUsername(cursor.getString(cursor.getColumnIndex("im_username")));
        chatMessageModel.setUnReadMessageCount(cursor.getInt(cursor.getColumnIndex("unread_message_count")));
        chatMessageModel.setNickname(cursor.getString(cursor.getColumnIndex("nickname")));
        chatMessageModel.setHeadImageUrl(cursor.getString(cursor.getColumnIndex("head_image_url")));
        chatMessageModel.setLastMessageTime(cursor.getLong(cursor.getColumnIndex("last_message_time")) * 1000);
        return chatMessageModel;
    }

    /**
     * 设置未读消息数
     */
    public void setUnreadMsgNumByUid(String uid ,int unreadMsgNum){
        if(uid != null && unreadMsgNum >= 0) {
            synchronized (openHelper) {
                SQLiteDatabase db = null;
                try{
                    db = openHelper.getWritableDatabase();
                    ContentValues values = new ContentValues();
                    values.put("unread_message_count", unreadMsgNum);
                    String clause = "user_id=?";
                    String[] args = {uid};
                    db.update(MESSAGE_SOURCE_TABLENAME, values, clause, args);
                }catch(Exception e){
                    e.printStackTrace();
                }finally{
                    if(db != null){
                        db.close();
                        db = null;
                    }
                }
            }
        }
    }

    /**
     * 获取未读消息数
     * @return 未读消息数
     */
    public int getUnreadMsgNumByUid(String uid) {
        int ret = 0;

        if(uid != null) {
            synchronized (openHelper) {
                SQLiteDatabase db = null;

                Cursor cursor = null;
                try {
                    db = openHelper.getReadableDatabase();
                    String selection = "user_id=?";
                    String[] selectionArgs = {uid};

                    cursor = db.query(MESSAGE_SOURCE_TABLENAME, null, selection,
                            selectionArgs, null, null, null, null);
                    if(cursor != null && cursor.moveToFirst()) {
                        ret = cursor.getInt(cursor.getColumnIndex("unread_message_count"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if(cursor != null) {
                        cursor.close();
                        cursor = null;
                    }
                    if(db != null) {
                        db.close();
                        db = null;
                    }
                }
            }
        }

        return ret;
    }

    /**
     * 使未读消息 + 1
     */
    public void plusOneUnreadMsgNumByUid(String uid){
        if(uid != null) {
            int currentUnreadMsgNum = getUnreadMsgNumByUid(uid);
            setUnreadMsgNumByUid(uid, currentUnreadMsgNum + 1);
        }
    }

    /**
     * 按照发送消息的用户更新聊天记录栏上的聊天记录时间
     */
    public void updateLastTimeByUid(String uid){

        if(uid != null) {
            synchronized (openHelper) {
                SQLiteDatabase db = null;
                try {
                    db = openHelper.getWritableDatabase();
                    ContentValues values = new ContentValues();
                    values.put("last_message_time", System.currentTimeMillis() / 1000);
                    String clause = "user_id=?";
                    String[] args = {uid};
                    db.update(MESSAGE_SOURCE_TABLENAME, values, clause, args);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (db != null) {
                        db.close();
                        db = null;
                    }
                }
            }
        }
    }

    public void deleteAll() {
        synchronized (openHelper) {
            SQLiteDatabase db = null;
            try {
                db = openHelper.getWritableDatabase();
                db.delete(MESSAGE_SOURCE_TABLENAME, null, null);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (db != null) {
                    db.close();
                }
            }
        }
    }
}
