/*
 * Covers the more tab, the older settings screen, the about pages, feedback, network changes,
 * request cancelling and two hooks called from outside the app. Tests start either from the main
 * activity on tab 3 or from the older home's settings screen. Some log in part way through, to
 * show the same rows behaving differently. Network state is changed through the
 * ConnectivityManager shadow and, when asked, announced with a CONNECTIVITY_ACTION broadcast. The
 * main looper is idled so receivers run before assertions. Static state such as AppState and
 * WXAPIFactory.registeredId is read directly to see what receivers and logout changed.
 */
package com.norralix.xxjr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.android.volley.Request;
import com.norralix.xxjr.activity.AboutUsActivity;
import com.norralix.xxjr.activity.AptitudeCertificateActivity1;
import com.norralix.xxjr.activity.BriefIntroductionActivity;
import com.norralix.xxjr.activity.CompanyHonorActivity;
import com.norralix.xxjr.activity.FinancialAdvisorActivity;
import com.norralix.xxjr.activity.LoginActivity;
import com.norralix.xxjr.activity.MainActivity1;
import com.norralix.xxjr.activity.NoNetActivity;
import com.norralix.xxjr.activity.RegPhoneActivity;
import com.norralix.xxjr.activity.SuggestActivity;
import com.norralix.xxjr.activity.TeamManagerActivity;
import com.norralix.xxjr.activity.WebActivity;
import com.norralix.xxjr.activity.WelcomeActivity;
import com.norralix.xxjr.fragment.SettingFragment;
import com.norralix.xxjr.utils.AppState;
import com.norralix.xxjr.utils.NetUtils;
import com.norralix.xxjr.utils.WXinConstants;
import com.norralix.xxjr.utils.WebAppInterface;
import com.norralix.xxjr.volley.RequestManager;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MoreJobsTest extends TestSupport {

	private static SuggestActivity feedback() {
		// Feedback is reached through the older settings screen, with no login.
		SettingFragment s = olderHome(R.id.title_img_right, SettingFragment.class);
		click(s, R.id.setting_suggest);
		return next(s, SuggestActivity.class);
	}

	/**
	 * A null info means no active network. Without the broadcast only a later query sees the
	 * change; with it, registered receivers run too once the looper is idled.
	 */
	private static void network(NetworkInfo info, boolean broadcast) {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(info);
		if (broadcast) {
			app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void write(SuggestActivity f, int length) {
		// The text is the same character repeated length times, so length is exactly the count the
		// feedback limits are checked against; 0 gives an empty field.
		type(f, R.id.suggest_edit, "意".repeat(length));
		click(f, R.id.suggest_action);
	}

	@Test
	public void moreTabRows() {
		Application app = RuntimeEnvironment.getApplication();
		login("investor", "pass1234");
		MainActivity1 main = main(3);
		// No update alert appears on start, because the server's version still matches the
		// installed 1.0.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("1.0", text(main, R.id.setting_version));
		// a version published after the start is offered: the row asks the server again
		server.lender.app().put("version", "1.1");
		click(main, R.id.setting_update);
		settle();
		assertEquals("修复已知问题", alert());
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		// The installed versionName is raised to 1.1, so the same row now finds no newer version
		// and only toasts.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.1";
		click(main, R.id.setting_update);
		toast("已是最新版本");

		click(main, R.id.setting_service);
		dial("4000000000");
		// For a logged-in investor the row opens FinancialAdvisorActivity; the next test shows it
		// asking for login or reporting a missing advisor instead.
		click(main, R.id.setting_suggest);
		started(FinancialAdvisorActivity.class);

		click(main, R.id.ll_logout);
		// The logout dialog confirms on its negative button. Logout clears AppState.login and the
		// saved user name, shows a toast, opens login and finishes the main screen.
		press(AlertDialog.BUTTON_NEGATIVE);
		assertNull(AppState.login);
		assertNull(AppState.getUserName(app));
		assertEquals("已退出账号！", ShadowToast.getTextOfLatestToast());
		started(LoginActivity.class);
		assertTrue(main.isFinishing());
	}

	@Test
	public void moreTabRowsNeedLoginAndAnAdvisor() {
		MainActivity1 main = main(3);
		assertEquals(View.GONE, main.findViewById(R.id.ll_logout).getVisibility());
		click(main, R.id.setting_suggest);
		click(main, R.id.employee_code);
		// Both rows answer a guest with only a toast, two in all, and start no activity.
		assertEquals(2, ShadowToast.shownToastCount());
		assertEquals("您需要先登录", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(main).getNextStartedActivity());

		login("newbie", "pass5678");
		// The tab is shown again after logging in, so the logout row becomes visible.
		tab(main, 3);
		assertEquals(View.VISIBLE, main.findViewById(R.id.ll_logout).getVisibility());
		click(main, R.id.setting_suggest);
		assertEquals("您没有绑定理财顾问", alert());
	}

	@Test
	public void olderSettingsScreenRows() {
		SettingFragment s = olderHome(R.id.title_img_right, SettingFragment.class);
		assertEquals(View.GONE, s.findViewById(R.id.ll_logout).getVisibility());
		click(s, R.id.setting_service);
		dial("4000123456");
		click(s, R.id.employee_code);
		assertEquals("您需要先登录", ShadowToast.getTextOfLatestToast());
		started(LoginActivity.class);
		click(s, R.id.setting_update);
		toast("已是最新版本");
		s.finish();
		// Finishing the older settings screen hands result code 2 back to the screen that started
		// it.
		assertEquals(2, shadowOf(s).getResultCode());
	}

	@Test
	public void aboutUsPages() {
		MainActivity1 main = main(3);
		click(main, R.id.setting_aboutus);
		AboutUsActivity about = next(main, AboutUsActivity.class);
		click(about, R.id.rl_panheng_introduction);
		assertTrue(text(next(about, BriefIntroductionActivity.class), R.id.tv_explain).contains("互联网金融信息服务平台"));
		click(about, R.id.panheng_team);
		assertTrue(text(next(about, TeamManagerActivity.class), R.id.tv_explain).contains("核心理念"));
		click(about, R.id.rl_pangheng_aptitude);
		assertTrue(text(next(about, AptitudeCertificateActivity1.class), R.id.tv_explain).startsWith("示例集团"));
		click(about, R.id.rl_panheng_glory);
		ListView list = next(about, CompanyHonorActivity.class).findViewById(R.id.rongyuList);
		assertEquals(4, list.getAdapter().getCount());
		// The row is built straight from the adapter with no recycled view, so it can be checked
		// without being laid out on screen.
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("2014年12月", text(row, R.id.tv_time));
		assertEquals("成为地方互联网金融协会会员单位", text(row, R.id.tv_countent));
	}

	@Test
	public void feedbackIsSubmitted() {
		SuggestActivity f = feedback();
		write(f, 30);
		// 30 characters leave 170 of the 200 allowed.
		assertEquals("您还可以输入170字", text(f, R.id.tvHintWordNumber));
		// The looper clock is moved on two seconds so the work that follows submitting runs before
		// the toast and finish are checked.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
		assertTrue(f.isFinishing());
	}

	@Test
	public void feedbackNeeds20To200CharactersAndANetwork() {
		SuggestActivity f = feedback();
		// 0 characters gives 输入有误, 19 is below the 20 minimum, and 201 is over the 200 maximum:
		// the hint changes and the same error toast is shown.
		write(f, 0);
		assertEquals("输入有误", ShadowToast.getTextOfLatestToast());
		write(f, 19);
		assertEquals("请您描述得更详细一点。", ShadowToast.getTextOfLatestToast());
		write(f, 201);
		assertEquals("你的输入已经超过指定字数", text(f, R.id.tvHintWordNumber));
		assertEquals("输入有误", ShadowToast.getTextOfLatestToast());

		// The network is removed without a broadcast, so only a fresh check sees it. 200
		// characters pass the length rules and fail on the network instead, and the screen stays
		// open.
		network(null, false);
		write(f, 200);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals("网络不稳定", ShadowToast.getTextOfLatestToast());
		assertFalse(f.isFinishing());
	}

	@Test
	public void noNetworkScreenOpensAndClosesWithTheNetwork() {
		main();
		network(null, true);
		// Losing the network sets netState to 0 and starts NoNetActivity, which is then built from
		// that very intent.
		assertEquals(0, AppState.netState);
		ActivityController<NoNetActivity> c = Robolectric.buildActivity(NoNetActivity.class, started(NoNetActivity.class)).setup();
		// A second loss while NoNetActivity is already up starts no further screen.
		network(null, true);
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

		network(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
				true, NetworkInfo.State.CONNECTED), true);
		// A connected Wi-Fi network sets netState to the Wi-Fi type, and the open NoNetActivity
		// finishes itself.
		assertEquals(NetUtils.NETTYPE_WIFI, AppState.netState);
		assertTrue(c.get().isFinishing());
		c.pause().stop().destroy();
	}

	@Test
	public void closedScreenRequestsAreCancelled() {
		// MainActivity1 is built from the intent WelcomeActivity starts, then only created and
		// started, so its first requests are queued but the screen is never resumed.
		Intent i = shadowOf(start(WelcomeActivity.class)).getNextStartedActivity();
		ActivityController<MainActivity1> c = Robolectric.buildActivity(MainActivity1.class, i).create().start();
		List<Request<?>> sent = new ArrayList<>();
		// The filter never returns true, so cancelAll cancels nothing here. It is used only to
		// walk the queue and collect requests whose classes are nested in MainActivity1.
		RequestManager.getRequestQueue().cancelAll(r -> {
			if (r.getClass().getName().startsWith(MainActivity1.class.getName() + "$")) {
				sent.add(r);
			}
			return false;
		});
		// Two of the queued requests belong to the main screen.
		assertEquals(2, sent.size());
		c.pause().stop();
		// Pausing and stopping the screen marks every collected request as cancelled.
		assertTrue(sent.stream().allMatch(Request::isCanceled));
	}

	@Test
	public void webPageCanShowAToast() {
		LoginActivity login = start(LoginActivity.class);
		click(login, R.id.login_to_register);
		RegPhoneActivity reg = next(login, RegPhoneActivity.class);
		click(reg, R.id.reg_name_protocol);
		WebView web = next(reg, WebActivity.class).findViewById(R.id.pydaiWebview);
		((WebAppInterface) shadowOf(web).getJavascriptInterface("Android")).showToast("来自网页");
		assertEquals("来自网页", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void weChatRefreshRegistersTheAppId() {
		// The id is cleared first, so the assertion proves the broadcast's receiver registered the
		// WeChat app id.
		WXAPIFactory.registeredId = null;
		RuntimeEnvironment.getApplication().sendBroadcast(
				new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(WXinConstants.WXId, WXAPIFactory.registeredId);
	}
}
