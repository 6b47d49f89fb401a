// Part of the mall API stand-in (see MallServer): the seller's side: applying for a shop, changing
// it, and publishing, changing and deleting its goods (pictures come from user_image_add's groups).
package server;

import static server.Store.fail;
import static server.Store.ok;
import static server.Store.rec;

import java.util.Map;

class ShopRoutes {

	static final String[] SHOP_FIELDS = { "shop_name", "shop_address", "shop_tel", "shop_image",
			"shop_description", "shop_contactperson", "shop_city" };
	static final String[] ITEM_TEXTS = { "catid", "type", "item_name", "item_description", "item_unit",
			"item_demo_unit", "imggrpid" };
	static final String[] ITEM_PRICES = { "item_cost", "item_demo_price", "item_promotion_price" };

	static void register(MallServer server) {
		Store store = server.store;

		// No operator reviews shops here: the stand-in approves a shop (status 1) as it is submitted,
		// and again when the seller sends it back to review.
		server.route("/store_shop_addnew.php", req -> {
			if (store.find("user", "uid", req.get("uid")) == null) {
				return fail("用户不存在");
			}
			if (store.find("shop", "uid", req.get("uid")) != null) {
				return fail("您已申请过店铺");
			}
			if (req.get("shop_name").trim().isEmpty()) {
				return fail("店铺名称为空");
			}
			Map<String, Object> shop = rec("uid", req.get("uid"));
			for (String key : SHOP_FIELDS) {
				shop.put(key, req.get(key));
			}
			shop.put("status", 1);
			shop.put("unread_notify", 0);
			shop.put("timestamp", GoodsRoutes.now());
			store.insert("shop", shop);
			return ok("id", shop.get("id"));
		});

		server.route("/store_shop_update.php", req -> {
			Map<String, Object> shop = store.find("shop", "id", req.get("id"));
			if (shop == null) {
				return fail("店铺不存在");
			}
			for (String key : SHOP_FIELDS) {
				if (req.fields.containsKey(key)) {
					shop.put(key, req.get(key));
				}
			}
			if ("0".equals(req.get("status"))) {
				shop.put("status", 1);
			}
			return ok();
		});

		server.route("/store_item_addnew.php", req -> {
			Map<String, Object> shop = store.find("shop", "uid", req.get("uid"));
			if (shop == null || !"1".equals(String.valueOf(shop.get("status")))) {
				return fail("店铺未通过审核");
			}
			if (req.get("item_name").trim().isEmpty()) {
				return fail("商品名称为空");
			}
			if (store.find("category", "id", req.get("catid")) == null) {
				return fail("商品分类不存在");
			}
			Map<String, Object> item = rec("shopid", shop.get("id"), "uid", req.get("uid"));
			for (String key : ITEM_TEXTS) {
				item.put(key, req.get(key));
			}
			for (String key : ITEM_PRICES) {
				item.put(key, req.dec(key));
			}
			item.put("is_promotion", req.num("is_promotion") == 1 ? 1 : 0);
			item.put("item_min_purchase", Math.max(req.num("item_min_purchase"), 1));
			item.put("is_delete", "0");
			item.put("timestamp", GoodsRoutes.now());
			store.insert("item", item);
			item.put("itemid", item.get("id"));
			return ok("id", item.get("id"));
		});

		// is_delete 1 deletes the goods (ShopGoodsActivity); otherwise the fields sent replace the old.
		server.route("/store_item_update.php", req -> {
			Map<String, Object> item = store.find("item", "id", req.get("id"));
			if (item == null || "1".equals(item.get("is_delete"))) {
				return fail("商品不存在");
			}
			if (!item.get("uid").equals(req.get("uid"))) {
				return fail("不能修改别人的商品");
			}
			if ("1".equals(req.get("is_delete"))) {
				item.put("is_delete", "1");
				return ok();
			}
			if (req.fields.containsKey("catid") && store.find("category", "id", req.get("catid")) == null) {
				return fail("商品分类不存在");
			}
			for (String key : ITEM_TEXTS) {
				if (req.fields.containsKey(key)) {
					item.put(key, req.get(key));
				}
			}
			for (String key : ITEM_PRICES) {
				if (req.fields.containsKey(key)) {
					item.put(key, req.dec(key));
				}
			}
			if (req.fields.containsKey("is_promotion")) {
				item.put("is_promotion", req.num("is_promotion") == 1 ? 1 : 0);
			}
			if (req.fields.containsKey("item_min_purchase")) {
				item.put("item_min_purchase", Math.max(req.num("item_min_purchase"), 1));
			}
			return ok();
		});
	}
}
