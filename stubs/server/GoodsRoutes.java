// Part of the mall API stand-in (see MallServer): what buyers see of shops and goods: categories,
// ads, goods lists and search, goods and shop details, favourites, comments and shop visits.
package server;

import static server.Store.fail;
import static server.Store.ok;
import static server.Store.rec;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

class GoodsRoutes {

	/** A PNG picture of the given size in one colour. */
	static byte[] picture(int width, int height, int rgb) {
		int[] pixels = new int[width * height];
		Arrays.fill(pixels, rgb);
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		image.setRGB(0, 0, width, height, pixels, 0, width);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		try {
			ImageIO.write(image, "png", png);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return png.toByteArray();
	}

	static void register(MallServer server) {
		Store store = server.store;

		// type "city" asks for the top classes; any other type for the classes under the top
		// class whose description is that type.
		server.route("/category_getlist.php", req -> {
			List<Map<String, Object>> found = new ArrayList<>();
			for (Map<String, Object> category : store.table("category")) {
				if ("city".equals(req.get("type")) ? "0".equals(category.get("parentid"))
						: req.get("type").equals(category.get("type"))) {
					found.add(category);
				}
			}
			return ok("category", AccountRoutes.page(found, req));
		});

		// The ads' picture in seed.txt: an orange banner, made here.
		store.files.put("ad.png", picture(640, 240, 0xFF8C1A));
		server.route("/promotion_ads_getlist.php", req -> {
			List<Map<String, Object>> found = new ArrayList<>();
			for (Map<String, Object> ad : store.table("ads")) {
				if (matches(ad.get("type"), req.get("type")) && matches(ad.get("city"), req.get("city"))) {
					found.add(ad);
				}
			}
			return ok("adsid", AccountRoutes.page(found, req));
		});

		server.route("/store_item_getlist.php", req -> {
			List<Map<String, Object>> found = new ArrayList<>();
			for (Map<String, Object> item : store.table("item")) {
				if (onSale(store, item) && (req.get("catid").isEmpty() || req.get("catid").equals(item.get("catid")))
						&& (req.num("is_promotion") != 1 || Store.parseInt(item.get("is_promotion")) == 1)) {
					found.add(item);
				}
			}
			return ok("items", items(store, found, req));
		});

		server.route("/store_item_search.php", req -> {
			String[] words = req.get("keyword").trim().split("\\s+");
			List<Map<String, Object>> found = new ArrayList<>();
			for (Map<String, Object> item : store.table("item")) {
				Map<String, Object> category = store.find("category", "id", item.get("catid"));
				String text = item.get("item_name") + " " + item.get("item_description") + " "
						+ (category == null ? "" : category.get("title"));
				if (onSale(store, item) && containsAll(text, words)
						&& (req.num("is_promotion") != 1 || Store.parseInt(item.get("is_promotion")) == 1)) {
					found.add(item);
				}
			}
			return ok("items", items(store, found, req));
		});

		server.route("/store_item_getinfo.php", req -> {
			Map<String, Object> item = store.find("item", "id", req.get("id"));
			if (item == null || "1".equals(item.get("is_delete"))) {
				return fail("商品不存在");
			}
			Map<String, Object> reply = ok();
			reply.putAll(item(store, item, req.get("uid")));
			Map<String, Object> shop = store.find("shop", "id", item.get("shopid"));
			if (shop != null) {
				for (String key : shop.keySet()) {
					if (key.startsWith("shop_")) {
						reply.put(key, shop.get(key));
					}
				}
			}
			return reply;
		});

		server.route("/store_shop_search.php", req -> {
			String[] words = req.get("keyword").trim().split("\\s+");
			List<Map<String, Object>> found = new ArrayList<>();
			for (Map<String, Object> shop : store.table("shop")) {
				if ("1".equals(String.valueOf(shop.get("status")))
						&& (req.get("shop_city").isEmpty() || req.get("shop_city").equals(shop.get("shop_city")))
						&& containsAll(shop.get("shop_name") + " " + shop.get("shop_description") + " "
								+ shop.get("shop_address"), words)) {
					found.add(shop(store, shop, req.get("uid")));
				}
			}
			return ok("shop", AccountRoutes.page(found, req));
		});

		server.route("/store_shop_getinfo.php", req -> {
			Map<String, Object> shop = store.find("shop", "id", req.get("id"));
			if (shop == null) {
				return fail("店铺不存在");
			}
			Map<String, Object> reply = ok();
			reply.putAll(shop(store, shop, req.get("uid")));
			return reply;
		});

		// With a shopid a buyer browses that shop (and is counted as its visitor); with only a
		// uid the seller lists the goods of his own shop, searching by keyword.
		server.route("/store_shop_getitems.php", req -> {
			Map<String, Object> shop = req.get("shopid").isEmpty() ? store.find("shop", "uid", req.get("uid"))
					: store.find("shop", "id", req.get("shopid"));
			if (shop == null) {
				return fail("店铺不存在");
			}
			boolean owner = shop.get("uid").equals(req.get("uid"));
			if (!owner && store.find("user", "uid", req.get("uid")) != null) {
				store.table("visit").remove(byUser(store, "visit", "shopid", shop.get("id"), req.get("uid")));
				store.insert("visit", rec("shopid", shop.get("id"), "uid", req.get("uid"), "timestamp", now()));
			}
			String[] words = req.get("keyword").trim().split("\\s+");
			List<Map<String, Object>> found = new ArrayList<>();
			for (Map<String, Object> item : store.all("item", "shopid", shop.get("id"))) {
				if ((owner ? !"1".equals(item.get("is_delete")) : onSale(store, item))
						&& containsAll(item.get("item_name") + " " + item.get("item_description"), words)) {
					found.add(item);
				}
			}
			return ok("items", items(store, found, req));
		});

		server.route("/store_shop_visit_getlist.php", req -> {
			List<Map<String, Object>> visits = new ArrayList<>();
			List<Map<String, Object>> records = store.all("visit", "shopid", req.get("shopid"));
			for (int i = records.size() - 1; i >= 0; i--) {
				Map<String, Object> user = store.find("user", "uid", records.get(i).get("uid"));
				visits.add(rec("uid", user.get("uid"), "mobile", user.get("mobile"), "avatar", user.get("avatar"),
						"address", user.get("address"), "job_company", user.get("job_company"),
						"timestamp", records.get(i).get("timestamp")));
			}
			return ok("total", visits.size(), "visits", AccountRoutes.page(visits, req));
		});

		server.route("/store_item_favourite_add.php", req -> {
			Map<String, Object> item = store.find("item", "id", req.get("itemid"));
			if (item == null || store.find("user", "uid", req.get("uid")) == null) {
				return fail("商品不存在");
			}
			if (byUser(store, "item_favourite", "itemid", req.get("itemid"), req.get("uid")) != null) {
				return "EXIST";
			}
			store.insert("item_favourite", rec("uid", req.get("uid"), "itemid", req.get("itemid"), "timestamp", now()));
			return ok();
		});

		server.route("/store_item_favourite_list.php", req -> {
			List<Map<String, Object>> found = new ArrayList<>();
			for (Map<String, Object> fav : store.all("item_favourite", "uid", req.get("uid"))) {
				Map<String, Object> item = store.find("item", "id", fav.get("itemid"));
				if (item != null && !"1".equals(item.get("is_delete"))) {
					found.add(0, item(store, item, req.get("uid")));
				}
			}
			return ok("items", AccountRoutes.page(found, req));
		});

		server.route("/store_item_favourite_update.php", req -> {
			Map<String, Object> fav = byUser(store, "item_favourite", "itemid", req.get("itemid"), req.get("uid"));
			if (fav == null) {
				return fail("未收藏该商品");
			}
			if ("1".equals(req.get("is_delete"))) {
				store.table("item_favourite").remove(fav);
			}
			return ok();
		});

		server.route("/store_shop_favourite_add.php", req -> {
			if (store.find("shop", "id", req.get("shopid")) == null || store.find("user", "uid", req.get("uid")) == null) {
				return fail("店铺不存在");
			}
			if (byUser(store, "shop_favourite", "shopid", req.get("shopid"), req.get("uid")) != null) {
				return "EXIST";
			}
			store.insert("shop_favourite", rec("uid", req.get("uid"), "shopid", req.get("shopid"), "timestamp", now()));
			return ok();
		});

		server.route("/store_shop_favourite_list.php", req -> {
			List<Map<String, Object>> found = new ArrayList<>();
			for (Map<String, Object> fav : store.all("shop_favourite", "uid", req.get("uid"))) {
				Map<String, Object> shop = store.find("shop", "id", fav.get("shopid"));
				if (shop != null) {
					found.add(0, shop(store, shop, req.get("uid")));
				}
			}
			return ok("shop", AccountRoutes.page(found, req));
		});

		server.route("/store_shop_favourite_update.php", req -> {
			Map<String, Object> fav = byUser(store, "shop_favourite", "shopid", req.get("shopid"), req.get("uid"));
			if (fav == null) {
				return fail("未收藏该店铺");
			}
			if ("1".equals(req.get("is_delete"))) {
				store.table("shop_favourite").remove(fav);
			}
			return ok();
		});

		server.route("/store_item_comment_post.php", req -> {
			if (store.find("item", "id", req.get("itemid")) == null || store.find("user", "uid", req.get("uid")) == null) {
				return fail("商品不存在");
			}
			if (req.get("message").trim().isEmpty()) {
				return fail("评论内容为空");
			}
			Map<String, Object> comment = store.insert("item_comment", rec("itemid", req.get("itemid"),
					"uid", req.get("uid"), "orderid", req.get("orderid"), "message", req.get("message"),
					"rate", Math.min(Math.max(req.num("rate"), 1), 5), "timestamp", now()));
			comment.put("commentid", comment.get("id"));
			return ok("commentid", comment.get("id"));
		});

		server.route("/store_item_comment_getlist.php",
				req -> ok("comments", comments(store, store.all("item_comment", "itemid", req.get("itemid")), req)));

		server.route("/store_comment_post.php", req -> {
			if (store.find("shop", "id", req.get("storeid")) == null || store.find("user", "uid", req.get("uid")) == null) {
				return fail("店铺不存在");
			}
			if (req.get("message").trim().isEmpty()) {
				return fail("评论内容为空");
			}
			Map<String, Object> comment = store.insert("shop_comment", rec("storeid", req.get("storeid"),
					"uid", req.get("uid"), "message", req.get("message"), "timestamp", now()));
			comment.put("commentid", comment.get("id"));
			return ok("commentid", comment.get("id"));
		});

		server.route("/store_comment_getlist.php",
				req -> ok("comments", comments(store, store.all("shop_comment", "storeid", req.get("storeid")), req)));
	}

	/** Goods that buyers may see: not deleted, in an approved shop. */
	static boolean onSale(Store store, Map<String, Object> item) {
		Map<String, Object> shop = store.find("shop", "id", item.get("shopid"));
		return !"1".equals(item.get("is_delete")) && shop != null && "1".equals(String.valueOf(shop.get("status")));
	}

	/** The goods in the order "ordertype" asks for (1 price up, 2 price down, 3 best rated first, else newest first), one page of them, as the app reads them. */
	static List<Map<String, Object>> items(Store store, List<Map<String, Object>> found, MallServer.Request req) {
		List<Map<String, Object>> sorted = new ArrayList<>(found);
		Comparator<Map<String, Object>> newest = Comparator.comparingInt(item -> -Store.parseInt(item.get("id")));
		Comparator<Map<String, Object>> price = Comparator.comparingDouble(GoodsRoutes::price);
		switch (req.num("ordertype")) {
		case 1:
			sorted.sort(price.thenComparing(newest));
			break;
		case 2:
			sorted.sort(price.reversed().thenComparing(newest));
			break;
		case 3:
			sorted.sort(Comparator.comparingDouble((Map<String, Object> item) -> -rating(store, item)).thenComparing(newest));
			break;
		default:
			sorted.sort(newest);
		}
		List<Map<String, Object>> page = new ArrayList<>();
		for (Map<String, Object> item : AccountRoutes.page(sorted, req)) {
			page.add(item(store, item, req.get("uid")));
		}
		return page;
	}

	/** The price a buyer pays: the promotion price while on promotion. */
	static double price(Map<String, Object> item) {
		return Double.parseDouble(String.valueOf(item.get(Store.parseInt(item.get("is_promotion")) == 1 ? "item_promotion_price" : "item_cost")));
	}

	static double rating(Store store, Map<String, Object> item) {
		List<Map<String, Object>> comments = store.all("item_comment", "itemid", item.get("id"));
		double sum = 0;
		for (Map<String, Object> comment : comments) {
			sum += Store.parseInt(comment.get("rate"));
		}
		return comments.isEmpty() ? 0 : sum / comments.size();
	}

	/** The goods with its pictures (the seller's "image" records of its group), category and the user's favourite flag. */
	static Map<String, Object> item(Store store, Map<String, Object> item, String uid) {
		Map<String, Object> reply = new LinkedHashMap<>(item);
		List<Object> uploads = new ArrayList<>();
		List<Object> fileids = new ArrayList<>();
		if (!String.valueOf(item.get("imggrpid")).isEmpty()) {
			for (Map<String, Object> image : store.all("image", "imggrpid", item.get("imggrpid"))) {
				if (image.get("uid").equals(item.get("uid"))) {
					uploads.add(image.get("url"));
					fileids.add(image.get("id"));
				}
			}
		}
		reply.put("item_image", rec("imggrpid", item.get("imggrpid"), "uploads", uploads, "fileid", fileids));
		Map<String, Object> category = store.find("category", "id", item.get("catid"));
		reply.put("cattitle", category == null ? "" : category.get("title"));
		reply.put("cattype", category == null ? "" : category.get("type"));
		reply.put("is_favourite", byUser(store, "item_favourite", "itemid", item.get("id"), uid) == null ? 0 : 1);
		return reply;
	}

	static Map<String, Object> shop(Store store, Map<String, Object> shop, String uid) {
		Map<String, Object> reply = new LinkedHashMap<>(shop);
		reply.put("shopid", shop.get("id"));
		reply.put("is_favourite", byUser(store, "shop_favourite", "shopid", shop.get("id"), uid) == null ? 0 : 1);
		return reply;
	}

	static Map<String, Object> byUser(Store store, String table, String key, Object value, String uid) {
		for (Map<String, Object> fav : store.all(table, key, value)) {
			if (fav.get("uid").equals(uid)) {
				return fav;
			}
		}
		return null;
	}

	/** Newest first, with the writer's mobile and avatar. */
	static List<Map<String, Object>> comments(Store store, List<Map<String, Object>> records, MallServer.Request req) {
		List<Map<String, Object>> comments = new ArrayList<>();
		for (int i = records.size() - 1; i >= 0; i--) {
			Map<String, Object> comment = new LinkedHashMap<>(records.get(i));
			Map<String, Object> user = store.find("user", "uid", comment.get("uid"));
			comment.put("mobile", user == null ? "" : user.get("mobile"));
			comment.put("avatar", user == null ? "" : user.get("avatar"));
			comments.add(comment);
		}
		return AccountRoutes.page(comments, req);
	}

	/** An ad's type or city limits where it shows only when it has one. */
	static boolean matches(Object adValue, String wanted) {
		return adValue == null || String.valueOf(adValue).isEmpty() || String.valueOf(adValue).equals(wanted);
	}

	static boolean containsAll(String text, String[] words) {
		for (String word : words) {
			if (!text.contains(word)) {
				return false;
			}
		}
		return true;
	}

	static String now() {
		return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
	}
}
