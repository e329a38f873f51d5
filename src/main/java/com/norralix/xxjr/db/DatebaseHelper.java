/*
 * Opens the SQLite file that holds the USERS table, creates the table on first use, and adds a sex
 * column on a version upgrade.
 */
package com.norralix.xxjr.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DatebaseHelper extends SQLiteOpenHelper {


	private static final String db_name = "SQLite_db.db";
	private static final String table_name = "USERS";
	private static int DB_VERSION = 1;
	private static String sql = null;

	public DatebaseHelper(Context context) {
		super(context, db_name, null, DB_VERSION);
	}


	@Override
	public void onCreate(SQLiteDatabase db) {
		// id is an INTEGER PRIMARY KEY, so SQLite assigns it when an insert passes null for that
		// column.
		sql = "CREATE TABLE " + table_name +
				" (id            INTEGER         PRIMARY KEY ," +
				"userName        VARCHAR(100)        NOT NULL," +
				"userID        VARCHAR(100)        NOT NULL," +
				"userGesture        VARCHAR(100)    )";
		db.execSQL(sql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Adds the column whatever oldVersion and newVersion are; SQLiteOpenHelper calls this only
		// when the stored version is below DB_VERSION, which is 1 here.
		sql = "ALTER TABLE " + table_name + " ADD sex VARCHAR(2) NULL";
		Log.i("sql", sql);
		db.execSQL(sql);

	}

}
