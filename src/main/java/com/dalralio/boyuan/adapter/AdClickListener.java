package com.dalralio.boyuan.adapter;

import android.content.Context;
import android.view.View;

import com.dalralio.boyuan.ActivityNavigator;
import com.dalralio.boyuan.model.Product;
import com.dalralio.boyuan.util.StringUtils;

/**
 * Opens what an ad points to: its web link when it has one, otherwise its shop.
 */
class AdClickListener implements View.OnClickListener {

	final AdPagerAdapter adapter;
	private final Context context;
	private final Product product;

	AdClickListener(AdPagerAdapter adapter, Context context, Product product) {
		this.adapter = adapter;
		this.context = context;
		this.product = product;
	}

	@Override
	public void onClick(View v) {
		// parseAds keeps the web link in remark and the shop id in description.
		if (!StringUtils.isEmpty(product.getRemark())) {
			// The web link wins when both are set. An ad with neither does nothing on click.
			ActivityNavigator.openMyWeb(context, product.getRemark());
		} else if (!StringUtils.isEmpty(product.getDescription())) {
			ActivityNavigator.openShopGoodsList(context, 1, null, product.getDescription());
		}
	}

}
