/*
 * Robolectric tests of chatting between a buyer and a shop: ChatMessageActivity sends text and
 * emoji, loads older messages and polls for new ones every five seconds, and ChatRecordActivity
 * lists contacts with unread counts and deletes them. Before each test, buyerAndShop() signs in a
 * seller with a shop and a buyer through Chats.signIn, and tests switch the stored user with
 * setStore when acting as the shop. Messages are also seeded by posting user_message_send
 * directly, where sendfrom "1" is the buyer and "2" the shop. Time is moved with
 * ShadowLooper.idleMainLooper so the polls run.
 */
package com.dalralio.boyuan.chat;

import static com.dalralio.boyuan.chat.Chats.rows;
import static java.util.Arrays.asList;
import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalralio.boyuan.MyApplication;
import com.dalralio.boyuan.R;
import com.dalralio.boyuan.TestServer;
import com.dalralio.boyuan.model.UserInfo;
import com.dalralio.boyuan.orders.Orders;
import com.dalralio.boyuan.ui.ChatMessageActivity;
import com.dalralio.boyuan.ui.ChatRecordActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ChatTest {

	private UserInfo seller;
	private UserInfo buyer;

	@Before
	public void buyerAndShop() throws Exception {
		TestServer.start();
		seller = Chats.signIn("老王海鲜");
		buyer = Chats.signIn(null);
	}

	/** The chat screen as a goods page or a contact row opens it. */
	private static ChatMessageActivity chat(String uid, String name, int type) {
		// Type 1 opens a buyer's chat with a shop, whose shop id is passed as uid; type 2 opens a
		// shop's chat with a buyer's uid.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatMessageActivity.class)
				.putExtra("uid", uid).putExtra("name", name).putExtra("type", type);
		return Robolectric.buildActivity(ChatMessageActivity.class, intent).setup().get();
	}

	/** The input box (the rows' texts have the same id). */
	private static EditText input(ChatMessageActivity chat) {
		// Searching from the send button's parent finds the input, whereas a search of the whole
		// activity could return a message row's text.
		return (EditText) ((View) chat.findViewById(R.id.chat_send).getParent()).findViewById(R.id.chat_content);
	}

	private static void send(ChatMessageActivity chat, String text) {
		// Appends, so text already in the box, such as an emoji, is sent along with it.
		input(chat).append(text);
		chat.findViewById(R.id.chat_send).performClick();
	}

	private static void clickRow(ChatRecordActivity record, int row, boolean longPress) {
		ListView list = ((PullToRefreshListView) record.findViewById(R.id.pull_lv)).getRefreshableView();
		// Row 0 of the list is the pull-to-refresh header.
		View view = list.getAdapter().getView(row + 1, null, list);
		if (longPress) {
			// The long-click listener is called directly, with the header-offset position passed
			// as both position and id.
			list.getOnItemLongClickListener().onItemLongClick(list, view, row + 1, row + 1);
		} else {
			list.performItemClick(view, row + 1, row + 1);
		}
	}

	@Test
	public void buyerAndShopTalkWithTextAndEmoji() throws Exception {
		String shopid = seller.getShop().getShopId();
		ChatMessageActivity buyerChat = chat(shopid, "老王海鲜", 1);
		send(buyerChat, "有活虾吗");
		// The box is cleared once the message is sent.
		TestServer.waitFor(() -> rows(buyerChat, R.id.chat_content).equals(asList("有活虾吗")));
		assertEquals("", input(buyerChat).getText().toString());

		// The shop's side: its contact list (as 聊天记录 opens it) shows the buyer with one unread message.
		MyApplication.getInstance().setStore(seller);
		// chattype 2 opens the shop's contact list; the buyer appears under their phone with one
		// unread message.
		Intent toRecord = new Intent(RuntimeEnvironment.getApplication(), ChatRecordActivity.class).putExtra("chattype", 2);
		ChatRecordActivity record = Robolectric.buildActivity(ChatRecordActivity.class, toRecord).setup().get();
		TestServer.waitFor(() -> rows(record, R.id.chat_name).size() == 1);
		assertEquals(asList(buyer.getPhone()), rows(record, R.id.chat_name));
		assertEquals(asList("1"), rows(record, R.id.wd_msg));
		clickRow(record, 0, false);
		Intent opened = shadowOf(record).getNextStartedActivity();
		assertEquals(buyer.getUid(), opened.getStringExtra("uid"));
		// The row opens the chat with the buyer's uid and type 2, the shop's side.
		assertEquals(2, opened.getIntExtra("type", 0));

		ChatMessageActivity shopChat = Robolectric.buildActivity(ChatMessageActivity.class, opened).setup().get();
		TestServer.waitFor(() -> rows(shopChat, R.id.chat_content).equals(asList("有活虾吗")));
		// The first emoji of the first page, then text.
		shopChat.findViewById(R.id.input_bq).performClick();
		assertEquals(View.VISIBLE, shopChat.findViewById(R.id.bq_layout).getVisibility());
		// Idling lets the emoji pager build its pages before the first page is read.
		ShadowLooper.idleMainLooper();
		GridView page = (GridView) ((ViewGroup) shopChat.findViewById(R.id.content_pager)).getChildAt(0);
		page.performItemClick(page.getAdapter().getView(0, null, page), 0, 0);
		Spanned typed = input(shopChat).getText();
		// The emoji goes in as the text "[微笑]", drawn by one ImageSpan.
		assertEquals("[微笑]", typed.toString());
		assertEquals(1, typed.getSpans(0, typed.length(), ImageSpan.class).length);
		send(shopChat, "有，今早到的");
		TestServer.waitFor(() -> rows(shopChat, R.id.chat_content).size() == 2);

		// The buyer's screen asks for new messages every five seconds.
		ShadowLooper.idleMainLooper(5, SECONDS);
		TestServer.waitFor(() -> rows(buyerChat, R.id.chat_content).size() == 2);
		// The shop's message carries the emoji text before its words, since send appends.
		assertEquals(asList("有活虾吗", "[微笑]有，今早到的"), rows(buyerChat, R.id.chat_content));
		buyerChat.findViewById(R.id.iv_left).performClick();
		assertTrue(buyerChat.isFinishing());
	}

	@Test
	public void messagesPolledAfterLoadingOlderOnesComeLast() throws Exception {
		String shopid = seller.getShop().getShopId();
		// Eleven messages are seeded; the first load shows the latest ten, starting at 第2条, and a
		// pull to refresh adds 第1条 at the top and ends the refresh.
		for (int i = 1; i <= 11; i++) {
			TestServer.post("/user_message_send.php", "uid", buyer.getUid(), "shopid", shopid, "sendfrom", "1",
					"message", "第" + i + "条", "message_type", "0");
		}
		ChatMessageActivity chat = chat(shopid, "老王海鲜", 1);
		TestServer.waitFor(() -> rows(chat, R.id.chat_content).size() == 10);
		assertEquals("第2条", rows(chat, R.id.chat_content).get(0));
		PullToRefreshListView list = (PullToRefreshListView) chat.findViewById(R.id.pull_lv);
		list.setRefreshing();
		TestServer.waitFor(() -> rows(chat, R.id.chat_content).size() == 11);
		assertEquals("第1条", rows(chat, R.id.chat_content).get(0));
		assertFalse(list.isRefreshing());

		// The shop answers while the buyer is typing: the answer comes, the typed text stays.
		input(chat).append("还要");
		TestServer.post("/user_message_send.php", "uid", buyer.getUid(), "shopid", shopid, "sendfrom", "2",
				"message", "在的", "message_type", "0");
		// The next poll adds the shop's answer as the twelfth row, at index 11, without clearing
		// the typed "还要".
		ShadowLooper.idleMainLooper(5, SECONDS);
		TestServer.waitFor(() -> rows(chat, R.id.chat_content).size() == 12);
		assertEquals("在的", rows(chat, R.id.chat_content).get(11));
		assertEquals("还要", input(chat).getText().toString());
	}

	@Test
	public void theChatAsksForNewMessagesOnlyUntilItIsClosed() throws Exception {
		String shopid = seller.getShop().getShopId();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatMessageActivity.class)
				.putExtra("uid", shopid).putExtra("name", "老王海鲜").putExtra("type", 1);
		ActivityController<ChatMessageActivity> controller = Robolectric.buildActivity(ChatMessageActivity.class, intent).setup();
		// The camera covers it for a while.
		controller.pause().stop().restart().start().resume();
		TestServer.post("/user_message_send.php", "uid", buyer.getUid(), "shopid", shopid, "sendfrom", "2",
				"message", "在的", "message_type", "0");
		// After being covered and coming back, the chat still polls and shows the new message.
		ShadowLooper.idleMainLooper(5, SECONDS);
		TestServer.waitFor(() -> rows(controller.get(), R.id.chat_content).equals(asList("在的")));

		// Closed otherwise than by its back key: a later message stays unread in the buyer's contacts.
		controller.pause().stop().destroy();
		TestServer.post("/user_message_send.php", "uid", buyer.getUid(), "shopid", shopid, "sendfrom", "2",
				"message", "还在吗", "message_type", "0");
		// A destroyed chat no longer polls, so the message is still unread in the buyer's contact
		// list.
		ShadowLooper.idleMainLooper(5, SECONDS);
		Intent toRecord = new Intent(RuntimeEnvironment.getApplication(), ChatRecordActivity.class).putExtra("chattype", 1);
		ChatRecordActivity record = Robolectric.buildActivity(ChatRecordActivity.class, toRecord).setup().get();
		TestServer.waitFor(() -> rows(record, R.id.chat_content).equals(asList("还在吗")));
		assertEquals(asList("1"), rows(record, R.id.wd_msg));
	}

	@Test
	public void anImageThatCannotBeSentSaysSo() throws Exception {
		ChatMessageActivity chat = chat(seller.getShop().getShopId(), "老王海鲜", 1);
		chat.findViewById(R.id.chat_img).performClick();
		// Offline, sending the picked photo fails: a toast says so and no dialog is left showing.
		TestServer.offline(true);
		Orders.pickPhoto(chat);
		assertEquals("发送失败", ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void theBuyersContactOpensTheChatAndIsDeletedAfterConfirming() throws Exception {
		String shopid = seller.getShop().getShopId();
		TestServer.post("/user_message_send.php", "uid", buyer.getUid(), "shopid", shopid, "sendfrom", "1",
				"message", "有活虾吗", "message_type", "0");
		Intent toRecord = new Intent(RuntimeEnvironment.getApplication(), ChatRecordActivity.class).putExtra("chattype", 1);
		ChatRecordActivity record = Robolectric.buildActivity(ChatRecordActivity.class, toRecord).setup().get();
		TestServer.waitFor(() -> rows(record, R.id.chat_name).equals(asList("老王海鲜")));
		assertEquals(asList("有活虾吗"), rows(record, R.id.chat_content));
		clickRow(record, 0, false);
		Intent opened = shadowOf(record).getNextStartedActivity();
		assertEquals(shopid, opened.getStringExtra("uid"));
		assertEquals(1, opened.getIntExtra("type", 0));

		// A long press asks to delete the contact; confirming deletes it and shows the empty tip.
		clickRow(record, 0, true);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("删除此联系人？", ((TextView) dialog.findViewById(R.id.tv_tishi)).getText().toString());
		dialog.findViewById(R.id.dialog_ensure_button_sure).performClick();
		TestServer.waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(rows(record, R.id.chat_name).isEmpty());
		assertEquals("暂无聊天记录", ((TextView) record.findViewById(R.id.loadtip_text)).getText().toString());

		// Opened again, the list comes from the server without it.
		ChatRecordActivity again = Robolectric.buildActivity(ChatRecordActivity.class, toRecord).setup().get();
		TestServer.waitFor(() -> "暂无聊天记录".equals(((TextView) again.findViewById(R.id.loadtip_text)).getText().toString()));
	}
}
