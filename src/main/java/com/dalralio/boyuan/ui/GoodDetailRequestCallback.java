/*
 * Applies the goods detail replies to the activity in the order the screen needs them. The 28
 * reply stores and binds the goods, sets the favourite star, and only then asks for the shop,
 * whose 61 reply fills the shop section. The 77 and 81 replies flip isFavourite and the star icon
 * together. Every reply and every failure first dismisses the loading dialog.
 */
package com.dalralio.boyuan.ui;

import com.dalralio.boyuan.R;
import com.dalralio.boyuan.model.Goods;
import com.dalralio.boyuan.net.ResponseCallback;
import com.dalralio.boyuan.util.AppUtil;
import com.dalralio.boyuan.util.DialogUtil;
import com.dalralio.boyuan.util.ImageUtil;
import com.dalralio.boyuan.util.ResponseParser;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Replies of the goods detail: 28 goods info, 61 shop info, 77 add favourite, 81 remove favourite.
 */
class GoodDetailRequestCallback implements ResponseCallback {

	final GoodDetailActivity activity;

	GoodDetailRequestCallback(GoodDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFailure(Exception e, int flag) {
		// All flags share one toast on failure, and nothing on screen changes.
		DialogUtil.dismissLoading();
		AppUtil.showToast(activity, activity.getString(R.string.link_fall));
	}

	@Override
	public void onSuccess(String result, int flag) {
		DialogUtil.dismissLoading();
		if (flag == 28) {
			Goods goods = ResponseParser.parseItemDetail(result);
			if (goods == null) {
				AppUtil.showToast(activity, "获取商品信息失败");
				return;
			}
			activity.goodInfo = goods;
			activity.bindGoodInfo(goods);
			// When the goods has no images, the ad view keeps whatever visibility and images it
			// had.
			if (goods.getImages() != null && goods.getImages().size() > 0) {
				activity.adView.setVisibility(android.view.View.VISIBLE);
				activity.adView.setImages(goods.getImages());
			}
			// soldCount carries is_favourite.
			activity.isFavourite = goods.getSoldCount() == 1;
			// isFavourite and the icon are always set together, here and in 77 and 81, so the
			// click listener's choice between add and remove matches the star that is shown.
			activity.adView.getImageView().setImageResource(
					activity.isFavourite ? R.drawable.collection : R.drawable.star_collect);
			// manufacturer carries the shop id.
			activity.loadShopInfo(goods.getManufacturer());
		} else if (flag == 61) {
			// Only the shop fields are read here, so the goods' own favourite flag stays.
			Goods shop = ResponseParser.parseShopInfo(result, null);
			if (shop == null) {
				return;
			}
			// The shop reply reuses Goods: brand holds the name, origin the phone, unit the
			// address and weight the detail. Each empty field shows "---".
			AppUtil.setTextOrDefault(activity.shopNameView, shop.getBrand(), "---");
			AppUtil.setTextOrDefault(activity.shopPhoneView, shop.getOrigin(), "---");
			AppUtil.setTextOrDefault(activity.shopAddressView, shop.getUnit(), "---");
			AppUtil.setTextOrDefault(activity.shopDetailView, shop.getWeight(), "---");
			// The logo is requested at the pixel size of 40dp in both directions.
			int size = AppUtil.dpToPx(activity, 40.0F);
			ImageLoader.getInstance().displayImage(ImageUtil.buildCacheUrl(shop.getDescription(), size, size, 2),
					activity.shopImg);
		} else if (flag == 77) {
			// An "EXIST" reply means it was a favourite already.
			if (ResponseParser.parseResult(result).isSuccess() || result.equalsIgnoreCase("EXIST")) {
				activity.isFavourite = true;
				activity.adView.getImageView().setImageResource(R.drawable.collection);
				AppUtil.showToast(activity, "收藏成功");
			} else {
				AppUtil.showToast(activity, "收藏失败");
			}
		} else if (flag == 81) {
			// Removal has no "EXIST" case like adding does. Anything other than a success reply
			// leaves the star as it is.
			if (ResponseParser.parseResult(result).isSuccess()) {
				activity.isFavourite = false;
				activity.adView.getImageView().setImageResource(R.drawable.star_collect);
				AppUtil.showToast(activity, "取消成功");
			} else {
				AppUtil.showToast(activity, "取消失败");
			}
		}
	}

}
