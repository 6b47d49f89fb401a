package com.dalralio.boyuan.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalralio.boyuan.R;
import com.dalralio.boyuan.model.Goods;
import com.dalralio.boyuan.model.Transaction;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Small helpers shared by the screens: toasts, logging, text, sizes, page dots and the order
 * state texts.
 */
public class AppUtil {

	/** Mainland mobile numbers: 11 digits starting with 1 and a second digit from 3 to 9. */
	private static final Pattern MOBILE_PATTERN = Pattern.compile("^1[3-9]\\d{9}$");

	/**
	 * LENGTH_SHORT is used for every toast shown through this helper.
	 */
	public static void showToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	public static void logDebug(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void logInfo(String tag, String msg) {
		Log.i(tag, msg);
	}

	/**
	 * Shows text, or defaultText when text is null or empty.
	 */
	public static void setTextOrDefault(TextView view, String text, String defaultText) {
		view.setText(StringUtils.isEmpty(text) ? defaultText : text);
	}

	/**
	 * Rounded to the nearest pixel, e.g. 120dp at density 2.0 gives 240.
	 */
	public static int dpToPx(Context context, float dp) {
		float density = context.getResources().getDisplayMetrics().density;
		// The int cast truncates, so adding 0.5 first rounds to the nearest pixel. For example,
		// 0.75px becomes 1 rather than 0.
		return (int) (dp * density + 0.5f);
	}

	/**
	 * Hides the keyboard for whatever view has the focus in the activity.
	 */
	public static void hideSoftInput(Activity activity) {
		View focus = activity.getCurrentFocus();
		if (focus == null) {
			// With nothing focused, the decor view still carries the activity's window token, so
			// the keyboard can be closed anyway.
			focus = activity.getWindow().getDecorView();
		}
		hideSoftInput(activity, focus);
	}

	public static void hideSoftInput(Activity activity, View view) {
		InputMethodManager imm = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	/**
	 * Replaces the layout's children with count page dots, none of them selected yet. A null
	 * params gives wrap-content dots 4dp apart.
	 */
	public static ImageView[] createPointViews(LinearLayout layout, int count, Context context,
			LinearLayout.LayoutParams params) {
		// Old dots are removed first, so a later call with a smaller count leaves no stray dots
		// behind.
		layout.removeAllViews();
		if (params == null) {
			params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			// A margin of 2dp on each side of every dot makes the 4dp gap between neighbours.
			int margin = dpToPx(context, 2.0F);
			params.setMargins(margin, 0, margin, 0);
		}
		ImageView[] points = new ImageView[count];
		for (int i = 0; i < count; i++) {
			ImageView point = new ImageView(context);
			point.setImageResource(R.drawable.point_normal);
			// Every dot shares this one params object.
			layout.addView(point, params);
			points[i] = point;
		}
		return points;
	}

	/**
	 * Marks the dot at index as the current page and every other dot as not.
	 */
	public static void updatePointSelection(int index, ImageView[] points) {
		for (int i = 0; i < points.length; i++) {
			// An index outside 0 to length - 1 leaves every dot unselected.
			points[i].setImageResource(i == index ? R.drawable.point_focused : R.drawable.point_normal);
		}
	}

	/**
	 * Dims the activity behind a popup while it is open; onPopupDismiss brings it back.
	 */
	public static void onPopupShow(Context context) {
		setWindowAlpha(context, 0.5f);
	}

	public static void onPopupDismiss(Context context) {
		setWindowAlpha(context, 1.0f);
	}

	private static void setWindowAlpha(Context context, float alpha) {
		// Only an activity has a window to dim. Any other context is left as it is.
		if (context instanceof Activity) {
			Window window = ((Activity) context).getWindow();
			WindowManager.LayoutParams lp = window.getAttributes();
			lp.alpha = alpha;
			window.setAttributes(lp);
		}
	}

	public static boolean isValidPhone(String phone) {
		// A null phone is invalid, and so is any text with spaces, a plus sign or a country code.
		return phone != null && MOBILE_PATTERN.matcher(phone).matches();
	}

	/**
	 * The manifest's versionName, or "" when it cannot be read.
	 */
	public static String getVersionName(Context context) {
		try {
			String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			// versionName is null when the manifest gives none. The result is then "".
			return name == null ? "" : name;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/**
	 * Sum over cart transactions, to two decimals. A sample line counts once at the sample price
	 * (goods price); any other line is the unit price (goods rating) times the quantity (goods
	 * stock), the same amounts that ResponseParser.buildOrderListJson submits.
	 */
	public static String getTotalAmount(List cartItems) {
		// BigDecimal.valueOf keeps the double's shortest decimal form, so 0.1 adds as 0.1. For
		// example, a rating of 12.5 with stock 3 adds 37.5.
		BigDecimal total = BigDecimal.ZERO;
		for (int i = 0; i < cartItems.size(); i++) {
			Goods goods = ((Transaction) cartItems.get(i)).getGoods();
			if (goods.getOnSale()) {
				total = total.add(BigDecimal.valueOf(goods.getPrice()));
			} else {
				total = total.add(BigDecimal.valueOf(goods.getRating()).multiply(
						BigDecimal.valueOf(goods.getStock())));
			}
		}
		// Rounds half up, so 37.5 gives "37.50" and 0.125 gives "0.13". An empty list gives
		// "0.00".
		return total.setScale(2, RoundingMode.HALF_UP).toString();
	}

	/**
	 * Text of an order status (the "status" the order lists filter on): 0 unpaid; 1, 2 and 10
	 * paid or cash on delivery, not yet shipped; 3 shipped; 4, 5 and 6 received. Other codes give
	 * defaultText.
	 */
	public static String getStatusText(int status, String defaultText) {
		switch (status) {
		case 0:
			return "未付款";
		case 1:
		case 10:
			return "已付款";
		case 2:
			return "货到付款";
		case 3:
			return "已发货";
		case 4:
			return "已收货";
		case 5:
			return "已评价";
		case 6:
			return "已完成";
		default:
			return defaultText;
		}
	}

	/**
	 * State of an order line from its status and its return ("reimburse") status: a return in
	 * progress wins over the order status.
	 */
	public static String getOrderStateText(int status, int reimburseStatus) {
		// Any non-zero return status decides the text, including codes that getReturnText only
		// reports as in progress.
		if (reimburseStatus != 0) {
			return getReturnText(reimburseStatus);
		}
		// Order codes that getStatusText does not know give "" here.
		return getStatusText(status, "");
	}

	/**
	 * The same text as getOrderStateText, for callers that hold the return status first.
	 */
	public static String getPayStateText(int reimburseStatus, int status) {
		// The arguments go across in swapped order.
		return getOrderStateText(status, reimburseStatus);
	}

	/**
	 * Return status 1 is a buyer's request, 2 the shop's agreement (what ReturnGoodsListActivity
	 * sends), 3 a refusal; later codes are steps of a return under way.
	 */
	private static String getReturnText(int reimburseStatus) {
		switch (reimburseStatus) {
		case 1:
			return "申请退货";
		case 2:
			return "同意退货";
		case 3:
			return "拒绝退货";
		default:
			return "退货处理中";
		}
	}
}
