/*
 * Static helpers that open each screen of the app by building an explicit Intent to the target
 * Activity class, attaching extras under fixed string keys, and starting it. Methods that take a
 * request code call startActivityForResult on the caller cast to Activity, so the result comes
 * back to that caller's onActivityResult with the same code; all others use plain startActivity.
 * One static intent field is reassigned by every method, so no call depends on an earlier one.
 * Extra keys are case-sensitive and differ between methods ("form" and "from", "shopId" and
 * "ShopId"), so the receiving screen must read the exact key used here.
 */
package com.dalralio.boyuan;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.dalralio.boyuan.model.BankCard;
import com.dalralio.boyuan.model.Goods;
import com.dalralio.boyuan.model.Notice;
import com.dalralio.boyuan.model.OrderItem;
import com.dalralio.boyuan.model.Product;
import com.dalralio.boyuan.model.Region;
import com.dalralio.boyuan.model.ShopInfo2;
import com.dalralio.boyuan.model.Store;
import com.dalralio.boyuan.model.Transaction;
import com.dalralio.boyuan.ui.AboutActivity;
import com.dalralio.boyuan.ui.Acc_activation;
import com.dalralio.boyuan.ui.AddRemind;
import com.dalralio.boyuan.ui.AllGoodsActivity;
import com.dalralio.boyuan.ui.AllShopActivity;
import com.dalralio.boyuan.ui.AlterGoodsInfoActivity;
import com.dalralio.boyuan.ui.ApplySalesReturn;
import com.dalralio.boyuan.ui.ApplyShopActivity;
import com.dalralio.boyuan.ui.BatchDeliverGoodsActivity;
import com.dalralio.boyuan.ui.BatchTakeGoodsActivity;
import com.dalralio.boyuan.ui.BigImgBrowse;
import com.dalralio.boyuan.ui.BuyersInfoActivity;
import com.dalralio.boyuan.ui.CaptureActivity;
import com.dalralio.boyuan.ui.ChatMessageActivity;
import com.dalralio.boyuan.ui.ChatRecordActivity;
import com.dalralio.boyuan.ui.FavouriteActivity;
import com.dalralio.boyuan.ui.FeedbackActivity;
import com.dalralio.boyuan.ui.GoodDetailActivity;
import com.dalralio.boyuan.ui.GoodDetailActivity2;
import com.dalralio.boyuan.ui.GoodsCommentActivity;
import com.dalralio.boyuan.ui.GoodsListActivity;
import com.dalralio.boyuan.ui.GroupBuyingActivity;
import com.dalralio.boyuan.ui.GroupBuyingDetailActivity;
import com.dalralio.boyuan.ui.KefuActivity;
import com.dalralio.boyuan.ui.LoginActivity;
import com.dalralio.boyuan.ui.MainActivity;
import com.dalralio.boyuan.ui.MoreShopGoodListActivity;
import com.dalralio.boyuan.ui.MyBankActivity;
import com.dalralio.boyuan.ui.MyBondActivity;
import com.dalralio.boyuan.ui.MyFunnd;
import com.dalralio.boyuan.ui.MyFunndList;
import com.dalralio.boyuan.ui.MyMessageActivity;
import com.dalralio.boyuan.ui.MyOrderActivity;
import com.dalralio.boyuan.ui.MyPublish;
import com.dalralio.boyuan.ui.MyShopActivity;
import com.dalralio.boyuan.ui.MyShopMessages;
import com.dalralio.boyuan.ui.MyWebActivity;
import com.dalralio.boyuan.ui.OrderPayActivity;
import com.dalralio.boyuan.ui.PayActivity;
import com.dalralio.boyuan.ui.PayCashDepositActivity;
import com.dalralio.boyuan.ui.PromotionActivity;
import com.dalralio.boyuan.ui.PromotionTypeActivity;
import com.dalralio.boyuan.ui.ProtocolActivity;
import com.dalralio.boyuan.ui.PublishGoodsActivity;
import com.dalralio.boyuan.ui.PublishOrderActivity;
import com.dalralio.boyuan.ui.ReconciliationActivity;
import com.dalralio.boyuan.ui.ReconciliationDetails;
import com.dalralio.boyuan.ui.RegisterActivity;
import com.dalralio.boyuan.ui.RegisteredAccountActivity;
import com.dalralio.boyuan.ui.RemindSelectGoods;
import com.dalralio.boyuan.ui.RepertoryRemind;
import com.dalralio.boyuan.ui.ResetPwdActivity;
import com.dalralio.boyuan.ui.ReturnGoodsDetails;
import com.dalralio.boyuan.ui.ReturnGoodsListActivity;
import com.dalralio.boyuan.ui.SearchGoodsActivity;
import com.dalralio.boyuan.ui.SearchReconciliation;
import com.dalralio.boyuan.ui.SeekPasswordActivity;
import com.dalralio.boyuan.ui.SelectCityActivity;
import com.dalralio.boyuan.ui.SelectPublishType;
import com.dalralio.boyuan.ui.SellerListActivity;
import com.dalralio.boyuan.ui.SetShopInfoActivity;
import com.dalralio.boyuan.ui.SettingActivity;
import com.dalralio.boyuan.ui.ShopCommentActivity;
import com.dalralio.boyuan.ui.ShopGoodsActivity;
import com.dalralio.boyuan.ui.ShopGoodslistActivity;
import com.dalralio.boyuan.ui.ShopOrdersActivity;
import com.dalralio.boyuan.ui.ShopVisitActivity;
import com.dalralio.boyuan.ui.TiXianActivity;
import com.dalralio.boyuan.ui.TiXianApplyActivity;
import com.dalralio.boyuan.ui.TiXianRecordActivity;
import com.dalralio.boyuan.ui.ToBindActivity;
import com.dalralio.boyuan.ui.UpdateUserAdr;
import com.dalralio.boyuan.ui.VerificationActivity;
import com.dalralio.boyuan.ui.Welcome;

import java.util.ArrayList;

/**
 * Has no instance state; every member is static, and callers use it as
 * ActivityNavigator.openX(context, ...).
 */
public class ActivityNavigator {

	/**
	 * Holds the Intent of the most recent call, because each method replaces it before starting.
	 * It keeps that Intent and its extras reachable after the call returns, until the next call
	 * overwrites it.
	 */
	private static Intent intent;

	public static void openMain(Context ctx) {
		intent = new Intent(ctx, MainActivity.class);
		// setFlags replaces any earlier flags and addFlags then ORs SINGLE_TOP in. With both set,
		// if MainActivity is already in the task, the activities above it are finished and the
		// existing instance gets the Intent through onNewIntent instead of being recreated.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		ctx.startActivity(intent);
	}

	/**
	 * ctx must be an Activity, since the cast in the next line throws ClassCastException for an
	 * application or service context. The same holds for every method here that starts for a
	 * result.
	 */
	public static void openLogin(Context ctx, int requestCode) {
		intent = new Intent(ctx, LoginActivity.class);
		((Activity) ctx).startActivityForResult(intent, requestCode);
	}

	/**
	 * The from argument is stored under the key "form", not "from". ShopInfo2 must be Parcelable
	 * or Serializable for putExtra to accept it.
	 */
	public static void openShopGoodsList(Context ctx, int from,
			ShopInfo2 shopInfo, String shopId) {
		intent = new Intent(ctx, ShopGoodslistActivity.class);
		intent.putExtra("shop", shopInfo);
		intent.putExtra("form", from);
		intent.putExtra("shopid", shopId);
		ctx.startActivity(intent);
	}

	/**
	 * The list and start index travel separately, and nothing here checks that currentIndex lies
	 * inside img. For a list of 3 URLs, an index of 3 is passed on unchanged.
	 */
	public static void openBigImgBrowse(Context ctx, int currentIndex,
			ArrayList<String> img) {
		intent = new Intent(ctx, BigImgBrowse.class);
		intent.putStringArrayListExtra("imgUrlArr", img);
		intent.putExtra("currentIndex", currentIndex);
		ctx.startActivity(intent);
	}

	/**
	 * Sends the whole Product object under "GroupBuying", so the detail screen does not receive an
	 * id to look up.
	 */
	public static void openGroupBuyingDetail(Context ctx,
			Product groupBuyingModel) {
		intent = new Intent(ctx, GroupBuyingDetailActivity.class);
		intent.putExtra("GroupBuying", groupBuyingModel);
		ctx.startActivity(intent);
	}

	public static void openReconciliationDetails(Context ctx,
			BankCard expenditureModel) {
		intent = new Intent(ctx, ReconciliationDetails.class);
		intent.putExtra("Expenditure", expenditureModel);
		ctx.startActivity(intent);
	}

	public static void openGoodDetail(Context ctx,
			Goods goodsModel) {
		intent = new Intent(ctx, GoodDetailActivity.class);
		intent.putExtra("goodinfoModel", goodsModel);
		ctx.startActivity(intent);
	}

	public static void openGoodsList(Context ctx, Store goodsClass) {
		intent = new Intent(ctx, GoodsListActivity.class);
		intent.putExtra("class", goodsClass);
		ctx.startActivity(intent);
	}

	/**
	 * payType is stored under the key "from", which OrderPayActivity must read to tell how the
	 * payment was reached.
	 */
	public static void openOrderPay(Context ctx, Transaction order, int payType) {
		intent = new Intent(ctx, OrderPayActivity.class);

		intent.putExtra("model", order);
		intent.putExtra("from", payType);
		ctx.startActivity(intent);
	}

	public static void openSellerList(Context ctx, Region publishModel) {
		intent = new Intent(ctx, SellerListActivity.class);
		intent.putExtra("publishModel", publishModel);
		ctx.startActivity(intent);
	}

	/**
	 * When actionModel is null, the "remindInfo" extra is left out entirely, so AddRemind finds no
	 * such extra. When it is non-null, the existing Notice is passed in. The result returns to the
	 * caller under remindCode.
	 */
	public static void openAddRemind(Context ctx, Notice actionModel,
			int remindCode) {
		intent = new Intent(ctx, AddRemind.class);
		if (actionModel != null) {
			intent.putExtra("remindInfo", actionModel);
		}
		((Activity) ctx).startActivityForResult(intent, remindCode);
	}

	/**
	 * Sends the OrderItem under "ShopOrderModel" and waits for a result on requestCode.
	 */
	public static void openPayCashDeposit(Context ctx, OrderItem orderModel,
			int requestCode) {
		intent = new Intent(ctx, PayCashDepositActivity.class);
		intent.putExtra("ShopOrderModel", orderModel);
		((Activity) ctx).startActivityForResult(intent, requestCode);
	}

	public static void openRegisteredAccount(Context ctx, String phone) {
		intent = new Intent(ctx, RegisteredAccountActivity.class);
		intent.putExtra("phone", phone);
		ctx.startActivity(intent);
	}

	/**
	 * Passes only the order id string; ApplySalesReturn reports back under requestCode.
	 */
	public static void openApplySalesReturn(Context ctx, String orderId,
			int requestCode) {
		intent = new Intent(ctx, ApplySalesReturn.class);
		intent.putExtra("orderId", orderId);
		((Activity) ctx).startActivityForResult(intent, requestCode);
	}

	/**
	 * Flag goes under "flag" and form under "form", alongside the phone number.
	 */
	public static void openVerification(Context ctx, String phone, int Flag,
			int form) {
		intent = new Intent(ctx, VerificationActivity.class);
		intent.putExtra("phone", phone);
		intent.putExtra("flag", Flag);
		intent.putExtra("form", form);
		ctx.startActivity(intent);
	}

	/**
	 * The orderId argument is stored under the key "link" and description under "payinfo".
	 * PayActivity reads them by those keys, not by the parameter names.
	 */
	public static void openPay(Context ctx, String orderId, String description) {
		intent = new Intent(ctx, PayActivity.class);
		intent.putExtra("link", orderId);
		intent.putExtra("payinfo", description);
		ctx.startActivity(intent);
	}

	/**
	 * Forwards phone, code and form unchanged under keys of the same names.
	 */
	public static void openResetPwd(Context ctx, String phone, String code,
			int form) {
		intent = new Intent(ctx, ResetPwdActivity.class);
		intent.putExtra("phone", phone);
		intent.putExtra("code", code);
		intent.putExtra("form", form);
		ctx.startActivity(intent);
	}

	/**
	 * isCommen is stored under "canSendCommend"; openGoodsComment below uses the same key.
	 */
	public static void openShopComment(Context ctx, String shopId,
			boolean isCommen) {
		intent = new Intent(ctx, ShopCommentActivity.class);
		intent.putExtra("shopId", shopId);
		intent.putExtra("canSendCommend", isCommen);

		ctx.startActivity(intent);
	}

	public static void openGoodsComment(Context ctx, String goodsId,
			boolean isCommen, String orderid) {
		intent = new Intent(ctx, GoodsCommentActivity.class);
		intent.putExtra("goodsId", goodsId);
		intent.putExtra("canSendCommend", isCommen);
		intent.putExtra("orderid", orderid);
		ctx.startActivity(intent);
	}

	/**
	 * Passes the isExamineAgain flag and expects a result on requestCode.
	 */
	public static void openSetShopInfo(Context ctx,
			boolean isExamineAgain, int requestCode) {
		intent = new Intent(ctx, SetShopInfoActivity.class);
		intent.putExtra("isExamineAgain", isExamineAgain);
		((Activity) ctx).startActivityForResult(intent, requestCode);
	}

	public static void openRegister(Context ctx) {
		intent = new Intent(ctx, RegisterActivity.class);
		ctx.startActivity(intent);
	}

	public static void openSeekPassword(Context ctx, int form) {
		intent = new Intent(ctx, SeekPasswordActivity.class);
		intent.putExtra("form", form);
		ctx.startActivity(intent);
	}

	/**
	 * The caller gets the chosen result back under requestCode. Compare openSelectCityForRegister,
	 * which opens the same screen without a result.
	 */
	public static void openSelectCity(Context ctx, int requestCode, int from) {
		intent = new Intent(ctx, SelectCityActivity.class);
		intent.putExtra("from", from);
		((Activity) ctx).startActivityForResult(intent, requestCode);
	}

	public static void openPromotion(Context ctx, Store goodsClass) {
		intent = new Intent(ctx, PromotionActivity.class);
		intent.putExtra("GoodsClass", goodsClass);
		ctx.startActivity(intent);
	}

	/**
	 * The Transaction is passed under "order", and the caller gets a result on requestCode.
	 */
	public static void openReturnGoodsDetails(Context ctx,
			Transaction orderModel, int requestCode) {
		intent = new Intent(ctx, ReturnGoodsDetails.class);
		intent.putExtra("order", orderModel);
		((Activity) ctx).startActivityForResult(intent, requestCode);
	}

	public static void openToBind(Context ctx, Region publishModel) {
		intent = new Intent(ctx, ToBindActivity.class);
		intent.putExtra("publishInfo", publishModel);
		ctx.startActivity(intent);
	}

	/**
	 * Only CLEAR_TOP is set, without SINGLE_TOP. Under a standard launch mode, an existing
	 * SearchGoodsActivity in the task is finished and recreated with the new text, unlike
	 * openMain. The text goes under the key "keywork".
	 */
	public static void openSearchGoods(Context ctx, String text) {
		intent = new Intent(ctx, SearchGoodsActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("keywork", text);
		ctx.startActivity(intent);
	}

	/**
	 * Opens the same screen as openSelectCity but with "from" fixed to 1 and phone and code added,
	 * the code under "password". It uses plain startActivity, so no result comes back, and ctx
	 * need not be an Activity.
	 */
	public static void openSelectCityForRegister(Context ctx, String phone,
			String code) {
		intent = new Intent(ctx, SelectCityActivity.class);
		intent.putExtra("from", 1);
		intent.putExtra("phone", phone);
		intent.putExtra("password", code);
		ctx.startActivity(intent);
	}

	/**
	 * The type int lets ChatMessageActivity tell which kind of conversation uid and name refer to.
	 */
	public static void openChatMessage(Context ctx, String uid, String name,
			int type) {

		intent = new Intent(ctx, ChatMessageActivity.class);
		intent.putExtra("uid", uid);
		intent.putExtra("name", name);
		intent.putExtra("type", type);
		ctx.startActivity(intent);
	}

	/**
	 * The goodType argument is stored under the key "uid".
	 */
	public static void openRemindSelectGoods(Context ctx, String goodType,
			int requestCode) {
		intent = new Intent(ctx, RemindSelectGoods.class);
		intent.putExtra("uid", goodType);
		((Activity) ctx).startActivityForResult(intent, requestCode);
	}

	public static void openRepertoryRemind(Context ctx) {
		intent = new Intent(ctx, RepertoryRemind.class);
		ctx.startActivity(intent);
	}

	public static void openSettings(Context ctx, int requestCodeSetings) {
		intent = new Intent(ctx, SettingActivity.class);
		((Activity) ctx).startActivityForResult(intent, requestCodeSetings);
	}

	/**
	 * The url is stored under "link", the same key openPay uses for its first argument. "title" is
	 * always set to an empty string.
	 */
	public static void openMyWeb(Context ctx, String url) {
		intent = new Intent(ctx, MyWebActivity.class);
		intent.putExtra("link", url);
		intent.putExtra("title", "");
		ctx.startActivity(intent);
	}

	/**
	 * start and end pass through as strings with no format or order check, so start after end
	 * reaches ReconciliationActivity unchanged.
	 */
	public static void openReconciliation(Context ctx, String start, String end) {
		intent = new Intent(ctx, ReconciliationActivity.class);

		intent.putExtra("starttime", start);
		intent.putExtra("endtime", end);

		ctx.startActivity(intent);
	}

	public static void openGroupBuying(Context ctx) {
		intent = new Intent(ctx, GroupBuyingActivity.class);
		ctx.startActivity(intent);
	}

	public static void openMyBank(Context ctx, int requestCodeMyBank) {
		intent = new Intent(ctx, MyBankActivity.class);
		((Activity) ctx).startActivityForResult(intent, requestCodeMyBank);
	}

	/**
	 * Unlike openGoodDetail, which sends a whole Goods object to GoodDetailActivity, this sends
	 * only an id string to GoodDetailActivity2.
	 */
	public static void openGoodDetail2(Context ctx, String goodid) {
		intent = new Intent(ctx, GoodDetailActivity2.class);
		intent.putExtra("goodsId", goodid);
		ctx.startActivity(intent);
	}

	public static void openAbout(Context ctx) {
		intent = new Intent(ctx, AboutActivity.class);
		ctx.startActivity(intent);
	}

	/**
	 * The from argument is stored under the key "type".
	 */
	public static void openPublishOrder(Context ctx, int from) {
		intent = new Intent(ctx, PublishOrderActivity.class);
		intent.putExtra("type", from);
		ctx.startActivity(intent);
	}

	public static void openMoreShopGoodList(Context ctx, String shopId) {
		intent = new Intent(ctx, MoreShopGoodListActivity.class);
		intent.putExtra("shopId", shopId);
		ctx.startActivity(intent);
	}

	public static void openFeedback(Context ctx) {
		intent = new Intent(ctx, FeedbackActivity.class);
		ctx.startActivity(intent);
	}

	public static void openPublishGoods(Context ctx,
			int PublishGoodsRequestCode) {
		intent = new Intent(ctx, PublishGoodsActivity.class);

		((Activity) ctx).startActivityForResult(intent,
				PublishGoodsRequestCode);
	}

	/**
	 * The buyer's id is stored under "uid", the same key openChatMessage uses.
	 */
	public static void openBuyersInfo(Context ctx, String buyerId) {
		intent = new Intent(ctx, BuyersInfoActivity.class);
		intent.putExtra("uid", buyerId);
		ctx.startActivity(intent);
	}

	public static void openMyOrder(Context ctx) {
		intent = new Intent(ctx, MyOrderActivity.class);
		ctx.startActivity(intent);
	}

	public static void openChatRecord(Context ctx, int chattype) {
		intent = new Intent(ctx, ChatRecordActivity.class);
		intent.putExtra("chattype", chattype);
		ctx.startActivity(intent);
	}

	/**
	 * The key is "ShopId" with a capital S, while openShopComment and openMoreShopGoodList use
	 * "shopId". A screen reading the other spelling would get null.
	 */
	public static void openShopVisit(Context ctx, String shopId) {
		intent = new Intent(ctx, ShopVisitActivity.class);
		intent.putExtra("ShopId", shopId);
		ctx.startActivity(intent);
	}

	public static void openMyFunnd(Context ctx) {
		intent = new Intent(ctx, MyFunnd.class);
		ctx.startActivity(intent);
	}

	public static void openBatchDeliverGoods(Context ctx, int BatchDeliverGoodsRequestCode) {
		intent = new Intent(ctx, BatchDeliverGoodsActivity.class);
		((Activity) ctx).startActivityForResult(intent, BatchDeliverGoodsRequestCode);
	}

	public static void openMyFunndList(Context ctx) {
		intent = new Intent(ctx, MyFunndList.class);
		ctx.startActivity(intent);

	}

	public static void openBatchTakeGoods(Context ctx, int takeGoodsRequestCode) {
		intent = new Intent(ctx, BatchTakeGoodsActivity.class);
		((Activity) ctx).startActivityForResult(intent, takeGoodsRequestCode);
	}

	public static void openMyPublish(Context ctx) {
		intent = new Intent(ctx, MyPublish.class);
		ctx.startActivity(intent);
	}

	public static void openCapture(Context ctx) {
		intent = new Intent(ctx, CaptureActivity.class);
		ctx.startActivity(intent);
	}

	public static void openApplyShop(Context ctx) {
		intent = new Intent(ctx, ApplyShopActivity.class);
		ctx.startActivity(intent);
	}

	public static void openShopOrders(Context ctx) {
		intent = new Intent(ctx, ShopOrdersActivity.class);
		ctx.startActivity(intent);
	}

	public static void openMyShop(Context ctx) {
		intent = new Intent(ctx, MyShopActivity.class);
		ctx.startActivity(intent);
	}

	public static void openMyBond(Context ctx) {
		intent = new Intent(ctx, MyBondActivity.class);
		ctx.startActivity(intent);
	}

	public static void openTiXian(Context ctx) {
		intent = new Intent(ctx, TiXianActivity.class);
		ctx.startActivity(intent);
	}

	public static void openTiXianRecord(Context ctx) {
		intent = new Intent(ctx, TiXianRecordActivity.class);
		ctx.startActivity(intent);
	}

	public static void openMyShopMessages(Context ctx) {
		intent = new Intent(ctx, MyShopMessages.class);
		ctx.startActivity(intent);
	}

	public static void openUpdateUserAddress(Context ctx) {
		intent = new Intent(ctx, UpdateUserAdr.class);
		ctx.startActivity(intent);
	}

	public static void openMyMessage(Context ctx) {
		intent = new Intent(ctx, MyMessageActivity.class);
		ctx.startActivity(intent);
	}

	public static void openShopGoods(Context ctx) {
		intent = new Intent(ctx, ShopGoodsActivity.class);
		ctx.startActivity(intent);
	}

	public static void openReturnGoodsList(Context ctx) {
		intent = new Intent(ctx, ReturnGoodsListActivity.class);
		ctx.startActivity(intent);
	}

	public static void openAllShop(Context ctx) {
		intent = new Intent(ctx, AllShopActivity.class);
		ctx.startActivity(intent);
	}

	public static void openSelectPublishType(Context ctx) {

		intent = new Intent(ctx, SelectPublishType.class);
		ctx.startActivity(intent);
	}

	/**
	 * A result is requested only when From is 3 and the request code is positive. For example,
	 * From=3 with code 5 starts for a result, From=3 with code 0 starts normally, and From=1 with
	 * code 5 starts normally and ignores the code. The Activity cast happens only in the first
	 * branch, so other cases accept any Context.
	 */
	public static void openAllGoods(Context ctx, int From, int AllGoodsRequestCode) {
		intent = new Intent(ctx, AllGoodsActivity.class);
		intent.putExtra("Whereabouts", From);
		if (From == 3 &&AllGoodsRequestCode>0) {
			((Activity) ctx).startActivityForResult(intent, AllGoodsRequestCode);
		} else {
			ctx.startActivity(intent);
		}
	}

	/**
	 * Passes the Goods to edit under "goodsInfo" and returns the outcome under
	 * EditGoodsRequestCode.
	 */
	public static void openAlterGoodsInfo(Context ctx, int EditGoodsRequestCode, Goods goods) {
		intent = new Intent(ctx, AlterGoodsInfoActivity.class);
		intent.putExtra("goodsInfo", goods);
		((Activity) ctx).startActivityForResult(intent, EditGoodsRequestCode);
	}

	public static void openKefu(Context ctx) {
		intent = new Intent(ctx, KefuActivity.class);
		ctx.startActivity(intent);

	}

	public static void openPromotionType(Context ctx) {
		intent = new Intent(ctx, PromotionTypeActivity.class);
		ctx.startActivity(intent);

	}

	public static void openSearchReconciliation(Context ctx) {
		intent = new Intent(ctx, SearchReconciliation.class);

		ctx.startActivity(intent);

	}

	public static void openFavourite(Context ctx) {
		intent = new Intent(ctx, FavouriteActivity.class);
		ctx.startActivity(intent);
	}

	public static void openProtocol(Context ctx) {
		intent = new Intent(ctx, ProtocolActivity.class);
		ctx.startActivity(intent);
	}

	public static void openAccActivation(Context ctx) {
		intent = new Intent(ctx, Acc_activation.class);
		ctx.startActivity(intent);
	}

	public static void openWelcome(Context ctx) {
		intent = new Intent(ctx, Welcome.class);
		ctx.startActivity(intent);
	}

	/**
	 * total is put as a double, so the receiver must read it with getDoubleExtra under "total";
	 * reading it as an int or string yields the default.
	 */
	public static void openTiXianApply(Context ctx, double total,
			int RequestCodeTixianApply) {
		intent = new Intent(ctx, TiXianApplyActivity.class);
		intent.putExtra("total", total);
		((Activity) ctx).startActivityForResult(intent, RequestCodeTixianApply);
	}

}
