/*
 * Category list response whose category_list entries each hold an int id and a name, both exposed
 * through getters only.
 */
package com.norralix.xxjr.model;

import java.io.Serializable;
import java.util.List;

public class CategoryList implements Serializable {

	private List<CategoryListEntity> category_list;

	public List<CategoryListEntity> getCategory_list() {
		return category_list;
	}

	public static class CategoryListEntity implements Serializable {
		private int id;
		private String name;

		public int getId() {
			return id;
		}
		public String getName() {
			return name;
		}
	}
}
