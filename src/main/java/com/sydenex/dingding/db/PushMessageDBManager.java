/*
 * Stores push messages in an SQLite table reached through a DBOpenHelper, mapping each
 * PushMessageModel to and from its column values. addPushMessage works as an upsert keyed on the
 * news id: it looks for an existing row, then either updates only the time or inserts the full row
 * through toContentValues. getAllPushMessage turns every row into a model through getPushMessage.
 * Both public methods hold the helper's lock while they open the database, close the cursor and
 * then the database in finally, and print any exception instead of passing it on.
 */
package com.sydenex.dingding.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.sydenex.dingding.app.DingDingApplication;
import com.sydenex.dingding.app.models.PushMessageModel;

import java.util.ArrayList;
import java.util.List;

public class PushMessageDBManager {
	/*----------table:push_message-------------------- */
	public final static String PUSH_MESSAGE_TABLE_NAME = "push_message";
	/**
	 * KEY_USER_NEWS_ID is the lookup key that addPushMessage uses to choose between update and
	 * insert; the other names only map model fields.
	 */
	public final static String KEY_USER_NEWS_ID = "news_id";
	public final static String KEY_NEWS_OWNER_ID = "news_uid";
	public final static String KEY_NEWS_CONTENT = "news_text_content";
	public final static String KEY_NEWS_SENDER_ID = "sender_id";
	public final static String KEY_NEWS_SENDER_NICKNAME = "sender_nickname";
	public final static String KEY_NEWS_SENDER_HEADIMAGE = "sender_head_image";
	public final static String KEY_MESSAGE_TYPE = "message_type";
	public final static String KEY_PUSH_MESSAGE_TIME = "push_message_time";

	/**
	 * Besides opening databases, this object is the monitor that both public methods synchronize
	 * on, so their open-query-close sequences do not interleave across threads.
	 */
	private final DBOpenHelper openHelper;

	/**
	 * The helper is built from the application instance, so DingDingApplication must already be
	 * set up before a manager is constructed.
	 */
	public PushMessageDBManager() {
		super();
		openHelper = DBOpenHelper
				.getInstance(DingDingApplication.getInstance());
	}

	/**
	 * Copies every model field into its column; only a first insert uses it, while an existing row
	 * gets just its time changed.
	 */
	private ContentValues toContentValues(PushMessageModel userNews) {
		ContentValues values = new ContentValues();

		values.put(KEY_USER_NEWS_ID, userNews.getUserNewsId());
		values.put(KEY_NEWS_OWNER_ID, userNews.getUserNewsOfUid());

		values.put(KEY_NEWS_CONTENT, userNews.getUserNewsContent());
		values.put(KEY_NEWS_SENDER_ID, userNews.getSenderId());
		values.put(KEY_NEWS_SENDER_NICKNAME, userNews.getSenderNickname());
		values.put(KEY_NEWS_SENDER_HEADIMAGE, userNews.getSenderHeadImageUrl());

		values.put(KEY_PUSH_MESSAGE_TIME, userNews.getMessageTime());
		values.put(KEY_MESSAGE_TYPE, userNews.getMessageType());
		return values;
	}

	/**
	 * Reads the row at the cursor's current position, so the caller must already have moved the
	 * cursor onto a valid row.
	 */
	private PushMessageModel getPushMessage(Cursor cursor) {
		    String userNewsId = cursor.getString(cursor
				.getColumnIndex(KEY_USER_NEWS_ID));
		    String userNewsContent = cursor.getString(cursor
				.getColumnIndex(KEY_NEWS_CONTENT));
		String userNewsOfUid = cursor.getString(cursor
				.getColumnIndex(KEY_NEWS_OWNER_ID));
		String senderNickname = cursor.getString(cursor
				.getColumnIndex(KEY_NEWS_SENDER_NICKNAME));
		String senderId = cursor.getString(cursor
				.getColumnIndex(KEY_NEWS_SENDER_ID));
		String senderHeadImageUrl = cursor.getString(cursor
				.getColumnIndex(KEY_NEWS_SENDER_HEADIMAGE));
		String messageType = cursor.getString(cursor
				.getColumnIndex(KEY_MESSAGE_TYPE));

		// The time column is read back with getInt, whatever type the model handed to put when the
		// row was written.
		int messageTime = cursor.getInt(cursor
				.getColumnIndex(KEY_PUSH_MESSAGE_TIME));

		// The constructor takes the content before the id, which is not the order the columns are
		// read in.
		return new PushMessageModel(userNewsContent, userNewsId, userNewsOfUid,
				senderNickname, senderId, senderHeadImageUrl, messageType,
				messageTime);
	}

	/**
	 * A null model is ignored without any signal to the caller.
	 */
	public void addPushMessage(PushMessageModel pushMessageModel) {
		if (pushMessageModel != null) {
			synchronized (openHelper) {
				SQLiteDatabase db = null;
				Cursor cursor = null;
				try {
					db = openHelper.getWritableDatabase();
					// The same where clause and arguments serve the existence check and the
					// update, so the update touches exactly the rows that the check found.
					String where = KEY_USER_NEWS_ID + "=?";
					String[] selectionArgs = { pushMessageModel.getUserNewsId() };
					cursor = db.query(PUSH_MESSAGE_TABLE_NAME, null, where,
							selectionArgs, null, null, null, null);
					// 如果存在旧数据就更新

					if (cursor != null && cursor.moveToFirst()) {
						// When the row already exists, only the time column changes, stored as the
						// model returns it, as a first insert stores it.
						ContentValues values = new ContentValues();
						values.put(KEY_PUSH_MESSAGE_TIME,
								pushMessageModel.getMessageTime());
						db.update(PUSH_MESSAGE_TABLE_NAME, values, where,
								selectionArgs);
					} else {
						// 不存在就插入
						db.insert(PUSH_MESSAGE_TABLE_NAME, null,
								toContentValues(pushMessageModel));
					}

				} catch (Exception e) {
					// Failures are only printed; the caller cannot tell whether the row was
					// written.
					e.printStackTrace();
				} finally {
					// The cursor is closed before the database it was read from.
					if (cursor != null) {
						cursor.close();
					}
					if (db != null) {
						db.close();
					}
				}
			}
		}
	}

	/**
	 * Never returns null: an empty table or an early failure gives an empty list, and a failure
	 * partway through keeps the rows already added.
	 */
	public List<PushMessageModel> getAllPushMessage() {

		List<PushMessageModel> list = new ArrayList<PushMessageModel>();
		synchronized (openHelper) {
			SQLiteDatabase db = null;
			Cursor cursor = null;
			try {
				db = openHelper.getReadableDatabase();
				// No ordering is requested, so rows come back in whatever order SQLite returns
				// them.
				cursor = db.query(PUSH_MESSAGE_TABLE_NAME, null, null, null,
						null, null, null);
				// moveToFirst is false on an empty table, which skips the do-while that would
				// otherwise read a row that does not exist.
				if (cursor != null && cursor.moveToFirst()) {
					do {
						PushMessageModel msgModel = getPushMessage(cursor);
						list.add(msgModel);
					} while (cursor.moveToNext());
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
				if (db != null) {
					db.close();
				}
			}
		}
		return list;

	}
}
