package com.norralix.xxjr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.norralix.xxjr.activity.AccountManagmentActivity;
import com.norralix.xxjr.activity.LoginActivity;
import com.norralix.xxjr.activity.MainActivity1;
import com.norralix.xxjr.activity.MainActivity2;
import com.norralix.xxjr.activity.WelcomeActivity;
import com.norralix.xxjr.utils.AppState;
import com.norralix.xxjr.utils.CreateCode;
import com.norralix.xxjr.volley.RequestManager;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import server.LenderServer;

/** Runs the app's jobs against a fresh server stand-in on this machine, as the host would. */
public abstract class TestSupport {

	static {
		if (System.getProperty("xxjr.server") == null) {
			try (ServerSocket s = new ServerSocket(0)) {
				String url = "http://127.0.0.1:" + s.getLocalPort();
				System.setProperty("xxjr.server", url);
				System.setProperty("xxjr.img", url);
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	protected LenderServer server;

	@Before
	public void startServer() throws IOException {
		server = LenderServer.start(Integer.parseInt(System.getProperty("xxjr.server").replaceAll(".*:", "")));
		AppState.login = null;
		waitFor(() -> AppState.netState != 0);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Runs the main looper until the condition holds (answers from the server arrive on it). */
	protected static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Starts an activity through its whole start-up, as the system does. */
	protected static <T extends Activity> T start(Class<T> type, Intent intent) {
		ActivityController<T> c = Robolectric.buildActivity(type, intent);
		return c.setup().get();
	}

	protected static <T extends Activity> T start(Class<T> type) {
		return start(type, new Intent(RuntimeEnvironment.getApplication(), type));
	}

	/** Waits until every request the app has sent is answered and handed to its listener. */
	protected static void settle() {
		shadowOf(Looper.getMainLooper()).idle();
		waitFor(() -> pending() == 0);
	}

	private static int pending() {
		int[] n = {0};
		RequestManager.getRequestQueue().cancelAll(r -> !r.isCanceled() && ++n[0] < 0);
		return n[0];
	}

	/**
	 * Runs the main looper frame by frame until the condition holds or 400 ms have passed on the wall
	 * clock, which times the pull header's scrolling.
	 */
	private static void frames(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 400;
		while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			try {
				Thread.sleep(16);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	/** Waits until the app has started the given screen and gives its intent. */
	protected static Intent started(Class<? extends Activity> type) {
		ComponentName c = new ComponentName(RuntimeEnvironment.getApplication(), type);
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null
				&& c.equals(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity().getComponent()));
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** The screen that the app has started next, started in turn; from names, for the reader, the screen that opened it. */
	protected static <T extends Activity> T next(Activity from, Class<T> type) {
		return start(type, started(type));
	}

	protected static void dial(String number) {
		Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, i.getAction());
		assertEquals("tel:" + number, i.getDataString());
	}

	/** Logs in through the app's own login screen and waits for the answer. */
	protected static void login(String user, String password) {
		login(start(LoginActivity.class), user, password);
	}

	/** Logs in on the given login screen (an earlier login is dropped first) and waits for the answer. */
	protected static void login(LoginActivity a, String user, String password) {
		AppState.login = null;
		type(a, R.id.login_userName, user);
		type(a, R.id.login_password, password);
		click(a, R.id.login_action);
		waitFor(() -> AppState.login != null);
	}

	/** Hands the finished activity's result to the one that started it for a result. */
	protected static void returnResult(Activity from, Activity to) {
		assertTrue(from.isFinishing());
		IntentForResult opened;
		do {
			opened = shadowOf(to).getNextStartedActivityForResult();
		} while (opened != null && !opened.intent.filterEquals(from.getIntent()));
		assertTrue("not opened for a result", opened != null && opened.requestCode >= 0);
		shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The launcher, followed to the screen it opens when no gesture is stored. */
	protected static MainActivity1 main() {
		return next(start(WelcomeActivity.class), MainActivity1.class);
	}

	/** Taps one of MainActivity1's bottom tabs. */
	protected static void tab(MainActivity1 main, int index) {
		((ViewGroup) main.findViewById(R.id.tabWeiget)).getChildAt(index).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The launcher's screen on the given tab, its answers in. */
	protected static MainActivity1 main(int index) {
		MainActivity1 main = main();
		tab(main, index);
		settle();
		return main;
	}

	/** An entry of the account tab's grid, started. */
	protected static <T extends Activity> T grid(MainActivity1 main, int index, Class<T> type) {
		((AdapterView<?>) main.findViewById(R.id.gv_group)).performItemClick(null, index, index);
		return next(main, type);
	}

	/** 账户管理, from the account tab's top bar (logged in). */
	protected static AccountManagmentActivity accountManagement() {
		MainActivity1 main = main(2);
		click(main, R.id.ll_top_bar);
		return next(main, AccountManagmentActivity.class);
	}

	/** The older home (MainActivity2) and the screen one of its title icons opens. */
	protected static <T extends Activity> T olderHome(int icon, Class<T> type) {
		MainActivity2 home = start(MainActivity2.class);
		home.getActionBar().getCustomView().findViewById(icon).performClick();
		return next(home, type);
	}

	/** The list of an LJListView: the pull header at 0, the footer last. */
	protected static ListView list(View root, int id) {
		return (ListView) ((ViewGroup) root.findViewById(id)).getChildAt(0);
	}

	protected static ListView list(Activity a, int id) {
		return list(a.getWindow().getDecorView(), id);
	}

	/** The view of an LJListView's row i (the header is at 0). */
	protected static View row(ListView list, int i) {
		return list.getAdapter().getView(i + 1, null, list);
	}

	protected static void clickRow(ListView list, int i) {
		list.performItemClick(row(list, i), i + 1, i + 1);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps the list's footer, which loads the next page. */
	protected static void more(ListView list) {
		((ViewGroup) list.getAdapter().getView(list.getCount() - 1, null, list)).getChildAt(0).performClick();
		settle();
	}

	/** A finger pulling the view down from its top and letting go. */
	protected static void pull(View v) {
		// lets a header still closing from an earlier refresh settle first
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		frames(() -> v.getScrollY() == 0);
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
		for (int y = 60; y <= 1010; y += 50) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 50, y, 0));
		}
		// the refresh starts once the header has scrolled into place; its requests are held until
		// then, so that none is answered before the caller looks
		RequestManager.getRequestQueue().stop();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50, 1010, 0));
		frames(() -> pending() > 0);
		RequestManager.getRequestQueue().start();
	}

	protected static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static void click(Dialog d, int id) {
		d.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The dialog shown last, if it holds the view id. */
	protected static Dialog dialogWith(int id) {
		Dialog d = ShadowDialog.getLatestDialog();
		return d != null && d.findViewById(id) != null ? d : null;
	}

	protected static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	protected static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	protected static void type(Activity a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}

	protected static void type(Dialog d, int id, String s) {
		((EditText) d.findViewById(id)).setText(s);
	}

	protected static void toast(String s) {
		waitFor(() -> s.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** The message of the alert shown last, if any. */
	protected static String alert() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		return d == null ? null : shadowOf(d).getMessage().toString();
	}

	/** Taps a button of the alert shown last. */
	protected static void press(int button) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		settle();
	}

	/** Types the transaction password into the dialog shown last and confirms it. */
	protected static Dialog tradePassword(String password) {
		return tradePassword(ShadowDialog.getLatestDialog(), password);
	}

	protected static Dialog tradePassword(Dialog d, String password) {
		type(d, R.id.etPassworld, password);
		click(d, R.id.btNext_step);
		return d;
	}

	/** Types the code into the image check (its buttons wait for it) and asks for the SMS code. */
	protected static Dialog imageCheck() {
		waitFor(() -> dialogWith(R.id.btMsg) != null && dialogWith(R.id.btMsg).isShowing());
		Dialog d = dialogWith(R.id.btMsg);
		assertFalse(d.findViewById(R.id.btMsg).isClickable());
		type(d, R.id.et_verification, CreateCode.code);
		assertTrue(d.findViewById(R.id.btMsg).isClickable());
		ShadowToast.reset();
		click(d, R.id.btMsg);
		toast("验证码已发送");
		return d;
	}

	/** A figure of the investor's account (1) as the server holds it. */
	protected double account(String key) {
		return ((Number) server.lender.rows("accounts").get(0).get(key)).doubleValue();
	}

	/** A field of the newbie's record (customer 2) on the server. */
	protected Object newbie(String key) {
		return server.lender.rows("customers").get(1).get(key);
	}
}
