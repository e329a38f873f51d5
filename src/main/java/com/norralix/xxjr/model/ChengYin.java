/*
 * Carries one page of Fund records together with the paging counters that place that page within
 * the full result set.
 */
package com.norralix.xxjr.model;

import java.io.Serializable;
import java.util.List;

public class ChengYin implements Serializable {

	/**
	 * Serializing an instance succeeds only if the list object held here is itself serializable,
	 * as Fund is; the list may also be null.
	 */
	private List<Fund> fund_list;
	private int total_page;//总页数
	private int page_total;//每页大小
	private int page_index;//页下标
	private int total_count;
	public List<Fund> getFund_list() {
		return fund_list;
	}
	public void setFund_list(List<Fund> fund_list) {
		this.fund_list = fund_list;
	}
	public int getTotal_page() {
		return total_page;
	}
	public void setTotal_page(int total_page) {
		this.total_page = total_page;
	}
	public int getPage_total() {
		return page_total;
	}
	public void setPage_total(int page_total) {
		this.page_total = page_total;
	}
	public int getPage_index() {
		return page_index;
	}
	public void setPage_index(int page_index) {
		this.page_index = page_index;
	}
	public int getTotal_count() {
		return total_count;
	}
	public void setTotal_count(int total_count) {
		this.total_count = total_count;
	}
}
