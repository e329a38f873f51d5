package com.norralix.xxjr.model;

import java.io.Serializable;

// summary 的回答, 只被缓存, 没有成员被读取
public class SummaryList implements Serializable {
}
