/*
 * Bank picker rows use the province_city layout shared with the province and city pickers, and
 * ArrayAdapter fills each row from its BankListEntity.
 */
package com.norralix.xxjr.adapter;

import android.view.LayoutInflater;
import android.widget.ArrayAdapter;

import com.norralix.xxjr.R;
import com.norralix.xxjr.model.BankType;

import java.util.List;

/** 开户银行选择列表: 每行显示名称 (toString) */
public class BankTypeAdapter extends ArrayAdapter<BankType.BankListEntity> {

	public BankTypeAdapter(LayoutInflater inflater, List<BankType.BankListEntity> list) {
		super(inflater.getContext(), R.layout.province_city, list);
	}
}
