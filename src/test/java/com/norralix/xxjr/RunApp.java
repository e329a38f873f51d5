package com.norralix.xxjr;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norralix.xxjr.activity.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's run example: does the host's part (Robolectric creates PydaiApp from the manifest),
 * starts the launcher, follows it to the screen it opens and prints what that screen shows.
 * The server setting xxjr.server points at the stand-in (default http://127.0.0.1:8089).
 */
@RunWith(RobolectricTestRunner.class)
public class RunApp {

	static {
		String server = System.getProperty("xxjr.server", "http://127.0.0.1:8089");
		System.setProperty("xxjr.server", server);
		System.setProperty("xxjr.img", System.getProperty("xxjr.img", server));
	}

	@Test
	public void run() throws Exception {
		Activity screen = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		Intent next = shadowOf(screen).getNextStartedActivity();
		if (next != null) {
			screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
					.setup().get();
		}
		for (int i = 0; i < 100; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(30);
		}
		System.out.println("== " + screen.getClass().getSimpleName() + " ==");
		if (screen.getActionBar() != null && screen.getActionBar().getCustomView() != null) {
			print(screen.getActionBar().getCustomView());
		}
		print(screen.findViewById(android.R.id.content));
	}

	private static void print(View v) {
		if (!v.isShown()) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			System.out.println(((TextView) v).getText());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				print(((ViewGroup) v).getChildAt(i));
			}
		}
	}
}
