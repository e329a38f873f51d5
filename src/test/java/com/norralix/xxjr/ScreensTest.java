/*
 * Opens every activity the app's package declares, each through the full Robolectric start-up with
 * the extras its callers would pass. It also queues the screens that leadOn reaches by tapping
 * through pages, tabs and buttons. Each screen is settled, checked for being resumed, and checked
 * so that every hosted fragment has a view; then it is torn down. Failures are collected instead
 * of thrown, so one run reports all of them. The sorted set of fragment class names seen must
 * match a fixed list exactly.
 */
package com.norralix.xxjr;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.gson.Gson;
import com.norralix.xxjr.model.Invite;
import com.norralix.xxjr.volley.RequestManager;
import com.norralix.xxjr.volley.VolleyUrl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest extends TestSupport {

	@Test
	public void everyScreenOpens() throws Exception {
		login("investor", "pass1234");
		// One string shared as the myAmmount extra by all three rows that pass it.
		String amount = "155532.88";
		// screen, then the extras its caller passes; a screen listed twice opens once per row
		Object[][] extras = {
				{"MainActivity1", "ROSE", 1},
				{"LockActivity", "IS_RECHANGE", true},
				{"WebActivity", "URL", VolleyUrl.SERVER + "/app/agree/users.html", "STATE", 1, "TITLE", "服务协议"},
				{"WebActivityRegister", "params", "cmd=appRegister&mobile=13800000001"},
				{"WebActivityTiXian", "params", "cmd=withdraw&amount=100", "input_money", "100"},
				{"ChengGuProductList", "guCheng_state", 1},
				{"ChengGuProductList", "guCheng_state", 2},
				{"ImageShowActivity", "INT_RESULT", 0, "TXT_RESULT", "证书"},
				{"ProductDetailActivity", "LOAN_ID", 1},
				{"ProductDetailActivity", "LOAN_ID", 16, "TYPES", 1},
				{"ProductDetailActivity", "LOAN_ID", 1, "IS_HONG", true, "ZRTYPE", 3},
				{"ProductListActivity", "CATEGARYY_ID", 1},
				{"RechargeWithdrawActivity", "STATE", 1, "myAmmount", amount},
				{"RechargeWithdrawActivity", "STATE", 2, "myAmmount", amount},
				{"MyBillActivity", "myAmmount", amount},
				{"PhoneCheckActivity", "STATE", 5},
				{"RegNameActivity", "REGPHONE", "13800000009"},
				{"VerifyIdentificationNoActivity", "mobile", "13800000009", "password", "pass9999"},
				{"ClientInvestActivity", "INVITE", new Gson().fromJson(
						"{\"accountId\":2,\"name\":\"王五\",\"mobile\":\"13800000002\"}", Invite.class)},
		};
		// reached through the screen before them (see leadOn), with the extras it builds
		List<String> byFlow = Arrays.asList("BidActionActivity", "BidActionActivityXin",
				"BidActionActivityHongMonety", "ResetPswActivity");
		// This list grows while it is walked, because leadOn appends intents to it.
		List<Intent> intents = new ArrayList<>();
		PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
		// GET_ACTIVITIES lists the manifest's activities. The simple name is what follows the last
		// dot, so com.norralix.xxjr.activity.MainActivity1 gives MainActivity1.
		for (ActivityInfo info : pm.getPackageInfo("com.norralix.xxjr", PackageManager.GET_ACTIVITIES).activities) {
			String name = info.name.substring(info.name.lastIndexOf('.') + 1);
			boolean listed = false;
			// The scan does not stop at the first match, so ChengGuProductList and
			// RechargeWithdrawActivity each add two intents.
			for (Object[] row : extras) {
				if (row[0].equals(name)) {
					Intent i = new Intent().setClassName("com.norralix.xxjr", info.name);
					// Keys and values alternate after the name: a 7-element row gives k = 1, 3 and
					// 5. The Serializable cast throws ClassCastException for any value that is not
					// Serializable.
					for (int k = 1; k < row.length; k += 2) {
						i.putExtra((String) row[k], (Serializable) row[k + 1]);
					}
					intents.add(i);
					listed = true;
				}
			}
			// Screens in byFlow get no intent here and open only if leadOn queues one. Any other
			// unlisted screen opens with no extras.
			if (!listed && !byFlow.contains(name)) {
				intents.add(new Intent().setClassName("com.norralix.xxjr", info.name));
			}
		}
		List<String> failed = new ArrayList<>();
		Set<String> fragments = new TreeSet<>();
		// size() is re-read on each pass, so intents appended by leadOn are opened in the same
		// loop.
		for (int n = 0; n < intents.size(); n++) {
			Intent intent = intents.get(n);
			String name = intent.getComponent().getShortClassName();
			try {
				Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
				// setup() runs create, start, post-create, resume and visible in order.
				ActivityController<? extends Activity> c = Robolectric.buildActivity(type, intent).setup();
				Activity a = c.get();
				settle();
				if (!a.isResumed()) {
					failed.add(name + ": not resumed");
				}
				// Runs before the fragment check so that the pages and tabs it visits have created
				// their fragments.
				leadOn(a, intents);
				List<Fragment> hosted = a instanceof FragmentActivity
						? ((FragmentActivity) a).getSupportFragmentManager().getFragments() : null;
				// Non-FragmentActivity screens give an empty list. The list may hold null entries,
				// which are skipped.
				for (Fragment f : hosted == null ? new ArrayList<Fragment>() : hosted) {
					// A detached fragment skips the view check and is still recorded by name.
					if (f != null && !f.isDetached() && f.getView() == null) {
						failed.add(name + ": no view in " + f.getClass().getSimpleName());
					} else if (f != null) {
						fragments.add(f.getClass().getSimpleName());
					}
				}
				// Each screen is torn down before the next one starts.
				c.pause().stop().destroy();
			} catch (Throwable e) {
				e.printStackTrace();
				// a request whose answer threw is never finished: drop it
				RequestManager.getRequestQueue().cancelAll(r -> true);
				failed.add(name + ": " + e);
			}
		}
		// Comparing the joined list with an empty string makes a failure message that names every
		// failed screen.
		assertEquals("", String.join("\n", failed));
		// The TreeSet keeps the names sorted, so the comparison does not depend on opening order.
		assertEquals("[Fragment_home_1, Fragment_home_3, Fragment_home_4, MyChengYinJIJinFragment, "
				+ "ProductDetailFragment1, ProductDetailFragment2, ProductDetailFragment3, ProductFragmentOne, "
				+ "ProductFragmentTwo, ProductListFragment, SuHuiFragment, ZaiquanProductListFragment]",
				fragments.toString());
	}

	/** Walks a screen's pages and tabs, and queues the screens it opens with extras it builds. */
	private static void leadOn(Activity a, List<Intent> intents) {
		// The pager is null on screens without view_pager, and then no pages are walked.
		ViewPager pager = (ViewPager) a.findViewById(R.id.view_pager);
		for (int i = 0; pager != null && pager.getAdapter() != null && i < pager.getAdapter().getCount(); i++) {
			pager.setCurrentItem(i);
			settle();
		}
		// Cleared so that the next started activity read below comes only from the tap that
		// follows.
		shadowOf(a).clearNextStartedActivities();
		String name = a.getClass().getSimpleName();
		if (name.equals("MainActivity1")) {
			ViewGroup tabs = (ViewGroup) a.findViewById(R.id.tabWeiget);
			// Visits every bottom tab, ending on tab 1.
			for (int i : new int[] {0, 2, 3, 1}) {
				tabs.getChildAt(i).performClick();
				settle();
			}
			// The action bar's custom view opens a popup whose content view is the product list;
			// item position 1 is then tapped.
			a.getActionBar().getCustomView().performClick();
			ListView products = (ListView) shadowOf(a.getApplication()).getLatestPopupWindow().getContentView();
			products.performItemClick(products, 1, 0);
			settle();
		} else if (name.equals("ProductDetailActivity") || name.equals("ForgetPswActivity")) {
			if (name.equals("ForgetPswActivity")) {
				type(a, R.id.forgetPsw_userName, "investor");
			}
			// The bid button or the reset action starts the next screen with extras the app
			// builds. That intent is appended and opened later in the same loop.
			click(a, name.equals("ForgetPswActivity") ? R.id.forgetPsw_action : R.id.product_detail_bidAction);
			settle();
			Intent next = shadowOf(a).getNextStartedActivity();
			// The AssertionError is caught by everyScreenOpens and recorded against this screen.
			if (next == null) {
				throw new AssertionError("opened no screen");
			}
			intents.add(next);
		}
	}
}
