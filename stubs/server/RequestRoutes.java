// Part of the mall API stand-in (see MallServer): purchase requests (求购, the shops' 抢单) and bids.
// A buyer publishes a request, fixed price (is_bid 0) or bidding (is_bid 1), open for num_valid_minute
// minutes; every approved shop gets a notice of it (with the request's "itemid"). A shop bids with
// one of its goods, and the buyer gets a notice. The buyer picks a bid while the request is open; the
// app then orders the bid's goods through the order routes (see wonBid).
// Tables:
//   request (id, uid buyer, type, item_name, item_description, item_unit, item_total_purchase, item_cost,
//            is_bid, num_valid_minute, item_add_date, win_shopid, win_shop_num)
//   bid (bidid, itemid the request, uid seller, shopid, shop_itemid the seller's goods, price, time,
//        is_win 1 once chosen, orderid once ordered)
package server;

import static server.AccountRoutes.page;
import static server.MessageRoutes.text;
import static server.Store.fail;
import static server.Store.ok;
import static server.Store.rec;

import java.time.LocalDateTime;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class RequestRoutes {

	static void register(MallServer server) {
		Store store = server.store;

		server.route("/request_item_addnew.php", req -> {
			if (store.find("user", "uid", req.get("uid")) == null) {
				return fail("用户不存在");
			}
			if (req.get("item_name").isEmpty() || req.num("item_total_purchase") <= 0 || req.num("num_valid_minute") <= 0) {
				return fail("求购信息不完整");
			}
			boolean bidding = "1".equals(req.get("is_bid"));
			if (!bidding && req.dec("item_cost") <= 0) {
				return fail("请填写一口价");
			}
			Map<String, Object> request = store.insert("request", rec("uid", req.get("uid"),
					"type", req.get("type"), "item_name", req.get("item_name"),
					"item_description", req.get("item_description"), "item_unit", req.get("item_unit"),
					"item_total_purchase", req.num("item_total_purchase"),
					"item_cost", bidding ? 0.0 : req.dec("item_cost"), "is_bid", bidding ? 1 : 0,
					"num_valid_minute", req.num("num_valid_minute"), "item_add_date", MessageRoutes.now(),
					"win_shopid", "", "win_shop_num", 0));
			String notice = (bidding ? "竞价求购：" : "一口价求购：") + request.get("item_name") + " "
					+ request.get("item_total_purchase") + request.get("item_unit")
					+ (bidding ? "" : "，一口价￥" + request.get("item_cost"))
					+ "，" + request.get("num_valid_minute") + "分钟内有效";
			for (Map<String, Object> shop : store.table("shop")) {
				if ("1".equals(text(shop, "status")) && !text(shop, "uid").equals(req.get("uid"))) {
					MessageRoutes.storeNotify(store, shop.get("id"), bidding ? 4 : 3, notice);
					OrderRoutes.last(store.table("store_notify")).put("itemid", request.get("id"));
				}
			}
			return ok("itemid", request.get("id"));
		});

		server.route("/request_item_getlist.php", req -> {
			List<Map<String, Object>> items = new ArrayList<>();
			for (Map<String, Object> request : store.all("request", "uid", req.get("uid"))) {
				if (req.get("is_bid").isEmpty() || req.get("is_bid").equals(text(request, "is_bid"))) {
					items.add(0, item(store, request, req.get("uid")));
				}
			}
			return ok("items", page(items, req));
		});

		// A request as a seller sees it (QiangdanMsgFragment: the request of a 抢单 notice).
		server.route("/request_item_search.php", req -> {
			List<Map<String, Object>> items = new ArrayList<>();
			for (Map<String, Object> request : store.all("request", "id", req.get("itemid"))) {
				items.add(item(store, request, req.get("uid")));
			}
			return ok("items", items);
		});

		server.route("/request_item_bidlist.php", req -> {
			List<Map<String, Object>> bids = new ArrayList<>();
			for (Map<String, Object> bid : store.all("bid", "itemid", req.get("itemid"))) {
				Map<String, Object> entry = new LinkedHashMap<>(bid);
				Map<String, Object> shop = store.find("shop", "id", bid.get("shopid"));
				for (String key : new String[] { "shop_name", "shop_address", "shop_tel", "shop_image" }) {
					entry.put(key, text(shop, key));
				}
				bids.add(entry);
			}
			return ok("bids", page(bids, req));
		});

		server.route("/request_item_bid.php", req -> {
			Map<String, Object> request = store.find("request", "id", req.get("itemid"));
			if (request == null) {
				return fail("求购信息不存在");
			}
			Map<String, Object> shop = store.find("shop", "uid", req.get("uid"));
			if (shop == null || !"1".equals(text(shop, "status"))) {
				return fail("您还没有通过审核的店铺");
			}
			if (text(request, "uid").equals(req.get("uid"))) {
				return fail("不能对自己的求购投标");
			}
			if (!text(request, "win_shopid").isEmpty() || remain(request) <= 0) {
				return fail("抢单已结束");
			}
			for (Map<String, Object> bid : store.all("bid", "itemid", request.get("id"))) {
				if (text(bid, "shopid").equals(text(shop, "id"))) {
					return fail("您已投过标");
				}
			}
			Map<String, Object> goods = store.find("item", "itemid", req.get("shop_itemid"));
			if (goods == null || "1".equals(text(goods, "is_delete")) || !text(goods, "shopid").equals(text(shop, "id"))) {
				return fail("请选择本店的商品");
			}
			boolean bidding = "1".equals(text(request, "is_bid"));
			double price = bidding ? req.dec("price") : Double.parseDouble(text(request, "item_cost"));
			if (price <= 0) {
				return fail("出价不能小于或等于0");
			}
			Map<String, Object> bid = store.insert("bid", rec("itemid", request.get("id"), "uid", req.get("uid"),
					"shopid", shop.get("id"), "shop_itemid", goods.get("itemid"), "price", price,
					"time", MessageRoutes.now(), "is_win", 0));
			bid.put("bidid", bid.get("id"));
			MessageRoutes.userNotify(store, request.get("uid"), bidding ? 4 : 3, "「" + text(shop, "shop_name")
					+ "」对您的求购“" + request.get("item_name") + "”投标" + (bidding ? "，报价￥" + price : ""));
			return ok("bidid", bid.get("bidid"));
		});

		server.route("/request_item_bid_update.php", req -> {
			Map<String, Object> bid = store.find("bid", "bidid", req.get("bidid"));
			if (bid == null || !text(bid, "uid").equals(req.get("uid"))) {
				return fail("竞标不存在");
			}
			if (!"1".equals(req.get("is_win"))) {
				return fail("参数错误");
			}
			Map<String, Object> request = store.find("request", "id", bid.get("itemid"));
			if (!text(request, "win_shopid").isEmpty()) {
				return fail("已选择商家");
			}
			if (remain(request) <= 0) {
				return fail("抢单已结束");
			}
			bid.put("is_win", 1);
			request.put("win_shopid", bid.get("shopid"));
			request.put("win_shop_num", 1);
			return ok();
		});
	}

	/**
	 * The bid that uid chose on one of its requests for the goods itemid, not ordered yet, or null.
	 * For OrderRoutes: an order of these goods by uid takes the bid's price and puts its id in the
	 * bid's "orderid".
	 */
	static Map<String, Object> wonBid(Store store, Object uid, Object itemid) {
		for (Map<String, Object> bid : store.all("bid", "shop_itemid", itemid)) {
			Map<String, Object> request = store.find("request", "id", bid.get("itemid"));
			if ("1".equals(text(bid, "is_win")) && !bid.containsKey("orderid")
					&& text(request, "uid").equals(String.valueOf(uid))) {
				return bid;
			}
		}
		return null;
	}

	/** A request as the lists read it, with its bids counted for the asking user. */
	private static Map<String, Object> item(Store store, Map<String, Object> request, String uid) {
		Map<String, Object> item = new LinkedHashMap<>(request);
		List<Map<String, Object>> bids = store.all("bid", "itemid", request.get("id"));
		int bided = 0;
		for (Map<String, Object> bid : bids) {
			if (text(bid, "uid").equals(uid)) {
				bided = 1;
			}
		}
		item.put("bid_num", bids.size());
		item.put("time_remain", remain(request));
		item.put("is_user_bided", bided);
		return item;
	}

	/** Whole minutes (rounded up) until the request closes, 0 once it has. */
	private static long remain(Map<String, Object> request) {
		LocalDateTime end = MessageRoutes.time(request.get("item_add_date"))
				.plusMinutes(Store.parseInt(request.get("num_valid_minute")));
		long seconds = ChronoUnit.SECONDS.between(LocalDateTime.now(), end);
		return seconds > 0 ? (seconds + 59) / 60 : 0;
	}
}
