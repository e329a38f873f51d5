package com.norralix.xxjr.model;

// 流水一行 (HongBao.BillListEntity), 用作投标记录时另有 principal 与 bidTime
public class BidUser extends HongBao.BillListEntity {

	private double principal;
	private String bidTime;

	public double getPrincipal() {
		return principal;
	}
	public String getBidTime() {
		return bidTime;
	}
}
