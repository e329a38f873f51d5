/*
 * Checks the home and product screens against the stub lender server. It covers the home card and
 * banners, the tiles that open other screens, and the product lists with paging and a product-type
 * drop-down. It also covers the product detail with its bid list and bid button, the update offer
 * with its APK download, and the older MainActivity2 home. Tests seed or change the server's rows
 * before opening a screen, then assert on visible text, started intents, toasts and dialogs. shown
 * and detail wait for a fragment or screen to appear before its views are read.
 */
package com.norralix.xxjr;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.norralix.xxjr.activity.BidActionActivityXin;
import com.norralix.xxjr.activity.ChengGuProductList;
import com.norralix.xxjr.activity.LoginActivity;
import com.norralix.xxjr.activity.MainActivity1;
import com.norralix.xxjr.activity.MainActivity2;
import com.norralix.xxjr.activity.ProductDetailActivity;
import com.norralix.xxjr.activity.ProductDetailsListActivity;
import com.norralix.xxjr.activity.WebActivity;
import com.norralix.xxjr.activity.WelcomeActivity;
import com.norralix.xxjr.fragment.Fragment_home_1;
import com.norralix.xxjr.fragment.ProductFragmentOne;
import com.norralix.xxjr.fragment.ProductFragmentTwo;
import com.norralix.xxjr.model.ProductDetail;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.Permission;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest extends TestSupport {

	private static View shown(MainActivity1 main, Class<? extends Fragment> type) {
		// waitFor polls until a fragment of the wanted type is visible, and the same filter then
		// returns that fragment's view.
		waitFor(() -> main.getSupportFragmentManager().getFragments().stream()
				.anyMatch(f -> type.isInstance(f) && f.isVisible()));
		return main.getSupportFragmentManager().getFragments().stream()
				.filter(f -> type.isInstance(f) && f.isVisible()).findFirst().get().getView();
	}

	private static ProductDetailActivity detail(MainActivity1 main, ListView list, int i) {
		clickRow(list, i);
		ProductDetailActivity d = next(main, ProductDetailActivity.class);
		// settle lets the detail screen's pending work run before its text is read.
		settle();
		return d;
	}

	@Test
	public void homeShowsBannersAndRecommendedLoan() {
		MainActivity1 main = main();
		View home = shown(main, Fragment_home_1.class);
		ViewPager banners = (ViewPager) home.findViewById(R.id.home_SplineChart_viewpager);
		settle();
		// Before any refresh the rate shows a placeholder; only the pull loads the recommended
		// loan and the two banners.
		assertEquals("--", text(home, R.id.home_productRate));
		pull(home.findViewById(R.id.home_pull_refresh_view));
		settle();
		assertEquals(2, banners.getAdapter().getCount());
		assertEquals("天盈宝第1期", text(home, R.id.home_vp_title));
		// 10.00万元 is the loan's 100000 written in units of ten thousand with two decimals,
		// matching the 100000.0元 the product list shows for the same loan.
		assertEquals("10.00万元", text(home, R.id.tv_invest_money));
		assertEquals("30天", text(home, R.id.tv_invest_deadline));
		assertEquals("8%", text(home, R.id.home_productRate));

		banners.getChildAt(0).performClick();
		Intent web = started(WebActivity.class);
		// Clicking the first banner opens its page under the stub server's URL, with STATE 1.
		assertEquals(server.url() + "/app/banner/1.html", web.getStringExtra("URL"));
		assertEquals(1, web.getIntExtra("STATE", 0));
		click(main, R.id.home_productDetail_btn);
		ProductDetailActivity detail = next(main, ProductDetailActivity.class);
		settle();
		assertEquals("天盈宝第1期", text(detail, R.id.product_detail_title));
	}

	@Test
	public void homeRefreshWithoutServerShowsErrorAndKeepsTheCard() {
		MainActivity1 main = main();
		View home = shown(main, Fragment_home_1.class);
		PullToRefreshBase<?> refresh = (PullToRefreshBase<?>) home.findViewById(R.id.home_pull_refresh_view);
		// The first pull fills the card; only then is the server stopped, so the second pull must
		// fail.
		pull(refresh);
		settle();
		server.stop();
		pull(refresh);
		// The refresh indicator stays on until settle runs the failed request; afterwards it is
		// off, the network error toast is shown, and the card keeps the loan from the first pull.
		assertTrue(refresh.isRefreshing());
		settle();
		assertEquals("网络好像出错了,请刷新重试...", ShadowToast.getTextOfLatestToast());
		assertFalse(refresh.isRefreshing());
		assertEquals("天盈宝第1期", text(home, R.id.home_vp_title));
	}

	@Test
	public void homeTilesOpenTheirScreens() {
		MainActivity1 main = main();
		shown(main, Fragment_home_1.class);
		click(main, R.id.rl_guquansimu);
		// Logged out, this tile leads to the login form; after login the fund tile passes
		// guCheng_state 2 to ChengGuProductList.
		started(LoginActivity.class);
		click(main, R.id.rl_panyingdai);
		ProductDetailsListActivity products = next(main, ProductDetailsListActivity.class);
		settle();
		assertEquals(12, list(products, R.id.tyb_xListView).getCount());
		login("investor", "pass1234");
		click(main, R.id.rl_chengyinjijin);
		assertEquals(2, started(ChengGuProductList.class).getIntExtra("guCheng_state", 0));
	}

	@Test
	public void productTabPagesToTheEnd() {
		MainActivity1 main = main(1);
		ListView list = list(shown(main, ProductFragmentOne.class), R.id.tyb_xListView);
		// The first page fills 12 rows, one more adds six, and a further one adds nothing and
		// leaves the footer at row 16 saying there is no more data.
		assertEquals(12, list.getCount());
		View first = row(list, 0);
		assertEquals("天盈宝第1期", text(first, R.id.tv_title));
		assertEquals("8%", text(first, R.id.tv_rate));
		assertEquals("30天", text(first, R.id.tv_3_1));
		assertEquals("100000.0元", text(first, R.id.tv_3_2));
		more(list);
		assertEquals(18, list.getCount());
		assertEquals("定投宝第1期", text(row(list, 10), R.id.tv_title));
		more(list);
		assertEquals(18, list.getCount());
		assertEquals("没有更多数据", ((TextView) ((ViewGroup) ((ViewGroup) row(list, 16)).getChildAt(0)).getChildAt(1)).getText());

		// Row 15 is the last 天盈宝 loan, which is full, so its bid button only shows the full-loan
		// alert.
		ProductDetailActivity done = detail(main, list, 15);
		assertEquals("天盈宝第12期", text(done, R.id.product_detail_title));
		click(done, R.id.product_detail_bidAction);
		assertEquals("已满标不可投资", alert());
	}

	@Test
	public void productDropDownOpensOneProduct() {
		start(WelcomeActivity.class);
		// The main screen is built through a controller from the intent the welcome screen
		// started, so the test can pause and resume it later.
		ActivityController<MainActivity1> c = Robolectric.buildActivity(MainActivity1.class, started(MainActivity1.class))
				.setup();
		MainActivity1 main = c.get();
		tab(main, 1);
		settle();
		main.getActionBar().getCustomView().performClick();
		ListView types = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		// Position 1 of the type popup picks 定投宝6个月, which brings in ProductFragmentTwo with its
		// four rows.
		types.performItemClick(null, 1, 0);
		settle();
		assertEquals("定投宝6个月", text(main.getActionBar().getCustomView(), R.id.title_text_center));
		ListView list = list(shown(main, ProductFragmentTwo.class), R.id.tyb_xListView);
		assertEquals(4, list.getCount());
		assertEquals("定投宝第2期", text(row(list, 1), R.id.tv_title));

		ProductDetailActivity d = detail(main, list, 0);
		// back from the detail, the picked product is still the one shown
		c.pause().resume();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("定投宝6个月", text(main.getActionBar().getCustomView(), R.id.title_text_center));
		// The very same ListView object must still be shown after the resume, not a rebuilt one.
		assertEquals(list, list(shown(main, ProductFragmentTwo.class), R.id.tyb_xListView));
		assertEquals("12%", text(d, R.id.product_detail_rate));
		assertEquals("6个月", text(d, R.id.product_detail_limit));
		assertEquals("按月付息到期还本", text(d, R.id.product_detail_repayType));
		assertEquals("借款企业信息", text(d, R.id.product_detail_customtype));
		assertEquals("企业流水充足", text(d, R.id.product_detail_descs));
	}

	@Test
	public void productDetailShowsFactsBorrowerAndBids() {
		MainActivity1 main = main(1);
		ListView list = list(shown(main, ProductFragmentOne.class), R.id.tyb_xListView);
		// The first loan's bid amount is set on the server before opening it: 29000 of its 100000
		// gives a progress of 29.
		server.lender.rows("loans").get(0).put("bidAmount", 29000);
		ProductDetailActivity d = detail(main, list, 0);
		assertEquals(29, ((ProgressBar) d.findViewById(R.id.product_detail_progress)).getProgress());
		assertEquals("8%", text(d, R.id.product_detail_rate));
		assertEquals("100.00元", text(d, R.id.product_detail_minBid));
		assertEquals("30天", text(d, R.id.product_detail_limit));
		assertEquals("到期还本付息", text(d, R.id.product_detail_repayType));
		assertEquals("借款人信息", text(d, R.id.product_detail_customtype));
		// Only the last character of the borrower's name is shown.
		assertEquals("*明", text(d, R.id.product_detail_username));
		assertEquals("35岁", text(d, R.id.product_detail_userAge));
		ViewPager tabs = (ViewPager) d.findViewById(R.id.view_pager);
		tabs.setCurrentItem(2);
		settle();
		ListView bids = list(d, R.id.product_detail_users_xListView);
		// Tab 2 holds the bid list, which has three bids before more are added.
		assertEquals(3, bids.getCount());
		assertEquals("2000.00", text(row(bids, 0), R.id.product_detail_biduser_amount));
		// a second page of bids: after it, leaving the tab and coming back starts over from page 1
		for (int i = 0; i < 10; i++)
			server.lender.call("bid", Map.of("customer_id", "1", "account_id", "1", "loan_id", "1", "bid_principal", "100",
					"bid_amount", "100"), server.url());
		tabs.setCurrentItem(0);
		tabs.setCurrentItem(2);
		settle();
		int first = bids.getCount();
		more(bids);
		assertEquals(first + 1, bids.getCount());
		tabs.setCurrentItem(0);
		tabs.setCurrentItem(2);
		settle();
		// Leaving tab 2 and returning drops the loaded second page and shows only the first again.
		assertEquals(first, bids.getCount());

		click(d, R.id.product_detail_bidAction);
		// Logged out, bidding shows a toast and a dialog, and its negative button closes the
		// detail with result 5.
		assertEquals("登录后才能投资", ShadowToast.getTextOfLatestToast());
		press(AlertDialog.BUTTON_NEGATIVE);
		assertEquals(5, shadowOf(d).getResultCode());
		assertTrue(d.isFinishing());

		login("investor", "pass1234");
		d = detail(main, list, 0);
		click(d, R.id.product_detail_bidAction);
		// Once logged in, the same button opens BidActionActivityXin with the whole ProductDetail,
		// whose loan id is 1.
		assertEquals(1, ((ProductDetail) started(BidActionActivityXin.class).getSerializableExtra("PRODUCT_DETAIL")).getLoan().getId());
	}

	@Test
	public void updateDownloadsTheApkAndOpensTheInstaller() throws Exception {
		// A newer version on the server makes the home screen offer an update, with its notes
		// shown in the alert.
		server.lender.app().put("version", "1.1");
		main();
		settle();
		assertEquals("修复已知问题", alert());
		// The system property is set only around the two presses and cleared in finally, so other
		// tests in the same JVM don't see it.
		System.setProperty("robolectric.bindRealServices", "true");
		try {
			press(AlertDialog.BUTTON_POSITIVE);
			// Without wifi the app asks before downloading over mobile data, and accepting starts
			// the download.
			assertEquals("当前没有连接wifi，是否用流量下载", alert());
			press(AlertDialog.BUTTON_POSITIVE);
			assertEquals("新版本开始下载", ShadowToast.getTextOfLatestToast());
		} finally {
			System.clearProperty("robolectric.bindRealServices");
		}
		ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		waitFor(() -> app.peekNextStartedActivity() != null);
		Intent install = app.getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		byte[] apk = Files.readAllBytes(Paths.get("stubs/server/www/update.apk"));
		// The installer's file must match the stub server's update.apk byte for byte, and
		// notification 102's progress and maximum must both equal its length, so the download ran
		// to the end.
		assertArrayEquals(apk, Files.readAllBytes(Paths.get(install.getData().getPath())));
		Notification n = shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(102);
		assertEquals(apk.length, n.extras.getInt(Notification.EXTRA_PROGRESS));
		assertEquals(apk.length, n.extras.getInt(Notification.EXTRA_PROGRESS_MAX));
	}

	@Test
	public void homesWithoutBannersKeepRunning() {
		server.lender.clear("banners");
		shown(main(), Fragment_home_1.class);
		settle();
		// Eight seconds of main-looper time runs the delayed work each home posts while there are
		// no banners, first for MainActivity1 and then for MainActivity2; the pager must still end
		// with zero pages.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
		MainActivity2 home = start(MainActivity2.class);
		settle();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
		assertEquals(0, ((ViewPager) home.findViewById(R.id.home_SplineChart_viewpager)).getAdapter().getCount());
	}

	@Test
	public void olderHomeEndsItsWaitsWhenTheServerIsGone() {
		login("investor", "pass1234");
		MainActivity2 home = start(MainActivity2.class);
		settle();
		server.stop();
		PullToRefreshBase<?> refresh = (PullToRefreshBase<?>) home.findViewById(R.id.home_pull_refresh_view);
		pull(refresh);
		// With the server stopped, the pull stays refreshing until settle lets the failed request
		// end it.
		assertTrue(refresh.isRefreshing());
		settle();
		assertFalse(refresh.isRefreshing());
		click(home, R.id.rl_guquansimu);
		settle();
		// The tile's loading dialog carries its tip text but is no longer showing after the failed
		// call.
		Dialog loading = ShadowDialog.getLatestDialog();
		assertEquals("跳转中", ((TextView) loading.findViewById(R.id.loadingTip)).getText().toString());
		assertFalse(loading.isShowing());
	}

	@Test
	public void olderHomeOffersUpdateAndWaitsForItsLoan() {
		server.lender.app().put("version", "1.1");
		MainActivity2 home = start(MainActivity2.class);
		settle();
		assertEquals("修复已知问题", alert());
		click(home, R.id.home_productDetail_btn);
		// Before a loan is loaded the detail button starts nothing; after a pull the card shows
		// the loan and the button passes LOAN_ID 1.
		assertNull(shadowOf(home).getNextStartedActivity());
		pull(home.findViewById(R.id.home_pull_refresh_view));
		settle();
		ViewPager card = (ViewPager) home.findViewById(R.id.home_round_vpr);
		assertEquals("天盈宝第1期", text(card.getChildAt(0), R.id.home_vp_title));
		assertEquals("8%", text(home, R.id.home_productRate));
		click(home, R.id.home_productDetail_btn);
		assertEquals(1, started(ProductDetailActivity.class).getIntExtra("LOAN_ID", 0));
	}

	@Test
	public void olderHomeEndsOnlyWhenAForcedUpdateIsDeclinedOverMobileData() {
		List<Integer> exits = new ArrayList<>();
		// The security manager allows every permission check but records each System.exit status
		// and throws instead, so an exit becomes an exception the test can catch.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission p) {
			}

			@Override
			public void checkExit(int status) {
				exits.add(status);
				throw new SecurityException("exit");
			}
		});
		try {
			server.lender.app().put("version", "1.1");
			MainActivity2 home = start(MainActivity2.class);
			settle();
			press(AlertDialog.BUTTON_POSITIVE);
			assertEquals("当前没有连接wifi，是否用流量下载", alert());
			press(AlertDialog.BUTTON_NEGATIVE);
			// Declining the mobile-data download of an optional update neither exits nor finishes
			// the screen.
			assertTrue(exits.isEmpty());
			assertFalse(home.isFinishing());

			server.lender.app().put("enforce", 1);
			// The ACache files are deleted before the second start, so that start does not reuse
			// what was stored there and sees enforce 1.
			for (File f : new File(RuntimeEnvironment.getApplication().getCacheDir(), "ACache").listFiles()) {
				f.delete();
			}
			MainActivity2 forced = start(MainActivity2.class);
			settle();
			press(AlertDialog.BUTTON_POSITIVE);
			try {
				// For a forced update, declining calls System.exit(0); the trapped exit comes out
				// of press as a SecurityException, which is a RuntimeException.
				press(AlertDialog.BUTTON_NEGATIVE);
			} catch (RuntimeException expected) {
				// the trapped exit
			}
			assertEquals(List.of(0), exits);
			assertTrue(forced.isFinishing());
		} finally {
			// Removing the manager in finally restores normal exits for the rest of the run.
			System.setSecurityManager(null);
		}
	}
}
