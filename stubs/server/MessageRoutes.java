// Part of the mall API stand-in (see MallServer): chat between a buyer and a shop, and notices; and
// the stand-in for the push server (meteor_push.php), which pushes them to the app's push service.
// Tables:
//   message (id, uid buyer, shopid, sendfrom 1 buyer/2 shop, message, message_type 0 text/1 image, image,
//            send_time, read 1 once the receiving side has loaded it)
//   contact (uid buyer, shopid, message last text, send_time of the last message): one per buyer and shop
//            that chatted, until deleted
//   notify (receive_uid, notify_type, message, send_time): a user's notices
//   store_notify (shopid, notify_type, message, send_time): a shop's notices
//   notify_type as MessageAdapter draws them: 1 提醒 (a new order, an order change...), 2 活动,
//   3 一口价求购, 4 竞价求购 (the shop's 抢单 tab lists 3 and 4).
// Other areas add notices with userNotify()/storeNotify(), which also count them in the user's or the
// shop's unread_notify. Messages and notices get "pushed" 1 once the push stand-in has pushed them.
package server;

import static server.AccountRoutes.page;
import static server.Store.fail;
import static server.Store.ok;
import static server.Store.rec;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

class MessageRoutes {

	static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

	static void register(MallServer server) {
		Store store = server.store;

		server.route("/user_message_send.php", req -> {
			Map<String, Object> user = store.find("user", "uid", req.get("uid"));
			Map<String, Object> shop = store.find("shop", "id", req.get("shopid"));
			if (user == null || shop == null) {
				return rec("code", "100001", "reason", "联系人不存在");
			}
			int from = req.num("sendfrom") == 2 ? 2 : 1;
			boolean image = "1".equals(req.get("message_type"));
			byte[] data = req.files.get("userfile");
			String text = image ? "" : req.get("message");
			if (image ? data == null : text.isEmpty()) {
				return rec("code", "100002", "reason", "消息为空");
			}
			// Times in a chat only go up, at least a second apart, so "aftertime" finds each message.
			List<Map<String, Object>> chat = chat(store, req.get("uid"), req.get("shopid"));
			LocalDateTime time = LocalDateTime.now().withNano(0);
			if (!chat.isEmpty()) {
				LocalDateTime last = time(chat.get(chat.size() - 1).get("send_time"));
				if (!time.isAfter(last)) {
					time = last.plusSeconds(1);
				}
			}
			Map<String, Object> message = store.insert("message", rec("uid", req.get("uid"),
					"shopid", req.get("shopid"), "sendfrom", from, "message", text,
					"message_type", image ? 1 : 0, "image", image ? store.saveFile(data) : "",
					"send_time", time.format(TIME), "read", 0));
			Map<String, Object> contact = contact(store, req.get("uid"), req.get("shopid"));
			if (contact == null) {
				contact = store.insert("contact", rec("uid", req.get("uid"), "shopid", req.get("shopid")));
			}
			contact.put("message", text);
			contact.put("send_time", message.get("send_time"));
			// The sender's next "aftertime": just before the first message it has not loaded yet.
			Object first = message.get("send_time");
			for (Map<String, Object> m : chat) {
				if (Store.parseInt(m.get("sendfrom")) != from && Store.parseInt(m.get("read")) == 0) {
					first = m.get("send_time");
					break;
				}
			}
			return rec("code", "000000", "data", rec("aftertime", time(first).minusSeconds(1).format(TIME)));
		});

		server.route("/user_message_getlist.php", req -> {
			int viewer = req.num("sendfrom") == 2 ? 2 : 1;
			String before = req.get("beforetime");
			String after = req.get("aftertime");
			List<Map<String, Object>> chat = chat(store, req.get("uid"), req.get("shopid"));
			List<Map<String, Object>> found = new ArrayList<>();
			for (Map<String, Object> m : chat) {
				String t = String.valueOf(m.get("send_time"));
				if ((before.isEmpty() || t.compareTo(before) < 0) && (after.isEmpty() || t.compareTo(after) > 0)) {
					found.add(m);
				}
			}
			// The newest page, or the oldest one after "aftertime".
			int limit = req.num("limit");
			if (limit > 0 && found.size() > limit) {
				found = after.isEmpty() ? found.subList(found.size() - limit, found.size()) : found.subList(0, limit);
			}
			List<Map<String, Object>> data = new ArrayList<>();
			for (Map<String, Object> m : found) {
				data.add(entry(store, m, viewer));
			}
			if (!found.isEmpty()) {
				String newest = String.valueOf(found.get(found.size() - 1).get("send_time"));
				for (Map<String, Object> m : chat) {
					if (Store.parseInt(m.get("sendfrom")) != viewer && String.valueOf(m.get("send_time")).compareTo(newest) <= 0) {
						m.put("read", 1);
					}
				}
			}
			return rec("code", "000000", "data", rec("data", data));
		});

		server.route("/user_message_getcontactlist.php", req -> {
			// Type 2 lists the buyers who chatted with a shop: "id" is the shop's id or its owner's uid.
			boolean shopSide = req.num("type") == 2;
			String id = req.get("id");
			List<Map<String, Object>> contacts = new ArrayList<>();
			int total = 0;
			for (Map<String, Object> contact : store.table("contact")) {
				Map<String, Object> shop = store.find("shop", "id", contact.get("shopid"));
				boolean mine = shopSide
						? shop != null && (id.equals(text(shop, "id")) || id.equals(text(shop, "uid")))
						: id.equals(text(contact, "uid"));
				if (!mine) {
					continue;
				}
				int unread = 0;
				for (Map<String, Object> m : chat(store, contact.get("uid"), contact.get("shopid"))) {
					if (Store.parseInt(m.get("sendfrom")) == (shopSide ? 1 : 2) && Store.parseInt(m.get("read")) == 0) {
						unread++;
					}
				}
				total += unread;
				Map<String, Object> user = store.find("user", "uid", contact.get("uid"));
				contacts.add(rec("uid", contact.get("uid"), "shopid", contact.get("shopid"),
						"mobile", text(user, "mobile"), "user_avatar", text(user, "avatar"),
						"shop_name", text(shop, "shop_name"), "shop_image", text(shop, "shop_image"),
						"send_time", contact.get("send_time"), "message", contact.get("message"), "unread", unread));
			}
			contacts.sort((a, b) -> String.valueOf(b.get("send_time")).compareTo(String.valueOf(a.get("send_time"))));
			return ok("message", page(contacts, req), "total_unread", total);
		});

		server.route("/user_message_contact_update.php", req -> {
			Map<String, Object> contact = contact(store, req.get("uid"), req.get("shopid"));
			if (contact == null) {
				return fail("联系人不存在");
			}
			if ("1".equals(req.get("is_delete"))) {
				store.table("contact").remove(contact);
				for (Map<String, Object> m : chat(store, req.get("uid"), req.get("shopid"))) {
					m.put("read", 1);
				}
			}
			return ok();
		});

		server.route("/notify_getlist.php", req -> {
			List<Map<String, Object>> notices = store.all("notify", "receive_uid", req.get("receive_uid"));
			Collections.reverse(notices);
			Map<String, Object> user = store.find("user", "uid", req.get("receive_uid"));
			if (user != null) {
				user.put("unread_notify", 0);
			}
			return ok("notify", page(notices, req));
		});

		// Stand-in for the push server (Meteor), which can't be had: MeteorPushReceiver asks it for the
		// user's pushes each time it starts and each time its alarm fires. Each message to the user (as
		// buyer, or to the user's shop) not read yet and each notice is pushed once, with the pushtype
		// that NotificationReceiver opens: chat (",1" for the shop's side), the shop's new orders, bids
		// on the user's requests, anything else the main screen.
		server.route("/meteor_push.php", req -> {
			String uid = req.get("uid");
			String shopid = text(store.find("shop", "uid", uid), "id");
			List<Map<String, Object>> pushes = new ArrayList<>();
			for (Map<String, Object> m : store.table("message")) {
				int from = Store.parseInt(m.get("sendfrom"));
				boolean toShop = from == 1 && !shopid.isEmpty() && shopid.equals(text(m, "shopid"));
				if ((toShop || from == 2 && uid.equals(text(m, "uid"))) && Store.parseInt(m.get("read")) == 0
						&& m.put("pushed", 1) == null) {
					pushes.add(rec("pushtype", "chatting_message," + (toShop ? 1 : 0),
							"message", text(m, "message").isEmpty() ? "[图片]" : m.get("message")));
				}
			}
			for (Map<String, Object> notice : store.all("notify", "receive_uid", uid)) {
				if (notice.put("pushed", 1) == null) {
					int type = Store.parseInt(notice.get("notify_type"));
					pushes.add(rec("pushtype", type == 3 || type == 4 ? "bidorder_message" : "notify_message",
							"message", notice.get("message")));
				}
			}
			for (Map<String, Object> notice : store.all("store_notify", "shopid", shopid)) {
				if (notice.put("pushed", 1) == null) {
					pushes.add(rec("pushtype", Store.parseInt(notice.get("notify_type")) == 1 ? "neworder_message"
							: "notify_message", "message", notice.get("message")));
				}
			}
			return ok("push", pushes);
		});

		server.route("/store_notify_getlist.php", req -> {
			List<String> types = Arrays.asList(req.get("notify_type").split(","));
			List<Map<String, Object>> notices = new ArrayList<>();
			for (Map<String, Object> notice : store.all("store_notify", "shopid", req.get("shopid"))) {
				if (req.get("notify_type").isEmpty() || types.contains(text(notice, "notify_type"))) {
					notices.add(0, notice);
				}
			}
			Map<String, Object> shop = store.find("shop", "id", req.get("shopid"));
			if (shop != null) {
				shop.put("unread_notify", 0);
			}
			return ok("notify", page(notices, req));
		});
	}

	/** Adds a notice to the user's list (notify_getlist). */
	static void userNotify(Store store, Object uid, int type, String message) {
		store.insert("notify", rec("receive_uid", String.valueOf(uid), "notify_type", type,
				"message", message, "send_time", now()));
		Map<String, Object> user = store.find("user", "uid", uid);
		if (user != null) {
			user.put("unread_notify", Store.parseInt(user.get("unread_notify")) + 1);
		}
	}

	/** Adds a notice to the shop's list (store_notify_getlist). */
	static void storeNotify(Store store, Object shopid, int type, String message) {
		store.insert("store_notify", rec("shopid", String.valueOf(shopid), "notify_type", type,
				"message", message, "send_time", now()));
		Map<String, Object> shop = store.find("shop", "id", shopid);
		if (shop != null) {
			shop.put("unread_notify", Store.parseInt(shop.get("unread_notify")) + 1);
		}
	}

	static String now() {
		return LocalDateTime.now().format(TIME);
	}

	static LocalDateTime time(Object text) {
		return LocalDateTime.parse(String.valueOf(text), TIME);
	}

	/** The messages between a buyer and a shop, oldest first. */
	private static List<Map<String, Object>> chat(Store store, Object uid, Object shopid) {
		List<Map<String, Object>> chat = new ArrayList<>();
		for (Map<String, Object> m : store.all("message", "uid", uid)) {
			if (text(m, "shopid").equals(String.valueOf(shopid))) {
				chat.add(m);
			}
		}
		return chat;
	}

	private static Map<String, Object> contact(Store store, Object uid, Object shopid) {
		for (Map<String, Object> contact : store.all("contact", "uid", uid)) {
			if (text(contact, "shopid").equals(String.valueOf(shopid))) {
				return contact;
			}
		}
		return null;
	}

	/** A message as the chat screen reads it into a ShopInfo by field name. */
	private static Map<String, Object> entry(Store store, Map<String, Object> m, int viewer) {
		int from = Store.parseInt(m.get("sendfrom"));
		String head;
		String name;
		if (from == 2) {
			Map<String, Object> shop = store.find("shop", "id", m.get("shopid"));
			head = text(shop, "shop_image");
			name = text(shop, "shop_name");
		} else {
			Map<String, Object> user = store.find("user", "uid", m.get("uid"));
			head = text(user, "avatar");
			name = text(user, "nickname").isEmpty() ? text(user, "mobile") : text(user, "nickname");
		}
		return rec("shopName", m.get("id"), "city", head, "district", name, "address", m.get("message"),
				"phone", m.get("send_time"), "description", m.get("image"), "verified", m.get("message_type"),
				"favorite", from == viewer ? 0 : 1);
	}

	/** The record's value as text, "" when the record or the value is missing. */
	static String text(Map<String, Object> record, String key) {
		Object value = record == null ? null : record.get(key);
		return value == null ? "" : String.valueOf(value);
	}
}
