/*
 * Shows the borrower section of a product detail, either as a person or as a company, filled from
 * one ProductDetail. The detail arrives through the constructor or, after the system recreates the
 * fragment, from the arguments in onCreate, and onCreateView reads it. onCreateView loads the
 * code-to-text string arrays, then picks initUserViews or initCompanyView from the debtor's type.
 * Each init method hides the other section and fills its own TextView array by index. Numeric
 * codes such as car, education, reside and income become text by indexing the matching resource
 * array.
 */
package com.norralix.xxjr.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norralix.xxjr.BaseFragment;
import com.norralix.xxjr.R;
import com.norralix.xxjr.model.ProductDetail;
import com.norralix.xxjr.utils.CommonUtils;
import com.norralix.xxjr.utils.FormateUtil;
import com.norralix.xxjr.utils.LogUtils;

public class ProductDetailFragment2 extends BaseFragment {

	private final static String TAG = "ProductDetailFragment2";
	/**
	 * Set by the constructor or restored from the arguments in onCreate; onCreateView and both
	 * init methods read it through getDebit().
	 */
	private ProductDetail productDetail;
	/** 学历 */
	private String[] educations;
	/** 居住情况 */
	private String[] resides;

	/** 车辆情况 */
	private String[] cars;

	/** 收入 */
	private String[] incomes;

	private TextView customTypeView;
	/**
	 * Only the chosen init method fills this array, and positions matter: the personal branch uses
	 * indexes 0 to 10, the company branch 0 to 2.
	 */
	private TextView[] userInfo;

	/**
	 * The detail is also kept in the arguments, so a fragment recreated by the system reads it back
	 * in onCreate.
	 */
	public ProductDetailFragment2(ProductDetail productDetail) {
		this.productDetail = productDetail;
		Bundle args = new Bundle();
		args.putSerializable("PRODUCT_DETAIL", productDetail);
		setArguments(args);
	}

	/**
	 * Android recreates fragments through a public no-argument constructor; the detail is then
	 * read from the arguments in onCreate.
	 */
	public ProductDetailFragment2() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A fragment recreated by the system gets its detail back from the arguments.
		if (productDetail == null && getArguments() != null) {
			productDetail = (ProductDetail) getArguments().getSerializable("PRODUCT_DETAIL");
		}
	}

	/*
	 * 在这里实现Fragment视图的加载 如果创建的fragment子类 想给fragment添加布局 必须重写此方法。
	 * 不能再显示不同视图的方法上写（例如：Activity中的onCreate方法）。
	 * @see android.app.Fragment#onCreateView(android.view.LayoutInflater,
	 * android.view.ViewGroup, android.os.Bundle)
	 */

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_product_detail2,
				container, false);

		// The arrays are reloaded on every view creation, and the personal-detail codes are later
		// used directly as indexes into them.
		educations = getResources().getStringArray(R.array.education);
		resides = getResources().getStringArray(R.array.reside);
		cars = getResources().getStringArray(R.array.car);
		incomes = getResources().getStringArray(R.array.income);
		// 判断返回的借款方的属性来控制企业还是个人信息显示
		if (productDetail.getDebit().getDebtor() == null) {
			initCompanyView(view, inflater, container);// 默认用企业的视图
		} else {
			if (productDetail.getDebit().getDebtor().getType() == 0) {
				initUserViews(view, inflater, container);
			} else {
				initCompanyView(view, inflater, container);// 默认用企业的视图
			}
		}
		return view;
	}

	private void initUserViews(View view, LayoutInflater inflater,
			ViewGroup container) {
		// Hides the company block so that only the personal fields in this layout stay visible.
		view.findViewById(R.id.product_detail_companyViews).setVisibility(
				View.GONE);
		customTypeView = (TextView) view
				.findViewById(R.id.product_detail_customtype);
		// The index in this array decides which value goes where: 0 name, 1 car text, 2 age, 3
		// place, 4 gender, 5 sub-branch, 6 education, 7 marriage, 8 reside, 9 income, 10
		// description.
		userInfo = new TextView[] {
				(TextView) view.findViewById(R.id.product_detail_username),
				(TextView) view
						.findViewById(R.id.product_detail_usercompanytype),
				(TextView) view.findViewById(R.id.product_detail_userAge),
				(TextView) view.findViewById(R.id.product_detail_usercompanysize),
				(TextView) view.findViewById(R.id.product_detail_userGender),
				(TextView) view.findViewById(R.id.product_detail_userjob),
				(TextView) view.findViewById(R.id.product_detail_userEducation),
				(TextView) view.findViewById(R.id.product_detail_userMarriage),
				(TextView) view.findViewById(R.id.product_detail_userReside),
				(TextView) view.findViewById(R.id.product_detail_userIncome),
				(TextView) view.findViewById(R.id.product_detail_descs) };
		customTypeView.setText("借款人信息");
		if (CommonUtils.isNull(String.valueOf(productDetail.getDebit()))) {
			LogUtils.d(TAG, "为空了");
		} else {

			if (CommonUtils.isNull(String.valueOf(productDetail.getDebit()
					.getDebtor()))) {
				LogUtils.d(TAG, "为空了");
			} else {
				//姓名
				if (CommonUtils.isNull(String.valueOf(productDetail.getDebit()
						.getDebtor().getName()))) {
					LogUtils.d(TAG, "为空了");
				} else {
					// The name goes through FormateUtil.formatName before it is shown, not as
					// stored.
					userInfo[0].setText(FormateUtil.formatName(productDetail
							.getDebit().getDebtor().getName()));
				}
				//汽车
				if (CommonUtils.isNull(String.valueOf(productDetail.getDebit()
						.getDebtor().getPersonDetail()))) {
					LogUtils.d(TAG, "为空了");
				} else {
					// Car codes below 3 index the cars array, so code 1 shows cars[1]; code 3 or
					// above shows an empty string.
					userInfo[1].setText(productDetail.getDebit().getDebtor()
							.getPersonDetail().getCar() < 3 ? cars[productDetail
							.getDebit().getDebtor().getPersonDetail().getCar()]
							: "");
					// 年龄
					if (CommonUtils.isNull(String.valueOf(productDetail
							.getDebit().getDebtor().getPersonDetail().getAge()))) {
						LogUtils.d(TAG, "为空了");
					} else {
						// Age gets the 岁 suffix, so 30 shows as "30岁".
						userInfo[2].setText(productDetail.getDebit()
								.getDebtor().getPersonDetail().getAge()
								+ "岁");
					}
					// 公司
					if (CommonUtils.isNull(String.valueOf(productDetail
							.getDebit().getDebtor().getPersonDetail().getPlace()))) {
						LogUtils.d(TAG, "为空了");
					} else {
						userInfo[3].setText(productDetail.getDebit()
								.getDebtor().getPersonDetail().getPlace());
					}
				
				}

				//公司的
				if (CommonUtils.isNull(String.valueOf(productDetail.getDebit()
						.getDebtor().getSubBranch()))) {
					LogUtils.d(TAG, "为空了");
				} else {
					// The sub-branch is read from the debtor itself, so it is set whether or not a
					// person detail exists.
					userInfo[5].setText(productDetail.getDebit().getDebtor()
							.getSubBranch());
				}
				// 性别
				if (CommonUtils.isNull(String.valueOf(productDetail.getDebit()
						.getDebtor().getPersonDetail()))) {
					LogUtils.d(TAG, "为空了");
				} else {
					if (CommonUtils.isNull(String.valueOf(productDetail
							.getDebit().getDebtor().getPersonDetail()
							.getGender()))) {
						LogUtils.d(TAG, "为空了");
					} else {
						// Gender 0 shows 女 and every other value shows 男.
						userInfo[4].setText(productDetail.getDebit()
								.getDebtor().getPersonDetail().getGender() == 0 ? "女"
								: "男");
					}
					// 学历

					if (CommonUtils.isNull(String.valueOf(productDetail
							.getDebit().getDebtor().getPersonDetail()
							.getEducation()))) {
						LogUtils.d(TAG, "为空了");
					} else {
						// Education codes 0 to 5 index the educations array; code 6 or above
						// leaves the field empty.
						userInfo[6].setText(productDetail.getDebit()
								.getDebtor().getPersonDetail().getEducation() < 6 ? educations[productDetail
								.getDebit().getDebtor().getPersonDetail()
								.getEducation()]
								: "");
					}
					// 婚否
					if (CommonUtils.isNull(String.valueOf(productDetail
							.getDebit().getDebtor().getPersonDetail()
							.getMarriage()))) {
						LogUtils.d(TAG, "为空了");
					} else {
						// Marriage 0 shows 未婚 and every other value shows 已婚.
						userInfo[7].setText(productDetail.getDebit()
								.getDebtor().getPersonDetail().getMarriage() == 0 ? "未婚"
								: "已婚");
					}

					// 居住情况
					if (CommonUtils.isNull(String.valueOf(productDetail
							.getDebit().getDebtor().getPersonDetail()
							.getReside()))) {
						LogUtils.d(TAG, "为空了");
					} else {
						// Reside codes below 3 index the resides array; higher codes show an empty
						// string.
						userInfo[8].setText(productDetail.getDebit()
								.getDebtor().getPersonDetail().getReside() < 3 ? resides[productDetail
								.getDebit().getDebtor().getPersonDetail()
								.getReside()]
								: "");
					}
					// 收入
					if (CommonUtils.isNull(String.valueOf(productDetail
							.getDebit().getDebtor().getPersonDetail()
							.getIncome()))) {
						LogUtils.d(TAG, "为空了");
					} else {
						// Income codes 0 to 7 index the incomes array, so 7 shows incomes[7] and 8
						// shows an empty string.
						userInfo[9].setText(productDetail.getDebit()
								.getDebtor().getPersonDetail().getIncome() < 8 ? incomes[productDetail
								.getDebit().getDebtor().getPersonDetail()
								.getIncome()]
								: "");
					}
				
				}

				// The description goes through CommonUtils.isSnull and is set even when the person
				// detail was skipped.
				userInfo[10].setText(CommonUtils.isSnull(productDetail
						.getDebit().getDebtor().getDescription()));

			}

		}
	}

	private void initCompanyView(View view, LayoutInflater inflater,
			ViewGroup container) {
		// Hides the personal block so that only the company fields stay visible.
		view.findViewById(R.id.product_detail_userViews).setVisibility(
				View.GONE);
		customTypeView = (TextView) view
				.findViewById(R.id.product_detail_customtype);
		// Three views by index: 0 risk, 1 repay, 2 description.
		userInfo = new TextView[] {
				(TextView) view.findViewById(R.id.product_detail_risk),
				(TextView) view.findViewById(R.id.product_detail_repay),
				(TextView) view.findViewById(R.id.product_detail_descs) };
		customTypeView.setText("借款企业信息");
		if (CommonUtils.isNull(String.valueOf(productDetail.getDebit()))) {
			LogUtils.d(TAG, "为空了");
		} else {
			// Company values come from the debit itself, not from its debtor.
			userInfo[0].setText(CommonUtils.isSnull(productDetail.getDebit()
					.getRisk()));
			userInfo[1].setText(CommonUtils.isSnull(productDetail.getDebit()
					.getRepay()));
			userInfo[2].setText(CommonUtils.isSnull(productDetail.getDebit()
					.getDescription()));

		}

	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public String getFragmentName() {
		// The TAG constant doubles as the fragment name returned to BaseFragment.
		return TAG;
	}

}
