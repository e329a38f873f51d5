/*
 * Mutable holder of a user name, a user id and a gesture string. It also has a numeric id that can
 * be set but has no getter.
 */
package com.norralix.xxjr.model;

import java.io.Serializable;

// 表 USERS 的一行 (db/GesturePwdManager)
public class UserGesture implements Serializable {

	private int id;
	private String userName;
	private String userID;
	private String userGesture;

	/**
	 * Leaves every field null or 0, for the setters to fill one by one.
	 */
	public UserGesture() {
	}

	/**
	 * The arguments come in the order name, gesture, id, which is not the field order. Swapping
	 * the last two would store the gesture as the user id.
	 */
	public UserGesture(String userName, String userGesture, String userID) {
		this.userName = userName;
		this.userGesture = userGesture;
		this.userID = userID;
	}

	public void setId(int id) {
		this.id = id;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getUserID() {
		return userID;
	}
	public void setUserID(String userID) {
		this.userID = userID;
	}
	public String getUserGesture() {
		return userGesture;
	}
	public void setUserGesture(String userGesture) {
		this.userGesture = userGesture;
	}
}
