/*
 * Builds request addresses and sends POST requests to the app's API. getUrl turns a short key into
 * a full address by joining AppConfig.apiBase with a path from a static map that initUrlMap fills
 * on first use. sendRequest then posts form parameters to that address through one shared
 * AsyncHttpClient and hands the text reply to a ResponseCallback, along with the caller's
 * requestId. Both the map and the client are static and created lazily, so every caller shares
 * them.
 */
package com.dalralio.boyuan.net;

import com.dalralio.boyuan.AppConfig;
import com.dalralio.boyuan.MyApplication;
import com.dalralio.boyuan.util.NetworkUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import java.util.HashMap;

public class ApiClient {

	/**
	 * Created by the first sendRequest call that finds a network and reused by every later call,
	 * so its timeout applies to all requests.
	 */
	private static AsyncHttpClient client = null;
	
	/**
	 * Looks up the key in urlMap, building the map first if needed, and prefixes the base address:
	 * getUrl("userLogin") gives apiBase() followed by "/user_login.php".
	 */
	public static String getUrl(String key){
		if ( urlMap == null ){
			initUrlMap();
		}
		// An unknown key makes get return null, and string concatenation then appends the text
		// "null" to the base, so a misspelt key produces a wrong address instead of an exception.
		return AppConfig.apiBase() + urlMap.get(key);
	}
	
	/**
	 * Public and raw-typed, so callers can read or change entries directly; it stays null until
	 * initUrlMap or the first getUrl call.
	 */
	public static HashMap urlMap = null;
	/**
	 * Builds a new map each time it runs, so calling it again drops any entries added from
	 * outside.
	 */
	public static void initUrlMap(){
		urlMap = new HashMap();
		// Paths begin with a slash because getUrl joins them to the base without adding a
		// separator; keys are case-sensitive.
		urlMap.put("getnews", 				"/publish_getlist.php");
		urlMap.put("liftHomeClassifys", 	"/store_category_getlist.php");
		// getnews, publishData, myPublishData and myCommendData all map to one list path, so only
		// the posted parameters differ between these requests.
		urlMap.put("publishData", 			"/publish_getlist.php");
		urlMap.put("myPublishData", 		"/publish_getlist.php");
		urlMap.put("myCommendData", 		"/publish_getlist.php");
		urlMap.put("commendData", 			"/publish_comment_getlist.php");
		urlMap.put("sendPublishCommend", 	"/publish_comment_post.php");
		urlMap.put("feedback", 				"/user_feedback.php");
		urlMap.put("userLogin", 			"/user_login.php");
		urlMap.put("resetPaw", 				"/user_password_reset.php");
		urlMap.put("updateinfo", 			"/user_updateinfo.php");
		
		urlMap.put("userimageadd", 			"/user_image_add.php");
		
		urlMap.put("sendcode", 				"/code_send.php");
		urlMap.put("codeverify", 			"/code_verify.php");
		urlMap.put("userregister", 			"/user_register.php");
		urlMap.put("searchshop", 			"/store_search_shop.php");
		urlMap.put("addPublish", 			"/publish_addnew.php");
		urlMap.put("update",				"/system_getversion.php");
				
		//我的收藏
		urlMap.put("favourite_shop", 		"/user_favourite_shop_add.php");
		urlMap.put("category_getlist",      "/category_getlist.php");
		//获取轮播图
		urlMap.put("promotion_ads_getlist",      "/promotion_ads_getlist.php");
		//商品查询
		urlMap.put("searchGoods",      "/store_item_search.php");
		//店铺的商品列表显示
		urlMap.put("store_item_getlist",      "/store_item_getlist.php");
		//商品详情显示
		urlMap.put("store_item_getinfo",      "/store_item_getinfo.php");
		//我的购买列表：已购商品汇总列表
		urlMap.put("myordersList",     "/user_item_orderlist.php");
		
		//申请退换货
		urlMap.put("applySalesReturn",     "/store_order_reimburse.php");
		
		//我的发布列表，我的求购列表
		urlMap.put("myPublishList",    "/request_item_getlist.php");
		
		//报价商家列表
		urlMap.put("sellersList",       "/request_item_bidlist.php");
		//发布求购
		urlMap.put("toPublishOrder",       "/request_item_addnew.php");
		//商家认证
		urlMap.put("shop_addnew",       "/store_shop_addnew.php");
		
		//发布新商品
		urlMap.put("goods_add",       "/store_item_addnew.php");
		//商家认证修改
		urlMap.put("updateShopInfo",       "/store_shop_update.php");
		urlMap.put("itemorderadd",  "/store_item_order.php"); 
		urlMap.put("orderpay",  "/store_order_pay.php");
		urlMap.put("shoporder", "/store_item_orderlist.php");
		// Shares its path with orderpay.
		urlMap.put("getPayInfo", "/store_order_pay.php");
		urlMap.put("payCashDeposit", "/store_order_insurance_pay.php");
		//获取消息列表
		urlMap.put("notify_getlist",  "/notify_getlist.php");
		//提现申请
		urlMap.put("withdrawfund",    "/user_withdrawfund_add.php");
		//提现记录
		urlMap.put("withdrawfund_getlist",    "/user_withdrawfund_getlist.php");
		//购买成功后的评论列表
		urlMap.put("shopCommendList",    "/store_comment_getlist.php");
		
		//购买成功后的品论提交
		urlMap.put("sendShopCommend",    "/store_comment_post.php");
		//取消订单或者退货所用接口（取消订单在线支付，退货在线支付）
		urlMap.put("item_order_update",    "/store_item_order_update.php");
		//我的购买列表的 报价列表；
		urlMap.put("biddingList",    "/request_item_search.php"); 
		//获取订单详细
		urlMap.put("getOrderInfo",    "/store_item_order_getinfo.php"); 
		//浏览店铺
		urlMap.put("getShopGoodsList",    "/store_shop_getitems.php");
		//求购投标
		urlMap.put("requestBidding",    "/request_item_bid.php");
		
		//消息栏  获取联系人列表
		urlMap.put("messageGetContactList",    "/user_message_getcontactlist.php");
		//消息栏  获取指定联系人消息列表
		urlMap.put("userMessageGetlist",    "/user_message_getlist.php");
		//消息栏  发送消息
		urlMap.put("messageSend",    "/user_message_send.php");
		//商家商品信息修改
		urlMap.put("updateGoodsInfo",    "/store_item_update.php");
		//获取银行卡信息
		urlMap.put("user_bank_getinfo",    "/user_bank_getinfo.php");
		//添加银行卡信息
		urlMap.put("user_bank_add",    "/user_bank_addinfo.php");
		//修改银行卡信息
		urlMap.put("user_bank_updateinfo",    "/user_bank_updateinfo.php");
		//通过商家id获取商家信息
		urlMap.put("getShopInfo",    "/store_shop_getinfo.php");
		
		
		//获取销售记录列表
		urlMap.put("user_fundhistory_getlist",    "/user_fundhistory_getlist.php");
		//用户账户信息
		urlMap.put("user_fund_getinfo",    "/user_fund_getinfo.php");
		//获取地区列表
		urlMap.put("getCityList",    "/district_getlist.php");
		//求购订单取消路由
		urlMap.put("request_item_order_update",    		"/request_item_order_update.php");
		//求购商品的收货路由
		urlMap.put("order_receive",    						"/user_item_order_receive.php");
		//获取店铺消息栏的消息列表
		urlMap.put("store_notify_getlist",    				"/store_notify_getlist.php");
		//获取商品换货信息
		urlMap.put("reimbursegetinfo",    					"/store_order_reimburse_getinfo.php");
		//买家商品售後
		urlMap.put("updateReturnGoods",    					"/store_order_reimburse_update.php");
		//修改个人信息 提交图片
		urlMap.put("updateImgInfo",    					"/user_image_update.php");
		
		//提交商品评论
		urlMap.put("goodsCommend",    					"/store_item_comment_post.php");
		
		//商品评论列表
		urlMap.put("goodsCommendList",    					"/store_item_comment_getlist.php");

		//店铺查询列表
		urlMap.put("getShopList",    					"/store_shop_search.php");
		
		//商家发货
		urlMap.put("order_deliver",    					"/store_item_order_deliver.php");
		
		//买家历史购买记录    getBounghtGoods
		urlMap.put("getBounghtGoods",    					"/user_item_gethistory.php");
		
		//用户详细的收入记录
		urlMap.put("incomeList",    					"/user_fund_getlist.php");
		
		//用户信息获取
		urlMap.put("user_getinfo",    					"/user_getinfo.php");
		
		//用户收藏店铺
		urlMap.put("shop_favourite",    					"/store_shop_favourite_add.php");
		
		//用户收藏商品
		urlMap.put("item_favourite",    					"/store_item_favourite_add.php");
		
		//收藏的店铺列表
		urlMap.put("shop_favourite_list",    					"/store_shop_favourite_list.php");
				
		//取消收藏店铺
		urlMap.put("shop_favourite_update",    					"/store_shop_favourite_update.php");
		
		//收藏的商品列表
		urlMap.put("item_favourite_list",    					"/store_item_favourite_list.php");
		
		//取消收藏商品
		urlMap.put("item_favourite_update",    					"/store_item_favourite_update.php");
		
		//访问过的店铺列表
		urlMap.put("shop_visit_getlist",    					"/store_shop_visit_getlist.php");
		
		//支出记录
		urlMap.put("expenditure_getlist",    				"/user_expenditure_getlist.php");
		
		//删除联系人
		urlMap.put("delete_contact",    				"/user_message_contact_update.php");
		
		urlMap.put("bid_update", "/request_item_bid_update.php");
	}
	
	/**
	 * url is a full address, such as one from getUrl, and params are posted as the form body.
	 */
	public static void sendRequest(String url, final int requestId, RequestParams params, final ResponseCallback callback) {
		
		// Checks connectivity first; with no network, the callback, if present, gets onFailure
		// with an ApiException carrying an empty message and the same requestId, and nothing is
		// sent.
		if (!NetworkUtils.isNetworkAvailable(MyApplication.getInstance().getApplicationContext())){
			if ( callback != null ){
				callback.onFailure(new ApiException(""), requestId);
			}
			return;
		}
				
		try{
		if ( client == null ){
			client = new AsyncHttpClient();
			// The 20000 ms timeout is set only once, when the shared client is first built.
			client.setTimeout(20000);
		}

		// Sends asynchronously: the method returns at once and the reply arrives later through
		// TextResponseHandler, which passes the requestId back so one callback can serve several
		// requests.
		client.post(url, params, new TextResponseHandler(callback, requestId));
		} catch(Exception ex){
			// An exception thrown while building or posting is dropped without calling the
			// callback, so the caller gets neither onSuccess nor onFailure in that case.
			return;
		}
	}
}
