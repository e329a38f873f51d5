/*
 * City list response. CityListEntity adds nothing to the province entry, so cities display exactly
 * like provinces.
 */
package com.norralix.xxjr.model;

import java.io.Serializable;
import java.util.List;

public class CityBean implements Serializable {

	private List<CityListEntity> city_list;

	public List<CityListEntity> getCity_list() {
		return city_list;
	}

	public static class CityListEntity extends ProvinceBean.Province86Entity {
	}
}
