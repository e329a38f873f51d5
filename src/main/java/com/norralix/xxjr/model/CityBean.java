package com.norralix.xxjr.model;

import java.io.Serializable;
import java.util.List;

public class CityBean implements Serializable {

	private List<CityListEntity> city_list;

	public List<CityListEntity> getCity_list() {
		return city_list;
	}

	public static class CityListEntity implements Serializable {
		private String title;
		private String value;

		public String getTitle() {
			return title;
		}
		public String getValue() {
			return value;
		}
	}
}
