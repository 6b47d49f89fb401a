/*
 * Tests the main screen's version check and the download that follows, by editing the test
 * server's system record. takeUpdate raises the server version above the installed one, waits for
 * the update dialog, confirms it and builds the download service it starts. The two download tests
 * then wait for that service to stop itself and inspect its notification and the activities it
 * started. The last test keeps the versions equal and expects only a log line and no dialog.
 */
package com.dalralio.boyuan.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalralio.boyuan.R;
import com.dalralio.boyuan.TestServer;
import com.dalralio.boyuan.service.MyDownloadServive;
import com.dalralio.boyuan.ui.MainActivity;

import java.io.File;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AppUpdateTest {

	private Map<String, Object> system;

	@Before
	public void server() throws Exception {
		// The first row of the server's system table, kept so tests can change its version and
		// link and restoreVersion can put them back.
		system = TestServer.start().store.table("system").get(0);
		ShadowLog.clear();
	}

	@After
	public void restoreVersion() {
		// Puts back the version and link the tests change, so a later test sees version 1.0 and
		// the usual package path.
		system.put("version", "1.0");
		system.put("link", "/files/boyuan.apk");
	}

	private Dialog updateDialog() {
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			// The update dialog is the shown one holding the tv_tishi text; other dialogs are
			// skipped.
			if (dialog.findViewById(R.id.tv_tishi) != null && dialog.isShowing()) {
				return dialog;
			}
		}
		return null;
	}

	/** The newer version that the main screen offers, taken: the download service it starts. */
	private MyDownloadServive takeUpdate() throws Exception {
		system.put("version", "1.1");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		TestServer.waitFor(() -> updateDialog() != null);
		Dialog dialog = updateDialog();
		assertEquals("修复已知问题", ((TextView) dialog.findViewById(R.id.tv_tishi)).getText().toString());

		// Drains the services the main screen already started, so the next one read after the
		// click is the one the confirm button starts.
		while (shadowOf(main).getNextStartedService() != null) {
		}
		dialog.findViewById(R.id.dialog_ensure_button_sure).performClick();
		assertFalse(dialog.isShowing());
		Intent start = shadowOf(main).getNextStartedService();
		assertEquals(MyDownloadServive.class.getName(), start.getComponent().getClassName());

		return Robolectric.buildService(MyDownloadServive.class, start).create().startCommand(0, 1).get();
	}

	@Test
	public void aNewerVersionIsOfferedAndDownloaded() throws Exception {
		MyDownloadServive service = takeUpdate();
		TestServer.waitFor(() -> shadowOf(service).isStoppedBySelf());
		// the progress the notification showed, then taken away when the download is done
		Notification notification = ReflectionHelpers.getField(service, "notification");
		// The notification's RemoteViews are inflated into a throwaway parent so its progress bar
		// and text can be read.
		View progress = notification.contentView.apply(service, new FrameLayout(service));
		assertTrue(((ProgressBar) progress.findViewById(R.id.pb_notifi)).getProgress() > 0);
		assertTrue(((TextView) progress.findViewById(R.id.tv_downInfo)).getText().toString().startsWith("下载中"));
		NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
		assertNull(shadowOf(manager).getNotification(4));
		Intent install = shadowOf(service).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		File apk = new File(install.getData().getPath());
		// The downloaded file must hold all 16 * 1024 = 16384 bytes.
		assertEquals(16 * 1024, apk.length());
	}

	@Test
	public void aPackageMissingOnTheServerEndsTheDownloadAsFailed() throws Exception {
		// A link to a package the server lacks makes the download fail.
		system.put("link", "/files/boyuan-1.1.apk");
		MyDownloadServive service = takeUpdate();
		TestServer.waitFor(() -> shadowOf(service).isStoppedBySelf());
		Notification notification = ReflectionHelpers.getField(service, "notification");
		View shown = notification.contentView.apply(service, new FrameLayout(service));
		assertEquals("下载失败", ((TextView) shown.findViewById(R.id.tv_downInfo)).getText().toString());
		for (Intent started; (started = shadowOf(service).getNextStartedActivity()) != null;) {
			assertNotEquals(Intent.ACTION_VIEW, started.getAction());
		}
	}

	@Test
	public void theSameVersionShowsNoDialog() throws Exception {
		Robolectric.buildActivity(MainActivity.class).setup();
		// Waiting for the update log line shows the version reply has been handled, so the null
		// dialog check below cannot pass only because the reply had not come yet.
		TestServer.waitFor(() -> !ShadowLog.getLogsForTag("update").isEmpty());
		assertTrue(ShadowLog.getLogsForTag("update").get(0).msg.contains("server version 1.0, installed 1.0"));
		assertNull(updateDialog());
	}
}
