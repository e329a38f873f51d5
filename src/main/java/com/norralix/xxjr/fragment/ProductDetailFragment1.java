/*
 * Fills a loan detail screen from a ProductDetail that arrives through the constructor or is
 * restored from the arguments. onCreateView binds the views first and then runs initData, but only
 * when a detail is present. initData writes the title, amount, funding progress, rate, minimum
 * bid, repayment mode, guarantee, dates and term into fixed text slots. The loan's category id and
 * term unit decide which rate format and which term label appear.
 */
package com.norralix.xxjr.fragment;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norralix.xxjr.BaseFragment;
import com.norralix.xxjr.R;
import com.norralix.xxjr.model.ProductDetail;
import com.norralix.xxjr.net.NetGetModeOfRepayment;
import com.norralix.xxjr.utils.CommonUtils;
import com.norralix.xxjr.utils.FormateUtil;
import com.norralix.xxjr.utils.LogUtils;

import java.text.DecimalFormat;
import java.util.HashMap;

/**
 * 标的详情页基本信息
 */
public class ProductDetailFragment1 extends BaseFragment {
	
	private static final String TAG = "ProductDetailFragment1";
	
	private TextView title ,amount ,progresspoint;
	/**
	 * The slots by index are: 0 rate, 1 minimum bid, 2 term or remaining days, 3 repayment mode, 4
	 * guarantee, 5 level, 6 a fixed text, 7 issue time, 8 issue end time, and 9 the label for slot
	 * 2.
	 */
	private TextView[] productTextViews ;
	private ProgressBar  progressBar;
	/**
	 * These four icons line up with the debit type codes "1" to "4" in initData.
	 */
	private ImageView[] imgs;
	private ProductDetail productDetail;
	
	private String[] repayTypes ;
	private TextView purpoce,tv_yu_qi;
	private ImageView iv_wanfen;
	
	/**
	 * The detail is stored as a Serializable argument as well, so onCreate can restore it after
	 * the system recreates the fragment.
	 */
	public ProductDetailFragment1( ProductDetail productDetail) {
		this.productDetail = productDetail;
		Bundle args = new Bundle();
		args.putSerializable("PRODUCT_DETAIL", productDetail);
		setArguments(args);
	}

	public ProductDetailFragment1() {
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A fragment recreated by the system gets its detail back from the arguments.
		if (productDetail == null && getArguments() != null) {
			productDetail = (ProductDetail) getArguments().getSerializable("PRODUCT_DETAIL");
		}
	}
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_product_detail1, container, false);
		
		repayTypes = getResources().getStringArray(R.array.RepayType);
		
		initViews(view, inflater, container);
		
		// Without a detail, every view keeps its layout defaults.
		if (productDetail != null) {
			initData();
		}
		
		return view;
	}

	private void initViews(View view, LayoutInflater inflater, ViewGroup container) {
		
		title = (TextView) view.findViewById(R.id.product_detail_title);
		amount = (TextView) view.findViewById(R.id.product_detail_amount);
		progressBar = (ProgressBar) view.findViewById(R.id.product_detail_progress);
		progresspoint = (TextView) view.findViewById(R.id.product_detail_progress_point);
		
		productTextViews = new TextView[]{
				(TextView) view.findViewById(R.id.product_detail_rate),
				(TextView) view.findViewById(R.id.product_detail_minBid),
				(TextView) view.findViewById(R.id.product_detail_limit),
				(TextView) view.findViewById(R.id.product_detail_repayType),
				(TextView) view.findViewById(R.id.product_detail_guarantee),
				(TextView) view.findViewById(R.id.product_detail_level),
				(TextView) view.findViewById(R.id.product_detail_xxx),
				(TextView) view.findViewById(R.id.product_detail_issueTime),
				(TextView) view.findViewById(R.id.product_detail_issueEndTime),
				(TextView) view.findViewById(R.id.product_detail_limit_tip)
				
				
		};
		
		imgs = new ImageView[] {
				(ImageView) view.findViewById(R.id.product_detail_imgChe),
				(ImageView) view.findViewById(R.id.product_detail_imgFang),
				(ImageView) view.findViewById(R.id.product_detail_imgDan),
				(ImageView) view.findViewById(R.id.product_detail_imgXian)
		};
		
		purpoce = (TextView) view.findViewById(R.id.tv_purpoce);
		tv_yu_qi = (TextView) view.findViewById(R.id.tv_yu_qi);
		iv_wanfen = (ImageView) view.findViewById(R.id.iv_wanfen);
	}

	private void initData(){
		// Each icon is shown only when the debit types contain its code, so a detail with types
		// "1" and "3" shows the first and third icons.
		imgs[0].setVisibility(productDetail.getDebit().getTypes().contains("1")?View.VISIBLE:View.GONE);
		imgs[1].setVisibility(productDetail.getDebit().getTypes().contains("2")?View.VISIBLE:View.GONE);
		imgs[2].setVisibility(productDetail.getDebit().getTypes().contains("3")?View.VISIBLE:View.GONE);
		imgs[3].setVisibility(productDetail.getDebit().getTypes().contains("4")?View.VISIBLE:View.GONE);
		title.setText(productDetail.getLoan().getTitle());
		amount.setText(FormateUtil.formatMoney(new Double(productDetail.getLoan().getAmount())));
		// The funding ratio is bid amount divided by total amount. FormateUtil.formatDoubletwoint
		// turns it into the int the progress bar takes.
		int res = FormateUtil.formatDoubletwoint(productDetail.getLoan().getBidAmount() /productDetail.getLoan().getAmount());
		
		Log.d(TAG, "res:进度++++++::"+productDetail.getLoan().getBidAmount() /productDetail.getLoan().getAmount());
		Log.d(TAG, "productDetail.getLoan().getBidAmount():"+productDetail.getLoan().getBidAmount());
		Log.d(TAG, "productDetail.getLoan().getAmount():"+productDetail.getLoan().getAmount());
		
		progressBar.setProgress(res);
		// The same ratio is scaled by 100 and printed with one decimal, so a ratio of 0.256 reads
		// "25.6%".
		progresspoint.setText(new DecimalFormat("0.0").format(productDetail.getLoan().getBidAmount() /productDetail.getLoan().getAmount()*100)+"%");
		
		//分类为2且期限单位为1时，按万分收益/日显示
		
		if(productDetail.getLoan().getCategoryId() == 2 && productDetail.getLoan().getProduct().getTermUnit() == 1){
			
			// The rate is spread over 365 days and scaled by 100, so a rate of 3.65 gives 3.65 /
			// 365 * 100 = 1.0 before formatDoubleOne formats it.
			productTextViews[0].setText(FormateUtil.formatDoubleOne(
					new Double(productDetail.getLoan().getProduct().getRate()) / 365 * 100
					));
			tv_yu_qi.setText("万分收益/日 : ");
			iv_wanfen.setVisibility(View.VISIBLE);
		}else{
			// Category 0 shows getTransRate as returned. Every other category shows the product
			// rate with a "%" appended.
			productTextViews[0].setText(productDetail.getLoan().getCategoryId()==0?
					productDetail.getLoan().getTransRate()
					:productDetail.getLoan().getProduct().getRate()+"%");
			tv_yu_qi.setText(" 预期年化收益 : ");
			iv_wanfen.setVisibility(View.GONE);
		}
	
		
		productTextViews[1].setText(FormateUtil.formatDouble(new Double(productDetail.getLoan().getProduct().getMinBid()))+"元");
		
		
		
		// The repayment mode names come back as a map keyed by the integer repay type. When no map
		// is returned, the slot shows "--".
		HashMap<Integer, String> hashMap = new NetGetModeOfRepayment(getContext()).getModeOfRepayment();
		
		
			
			if(hashMap != null){
				
				LogUtils.v(TAG, hashMap);
				LogUtils.v(TAG, productDetail.getLoan().getProduct().getRepayType()+"");
				
				productTextViews[3].setText(hashMap.get(productDetail.getLoan().getProduct().getRepayType()));
				
				
			}else{
				productTextViews[3].setText("--");
				
			}
			
			
		
		
		
		
		// Html.fromHtml turns the font tag into a red span, so only the guarantee value is
		// coloured.
		productTextViews[4].setText(Html.fromHtml("第三方担保 : <font color='#E94335'>"+productDetail.getDebit().getGuarantee()+"</font>"));
		productTextViews[5].setText("A级");
		productTextViews[6].setText("本金+预期收益");

		// An empty issue time leaves the slot blank, while an empty end time below shows "--".
		if(CommonUtils.isNull(productDetail.getLoan().getIssueTime())){
			productTextViews[7].setText("");
		}else
		productTextViews[7].setText(FormateUtil.formatDate(productDetail.getLoan().getIssueTime()));
		
		
		if(!TextUtils.isEmpty(productDetail.getLoan().getIssueEndTime())){
			productTextViews[8].setText(FormateUtil.formatDate(productDetail.getLoan().getIssueEndTime()));
		}else{
			productTextViews[8].setText("--");
			
		}
		
		purpoce.setText(Html.fromHtml("资金用途 : <font color='#E94335'>"+productDetail.getDebit().getPurpose()+"</font>"));
		
		// Category 0 shows the days remaining. Other categories show the product term with its
		// unit.
		if(productDetail.getLoan().getCategoryId() == 0){
			productTextViews[9].setText("剩余天数：");
			productTextViews[2].setText(productDetail.getLoan().getRemains() + "天");
		}else{
			productTextViews[9].setText("借款期限：");
			// Term unit 2 means months and any other unit means days, so 6 terms with unit 2 read
			// "6个月", and with unit 1 read "6天".
			productTextViews[2].setText(productDetail.getLoan().getProduct().getTerms()+(productDetail.getLoan().getProduct().getTermUnit()==2?"个月":"天"));
		}
			
		if(productDetail.getLoan().getOrigId()>0){
			
		
		
		}
		
		
		
		
	}
	
	
	
	@Override
	public String getFragmentName() {

		return TAG;
	}
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}
	
	
}
