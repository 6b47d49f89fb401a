/*
 * Converts JSON response bodies from the server into the app's model objects, and builds two JSON
 * request bodies from lists of Transaction objects. No method keeps state of its own.
 * parseShopInfo and parseUserProfile fill objects the caller passes in, and parseAndCacheItems
 * hands its result to the CartManager singleton. Most parsers read fields with org.json opt
 * getters, so a missing key gives an empty string, 0 or NaN instead of an exception. They report a
 * malformed body or an absent array by returning null, though a few return an empty list instead.
 * Image lists usually arrive as a JSON string inside a field and are parsed a second time.
 */
package com.dalralio.boyuan.util;

import com.dalralio.boyuan.CartManager;
import com.dalralio.boyuan.model.BankCard;
import com.dalralio.boyuan.model.Category;
import com.dalralio.boyuan.model.Contact;
import com.dalralio.boyuan.model.Goods;
import com.dalralio.boyuan.model.MerchantItem;
import com.dalralio.boyuan.model.Message2;
import com.dalralio.boyuan.model.Order;
import com.dalralio.boyuan.model.OrderItem;
import com.dalralio.boyuan.model.Product;
import com.dalralio.boyuan.model.Region;
import com.dalralio.boyuan.model.ResponseResult;
import com.dalralio.boyuan.model.ReturnInfo;
import com.dalralio.boyuan.model.ShopInfo;
import com.dalralio.boyuan.model.ShopInfo2;
import com.dalralio.boyuan.model.ShopVisit;
import com.dalralio.boyuan.model.Store;
import com.dalralio.boyuan.model.SystemInfo;
import com.dalralio.boyuan.model.Transaction;
import com.dalralio.boyuan.model.UserBase;
import com.dalralio.boyuan.model.UserInfo;
import com.dalralio.boyuan.model.Withdrawal;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static methods. The setter a value goes into often does not match the JSON key it
 * comes from; for example item_cost goes into setDiscount. When changing a mapping, follow the key
 * strings passed to the opt calls rather than the setter names.
 */
public class ResponseParser {
	/**
	 * Reads the orders array into Goods objects. Returns null when the body is not JSON, or when
	 * orders is empty or absent; an absent array makes the length call throw, and the catch turns
	 * that into null. It also returns null when any element fails, so one bad item image discards
	 * the whole list.
	 */
	public static List parseOrderItems(String json) {
		List goodsList = null;
		try {
			JSONObject jsonObject = new JSONObject(json);
			JSONArray jsonArray = jsonObject.optJSONArray("orders");
			if (jsonArray.length() > 0) {
				goodsList = new ArrayList();
				for (int i = 0; i < jsonArray.length(); i++) {
					Goods mGoods = new Goods();
					// optJSONObject gives null for an element that is not an object, and the next
					// optString call then throws, which the catch turns into a null list.
					JSONObject goodsObject = jsonArray.optJSONObject(i);
					mGoods.setGoodsId(goodsObject.optString("id"));
					mGoods.setTitle(goodsObject.optString("item_name"));
					mGoods.setSubtitle(goodsObject.optString("item_description"));
					int is_sales = goodsObject.optInt("is_promotion");
					mGoods.setSales(is_sales);
					// An is_promotion of 1 puts the promotional price in rating and item_cost in
					// discount. Any other value, including a missing key read as 0, puts
					// orderitem_price in rating and sets discount to 0.
					if (is_sales == 1) {
						mGoods.setRating(goodsObject.optDouble("item_promotion_price"));
						mGoods.setDiscount(goodsObject.optDouble("item_cost"));
					} else {
						mGoods.setRating(goodsObject.optDouble("orderitem_price"));
						mGoods.setDiscount(0);
					}
					mGoods.setCover(goodsObject.optString("orderitem_unit"));
					mGoods.setPrice(goodsObject.optDouble("orderitem_demo_price"));
					mGoods.setShopName(goodsObject.optString("orderitem_demo_unit"));
					mGoods.setCatId(goodsObject.optString("catid"));
					mGoods.setCatTitle(goodsObject.optString("cattitle"));
					mGoods.setCatType(goodsObject.optString("cattype"));
					// item_image is itself a JSON string, and it is parsed again only when it
					// mentions uploads; its uploads array is then copied out as URL strings. If
					// the string contains the word but is not valid JSON, the exception reaches
					// the outer catch and the method returns null. An absent or empty uploads
					// array leaves images unset.
					String uploads = goodsObject.optString("item_image");
					if (uploads.contains("uploads")) {
						JSONArray images = new JSONObject(uploads).optJSONArray("uploads");
						if (images != null && images.length() > 0) {
							List imageList = new ArrayList();
							for (int j = 0; j < images.length(); j++) {
								imageList.add(images.getString(j));
							}
							mGoods.setImages(imageList);
						}
					} else {
						mGoods.setImages(null);
					}
					goodsList.add(mGoods);
				}
			} else {
				goodsList = null;
			}
		} catch (Exception e) {
			goodsList = null;
		}
		return goodsList;
	}

	/**
	 * Maps each element of visits to a ShopVisit with address, avatar, uid, mobile and company
	 * strings; missing keys give empty strings. Returns null for a missing or empty array or a
	 * parse failure, never an empty list.
	 */
	public static List parseVisitors(String json) {
		List goodsList = null;
		try {
			JSONObject jsonObject = new JSONObject(json);
			JSONArray jsonArray = jsonObject.optJSONArray("visits");
			if (jsonArray != null && jsonArray.length() > 0) {

				goodsList = new ArrayList();
				for (int i = 0; i < jsonArray.length(); i++) {

					JSONObject goodsObject = jsonArray.optJSONObject(i);
					ShopVisit shopVisit = new ShopVisit();
					shopVisit.setAddress(goodsObject.optString("address"));
					shopVisit.setAvatar(goodsObject.optString("avatar"));
					shopVisit.setUid(goodsObject.optString("uid"));
					shopVisit.setMobile(goodsObject.optString("mobile"));
					shopVisit.setJobCompany(goodsObject.optString("job_company"));
					goodsList.add(shopVisit);
				}
			} else {
				goodsList = null;
			}
		} catch (Exception e) {

			goodsList = null;
		}
		return goodsList;
	}

	/**
	 * Turns the expense array into BankCard holders. The top-level totalamount is read once and
	 * copied into the branch of every card, so each element carries the same total. uid, period
	 * and payamount fill the other three fields. Returns null on an empty or missing array or a
	 * parse error.
	 */
	public static List parseExpenses(String json) {

		List merchants = null;
		try {
			JSONObject jsonObject = new JSONObject(json);
			String totalamount = jsonObject.optString("totalamount");
			JSONArray jsonArray = jsonObject.optJSONArray("expense");
			if (jsonArray != null && jsonArray.length() > 0) {

				merchants = new ArrayList();

				for (int i = 0; i < jsonArray.length(); i++) {

					BankCard bankAccount = new BankCard();

					JSONObject orderObject = jsonArray.optJSONObject(i);
					bankAccount.setBranch(totalamount);
					bankAccount.setBankName(orderObject.optString("uid"));
					bankAccount.setHolder(orderObject.optString("period"));

					bankAccount.setAccountNo(orderObject.optString("payamount"));
					merchants.add(bankAccount);
				}
			} else {
				merchants = null;
			}
		} catch (Exception e) {

			merchants = null;
		}
		return merchants;
	}

	/**
	 * Copies shop fields from a single JSON object onto mGoods, creating a new Goods when null is
	 * passed. On any exception it returns null, but a caller's object may already hold the fields
	 * set before the failure.
	 */
	public static Goods parseShopInfo(String json, Goods mGoods) {

		if (mGoods == null) {
			mGoods = new Goods();
		}
		try {
			JSONObject jsonObject = new JSONObject(json);
			mGoods.setManufacturer(jsonObject.optString("shopid"));
			mGoods.setBrand(jsonObject.optString("shop_name"));
			mGoods.setOrigin(jsonObject.optString("shop_tel"));
			mGoods.setUnit(jsonObject.optString("shop_address"));
			mGoods.setWeight(jsonObject.optString("shop_description"));
			// shop_image is read here but only interpreted after the minimum purchase and
			// favourite flag are set. When it mentions uploads, only the first URL of its uploads
			// array is kept as the description; otherwise the raw string is stored as it is.
			String uploads = jsonObject.optString("shop_image");
			mGoods.setMinOrder(jsonObject.optInt("item_min_purchase"));
			mGoods.setSoldCount(jsonObject.optInt("is_favourite"));

			if (uploads.contains("uploads")) {

				JSONArray images = new JSONObject(jsonObject.optString("shop_image")).optJSONArray("uploads");
				if (images != null && images.length() > 0) {
					mGoods.setDescription(images.getString(0));
				}
			} else {
				mGoods.setDescription(uploads);
			}
		} catch (Exception e) {
			mGoods = null;
		}

		return mGoods;
	}

	/**
	 * Builds a success flag and a message from either a JSON body or a plain-text reply. A body
	 * that fails to parse as a JSON object falls through to the text branch instead of throwing.
	 */
	public static ResponseResult parseResult(String json) {
		ResponseResult result = new ResponseResult();
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (jsonObject != null) {

			String retCode = jsonObject.optString("return");

			// In the JSON form, return must equal SUCCESS exactly, case included, so
			// {"return":"success"} counts as a failure. On failure the reason becomes the message,
			// or an empty string when reason is absent.
			if (retCode.equals("SUCCESS")) {
				result.setSuccess(true);
			} else {
				result.setSuccess(false);

				result.setMessage(jsonObject.optString("reason"));
			}

		} else {

			// Text replies are trimmed and compared without regard to case, so " success "
			// succeeds. Any other text fails with an empty message.
			if (json.trim().equalsIgnoreCase("SUCCESS")) {
				result.setSuccess(true);
			} else {
				result.setSuccess(false);
				result.setMessage("");
			}
		}

		return result;
	}

	/**
	 * Checks a profile response and, on success, writes the user fields into the caller's mUser.
	 * The returned result only reports success and, on failure, the reason. mUser must be non-null
	 * when return is SUCCESS: only JSONException is caught, so a NullPointerException would
	 * escape.
	 */
	public static ResponseResult parseUserProfile(String json, UserInfo mUser) {

		try {
			ResponseResult result = new ResponseResult();
			JSONObject jsonObject = new JSONObject(json);
			String retCode = jsonObject.optString("return");
			if (retCode.equals("SUCCESS")) {

				result.setSuccess(true);

				// An empty or blank activation is stored as the two-asterisk placeholder, so after
				// a successful parse the field is never empty.
				String activation = jsonObject.optString("activation").trim();
				if (StringUtils.isEmpty(activation)) {
					mUser.setActivation("**");
				} else {
					mUser.setActivation(activation);
				}

				mUser.setUid(jsonObject.optString("uid"));
				mUser.setNickname(jsonObject.optString("nickname"));
				mUser.setAvatar(jsonObject.optString("avatar"));
				mUser.setCity(jsonObject.optString("city"));
				mUser.setUnreadNotify(jsonObject.optInt("unread_notify"));
				String mobile = jsonObject.optString("mobile");
				// The server's literal value none for mobile becomes an empty string; any other
				// value is kept.
				mobile = mobile.equals("none") ? "" : mobile;
				mUser.setMobile(mobile);
				mUser.setAddress(jsonObject.optString("address"));
				mUser.setDisplayName(jsonObject.optString("nickname"));
				mUser.setJobCompany(jsonObject.optString("job_company"));

				// Only the first entry of store_shop is used and further shops are ignored. An
				// absent or empty array leaves the user's store shop untouched.
				JSONArray storeShopArray = jsonObject.optJSONArray("store_shop");

				if (storeShopArray != null && storeShopArray.length() > 0) {
					ShopInfo2 shopInfo = new ShopInfo2();
					JSONObject storeShopObject = storeShopArray.optJSONObject(0);
					shopInfo.setId(storeShopObject.optString("id"));
					shopInfo.setStatus(storeShopObject.optInt("status"));

					shopInfo.setShopName(storeShopObject.optString("shop_name"));
					shopInfo.setShopAddress(storeShopObject.optString("shop_address"));
					shopInfo.setShopTel(storeShopObject.optString("shop_tel"));
					shopInfo.setShopImage(storeShopObject.optString("shop_image"));
					shopInfo.setShopDescription(storeShopObject.optString("shop_description"));
					shopInfo.setUnreadNotify(storeShopObject.optInt("unread_notify"));
					shopInfo.setCity(storeShopObject.optString("shop_city"));
					mUser.setStoreShop(shopInfo);
				}

				// Bank data is held in an Order: bankname goes into the order number, status into
				// count and id into the delivery date. As with the shop, only the first element is
				// read.
				JSONArray bankArray = jsonObject.optJSONArray("bank");

				if (bankArray != null && bankArray.length() > 0) {

					JSONObject bankObject = bankArray.optJSONObject(0);

					Order bank = new Order();

					bank.setOrderNo(bankObject.optString("bankname"));
					bank.setCount(bankObject.optInt("status"));

					bank.setDeliveryDate(bankObject.optString("id"));
					mUser.setBank(bank);

				}

			} else {

				result.setSuccess(false);
				result.setMessage(jsonObject.optString("reason"));
			}

			return result;
		}

		catch (JSONException e) {
			e.printStackTrace();
			// A parse failure still yields a result object, with success false and no message set,
			// so callers never get null here.
			ResponseResult result = new ResponseResult();
			result.setSuccess(false);
			return result;
		}

	}

	/**
	 * Serialises Transactions into {"order":[...]} for an order update, with orderid taken from
	 * getCustomerName. Every element must be a Transaction with non-null goods; otherwise the cast
	 * or the getOnSale call throws outside the JSONException catch. An empty list gives
	 * {"order":[]}, and a JSONException gives the empty string.
	 */
	public static String buildOrderListJson(List orders) {
		String orderListJson = "";

		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject();

			JSONArray orderArray = new JSONArray();
			for (int i = 0; i < orders.size(); i++) {
				Transaction mOrder = (Transaction) orders.get(i);
				JSONObject jsonOrder = new JSONObject();
				jsonOrder.put("orderid", mOrder.getCustomerName());
				// Goods marked on sale are sent with is_orderitem_demo 1 and a fixed amount of 1;
				// others send 0 and their stock as the amount. Both branches send the same remark
				// and delivery values, taken from the create time and pay time.
				if (mOrder.getGoods().getOnSale()) {
					jsonOrder.put("is_orderitem_demo", 1);
					jsonOrder.put("amount", 1);
					jsonOrder.put("orderitem_remark", ((Transaction) orders.get(i)).getCreateTime());
					jsonOrder.put("orderitem_delivery", ((Transaction) orders.get(i)).getPayTime());
				} else {
					jsonOrder.put("is_orderitem_demo", 0);
					jsonOrder.put("amount", mOrder.getGoods().getStock());
					jsonOrder.put("orderitem_remark", ((Transaction) orders.get(i)).getCreateTime());
					jsonOrder.put("orderitem_delivery", ((Transaction) orders.get(i)).getPayTime());
				}

				orderArray.put(jsonOrder);
			}
			jsonObject.put("order", orderArray);

			orderListJson = jsonObject.toString();

		} catch (JSONException e) {

		}

		return orderListJson;

	}

	/**
	 * Builds ShopInfo rows for a conversation, walking the message array from its last element to
	 * its first, so the returned list is in reverse server order. A missing message array throws
	 * from getJSONArray and yields null.
	 */
	public static List parseMessages(String json, int userType) {
		List shops = null;
		try {
			shops = new ArrayList();
			JSONObject jsonObject = new JSONObject(json);
			JSONArray jsonArray = jsonObject.getJSONArray("message");
			for (int i = jsonArray.length() - 1; i >= 0; i--) {
				ShopInfo store = new ShopInfo();
				JSONObject shopObject = jsonArray.getJSONObject(i);
				// A sendfrom of 1 maps the sender's avatar and mobile plus the shop id; any other
				// value maps the shop image and shop name instead. In both cases a non-empty
				// file_link is kept as the description and marks the row verified.
				if (shopObject.optString("sendfrom").equals("1")) {
					store.setShopName(shopObject.optString("id"));
					store.setCity(shopObject.optString("user_avatar"));
					store.setDistrict(shopObject.optString("mobile"));
					store.setPhone(shopObject.optString("send_time"));
					store.setAddress(shopObject.optString("message"));
					store.setOpenTime(shopObject.optString("shopid"));
					if (!StringUtils.isEmpty(shopObject.optString("file_link"))) {
						store.setDescription(shopObject.optString("file_link"));
						store.setVerified(true);
					}
					// The favourite flag depends on both sendfrom and userType. With userType 1, a
					// sendfrom 1 row gets false and any other row gets true; for any other
					// userType the two values swap.
					if (userType == 1) {

						store.setFavorite(false);
					} else {
						store.setFavorite(true);
					}
				} else {
					store.setShopName(shopObject.optString("id"));
					store.setCity(shopObject.optString("shop_image"));
					store.setDistrict(shopObject.optString("shop_name"));
					store.setPhone(shopObject.optString("send_time"));
					store.setAddress(shopObject.optString("message"));
					if (!StringUtils.isEmpty(shopObject.optString("file_link"))) {
						store.setDescription(shopObject.optString("file_link"));
						store.setVerified(true);
					}
					if (userType == 1) {

						store.setFavorite(true);
					} else {
						store.setFavorite(false);
					}
				}
				shops.add(store);
			}

		} catch (JSONException e1) {
			e1.printStackTrace();
			shops = null;
		}
		return shops;
	}

	/**
	 * Maps the category array into Store objects holding id, title, description, image and type.
	 * When mUser is given, every store gets the same nickname, avatar URL and token. Returns null
	 * for a missing or empty array or any error; a missing array throws on the length call and is
	 * caught.
	 */
	public static List parseCategories(String json, UserBase mUser) {
		List stores = null;
		try {
			JSONObject jsonObject = new JSONObject(json);
			JSONArray jsonArray = jsonObject.optJSONArray("category");

			if (jsonArray.length() > 0) {

				stores = new ArrayList();
				for (int i = 0; i < jsonArray.length(); i++) {
					Store mStore = new Store();
					JSONObject storeObject = jsonArray.optJSONObject(i);
					mStore.setStoreName(storeObject.optString("id"));
					mStore.setStoreLogo(storeObject.optString("title"));

					mStore.setStorePhone(storeObject.optString("description"));

					mStore.setStoreAddress(storeObject.optString("image"));

					mStore.setStoreDescription(storeObject.optString("type"));

					if (mUser != null) {
						mStore.setNickname(mUser.getNickname());
						mStore.setAvatarUrl(mUser.getAvatarUrl());
						mStore.setToken(mUser.getToken());
					}

					stores.add(mStore);
				}
			} else {
				stores = null;
			}

		} catch (Exception e) {
			stores = null;
		}

		return stores;
	}

	/**
	 * Parses an items array and replaces the CartManager singleton's goods list with the result,
	 * returning nothing. A null or empty array leaves the cache unchanged. Any exception is
	 * swallowed before the cache is set, so a single malformed item_image keeps the previous list.
	 */
	public static void parseAndCacheItems(JSONArray itemArray) {
		Goods mGoods;
		if (itemArray != null && itemArray.length() > 0) {

			try
			{
				List goods = new ArrayList();
				for (int j = 0; j < itemArray.length(); j++) {
					JSONObject item = itemArray.optJSONObject(j);
					mGoods = new Goods();

					mGoods.setGoodsId(item.optString("id"));
					mGoods.setCatId(item.optString("catid"));
					mGoods.setCatType(item.optString("cattype"));
					mGoods.setCatTitle(item.optString("cattitle"));
					mGoods.setTitle(item.optString("item_name"));
					mGoods.setSubtitle(item.optString("item_description"));
					String uploads = item.optString("item_image");

					if (uploads.contains("uploads")) {
						JSONArray images = new JSONObject(uploads).optJSONArray("uploads");
						if (images != null && images.length() > 0) {
							List imageList = new ArrayList();
							for (int x = 0; x < images.length(); x++) {
								imageList.add(images.getString(x));
							}
							mGoods.setImages(imageList);
						}
					} else {
						mGoods.setImages(null);
					}
					// Discount is set from item_cost here and set again in the promotion branch
					// below. Its final value therefore depends only on is_promotion: item_cost
					// when it is 1, and 0 otherwise.
					mGoods.setDiscount(item.optDouble("item_cost"));
					mGoods.setPrice(item.optDouble("item_demo_price"));
					int is_promotion = item.optInt("is_promotion");
					mGoods.setSales(is_promotion);

					if (is_promotion == 1) {
						mGoods.setRating(item.optDouble("item_promotion_price"));
						mGoods.setDiscount(item.optDouble("item_cost"));

					} else {
						// Unlike parseOrderItems, the non-promotion rating here comes from
						// item_cost, not orderitem_price.
						mGoods.setRating(item.optDouble("item_cost"));
						mGoods.setDiscount(0);
					}
					mGoods.setCover(item.optString("item_unit"));
					mGoods.setShopName(item.optString("item_demo_unit"));

					mGoods.setMinOrder(item.optInt("item_min_purchase"));
					goods.add(mGoods);
				}

				CartManager.getInstance().setGoodsList(goods);
			}
			catch (Exception e) {

			}
		}

	}

	/**
	 * Reads the basic profile fields from a bare user object without checking any return code, and
	 * applies the same none-to-empty mobile rule as parseUserProfile. Returns null only when
	 * parsing throws. Activation, store shop and bank are not read.
	 */
	public static UserInfo parseUser(String json) {

		UserInfo mUser = null;

		try {
			mUser = new UserInfo();

			JSONObject userObject = new JSONObject(json);

			mUser.setUid(userObject.optString("uid"));
			mUser.setNickname(userObject.optString("nickname"));
			mUser.setAvatar(userObject.optString("avatar"));
			mUser.setCity(userObject.optString("city"));
			mUser.setUnreadNotify(userObject.optInt("unread_notify"));
			String mobile = userObject.optString("mobile");
			mobile = mobile.equals("none") ? "" : mobile;
			mUser.setMobile(mobile);
			mUser.setAddress(userObject.optString("address"));
			mUser.setDisplayName(userObject.optString("nickname"));
			mUser.setJobCompany(userObject.optString("job_company"));

		} catch (Exception e) {
			mUser = null;
		}

		return mUser;
	}

	/**
	 * Builds {"order":[...]} where each entry pairs a Transaction's getCustomerName, as orderid,
	 * with is_delete 1. Elements must be Transactions. On JSONException the stack trace is printed
	 * and the empty string is returned.
	 */
	public static String buildDeleteOrdersJson(List orders) {
		String orderListJson = "";
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject();

			JSONArray orderArray = new JSONArray();
			for (int i = 0; i < orders.size(); i++) {
				JSONObject jsonOrder = new JSONObject();
				jsonOrder.put("orderid", ((Transaction) orders.get(i)).getCustomerName());

				jsonOrder.put("is_delete", 1);
				orderArray.put(jsonOrder);
			}
			jsonObject.put("order", orderArray);

			orderListJson = jsonObject.toString();

		} catch (JSONException e) {

			e.printStackTrace();
		}

		return orderListJson;

	}

	/**
	 * Turns records into Withdrawal objects with the status fixed at 2. Only userType 1 produces
	 * entries. Any other type, or a missing or empty records array, returns an empty list rather
	 * than null. Null comes only from a JSONException, such as invalid JSON or an element that is
	 * not an object.
	 */
	public static List parseBalanceRecords(String json, int userType) {

		List records = null;

		try {

			records = new ArrayList();

			JSONObject jsonObject = new JSONObject(json);

			JSONArray recordArray = jsonObject.optJSONArray("records");

			if (recordArray != null && recordArray.length() > 0) {

				for (int j = 0; j < recordArray.length(); j++) {
					JSONObject recordObject = recordArray.getJSONObject(j);
					if (userType == 1) {
						Withdrawal mTransaction = new Withdrawal();

						mTransaction.setType(recordObject.optInt("type"));
						mTransaction.setStatus(2);

						// fcid is stored as the bank name, and the server's status goes into
						// count, because status itself holds the fixed value 2.
						mTransaction.setBankName(recordObject.optString("fcid"));
						mTransaction.setCount(recordObject.optInt("status"));
						mTransaction.setAmount(recordObject.optDouble("amount"));
						mTransaction.setRemark(recordObject.optString("remark"));
						mTransaction.setCreateTime(recordObject.optString("lastupdate"));

						records.add(mTransaction);

					}
				}

			}

		} catch (JSONException e) {

			e.printStackTrace();
			records = null;
		}

		return records;

	}

	/**
	 * Returns a ShopInfo2 only when return is SUCCESS and store_shop has at least one element. It
	 * reads the first element with the same mapping parseUserProfile uses. Otherwise it returns
	 * null, including when the body is not valid JSON.
	 */
	public static ShopInfo2 parseStoreShop(String json) {
		ShopInfo2 shopInfo = null;
		try {
			JSONObject jsonObject = new JSONObject(json);

			String retCode = jsonObject.optString("return");

			if (retCode.equals("SUCCESS")) {

				JSONArray storeShopArray = jsonObject.optJSONArray("store_shop");

				if (storeShopArray != null && storeShopArray.length() > 0) {
					shopInfo = new ShopInfo2();
					JSONObject storeShopObject = storeShopArray.optJSONObject(0);
					shopInfo.setId(storeShopObject.optString("id"));
					shopInfo.setStatus(storeShopObject.optInt("status"));

					shopInfo.setShopName(storeShopObject.optString("shop_name"));
					shopInfo.setShopAddress(storeShopObject.optString("shop_address"));
					shopInfo.setShopTel(storeShopObject.optString("shop_tel"));
					shopInfo.setShopImage(storeShopObject.optString("shop_image"));
					shopInfo.setShopDescription(storeShopObject.optString("shop_description"));
					shopInfo.setUnreadNotify(storeShopObject.optInt("unread_notify"));
					shopInfo.setCity(storeShopObject.optString("shop_city"));

				}

			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return shopInfo;
	}

	/**
	 * Has the same shape as parseBalanceRecords, but the status is fixed at 1. The refund amount,
	 * insurance and order id are also copied, into fee, balance and account number. Again only
	 * userType 1 yields entries, and the list is empty, not null, when there are none.
	 */
	public static List parseRefundRecords(String json, int userType) {
		List records = null;

		try {

			records = new ArrayList();

			JSONObject jsonObject = new JSONObject(json);

			JSONArray recordArray = jsonObject.optJSONArray("records");

			if (recordArray != null && recordArray.length() > 0) {

				for (int j = 0; j < recordArray.length(); j++) {
					JSONObject recordObject = recordArray.getJSONObject(j);
					if (userType == 1) {
						Withdrawal mTransaction = new Withdrawal();

						mTransaction.setType(recordObject.optInt("type"));
						mTransaction.setStatus(1);
						mTransaction.setBankName(recordObject.optString("fcid"));
						mTransaction.setCount(recordObject.optInt("status"));
						mTransaction.setAmount(recordObject.optDouble("amount"));
						mTransaction.setFee(recordObject.optDouble("amount_refund"));

						mTransaction.setBalance(recordObject.optDouble("insurance"));
						mTransaction.setCreateTime(recordObject.optString("lastupdate"));
						mTransaction.setAccountNo(recordObject.optString("orderid"));

						records.add(mTransaction);

					}
				}

			}

		} catch (JSONException e) {

			e.printStackTrace();
			records = null;
		}

		return records;

	}

	/**
	 * Combines parseUser with the activation, first store shop and first bank handling of
	 * parseUserProfile, for a body with no return code to check. Returns null on a JSONException;
	 * missing keys only leave defaults.
	 */
	public static UserInfo parseFullUser(String json) {

		UserInfo mUser = null;

		try {
			mUser = new UserInfo();

			JSONObject userObject = new JSONObject(json);

			mUser.setUid(userObject.optString("uid"));
			mUser.setNickname(userObject.optString("nickname"));
			mUser.setAvatar(userObject.optString("avatar"));
			mUser.setCity(userObject.optString("city"));
			mUser.setUnreadNotify(userObject.optInt("unread_notify"));
			String mobile = userObject.optString("mobile");
			mobile = mobile.equals("none") ? "" : mobile;
			mUser.setMobile(mobile);
			mUser.setAddress(userObject.optString("address"));
			mUser.setDisplayName(userObject.optString("nickname"));
			mUser.setJobCompany(userObject.optString("job_company"));
			String activation = userObject.optString("activation").trim();
			if (StringUtils.isEmpty(activation)) {
				mUser.setActivation("**");
			} else {
				mUser.setActivation(activation);
			}

			JSONArray storeShopArray = userObject.optJSONArray("store_shop");

			if (storeShopArray != null && storeShopArray.length() > 0) {
				ShopInfo2 shopInfo = new ShopInfo2();
				JSONObject storeShopObject = storeShopArray.optJSONObject(0);
				shopInfo.setId(storeShopObject.optString("id"));
				shopInfo.setStatus(storeShopObject.optInt("status"));

				shopInfo.setShopName(storeShopObject.optString("shop_name"));
				shopInfo.setShopAddress(storeShopObject.optString("shop_address"));
				shopInfo.setShopTel(storeShopObject.optString("shop_tel"));
				shopInfo.setShopImage(storeShopObject.optString("shop_image"));
				shopInfo.setShopDescription(storeShopObject.optString("shop_description"));
				shopInfo.setUnreadNotify(storeShopObject.optInt("unread_notify"));
				shopInfo.setCity(storeShopObject.optString("shop_city"));
				mUser.setStoreShop(shopInfo);
			}

			JSONArray bankArray = userObject.optJSONArray("bank");

			if (bankArray != null && bankArray.length() > 0) {

				JSONObject bankObject = bankArray.optJSONObject(0);

				Order bank = new Order();

				bank.setOrderNo(bankObject.optString("bankname"));
				bank.setCount(bankObject.optInt("status"));

				bank.setDeliveryDate(bankObject.optString("id"));
				mUser.setBank(bank);

			}

		} catch (JSONException e) {
			mUser = null;
			e.printStackTrace();
		}

		return mUser;
	}

	/**
	 * Uses UserBase as a holder for category rows: id goes into nickname, title into avatar URL
	 * and description into token. A missing category array makes the length call throw, and the
	 * catch turns that into null, as it does for an empty array.
	 */
	public static List parseCategoryList(String json) {

		List memberList = null;
		try {

			JSONObject jsonObject = new JSONObject(json);

			JSONArray memberArray = jsonObject.optJSONArray("category");
			if (memberArray.length() > 0) {

				memberList = new ArrayList();
				for (int i = 0; i < memberArray.length(); i++) {
					UserBase mMember = new UserBase();
					JSONObject memberObject = memberArray.optJSONObject(i);

					mMember.setNickname(memberObject.optString("id"));
					mMember.setAvatarUrl(memberObject.optString("title"));
					mMember.setToken(memberObject.optString("description"));

					memberList.add(mMember);
				}

			}

			else {
				memberList = null;
			}

		} catch (Exception e) {
			memberList = null;

		}
		return memberList;
	}

	/**
	 * Parses the items array into Goods with prices, category, favourite flag, minimum purchase,
	 * images and specs. Returns null for an empty or missing array, or if any item fails; for
	 * example, when item_image mentions uploads or fileid but is not valid JSON.
	 */
	public static List parseItemList(String json) {

		List goodsList = null;

		JSONObject goodsObject;
		try {

			JSONObject jsonObject = new JSONObject(json);

			JSONArray goodsArray = jsonObject.optJSONArray("items");

			if (goodsArray.length() > 0) {

				goodsList = new ArrayList();

				for (int i = 0; i < goodsArray.length(); i++) {
					Goods goods = new Goods();
					goodsObject = goodsArray.optJSONObject(i);
					goods.setGoodsId(goodsObject.optString("id"));
					goods.setTitle(goodsObject.optString("item_name"));
					goods.setSubtitle(goodsObject.optString("item_description"));
					int is_promotion = goodsObject.optInt("is_promotion");
					goods.setSales(is_promotion);
					if (is_promotion == 1) {

						goods.setRating(goodsObject.optDouble("item_promotion_price"));

						goods.setDiscount(goodsObject.optDouble("item_cost"));

					} else {
						goods.setRating(goodsObject.optDouble("item_cost"));

						goods.setDiscount(0);
					}
					goods.setCover(goodsObject.optString("item_unit"));
					goods.setPrice(goodsObject.optDouble("item_demo_price"));
					goods.setShopName(goodsObject.optString("item_demo_unit"));

					goods.setCatId(goodsObject.optString("catid"));
					goods.setCatTitle(goodsObject.optString("cattitle"));
					goods.setCatType(goodsObject.optString("cattype"));
					goods.setSoldCount(goodsObject.optInt("is_favourite"));
					goods.setMinOrder(goodsObject.optInt("item_min_purchase"));
					String uploads = goodsObject.optString("item_image");
					if (uploads.contains("uploads")) {
						JSONArray images = new JSONObject(uploads).optJSONArray("uploads");
						if (images != null && images.length() > 0) {
							List imageList = new ArrayList();
							for (int j = 0; j < images.length(); j++) {
								imageList.add(images.getString(j));
							}
							goods.setImages(imageList);
						}
					} else {
						goods.setImages(null);
					}

					// The same item_image string is checked separately for fileid. When it is
					// present, imggrpid becomes the SKU and the fileid array becomes the spec
					// list. A string carrying both uploads and fileid fills images and specs
					// alike, while one without fileid sets specs to null.
					if (uploads.contains("fileid")) {
						JSONObject fileObject = new JSONObject(uploads);
						goods.setSku(fileObject.optString("imggrpid"));
						JSONArray fileids = fileObject.optJSONArray("fileid");
						if (fileids != null && fileids.length() > 0) {
							List specList = new ArrayList();
							for (int j = 0; j < fileids.length(); j++) {
								specList.add(fileids.getString(j));
							}
							goods.setSpecs(specList);
						}
					} else {
						goods.setSpecs(null);
					}
					goodsList.add(goods);
				}

			}

			else {
				goodsList = null;
			}

		} catch (Exception e) {

			goodsList = null;

		}
		return goodsList;
	}

	/**
	 * Uses the same mapping as parseItemList without the fileid handling, so SKU and specs keep
	 * whatever the Goods object starts with.
	 */
	public static List parseItemsWithImages(String json) {

		List goodsList = null;

		JSONObject goodsObject;
		try {

			JSONObject jsonObject = new JSONObject(json);

			JSONArray goodsArray = jsonObject.optJSONArray("items");

			if (goodsArray.length() > 0) {

				goodsList = new ArrayList();

				for (int i = 0; i < goodsArray.length(); i++) {
					Goods goods = new Goods();
					goodsObject = goodsArray.optJSONObject(i);
					goods.setGoodsId(goodsObject.optString("id"));
					goods.setTitle(goodsObject.optString("item_name"));
					goods.setSubtitle(goodsObject.optString("item_description"));
					int is_promotion = goodsObject.optInt("is_promotion");
					goods.setSales(is_promotion);
					if (is_promotion == 1) {

						goods.setRating(goodsObject.optDouble("item_promotion_price"));

						goods.setDiscount(goodsObject.optDouble("item_cost"));

					} else {
						goods.setRating(goodsObject.optDouble("item_cost"));

						goods.setDiscount(0);
					}
					goods.setCover(goodsObject.optString("item_unit"));
					goods.setPrice(goodsObject.optDouble("item_demo_price"));
					goods.setShopName(goodsObject.optString("item_demo_unit"));

					goods.setCatId(goodsObject.optString("catid"));
					goods.setCatTitle(goodsObject.optString("cattitle"));
					goods.setCatType(goodsObject.optString("cattype"));
					goods.setSoldCount(goodsObject.optInt("is_favourite"));
					goods.setMinOrder(goodsObject.optInt("item_min_purchase"));

					if (goodsObject.optString("item_image").contains("uploads")) {
						JSONArray images = new JSONObject(goodsObject.optString("item_image")).optJSONArray("uploads");
						if (images != null && images.length() > 0) {
							List imageList = new ArrayList();
							for (int j = 0; j < images.length(); j++) {
								imageList.add(images.getString(j));
							}
							goods.setImages(imageList);
						}
					} else {
						goods.setImages(null);
					}

					goodsList.add(goods);
				}

			}

			else {
				goodsList = null;
			}

		} catch (Exception e) {

			goodsList = null;

		}
		return goodsList;
	}

	/**
	 * Parses one item object, together with its seller's shop fields, into a single Goods. Returns
	 * null if the body or a nested image string is not valid JSON.
	 */
	public static Goods parseItemDetail(String json) {

		Goods mGoods = null;
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(json);
			mGoods = new Goods();

			mGoods.setGoodsId(jsonObject.optString("id"));
			mGoods.setTitle(jsonObject.optString("item_name"));
			mGoods.setSubtitle(jsonObject.optString("item_description"));

			// Here the promotion is detected by a non-zero item_promotion_price, not by
			// is_promotion. A missing price counts as 0, so such goods get their cost.
			if (jsonObject.optDouble("item_promotion_price", 0) != 0) {

				mGoods.setRating(jsonObject.optDouble("item_promotion_price"));

				mGoods.setDiscount(jsonObject.optDouble("item_cost"));

			} else {
				mGoods.setRating(jsonObject.optDouble("item_cost"));

				mGoods.setDiscount(0);
			}
			mGoods.setCover(jsonObject.optString("item_unit"));
			mGoods.setPrice(jsonObject.optDouble("item_demo_price"));
			mGoods.setShopName(jsonObject.optString("item_demo_unit"));

			mGoods.setCatId(jsonObject.optString("catid"));
			mGoods.setCatTitle(jsonObject.optString("cattitle"));
			mGoods.setCatType(jsonObject.optString("cattype"));
			mGoods.setMinOrder(jsonObject.optInt("item_min_purchase"));
			mGoods.setSoldCount(jsonObject.optInt("is_favourite"));
			if (jsonObject.optString("item_image").contains("uploads")) {
				JSONArray images = new JSONObject(jsonObject.optString("item_image")).optJSONArray("uploads");
				if (images != null && images.length() > 0) {
					List imageList = new ArrayList();
					for (int j = 0; j < images.length(); j++) {
						imageList.add(images.getString(j));
					}
					mGoods.setImages(imageList);
				}
			} else {
				mGoods.setImages(null);
			}
			mGoods.setManufacturer(jsonObject.optString("shopid"));
			mGoods.setBrand(jsonObject.optString("shop_name"));
			mGoods.setOrigin(jsonObject.optString("shop_tel"));
			mGoods.setUnit(jsonObject.optString("shop_address"));
			mGoods.setWeight(jsonObject.optString("shop_description"));
			String uploads = jsonObject.optString("shop_image");
			// As in parseShopInfo, an uploads array keeps only its first URL as the description,
			// and a shop_image without the word is stored raw.
			if (uploads.contains("uploads")) {

				JSONArray images = new JSONObject(jsonObject.optString("shop_image")).optJSONArray("uploads");
				if (images != null && images.length() > 0) {
					mGoods.setDescription(images.getString(0));
				}
			} else {
				mGoods.setDescription(uploads);
			}

		} catch (Exception e) {

			mGoods = null;

		}
		return mGoods;
	}

	/**
	 * Maps the adsid array into Product objects holding the ad id, web link, title, description,
	 * start and end time and shop. Origin is set to a fixed literal rather than read from the
	 * response. Any exception, including an images string that is not valid JSON, turns the whole
	 * result into null.
	 */
	public static List parseAds(String json) {
		List products = null;
		try {
			JSONObject jsonObject = new JSONObject(json);
			JSONArray productArray = jsonObject.optJSONArray("adsid");
			if (productArray != null || productArray.length() > 0) {

				products = new ArrayList();

				for (int i = 0; i < productArray.length(); i++) {

					Product mProduct = new Product();

					JSONObject productObject = productArray.optJSONObject(i);

					mProduct.setTitle(productObject.optString("adsid"));

					mProduct.setRemark(productObject.optString("weblink"));

					mProduct.setUnit(productObject.optString("title"));

					mProduct.setPrice(productObject.optString("description"));

					mProduct.setCategory(productObject.optString("end_time"));

					mProduct.setBrand(productObject.optString("start_time"));

					mProduct.setDescription(productObject.optString("shopid"));

					mProduct.setName(productObject.optString("shop_name"));

					mProduct.setOrigin("广州天河区");

					// images is parsed only when non-empty. Its uploads entries are copied into a
					// String array of the same length, and an absent or empty uploads array leaves
					// the product's images unset.
					String uploadString = productObject.optString("images");
					if (!StringUtils.isEmpty(uploadString)) {

						JSONObject imgObject = new JSONObject(uploadString);
						JSONArray imgArray = imgObject.optJSONArray("uploads");

						if (imgArray != null && imgArray.length() > 0) {

							String[] imgs = new String[imgArray.length()];

							for (int j = 0; j < imgArray.length(); j++) {

								imgs[j] = imgArray.optString(j);

							}

							mProduct.setImages(imgs);

						}
					}

					products.add(mProduct);

				}

			}

		} catch (Exception e) {
			products = null;
		}

		return products;
	}

	/**
	 * A variant of parseItemsWithImages that also reads the item's type. catid is assigned twice
	 * from the same key, so the second assignment leaves the value unchanged.
	 */
	public static List parseItemsWithType(String json) {

		List goodsList = null;

		JSONObject goodsObject;
		try {

			JSONObject jsonObject = new JSONObject(json);

			JSONArray goodsArray = jsonObject.optJSONArray("items");

			if (goodsArray.length() > 0) {

				goodsList = new ArrayList();

				for (int i = 0; i < goodsArray.length(); i++) {
					Goods goods = new Goods();
					goodsObject = goodsArray.optJSONObject(i);
					goods.setCatId(goodsObject.optString("catid"));
					goods.setType(goodsObject.optString("type"));

					goods.setGoodsId(goodsObject.optString("id"));
					goods.setTitle(goodsObject.optString("item_name"));
					goods.setSubtitle(goodsObject.optString("item_description"));
					int is_promotion = goodsObject.optInt("is_promotion");
					goods.setSales(is_promotion);
					if (is_promotion == 1) {

						goods.setRating(goodsObject.optDouble("item_promotion_price"));

						goods.setDiscount(goodsObject.optDouble("item_cost"));

					} else {
						goods.setRating(goodsObject.optDouble("item_cost"));

						goods.setDiscount(0);
					}
					goods.setCover(goodsObject.optString("item_unit"));
					goods.setPrice(goodsObject.optDouble("item_demo_price"));
					goods.setShopName(goodsObject.optString("item_demo_unit"));

					goods.setCatId(goodsObject.optString("catid"));
					goods.setCatTitle(goodsObject.optString("cattitle"));
					goods.setCatType(goodsObject.optString("cattype"));
					goods.setSoldCount(goodsObject.optInt("is_favourite"));
					goods.setMinOrder(goodsObject.optInt("item_min_purchase"));

					if (goodsObject.optString("item_image").contains("uploads")) {
						JSONArray images = new JSONObject(goodsObject.optString("item_image")).optJSONArray("uploads");
						if (images != null && images.length() > 0) {
							List imageList = new ArrayList();
							for (int j = 0; j < images.length(); j++) {
								imageList.add(images.getString(j));
							}
							goods.setImages(imageList);
						}
					} else {
						goods.setImages(null);
					}

					goodsList.add(goods);
				}

			}

			else {
				goodsList = null;
			}

		} catch (Exception e) {

			goodsList = null;

		}
		return goodsList;
	}

	/**
	 * Builds one Transaction per element of orders, each wrapping a Goods for the ordered item.
	 * Returns null when orders is missing or empty or any element throws, and sends the exception
	 * text to the debug log.
	 */
	public static List parseOrderDetails(String json) {

		List iterms = new ArrayList();

		try {

			Goods mGoods;

			JSONObject returnJson = new JSONObject(json);

			JSONArray array = returnJson.optJSONArray("orders");
			if (array != null && array.length() > 0) {

				for (int i = 0; i < array.length(); i++) {

					Transaction mTransaction;

					JSONObject jsonObject = array.optJSONObject(i);
					mGoods = new Goods();

					mGoods.setTitle(jsonObject.optString("item_name"));
					// 商品描述
					mGoods.setSubtitle(jsonObject.optString("item_description"));
					// amount is the ordered quantity and is stored as the goods stock.
					// buildOrderListJson sends this value back as the amount for goods that are
					// not on sale.
					mGoods.setStock(jsonObject.optInt("amount"));

					AppUtil.logDebug("dddd", "SetBuynumber---1-" + mGoods.getStock());

					// 价格单位
					mGoods.setCover(jsonObject.optString("orderitem_unit"));
					// 单价
					mGoods.setRating(jsonObject.optDouble("orderitem_price"));

					mGoods.setManufacturer(jsonObject.optString("shopid"));
					// 商品ID
					mGoods.setGoodsId(jsonObject.optString("itemid"));
					mGoods.setBrand(jsonObject.optString("shop_name"));

					mGoods.setCatTitle(jsonObject.optString("cattitle").trim());

					mGoods.setPrice(jsonObject.optDouble("orderitem_demo_price"));

					mGoods.setShopName(jsonObject.optString("orderitem_demo_unit"));

					// An is_orderitem_demo of 1 sets onSale, the flag buildOrderListJson checks
					// when it chooses a fixed amount of 1.
					if (jsonObject.optInt("is_orderitem_demo") == 1) {

						mGoods.setOnSale(true);

					}

					else {

						mGoods.setOnSale(false);

					}

					// 商品图片

					if (jsonObject.optString("item_image").contains("uploads")) {

						JSONObject imageObject = new JSONObject(jsonObject.optString("item_image"));
						JSONArray imageArray = imageObject.optJSONArray("uploads");
						if (imageArray != null && imageArray.length() > 0) {
							List imageList = new ArrayList();
							for (int j = 0; j < imageArray.length(); j++) {
								imageList.add(imageArray.getString(j));
							}
							mGoods.setImages(imageList);

						}
					} else {
						mGoods.setImages(null);
					}

					mGoods.setMinOrder(jsonObject.optInt("item_min_purchase"));

					mTransaction = new Transaction();
					mTransaction.setGoods(mGoods);

					mTransaction.setOrderNo(jsonObject.optString("orderid"));
					mTransaction.setStatus(jsonObject.optInt("status"));
					mTransaction.setPayType(jsonObject.optInt("reimburse_status"));
					mTransaction.setFreight(jsonObject.optDouble("paytotal"));
					mTransaction.setDiscount(jsonObject.optDouble("discount_amount"));
					mTransaction.setPhone(jsonObject.optString("discount_name"));
					// An is_discount of 1 sets paid. Any other value, including a missing key read
					// as 0, clears it.
					if (jsonObject.optInt("is_discount") == 1) {
						mTransaction.setPaid(true);

					} else {
						mTransaction.setPaid(false);
					}
					// 时间
					mTransaction.setRemark(jsonObject.optString("time"));

					mTransaction.setQuantity(jsonObject.optInt("insurstatus"));

					mTransaction.setTotalPrice(jsonObject.optDouble("insurance"));

					// orderitem_remark and orderitem_delivery are kept as create time and pay
					// time, the two values buildOrderListJson writes back under the same keys.
					mTransaction.setCreateTime(jsonObject.optString("orderitem_remark"));
					mTransaction.setPayTime(jsonObject.optString("orderitem_delivery"));
					mTransaction.setRefundAmount(jsonObject.optString("refund_amount"));

					iterms.add(mTransaction);

				}
			}

			else {

				iterms = null;
			}

		}

		catch (Exception e) {

			AppUtil.logDebug("", "订单json----e--" + e.toString());

			iterms = null;
		}
		return iterms;

	}

	/**
	 * Works like parseOrderDetails but builds OrderItem objects and also reads uid and insurance.
	 * Unlike it, this method returns an empty list, never null, when orders is missing or empty or
	 * an element fails. Items parsed before a failure stay in the list.
	 */
	public static List parseOrderSummaries(String json) {

		List iterms = new ArrayList();

		try {

			Goods mGoods;

			JSONObject returnJson = new JSONObject(json);

			JSONArray array = returnJson.optJSONArray("orders");
			if (array != null && array.length() > 0) {

				for (int i = 0; i < array.length(); i++) {

					OrderItem mTransaction;

					JSONObject jsonObject = array.optJSONObject(i);
					mGoods = new Goods();

					mGoods.setTitle(jsonObject.optString("item_name"));
					// 商品描述
					mGoods.setSubtitle(jsonObject.optString("item_description"));
					mGoods.setStock(jsonObject.optInt("amount"));

					// 价格单位
					mGoods.setCover(jsonObject.optString("orderitem_unit"));
					// 单价
					mGoods.setRating(jsonObject.optDouble("orderitem_price"));

					mGoods.setBrand(jsonObject.optString("shop_name"));

					if (jsonObject.optInt("is_orderitem_demo") == 1) {

						mGoods.setOnSale(true);

					}

					else {

						mGoods.setOnSale(false);

					}

					// 商品图片

					if (jsonObject.optString("item_image").contains("uploads")) {

						JSONObject imageObject = new JSONObject(jsonObject.optString("item_image"));
						JSONArray imageArray = imageObject.optJSONArray("uploads");
						if (imageArray != null && imageArray.length() > 0) {
							List imageList = new ArrayList();
							for (int j = 0; j < imageArray.length(); j++) {
								imageList.add(imageArray.getString(j));
							}
							mGoods.setImages(imageList);

						}
					} else {
						mGoods.setGoodsId(null);
					}

					mGoods.setMinOrder(jsonObject.optInt("item_min_purchase"));

					mTransaction = new OrderItem();
					mTransaction.setGoods(mGoods);

					mTransaction.setOrderNo(jsonObject.optString("orderid"));
					mTransaction.setStatus(jsonObject.optInt("status"));
					mTransaction.setPayType(jsonObject.optInt("reimburse_status"));
					mTransaction.setFreight(jsonObject.optDouble("paytotal"));
					mTransaction.setDiscount(jsonObject.optDouble("discount_amount"));
					mTransaction.setPhone(jsonObject.optString("discount_name"));

					mTransaction.setUid(jsonObject.optString("uid"));

					if (jsonObject.optInt("is_discount") == 1) {
						mTransaction.setPaid(true);

					} else {
						mTransaction.setPaid(false);
					}

					// optDouble returns NaN for a missing or non-numeric insurance value; it is
					// replaced by 0.0, so the stored value is always a number.
					double insurance = jsonObject.optDouble("insurance");
					if (Double.isNaN(insurance)) {
						insurance = 0.0d;
					}

					mTransaction.setInsurance(insurance);
					mTransaction.setQuantity(jsonObject.optInt("insurstatus"));
					// 时间
					mTransaction.setRemark(jsonObject.optString("time"));

					mTransaction.setCreateTime(jsonObject.optString("orderitem_remark"));
					mTransaction.setPayTime(jsonObject.optString("orderitem_delivery"));

					iterms.add(mTransaction);

				}
			}

		}

		catch (Exception e) {

			AppUtil.logDebug("", "订单json----e--" + e.toString());

		}
		return iterms;

	}

	/**
	 * A variant of parseOrderSummaries that uses the onSale2 flag, adds the refund amount and sets
	 * an empty note. It skips uid, create and pay times and the minimum purchase. Insurance is
	 * passed through as read, so a missing key stores NaN. Failures again return an empty or
	 * partial list.
	 */
	public static List parseOrderSummariesWithRefund(String json) {

		List iterms = new ArrayList();

		try {

			Goods mGoods;

			JSONObject returnJson = new JSONObject(json);

			JSONArray array = returnJson.optJSONArray("orders");
			if (array != null && array.length() > 0) {

				for (int i = 0; i < array.length(); i++) {

					OrderItem mTransaction;

					JSONObject jsonObject = array.optJSONObject(i);
					mGoods = new Goods();

					mGoods.setTitle(jsonObject.optString("item_name"));
					// 商品描述
					mGoods.setSubtitle(jsonObject.optString("item_description"));
					mGoods.setStock(jsonObject.optInt("amount"));

					// 价格单位
					mGoods.setCover(jsonObject.optString("orderitem_unit"));
					// 单价
					mGoods.setRating(jsonObject.optDouble("orderitem_price"));

					mGoods.setBrand(jsonObject.optString("shop_name"));

					if (jsonObject.optInt("is_orderitem_demo") == 1) {

						mGoods.setOnSale2(true);

					}

					else {

						mGoods.setOnSale2(false);

					}

					// 商品图片

					if (jsonObject.optString("item_image").contains("uploads")) {

						JSONObject imageObject = new JSONObject(jsonObject.optString("item_image"));
						JSONArray imageArray = imageObject.optJSONArray("uploads");
						if (imageArray != null && imageArray.length() > 0) {
							List imageList = new ArrayList();
							for (int j = 0; j < imageArray.length(); j++) {
								imageList.add(imageArray.getString(j));
							}
							mGoods.setImages(imageList);

						}
					} else {
						mGoods.setGoodsId(null);
					}

					mTransaction = new OrderItem();
					mTransaction.setGoods(mGoods);

					mTransaction.setOrderNo(jsonObject.optString("orderid"));
					mTransaction.setStatus(jsonObject.optInt("status"));
					mTransaction.setPayType(jsonObject.optInt("reimburse_status"));
					mTransaction.setRefundAmount(jsonObject.optString("refund_amount"));
					mTransaction.setFreight(jsonObject.optDouble("paytotal"));
					mTransaction.setDiscount(jsonObject.optDouble("discount_amount"));
					mTransaction.setPhone(jsonObject.optString("discount_name"));

					if (jsonObject.optInt("is_discount") == 1) {
						mTransaction.setPaid(true);

					} else {
						mTransaction.setPaid(false);
					}

					mTransaction.setInsurance(jsonObject.optDouble("insurance"));

					mTransaction.setQuantity(jsonObject.optInt("insurstatus"));
					// 时间
					mTransaction.setRemark(jsonObject.optString("time"));

					mTransaction.setNote("");

					iterms.add(mTransaction);

				}
			}

		}

		catch (Exception e) {

			AppUtil.logDebug("", "订单json----e--" + e.toString());

		}
		return iterms;

	}

	/**
	 * Parses one order object, not an array, into a Transaction with its Goods, sending the
	 * is_orderitem_demo flag to onSale2. Returns null on any exception, after logging it at debug
	 * level.
	 */
	public static Transaction parseSingleOrder(String json) {

		Transaction mTransaction = null;

		try {

			Goods mGoods;

			JSONObject jsonObject = new JSONObject(json);

			mGoods = new Goods();

			mGoods.setTitle(jsonObject.optString("item_name"));
			// 商品描述
			mGoods.setSubtitle(jsonObject.optString("item_description"));
			mGoods.setStock(jsonObject.optInt("amount"));

			// 价格单位
			mGoods.setCover(jsonObject.optString("orderitem_unit"));
			// 单价
			mGoods.setRating(jsonObject.optDouble("orderitem_price"));

			mGoods.setBrand(jsonObject.optString("shop_name"));

			mGoods.setCatTitle(jsonObject.optString("cattitle").trim());

			if (jsonObject.optInt("is_orderitem_demo") == 1) {
				mGoods.setOnSale2(true);

			}

			else {
				mGoods.setOnSale2(false);

			}

			// 商品图片

			if (jsonObject.optString("item_image").contains("uploads")) {

				JSONObject imageObject = new JSONObject(jsonObject.optString("item_image"));
				JSONArray imageArray = imageObject.optJSONArray("uploads");
				if (imageArray != null && imageArray.length() > 0) {
					List imageList = new ArrayList();
					for (int j = 0; j < imageArray.length(); j++) {
						imageList.add(imageArray.getString(j));
					}
					mGoods.setImages(imageList);

				}
			} else {
				mGoods.setGoodsId(null);
			}

			mGoods.setMinOrder(jsonObject.optInt("item_min_purchase"));

			mTransaction = new Transaction();
			mTransaction.setGoods(mGoods);

			mTransaction.setOrderNo(jsonObject.optString("orderid"));
			mTransaction.setStatus(jsonObject.optInt("status"));
			mTransaction.setFreight(jsonObject.optDouble("paytotal"));
			mTransaction.setDiscount(jsonObject.optDouble("discount_amount"));
			mTransaction.setPhone(jsonObject.optString("discount_name"));
			if (jsonObject.optInt("is_discount") == 1) {
				mTransaction.setPaid(true);

			} else {
				mTransaction.setPaid(false);
			}
			// 时间
			mTransaction.setRemark(jsonObject.optString("time"));

		}
		catch (Exception e) {
			AppUtil.logDebug("", "订单json----e--" + e.toString());
			mTransaction = null;
		}
		return mTransaction;

	}

	/**
	 * Maps items into Region holders for bid items. Returns an empty list for a missing or empty
	 * array, and null only when an exception occurs.
	 */
	public static List parseBidItems(String json) {
		List goodsList = null;
		try {
			goodsList = new ArrayList();
			JSONObject jsonObject = new JSONObject(json);

			JSONArray goodsArray = jsonObject.optJSONArray("items");
			if (goodsArray != null && goodsArray.length() > 0) {

				for (int i = 0; i < goodsArray.length(); i++) {
					Region region = new Region();
					JSONObject regionObject = goodsArray.optJSONObject(i);
					region.setName(regionObject.optString("id"));

					// An is_bid of 0 stores 1 in population and any other value stores 2, so a
					// missing key also gives 1.
					if (regionObject.optInt("is_bid") == 0) {
						region.setPopulation(1);

					} else {
						region.setPopulation(2);
					}
					region.setCity(regionObject.optString("item_name"));

					region.setCode(regionObject.optString("type"));
					region.setProvince(regionObject.optString("item_description"));
					region.setLevel(regionObject.optInt("item_total_purchase"));
					region.setArea(regionObject.optDouble("item_cost"));
					region.setPostcode(regionObject.optString("item_add_date"));
					region.setCount(regionObject.optInt("bid_num"));
					region.setDistrict(regionObject.optString("item_unit"));
					region.setStatus(regionObject.optInt("time_remain"));
					region.setClickCount(regionObject.optInt("win_shop_num"));
					region.setRemark(regionObject.optString("win_shopid"));
					region.setEnabled(regionObject.optInt("is_user_bided"));

					// The rank has three states: 1 when win_shopid is non-empty, otherwise 2 when
					// time_remain is 0 or less, otherwise 0. For example, an empty win_shopid with
					// time_remain 30 gives 0. With time_remain absent, optInt returns 0, which
					// gives 2.
					if (!StringUtils.isEmpty(regionObject.optString("win_shopid"))) {
						region.setRank(1);

					} else {
						if (regionObject.optInt("time_remain") <= 0) {

							region.setRank(2);
						} else {

							region.setRank(0);
						}
					}

					goodsList.add(region);
				}

			}
		} catch (Exception e) {
			goodsList = null;
		}
		return goodsList;

	}

	/**
	 * Turns the bids array into MerchantItem entries, each carrying a ShopInfo2 built from the
	 * bidder's shop fields in the same element. Returns null for an empty or missing array or a
	 * parse error.
	 */
	public static List parseBids(String json) {
		List goodsList = null;
		try {

			JSONObject jsonObject = new JSONObject(json);
			JSONArray goodsArray = jsonObject.optJSONArray("bids");

			if (goodsArray != null && goodsArray.length() > 0) {

				goodsList = new ArrayList();

				for (int i = 0; i < goodsArray.length(); i++) {
					JSONObject goodsObject = goodsArray.optJSONObject(i);
					MerchantItem mGoods = new MerchantItem();
					mGoods.setBidId(goodsObject.optString("bidid"));
					mGoods.setItemId(goodsObject.optString("itemid"));
					mGoods.setUid(goodsObject.optString("uid"));
					mGoods.setPrice(goodsObject.optDouble("price"));
					mGoods.setTime(goodsObject.optString("time"));

					mGoods.setShopItemId(goodsObject.optString("shop_itemid"));
					mGoods.setWin(goodsObject.optInt("is_win"));

					ShopInfo2 shopInfo = new ShopInfo2();

					shopInfo.setId(goodsObject.optString("shopid"));

					shopInfo.setShopName(goodsObject.optString("shop_name"));
					shopInfo.setShopAddress(goodsObject.optString("shop_address"));
					shopInfo.setShopTel(goodsObject.optString("shop_tel"));
					shopInfo.setShopImage(goodsObject.optString("shop_image"));

					mGoods.setShopInfo(shopInfo);

					// An entry is kept only when getShopName on the MerchantItem returns a
					// non-empty string, so the list can end up empty even when bids had elements.
					if (!StringUtils.isEmpty(mGoods.getShopName())) {

						goodsList.add(mGoods);
					}

				}

			}

			else {
				goodsList = null;
			}

		} catch (Exception e) {
			goodsList = null;
		}

		return goodsList;

	}

	/**
	 * Maps notify into Category rows, with the notify type as the id and the message in both the
	 * name and icon URL fields. Returns null for a missing or empty array or any failure.
	 */
	public static List parseNotifications(String json) {

		List categories = null;

		JSONObject goodsObject;
		try {

			JSONObject jsonObject = new JSONObject(json);

			JSONArray categoryArray = jsonObject.optJSONArray("notify");

			if (categoryArray.length() > 0) {

				categories = new ArrayList();

				for (int i = 0; i < categoryArray.length(); i++) {
					Category category = new Category();
					goodsObject = categoryArray.optJSONObject(i);
					category.setCategoryId(goodsObject.optInt("notify_type"));
					category.setName(goodsObject.optString("message"));
					category.setIconUrl(goodsObject.optString("message"));
					category.setItemId(goodsObject.optString("itemid"));

					// substring(5, 16) keeps the eleven characters at indexes 5 through 15 of
					// send_time. A value shorter than 16 characters, including a missing key read
					// as the empty string, throws and turns the whole list into null.
					category.setDescription(goodsObject.optString("send_time").substring(5, 16));

					categories.add(category);
				}

			}

			else {
				categories = null;
			}

		} catch (Exception e) {

			categories = null;

		}
		return categories;

	}

	/**
	 * Maps comments into Message2 objects in server order. getJSONArray treats a missing comments
	 * array as a JSONException, so the result is null rather than empty.
	 */
	public static List parseComments(String json) {
		List comments = null;

		try {
			comments = new ArrayList();
			JSONObject jsonObject = new JSONObject(json);
			JSONArray jsonArray = jsonObject.getJSONArray("comments");
			for (int i = 0; i < jsonArray.length(); i++) {
				Message2 comment = new Message2();
				JSONObject chatObject = jsonArray.getJSONObject(i);
				comment.setTitle(chatObject.optString("uid"));
				comment.setMessageId(chatObject.optString("commentid"));
				comment.setSendTime(chatObject.optString("message"));
				comment.setSender(chatObject.optString("timestamp"));
				comment.setReceiver(chatObject.optString("avatar"));
				comment.setContent(chatObject.optString("mobile"));

				// rate defaults to -1 when absent or not an integer, so a missing rating stays
				// distinguishable from a rating of 0.
				comment.setStatus(chatObject.optInt("rate", -1));
				comments.add(comment);
			}

		} catch (JSONException e1) {
			e1.printStackTrace();
			comments = null;
		}

		return comments;
	}

	/**
	 * Builds one ShopInfo per message element, combining the user's avatar, mobile and uid with
	 * the shop's id, name and image; the unread count goes into rating. Unlike parseMessages, it
	 * keeps server order. A missing message array or a non-object element gives null.
	 */
	public static List parseChatMessages(String json) {
		List chatMessages = null;
		try {
			chatMessages = new ArrayList();
			JSONObject jsonObject = new JSONObject(json);
			JSONArray jsonArray = jsonObject.getJSONArray("message");
			for (int i = 0; i < jsonArray.length(); i++) {
				ShopInfo chatGroup = new ShopInfo();
				JSONObject chatObject = jsonArray.getJSONObject(i);
				chatGroup.setCity(chatObject.optString("user_avatar"));
				chatGroup.setDistrict(chatObject.optString("mobile"));
				chatGroup.setPhone(chatObject.optString("send_time"));
				chatGroup.setProvince(chatObject.optString("uid"));

				chatGroup.setAddress(chatObject.optString("message"));
				chatGroup.setOpenTime(chatObject.optString("shopid"));
				chatGroup.setSummary(chatObject.optString("shop_name"));
				chatGroup.setKeywords(chatObject.optString("shop_image"));
				chatGroup.setRating(chatObject.optInt("unread"));
				chatMessages.add(chatGroup);
			}

		} catch (JSONException e1) {
			e1.printStackTrace();
			chatMessages = null;
		}
		return chatMessages;
	}

	/**
	 * Treats each orders element as a separate result by re-serialising it and calling
	 * parseResult, so each element needs return SUCCESS to count as a success. The message is then
	 * overwritten with the element's orderid, so any failure reason from parseResult is lost.
	 * Returns null for a missing or empty array or any error.
	 */
	public static List parseOrderResults(String json) {
		List results = null;
		try {

			JSONObject jsonObject = new JSONObject(json);

			JSONArray orderArray = jsonObject.optJSONArray("orders");
			if (orderArray != null && orderArray.length() > 0) {

				results = new ArrayList();
				for (int i = 0; i < orderArray.length(); i++) {

					JSONObject goodsObject = orderArray.optJSONObject(i);
					ResponseResult result = parseResult(goodsObject.toString());
					result.setMessage(goodsObject.optString("orderid"));
					results.add(result);

				}
			} else {
				results = null;
			}

		} catch (Exception e) {
			results = null;
		}

		return results;
	}

	/**
	 * Reads the first records element into an Order used as a bank account holder. bankname,
	 * accountcode, bankcode, bankcountry, accountname, id, status and swiftcode each fill one
	 * Order field, and imagepath goes into the create time. Returns null when records is missing
	 * or empty or parsing fails, and the exception is not logged.
	 */
	public static Order parseBankAccount(String json) {
		Order mOrder = null;

		try {
			JSONObject jsonObject = new JSONObject(json);
			JSONArray bankArray = jsonObject.optJSONArray("records");

			if (bankArray != null && bankArray.length() > 0) {
				JSONObject bankObject = bankArray.optJSONObject(0);
				mOrder = new Order();
				mOrder.setCreateTime(bankObject.optString("imagepath"));
				mOrder.setOrderNo(bankObject.optString("bankname"));
				mOrder.setCustomerName(bankObject.optString("accountcode"));
				mOrder.setPhone(bankObject.optString("bankcode"));
				mOrder.setRemark(bankObject.optString("bankcountry"));
				mOrder.setStoreName(bankObject.optString("accountname"));
				mOrder.setDeliveryDate(bankObject.optString("id"));
				mOrder.setCount(bankObject.optInt("status"));
				mOrder.setAddress(bankObject.optString("swiftcode"));

			}

		} catch (Exception e) {

		}
		return mOrder;

	}

	/**
	 * Reads shop fields from a top-level object without checking any return code, including the
	 * contact person and the favourite flag. Returns null only when parsing throws.
	 */
	public static ShopInfo2 parseShopDetail(String json) {
		ShopInfo2 shopInfo = null;

		try {
			JSONObject jsonObject = new JSONObject(json);
			shopInfo = new ShopInfo2();
			shopInfo.setId(jsonObject.optString("id"));
			shopInfo.setStatus(jsonObject.optInt("status"));
			shopInfo.setShopName(jsonObject.optString("shop_name"));
			shopInfo.setShopAddress(jsonObject.optString("shop_address"));
			shopInfo.setShopTel(jsonObject.optString("shop_tel"));
			shopInfo.setShopImage(jsonObject.optString("shop_image"));
			shopInfo.setShopDescription(jsonObject.optString("shop_description"));

			shopInfo.setContactPerson(jsonObject.optString("shop_contactperson"));
			shopInfo.setFavorite(jsonObject.optInt("is_favourite"));

		} catch (Exception e) {
			shopInfo = null;
		}

		return shopInfo;
	}

	/**
	 * Uses Contact for district rows: id, title, description and image fill user id, name, phone
	 * and email. A missing array throws on the length call and, like an empty array, yields null.
	 */
	public static List parseDistricts(String json) {
		List districts = null;

		try {
			JSONObject jsonObject = new JSONObject(json);
			JSONArray districtArray = jsonObject.optJSONArray("district");

			if (districtArray.length() > 0) {

				districts = new ArrayList();
				for (int i = 0; i < districtArray.length(); i++) {

					Contact contact = new Contact();

					JSONObject districtObject = districtArray.optJSONObject(i);

					contact.setUserId(districtObject.optString("id"));
					contact.setName(districtObject.optString("title"));
					contact.setPhone(districtObject.optString("description"));
					contact.setEmail(districtObject.optString("image"));

					districts.add(contact);
				}
			} else {
				districts = null;
			}

		} catch (Exception e) {
			districts = null;
		}

		return districts;
	}

	/**
	 * Reads the nested system object. getJSONObject throws when it is missing or not an object, so
	 * the method returns null rather than a blank SystemInfo.
	 */
	public static SystemInfo parseSystemInfo(String json) {
		SystemInfo systemInfo = null;

		try {
			JSONObject jsonObject = new JSONObject(json);
			jsonObject = jsonObject.getJSONObject("system");
			systemInfo = new SystemInfo();
			systemInfo.setAppId(jsonObject.optString("appid"));
			systemInfo.setLink(jsonObject.optString("link"));
			systemInfo.setNotice(jsonObject.optString("notice"));
			systemInfo.setVersion(jsonObject.optString("version"));

		} catch (Exception e) {
			systemInfo = null;
		}

		return systemInfo;
	}

	/**
	 * Builds a ReturnInfo from the nested comments object, using the reimburse id, the remarks and
	 * the image URLs. A missing comments object makes the next optString call throw, and the catch
	 * returns null without logging.
	 */
	public static ReturnInfo parseReimburseComment(String json) {

		ReturnInfo mRefund = null;

		String returnId = null;
		String remarks = null;

		try {
			JSONObject jsonObject = new JSONObject(json);
			jsonObject = jsonObject.optJSONObject("comments");

			returnId = jsonObject.optString("reimburseid");
			remarks = jsonObject.optString("remarks");

			String uploads = jsonObject.optString("images");
			// There are three outcomes. Images mentioning uploads with a non-empty array give the
			// URL list. Images mentioning uploads without a usable array make the whole result
			// null. Images with no mention of uploads give a ReturnInfo with null images.
			if (uploads.contains("uploads")) {
				JSONObject imgObject = new JSONObject(uploads);
				JSONArray images = imgObject.optJSONArray("uploads");// 获取服务器图片
				if (images != null && images.length() > 0) {
					List imageList = new ArrayList();
					for (int i = 0; i < images.length(); i++) {
						imageList.add(images.getString(i));
					}
					mRefund = new ReturnInfo(returnId, remarks, imageList);
				} else {
					mRefund = null;
				}
			} else {
				mRefund = new ReturnInfo(returnId, remarks, null);
			}

		} catch (Exception e) {

		}
		return mRefund;

	}

	/**
	 * Maps the shop array into ShopInfo2 entries with owner uid, status (stored through
	 * setShopStatus rather than setStatus), contact person and favourite flag. Returns null for a
	 * missing or empty array or any failure.
	 */
	public static List parseShopList(String json) {
		List goodsList = null;

		JSONObject goodsObject;
		try {

			JSONObject jsonObject = new JSONObject(json);

			JSONArray shopsArray = jsonObject.optJSONArray("shop");

			if (shopsArray != null && shopsArray.length() > 0) {

				goodsList = new ArrayList();

				for (int i = 0; i < shopsArray.length(); i++) {
					goodsObject = shopsArray.optJSONObject(i);
					ShopInfo2 shopInfo = new ShopInfo2();
					shopInfo.setId(goodsObject.optString("id"));
					shopInfo.setUid(goodsObject.optString("uid"));
					shopInfo.setShopStatus(goodsObject.optInt("status"));
					shopInfo.setShopName(goodsObject.optString("shop_name"));
					shopInfo.setShopAddress(goodsObject.optString("shop_address"));
					shopInfo.setContactPerson(goodsObject.optString("shop_contactperson"));
					shopInfo.setShopTel(goodsObject.optString("shop_tel"));
					shopInfo.setShopImage(goodsObject.optString("shop_image"));
					shopInfo.setShopDescription(goodsObject.optString("shop_description"));
					shopInfo.setFavorite(goodsObject.optInt("is_favourite"));

					goodsList.add(shopInfo);
				}

			}

			else {
				goodsList = null;
			}

		} catch (Exception e) {

			goodsList = null;

		}
		return goodsList;
	}

}
