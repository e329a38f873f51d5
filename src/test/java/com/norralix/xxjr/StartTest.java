package com.norralix.xxjr;

import static org.junit.Assert.assertTrue;

import com.norralix.xxjr.activity.MainActivity1;
import com.norralix.xxjr.fragment.Fragment_home_1;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends TestSupport {

	@Test
	public void launcherOpensHomeTab() {
		MainActivity1 main = main();
		waitFor(() -> main.getSupportFragmentManager().getFragments().stream()
				.anyMatch(f -> f instanceof Fragment_home_1 && f.isVisible()));
		assertTrue(main.findViewById(R.id.center_layout).isShown());
	}
}
