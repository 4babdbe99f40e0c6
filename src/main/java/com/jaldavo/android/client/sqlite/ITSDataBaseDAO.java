/*
 * Wraps SQLiteDatabase for the app's queries and writes. A GTODBHelper picks the file:
 * its2.sqlite, or ITS2_USER.sqlite through the two-argument constructor. open() stores the
 * helper's writable database in the static db field, and the query and write methods run against
 * that field until close(). Because db is static, every instance shares one handle, so the most
 * recent open() decides which file all instances use.
 */
package com.jaldavo.android.client.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

public class ITSDataBaseDAO {

	public static SQLiteDatabase	db;
	public static final String		DATABASE_NAME		= "its2.sqlite";
	public static final String		DATABASE_NAME_SECOND	= "ITS2_USER.sqlite";
	public static final int			DATABASE_VERSION	= 1;
	private GTODBHelper				mHelper;

	public ITSDataBaseDAO(Context mContext) {
		mHelper = new GTODBHelper(mContext);
	}
	// 사용자 DB(ITS2_USER.sqlite)를 사용
	public ITSDataBaseDAO(Context mContext, int dbchk){
		mHelper = new GTODBHelper(mContext, dbchk);
	}

	public void close() {
		db.close();
	}

	public void exec(String sql) {
		db.execSQL(sql);
	}

	public void open() {
		db = mHelper.getWritableDatabase();
	}

	public Cursor select(String query) {
		return db.rawQuery(query, null);
	}

	public Cursor select(String query, String[] selectionArgs) {
		return db.rawQuery(query, selectionArgs);
	}

	public int Insert(String table, ContentValues contentValues) throws Exception {
		// -9 is the sentinel returned when no instance has called open() yet; Update, Delete and
		// highInsert use the same value.
		if (db == null) return -9;

		return (int) db.insert(table, null, contentValues);
	}

	public int Update(String table, ContentValues contentValues, String where) {
		if (db == null) return -9;

		return db.update(table, contentValues, where, null);
	}

	public int Delete(String table, String where) {
		if (db == null) return -9;

		return db.delete(table, where, null);
	}

	/**
	 * Inserts all rows in one transaction. SQLiteDatabase.insert reports a failed row by returning
	 * -1 rather than throwing, so such a row is skipped and the method still returns value.size().
	 * Only an exception yields -9, and then the transaction ends without being marked successful,
	 * so it rolls back.
	 */
	public int highInsert(String table, ArrayList<ContentValues> value) {
		if (db == null) return -9;

		db.beginTransaction();
		try {
			for (ContentValues contentValues : value)
				db.insert(table, null, contentValues);

			db.setTransactionSuccessful();
		} catch (Exception e) {
			return -9;
		} finally {
			db.endTransaction();
		}

		return value.size();
	}

	class GTODBHelper extends SQLiteOpenHelper {

		public GTODBHelper(Context mContext) {
			super(mContext, DATABASE_NAME, null, DATABASE_VERSION);
		}
		
		/**
		 * Any int value selects the user database file; only the presence of the argument matters.
		 */
		public GTODBHelper(Context mContext, int dbchk) {
			super(mContext, DATABASE_NAME_SECOND, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {}
	}

}
