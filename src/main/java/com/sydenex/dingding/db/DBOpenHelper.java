package com.sydenex.dingding.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBOpenHelper extends SQLiteOpenHelper {

    private static final String DROP_FRIEND_TBL = "DROP TABLE IF EXISTS friend_table";
    private static final String DROP_MESSAGE_SOURCE_TBL = "DROP TABLE IF EXISTS message_source";
    private static final String DROP_PUSH_MESSAGE_TBL = "DROP TABLE IF EXISTS push_message";
    private static final String DROP_VARIETY_TBL = "DROP TABLE IF EXISTS pet_variety";

    /**
     * 版本
     */
    private static final int VERSION = 15;

    private static DBOpenHelper mAMDb;

    /**
     * 线程安全获取实例
     */
    public static synchronized DBOpenHelper getInstance(Context context) {
        if (mAMDb == null) {
            mAMDb = new DBOpenHelper(context);
        }
        return mAMDb;
    }

    private DBOpenHelper(Context context) {
        super(context, "sportcool.db", null, VERSION);
    }

    @Override
    /**
     * 创建表
     */
    public synchronized void onCreate(SQLiteDatabase db) {
        createFriendTable(db);
        createVarietyTable(db);
        createMessageSourceTable(db);
        createPushMessageTable(db);
    }

    @Override
    /**
     * 更新表
     */
    public synchronized void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL(DROP_FRIEND_TBL);
        db.execSQL(DROP_VARIETY_TBL);
        db.execSQL(DROP_MESSAGE_SOURCE_TBL);
        db.execSQL(DROP_PUSH_MESSAGE_TBL);
        createFriendTable(db);
        createVarietyTable(db);
        createMessageSourceTable(db);
        createPushMessageTable(db);
    }

    /**
     *
     * 创建可以发消息的用户
     * */
    private void createMessageSourceTable(SQLiteDatabase db){
        final StringBuilder sql = new StringBuilder();
        sql.append("create table message_source (");
        sql.append("user_id varchar(4) PRIMARY KEY, ");
        sql.append("im_username varchar(16), ");
        sql.append("nickname varchar(16), ");
        sql.append("head_image_url varchar(32), ");
        sql.append("last_message_time INTEGER, ");
        sql.append("unread_message_count INTEGER");
        sql.append(")");
        db.execSQL(sql.toString());
    }

    /**
     *
     * 创建好友表
     * */
    private void createFriendTable(SQLiteDatabase db){
        final StringBuilder sql = new StringBuilder();
        sql.append("create table friend_table (");
        sql.append("id varchar(4) PRIMARY KEY, ");
        sql.append("nickname varchar(32), ");
        sql.append("avatar varchar(32), ");
        sql.append("gender varchar(6), ");
        sql.append("telephone varchar(12), ");
        sql.append("province varchar(12), ");
        sql.append("city varchar(12), ");
        sql.append("address varchar(32), ");
        sql.append("key_one varchar(16), ");
        sql.append("description varchar(32), ");
        sql.append("friend_count varchar(4), ");
        sql.append("fans_count varchar(4), ");
        sql.append("distance varchar(8), ");
        sql.append("last_login_time varchar(12)");
        sql.append(")");
        db.execSQL(sql.toString());
    }

    /**
     *
     * 创建宠物品种表
     * */
    private void createVarietyTable(SQLiteDatabase db){
        final StringBuilder sql = new StringBuilder();

        sql.append("create table pet_variety (");
        sql.append("variety_id INTEGER PRIMARY KEY, ");
        sql.append("variety_idx varchar(4), ");
        sql.append("variety_type varchar(8), ");
        sql.append("variety_name varchar(16)");
        sql.append(")");
        db.execSQL(sql.toString());
    }

    /**
     *
     * 创建推送消息表
     * */
    private void createPushMessageTable(SQLiteDatabase db){
        final StringBuilder sql = new StringBuilder();
        sql.append("create table push_message (");
        sql.append("news_id varchar(8) PRIMARY KEY, ");
        sql.append("news_uid varchar(8), ");
        sql.append("news_text_content varchar(64), ");
        sql.append("sender_id varchar(16), ");
        sql.append("sender_nickname varchar(16), ");
        sql.append("sender_head_image varchar(128), ");
        sql.append("message_type varchar(16), ");
        sql.append("push_message_time INTEGER");
        sql.append(")");
        db.execSQL(sql.toString());
    }

}
