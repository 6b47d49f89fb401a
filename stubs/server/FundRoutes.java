// Part of the mall API stand-in (see MallServer): a user's bank card, withdrawals, the shop's account
// worked out from its orders, and the buyer's expense statement. Tables:
//   bank (uid, bankname, accountcode, accountname, status): one card per user
//   withdraw (uid, type 1 shop account/2 "my funds", amount, status 1 under review (no operator here),
//             2 approved, 3 refused, 4 paid out, 5 failed; remark, fcid the card's id, lastupdate)
package server;

import static server.AccountRoutes.page;
import static server.Store.fail;
import static server.Store.ok;
import static server.Store.rec;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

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
			if (amount <= 0) {
				return fail("提现金额必须大于0");
			}
			if (amount > available(store, req.get("uid"), type)) {
				return fail("提现金额不能超过可提现金额");
			}
			Map<String, Object> bank = store.find("bank", "uid", req.get("uid"));
			Map<String, Object> withdraw = store.insert("withdraw", rec("uid", req.get("uid"), "type", type,
					"amount", amount, "status", 1, "remark", "", "fcid", bank == null ? "" : bank.get("id"),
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
	}

	/** What the user can still withdraw: type 1 from the shop account, type 2 from "my funds". */
	static double available(Store store, String uid, String type) {
		return ("2".equals(type) ? refunded(store, uid) : released(store, uid, false) + released(store, uid, true))
				- withdrawn(store, uid, type);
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
