package com.norralix.xxjr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.norralix.xxjr.activity.BidActionActivity;
import com.norralix.xxjr.activity.BidActionActivityHongMonety;
import com.norralix.xxjr.activity.BidActionActivityXin;
import com.norralix.xxjr.activity.MainActivity1;
import com.norralix.xxjr.activity.MainActivity2;
import com.norralix.xxjr.activity.MyCenterActivity;
import com.norralix.xxjr.activity.MyPanYingDaiActivity;
import com.norralix.xxjr.activity.ProductDetailActivity;
import com.norralix.xxjr.utils.FormateUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class InvestJobsTest extends TestSupport {

	private static String error(Activity bid) {
		return String.valueOf(((EditText) bid.findViewById(R.id.bidaction_amount)).getError());
	}

	private static void amount(Activity bid, String amount) {
		((EditText) bid.findViewById(R.id.bidaction_amount)).setText(amount);
		click(bid, R.id.bidaction_action);
	}

	/**
	 * Opens the detail the opener started and taps its bid button. While the test holds the server (its calls are
	 * synchronized) get_account is unanswered: the screen stays blocked and refuses to confirm.
	 */
	private <T extends BaseActivity> T bidScreen(Activity opener, Class<T> type) {
		ProductDetailActivity pd = next(opener, ProductDetailActivity.class);
		waitFor(() -> ((ViewPager) pd.findViewById(R.id.view_pager)).getAdapter() != null);
		T bid;
		synchronized (server.lender) {
			click(pd, R.id.product_detail_bidAction);
			bid = next(pd, type);
			assertTrue(bid.loadingDialog.isShowing());
			amount(bid, "1000");
			assertEquals("获取更新数据失败 ", error(bid));
		}
		waitFor(() -> !bid.loadingDialog.isShowing());
		return bid;
	}

	private static EditText pay(Activity bid, String password) {
		click(bid, R.id.bidaction_action);
		Dialog d = ShadowDialog.getLatestDialog();
		EditText field = d.findViewById(R.id.etPassworld);
		field.setText(password);
		d.findViewById(R.id.btNext_step).performClick();
		return field;
	}

	private double account(String key) {
		Map<?, ?> a = (Map<?, ?>) server.lender.call("get_account", Map.of("account_id", "1"), "").get("account");
		return ((Number) a.get(key)).doubleValue();
	}

	@SuppressWarnings("unchecked")
	private Map<String, Object> loan(int id) {
		return (Map<String, Object>) server.lender.call("get_loan", Map.of("loan_id", "" + id), "").get("loan");
	}

	private static View newestRecord(Activity from) {
		ListView lv = list(next(from, MyPanYingDaiActivity.class), R.id.tyb_xListView_chenggu);
		waitFor(() -> lv.getAdapter().getCount() > 2);
		return lv.getAdapter().getView(1, null, lv);
	}

	/** Logs in; the login screen opens MainActivity1, whose intent is returned. */
	private static Intent signIn() {
		login("investor", "pass1234");
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	private static MainActivity1 main(int tab) {
		MainActivity1 main = start(MainActivity1.class, signIn());
		tab(main, tab);
		waitFor(() -> true);
		return main;
	}

	private BidActionActivity homeCardBid(MainActivity1 main) {
		PullToRefreshBase<?> pull = (PullToRefreshBase<?>) main.findViewById(R.id.home_pull_refresh_view);
		pull(pull);
		assertTrue(pull.isRefreshing());
		waitFor(() -> !pull.isRefreshing());
		click(main, R.id.home_productDetail_btn);
		return bidScreen(main, BidActionActivity.class);
	}

	/** Waits for the account tab to show the balance, then opens its 我的投资 and returns the newest row. */
	private static View accountTab(MainActivity1 main, String balance) {
		tab(main, 2);
		waitFor(() -> balance.equals(text(main, R.id.tv_ammount)));
		((AdapterView<?>) main.findViewById(R.id.gv_group)).performItemClick(null, 0, 0);
		return newestRecord(main);
	}

	@Test
	public void homeCardBidPaysFromBalance() {
		MainActivity1 main = main(0);
		BidActionActivity bid = homeCardBid(main);
		assertEquals("155532.88", text(bid, R.id.bidaction_available));
		pay(bid, "123456");
		waitFor(bid::isFinishing);
		assertEquals("投资成功", ShadowToast.getTextOfLatestToast());
		assertEquals(154532.88, account("amount"), 0.001);
		assertEquals(6000, account("freeze"), 0.001);
		assertEquals(3000, ((Number) loan(1).get("bidAmount")).doubleValue(), 0.001);
		View row = accountTab(main, "154532.88");
		assertEquals(FormateUtil.formatMoney(1000.0) + "元", text(row, R.id.tv_2_2));
		assertEquals("个人消费借款", text(row, R.id.tv_title));
	}

	@Test
	public void homeCardBidRefusesBadAmountsAndWrongPassword() {
		BidActionActivity bid = homeCardBid(main(0));
		amount(bid, "250");
		assertEquals("当前标必须是100的整数倍", error(bid));
		amount(bid, "0");
		assertEquals("投资必须大于起投金额100", error(bid));
		assertEquals("当前标起投金额为100", ShadowToast.getTextOfLatestToast());
		amount(bid, "98100");
		assertEquals("投资金额不可大于剩余金额98000.0", error(bid));
		((EditText) bid.findViewById(R.id.bidaction_amount)).setText("1000");
		EditText password = pay(bid, "654321");
		waitFor(() -> "交易密码错误 ".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("交易密码错误", String.valueOf(password.getError()));
		assertFalse(bid.isFinishing());
		assertEquals(155532.88, account("amount"), 0.001);
	}

	@Test
	public void productListBidIsGuestBid() {
		MainActivity1 main = main(1);
		ListView rows = list(main, R.id.tyb_xListView);
		waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 2);
		rows.performItemClick(null, 1, 0);
		BidActionActivityXin bid = bidScreen(main, BidActionActivityXin.class);
		amount(bid, "60000");
		assertEquals("投资金额不可大于50000", error(bid));
		((EditText) bid.findViewById(R.id.bidaction_amount)).setText("1000");
		pay(bid, "123456");
		waitFor(bid::isFinishing);
		assertEquals(154532.88, account("amount"), 0.001);
		assertEquals(1, account("type1"), 0);
		assertEquals(3000, ((Number) loan(1).get("bidAmount")).doubleValue(), 0.001);
		assertEquals(FormateUtil.formatMoney(1000.0) + "元", text(accountTab(main, "154532.88"), R.id.tv_2_2));
	}

	@Test
	@SuppressWarnings("unchecked")
	public void noviceRowBidsWithExperienceMoney() {
		// the novice product gets a rate with decimals (get_loan hands out the stored product)
		((Map<String, Object>) loan(16).get("product")).put("rate", "8.5");
		signIn();
		MainActivity2 home = start(MainActivity2.class);
		home.getActionBar().getCustomView().findViewById(R.id.title_img_left).performClick();
		MyCenterActivity center = next(home, MyCenterActivity.class);
		click(center, R.id.ll__rookie_experience);
		waitFor(() -> shadowOf(center).peekNextStartedActivity() != null);
		BidActionActivityHongMonety bid = bidScreen(center, BidActionActivityHongMonety.class);
		assertEquals("5000.00", text(bid, R.id.bidaction_available));
		assertEquals("预计收益 ￥:1.63元", text(bid, R.id.bidaction_mayget));
		amount(bid, "6000");
		assertEquals("投资金额大于您的可用体验金余额5000.0", error(bid));
		((EditText) bid.findViewById(R.id.bidaction_amount)).setText("1000");
		pay(bid, "123456");
		waitFor(bid::isFinishing);
		assertEquals(4000, account("gift"), 0.001);
		assertEquals(155532.88, account("amount"), 0.001);
		assertEquals(1000, ((Number) loan(16).get("bidAmount")).doubleValue(), 0.001);
		click(center, R.id.ll_center_pangyingdai);
		assertEquals("新手体验借款", text(newestRecord(center), R.id.tv_title));
	}
}
