package com.norralix.xxjr.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.norralix.xxjr.model.UserGesture;
import com.norralix.xxjr.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class GesturePwdManager {

	private DatebaseHelper helper;

	private SQLiteDatabase db;

	/**
	 * The database is opened here, so the Context must already be usable when this runs.
	 */
	public GesturePwdManager(Context context) {
		helper = new DatebaseHelper(context);
		// 因为getWritableDatabase内部调用了mContext.openOrCreateDatabase(mName, 0,
		// mFactory);
		// 所以要确保context已初始化,我们可以把实例化DBManager的步骤放在Activity的onCreate里
		if (db == null) {
			db = helper.getWritableDatabase();
		}
	}

	/**
	 * add subject，先查找 再判断是否重复 否 -> 添加
	 *
	 * @param userGesture
	 */
	public void add(UserGesture userGesture) {

		// A user name already stored (exact match) is skipped, so at most one row per name
		// is added through this method.
		if (queryUserName(userGesture.getUserName()) != null) {
			LogUtils.v("TAG", "不能重复添加");
		} else {
			db.beginTransaction();
			try {
				// The null first value lets SQLite assign the INTEGER PRIMARY KEY id; values must
				// follow the column order id, userName, userID, userGesture.
				db.execSQL("INSERT INTO USERS VALUES(null, ?, ?, ?)", new Object[] { userGesture.getUserName(), userGesture.getUserID(),
						userGesture.getUserGesture() });

				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
		}

	}


	/**
	 * query all users, return list
	 *
	 * @return List<UserGesture>
	 */
	public List<UserGesture> query() {
		ArrayList<UserGesture> gestures = new ArrayList<>();
		Cursor c = queryTheCursor();
		// Reads every row; an empty table gives an empty list, never null.
		while (c.moveToNext()) {
			UserGesture userGesture = new UserGesture();
			userGesture.setId(c.getInt(c.getColumnIndex("id")));
			userGesture.setUserName(c.getString(c.getColumnIndex("userName")));
			userGesture.setUserID(c.getString(c.getColumnIndex("userID")));
			userGesture.setUserGesture(c.getString(c.getColumnIndex("userGesture")));
			gestures.add(userGesture);
		}
		c.close();
		return gestures;
	}

	/**
	 * query all users, return cursor
	 *
	 * @return Cursor
	 */
	public Cursor queryTheCursor() {
		// The caller owns the returned cursor and must close it.
		Cursor c = db.rawQuery("SELECT * FROM USERS", null);
		return c;
	}

	/**
	 * close database
	 */
	public void closeDB() {
		// 释放所有数据库操作相关的资源
		if (db != null && db.isOpen()) {
			db.close();// 释放数据库连接
		}
		if (db != null) {
			// After this, every method that uses db fails until a new manager is created.
			db = null;
		}
	}

	/**
	 * 删除全部内容
	 */
	public void deleteAll() {
		 db.execSQL("DELETE  FROM USERS");
	}


	/**
	 * 根据用户名删除某一行内容
	 */
	public int deleteUserName(String userName) {
		// Returns the number of rows deleted, zero if the name is not found.
		return db.delete("USERS", "userName=?", new String[] { userName });
	}


	/**
	 * 更新密码，根据用户名
	 */
	public int updateGesture(String userName, String userGesture) {
		ContentValues values = new ContentValues();
		values.put("userGesture", userGesture);
		// Returns the number of rows updated; zero means no row has that user name.
		return db.update("USERS", values, "userName=?", new String[] { userName });
	}

	/**
	 * 根据用户名查数据库
	 */
	public UserGesture queryUserName(String userName) {
		UserGesture us = null ;
		// A null user name returns null without querying.
		if(userName != null){
			// The name is matched exactly; the first
			// match found is returned.
			Cursor cursor = db.query(true, "USERS", new String[] { "id, userName, userID,userGesture" }, "userName=?", new String[] { userName },
					null, null, null, null);
			// The cursor is closed whether or not a row matches.
			if (cursor.moveToNext()) {
				us = new UserGesture();
				us.setId(cursor.getInt(cursor.getColumnIndex("id")));
				us.setUserName(cursor.getString(cursor.getColumnIndex("userName")));
				us.setUserID(cursor.getString(cursor.getColumnIndex("userID")));
				us.setUserGesture(cursor.getString(cursor.getColumnIndex("userGesture")));
			}
			cursor.close();
		}

		return us;
	}


}
