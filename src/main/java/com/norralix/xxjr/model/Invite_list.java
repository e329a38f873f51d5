/*
 * Wraps a page of Invite records with four integer paging counters; it is a plain holder whose
 * values are only what the setters store.
 */
package com.norralix.xxjr.model;

import java.util.List;

public class Invite_list {

	/**
	 * Null until setInvite_list runs; the list is stored by reference, so later changes to it show
	 * through getInvite_list.
	 */
	private List<Invite> invite_list ;
	public List<Invite> getInvite_list() {
		return invite_list;
	}

	public void setInvite_list(List<Invite> invite_list) {
		this.invite_list = invite_list;
	}

	/**
	 * Declared after the list accessors, which Java allows; none of these counters is computed
	 * from invite_list.
	 */
	private int total_page;
    private int page_index;
    private int page_total;
    private int total_count;
    public void setTotal_page(int total_page) {
        this.total_page = total_page;
    }

    public void setPage_index(int page_index) {
        this.page_index = page_index;
    }

    public void setPage_total(int page_total) {
        this.page_total = page_total;
    }

    public void setTotal_count(int total_count) {
        this.total_count = total_count;
    }

    public int getTotal_page() {
        return total_page;
    }

    public int getPage_index() {
        return page_index;
    }

    public int getPage_total() {
        return page_total;
    }

    public int getTotal_count() {
        return total_count;
    }

}
