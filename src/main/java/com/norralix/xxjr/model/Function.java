/*
 * Fixed pair of a drawable resource id and a title, which ItemFunctionViewAdapter draws as one
 * grid cell.
 */
package com.norralix.xxjr.model;

import java.io.Serializable;

// 首页功能格子: 图标与文字
public class Function implements Serializable {

	private int imgId;
	private String title;

	public Function(int imgId, String title) {
		this.imgId = imgId;
		this.title = title;
	}

	public int getImgId() {
		return imgId;
	}
	public String getTitle() {
		return title;
	}
}
