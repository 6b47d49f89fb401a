/*
 * Exercises the settings page and the pages it opens, with a newly signed-in user before each
 * test. settingsFrom reaches settings from the my tab as the app does. open clicks an entry,
 * asserts which activity it starts and builds that activity from the intent. The tests cover
 * logout and the MainActivity restart it causes, editing the address, sending feedback and the
 * informational pages.
 */
package com.dalralio.boyuan.account;

import static com.dalralio.boyuan.account.Accounts.toast;
import static com.dalralio.boyuan.account.Accounts.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dalralio.boyuan.ActivityNavigator;
import com.dalralio.boyuan.MyApplication;
import com.dalralio.boyuan.R;
import com.dalralio.boyuan.TestServer;
import com.dalralio.boyuan.main.MyFragment;
import com.dalralio.boyuan.model.UserInfo;
import com.dalralio.boyuan.pust.MeteorPushReceiver;
import com.dalralio.boyuan.ui.AboutActivity;
import com.dalralio.boyuan.ui.FeedbackActivity;
import com.dalralio.boyuan.ui.KefuActivity;
import com.dalralio.boyuan.ui.MainActivity;
import com.dalralio.boyuan.ui.MyWebActivity;
import com.dalralio.boyuan.ui.ProtocolActivity;
import com.dalralio.boyuan.ui.SettingActivity;
import com.dalralio.boyuan.ui.UpdateUserAdr;
import com.dalralio.boyuan.util.ResponseParser;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.MallServer;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	private MallServer server;
	private UserInfo user;

	@Before
	public void signedIn() throws Exception {
		server = TestServer.start();
		MyFragment.userInfoDirty = false;
		// The returned UserInfo supplies the uid used for the server lookups below.
		user = Accounts.signIn(Accounts.newPhone(), "secret1");
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The settings page as the "my" tab opens it. */
	private Intent settingsFrom(MainActivity main) {
		shadowOf(main).clearNextStartedActivities(); // the tutorial of a first start
		main.findViewById(R.id.menu_my).performClick();
		main.getSupportFragmentManager().executePendingTransactions();
		main.findViewById(R.id.my_setting_layout).performClick();
		return shadowOf(main).getNextStartedActivity();
	}

	/**
	 * Generic over the page class, so each test gets the typed activity back without a cast.
	 */
	private <T extends Activity> T open(SettingActivity settings, int entry, Class<T> page) {
		settings.findViewById(entry).performClick();
		Intent intent = shadowOf(settings).getNextStartedActivity();
		assertEquals(page.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(page, intent).setup().get();
	}

	@Test
	public void loggingOutStopsThePushServiceAndClearsTheUser() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Intent toSettings = settingsFrom(main);
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, toSettings).setup().get();
		settings.findViewById(R.id.btn_outlogin).performClick();
		// The logout choice sits in a popup window, and its tv_outlogin view confirms it.
		PopupWindow popup = shadowOf(app).getLatestPopupWindow();
		popup.getContentView().findViewById(R.id.tv_outlogin).performClick();

		assertTrue(settings.isFinishing());
		// Checks the exact result code; the same code is handed to MainActivity below.
		assertEquals(101, shadowOf(settings).getResultCode());
		assertEquals(MeteorPushReceiver.class.getName(),
				shadowOf(app).getNextStoppedService().getComponent().getClassName());
		// Once logged out, the app's store holds an empty uid.
		assertEquals("", MyApplication.getInstance().getStore().getUid());

		// The result is delivered by hand, because activities built separately in Robolectric do
		// not pass results to each other.
		shadowOf(main).receiveResult(toSettings, 101, null);
		// MainActivity reacts by finishing and starting a new MainActivity, whose my tab then
		// shows the signed-out placeholder.
		assertTrue(main.isFinishing());
		MainActivity restarted = Robolectric.buildActivity(MainActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		restarted.findViewById(R.id.menu_my).performClick();
		restarted.getSupportFragmentManager().executePendingTransactions();
		assertEquals("点击登录", text(restarted, R.id.my_name));
	}

	@Test
	public void theChangedAddressIsWhatTheServerThenReturns() throws Exception {
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		UpdateUserAdr page = open(settings, R.id.userdar, UpdateUserAdr.class);
		type(page, R.id.adr_ed, "天河路1号");
		page.findViewById(R.id.post).performClick();
		// An address alone is refused; the name field is required too.
		assertEquals("请输入收货人姓名", ShadowToast.getTextOfLatestToast());
		type(page, R.id.realname_ed, "张三");
		page.findViewById(R.id.post).performClick();
		toast("修改成功");
		assertTrue(page.isFinishing());

		// The user is fetched again from the server and parsed with the app's own parser, so the
		// check covers what a later load would see.
		UserInfo reloaded = ResponseParser.parseFullUser(TestServer.post("/user_getinfo.php", "uid", user.getUid()));
		assertEquals("天河路1号", reloaded.getAddress());
		assertEquals("张三", reloaded.getNickname());
		assertEquals("天河路1号", MyApplication.getInstance().getStore().getAddress());
	}

	@Test
	public void feedbackIsKeptByTheServer() throws Exception {
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		FeedbackActivity page = open(settings, R.id.view_feedback, FeedbackActivity.class);
		// Two spaces count as empty content.
		type(page, R.id.edit, "  ");
		page.findViewById(R.id.post).performClick();
		assertEquals("反馈内容不能为空", ShadowToast.getTextOfLatestToast());
		type(page, R.id.edit, "希望增加夜间配送");
		page.findViewById(R.id.post).performClick();
		toast("反馈成功");
		assertTrue(page.isFinishing());
		Map<String, Object> kept = server.store.find("feedback", "uid", user.getUid());
		assertEquals("希望增加夜间配送", kept.get("content"));
	}

	@Test
	public void theInformationPagesShowWhatTheyAreFor() throws Exception {
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		AboutActivity about = open(settings, R.id.view_about, AboutActivity.class);
		assertEquals("版本 :1.0", text(about, R.id.tv_version));

		KefuActivity kefu = Robolectric.buildActivity(KefuActivity.class).setup().get();
		kefu.findViewById(R.id.kefulayout).performClick();
		Intent dial = shadowOf(kefu).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		// The dial intent carries tel: followed by the number from the string resource.
		assertEquals("tel:" + kefu.getString(R.string.kf_call_num), dial.getDataString());

		ActivityNavigator.openProtocol(settings);
		ProtocolActivity protocol = Robolectric.buildActivity(ProtocolActivity.class,
				shadowOf(settings).getNextStartedActivity()).setup().get();
		assertEquals(protocol.getString(R.string.protocol_content), text(protocol, R.id.protocol_content));

		// The URL is passed with a space on each side, and the assert below expects MyWebActivity
		// to have loaded it trimmed.
		ActivityNavigator.openMyWeb(settings, " " + server.base() + "/files/page.html ");
		MyWebActivity web = Robolectric.buildActivity(MyWebActivity.class,
				shadowOf(settings).getNextStartedActivity()).setup().get();
		assertEquals(server.base() + "/files/page.html",
				shadowOf((android.webkit.WebView) web.findViewById(R.id.mywebview)).getLastLoadedUrl());
	}
}
