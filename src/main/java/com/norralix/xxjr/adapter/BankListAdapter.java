/*
 * Adapts a list of bank cards plus one trailing add-card row. Each card row shows a logo and a
 * name looked up from the card's bank code, the account number, and default and delete actions.
 * Tapping default writes the card into AppState and notifies the update listener. Tapping delete
 * clears the stored default when it is this card, then passes the card id to the delete listener.
 * Each row's default label is dark when its account equals the stored default account and grey
 * otherwise.
 */
package com.norralix.xxjr.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norralix.xxjr.R;
import com.norralix.xxjr.model.Bank;
import com.norralix.xxjr.utils.AppState;
import com.norralix.xxjr.utils.CommonUtils;
import com.norralix.xxjr.utils.LogUtils;

import java.util.List;

public class BankListAdapter extends BaseAdapter {
	private DeleteBankListener deleteBankListener;

	private String TAG = "BankListAdapter";
	private LayoutInflater inflater;
	private List<Bank.BankBase> BankBases;
	Context context;
	private updateListener updatelistener;
	String[] banklist;
    /**
     * Indexed by bank code minus 1, so code 1 maps to bank_1 and code 20 to bank_20. There are 20
     * entries.
     */
    int[] imgId = new int[] { R.drawable.bank_1, R.drawable.bank_2, R.drawable.bank_3, R.drawable.bank_4, R.drawable.bank_5, R.drawable.bank_6, 
    		R.drawable.bank_7, R.drawable.bank_8, R.drawable.bank_9, R.drawable.bank_10, R.drawable.bank_11,  R.drawable.bank_12, R.drawable.bank_13,
    		R.drawable.bank_14, R.drawable.bank_15, R.drawable.bank_16, R.drawable.bank_17, R.drawable.bank_18, R.drawable.bank_19, R.drawable.bank_20, 
    	};

	public BankListAdapter(LayoutInflater inflater, List<Bank.BankBase> BankBases,Context context) {
		this.inflater = inflater;
		this.BankBases = BankBases;
		this.context = context;
	}
	
	 // 设定updateView接口
    public void setUpdateListener(updateListener updateListener) {
        updatelistener = updateListener;
    }
    
    public void setDeleteBankListener(DeleteBankListener deleteBankListener){
    	this.deleteBankListener = deleteBankListener;
    }
    

	@Override
	public int getCount() {
		// Adds one row for the add-card item, so 2 cards give 3 rows. A null list gives 0 rows and
		// no add-card row.
		return BankBases != null ? BankBases.size() + 1 : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than a card object.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Reloaded on every bind. It is indexed directly by bank code, unlike imgId, which is
		// shifted by one.
		banklist = parent.getResources().getStringArray(R.array.banklist);
		if (convertView == null) {

			viewHolder = new ViewHolder();
			// 获取自定义Item布局
			convertView = inflater.inflate(R.layout.item_bank, null);
			viewHolder.ll_bank_number = (LinearLayout) convertView.findViewById(R.id.ll_bank_number);
			viewHolder.ll_addbank = (LinearLayout) convertView.findViewById(R.id.ll_addbank);
			viewHolder.ll_text = (LinearLayout) convertView.findViewById(R.id.ll_text);
			viewHolder.iv_bank = (ImageView) convertView.findViewById(R.id.iv_bank);
			viewHolder.tv_bank_name = (TextView) convertView.findViewById(R.id.tv_bank_name);
			viewHolder.tv_bank_number = (TextView) convertView.findViewById(R.id.tv_bank_number);
			viewHolder.tv_delete = (TextView) convertView.findViewById(R.id.tv_delete);
			viewHolder.tv_defult = (TextView) convertView.findViewById(R.id.tv_defult);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// 银行卡条目，最后一项为添加银行卡
		if (BankBases != null && position < BankBases.size()) {
			viewHolder.ll_bank_number.setVisibility(View.VISIBLE);
			viewHolder.ll_text.setVisibility(View.VISIBLE);
			viewHolder.ll_addbank.setVisibility(View.INVISIBLE);
			if (CommonUtils.isNull(BankBases.get(position).getBankAccount())) {
				LogUtils.d(TAG, "为空了");
				viewHolder.tv_bank_number.setText("");
			}else {
				viewHolder.tv_bank_number.setText(BankBases.get(position).getBankAccount());
			}
			// Only codes 1 to 20 match imgId's range. Code 5, for example, uses imgId[4] and
			// banklist[5]. Any other code clears the logo and the name.
			if (BankBases.get(position).getBank() <= 20 && BankBases.get(position).getBank()>0) {
				viewHolder.iv_bank.setImageResource(this.imgId[BankBases.get(position).getBank()-1]);
				viewHolder.tv_bank_name.setText(banklist[BankBases.get(position).getBank()]);
			} else {
				viewHolder.iv_bank.setImageDrawable(null);
				viewHolder.tv_bank_name.setText("");
			}
			
			// Click listeners are set again on every bind, so a recycled view acts on its current
			// position.
			viewHolder.tv_defult.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Nothing is stored unless an update listener has been registered.
					if(updatelistener!=null){
						AppState.setBankNumberUserId(context, AppState.getUserId(context));
						AppState.setBankAcount(context, BankBases.get(position).getBankAccount());
						AppState.setBankNumber(context, String.valueOf(BankBases.get(position).getBank()));
						AppState.setDefault_Dc_Id(context, String.valueOf(BankBases.get(position).getId()));
						updatelistener.updata();
					}
				}
			});
			
			viewHolder.tv_delete.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(deleteBankListener!=null){
						// The stored default is cleared only when this card's account equals the
						// stored default account.
						if(BankBases.get(position).getBankAccount() != null && BankBases.get(position).getBankAccount().equals(AppState.getBankAccount(context))){
							AppState.setBankAcount(context, null);
							AppState.setBankNumber(context, null);
							AppState.setDefault_Dc_Id(context, null);
						}
						// The adapter does not remove the card itself. It only passes the card id
						// to the delete listener.
						deleteBankListener.deleteBank(BankBases.get(position).getId());
					}
				}
			});

			String bankAccount= AppState.getBankAccount(context);
			// Set on every bind because recycled views would otherwise keep the previous row's
			// colour.
			if(bankAccount !=null&&bankAccount.equals(BankBases.get(position).getBankAccount())){
				viewHolder.tv_defult.setTextColor(Color.BLACK);
			}else{
				viewHolder.tv_defult.setTextColor(Color.parseColor("#999999"));
			}
			
			
		} else {
			viewHolder.ll_bank_number.setVisibility(View.INVISIBLE);
			viewHolder.ll_text.setVisibility(View.INVISIBLE);
			viewHolder.ll_addbank.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	private class ViewHolder {
		private LinearLayout ll_bank_number,ll_addbank,ll_text;
		private ImageView iv_bank;
		private TextView tv_bank_name,tv_bank_number,tv_delete,tv_defult;
	}
	
	 public interface updateListener {  
	        public abstract void updata();  
	    }

	public interface DeleteBankListener{
		void deleteBank(int id);
	}

}
