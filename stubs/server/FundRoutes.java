// Part of the mall API stand-in (see MallServer): a user's bank card, withdrawals, the shop's account
// worked out from its orders, and the buyer's expense statement. Tables:
//   bank (uid, bankname, accountcode, accountname, status): one card per user
//   withdraw (uid, type 1 shop account/2 "my funds", amount, status 1 under review (no operator here),
//             2 approved, 3 refused, 4 paid out, 5 failed; remark, fcid the card it is paid out to, lastupdate)
// The money is worked out from OrderRoutes' orders: the mall holds what buyers paid online and the
// deposits shops paid on cash-on-delivery orders, and hands both to the shop's account (type 1) once
// the buyer has received the goods; the refund of a return the shop agreed to goes from the shop's
// account to the buyer's "my funds" (type 2). Withdrawals not refused or failed are taken off; they
// are paid out to the user's bank card.
package server;

import static server.AccountRoutes.page;
import static server.Store.fail;
import static server.Store.ok;
import static server.Store.rec;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

class FundRoutes {

	static void register(MallServer server) {
		Store store = server.store;

		server.route("/user_bank_getinfo.php", req -> ok("records", store.all("bank", "uid", req.get("uid"))));

		server.route("/user_bank_addinfo.php", req -> {
			if (store.find("user", "uid", req.get("uid")) == null) {
				return fail("用户不存在");
			}
			if (store.find("bank", "uid", req.get("uid")) != null) {
				return fail("已添加银行卡");
			}
			if (req.get("accountcode").isEmpty() || req.get("bankname").isEmpty() || req.get("accountname").isEmpty()) {
				return fail("银行卡信息不完整");
			}
			Map<String, Object> bank = store.insert("bank", rec("uid", req.get("uid"), "bankname", req.get("bankname"),
					"accountcode", req.get("accountcode"), "accountname", req.get("accountname"), "status", 1));
			return ok("id", bank.get("id"));
		});

		server.route("/user_bank_updateinfo.php", req -> {
			Map<String, Object> bank = store.find("bank", "uid", req.get("uid"));
			if (bank == null) {
				return fail("尚未添加银行卡");
			}
			for (String key : new String[] { "bankname", "accountcode", "accountname" }) {
				if (!req.get(key).isEmpty()) {
					bank.put(key, req.get(key));
				}
			}
			return ok();
		});

		server.route("/user_withdrawfund_add.php", req -> {
			String type = "2".equals(req.get("type")) ? "2" : "1";
			double amount = req.dec("amount");
			if (store.find("user", "uid", req.get("uid")) == null) {
				return fail("用户不存在");
			}
			if (!(amount > 0)) {
				return fail("提现金额必须大于0");
			}
			if (amount > available(store, req.get("uid"), type)) {
				return fail("提现金额不能超过可提现金额");
			}
			Map<String, Object> bank = store.find("bank", "uid", req.get("uid"));
			if (bank == null) {
				return fail("请先绑定银行卡");
			}
			Map<String, Object> withdraw = store.insert("withdraw", rec("uid", req.get("uid"), "type", type,
					"amount", amount, "status", 1, "remark", "", "fcid", bank.get("id"),
					"lastupdate", GoodsRoutes.now()));
			return ok("id", withdraw.get("id"));
		});

		server.route("/user_withdrawfund_getlist.php", req -> {
			List<Map<String, Object>> found = new ArrayList<>();
			for (Map<String, Object> withdraw : store.all("withdraw", "uid", req.get("uid"))) {
				if (req.get("type").isEmpty() || req.get("type").equals(withdraw.get("type"))) {
					found.add(withdraw);
				}
			}
			Collections.reverse(found);
			return ok("records", page(found, req));
		});

		// "My funds" in fen (fund_total), the shop account's balance, and the shop's deposits: all
		// paid, those held until the buyer receives the goods, and what of the returned ones is left.
		server.route("/user_fund_getinfo.php", req -> {
			String uid = req.get("uid");
			if (store.find("user", "uid", uid) == null) {
				return fail("用户不存在");
			}
			double balance = available(store, uid, "1");
			double paid = 0;
			for (Map<String, Object> order : shopOrders(store, uid)) {
				paid += deposit(order);
			}
			double returned = released(store, uid, true);
			return ok("uid", uid, "fund_total", Math.round(available(store, uid, "2") * 100),
					"balance", money(balance), "shop_fund_total", money(paid), "shop_fund_fozen", money(paid - returned),
					"shop_fund_avaliable", money(Math.max(0, Math.min(returned, balance))));
		});

		// The shop's orders that brought money in, newest first: the online takings, the refund
		// agreed on and the deposit paid.
		server.route("/user_fund_getlist.php", req -> {
			List<Map<String, Object>> found = new ArrayList<>();
			for (Map<String, Object> order : shopOrders(store, req.get("uid"))) {
				if (paidOnline(order) || deposit(order) > 0) {
					String time = OrderRoutes.text(order, "receivetime").isEmpty() ? OrderRoutes.text(order, "paytime")
							: OrderRoutes.text(order, "receivetime");
					found.add(0, rec("orderid", order.get("orderid"), "type", order.get("paymethod"),
							"status", order.get("status"), "amount", takings(order), "amount_refund", refund(order),
							"insurance", deposit(order), "lastupdate", time));
				}
			}
			return ok("records", page(found, req));
		});

		// What the buyer paid from starttime to endtime, by "day" or "month": his orders paid online or
		// delivered cash on delivery, the statuses ReconciliationDetails lists a day's orders by.
		server.route("/user_expenditure_getlist.php", req -> {
			int length = "month".equals(req.get("type")) ? 7 : 10;
			Map<String, Double> periods = new TreeMap<>();
			double total = 0;
			for (Map<String, Object> order : store.all("order", "uid", req.get("uid"))) {
				String time = OrderRoutes.text(order, "paytime");
				double paid = OrderRoutes.dec(order.get("paytotal"));
				if (OrderRoutes.in(order, "status", "1,3,4,5,6,10") && Store.parseInt(order.get("is_delete")) == 0
						&& time.compareTo(req.get("starttime")) >= 0
						&& (req.get("endtime").isEmpty() || time.compareTo(req.get("endtime")) <= 0)) {
					periods.merge(time.substring(0, length), paid, Double::sum);
					total += paid;
				}
			}
			List<Map<String, Object>> expense = new ArrayList<>();
			for (Map.Entry<String, Double> period : periods.entrySet()) {
				expense.add(rec("uid", req.get("uid"), "period", period.getKey(), "payamount", money(period.getValue())));
			}
			return ok("totalamount", money(total), "expense", expense);
		});
	}

	/** What the user can still withdraw: type 1 from the shop account, type 2 from "my funds". */
	static double available(Store store, String uid, String type) {
		return OrderRoutes.money(("2".equals(type) ? refunded(store, uid)
				: released(store, uid, false) + released(store, uid, true)) - withdrawn(store, uid, type));
	}

	/**
	 * What the orders of the user's shop that the buyer has received released to the shop's account:
	 * their takings less refunds, or (deposit) the deposits the shop paid on them.
	 */
	static double released(Store store, String uid, boolean deposit) {
		double sum = 0;
		for (Map<String, Object> order : shopOrders(store, uid)) {
			if (received(order)) {
				sum += deposit ? deposit(order) : takings(order) - refund(order);
			}
		}
		return sum;
	}

	/** What the returns of the user's own orders gave back to "my funds". */
	static double refunded(Store store, String uid) {
		double sum = 0;
		for (Map<String, Object> order : store.all("order", "uid", uid)) {
			sum += refund(order);
		}
		return sum;
	}

	/** The orders of the user's shop (none when he has no shop). */
	static List<Map<String, Object>> shopOrders(Store store, String uid) {
		Map<String, Object> shop = store.find("shop", "uid", uid);
		return shop == null ? new ArrayList<>() : store.all("order", "shopid", shop.get("id"));
	}

	/** Paid online: the money went through the mall (cash on delivery goes to the shop by hand). */
	static boolean paidOnline(Map<String, Object> order) {
		return Store.parseInt(order.get("paymethod")) == 1 && OrderRoutes.in(order, "status", "1,3,4,5,6,10");
	}

	static boolean received(Map<String, Object> order) {
		return OrderRoutes.in(order, "status", "4,5,6");
	}

	static double takings(Map<String, Object> order) {
		return paidOnline(order) ? OrderRoutes.dec(order.get("paytotal")) : 0;
	}

	/** The refund of a return the shop agreed to, paid back from the mall's hands. */
	static double refund(Map<String, Object> order) {
		return paidOnline(order) && Store.parseInt(order.get("reimburse_status")) == 2
				? OrderRoutes.dec(order.get("refund_amount")) : 0;
	}

	/** The deposit the shop paid on a cash-on-delivery order. */
	static double deposit(Map<String, Object> order) {
		return Store.parseInt(order.get("insurstatus")) == 1 ? OrderRoutes.dec(order.get("insurance")) : 0;
	}

	static String money(double value) {
		return String.format("%.2f", value);
	}

	/** What the user's withdrawals of that type hold back: all but the refused and failed ones. */
	static double withdrawn(Store store, String uid, String type) {
		double sum = 0;
		for (Map<String, Object> withdraw : store.all("withdraw", "uid", uid)) {
			int status = Store.parseInt(withdraw.get("status"));
			if (type.equals(withdraw.get("type")) && status != 3 && status != 5) {
				sum += (Double) withdraw.get("amount");
			}
		}
		return sum;
	}
}
