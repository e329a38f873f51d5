package com.norralix.xxjr.model;

// 提现/充值记录的一行, 即 query_bill 的流水行
public class BillList extends HongBao.BillListEntity {
}
