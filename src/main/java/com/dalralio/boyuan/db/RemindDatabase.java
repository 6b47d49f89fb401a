/*
 * SQLite helper for the remindAlarm table in user.db, one Notice per row. getInstance creates a
 * single instance lazily, and its constructor opens writable and readable handles that every other
 * method uses for inserting, updating or deleting by id and querying by user. A version change
 * drops and recreates the table, so stored rows are lost on upgrade.
 */
package com.dalralio.boyuan.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dalralio.boyuan.model.Notice;
import com.dalralio.boyuan.util.AppUtil;

import java.util.ArrayList;
import java.util.List;

public class RemindDatabase extends SQLiteOpenHelper {

	/**
	 * Set by the constructor itself; getInstance is synchronized so only one instance is built.
	 */
	public static RemindDatabase instance = null;
	/**
	 * Raising this triggers onUpgrade, which discards all stored reminders.
	 */
	public static int version = 2;

	public final String tableName = "remindAlarm";
	public final String idColumn = "id";
	public final String userColumn = "uid";
	public final String dateTimeColumn = "fullDateTime";
	public final String timeColumn = "longtime";
	public final String contentColumn = "remindContent";
	public final String nameColumn = "goodsName";
	public final String numColumn = "goodsNum";
	public final String unitColumn = "goodsUnit";
	
	public SQLiteDatabase writableDb = null;
	public SQLiteDatabase readableDb = null;

	private RemindDatabase(Context context) {
		super(context, "user.db", null, version);
		// Opening here runs onCreate or onUpgrade on first use, before any query.
		writableDb = this.getWritableDatabase();
		readableDb = this.getReadableDatabase();

		// getInstance ignores the result of new and returns this field, so this assignment is what
		// makes the singleton work.
		RemindDatabase.instance = this;
	}

	public static synchronized RemindDatabase getInstance(Context context) {
		if (instance == null) {
			new RemindDatabase(context);
		}
		return instance;
	}

	public long insert(ContentValues values) {
		// With fullDateTime as the null-column hint, an empty ContentValues still inserts a row;
		// the return is the new row id, or -1 on failure.
		return writableDb.insert(tableName, dateTimeColumn, values);
	}

	public long update(String id, ContentValues values) {
		// The id is bound as an argument; the return is the count of rows changed, 0 when no id
		// matches.
		final String whereClause = idColumn + "=?";
		final String[] whereArgs = { id };
		return writableDb.update(tableName, values, whereClause, whereArgs);
	}

	public List queryByUser(String uid) {
		String sql = "select * from " + tableName;
		String[] args = null;
		// reminders without an owner are stored with uid "none"
		if (uid != null && !uid.equals("")) {
			// For uid "42" this becomes "select * from remindAlarm where uid=? or uid=?" with args
			// {"42", "none"}; a null or empty uid returns every row.
			sql += " where " + userColumn + "=? " + "or "
					+ userColumn + "=?";
			args = new String[] { uid, "none" };
		}

		List list = new ArrayList();
		Cursor cursor = readableDb.rawQuery(sql, args);
		while (cursor.moveToNext()) {
			Notice reminderInfo = new Notice();
			// Column names are looked up per row and must match those created in onCreate.
			reminderInfo.setId(cursor.getInt(cursor.getColumnIndex(idColumn)));
			reminderInfo.setUid(cursor.getString(cursor.getColumnIndex(userColumn)));
			reminderInfo.setFullDateTime(cursor.getString(cursor
					.getColumnIndex(dateTimeColumn)));
			reminderInfo.setLongTime(cursor.getLong((cursor.getColumnIndex(timeColumn))));
			reminderInfo.setRemindContent(cursor.getString((cursor.getColumnIndex(contentColumn))));
			reminderInfo.setGoodsName(cursor.getString((cursor.getColumnIndex(nameColumn))));
			reminderInfo.setGoodsUnit((cursor.getString(cursor.getColumnIndex(unitColumn))));
			reminderInfo.setGoodsNum((cursor.getInt(cursor.getColumnIndex(numColumn))));

			list.add(reminderInfo);
		}
		cursor.close();

		AppUtil.logDebug("getRemindData", "list.size = " + list.size());

		return list;
	}

	public void deleteById(String id) {
		String sql = "delete from " + tableName + " where " + idColumn + "=?";
		writableDb.execSQL(sql, new Object[] { id });
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		StringBuffer sb = new StringBuffer();
		sb.append("create table ").append(tableName).append("(");
		// "integer primary key" makes id an alias of the rowid, so SQLite assigns it when the
		// inserted values omit it.
		sb.append(idColumn + " integer primary key,");
		sb.append(userColumn + " TEXT,");
		sb.append(dateTimeColumn + " TEXT,");
		sb.append(timeColumn + " INTEGER,");
		sb.append(contentColumn + " TEXT,");
		sb.append(nameColumn + " TEXT,");
		sb.append(unitColumn + " TEXT,");
		sb.append(numColumn + " INTEGER");
		sb.append(")");

		db.execSQL(sb.toString());
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Dropping first lets onCreate's plain "create table" succeed on the new version.
		db.execSQL("drop table if exists " + tableName);
		onCreate(db);
	}

}
