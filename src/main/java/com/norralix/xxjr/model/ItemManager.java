/*
 * Title, text and image resource id for one row, set once in the constructor and then read through
 * getters only.
 */
package com.norralix.xxjr.model;

import java.io.Serializable;

public class ItemManager implements Serializable {

	private String title;
	private String countent;
	private int imgId;

	public ItemManager(String title, String countent, int imgId) {
		this.title = title;
		this.countent = countent;
		this.imgId = imgId;
	}

	public String getTitle() {
		return title;
	}
	public String getCountent() {
		return countent;
	}
	public int getImgId() {
		return imgId;
	}
}
