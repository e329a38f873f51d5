package com.norralix.xxjr.model;

// 我的投资: the same bid_list answer as MyBid
public class MyPanYingDai extends MyBid {
}
