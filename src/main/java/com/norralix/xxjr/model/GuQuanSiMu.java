/*
 * Reservation list response. Each ReserveListEntity ties a ProjectEntity to a reserved amount as a
 * double, a creation date kept as a string, and an int status code.
 */
package com.norralix.xxjr.model;

import java.io.Serializable;
import java.util.List;

public class GuQuanSiMu implements Serializable {

	private List<ReserveListEntity> reserve_list;

	public List<ReserveListEntity> getReserve_list() {
		return reserve_list;
	}

	public static class ReserveListEntity implements Serializable {
		private ProjectEntity project;
		private double amount;
		private String createDate;
		private int status;

		public ProjectEntity getProject() {
			return project;
		}
		public double getAmount() {
			return amount;
		}
		public String getCreateDate() {
			return createDate;
		}
		public int getStatus() {
			return status;
		}
	}
}
