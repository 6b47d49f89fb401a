/*
 * Smoke run that prints the text of each screen the app opens by itself, up to three, stopping
 * early once a screen starts no activity.
 */
package start;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import server.MallServer;

/**
 * The start (README): runs the stand-in server, starts the manifest's launcher activity as a user's
 * tap would, follows the screens it opens by itself, and prints what each screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		MallServer server = MallServer.start(0);
		try {
			android.content.Context context = RuntimeEnvironment.getApplication();
			Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
			for (int i = 0; i < 3 && intent != null; i++) {
				Activity activity = Robolectric.buildActivity(
						Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
				// Twenty rounds of idling the main looper with 100 ms sleeps, about two seconds,
				// let the server's replies post their updates before printing.
				for (int wait = 0; wait < 20; wait++) {
					ShadowLooper.idleMainLooper();
					Thread.sleep(100);
				}
				System.out.println("=== " + activity.getClass().getSimpleName() + " ===");
				print(activity.getWindow().getDecorView());
				intent = Shadows.shadowOf(activity).getNextStartedActivity();
			}
		} finally {
			// In finally so the server stops even when a screen fails to build.
			server.stop();
		}
	}

	private static void print(View view) {
		// A hidden view's whole subtree is skipped, since its children are not shown either.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
