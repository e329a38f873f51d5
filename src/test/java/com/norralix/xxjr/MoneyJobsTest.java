/*
 * Exercises the recharge, withdraw, bank card, record list and bill screens against the lender
 * server. Payment pages are never rendered. HostWebView, installed as the WebView shadow through
 * @Config, records what the app posts. hostLoadsPage replays that post over HTTP and reports the
 * final URL to the page's WebViewClient, so the app moves on as if the page had loaded. Tests
 * reach the screens from the account tab and seed or change server rows directly through
 * server.lender. They check both what the screens show and the server's account and card rows.
 */
package com.norralix.xxjr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.norralix.xxjr.activity.AccountManagmentActivity;
import com.norralix.xxjr.activity.AddBankActivity;
import com.norralix.xxjr.activity.BankListActivity;
import com.norralix.xxjr.activity.MainActivity1;
import com.norralix.xxjr.activity.MyBillActivity;
import com.norralix.xxjr.activity.MyCenterActivity;
import com.norralix.xxjr.activity.MyChongZhiList;
import com.norralix.xxjr.activity.MyTiXianList;
import com.norralix.xxjr.activity.RechargeFailed;
import com.norralix.xxjr.activity.RechargeWithdrawActivity;
import com.norralix.xxjr.activity.VerifyIdentificationNoActivity;
import com.norralix.xxjr.activity.WebActivityRegister;
import com.norralix.xxjr.activity.WebActivityTiXian;
import com.norralix.xxjr.activity.XinBankActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWebView;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.LocalDate;
import java.util.List;
import java.util.Map;

import server.LenderServer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = MoneyJobsTest.HostWebView.class)
public class MoneyJobsTest extends TestSupport {

	/** The host's WebView keeps what the app posts; Robolectric's loads no page. */
	@Implements(WebView.class)
	public static class HostWebView extends ShadowWebView {
		/**
		 * Only postUrl sets these fields, so hostLoadsPage has to run after the app has posted.
		 * Otherwise url is null and building the URL fails. A second post overwrites the first.
		 */
		String url;
		byte[] body;

		@Implementation
		protected void postUrl(String url, byte[] body) {
			this.url = url;
			this.body = body;
		}
	}

	/** The web engine's part: posts the page to the server, follows redirects, reports the loaded URL. */
	private static void hostLoadsPage(Activity web) throws Exception {
		WebView view = web.findViewById(R.id.pydaiWebview);
		// Because of the @Config shadow, Shadow.extract returns the HostWebView that recorded this
		// view's post.
		HostWebView host = Shadow.extract(view);
		HttpURLConnection c = (HttpURLConnection) new URL(host.url).openConnection();
		// setDoOutput is needed before the body can be written, and the form content type matches
		// the url-encoded body the app built.
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		try (OutputStream os = c.getOutputStream()) {
			os.write(host.body);
		}
		// HttpURLConnection follows redirects by default, so once the body has been read, getURL
		// is the final page's address. That address is what onPageFinished receives. The page must
		// be the one titled unpaid.
		assertTrue(new String(c.getInputStream().readAllBytes(), "UTF-8").contains("<title>unpaid</title>"));
		host.getWebViewClient().onPageFinished(view, c.getURL().toString());
		// Work the client posts from onPageFinished runs only when the main looper is idled, so
		// the next screen exists before the caller looks for it.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static MainActivity1 accountTab(String user, String password) {
		login(user, password);
		return main(2);
	}

	/** The account tab's recharge or withdraw button: the screen, once it shows the balance. */
	private static RechargeWithdrawActivity rechargeWithdraw(int button) {
		MainActivity1 main = accountTab("investor", "pass1234");
		click(main, button);
		RechargeWithdrawActivity rw = next(main, RechargeWithdrawActivity.class);
		// Tests start only after the seeded balance 155532.88 has loaded, so every later check
		// compares against a known starting amount.
		waitFor(() -> text(rw, R.id.tv_my_amount).equals("155532.88"));
		return rw;
	}

	/** The payment page answered unpaid: the screen says so and no money moved. */
	private void unpaid(RechargeWithdrawActivity rw) {
		assertEquals("unpaid", text(rw, R.id.back_state));
		// A delta of 0 demands the exact seeded balance: any movement at all, even a cent, fails
		// the check.
		assertEquals(155532.88, account("amount"), 0);
	}

	/** Picks a date in the list's date pop-up (PopDataUtil). */
	private static void pickDate(Activity a, int anchor, LocalDate d) {
		click(a, anchor);
		View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		((DatePicker) pop.findViewById(R.id.datePicker)).updateDate(d.getYear(), d.getMonthValue() - 1, d.getDayOfMonth());
		pop.findViewById(R.id.ll_selector).performClick();
	}

	/** Taps the search button (after its double-tap guard) and gives the refusal shown, if any. */
	private static String confirm(Activity a) {
		// Clearing earlier dialogs first means a null result really says this tap raised no alert.
		ShadowAlertDialog.reset();
		try {
			// The 510 ms are slept in real time to get past the button's guard. An interrupt
			// becomes an unchecked exception so callers need no throws clause.
			Thread.sleep(510);
		} catch (InterruptedException e) {
			throw new IllegalStateException(e);
		}
		click(a, R.id.queding);
		return alert();
	}

	private List<Map<String, Object>> cards(int customer) {
		// query_dc takes the customer id as a string and returns the cards under dc_list. The cast
		// is unchecked because the reply is an untyped map.
		return (List<Map<String, Object>>) server.lender.call("query_dc", Map.of("customer_id", "" + customer), null).get("dc_list");
	}

	@Test
	public void accountTabShowsTheAccountAndRefreshes() {
		MainActivity1 main = accountTab("investor", "pass1234");
		assertEquals("155532.88", text(main, R.id.tv_ammount));
		assertEquals("32.88", text(main, R.id.tv_mycenter_epd));
		assertEquals("190532.88", text(main, R.id.tv_property_statistics));

		// The account row is changed on the server directly. The tab reaches 1000.5 only if the
		// pull really fetches the account again.
		server.lender.rows("accounts").get(0).put("amount", 1000.5);
		pull(main.findViewById(R.id.mycenter_pull_refresh_view));
		waitFor(() -> text(main, R.id.tv_ammount).equals("1000.5"));
	}

	@Test
	public void rechargeEndsUnpaidOnTheFailurePath() throws Exception {
		RechargeWithdrawActivity rw = rechargeWithdraw(R.id.bt_recharge);
		type(rw, R.id.input_money, "1000");
		click(rw, R.id.next_button);
		WebActivityRegister web = next(rw, WebActivityRegister.class);
		// The recharge post is replayed, and the unpaid page it leads to makes the page screen
		// open RechargeFailed.
		hostLoadsPage(web);
		RechargeFailed failed = next(web, RechargeFailed.class);
		click(failed, R.id.recharge_again);
		// Results are handed back in the order the screens were started, from the failure screen
		// to the page screen and then to the recharge screen.
		returnResult(failed, web);
		returnResult(web, rw);
		unpaid(rw);
	}

	@Test
	public void rechargeAsksForAnAmountThenARealName() {
		// Customer 2 gets a card on the server before newbie logs in, so recharge can get past the
		// card check and reach the amount and real-name checks.
		server.lender.call("add_dc_action", Map.of("customer_id", "2", "bank_account", "6222000000000000001", "bank", "1"), null);
		MainActivity1 main = accountTab("newbie", "pass5678");
		click(main, R.id.bt_recharge);
		RechargeWithdrawActivity rw = next(main, RechargeWithdrawActivity.class);
		click(rw, R.id.next_button);
		// Pressing next with no amount shows a dialog with a tvOk button instead of going on.
		waitFor(() -> dialogWith(R.id.tvOk) != null);
		assertTrue(dialogWith(R.id.tvOk).isShowing());
		type(rw, R.id.input_money, "100");
		click(rw, R.id.next_button);
		// With an amount typed, the missing real-name check stops this recharge with the alert
		// worded for withdrawal, and its positive button leads to identity verification.
		waitFor(() -> "您还未做过实名验证,不可提现".equals(alert()));
		press(AlertDialog.BUTTON_POSITIVE);
		next(rw, VerifyIdentificationNoActivity.class);
	}

	@Test
	public void withdrawChecksAmountAndTradePasswordThenEndsUnpaid() throws Exception {
		MainActivity1 main = accountTab("investor", "pass1234");
		RechargeWithdrawActivity rw;
		// Holding the lock keeps the account reply out, so the next button can be checked as not
		// clickable before any balance has arrived.
		synchronized (server.lender) {
			click(main, R.id.bt_withdraw);
			rw = next(main, RechargeWithdrawActivity.class);
			assertFalse(rw.findViewById(R.id.next_button).isClickable());
		}
		waitFor(() -> text(rw, R.id.tv_my_amount).equals("155532.88"));
		EditText money = rw.findViewById(R.id.input_money);
		// 155532.89 is one cent over the balance; 10.123 below has a third decimal place, which
		// gets a different error.
		money.setText("155532.89");
		click(rw, R.id.next_button);
		waitFor(() -> "提现金额不能大于余额".equals(String.valueOf(money.getError())));
		money.setText("10.123");
		click(rw, R.id.next_button);
		waitFor(() -> "您输入的金额不合法".equals(String.valueOf(money.getError())));
		money.setText("100");
		click(rw, R.id.next_button);
		waitFor(() -> dialogWith(R.id.etPassworld) != null);
		// A wrong password is tried first. tradePassword(d, …) then enters the right one in the
		// same dialog, which stays open after the refusal.
		Dialog d = tradePassword("654321");
		toast("交易密码错误 ");
		tradePassword(d, "123456");
		WebActivityTiXian web = next(rw, WebActivityTiXian.class);
		hostLoadsPage(web);
		returnResult(web, rw);
		unpaid(rw);
	}

	@Test
	public void bankCardsShowAddChooseAndDelete() {
		MainActivity1 main = accountTab("investor", "pass1234");
		AccountManagmentActivity am = grid(main, 5, AccountManagmentActivity.class);
		click(am, R.id.safe_bankcard_check);
		XinBankActivity xin = next(am, XinBankActivity.class);
		// The card's bank name and number are shown masked.
		waitFor(() -> text(xin, R.id.bankName).equals("中****行"));
		assertEquals("62284800*******67", text(xin, R.id.bank_number));

		// Deleting card 1 on the server leaves the app's default card pointing at nothing, and the
		// recharge path then sends the user to the bank list.
		server.lender.call("delete_dc", Map.of("dc_ids", "1"), null);
		click(main, R.id.bt_recharge);
		RechargeWithdrawActivity rw = next(main, RechargeWithdrawActivity.class);
		click(rw, R.id.next_button);
		waitFor(() -> "您设置的银行卡已失效,当前无默认银行卡,请去添加默认银行卡".equals(alert()));
		press(AlertDialog.BUTTON_POSITIVE);
		BankListActivity banks = next(rw, BankListActivity.class);
		ListView rows = list(banks, R.id.bankList_xListView);
		waitFor(() -> text(banks, R.id.tv_explain_above).equals("当前绑定0张银行卡"));
		// With no card rows bound, position 1 of the list opens AddBankActivity.
		rows.performItemClick(null, 1, 1);
		AddBankActivity add = next(banks, AddBankActivity.class);
		EditText account = add.findViewById(R.id.addbank_account);
		account.setText("622202000000001");
		type(add, R.id.addbank_subBranch, "北京西城支行");
		((Spinner) add.findViewById(R.id.addbank_choose)).setSelection(1);
		// The 15-digit number gets a field error and the screen stays open; the 19-digit one below
		// is accepted and stored for customer 1.
		click(add, R.id.addbank_action);
		assertNotNull(account.getError());
		account.setText("6222020000000000012");
		click(add, R.id.addbank_action);
		waitFor(add::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
		assertEquals("6222020000000000012", cards(1).get(0).get("bankAccount"));
		returnResult(add, banks);
		waitFor(() -> text(banks, R.id.tv_explain_above).equals("当前绑定1张银行卡"));
		View card = row(rows, 0);
		assertEquals("6222020000000000012", text(card, R.id.tv_bank_number));
		card.findViewById(R.id.tv_defult).performClick();
		// The row is fetched from the list again after the tap rather than reusing card, and its
		// default label is then black.
		assertEquals(Color.BLACK, ((TextView) row(rows, 0).findViewById(R.id.tv_defult)).getCurrentTextColor());
		// Delete asks for confirmation first; only the positive button removes the card from the
		// server.
		card.findViewById(R.id.tv_delete).performClick();
		press(AlertDialog.BUTTON_POSITIVE);
		waitFor(() -> text(banks, R.id.tv_explain_above).equals("当前绑定0张银行卡"));
		assertTrue(cards(1).isEmpty());
	}

	@Test
	public void rechargeRecordsSearchOneMonthAndRecoverFromAFailedLoad() throws Exception {
		MainActivity1 main = accountTab("investor", "pass1234");
		MyChongZhiList list = grid(main, 3, MyChongZhiList.class);
		ListView rows = list(list, R.id.chongzhi_xListView);
		waitFor(() -> rows.getCount() == 3);
		assertEquals("+ 1000.00元", text(row(rows, 0), R.id.jia));

		LocalDate last = LocalDate.now().minusMonths(1);
		// With only the start moved to the 2nd of last month, the range crosses months and is
		// refused; moving the end to the 1st then puts start after end.
		pickDate(list, R.id.start_time, last.withDayOfMonth(2));
		assertEquals("只能查询同一个月的记录", confirm(list));
		pickDate(list, R.id.end_time, last.withDayOfMonth(1));
		assertEquals("开始时间不能大于结束时间", confirm(list));

		int port = server.port();
		// Stopping the server makes the load-more call fail. The test waits for the error
		// listener's log line and then restarts the server on the same port, so the app's base
		// address still works.
		server.stop();
		more(rows);
		waitFor(() -> ShadowLog.getLogsForTag("LogUtils").stream().anyMatch(l -> l.msg.startsWith("MyChongZhiList-->errorListener")));
		server = LenderServer.start(port);
		// An end on the 28th, a day every month has, makes a range inside one month that starts no
		// later than it ends. No alert is shown and the list reloads to 2 rows.
		pickDate(list, R.id.end_time, last.withDayOfMonth(28));
		assertNull(confirm(list));
		waitFor(() -> rows.getCount() == 2);
	}

	@Test
	public void withdrawRecordsListThisMonth() {
		MainActivity1 main = accountTab("investor", "pass1234");
		MyTiXianList list = grid(main, 4, MyTiXianList.class);
		ListView rows = list(list, R.id.tixian_xListView);
		waitFor(() -> rows.getCount() > 2);
		assertEquals("- 500.00元", text(row(rows, 0), R.id.jia));
	}

	@Test
	public void balanceStatementPagesAndLinksToRecharge() {
		login("investor", "pass1234");
		MyCenterActivity center = olderHome(R.id.title_img_left, MyCenterActivity.class);
		waitFor(() -> text(center, R.id.mycenter_amount).equals("155532.88"));
		click(center, R.id.mycenter_amount_layout);
		MyBillActivity bill = next(center, MyBillActivity.class);
		assertEquals("155532.88", text(bill, R.id.mycenter_epd_bill));
		ListView rows = list(bill, R.id.mybill_xListView);
		// The first load gives 12 entries and load-more adds 2, so paging shows up as the count
		// rising to 14.
		waitFor(() -> rows.getCount() == 12);
		more(rows);
		waitFor(() -> rows.getCount() == 14);
		click(bill, R.id.mycenter_congzi);
		RechargeWithdrawActivity rw = next(bill, RechargeWithdrawActivity.class);
		// The bill's recharge link starts the screen with STATE set to 1.
		assertEquals(1, rw.getIntent().getIntExtra("STATE", 0));
		// Returning result code 2 to the bill screen makes the bill screen finish as well.
		rw.setResult(2);
		rw.finish();
		returnResult(rw, bill);
		assertTrue(bill.isFinishing());
	}
}
