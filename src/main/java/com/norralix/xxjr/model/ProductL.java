/*
 * Serializable row of an image resource id, a title and a content text. The constructor sets all
 * three once, and the getters only read them back.
 */
package com.norralix.xxjr.model;

import java.io.Serializable;

public class ProductL implements Serializable {

	private int imgResource;
	private String title;
	private String content;

	public ProductL(int imgResource, String title, String content) {
		this.imgResource = imgResource;
		this.title = title;
		this.content = content;
	}

	public int getImgResource() {
		return imgResource;
	}
	public String getTitle() {
		return title;
	}
	public String getContent() {
		return content;
	}
}
