/*
 * Banner list in which each entry has two strings, url and loadUrl. Both classes are Serializable,
 * so the list can go into an Intent extra.
 */
package com.norralix.xxjr.model;

import java.io.Serializable;
import java.util.List;

public class Banners implements Serializable {

	private List<BannerListEntity> banner_list;

	public List<BannerListEntity> getBanner_list() {
		return banner_list;
	}

	public static class BannerListEntity implements Serializable {
		private String url;
		private String loadUrl;

		public String getUrl() {
			return url;
		}
		public String getLoadUrl() {
			return loadUrl;
		}
	}
}
