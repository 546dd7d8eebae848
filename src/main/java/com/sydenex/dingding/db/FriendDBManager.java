package com.sydenex.dingding.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.sydenex.dingding.app.DingDingApplication;
import com.sydenex.dingding.app.models.UserModel;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class FriendDBManager {

    public static final String FRIEND_TABLENAME = "friend_table";

    private final DBOpenHelper openHelper;

    public FriendDBManager(){
        openHelper = DBOpenHelper.getInstance(DingDingApplication.getInstance());
    }

    public void deleteAll(){
        synchronized (openHelper) {
            SQLiteDatabase db = openHelper.getWritableDatabase();

            try {
                db.delete(FRIEND_TABLENAME, null, null);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (db != null) {
                    db.close();
                }
            }
        }
    }

    private ContentValues userModelToContentValues(UserModel userModel) {
        ContentValues values = new ContentValues();
        values.put("id", userModel.getUid());
        values.put("nickname", userModel.getNickname());
        values.put("avatar", userModel.getAvatar());
        values.put("gender", userModel.getGender());
        values.put("telephone", userModel.getTelephone());
        values.put("province", userModel.getProvince());
        values.put("city", userModel.getCity());
        values.put("address", userModel.getAddress());
        values.put("key_one", userModel.getImid());
        values.put("description", userModel.getDescription());
        values.put("friend_count", userModel.getFriendcount());
        values.put("fans_count", userModel.getFanscount());
        values.put("distance", userModel.getDistance());
        values.put("last_login_time", userModel.getLasttime());
        return values;
    }

    /**
     * 添加好友
     */
    public void addFriend(UserModel userModel) {
        if (userModel != null) {
            synchronized (openHelper) {
                SQLiteDatabase db = null;

                try {
                    db = openHelper.getWritableDatabase();
                    db.beginTransaction();

                    ContentValues values = userModelToContentValues(userModel);
                    db.insert(FRIEND_TABLENAME, null, values);

                    db.setTransactionSuccessful();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (db != null) {
                        db.endTransaction();
                        db.close();
                    }
                }
            }
        }
    }

    /*
     * 添加好友集合
     */
    public void addFriends(List<UserModel> userModelList) {
        if (userModelList != null && userModelList.size() > 0) {
            synchronized (openHelper) {
                SQLiteDatabase db = null;

                try {
                    db = openHelper.getWritableDatabase();
                    db.beginTransaction();

                    for (int i = 0; i < userModelList.size(); i++) {
                        ContentValues values = userModelToContentValues(userModelList.get(i));
                        db.insert(FRIEND_TABLENAME, null, values);
                    }

                    db.setTransactionSuccessful();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (db != null) {
                        db.endTransaction();
                        db.close();
                    }
                }
            }
        }
    }

    /*
     * 删除好友
     */
    public void deleteFriend(String userId) {
        if(userId != null) {
            synchronized (openHelper) {
                SQLiteDatabase db = null;
                try {
                    db = openHelper.getWritableDatabase();
                    String whereClause = "id=?";
                    String[] whereArgs = {userId};
                    db.delete(FRIEND_TABLENAME, whereClause, whereArgs);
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

    /*
     * 获取好友集合
     */
    public ArrayList<UserModel> getFriends() {
        ArrayList<UserModel> friends = null;
        synchronized (openHelper) {
            SQLiteDatabase db = null;
            Cursor cursor = null;
            try {
                db = openHelper.getReadableDatabase();
                cursor = db.query(FRIEND_TABLENAME, null, null, null, null,
                        null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    friends = new ArrayList<UserModel>();
                    do {
                        friends.add(getUserModel(cursor));
                    } while (cursor.moveToNext());
                }
            } catch (Exception e) {
                e.printStackTrace();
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
        return friends;
    }

    private UserModel getUserModel(Cursor cursor){
        UserModel userModel = new UserModel();
        userModel.setUid(cursor.getString(cursor.getColumnIndex("id")));
        userModel.setNickname(cursor.getString(cursor.getColumnIndex("nickname")));
        userModel.setAvatar(cursor.getString(cursor.getColumnIndex("avatar")));
        userModel.setGender(cursor.getString(cursor.getColumnIndex("gender")));
        userModel.setTelephone(cursor.getString(cursor.getColumnIndex("telephone")));
        userModel.setProvince(cursor.getString(cursor.getColumnIndex("province")));
        userModel.setCity(cursor.getString(cursor.getColumnIndex("city")));
        userModel.setAddress(cursor.getString(cursor.getColumnIndex("address")));
        userModel.setImid(cursor.getString(cursor.getColumnIndex("key_one")));
        userModel.setDescription(cursor.getString(cursor.getColumnIndex("description")));
        userModel.setFriendcount(cursor.getString(cursor.getColumnIndex("friend_count")));
        userModel.setFanscount(cursor.getString(cursor.getColumnIndex("fans_count")));
        userModel.setDistance(cursor.getString(cursor.getColumnIndex("distance")));
        userModel.setLasttime(cursor.getString(cursor.getColumnIndex("last_login_time")));
        return userModel;
    }

    /**
     * 查询关系
     */
    public boolean getRelationship(String userId) {
        boolean ret = false;
        synchronized (openHelper) {
            SQLiteDatabase db = null;

            Cursor cursor = null;
            try {
                db = openHelper.getReadableDatabase();
                String whereClause = "id=?";
                String[] whereArgs = {userId};

                cursor = db.query(FRIEND_TABLENAME, null, whereClause, whereArgs, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    ret = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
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
        return ret;
    }

    /**
     * 设置关系
     */
    public LinkedList<UserModel> setRelationship(LinkedList<UserModel> userList) {
        if (userList != null && userList.size() > 0) {
            for (UserModel userModel : userList) {
                boolean relationship = getRelationship(userModel.getUid());
                userModel.setRelationship(relationship);
            }
        }
        return userList;
    }
}
