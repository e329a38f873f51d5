package com.norralix.xxjr.adapter;

import android.content.Context;
import android.view.LayoutInflater;

import com.norralix.xxjr.R;
import com.norralix.xxjr.model.BillList;

import java.util.List;

/** 提现记录: rows like ChongZhiAdapter's (time and amount), the amount going out; updateListener is inherited. */
public class TiXianAdapter extends ChongZhiAdapter {

	public TiXianAdapter(LayoutInflater inflater, List<BillList> list, Context context) {
		super(inflater, list, R.layout.item_tixian, "- ");
	}
}
