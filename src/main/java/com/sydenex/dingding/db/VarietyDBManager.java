/*
 * Keeps pet varieties in the pet_variety table and looks them up by id or by type. addVarieties
 * writes a batch in one transaction via varietyModelToContentValues, and getVarietiesByType
 * rebuilds models row by row with getVarietyByCursor, which reads the same literal column names.
 * Every method locks on the shared helper, opens the database, and closes it in finally, printing
 * any exception.
 */
package com.sydenex.dingding.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.sydenex.dingding.app.DingDingApplication;
import com.sydenex.dingding.app.models.VarietyModel;

import java.util.ArrayList;

public class VarietyDBManager {
	public final static String VARIETY_TABLENAME = "pet_variety";
	private final DBOpenHelper openHelper;

	public VarietyDBManager() {
		super();
		openHelper = DBOpenHelper
				.getInstance(DingDingApplication.getInstance());
	}

	/**
	 * A null id returns null. Any other id returns the fixed default label set below when no row
	 * matches or the query fails, or the stored name when one is found.
	 */
	public String getVarietyNameById(String varietyId) {
		String name = null;
		if (varietyId != null) {
			name = "其他";
			synchronized (openHelper) {
				SQLiteDatabase db = null;
				Cursor cursor = null;
				try {
					db = openHelper.getReadableDatabase();
					String selection = "variety_id=?";
					String[] selectionArgs = { varietyId };
					String[] columns = { "variety_name" };
					cursor = db.query(VARIETY_TABLENAME, columns, selection,
							selectionArgs, null, null, null);
					if (cursor != null && cursor.moveToFirst()) {
						// Each pass overwrites name, so if several rows share the id, the last one
						// returned wins.
						do {
							name = cursor.getString(cursor
									.getColumnIndex("variety_name"));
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
		}

		return name;

	}

	/**
	 * The column names are literals that must stay in step with getVarietyByCursor and the lookup
	 * selections.
	 */
	private ContentValues varietyModelToContentValues(VarietyModel model) {
		ContentValues values = new ContentValues();
		values.put("variety_id", model.getVarietyId());
		values.put("variety_idx", model.getIndex());
		values.put("variety_name", model.getName());
		values.put("variety_type", model.getType());

		return values;
	}

	/**
	 * A null or empty list does nothing. All inserts commit together; if any step throws,
	 * setTransactionSuccessful is skipped and endTransaction rolls the whole batch back.
	 */
	public void addVarieties(ArrayList<VarietyModel> list) {
		if (list != null && list.size() > 0) {
			synchronized (openHelper) {
				SQLiteDatabase db = null;

				try {

					db = openHelper.getWritableDatabase();
					db.beginTransaction();
					for (VarietyModel varietyModel : list) {
						ContentValues values = varietyModelToContentValues(varietyModel);
						// SQLiteDatabase.insert reports a rejected row by returning -1 rather than
						// throwing, so such a row is skipped and the rest still commit.
						db.insert(VarietyDBManager.VARIETY_TABLENAME, null,
								values);
					}
					db.setTransactionSuccessful();

				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (db != null) {
						// The transaction must end before the database is closed.
						db.endTransaction();
						db.close();
					}
				}

			}

		}
	}

	/**
	 * Returns null for a null type, for no matching rows, or on failure, and a non-empty list
	 * otherwise, so callers must check for null.
	 */
	public ArrayList<VarietyModel> getVarietiesByType(String type) {
		ArrayList<VarietyModel> list = null;
		if (type != null) {
			synchronized (openHelper) {
				SQLiteDatabase db = null;
				Cursor cursor = null;
				try {
					db = openHelper.getReadableDatabase();
					String selection = "variety_type=?";
					String[] selectionArgs = { type };
					cursor = db.query(VarietyDBManager.VARIETY_TABLENAME, null,
							selection, selectionArgs, null, null, null);
					if (cursor != null && cursor.moveToFirst()) {
						list = new ArrayList<VarietyModel>();
						do {
							list.add(getVarietyByCursor(cursor));
						} while (cursor.moveToNext());
					}
				} catch (Exception e) {
					e.printStackTrace();
					// A list half-filled before the failure is discarded, so the caller never gets
					// partial results.
					list = null;
				} finally {
					if (cursor != null) {

						cursor.close();
					}
					if (db != null) {
						db.close();
					}
				}
			}
		}
		return list;
	}

	/**
	 * The id is read with getInt and the index with getString, whatever types the model supplied
	 * when writing.
	 */
	private VarietyModel getVarietyByCursor(Cursor cursor) {
		VarietyModel varietyModel = new VarietyModel();
		varietyModel.setVarietyId(cursor.getInt(cursor
				.getColumnIndex("variety_id")));
		varietyModel.setType(cursor.getString(cursor
				.getColumnIndex("variety_type")));
		varietyModel.setIndex(cursor.getString(cursor
				.getColumnIndex("variety_idx")));
		varietyModel.setName(cursor.getString(cursor
				.getColumnIndex("variety_name")));
		return varietyModel;

	}
}
