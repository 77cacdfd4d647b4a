/*
 * Wraps an Android SQLiteDatabase that is opened either writable with write-ahead logging or
 * read-only. Every query, insert and update helper runs inside a begin, mark-successful and end
 * transaction. The walEnabled flag set by the constructor decides which kind of transaction
 * beginTransaction starts. Errors inside the helpers are printed and swallowed, and the helpers
 * that return values give null or -1 instead, so callers must check results. close ends any open
 * transaction and checkpoints the log before closing the handle.
 */
package com.bratania.core;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;

public final class Database {
	private SQLiteDatabase db;
	/**
	 * True only on the writable path, where it makes beginTransaction use
	 * beginTransactionNonExclusive.
	 */
	private boolean walEnabled;

	public static Database open(Context context, String fileName) {
		return new Database(context, fileName, false);
	}

	public static Database openReadOnly(Context context, String fileName) {
		return new Database(context, fileName, true);
	}

	public Database(Context context, String fileName, boolean readOnly) {
		File file = new File(fileName);
		if (!readOnly) {
			db = context.openOrCreateDatabase(file.getPath(),
							Context.MODE_ENABLE_WRITE_AHEAD_LOGGING, null);
			walEnabled = true;
			Cursor checkpoint = db.rawQuery("pragma wal_checkpoint;", null);
			checkpoint.moveToFirst();
			checkpoint.close();
		} else {
			db = SQLiteDatabase.openDatabase(fileName, null,
							SQLiteDatabase.OPEN_READONLY);
			walEnabled = false;
		}
	}

	/**
	 * When there is no handle, the getters report an empty path, a closed state and read-only.
	 */
	public String getPath() {
		return (db == null) ? "" : db.getPath();
	}

	public boolean isOpen() {
		return (db == null) ? false : db.isOpen();
	}

	public boolean isReadOnly() {
		return (db == null) ? true : db.isReadOnly();
	}

	public void close() {
		if (inTransaction()) {
			try {
				endTransaction();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		Cursor checkpoint = db.rawQuery("pragma wal_checkpoint;", null);
		checkpoint.moveToFirst();
		checkpoint.close();
		db.close();
	}

	/**
	 * Under WAL, a non-exclusive transaction lets readers continue; the read-only handle gets the
	 * default exclusive transaction.
	 */
	public void beginTransaction() {
		if (walEnabled) db.beginTransactionNonExclusive();
		else db.beginTransaction();
	}

	public void setTransactionSuccessful() {
		db.setTransactionSuccessful();
	}

	public void endTransaction() {
		db.endTransaction();
	}

	public boolean inTransaction() {
		return db.inTransaction();
	}

	/**
	 * An SQL error skips setTransactionSuccessful, so the finally block ends the transaction with
	 * a rollback.
	 */
	public void execute(String query) {
		try {
			beginTransaction();

			db.execSQL(query);
			setTransactionSuccessful();
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			endTransaction();
		}
	}

	/**
	 * The cursor is returned after the transaction has ended, so its rows are read outside it;
	 * null means the query threw.
	 */
	public Cursor rawQuery(String query, String[] selectionArgs) {
		try {
			beginTransaction();

			Cursor c = db.rawQuery(query, selectionArgs);
			setTransactionSuccessful();

			return c;
		} catch (Exception ex) {
			ex.printStackTrace();
			return null;
		} finally {
			endTransaction();
		}
	}

    /**
     * Wrapped in a transaction the same way as rawQuery; null means the query threw.
     */
    public Cursor query(String table, String[] columns, String selection,
		String[] selectionArgs, String groupBy, String having, String orderBy) {
		try {
			beginTransaction();

			Cursor c = db.query(table, columns, selection, selectionArgs,
							groupBy, having, orderBy);

			setTransactionSuccessful();
			return c;
		} catch (Exception ex) {
			ex.printStackTrace();
			return null;
		} finally {
			endTransaction();
		}
	}

	/**
	 * The distinct flag is passed through, so false gives an ordinary query; limit is a string
	 * such as "10".
	 */
	public Cursor queryDistinct(boolean distinct, String table, String[] columns,
		String selection, String[] selectionArgs, String groupBy,
		String having, String orderBy, String limit) {
		try {
			beginTransaction();

			Cursor c = db.query(distinct, table, columns, selection,
				selectionArgs, groupBy, having, orderBy, limit);

			setTransactionSuccessful();
			return c;
		} catch (Exception ex) {
			ex.printStackTrace();
			return null;
		} finally {
			endTransaction();
		}
	}

	/**
	 * db.insert reports failure as -1 and a caught exception also gives -1, so the caller cannot
	 * tell these cases apart.
	 */
	public long insertRow(String table, String nullColumnHack,
							ContentValues values) {
		try {
			beginTransaction();

			long rowId = db.insert(table, nullColumnHack, values);
			setTransactionSuccessful();

			return rowId;
		} catch (Exception ex) {
			ex.printStackTrace();
			return -1;
		} finally {
			endTransaction();
		}
	}

	/**
	 * Returns the number of changed rows, 0 when nothing matches whereClause, or -1 if update
	 * threw.
	 */
	public int updateRows(String table, ContentValues values,
			String whereClause, String[] whereArgs) {
		try {
			beginTransaction();

			int rowCount = db.update(table, values, whereClause, whereArgs);
			setTransactionSuccessful();

			return rowCount;
		} catch (Exception ex) {
			ex.printStackTrace();
			return -1;
		} finally {
			endTransaction();
		}
	}

	/**
	 * Exceptions from insertOrThrow are caught and printed here, and -1 is returned.
	 */
	public long insertRowOrThrow(String table, String nullColumnHack,
							ContentValues values) {
		try {
			beginTransaction();

			long rowId = db.insertOrThrow(table, nullColumnHack, values);
			setTransactionSuccessful();

			return rowId;
		} catch (Exception ex) {
			ex.printStackTrace();
			return -1;
		} finally {
			endTransaction();
		}
	}
}
