/*
 * Checks the investor's portfolio screens: investments by status, red packets, redemption and
 * transfer, the risk survey in front of the equity and fund tiles, reservations, fund purchases
 * and contracts. Screens are reached from the main account tab's grid, from the older home's
 * center screen, or from the center's pop menu. Lists are compared by data rows only, leaving out
 * header and footer views. Actions that move money go through the trade-password dialog, and the
 * results are read back from the server's rows.
 */
package com.norralix.xxjr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.norralix.xxjr.activity.ActivityResearch;
import com.norralix.xxjr.activity.ChengGuProductList;
import com.norralix.xxjr.activity.ContractActivity;
import com.norralix.xxjr.activity.KeShuiHuiActivity;
import com.norralix.xxjr.activity.MainActivity1;
import com.norralix.xxjr.activity.MainActivity2;
import com.norralix.xxjr.activity.MyCenterActivity;
import com.norralix.xxjr.activity.MyChengYinJiJInActivity;
import com.norralix.xxjr.activity.MyDaiHuanActivity;
import com.norralix.xxjr.activity.MyGuQuanSiMuActivity;
import com.norralix.xxjr.activity.MyHongBaoActivity;
import com.norralix.xxjr.activity.MyPanYingDaiActivity;
import com.norralix.xxjr.activity.MyYiHuanActivity;
import com.norralix.xxjr.activity.PopMenuActivity;
import com.norralix.xxjr.activity.ProductDetailActivity;
import com.norralix.xxjr.activity.ShuHuiHistoryActivity;
import com.norralix.xxjr.activity.WebActivity;
import com.norralix.xxjr.activity.ZhuanRangShuHuiActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PortfolioJobsTest extends TestSupport {

	private static ListView list(Activity a) {
		return list(a, R.id.tyb_xListView_chenggu);
	}

	private static int rows(ListView lv) {
		// Header and footer views are taken out of the adapter count; an adapter count of 7 with
		// one header and one footer gives 5 data rows.
		return lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
	}

	private static void actionBar(Activity a, int id) {
		// The action bar button lives in the custom view, and idling the looper lets the menu it
		// opens appear before the caller looks for it.
		a.getActionBar().getCustomView().findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static Dialog dialog() {
		return ShadowDialog.getLatestDialog();
	}

	private static <T extends Activity> T centerRow(int id, Class<T> type) {
		MyCenterActivity c = olderHome(R.id.title_img_left, MyCenterActivity.class);
		click(c, id);
		return next(c, type);
	}

	/**
	 * Picking an item finishes the pop menu, and the item's screen is the next activity started
	 * from the pop menu.
	 */
	private static <T extends Activity> T popMenu(int id, Class<T> type) {
		PopMenuActivity pop = centerRow(R.id.mycenter_suhui, PopMenuActivity.class);
		click(pop, id);
		assertTrue(pop.isFinishing());
		return next(pop, type);
	}

	/** A home tile of MainActivity2 (股权私募 / 成引基金), through the survey gate. */
	private static MainActivity2 tile(int id) {
		// A fresh MainActivity2 is started on each call, so the survey gate is checked again every
		// time.
		MainActivity2 home = start(MainActivity2.class);
		click(home, id);
		return home;
	}

	/** A project of the home tab's tile, opened in WebActivity and its order button pressed. */
	private static void order(int tileId, int index, String code) {
		MainActivity1 main = main();
		click(main, tileId);
		ChengGuProductList products = next(main, ChengGuProductList.class);
		ListView lv = list(products);
		// Both projects of the tile must be listed before one is picked by index, so index 1
		// always names the second project.
		waitFor(() -> rows(lv) == 2);
		clickRow(lv, index);
		WebActivity web = next(products, WebActivity.class);
		// The project page is chosen by its code, which the URL passed to WebActivity ends with.
		assertTrue(web.getIntent().getStringExtra("URL").endsWith("/" + code + ".html"));
		click(web, R.id.btn_order);
	}

	@Test
	public void myInvestmentsFilterByStatusAndOpenTheProduct() {
		login("investor", "pass1234");
		MyPanYingDaiActivity a = grid(main(2), 0, MyPanYingDaiActivity.class);
		ListView lv = list(a);
		waitFor(() -> rows(lv) == 5);
		// the status views that the screen adds beside the list (loading, failed, empty) stay hidden
		ViewGroup box = (ViewGroup) a.findViewById(R.id.tyb_xListView_chenggu).getParent();
		assertEquals(4, box.getChildCount());
		// Children 1 to 3, the three status views, must stay hidden once the list has rows.
		for (int i = 1; i < 4; i++) {
			assertFalse(box.getChildAt(i).isShown());
		}
		assertEquals("企业经营周转", text(row(lv, 0), R.id.tv_title));
		assertEquals("进行中", text(row(lv, 0), R.id.tv_2_3));
		actionBar(a, R.id.title_img_right);
		// The menu's 已完成 filter leaves one completed row, and opening it starts the detail for
		// loan 12.
		click(dialog(), R.id.tv_menu_wancheng);
		waitFor(() -> rows(lv) == 1);
		assertEquals("已完成", text(row(lv, 0), R.id.tv_2_3));
		clickRow(lv, 0);
		assertEquals(12, next(a, ProductDetailActivity.class).getIntent().getIntExtra("LOAN_ID", 0));
	}

	@Test
	public void pendingAndRepaidInvestmentsShowTheirStatus() {
		login("investor", "pass1234");
		MainActivity1 main = main(2);
		MyDaiHuanActivity pending = grid(main, 1, MyDaiHuanActivity.class);
		// The list is looked up inside the lambda on every check, so each check reads the current
		// screen.
		waitFor(() -> rows(list(pending)) == 2);
		assertEquals("还款中", text(row(list(pending), 1), R.id.tv_2_3));
		MyYiHuanActivity repaid = grid(main, 2, MyYiHuanActivity.class);
		waitFor(() -> rows(list(repaid)) == 1);
		assertEquals("个人消费借款", text(row(list(repaid), 0), R.id.tv_title));
	}

	@Test
	public void redPacketsListCouponBillsAndBalance() {
		login("investor", "pass1234");
		MyHongBaoActivity a = centerRow(R.id.ll_center_wodehongbao, MyHongBaoActivity.class);
		ListView lv = list(a, R.id.mybill_xListView);
		// The row and the 200.00 balance are waited for together, so neither assertion below reads
		// a half-filled screen.
		waitFor(() -> rows(lv) == 1 && text(a, R.id.mycenter_epd_bill).equals("200.00"));
		assertEquals("发放红包 注册红包", text(row(lv, 0), R.id.mybill_type));
		assertEquals("+ 200.00元", text(row(lv, 0), R.id.mybill_amount));
	}

	@Test
	public void redeemAHoldingMovesItToTheTransferList() {
		login("investor", "pass1234");
		KeShuiHuiActivity a = popMenu(R.id.keshuhui, KeShuiHuiActivity.class);
		ListView lv = list(a);
		waitFor(() -> rows(lv) == 2);
		// The row's tv_4_3 view is its redeem action, which asks for the trade password.
		row(lv, 0).findViewById(R.id.tv_4_3).performClick();
		tradePassword("123456");
		// The wait needs both the alert and the list dropping to one row, so the redeemed holding
		// has really left the list.
		waitFor(() -> alert() != null && rows(lv) == 1);
		assertEquals("已赎回", alert());
		// The server marks the third bid row with status 3, and the transfer list then shows the
		// 20000.00 holding as the transfer loan.
		assertEquals(3.0, ((Number) server.lender.rows("bids").get(2).get("status")).doubleValue(), 0);
		ZhuanRangShuHuiActivity z = popMenu(R.id.zhuanrangzhong, ZhuanRangShuHuiActivity.class);
		waitFor(() -> rows(list(z)) == 1);
		assertEquals("天盈宝第11期(转让)", text(row(list(z), 0), R.id.tv_title));
		assertEquals("20000.00元", text(row(list(z), 0), R.id.tv_2_1));
	}

	@Test
	public void redemptionHistoryListsSoldTransfers() {
		// The 5000 bid of customer 1 on transfer loan 17 is placed on the server directly, before
		// the staff user logs in.
		server.lender.call("bid", Map.of("customer_id", "1", "account_id", "1", "loan_id", "17", "bid_principal", "5000",
				"bid_amount", "5000"), server.url());
		login("staff", "staff123");
		ShuHuiHistoryActivity a = popMenu(R.id.shuhui_history, ShuHuiHistoryActivity.class);
		waitFor(() -> rows(list(a)) == 1);
		assertEquals("天盈宝第11期(转让)", text(row(list(a), 0), R.id.tv_title));
	}

	/**
	 * Question index 0 to 9 maps to its radio group, and answer's choice is the child index inside
	 * that group.
	 */
	private static final int[] QUESTIONS = { R.id.RG_Age1, R.id.RG_Age2, R.id.RG_Age3, R.id.RG_Age4, R.id.RG_Age5,
			R.id.RG_Age6, R.id.RG_Age7, R.id.RG_Age8, R.id.RG_Age9, R.id.RG_Age10 };

	private static void answer(Activity a, int question, int choice) {
		((RadioGroup) a.findViewById(QUESTIONS[question])).getChildAt(choice).performClick();
	}

	@Test
	public void riskSurveyIsAskedFirstAndThenLetsTheUserThrough() {
		login("investor", "pass1234");
		ActivityResearch a = next(tile(R.id.rl_guquansimu), ActivityResearch.class);
		type(a, R.id.customer_name, "张三");
		for (int i = 0; i < 10; i++)
			answer(a, i, (i * 3) % 5);
		click(a, R.id.right_away_submit);
		waitFor(a::isFinishing);
		assertEquals("填写成功", ShadowToast.getTextOfLatestToast());
		assertEquals("A,D,B,E,C,A,D,B,E,C", server.lender.rows("researches").get(0).get("answer"));
		// Once the survey is stored, the same tile goes straight to the product list.
		ChengGuProductList list = next(tile(R.id.rl_guquansimu), ChengGuProductList.class);
		waitFor(() -> rows(list(list)) == 2);
	}

	@Test
	public void riskSurveyNeedsANameAndEveryAnswer() {
		login("investor", "pass1234");
		ActivityResearch a = next(tile(R.id.rl_chengyinjijin), ActivityResearch.class);
		// Question index 6, the seventh, is left unanswered. The name check runs first, then the
		// seventh answer is reported missing, and nothing is stored.
		for (int i = 0; i < 10; i++)
			if (i != 6)
				answer(a, i, 0);
		click(a, R.id.right_away_submit);
		assertEquals("客户姓名不能为空", ShadowToast.getTextOfLatestToast());
		type(a, R.id.customer_name, "张三");
		click(a, R.id.right_away_submit);
		assertEquals("您的第7个选项未选择", ShadowToast.getTextOfLatestToast());
		assertTrue(server.lender.rows("researches").isEmpty());
	}

	@Test
	public void reserveAPrivateEquityProject() {
		login("investor", "pass1234");
		order(R.id.rl_guquansimu, 1, "pe002");
		Dialog d = dialog();
		// The reservation dialog comes with the name 张三 already filled in.
		assertEquals("张三", text(d.getWindow().getDecorView(), R.id.et_name));
		type(d, R.id.subscribe_money, "600000");
		click(d, R.id.confim);
		toast("预约成功");
		// Index 1 is the new reservation; the refusal test shows the table holding one row
		// beforehand. Project 2 is the pe002 project.
		Map<String, Object> r = server.lender.rows("reserves").get(1);
		assertEquals(2.0, ((Number) r.get("projectId")).doubleValue(), 0);
		assertEquals(600000.0, ((Number) r.get("amount")).doubleValue(), 0);
	}

	@Test
	public void reservationRefusesAmountsOffTheProjectRules() {
		login("investor", "pass1234");
		order(R.id.rl_guquansimu, 1, "pe002");
		Dialog d = dialog();
		EditText money = (EditText) d.findViewById(R.id.subscribe_money);
		// 400000 is under the 500000 minimum, 550000 is off the allowed step, and 3100000 is over
		// what remains. The dialog stays open and no reservation is added.
		money.setText("400000");
		click(d, R.id.confim);
		assertEquals("输入金额不能小于最小投资额500000.0", money.getError().toString());
		money.setText("550000");
		click(d, R.id.confim);
		assertTrue(money.getError().toString().startsWith("追加金额必须是"));
		money.setText("3100000");
		click(d, R.id.confim);
		assertTrue(money.getError().toString().startsWith("输入金额不能大于剩余金额"));
		assertTrue(d.isShowing());
		assertEquals(1, server.lender.rows("reserves").size());
	}

	/** The fund's buy dialog, once the balance has come. */
	private static Dialog buyDialog() {
		// The buy dialog counts as ready only once its invest_money field exists.
		waitFor(() -> dialogWith(R.id.invest_money) != null);
		return dialog();
	}

	@Test
	public void buyAFundWithTheTransactionPassword() {
		login("investor", "pass1234");
		order(R.id.rl_chengyinjijin, 1, "fund002");
		Dialog buy = buyDialog();
		type(buy, R.id.invest_money, "60000");
		click(buy, R.id.confim);
		tradePassword("123456");
		toast("预约成功");
		// Buying 60000 from 155532.88 leaves 95532.88.
		assertEquals(95532.88, account("amount"), 0.001);
		// Index 1 is the new purchase, for project 4 with status 0, next to the single purchase
		// seeded beforehand.
		Map<String, Object> p = server.lender.rows("purchases").get(1);
		assertEquals(4.0, ((Number) p.get("projectId")).doubleValue(), 0);
		assertEquals(0.0, ((Number) p.get("status")).doubleValue(), 0);

		// 我的基金: the new purchase is raising, the seeded one held
		MyChengYinJiJInActivity a = centerRow(R.id.ll_center_chengyinjijin, MyChengYinJiJInActivity.class);
		List<Fragment> tabs = a.getSupportFragmentManager().getFragments();
		assertEquals(2, tabs.size());
		// list(f) is null until a tab's view exists, so the wait also covers the fragments still
		// creating their views.
		waitFor(() -> tabs.stream().allMatch(f -> list(f) != null && rows(list(f)) == 1));
		View raising = row(list(tabs.get(0)), 0);
		assertEquals("成引增长基金", text(raising, R.id.tv_title));
		// The raising purchase is dated today.
		assertEquals(LocalDate.now().toString(), text(raising, R.id.tv_2_2));
		assertEquals("60000份", text(raising, R.id.tv_2_3));
		assertEquals("成引稳健基金", text(row(list(tabs.get(1)), 0), R.id.tv_title));
	}

	@Test
	public void overBalanceOrAWrongTransactionPasswordMovesNothing() {
		login("investor", "pass1234");
		order(R.id.rl_chengyinjijin, 1, "fund002");
		Dialog buy = buyDialog();
		EditText money = (EditText) buy.findViewById(R.id.invest_money);
		money.setText("200000");
		click(buy, R.id.confim);
		// 200000 is over the 155532.88 balance and is refused in the field itself.
		assertEquals("输入金额不能大于可用余额", money.getError().toString());
		money.setText("60000");
		click(buy, R.id.confim);
		tradePassword("000000");
		toast("交易密码错误 ");
		// A redemption with a wrong password keeps the password dialog open with an error on its
		// field.
		KeShuiHuiActivity a = popMenu(R.id.keshuhui, KeShuiHuiActivity.class);
		waitFor(() -> rows(list(a)) == 2);
		row(list(a), 0).findViewById(R.id.tv_4_3).performClick();
		Dialog pass = tradePassword("654321");
		waitFor(() -> ((EditText) pass.findViewById(R.id.etPassworld)).getError() != null);
		assertTrue(pass.isShowing());
		// After both refusals the balance is unchanged, purchases hold only the seeded row and
		// loans stay at 17 rows.
		assertEquals(155532.88, account("amount"), 0.001);
		assertEquals(1, server.lender.rows("purchases").size());
		assertEquals(17, server.lender.rows("loans").size());
	}

	@Test
	public void myReservationsOpenTheProjectPage() {
		login("investor", "pass1234");
		MyGuQuanSiMuActivity a = centerRow(R.id.ll_center_guquansimu, MyGuQuanSiMuActivity.class);
		waitFor(() -> rows(list(a)) == 1);
		assertEquals("示例股权一号", text(row(list(a), 0), R.id.tv_title));
		clickRow(list(a), 0);
		Intent in = next(a, WebActivity.class).getIntent();
		// A reservation row opens its project page with guChengState 1 and the pe001 address.
		assertEquals(1, in.getIntExtra("guChengState", 0));
		assertTrue(in.getStringExtra("URL").endsWith("/pe001.html"));
	}

	private static ListView list(Fragment f) {
		// Returns null while the fragment has no view, so callers can poll before the fragment is
		// laid out.
		return f.getView() == null ? null : list(f.getView(), R.id.tyb_xListView);
	}

	@Test
	public void contractsListTheSignedContract() {
		login("investor", "pass1234");
		MainActivity1 main = main(2);
		// On the account tab this id opens ContractActivity, while the same id on the center
		// screen opens the fund list.
		click(main, R.id.ll_center_chengyinjijin);
		ContractActivity a = next(main, ContractActivity.class);
		waitFor(() -> rows(list(a)) == 1);
		assertEquals("成引稳健基金认购合同", text(row(list(a), 0), R.id.tv_title));
		assertEquals("李四", text(row(list(a), 0), R.id.tv_2_1));
	}
}
