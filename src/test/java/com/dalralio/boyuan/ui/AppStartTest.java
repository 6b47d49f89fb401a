/*
 * Checks what the launcher icon opens and how the bottom tabs swap fragments, with the test server
 * started before each test. launch() resolves the package's launch intent, asserts it names
 * MainActivity and builds that activity with it, so both tests start the app the way a tap would.
 * The first test launches twice in one run: the welcome pages appear only on the first launch, and
 * the second launch starts no activity.
 */
package com.dalralio.boyuan.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.dalralio.boyuan.R;
import com.dalralio.boyuan.TestServer;
import com.dalralio.boyuan.main.CartFragment;
import com.dalralio.boyuan.main.HomeFragment;
import com.dalralio.boyuan.main.MyFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	@Before
	public void server() throws Exception {
		TestServer.start();
	}

	private MainActivity launch() {
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.dalralio.boyuan");
		assertEquals(MainActivity.class.getName(), launcher.getComponent().getClassName());
		return Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
	}

	@Test
	public void firstLaunchShowsWelcomeAndLaterOnesTheMainScreen() {
		MainActivity main = launch();
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(Welcome.class.getName(), next.getComponent().getClassName());
		Welcome welcome = Robolectric.buildActivity(Welcome.class, next).setup().get();
		android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) welcome.findViewById(R.id.welcome_pager);
		// Moves the pager to its last page (count minus one) before the later button is clicked.
		pager.setCurrentItem(pager.getAdapter().getCount() - 1);
		welcome.findViewById(R.id.later).performClick();
		assertEquals(MainActivity.class.getName(),
				shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());

		// The welcome flow already ran in this test, so this launch should go straight to the main
		// screen and start nothing.
		MainActivity again = launch();
		assertNull(shadowOf(again).getNextStartedActivity());
	}

	@Test
	public void theThreeTabsSwitchTheirFragments() {
		MainActivity main = launch();
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof HomeFragment);

		main.findViewById(R.id.menu_cart).performClick();
		// Fragment transactions from the tab click are committed later; running them now makes
		// findFragmentById return the new tab's fragment rather than the previous one.
		main.getSupportFragmentManager().executePendingTransactions();
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof CartFragment);
		// The selected tab's label takes the app's main color.
		assertEquals(main.getResources().getColor(R.color.app_maincolor),
				((TextView) main.findViewById(R.id.tv_cart)).getCurrentTextColor());

		main.findViewById(R.id.menu_my).performClick();
		main.getSupportFragmentManager().executePendingTransactions();
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof MyFragment);

		main.findViewById(R.id.menu_index).performClick();
		main.getSupportFragmentManager().executePendingTransactions();
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof HomeFragment);
	}
}
