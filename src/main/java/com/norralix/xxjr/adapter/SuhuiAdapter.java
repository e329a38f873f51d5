/*
 * Binds a list of loan entries to rows of the item_list_product layout for a list view. getView
 * inflates a row only when no reusable one is passed in, caches its child views in a ViewHolder
 * kept in the row's tag, and on reuse takes the holder back from the tag. It then fills badges,
 * title, rate, minimum bid, amount, term, funding progress and issue time from the entry at that
 * position. The adapter keeps a reference to the caller's list, not a copy, so changes to that
 * list show the next time rows are bound.
 */
package com.norralix.xxjr.adapter;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norralix.xxjr.R;
import com.norralix.xxjr.model.ProductList;
import com.norralix.xxjr.utils.CommonUtils;
import com.norralix.xxjr.utils.FormateUtil;
import com.norralix.xxjr.utils.LogUtils;
import com.norralix.xxjr.view.RoundProgressView;

import java.util.List;

public class SuhuiAdapter extends BaseAdapter {

    /**
     * Entries shown, in order; may be null, in which case getCount reports zero rows.
     */
    private List<ProductList.LoanListEntity> loanList;

    private LayoutInflater inflater;

    private String TAG = "SuhuiAdapter";

    public SuhuiAdapter(LayoutInflater inflater, List<ProductList.LoanListEntity> loanList) {
        super();
        this.inflater = inflater;
        this.loanList = loanList;
    }

    @Override
    public int getCount() {
        return null != loanList ? loanList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Expects a non-null list and a position below getCount.
        return loanList.get(position);
    }

    @Override
    public long getItemId(int position) {

        // The position doubles as the id, so an id stays tied to an entry only while the list
        // order does not change.
        return position;
    }

    @SuppressLint("SimpleDateFormat")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // With no row to reuse, a new one is inflated and its children are looked up once; storing
        // the holder in the tag lets later binds skip findViewById.
        if (null == convertView) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_list_product, null);
            holder.imgChe = (ImageView) convertView.findViewById(R.id.product_list_imgChe);
            holder.imgDan = (ImageView) convertView.findViewById(R.id.product_list_imgDan);
            holder.imgFang = (ImageView) convertView.findViewById(R.id.product_list_imgFang);
            holder.imgXian = (ImageView) convertView.findViewById(R.id.product_list_imgXian);
            holder.title = (TextView) convertView.findViewById(R.id.product_list_title);
            holder.rate = (TextView) convertView.findViewById(R.id.product_list_rate);
            holder.minBid = (TextView) convertView.findViewById(R.id.product_list_minBid);
            holder.amount = (TextView) convertView.findViewById(R.id.product_list_amount);
            holder.limit = (TextView) convertView.findViewById(R.id.product_list_limit);
            holder.limitTip = (TextView) convertView.findViewById(R.id.product_list_limit_tip);
            holder.issueTime = (TextView) convertView.findViewById(R.id.product_list_issueTime);
            holder.roundProgressView = (RoundProgressView) convertView.findViewById(R.id.product_list_Round_progress_view);
            holder.state = (TextView) convertView.findViewById(R.id.product_list_state);

            convertView.setTag(holder);
        } else {
            // A recycled row is expected to come from this method, so its tag is cast straight to
            // ViewHolder.
            holder = (ViewHolder) convertView.getTag();
        }

        // Badges follow the debit's type list: 1 shows imgChe, 2 imgFang, 3 imgDan and 4 imgXian,
        // and one entry can show several at once.
        if (CommonUtils.isNull(String.valueOf(loanList.get(position).getDebit()))) {
            LogUtils.d(TAG, "为空了");
        } else {
            if (CommonUtils.isNull(String.valueOf(loanList.get(position).getDebit().getTypeList()))) {
                LogUtils.d(TAG, "为空了");
                holder.imgChe.setVisibility(View.GONE);
                holder.imgFang.setVisibility(View.GONE);
                holder.imgDan.setVisibility(View.GONE);
                holder.imgXian.setVisibility(View.INVISIBLE);
            } else {
                holder.imgChe.setVisibility(loanList.get(position).getDebit().getTypeList().contains(1) ? View.VISIBLE : View.GONE);
                holder.imgFang.setVisibility(loanList.get(position).getDebit().getTypeList().contains(2) ? View.VISIBLE : View.GONE);
                holder.imgDan.setVisibility(loanList.get(position).getDebit().getTypeList().contains(3) ? View.VISIBLE : View.GONE);
                // Unlike the other three badges this one uses INVISIBLE, keeping its space in the
                // row. Badges are hidden when typeList is missing, so a recycled row does not keep
                // them from an earlier item.
                holder.imgXian.setVisibility(loanList.get(position).getDebit().getTypeList().contains(4) ? View.VISIBLE : View.INVISIBLE);
            }
        }

        holder.title.setText(CommonUtils.isSnull(loanList.get(position).getTitle()));

        // Category 0 shows the transfer rate; other categories read the product rate, skipped
        // when the product is missing.
        if (loanList.get(position).getCategoryId() == 0 || loanList.get(position).getProduct() != null)
            holder.rate.setText(loanList.get(position).getCategoryId() == 0 ? loanList.get(position).getTransRate() : loanList.get(position).getProduct().getRate() + "");


        // The minimum bid is written only when the product check passes.
        if (CommonUtils.isNull(String.valueOf(loanList.get(position).getProduct()))) {
            LogUtils.d(TAG, "为空了");
        } else {
            holder.minBid.setText(loanList.get(position).getProduct().getMinBid() + "");
        }

        if (CommonUtils.isNull(String.valueOf(loanList.get(position).getAmount()))) {
            LogUtils.d(TAG, "为空了");
        } else {
            // The amount is boxed to a Double and formatted by FormateUtil.formatWan.
            holder.amount.setText(FormateUtil.formatWan(new Double(loanList.get(position).getAmount())));
        }



        // The term needs the product only for non-zero categories, so the second test skips those
        // entries instead of calling a method on a null product.
        if (CommonUtils.isNull(String.valueOf(loanList.get(position).getCategoryId()))
                || (loanList.get(position).getCategoryId() != 0 && loanList.get(position).getProduct() == null)) {
            LogUtils.d(TAG, "为空");
        } else {
            // Category 0 shows remaining days, e.g. remains 45 gives "45天" under "剩余天数:"; other
            // categories show product terms in months when termUnit is 2, else days, e.g. terms 6
            // with termUnit 2 gives "6个月" under "产品期限:".
            holder.limit.setText(loanList.get(position).getCategoryId() == 0 ? loanList.get(position).getRemains() + "天" : loanList.get(position).getProduct().getTerms() + (loanList.get(position).getProduct().getTermUnit() == 2 ? "个月" : "天"));
            holder.limitTip.setText(loanList.get(position).getCategoryId() == 0 ? "剩余天数:" : "产品期限:");
        }

        if (CommonUtils.isNull(String.valueOf(loanList.get(position).getBidAmount())) || CommonUtils.isNull(String.valueOf(loanList.get(position).getAmount()))) {
            LogUtils.d(TAG, "为空了");
        } else {
            // Progress is the funded share as a whole percent, truncated by the int cast:
            // bidAmount 250 of amount 1000 gives 25, and 999 of 1000 gives 99.9, cut to 99, so
            // only a fully funded entry reaches 100.
            int progress = (int) ((new Double(loanList.get(position).getBidAmount()) * 100) / new Double(loanList.get(position).getAmount()));
            // At exactly 100 the ring turns gray and the state reads "已完成" (completed); every
            // other value reads "进行中" (in progress).
            holder.roundProgressView.setGray(progress == 100 ? true : false);
            holder.roundProgressView.setProgress(progress);
            holder.state.setText(progress == 100 ? "已完成" : "进行中");
        }

        if (CommonUtils.isNull(String.valueOf(loanList.get(position).getIssueTime()))) {
            LogUtils.d(TAG, "为空了");
        } else {
            // The issue time is rendered by FormateUtil.formatDate.
            holder.issueTime.setText(FormateUtil.formatDate(loanList.get(position).getIssueTime()));

        }

        return convertView;
    }

    /**
     * Per-row cache of child views, built once per inflated row and reached again through the
     * row's tag.
     */
    private class ViewHolder {
        private ImageView imgChe;
        private ImageView imgDan;
        private ImageView imgFang;
        private ImageView imgXian;
        private TextView title;
        private TextView rate;
        private TextView minBid;
        private TextView amount;
        private TextView limit;
        private TextView limitTip;
        private TextView issueTime;
        private RoundProgressView roundProgressView;
        private TextView state;
    }

}
