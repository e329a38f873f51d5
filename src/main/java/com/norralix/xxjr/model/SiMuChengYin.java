/*
 * Holds one page of a paged result: four paging counters and the ProjectEntity items for that
 * page. Values are set and returned as they are, with no check that the list size or page_index
 * fits the counters.
 */
package com.norralix.xxjr.model;

import java.io.Serializable;
import java.util.List;

public class SiMuChengYin implements Serializable {

    private int total_page;
    private int page_index;
    private int page_total;
    private int total_count;

    /**
     * Serializing an instance succeeds only if this list and each ProjectEntity in it are
     * serializable; otherwise NotSerializableException is thrown.
     */
    private List<ProjectEntity> project_list;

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

    public void setProject_list(List<ProjectEntity> project_list) {
        this.project_list = project_list;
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

    public List<ProjectEntity> getProject_list() {
        return project_list;
    }

}
