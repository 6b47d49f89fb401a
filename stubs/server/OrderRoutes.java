// Part of the mall API stand-in (see MallServer): orders. A buyer's unpaid orders are his cart (one
// order per goods); checking out pays them online or places them cash on delivery; the shop delivers,
// the buyer confirms receipt and may ask for a return, which the shop agrees to or refuses.
// Tables:
//   order (orderid, uid buyer, shopid, itemid, amount, is_orderitem_demo 1 for one sample,
//          orderitem_price, orderitem_unit, orderitem_demo_price, orderitem_demo_unit: the goods' prices
//          when ordered (a chosen bid's price for goods ordered from a bid, bidid),
//          paytotal the order's total, status, paymethod 1 online/2 cash on delivery (0 until checkout),
//          reimburse_status, refund_amount the refund asked for, insurance the shop's deposit for a
//          cash-on-delivery order, insurstatus, orderitem_remark the buyer's note, orderitem_delivery the
//          delivery time slot he chose, is_delete 1 once the buyer removed it (unpaid orders only),
//          times "yyyy-MM-dd HH:mm:ss": time put in the cart, paytime paid online or placed cash on
//          delivery, deposittime the shop paid the deposit, delivertime, receivetime)
//   status as AppUtil.getStatusText reads it: 0 unpaid (in the cart), 1 paid online, 2 placed cash on
//          delivery, 3 delivered, 4 received (5 rated, 6 done and 10 paid are read by the app but not
//          set here)
//   reimburse_status: 0 none, 1 asked for by the buyer, 2 agreed by the shop, 3 refused
//   insurstatus: 0 deposit not paid, 1 paid (returned once the buyer has received the goods), 2 no
//          deposit needed (paid online); insurance is DEPOSIT_RATE of the total, only cash on delivery
//   reimburse (orderid, uid, remarks, imggrpid, refund_amount, status, time, updatetime): a return's reasons
//   payment (payid, uid, orderid comma-separated, paytotal, time): an online payment opened by orderpay
// Paying online goes through a stand-in for the billing service's page (PAY_PAGE, which only says the
// orders are unpaid); only a test makes a payment succeed, by calling pay() or payDeposit().
// Other areas read orders with the helpers text(), dec(), money() and in().
package server;

import static server.Store.fail;
import static server.Store.ok;
import static server.Store.rec;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class OrderRoutes {

	/** The deposit a shop pays for a cash-on-delivery order, as a part of the order's total. */
	static final double DEPOSIT_RATE = 0.1;
	static final String PAY_PAGE = "/store_order_pay_page.php";

	static void register(MallServer server) {
		Store store = server.store;

		// Puts goods into the buyer's cart. Goods from a bid the buyer chose (SellerListActivity) get
		// an order of their own at the bid's price; other goods already in the cart get more of them.
		server.route("/store_item_order.php", req -> {
			Map<String, Object> item = store.find("item", "id", req.get("itemid"));
			if (store.find("user", "uid", req.get("uid")) == null) {
				return fail("用户不存在");
			}
			if (item == null || !GoodsRoutes.onSale(store, item)) {
				return fail("商品不存在");
			}
			boolean sample = "1".equals(req.get("is_orderitem_demo"));
			int amount = sample ? 1 : Math.max(req.num("amount"), 1);
			Map<String, Object> bid = RequestRoutes.wonBid(store, req.get("uid"), item.get("id"));
			Map<String, Object> order = bid == null ? inCart(store, req.get("uid"), item.get("id")) : null;
			if (order != null) {
				order.put("is_orderitem_demo", sample ? 1 : 0);
				order.put("amount", sample ? 1 : Store.parseInt(order.get("amount")) + amount);
			} else {
				double price = bid == null ? GoodsRoutes.price(item) : Double.parseDouble(text(bid, "price"));
				order = store.insert("order", rec("uid", req.get("uid"), "shopid", item.get("shopid"),
						"itemid", item.get("id"), "amount", amount, "is_orderitem_demo", sample ? 1 : 0,
						"orderitem_price", price, "orderitem_unit", text(item, "item_unit"),
						"orderitem_demo_price", item.get("item_demo_price"),
						"orderitem_demo_unit", text(item, "item_demo_unit"), "bidid", bid == null ? "" : bid.get("bidid"),
						"paytotal", 0.0, "status", 0, "paymethod", 0, "reimburse_status", 0, "refund_amount", "",
						"insurance", 0.0, "insurstatus", 0, "orderitem_remark", "", "orderitem_delivery", "",
						"is_delete", 0, "time", MessageRoutes.now(), "paytime", "", "delivertime", "", "receivetime", ""));
				order.put("orderid", order.get("id"));
				if (bid != null) {
					bid.put("orderid", order.get("orderid"));
				}
			}
			total(order);
			return ok("orderid", order.get("orderid"));
		});

		// Changes unpaid orders: "batch" {"order":[{orderid, amount, is_orderitem_demo, orderitem_remark,
		// orderitem_delivery} or {orderid, is_delete 1}]} (ResponseParser.buildOrderListJson and
		// buildDeleteOrdersJson), or one orderid with is_delete 1 (OrderListFragment).
		server.route("/store_item_order_update.php", req -> {
			List<Map<String, String>> changes = new ArrayList<>();
			if (req.fields.containsKey("batch")) {
				changes = batch(req.get("batch"));
				if (changes == null || changes.isEmpty()) {
					return fail("订单信息错误");
				}
			} else {
				changes.add(Map.of("orderid", req.get("orderid"), "is_delete", req.get("is_delete")));
			}
			List<Map<String, Object>> orders = new ArrayList<>();
			for (Map<String, String> change : changes) {
				Map<String, Object> order = own(store, req.get("uid"), change.get("orderid"));
				if (order == null) {
					return fail("订单不存在");
				}
				if (Store.parseInt(order.get("status")) != 0) {
					return fail("订单已提交，不能修改");
				}
				orders.add(order);
			}
			for (int i = 0; i < changes.size(); i++) {
				Map<String, String> change = changes.get(i);
				Map<String, Object> order = orders.get(i);
				if ("1".equals(change.get("is_delete"))) {
					order.put("is_delete", 1);
					continue;
				}
				boolean sample = "1".equals(change.get("is_orderitem_demo"));
				order.put("is_orderitem_demo", sample ? 1 : 0);
				if (change.containsKey("amount")) {
					order.put("amount", sample ? 1 : Math.max(Store.parseInt(change.get("amount")), 1));
				}
				for (String key : new String[] { "orderitem_remark", "orderitem_delivery" }) {
					if (change.containsKey(key)) {
						order.put(key, change.get(key));
					}
				}
				total(order);
			}
			return ok();
		});

		// The buyer's orders, newest first, filtered by the comma lists status, reimbursestatus and
		// insurstatus and by paytime from starttime to endtime; with paytotal, the sum the pay screen
		// shows. "EMPTY" when there are none (the cart and PayActivity check for it). Without any
		// status field (the cart's recommendations) it also gives goods to recommend.
		server.route("/user_item_orderlist.php", req -> {
			List<Map<String, Object>> found = filter(store.all("order", "uid", req.get("uid")), req, false);
			Map<String, Object> reply = ok();
			if (!req.fields.containsKey("status")) {
				reply.put("recommend", recommend(store, req.get("uid")));
			} else if (found.isEmpty()) {
				return "EMPTY";
			}
			double sum = 0;
			for (Map<String, Object> order : found) {
				sum += dec(order.get("paytotal"));
			}
			reply.put("total", found.size());
			reply.put("paytotal", String.format("%.2f", sum));
			reply.put("is_discount", 0);
			reply.put("discount_name", "");
			reply.put("discount_amount", 0);
			reply.put("orders", views(store, AccountRoutes.page(found, req)));
			return reply;
		});

		server.route("/store_item_order_getinfo.php", req -> {
			Map<String, Object> order = find(store, req.get("orderid"));
			if (order == null) {
				return fail("订单不存在");
			}
			Map<String, Object> reply = ok();
			reply.putAll(view(store, order));
			return reply;
		});

		// The shop's orders (the shop of the seller uid), filtered as the buyer's list; the buyers'
		// carts are not the shop's orders yet, so unpaid orders never show.
		server.route("/store_item_orderlist.php", req -> {
			Map<String, Object> shop = store.find("shop", "uid", req.get("uid"));
			if (shop == null) {
				return fail("店铺不存在");
			}
			List<Map<String, Object>> found = filter(store.all("order", "shopid", shop.get("id")), req, true);
			return ok("total", found.size(), "orders", views(store, AccountRoutes.page(found, req)));
		});

		// The goods the buyer has ordered (checked out), the last order of each, newest first, with
		// the goods as they are now and the prices of that order (stock reminders pick from them).
		server.route("/user_item_gethistory.php", req -> {
			List<Map<String, Object>> goods = new ArrayList<>();
			List<String> seen = new ArrayList<>();
			List<Map<String, Object>> orders = store.all("order", "uid", req.get("uid"));
			for (int i = orders.size() - 1; i >= 0; i--) {
				Map<String, Object> order = orders.get(i);
				Map<String, Object> item = store.find("item", "id", order.get("itemid"));
				if (Store.parseInt(order.get("status")) == 0 || item == null || seen.contains(text(order, "itemid"))) {
					continue;
				}
				seen.add(text(order, "itemid"));
				Map<String, Object> entry = GoodsRoutes.item(store, item, req.get("uid"));
				for (String key : new String[] { "orderid", "orderitem_price", "orderitem_unit", "orderitem_demo_price",
						"orderitem_demo_unit" }) {
					entry.put(key, order.get(key));
				}
				goods.add(entry);
			}
			return ok("total", goods.size(), "orders", AccountRoutes.page(goods, req));
		});

		// Checks out the buyer's unpaid orders (the one orderid, or all of them). paymethod 2 places
		// them cash on delivery; 1 opens a payment and answers the billing page's link (postlink) and
		// the fields to post to it (postinfo), which OrderPayActivity hands to PayActivity.
		server.route("/store_order_pay.php", req -> {
			List<Map<String, Object>> orders = new ArrayList<>();
			if (!req.get("orderid").isEmpty()) {
				Map<String, Object> order = own(store, req.get("uid"), req.get("orderid"));
				if (order == null) {
					return fail("订单不存在");
				}
				orders.add(order);
			} else {
				orders = store.all("order", "uid", req.get("uid"));
				orders.removeIf(order -> Store.parseInt(order.get("is_delete")) == 1);
			}
			orders.removeIf(order -> Store.parseInt(order.get("status")) != 0);
			if (orders.isEmpty()) {
				return fail("没有待付款的订单");
			}
			if (req.num("paymethod") == 2) {
				for (Map<String, Object> order : orders) {
					order.put("status", 2);
					order.put("paymethod", 2);
					order.put("insurance", money(dec(order.get("paytotal")) * DEPOSIT_RATE));
					order.put("insurstatus", 0);
					order.put("paytime", MessageRoutes.now());
					notifyShop(store, order, "货到付款");
				}
				return ok();
			}
			if (req.num("paymethod") != 1) {
				return fail("支付方式错误");
			}
			List<Object> ids = new ArrayList<>();
			double sum = 0;
			for (Map<String, Object> order : orders) {
				ids.add(order.get("orderid"));
				sum += dec(order.get("paytotal"));
			}
			Map<String, Object> payment = store.insert("payment", rec("uid", req.get("uid"),
					"orderid", String.join(",", ids.stream().map(String::valueOf).toList()),
					"paytotal", String.format("%.2f", sum), "time", MessageRoutes.now()));
			payment.put("payid", payment.get("id"));
			return ok("postlink", System.getProperty(MallServer.API_PROPERTY) + PAY_PAGE,
					"postinfo", rec("payid", payment.get("payid"), "orderid", payment.get("orderid"),
							"paytotal", payment.get("paytotal")));
		});

		// Stands in for the billing service's payment page that PayActivity posts to: it shows the
		// payment and its orders' state; paying is not possible here (see pay()).
		server.route(PAY_PAGE, req -> {
			Map<String, Object> payment = store.find("payment", "payid", req.get("payid"));
			if (payment == null) {
				return page("支付", "<p>支付信息错误</p>");
			}
			StringBuilder rows = new StringBuilder();
			boolean paid = true;
			for (String orderid : text(payment, "orderid").split(",")) {
				Map<String, Object> order = store.find("order", "orderid", orderid);
				int status = order == null ? 0 : Store.parseInt(order.get("status"));
				paid &= status != 0;
				rows.append("<li>订单号：").append(orderid).append("　").append(status == 0 ? "未付款" : "已付款").append("</li>");
			}
			return page("支付", "<p>支付金额：￥" + payment.get("paytotal") + "</p><ul>" + rows + "</ul><p>"
					+ (paid ? "已付款" : "未付款：本支付页是测试替身，不能付款") + "</p>");
		});

		// The shop's deposit for a cash-on-delivery order: answers the payment order ("payinfo") that
		// PayCashDepositActivity hands to the payment SDK (a stand-in that answers unpaid).
		server.route("/store_order_insurance_pay.php", req -> {
			Map<String, Object> order = shopOrder(store, req.get("uid"), req.get("orderid"));
			if (order == null) {
				return fail("订单不存在");
			}
			if (Store.parseInt(order.get("status")) != 2 || Store.parseInt(order.get("insurstatus")) != 0) {
				return fail("该订单无需支付保证金");
			}
			return ok("payinfo", "out_trade_no=\"D" + order.get("orderid") + "\"&subject=\"保证金\"&body=\"订单"
					+ order.get("orderid") + "的保证金\"&total_fee=\"" + String.format("%.2f", dec(order.get("insurance"))) + "\"");
		});

		// The shop delivers a paid order, or one placed cash on delivery once its deposit is paid.
		server.route("/store_item_order_deliver.php", req -> {
			Map<String, Object> order = shopOrder(store, req.get("uid"), req.get("orderid"));
			if (order == null) {
				return fail("订单不存在");
			}
			if (!in(order, "status", "1,2,10") || Store.parseInt(order.get("reimburse_status")) != 0) {
				return fail("该订单不能发货");
			}
			if (Store.parseInt(order.get("insurstatus")) == 0 && dec(order.get("insurance")) > 0) {
				return fail("未支付保证金，支付后才能发货");
			}
			order.put("status", 3);
			order.put("delivertime", MessageRoutes.now());
			return ok();
		});

		server.route("/user_item_order_receive.php", req -> {
			Map<String, Object> order = own(store, req.get("uid"), req.get("orderid"));
			if (order == null) {
				return fail("订单不存在");
			}
			if (Store.parseInt(order.get("status")) != 3) {
				return fail("订单未发货");
			}
			order.put("status", 4);
			order.put("receivetime", MessageRoutes.now());
			return ok();
		});

		// The buyer asks to return received goods, with his reasons and pictures (an image group).
		server.route("/store_order_reimburse.php", req -> {
			Map<String, Object> order = own(store, req.get("uid"), req.get("orderid"));
			if (order == null) {
				return fail("订单不存在");
			}
			if (!in(order, "status", "4,5,6") || Store.parseInt(order.get("reimburse_status")) != 0) {
				return fail("该订单不能申请退货");
			}
			double refund = req.dec("refund_amount");
			if (refund <= 0 || refund > dec(order.get("paytotal"))) {
				return fail("退款金额应大于0且不超过订单金额");
			}
			order.put("reimburse_status", 1);
			order.put("refund_amount", String.format("%.2f", refund));
			Map<String, Object> reimburse = store.insert("reimburse", rec("orderid", order.get("orderid"),
					"uid", req.get("uid"), "remarks", req.get("remarks"), "imggrpid", req.get("imggrpid"),
					"refund_amount", order.get("refund_amount"), "status", 1, "time", MessageRoutes.now()));
			reimburse.put("reimburseid", reimburse.get("id"));
			return ok("reimburseid", reimburse.get("id"));
		});

		// The return's reasons: "images" is {"uploads": [...]} only when it has pictures.
		server.route("/store_order_reimburse_getinfo.php", req -> {
			Map<String, Object> reimburse = last(store.all("reimburse", "orderid", req.get("orderid")));
			if (reimburse == null) {
				return fail("退货申请不存在");
			}
			List<Object> uploads = new ArrayList<>();
			if (!text(reimburse, "imggrpid").isEmpty()) {
				for (Map<String, Object> image : store.all("image", "imggrpid", reimburse.get("imggrpid"))) {
					uploads.add(image.get("url"));
				}
			}
			return ok("comments", rec("reimburseid", reimburse.get("reimburseid"), "orderid", reimburse.get("orderid"),
					"remarks", reimburse.get("remarks"), "refund_amount", reimburse.get("refund_amount"),
					"images", uploads.isEmpty() ? "" : rec("uploads", uploads)));
		});

		// The shop agrees to (status 2) or refuses (3) a return asked for. The app sends no uid here.
		server.route("/store_order_reimburse_update.php", req -> {
			Map<String, Object> order = find(store, req.get("orderid"));
			Map<String, Object> reimburse = last(store.all("reimburse", "orderid", req.get("orderid")));
			if (order == null || reimburse == null) {
				return fail("退货申请不存在");
			}
			if (Store.parseInt(order.get("reimburse_status")) != 1) {
				return fail("退货申请已处理");
			}
			if (req.num("status") != 2 && req.num("status") != 3) {
				return fail("参数错误");
			}
			order.put("reimburse_status", req.num("status"));
			reimburse.put("status", req.num("status"));
			reimburse.put("updatetime", MessageRoutes.now());
			return ok();
		});
	}

	/**
	 * For tests only (never an HTTP route): the billing service's word that the buyer paid the
	 * unpaid order online, which no stand-in here can give.
	 */
	public static void pay(Store store, String orderid) {
		synchronized (store) {
			Map<String, Object> order = find(store, orderid);
			if (order == null || Store.parseInt(order.get("status")) != 0) {
				throw new IllegalStateException("no unpaid order " + orderid);
			}
			order.put("status", 1);
			order.put("paymethod", 1);
			order.put("insurance", 0.0);
			order.put("insurstatus", 2);
			order.put("paytime", MessageRoutes.now());
			notifyShop(store, order, "已付款");
		}
	}

	/**
	 * For tests only (never an HTTP route): the billing service's word that the shop paid the
	 * deposit of the cash-on-delivery order.
	 */
	public static void payDeposit(Store store, String orderid) {
		synchronized (store) {
			Map<String, Object> order = find(store, orderid);
			if (order == null || Store.parseInt(order.get("status")) != 2 || Store.parseInt(order.get("insurstatus")) != 0) {
				throw new IllegalStateException("no deposit to pay for order " + orderid);
			}
			order.put("insurstatus", 1);
			order.put("deposittime", MessageRoutes.now());
		}
	}

	/** A store notice (MessageRoutes' store_notify, type 1 提醒) of a new order. */
	static void notifyShop(Store store, Map<String, Object> order, String how) {
		Map<String, Object> item = store.find("item", "id", order.get("itemid"));
		MessageRoutes.storeNotify(store, order.get("shopid"), 1, "新订单（" + how + "）：订单号" + order.get("orderid")
				+ "，" + text(item, "item_name") + "×" + order.get("amount") + "，金额￥" + String.format("%.2f", dec(order.get("paytotal"))));
	}

	/** The order if it belongs to the shop of the seller uid, or null. */
	static Map<String, Object> shopOrder(Store store, String uid, Object orderid) {
		Map<String, Object> order = find(store, orderid);
		Map<String, Object> shop = store.find("shop", "uid", uid);
		return order != null && shop != null && text(order, "shopid").equals(text(shop, "id")) ? order : null;
	}

	static Map<String, Object> last(List<Map<String, Object>> records) {
		return records.isEmpty() ? null : records.get(records.size() - 1);
	}

	static String page(String title, String body) {
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body>"
				+ body + "</body></html>";
	}

	/** Newest first, the orders that match the request's filters (the shop never sees unpaid ones). */
	static List<Map<String, Object>> filter(List<Map<String, Object>> orders, MallServer.Request req, boolean shop) {
		List<Map<String, Object>> found = new ArrayList<>();
		for (int i = orders.size() - 1; i >= 0; i--) {
			Map<String, Object> order = orders.get(i);
			String time = text(order, "paytime").isEmpty() ? text(order, "time") : text(order, "paytime");
			if (Store.parseInt(order.get("is_delete")) == 0 && !(shop && Store.parseInt(order.get("status")) == 0)
					&& in(order, "status", req.get("status")) && in(order, "reimburse_status", req.get("reimbursestatus"))
					&& in(order, "insurstatus", req.get("insurstatus"))
					&& (req.get("starttime").isEmpty() || time.compareTo(req.get("starttime")) >= 0)
					&& (req.get("endtime").isEmpty() || time.compareTo(req.get("endtime")) <= 0)) {
				found.add(order);
			}
		}
		return found;
	}

	/** Whether the record's value is one of the comma-separated values (any value when there are none). */
	static boolean in(Map<String, Object> record, String key, String values) {
		return values.trim().isEmpty() || Arrays.asList(values.replace(" ", "").split(",")).contains(text(record, key));
	}

	static List<Map<String, Object>> views(Store store, List<Map<String, Object>> orders) {
		List<Map<String, Object>> views = new ArrayList<>();
		for (Map<String, Object> order : orders) {
			views.add(view(store, order));
		}
		return views;
	}

	/** The order as the app reads it (ResponseParser.parseOrderDetails...): with its goods and shop. */
	static Map<String, Object> view(Store store, Map<String, Object> order) {
		Map<String, Object> view = new LinkedHashMap<>(order);
		Map<String, Object> item = store.find("item", "id", order.get("itemid"));
		Map<String, Object> goods = item == null ? rec() : GoodsRoutes.item(store, item, "");
		for (String key : new String[] { "item_name", "item_description", "item_image", "item_min_purchase", "catid",
				"cattitle" }) {
			view.put(key, goods.containsKey(key) ? goods.get(key) : "");
		}
		view.put("shop_name", text(store.find("shop", "id", order.get("shopid")), "shop_name"));
		view.put("is_discount", 0);
		view.put("discount_name", "");
		view.put("discount_amount", 0);
		return view;
	}

	/** Goods on sale for the cart's recommendations: not in the buyer's cart, promotions first, newest first. */
	static List<Map<String, Object>> recommend(Store store, String uid) {
		List<Map<String, Object>> promoted = new ArrayList<>();
		List<Map<String, Object>> others = new ArrayList<>();
		List<Map<String, Object>> items = store.table("item");
		for (int i = items.size() - 1; i >= 0; i--) {
			Map<String, Object> item = items.get(i);
			if (GoodsRoutes.onSale(store, item) && inCart(store, uid, item.get("id")) == null) {
				(Store.parseInt(item.get("is_promotion")) == 1 ? promoted : others).add(GoodsRoutes.item(store, item, uid));
			}
		}
		promoted.addAll(others);
		return promoted.subList(0, Math.min(promoted.size(), 10));
	}

	/** The buyer's unpaid order of the goods that did not come from a bid, or null. */
	static Map<String, Object> inCart(Store store, Object uid, Object itemid) {
		for (Map<String, Object> order : store.all("order", "uid", uid)) {
			if (text(order, "itemid").equals(String.valueOf(itemid)) && Store.parseInt(order.get("status")) == 0
					&& Store.parseInt(order.get("is_delete")) == 0 && text(order, "bidid").isEmpty()) {
				return order;
			}
		}
		return null;
	}

	/** The order if it is the buyer's and not deleted, or null. */
	static Map<String, Object> own(Store store, String uid, Object orderid) {
		Map<String, Object> order = find(store, orderid);
		return order != null && text(order, "uid").equals(uid) ? order : null;
	}

	/** The order, unless the buyer deleted it, or null. */
	static Map<String, Object> find(Store store, Object orderid) {
		Map<String, Object> order = orderid == null || String.valueOf(orderid).isEmpty() ? null
				: store.find("order", "orderid", orderid);
		return order != null && Store.parseInt(order.get("is_delete")) == 0 ? order : null;
	}

	/** One sample is paid at the sample price, otherwise the amount at the unit price. */
	static void total(Map<String, Object> order) {
		double total = Store.parseInt(order.get("is_orderitem_demo")) == 1 ? dec(order.get("orderitem_demo_price"))
				: dec(order.get("orderitem_price")) * Store.parseInt(order.get("amount"));
		order.put("paytotal", money(total));
	}

	/** The entries of a "batch" ({"order":[{...}, ...]}) with their values as text, or null when it is not that JSON. */
	@SuppressWarnings("unchecked")
	static List<Map<String, String>> batch(String json) {
		try {
			Object[] at = { 0 };
			Object value = ((Map<String, Object>) read(json, at)).get("order");
			List<Map<String, String>> entries = new ArrayList<>();
			for (Object entry : (List<Object>) value) {
				Map<String, String> fields = new LinkedHashMap<>();
				for (Map.Entry<String, Object> e : ((Map<String, Object>) entry).entrySet()) {
					fields.put(e.getKey(), String.valueOf(e.getValue()));
				}
				entries.add(fields);
			}
			return entries;
		} catch (RuntimeException e) {
			return null;
		}
	}

	/** Reads one JSON value from at[0] on: objects as maps, arrays as lists, anything else as its text. */
	static Object read(String s, Object[] at) {
		int i = skip(s, (Integer) at[0]);
		char c = s.charAt(i);
		if (c == '{' || c == '[') {
			Map<String, Object> map = new LinkedHashMap<>();
			List<Object> list = new ArrayList<>();
			i = skip(s, i + 1);
			while (s.charAt(i) != (c == '{' ? '}' : ']')) {
				String key = null;
				if (c == '{') {
					at[0] = i;
					key = (String) read(s, at);
					i = skip(s, (Integer) at[0]);
					if (s.charAt(i) != ':') {
						throw new IllegalArgumentException(s);
					}
					i++;
				}
				at[0] = i;
				Object value = read(s, at);
				if (c == '{') {
					map.put(key, value);
				} else {
					list.add(value);
				}
				i = skip(s, (Integer) at[0]);
				if (s.charAt(i) == ',') {
					i = skip(s, i + 1);
				}
			}
			at[0] = i + 1;
			return c == '{' ? map : list;
		}
		StringBuilder out = new StringBuilder();
		if (c == '"') {
			for (i++; s.charAt(i) != '"'; i++) {
				char d = s.charAt(i);
				if (d == '\\') {
					d = s.charAt(++i);
					if (d == 'u') {
						d = (char) Integer.parseInt(s.substring(i + 1, i + 5), 16);
						i += 4;
					} else if (d == 'n' || d == 't' || d == 'r') {
						d = d == 'n' ? '\n' : d == 't' ? '\t' : '\r';
					}
				}
				out.append(d);
			}
			at[0] = i + 1;
			return out.toString();
		}
		while (i < s.length() && ",}] \t\r\n".indexOf(s.charAt(i)) < 0) {
			out.append(s.charAt(i++));
		}
		at[0] = i;
		return out.toString();
	}

	static int skip(String s, int i) {
		while (Character.isWhitespace(s.charAt(i))) {
			i++;
		}
		return i;
	}

	static double dec(Object value) {
		try {
			return Double.parseDouble(String.valueOf(value).trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	static double money(double value) {
		return Math.round(value * 100) / 100.0;
	}

	static String text(Map<String, Object> record, String key) {
		return MessageRoutes.text(record, key);
	}
}
