/*
 * Pages a single loan summary. One page is inflated with a round progress view, a two-line text
 * view and a category image, all filled from the Loan given to the constructor. The one-slot
 * arrays keep the page's views by position, so the click handler can start both animations later.
 * instantiateItem adds the page to the container, destroyItem removes the container's first child,
 * and the save and restore hooks keep no state.
 */
package com.norralix.xxjr.adapter;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norralix.xxjr.R;
import com.norralix.xxjr.model.Loan;
import com.norralix.xxjr.utils.CommonUtils;
import com.norralix.xxjr.utils.FormateUtil;
import com.norralix.xxjr.utils.LogUtils;
import com.norralix.xxjr.view.DoubleBrokenLine;
import com.norralix.xxjr.view.RoundActionProgressView;

public class HomePageviewerAdapter extends PagerAdapter{
	private String TAG = "HomePageviewerAdapter";
	private Context context;
	private Loan loan;
	/**
	 * Each array has one slot, matching getCount of 1, so position 0 is the only index used.
	 */
	private DoubleBrokenLine[] doubleLines;
	private RoundActionProgressView [] roundProgressViews;
	/**
	 * These fields are overwritten each time a page is instantiated and hold only the latest
	 * page's views.
	 */
	private 	View view;
	private TextView title ;
	private ImageView iv_explain;

    public HomePageviewerAdapter (Context context,Loan loan){
	 this.context = context;
	 this.loan = loan;
		roundProgressViews = new RoundActionProgressView[1];
		doubleLines = new DoubleBrokenLine[1];
	}
	@Override
	public int getCount() {
		return 1;
	}
	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
	@Override
	public void startUpdate(View container) {

	}
	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		  view = View.inflate(context,R.layout.home_round_viewpager,null);
		iv_explain = (ImageView) view.findViewById(R.id.iv_explain);
		roundProgressViews [position]=(RoundActionProgressView) view.findViewById(R.id.round_progress_view);
		title = (TextView)view.findViewById(R.id.home_vp_title);
		//-----------------------------------------------------------------------------
		doubleLines[position] = (DoubleBrokenLine) view.findViewById(R.id.home_vp_doubleBrokenLine);

		LogUtils.e("instantiateItem",position+"");
		if(CommonUtils.isNull(String.valueOf(loan.getBidAmount()))||(CommonUtils.isNull(String.valueOf(loan.getAmount())))){
			LogUtils.d(TAG , "为空了");
		}else {
			// Progress is the bid share of the loan amount as a percent: e.g. a ratio of 0.375
			// gives progress 37 after the int cast, while 37.5 is passed as the shown number.
			roundProgressViews[position].setProgress((int)((loan.getBidAmount()/loan.getAmount())*100.0));
			roundProgressViews[position].setNumber((loan.getBidAmount()/loan.getAmount())*100.0);
		}
		title.setText(CommonUtils.isSnull(loan.getTitle()));
		if(CommonUtils.isNull(String.valueOf(loan.getCategoryId()))){
			LogUtils.d(TAG , "为空了");
		}else {
				// Category 0 shows a transfer amount in yuan and the remaining days; any other
				// category shows the investment amount through formatWan and the financing term.
				if(loan.getCategoryId()==0){
					if (CommonUtils.isNull(String.valueOf(loan.getAmount()))) {
						LogUtils.d(TAG, "为空了");
					} else {
						doubleLines[position].setTextup("转让金额:" + FormateUtil.formatDouble(new Double(loan.getAmount())) + "元");
					}
					doubleLines[position].setTextdown("剩余天数:" + loan.getRemains());
				}else{
					if (CommonUtils.isNull(String.valueOf(loan.getAmount()))) {
						LogUtils.d(TAG, "为空了");
					} else {
						doubleLines[position].setTextup("投资金额:" + FormateUtil.formatWan(new Double(loan.getAmount())));
					}
					if (CommonUtils.isNull(String.valueOf(loan.getProduct())) || (CommonUtils.isNull(String.valueOf(loan.getProduct().getTermUnit())))) {
						LogUtils.d(TAG, "为空了");
					} else {
						// Term unit 2 reads as months and any other unit as days, e.g. 6 terms
						// with unit 2 show 6个月.
						doubleLines[position].setTextdown("融资期限:" + loan.getProduct().getTerms() + (loan.getProduct().getTermUnit() == 2 ? "个月" : "天"));
					}
				}
		}
		//--设置图片-----------
		iv_explain.setImageResource(loan.getCategoryId()==2?R.drawable.home_menu_gongying:R.drawable.home_menu);
		//--设置图片结束-----------
		roundProgressViews[position].setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				roundProgressViews[position] .startAnimator();
				doubleLines[position] .startAnimator();
			}
		});

		// The page is added to the container before it is returned, because isViewFromObject
		// matches the returned object against the page view.
		container.addView(view);
		return view;
	}
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		LogUtils.e("destroyItem",position+"");
		container.removeViewAt(0);
	}
	@Override
	public void finishUpdate(View container) {

	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {

	}

	@Override
	public Parcelable saveState() {
		return null;
	}
}
