package com.norralix.xxjr.model;

// 提现记录: the same query_bill answer as MyChongZhiListBean
public class MyTiXianBean extends MyChongZhiListBean {
}
