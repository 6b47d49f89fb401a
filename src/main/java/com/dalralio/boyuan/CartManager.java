package com.dalralio.boyuan;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.dalralio.boyuan.model.Goods;
import com.dalralio.boyuan.model.Transaction;
import com.dalralio.boyuan.net.ApiClient;
import com.dalralio.boyuan.net.ResponseCallback;
import com.dalralio.boyuan.util.AppUtil;
import com.dalralio.boyuan.util.ResponseParser;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 购物车. The cart is the signed-in user's unpaid orders on the server ("myordersList" with status
 * 0), kept here as Transactions, one per goods; the screens group them by shop. In a cart
 * Transaction the goods' stock is the amount ordered, its onSale flag marks a sample order and the
 * customer name is the order id, as ResponseParser.parseOrderDetails reads them.
 *
 * Changes are made locally at once, so the caller can redraw straight away, and then sent to the
 * server; afterwards the cart is read again from the server, "CartFragmentAction" is broadcast and
 * the caller's handler gets what 1 (done) or 2 (failed).
 *
 * It also caches the recommended goods and the goods categories.
 */
public class CartManager {

	/**
	 * One per process, made on the first getInstance call and kept after that.
	 */
	private static CartManager instance = null;

	/**
	 * Always the same list object: the cart screens keep it and show it through their adapters.
	 */
	private List items = new ArrayList();
	/**
	 * Also the same list object for its whole life, for the recommendation view keeps it.
	 */
	private List recommendList = new ArrayList();
	/**
	 * Unlike items, setCategoryList replaces this list object, so a list a caller took earlier no
	 * longer reflects the cache.
	 */
	private List categoryList = new ArrayList();
	/**
	 * Keys are whatever callers pass to setSubCategoryList; the same key again replaces the cached
	 * list.
	 */
	private Map subCategoryMap = new HashMap();

	/**
	 * Synchronized so two threads calling it first at the same time still share one instance.
	 */
	public static synchronized CartManager getInstance() {
		if (instance == null) {
			instance = new CartManager();
		}
		return instance;
	}

	/**
	 * These three getters return the live cart list itself, so a change made through it changes
	 * the cart.
	 */
	public List getItems() {
		return items;
	}

	public List getCartItems() {
		return items;
	}

	public List getCartList() {
		return items;
	}

	/** 购物车中的商品数 */
	public int getCartCount() {
		// Counts orders, one per goods, not the sum of the amounts ordered.
		return items.size();
	}

	public int getTotalCount() {
		return items.size();
	}

	public int getCount() {
		return items.size();
	}

	/** The cart Transaction of the goods with the same goods id, or null */
	public Transaction findTransaction(Goods goods) {
		if (goods == null || goods.getGoodsId() == null) {
			return null;
		}
		for (int i = 0; i < items.size(); i++) {
			Transaction transaction = (Transaction) items.get(i);
			// Matched by goods id only, so a Goods object from another screen finds its cart
			// order. Every cart Transaction must have goods.
			if (goods.getGoodsId().equals(transaction.getGoods().getGoodsId())) {
				return transaction;
			}
		}
		return null;
	}

	public Transaction getTransaction(Goods goods) {
		return findTransaction(goods);
	}

	public void remove(Transaction transaction) {
		items.remove(transaction);
	}

	/**
	 * Adds orders read from the server. An order already in the cart (same order id) is replaced
	 * in place.
	 */
	public void addItems(List list) {
		for (int i = 0; i < list.size(); i++) {
			Transaction transaction = (Transaction) list.get(i);
			// The order id is the customer name. An incoming order with a null id never matches
			// and is always appended.
			int index = indexOfOrder(transaction.getCustomerName());
			if (index >= 0) {
				items.set(index, transaction);
			} else {
				items.add(transaction);
			}
		}
	}

	private int indexOfOrder(String orderId) {
		for (int i = 0; i < items.size(); i++) {
			String id = ((Transaction) items.get(i)).getCustomerName();
			// Cart orders with a null id never match.
			if (id != null && id.equals(orderId)) {
				return i;
			}
		}
		return -1;
	}

	/** 推荐商品 */
	public List getRecommendList() {
		return recommendList;
	}

	/** Replaces the recommended goods, keeping the same list object */
	public void setGoodsList(List goods) {
		recommendList.clear();
		recommendList.addAll(goods);
	}

	/** 一级分类缓存, empty until set */
	public List getCategoryList() {
		return categoryList;
	}

	public void setCategoryList(List list) {
		categoryList = list;
	}

	/** 二级分类缓存, null when nothing is cached for the key */
	public List getSubCategoryList(String key) {
		return (List) subCategoryMap.get(key);
	}

	public void setSubCategoryList(String key, List list) {
		subCategoryMap.put(key, list);
	}

	/**
	 * Reads the cart of the user who has just signed in; the handler gets 1 when it is read and 2
	 * when it cannot be.
	 */
	public void login(Context context, String name, Handler handler) {
		AppUtil.logDebug("CartManager", "登录后读取购物车--" + name);
		// name is only logged; the uid comes from the store. done is true, so the handler gets 1
		// as soon as the cart is read.
		reload(context, MyApplication.getInstance().getStore().getUid(), handler, true);
	}

	/** 加一: adds one of the goods, as a new order when it is not in the cart yet */
	public void addGoods(Context context, String uid, Goods goods, Handler handler) {
		Transaction transaction = findTransaction(goods);
		if (transaction == null) {
			addOrder(context, uid, goods, handler, false);
		} else {
			// Stock is the amount ordered. It is raised before the request so the screen can
			// redraw at once; the reload later overwrites it with what the server holds.
			transaction.getGoods().setStock(transaction.getGoods().getStock() + 1);
			updateOrder(context, uid, transaction, handler);
		}
	}

	public void increaseGoods(Context context, String uid, Goods goods, Handler handler) {
		addGoods(context, uid, goods, handler);
	}

	public void addToCart(Context context, String uid, Goods goods, Handler handler) {
		addGoods(context, uid, goods, handler);
	}

	/** Same as setSample */
	public void addGoods(Context context, String uid, Goods goods, Handler handler, boolean sample) {
		setSample(context, uid, goods, handler, sample);
	}

	/**
	 * 样品: sample true orders one sample of the goods, false turns it back into a normal order of
	 * at least one. A goods not in the cart yet is added as a new order.
	 */
	public void setSample(Context context, String uid, Goods goods, Handler handler, boolean sample) {
		Transaction transaction = findTransaction(goods);
		if (transaction == null) {
			addOrder(context, uid, goods, handler, sample);
		} else {
			transaction.getGoods().setOnSale(sample);
			// A normal order needs at least one. A sample order keeps its amount as it is.
			if (!sample && transaction.getGoods().getStock() < 1) {
				transaction.getGoods().setStock(1);
			}
			updateOrder(context, uid, transaction, handler);
		}
	}

	public void updateSample(Context context, String uid, Goods goods, Handler handler, boolean sample) {
		setSample(context, uid, goods, handler, sample);
	}

	/** 减一: the order is deleted when its amount reaches 0 */
	public void decreaseGoods(Context context, Goods goods, Handler handler) {
		Transaction transaction = findTransaction(goods);
		if (transaction == null) {
			return;
		}
		// The uid is taken from the store, not from the caller.
		String uid = MyApplication.getInstance().getStore().getUid();
		// For example, an amount of 1 becomes 0, so the order is removed and deleted on the server
		// instead of being updated to 0.
		int amount = transaction.getGoods().getStock() - 1;
		if (amount > 0) {
			transaction.getGoods().setStock(amount);
			updateOrder(context, uid, transaction, handler);
		} else {
			items.remove(transaction);
			List orders = new ArrayList();
			orders.add(transaction);
			deleteOrders(context, uid, orders, handler);
		}
	}

	public void removeFromCart(Context context, Goods goods, Handler handler) {
		decreaseGoods(context, goods, handler);
	}

	/** 清空购物车: deletes every order of the cart; cartItems is the caller's list of it */
	public void clearCart(Context context, List cartItems, String uid, Handler handler) {
		// The orders are copied before the clears because deleteOrders still needs them. When the
		// cart is already empty, nothing is sent and the handler gets no message.
		List orders = new ArrayList(items);
		items.clear();
		cartItems.clear();
		if (orders.size() > 0) {
			deleteOrders(context, uid, orders, handler);
		}
	}

	/** Same as above, also clearing the adapter's list */
	public void clearCart(Context context, List cartItems, String uid, List adapterItems) {
		// With a null handler only the broadcast follows the reload; no message is sent.
		clearCart(context, cartItems, uid, (Handler) null);
		adapterItems.clear();
	}

	private void addOrder(Context context, String uid, Goods goods, Handler handler, boolean sample) {
		RequestParams params = new RequestParams();
		params.put("uid", uid);
		params.put("itemid", goods.getGoodsId());
		// A new order always starts at an amount of 1, sample or not.
		params.put("amount", 1);
		params.put("is_orderitem_demo", sample ? "1" : "0");
		// The request ids are 1 for add, 2 for update, 3 for delete and 4 for reload. The
		// callbacks here do not read them.
		ApiClient.sendRequest(ApiClient.getUrl("itemorderadd"), 1, params,
				new ChangeCallback(context, uid, handler));
	}

	private void updateOrder(Context context, String uid, Transaction transaction, Handler handler) {
		List orders = new ArrayList();
		orders.add(transaction);
		RequestParams params = new RequestParams();
		params.put("uid", uid);
		params.put("batch", ResponseParser.buildOrderListJson(orders));
		ApiClient.sendRequest(ApiClient.getUrl("item_order_update"), 2, params,
				new ChangeCallback(context, uid, handler));
	}

	private void deleteOrders(Context context, String uid, List orders, Handler handler) {
		RequestParams params = new RequestParams();
		params.put("uid", uid);
		params.put("batch", ResponseParser.buildDeleteOrdersJson(orders));
		// Deleting uses the same endpoint as updating, with a batch built for deletion.
		ApiClient.sendRequest(ApiClient.getUrl("item_order_update"), 3, params,
				new ChangeCallback(context, uid, handler));
	}

	/**
	 * Reads the cart again from the server. done is what the handler gets told once it is read:
	 * whether the change before it went through.
	 */
	private void reload(Context context, String uid, Handler handler, boolean done) {
		RequestParams params = new RequestParams();
		params.put("uid", uid);
		params.put("status", "0");
		params.put("start", 0);
		// One page, starting at 0, of at most 1000 unpaid orders.
		params.put("limit", 1000);
		ApiClient.sendRequest(ApiClient.getUrl("myordersList"), 4, params,
				new ReloadCallback(context, handler, done));
	}

	/** Reply to a change: the cart is read again either way, to show what the server holds */
	private class ChangeCallback implements ResponseCallback {
		private final Context context;
		private final String uid;
		private final Handler handler;

		ChangeCallback(Context context, String uid, Handler handler) {
			this.context = context;
			this.uid = uid;
			this.handler = handler;
		}

		@Override
		public void onSuccess(String result, int requestId) {
			// A reply that is not a success still reloads the cart, but the handler then gets 2.
			reload(context, uid, handler, ResponseParser.parseResult(result).isSuccess());
		}

		@Override
		public void onFailure(Exception exception, int requestId) {
			// A failed request also reloads, so the local change is replaced by the server's
			// state.
			reload(context, uid, handler, false);
		}
	}

	/** "EMPTY" means no unpaid orders, so an empty cart */
	private class ReloadCallback implements ResponseCallback {
		private final Context context;
		private final Handler handler;
		private final boolean done;

		ReloadCallback(Context context, Handler handler, boolean done) {
			this.context = context;
			this.handler = handler;
			this.done = done;
		}

		@Override
		public void onSuccess(String result, int requestId) {
			boolean read = true;
			// "EMPTY" is compared ignoring case and surrounding whitespace.
			if (result.trim().equalsIgnoreCase("EMPTY")) {
				items.clear();
			} else {
				List list = ResponseParser.parseOrderDetails(result);
				// When parsing fails, the cart is left as it was and the handler gets 2; the
				// broadcast still goes out.
				if (list != null) {
					items.clear();
					items.addAll(list);
				} else {
					read = false;
				}
			}
			context.sendBroadcast(new Intent("CartFragmentAction"));
			if (handler != null) {
				// 1 only when both the change and the read went through.
				handler.sendEmptyMessage(read && done ? 1 : 2);
			}
		}

		@Override
		public void onFailure(Exception exception, int requestId) {
			// A failed read leaves the local changes in place and sends no broadcast.
			if (handler != null) {
				handler.sendEmptyMessage(2);
			}
		}
	}
}
