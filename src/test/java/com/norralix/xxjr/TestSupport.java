package com.norralix.xxjr;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.norralix.xxjr.activity.LoginActivity;
import com.norralix.xxjr.activity.MainActivity1;
import com.norralix.xxjr.activity.WelcomeActivity;

import com.norralix.xxjr.utils.AppState;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.net.ServerSocket;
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

	/** The activity the given one started last, started in turn. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
			throw new AssertionError("expected " + type.getSimpleName() + " but got " + intent);
		}
		return start(type, intent);
	}

	/** Logs in through the app's own login screen and waits for the answer. */
	protected static void login(String user, String password) {
		LoginActivity a = start(LoginActivity.class);
		((EditText) a.findViewById(R.id.login_userName)).setText(user);
		((EditText) a.findViewById(R.id.login_password)).setText(password);
		a.findViewById(R.id.login_action).performClick();
		waitFor(() -> AppState.login != null);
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

	/** The list of an LJListView: the pull header at 0, the footer last. */
	protected static ListView list(Activity a, int id) {
		return (ListView) ((ViewGroup) a.findViewById(id)).getChildAt(0);
	}

	/** A finger pulling the view down from its top and letting go. */
	protected static void pull(View v) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
		for (int y = 60; y <= 1010; y += 50) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 50, y, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50, 1010, 0));
	}

	protected static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	protected static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}
}
