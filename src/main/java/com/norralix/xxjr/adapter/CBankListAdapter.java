/*
 * Shows bank cards two per row, so list row p holds the cards at indexes 2p and 2p+1 of the
 * supplied list, and getCount and getView must agree on that halving. getView fills both halves
 * from a ViewHolder cached on the row view. It looks up each card's logo drawable and name by its
 * bank code. It also sets a click on each half that toasts that card's account. Rows are reported
 * as disabled, so taps reach only the per-half listeners.
 */
package com.norralix.xxjr.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norralix.xxjr.R;
import com.norralix.xxjr.model.Bank;
import com.norralix.xxjr.utils.CommonUtils;

import java.util.List;

/**
 * 	银行卡专属Adapter
 */
public class CBankListAdapter extends BaseAdapter {

	private List<Bank.BankBase> BankBases;
	private LayoutInflater inflater;

	/**
	 * Bank names are loaded from R.array.banklist on every getView call and are indexed directly
	 * by each card's bank code.
	 */
	String[] banklist;

	public CBankListAdapter(LayoutInflater inflater, List<Bank.BankBase> BankBases) {
		this.inflater = inflater;
		this.BankBases = BankBases;
	}

	@Override
	public int getCount() {
		// Halves the card count, rounding up: 4 cards give 2 rows, 5 cards give 3, and an empty
		// list gives 0.
		return BankBases.size() > 0 ? (BankBases.size() % 2 == 0) ? BankBases.size() / 2 : BankBases.size() / 2 + 1 : 0;
	}

	@Override
	public Object getItem(int position) {
		return BankBases.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	/**
	 * Returning false for every row turns list selection off, while the two half layouts keep
	 * their own click listeners.
	 */
	@Override
	public boolean isEnabled(int position) {
		return false;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		banklist = parent.getResources().getStringArray(R.array.banklist);
		if (convertView == null) {
			holder = new ViewHolder();

			convertView = inflater.inflate(R.layout.item_list_mybanklist, null);
			//----------------layout1------------------
			holder.layout1 = (LinearLayout) convertView.findViewById(R.id.banklist_linearlayout1);
			holder.image1 = (ImageView) convertView.findViewById(R.id.bankList_image1);
			holder.bankName1 = (TextView) convertView.findViewById(R.id.bankList_name1);
			holder.account1 = (TextView) convertView.findViewById(R.id.bankList_account1);

			//----------------layout2------------------
			holder.layout2 = (LinearLayout) convertView.findViewById(R.id.banklist_linearlayout2);
			holder.image2 = (ImageView) convertView.findViewById(R.id.bankList_image2);
			holder.bankName2 = (TextView) convertView.findViewById(R.id.bankList_name2);
			holder.account2 = (TextView) convertView.findViewById(R.id.bankList_account2);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The listener is set again on every bind because the row view may be recycled from
		// another position; position * 2 is this row's left card.
		holder.layout1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CommonUtils.showToast(inflater.getContext(), "" + BankBases.get(position * 2).getBankAccount());
			}
		});

		// The drawable is resolved by name, e.g. bank code 3 looks up bank_3 among this package's
		// drawables.
		holder.image1.setImageResource(convertView.getResources().getIdentifier("bank_" + BankBases.get(position * 2).getBank(), "drawable", convertView.getContext().getPackageName()));
		holder.bankName1.setText(banklist[BankBases.get(position * 2).getBank()]);
		holder.account1.setText(BankBases.get(position * 2).getBankAccount() + "");
		// Only the last row of an odd-sized list fails this test, e.g. with 5 cards, row 2 would
		// need index 5, which is out of range.
		if (position * 2 + 1 < BankBases.size()) {
			holder.layout2.setVisibility(View.VISIBLE);
			holder.layout2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					CommonUtils.showToast(inflater.getContext(), "" + BankBases.get(position * 2 + 1).getBankAccount());
				}
			});
			holder.image2.setImageResource(convertView.getResources().getIdentifier("bank_" + BankBases.get(position * 2 + 1).getBank(), "drawable", convertView.getContext().getPackageName()));
			holder.bankName2.setText(banklist[BankBases.get(position * 2 + 1).getBank()]);
			holder.account2.setText(BankBases.get(position * 2 + 1).getBankAccount() + "");
		} else {
			// INVISIBLE rather than GONE keeps the empty half's space in the row's layout.
			holder.layout2.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}

	private class ViewHolder {
		private LinearLayout layout1;
		private ImageView image1;
		private TextView bankName1;
		private TextView account1;

		private LinearLayout layout2;
		private ImageView image2;
		private TextView bankName2;
		private TextView account2;
	}
}
