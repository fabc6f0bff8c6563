/*
 * Wraps a single SQLite table whose name and extra columns are fixed at construction.
 * openOrCreateDatabase must succeed before any other call. Each later operation catches its own
 * exceptions and logs them, then reports failure as false or as a null cursor. combineClause
 * builds where-clauses as column=? terms joined by AND, and the values are passed separately as
 * bind arguments.
 */
package iqt.iqqi.inputmethod.Resource;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import java.io.File;

public class SQLite {
	
	private String mTable;
	private String[] mColumn;
	private SQLiteDatabase mDB;
	private static final String IQQI_DIR = "IQQI";

	public SQLite(String tableName, String[] columnName) {
		
		mTable = tableName;
		mColumn = columnName;
	}

	public boolean openOrCreateDatabase(String name, SQLiteDatabase.CursorFactory factory) {

		boolean result = false;

		try {
			// Any failure is swallowed and reported only as false.
			mDB = SQLiteDatabase.openOrCreateDatabase(name, factory);
			result = true;
		} catch (Exception e) {
		}
		return result;
	}

	public boolean openOrCreateTable() {

		StringBuffer mSQL = new StringBuffer();

		boolean result = false;

		// For table word with columns {text, count} this builds CREATE TABLE word ( word_id
		// integer primary key autoincrement, text, count ). There is no IF NOT EXISTS, so if the
		// table already exists execSQL throws and the method returns false.
		mSQL.append("CREATE TABLE ");
		mSQL.append(mTable);
		mSQL.append(" ( ");
		mSQL.append(mTable);
		mSQL.append("_id integer primary key autoincrement");
		for (String column : mColumn) {
			mSQL.append(", ");
			mSQL.append(column);
		}
		mSQL.append(" ) ");

		try {
			mDB.execSQL(mSQL.toString());
			mSQL.delete(0, mSQL.length());
			result = true;
		} catch (Exception e) {
			iqlog.i("SQLite", "Error: " + e.toString());
		}

		return result;
	}

	public boolean insertData(String[] columnArray, String[] dataArray) {

		ContentValues mContentValues = new ContentValues();

		boolean result = false;

		try {

			// Columns and values pair by index; a shorter dataArray throws and the insert is
			// reported as failed.
			for (int i = 0; i < columnArray.length; i++)
				mContentValues.put(columnArray[i], dataArray[i]);

			mDB.insert(mTable, null, mContentValues);

			result = true;
		} catch (Exception e) {

			iqlog.i("insertData", "Error: " + e.toString());
		}
		return result;
	}

	public boolean updateDate(String[] columnArray, String[] dataArray,
			String[] fieldArray, String[] IdArray) {

		ContentValues mContentValues = new ContentValues();

		boolean result = false;

		try {

			for (int i = 0; i < columnArray.length; i++)
				mContentValues.put(columnArray[i], dataArray[i]);

			// fieldArray {lang, type} yields lang=? AND type=?, bound in order to IdArray, so both
			// arrays must match in length.
			mDB.update(mTable, mContentValues, combineClause(fieldArray),
					IdArray);

			result = true;
		} catch (Exception e) {

			iqlog.i("updateDate", "Error: " + e.toString());
		}
		return result;
	}

	/**
	 * Single-column form of the update, changing the rows where Field equals Id.
	 */
	public boolean updateDate(String Column, String data, String Field,
			String Id) {

		ContentValues mContentValues = new ContentValues();
		StringBuffer sb = new StringBuffer();
		boolean result = true;

		try {
			mContentValues.put(Column, data);
			sb.append(Field);
			sb.append("=? ");
			mDB.update(mTable, mContentValues, sb.toString(), new String[]{Id});
			sb.delete(0, sb.length());
		} catch (Exception e) {
			iqlog.i("updateDate", "Error: " + e.toString());
			result = false;
		}

		return result;
	}

	public Cursor queryData(String[] columnArray, String[] whereArray,
			String[] valueArray) {

		// The caller owns the returned cursor and must close it; null means the query failed.
		Cursor mCursor = null;

		try {

			mCursor = mDB.query(mTable, columnArray, combineClause(whereArray),
					valueArray, null, null, null);

		} catch (Exception e) {

			iqlog.i("queryData", "Error: " + e.toString());
		}

		return mCursor;
	}

	public Cursor queryData(String[] columnArray) {

		Cursor mCursor = null;
		try {

			mCursor = mDB.query(mTable, columnArray, null, null, null, null,
					null);

		} catch (Exception e) {

			iqlog.i("queryData", "Error: " + e.toString());
		}

		return mCursor;
	}

	/**
	 * Once mDB is null, later operations fail inside their try blocks until the database is
	 * reopened.
	 */
	public void closeDB() {
		if(mDB!=null)
		{
			mDB.close();
			mDB = null;
		}
	}

	private String combineClause(String[] array) {

		StringBuffer combine = new StringBuffer();

		for (int i = 0; i < array.length; i++) {
			combine.append(array[i]);
			combine.append("=?");
			if (i + 1 < array.length)
				combine.append(" AND ");
		}

		return combine.toString();
	}

	/**
	 * Builds <external storage>/IQQI/<package>.iqqidb.db and creates the IQQI folder when it is
	 * missing. For package x.y the file name is x.y.iqqidb.db. The database file itself is not
	 * created here.
	 */
	public static String getExternalStorageDatabasePath(Context c) {
		String externalStorageDirectory_IQQI = new StringBuilder(
				Environment.getExternalStorageDirectory().toString()).append(
				"/").append(IQQI_DIR).toString();
		File externalStorageDirectory_IQQIFile = new File(
				externalStorageDirectory_IQQI);
		if (!externalStorageDirectory_IQQIFile.exists())
			externalStorageDirectory_IQQIFile.mkdir();

		String mStorageDatabasePathFile = new StringBuilder(c.getPackageName())
				.append(".iqqidb.db").toString();
		String mStorageDatabasePathDirectory = new StringBuilder(
				externalStorageDirectory_IQQI).append("/")
				.append(mStorageDatabasePathFile).toString();

		return mStorageDatabasePathDirectory;
	}

}
