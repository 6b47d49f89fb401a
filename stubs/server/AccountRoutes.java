// Part of the mall API stand-in (see MallServer): accounts, the text-message code (standing in for
// an SMS gateway: the code is printed to the server's log), districts, uploads and the version record.
package server;

import static server.Store.fail;
import static server.Store.ok;
import static server.Store.rec;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class AccountRoutes {

	static void register(MallServer server) {
		Store store = server.store;

		server.route("/code_send.php", req -> {
			String contact = req.get("contact");
			if (contact.isEmpty()) {
				return fail("手机号码为空");
			}
			String code = String.format("%06d", store.random.nextInt(1000000));
			store.codes.put(contact, code);
			System.out.println("[sms] code for " + contact + ": " + code);
			return ok();
		});

		server.route("/code_verify.php", req -> {
			String code = store.codes.get(req.get("contact"));
			return code != null && code.equals(req.get("code")) ? ok() : fail("验证码错误");
		});

		server.route("/user_register.php", req -> {
			String mobile = req.get("mobile");
			if (mobile.isEmpty() || req.get("password").isEmpty()) {
				return fail("手机号码和密码不能为空");
			}
			if (store.find("user", "mobile", mobile) != null) {
				return fail("该手机号码已注册");
			}
			Map<String, Object> user = store.insert("user", rec("mobile", mobile,
					"password", req.get("password"), "type", req.get("type"),
					"job_company", req.get("job_company"), "nickname", "", "avatar", "",
					"city", "", "address", "", "activation", "", "unread_notify", 0));
			user.put("uid", user.get("id"));
			return ok("uid", user.get("uid"));
		});

		server.route("/user_login.php", req -> {
			Map<String, Object> user = store.find("user", "mobile", req.get("mobile"));
			if (user == null || !user.get("password").equals(req.get("password"))) {
				return fail("手机号码或密码错误");
			}
			return profile(store, user);
		});

		server.route("/user_password_reset.php", req -> {
			String code = store.codes.get(req.get("mobile"));
			Map<String, Object> user = store.find("user", "mobile", req.get("mobile"));
			if (code == null || !code.equals(req.get("code"))) {
				return fail("验证码错误");
			}
			if (user == null) {
				return fail("该手机号码未注册");
			}
			user.put("password", req.get("password"));
			store.codes.remove(req.get("mobile"));
			return ok();
		});

		server.route("/user_updateinfo.php", req -> {
			Map<String, Object> user = store.find("user", "uid", req.get("uid"));
			if (user == null) {
				return fail("用户不存在");
			}
			for (String key : new String[] { "nickname", "address", "job_company", "city" }) {
				if (req.fields.containsKey(key)) {
					user.put(key, req.get(key));
				}
			}
			if (req.fields.containsKey("job_company")) {
				// Hotel details sent for activation go (back) to the operator's review.
				user.put("activation", "");
			}
			return ok();
		});

		server.route("/user_getinfo.php", req -> {
			Map<String, Object> user = store.find("user", "uid", req.get("uid"));
			return user == null ? fail("用户不存在") : profile(store, user);
		});

		server.route("/user_feedback.php", req -> {
			if (req.get("content").isEmpty()) {
				return fail("反馈内容为空");
			}
			store.insert("feedback", rec("uid", req.get("uid"), "content", req.get("content")));
			return ok();
		});

		server.route("/district_getlist.php", req -> ok("district", page(store.table("district"), req)));

		// The app reads this reply as plain text: the picture's address for an avatar, else the
		// image group (made on the first picture of a group) that later requests name.
		server.route("/user_image_add.php", req -> {
			byte[] data = req.files.get("userfile");
			if (data == null) {
				return "FAIL";
			}
			String url = store.saveFile(data);
			String group = req.get("imggrpid").isEmpty() ? "g" + System.nanoTime() : req.get("imggrpid");
			Map<String, Object> image = store.insert("image", rec("uid", req.get("uid"),
					"type", req.get("type"), "imggrpid", group, "url", url));
			image.put("fileid", image.get("id"));
			return "avatar".equals(req.get("type")) ? url : group;
		});

		server.route("/user_image_update.php", req -> {
			Map<String, Object> image = store.find("image", "id", req.get("fileid"));
			if (image == null) {
				return fail("图片不存在");
			}
			if ("1".equals(req.get("is_delete"))) {
				store.table("image").remove(image);
			}
			return ok();
		});

		// The version record's link (seed.txt) is a path on this server, where a small file stands in
		// for the new version; the reply gives the full address, which the app downloads from.
		store.files.put("boyuan.apk", new byte[16 * 1024]);
		server.route("/system_getversion.php", req -> {
			Map<String, Object> system = rec();
			system.putAll(store.table("system").get(0));
			system.put("link", server.base() + system.get("link"));
			return ok("system", system);
		});
	}

	/** The user as user_getinfo and the log-in reply give it, with the shop and bank card it has. */
	static Map<String, Object> profile(Store store, Map<String, Object> user) {
		Map<String, Object> reply = ok();
		reply.putAll(user);
		reply.remove("password");
		reply.put("store_shop", store.all("shop", "uid", user.get("uid")));
		reply.put("bank", store.all("bank", "uid", user.get("uid")));
		return reply;
	}

	/** The records from "start", at most "limit" of them (all when no limit is given). */
	static List<Map<String, Object>> page(List<Map<String, Object>> records, MallServer.Request req) {
		int start = Math.min(Math.max(req.num("start"), 0), records.size());
		int limit = req.num("limit");
		int end = limit > 0 ? Math.min(records.size(), start + limit) : records.size();
		return new ArrayList<>(records.subList(start, end));
	}
}
