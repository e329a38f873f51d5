package com.norralix.xxjr.model;

import java.io.Serializable;
import java.util.List;

public class ProvinceBean implements Serializable {

	private List<Province86Entity> province_86;

	public List<Province86Entity> getProvince_86() {
		return province_86;
	}

	/** 字典项; the city, bank and repay-type answers use it too */
	public static class Province86Entity implements Serializable {
		private String title;
		private String value;

		public String getTitle() {
			return title;
		}
		public String getValue() {
			return value;
		}
		/** the row text of the picker lists */
		@Override
		public String toString() {
			return title;
		}
	}
}
