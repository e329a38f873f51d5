/*
 * Drives the bid flows end to end under Robolectric against the lender server held by the test.
 * Each test logs in and reaches a product detail from one of several entry points. bidScreen then
 * opens the bid screen, and the test checks the amount rules through the field errors, pays
 * through the trade-password dialog and reads the server's account and loan rows to see what
 * moved. While bidScreen taps bid it holds the server's lender object, so the first confirm runs
 * before the account data arrives and has to fail. Tests enter their own amounts only after that
 * lock is released and the loading dialog has closed.
 */
package com.norralix.xxjr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.norralix.xxjr.activity.BidActionActivity;
import com.norralix.xxjr.activity.BidActionActivityHongMonety;
import com.norralix.xxjr.activity.BidActionActivityXin;
import com.norralix.xxjr.activity.MainActivity1;
import com.norralix.xxjr.activity.MyCenterActivity;
import com.norralix.xxjr.activity.MyPanYingDaiActivity;
import com.norralix.xxjr.activity.ProductDetailActivity;
import com.norralix.xxjr.activity.ProductDetailsListActivity;
import com.norralix.xxjr.utils.FormateUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class InvestJobsTest extends TestSupport {

	/**
	 * String.valueOf turns a field with no error into the text "null", so tests can compare plain
	 * strings whether or not an error is set.
	 */
	private static String error(Activity bid) {
		return String.valueOf(((EditText) bid.findViewById(R.id.bidaction_amount)).getError());
	}

	/**
	 * Typing and confirming in one step means every amount rule a test checks goes through the
	 * same confirm tap a user makes.
	 */
	private static void amount(Activity bid, String amount) {
		type(bid, R.id.bidaction_amount, amount);
		click(bid, R.id.bidaction_action);
	}

	/**
	 * Opens the detail the opener started and taps its bid button. While the test holds the server (its calls are
	 * synchronized) get_account is unanswered: the screen stays blocked and refuses to confirm.
	 */
	private <T extends BaseActivity> T bidScreen(Activity opener, Class<T> type) {
		ProductDetailActivity pd = next(opener, ProductDetailActivity.class);
		// The bid button is tapped only once the detail's pager has an adapter, so the tap lands
		// on a detail that has finished loading.
		waitFor(() -> ((ViewPager) pd.findViewById(R.id.view_pager)).getAdapter() != null);
		T bid;
		// The lock spans the click, the screen start and the first confirm. If it were released
		// earlier, get_account could answer, and the "获取更新数据失败 " assertion would no longer be
		// reliable.
		synchronized (server.lender) {
			click(pd, R.id.product_detail_bidAction);
			bid = next(pd, type);
			assertTrue(bid.loadingDialog.isShowing());
			// A valid amount is confirmed here, so the error that appears comes from the
			// still-missing data and not from an amount rule.
			amount(bid, "1000");
			assertEquals("获取更新数据失败 ", error(bid));
		}
		// Returning before the dialog closes would let the caller type into a screen that is still
		// waiting for its account.
		waitFor(() -> !bid.loadingDialog.isShowing());
		return bid;
	}

	/**
	 * The returned field is the password dialog's own input, so a test can read the error set on
	 * it after a wrong password.
	 */
	private static EditText pay(Activity bid, String password) {
		click(bid, R.id.bidaction_action);
		return tradePassword(password).findViewById(R.id.etPassworld);
	}

	@SuppressWarnings("unchecked")
	private Map<String, Object> loan(int id) {
		// get_loan takes the id as a string in the argument map and nests the loan under "loan".
		// The cast is unchecked because the reply is an untyped map.
		return (Map<String, Object>) server.lender.call("get_loan", Map.of("loan_id", "" + id), "").get("loan");
	}

	private static View newestRecord(MyPanYingDaiActivity records) {
		ListView lv = list(records, R.id.tyb_xListView_chenggu);
		// The count is compared with 2 rather than 0, so the wait ends only when there are more
		// than two adapter entries. Row 0 is then the one the tests treat as the latest bid.
		waitFor(() -> lv.getAdapter().getCount() > 2);
		return row(lv, 0);
	}

	private BidActionActivity homeCardBid(MainActivity1 main) {
		PullToRefreshBase<?> pull = (PullToRefreshBase<?>) main.findViewById(R.id.home_pull_refresh_view);
		pull(pull);
		// Asserting that the refresh has started before waiting for it to stop makes sure the wait
		// sees a finished refresh, not the idle state before the pull.
		assertTrue(pull.isRefreshing());
		waitFor(() -> !pull.isRefreshing());
		// The home card's detail button is tapped only after the refresh, so it opens the
		// refreshed product.
		click(main, R.id.home_productDetail_btn);
		return bidScreen(main, BidActionActivity.class);
	}

	/** Waits for the account tab to show the balance, then opens its 我的投资 and returns the newest row. */
	private static View accountTab(MainActivity1 main, String balance) {
		tab(main, 2);
		waitFor(() -> balance.equals(text(main, R.id.tv_ammount)));
		return newestRecord(grid(main, 0, MyPanYingDaiActivity.class));
	}

	@Test
	public void homeCardBidPaysFromBalance() {
		login("investor", "pass1234");
		MainActivity1 main = main(0);
		BidActionActivity bid = homeCardBid(main);
		assertEquals("155532.88", text(bid, R.id.bidaction_available));
		pay(bid, "123456");
		waitFor(bid::isFinishing);
		assertEquals("投资成功", ShadowToast.getTextOfLatestToast());
		// Paying 1000 from 155532.88 leaves 154532.88. The freeze and the loan's bid total are
		// checked as absolute figures read back from the server rows.
		assertEquals(154532.88, account("amount"), 0.001);
		assertEquals(6000, account("freeze"), 0.001);
		assertEquals(3000, ((Number) loan(1).get("bidAmount")).doubleValue(), 0.001);
		// The account tab must first show the reduced balance; only then is its investment list
		// opened, so the list is read after the bid has settled on the server.
		View row = accountTab(main, "154532.88");
		assertEquals(FormateUtil.formatMoney(1000.0) + "元", text(row, R.id.tv_2_2));
		assertEquals("个人消费借款", text(row, R.id.tv_title));
	}

	@Test
	public void homeCardBidRefusesBadAmountsAndWrongPassword() {
		login("investor", "pass1234");
		BidActionActivity bid = homeCardBid(main(0));
		// A lone "." is not a number and is reported as a required-field error, not as a format
		// error; the screen stays open.
		amount(bid, ".");
		assertEquals(bid.getString(R.string.error_field_required), error(bid));
		assertFalse(bid.isFinishing());
		// The amounts walk through the rules in turn: 250 is not a multiple of 100, 0 is under the
		// minimum of 100 (which also raises a toast), and 98100 is over the 98000.0 still open on
		// the loan.
		amount(bid, "250");
		assertEquals("当前标必须是100的整数倍", error(bid));
		amount(bid, "0");
		assertEquals("投资必须大于起投金额100", error(bid));
		assertEquals("当前标起投金额为100", ShadowToast.getTextOfLatestToast());
		amount(bid, "98100");
		assertEquals("投资金额不可大于剩余金额98000.0", error(bid));
		// The amount is only typed here, because pay presses confirm itself.
		type(bid, R.id.bidaction_amount, "1000");
		EditText password = pay(bid, "654321");
		toast("交易密码错误 ");
		// The server's message ends with a space, but the error the screen puts on the password
		// field has none.
		assertEquals("交易密码错误", String.valueOf(password.getError()));
		assertFalse(bid.isFinishing());
		// A refused password leaves the balance at its seeded 155532.88.
		assertEquals(155532.88, account("amount"), 0.001);
	}

	@Test
	public void transferBidCountsTheInterestAgainstTheBalance() {
		// enough for the transfer loan's principal 5000, not for the 486.30 interest paid to the transferor on top
		server.lender.rows("accounts").get(0).put("amount", 5000.0);
		login("investor", "pass1234");
		MainActivity1 main = main();
		click(main, R.id.rl_panyingdai);
		ProductDetailsListActivity products = next(main, ProductDetailsListActivity.class);
		ViewPager pager = (ViewPager) products.findViewById(R.id.view_pager);
		waitFor(() -> pager.getAdapter() != null);
		// The pager moves to page 1 and settle() runs before the page's fragment view is read, so
		// the 债券转让 list exists when it is looked up.
		pager.setCurrentItem(1);
		settle();
		// the 债券转让 page lists the one transfer loan, 17 (天盈宝第11期(转让))
		ListView transfers = list(((FragmentPagerAdapter) pager.getAdapter()).getItem(1).getView(), R.id.tyb_xListView);
		waitFor(() -> transfers.getAdapter().getCount() > 2);
		clickRow(transfers, 0);
		BidActionActivity bid = bidScreen(products, BidActionActivity.class);
		amount(bid, "5000");
		// No password dialog appears: the amount is refused before paying, and the limit named in
		// the error is the 5000.0 balance.
		assertNull(dialogWith(R.id.etPassworld));
		assertEquals("投资金额不可大于您的可用余额(含红包支付金额)5000.0", error(bid));
	}

	@Test
	public void productListBidIsGuestBid() {
		login("investor", "pass1234");
		MainActivity1 main = main(1);
		clickRow(list(main, R.id.tyb_xListView), 0);
		BidActionActivityXin bid = bidScreen(main, BidActionActivityXin.class);
		// This product caps a single bid at 50000, so 60000 is refused with that cap in the error.
		amount(bid, "60000");
		assertEquals("投资金额不可大于50000", error(bid));
		type(bid, R.id.bidaction_amount, "1000");
		pay(bid, "123456");
		waitFor(bid::isFinishing);
		assertEquals(154532.88, account("amount"), 0.001);
		// After this bid the account's type1 field reads 1; the home card test does not check this
		// field.
		assertEquals(1, account("type1"), 0);
		assertEquals(3000, ((Number) loan(1).get("bidAmount")).doubleValue(), 0.001);
		assertEquals(FormateUtil.formatMoney(1000.0) + "元", text(accountTab(main, "154532.88"), R.id.tv_2_2));
	}

	@Test
	@SuppressWarnings("unchecked")
	public void noviceRowBidsWithExperienceMoney() {
		// the novice product gets a rate with decimals (get_loan hands out the stored product)
		((Map<String, Object>) loan(16).get("product")).put("rate", "8.5");
		login("investor", "pass1234");
		MyCenterActivity center = olderHome(R.id.title_img_left, MyCenterActivity.class);
		click(center, R.id.ll__rookie_experience);
		BidActionActivityHongMonety bid = bidScreen(center, BidActionActivityHongMonety.class);
		// The novice screen shows the 5000.00 experience balance as available, not the cash
		// balance.
		assertEquals("5000.00", text(bid, R.id.bidaction_available));
		assertEquals("预计收益 ￥:1.63元", text(bid, R.id.bidaction_mayget));
		amount(bid, "6000");
		// 6000 is over the 5000.0 experience balance, so it is refused before any password is
		// asked for.
		assertEquals("投资金额大于您的可用体验金余额5000.0", error(bid));
		type(bid, R.id.bidaction_amount, "1000");
		pay(bid, "123456");
		waitFor(bid::isFinishing);
		// The 1000 comes out of the gift field (5000 down to 4000), while the cash amount stays at
		// 155532.88 and loan 16's bid total becomes 1000.
		assertEquals(4000, account("gift"), 0.001);
		assertEquals(155532.88, account("amount"), 0.001);
		assertEquals(1000, ((Number) loan(16).get("bidAmount")).doubleValue(), 0.001);
		// The center's own investment row opens the investment list, where the novice loan shows
		// as the latest record.
		click(center, R.id.ll_center_pangyingdai);
		assertEquals("新手体验借款", text(newestRecord(next(center, MyPanYingDaiActivity.class)), R.id.tv_title));
	}
}
