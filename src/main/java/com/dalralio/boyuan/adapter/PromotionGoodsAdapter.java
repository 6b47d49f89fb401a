/*
 * Binds Goods to promotion rows whose quantity and sample state mirror the shared cart in
 * CartManager. On each bind, getView looks up the cart Transaction for the goods. It copies that
 * entry's onSale flag and stock into the Goods object, or resets them to false and 0. It then
 * renders prices, quantity and button state from those values and refreshes the top bar's cart
 * count. The four row listeners change the cart through CartManager using this adapter's handler,
 * broadcast CartFragmentAction and call notifyDataSetChanged, which runs this sync again.
 */
package com.dalralio.boyuan.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalralio.boyuan.CartManager;
import com.dalralio.boyuan.R;
import com.dalralio.boyuan.model.Goods;
import com.dalralio.boyuan.model.Transaction;
import com.dalralio.boyuan.util.AppUtil;
import com.dalralio.boyuan.util.ImageUtil;
import com.dalralio.boyuan.widget.ShoppingTopBarView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class PromotionGoodsAdapter extends BaseRefreshAdapter {
	
	/**
	 * context and items are package-private so the row listeners in this package can read them
	 * when clicked.
	 */
	Context context;
	private DisplayImageOptions imageOptions;
	/**
	 * Each element must be a Goods; getView and the listeners cast without checks.
	 */
	List items;
	/**
	 * May be null; every cart-count update checks it first.
	 */
	private ShoppingTopBarView topBar;
	private int imageWidth = 0;
	private int imageHeight = 0;
	
	public PromotionGoodsAdapter(Context c, List list, ShoppingTopBarView bar) {
		context = c;
		items = list;
		topBar = bar;
		imageOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.loading_03).showImageOnFail(R.drawable.loading_03).cacheInMemory(true).cacheOnDisk(true).build();
		// Width and height read the same dimension, so thumbnails are requested square.
		imageWidth = c.getResources().getDimensionPixelOffset(R.dimen.myorder_item_goodsimg_wh);
		imageHeight = c.getResources().getDimensionPixelOffset(R.dimen.myorder_item_goodsimg_wh);
	}

	@Override
	void onDataLoaded() {
		this.notifyDataSetChanged();
		if (topBar != null) {
			topBar.setCartCount(CartManager.getInstance().getTotalCount());
		}
		
	}

	@Override
	void onDataFailed() {
		this.notifyDataSetChanged();
		// A toast with empty text is shown on failure, and the cart count is still refreshed.
		AppUtil.showToast(context, "");
		if (topBar != null) {
			topBar.setCartCount(CartManager.getInstance().getTotalCount());
		}
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PromotionGoodsHolder holder = null;
		if (convertView == null) {// ViewHolder复用机制 convertView -- ListView的item
			convertView = LayoutInflater.from(context).inflate(R.layout.type_promotion_goods_item, null);

			holder = new PromotionGoodsHolder();

			holder.image = (ImageView) convertView.findViewById(R.id.goodimg);

			holder.goodName = (TextView) convertView.findViewById(R.id.goodname);
			holder.goodDetail = (TextView) convertView.findViewById(R.id.gooddetail);
			holder.newPrice = (TextView) convertView.findViewById(R.id.goodprice_new);
			holder.oldPrice = (TextView) convertView.findViewById(R.id.goodprice_old);
			holder.unit = (TextView) convertView.findViewById(R.id.good_unit);
			holder.oldUnit = (TextView) convertView.findViewById(R.id.good_old_unit);

			holder.samplePrice = (TextView) convertView.findViewById(R.id.good_sample_price);
			holder.sampleUnit = (TextView) convertView.findViewById(R.id.good_sample_unit);
			holder.numberEdit = (EditText) convertView.findViewById(R.id.good_number);
			holder.btnDown = (ImageButton) convertView.findViewById(R.id.btn_down);
			holder.btnUp = (ImageButton) convertView.findViewById(R.id.btn_up);
			holder.sampleLayout = (LinearLayout) convertView.findViewById(R.id.good_sample_layout);
			holder.sampleText = (TextView) convertView.findViewById(R.id.sample_text);
			holder.infoLayout = (LinearLayout) convertView.findViewById(R.id.infolayout);

			convertView.setTag(holder);
		} else {
			holder = (PromotionGoodsHolder) convertView.getTag();
		}

		// Rows without images keep this bare scheme string as the URL passed to ImageLoader.
		String img_url = "http://";
		if (((Goods) items.get(position)).getImages() != null && ((Goods) items.get(position)).getImages().size() > 0) {
			img_url = ImageUtil.buildCacheUrl((String) ((Goods) items.get(position)).getImages().get(0), imageWidth, imageHeight,
					2);// 缓存处理后的图片
		}

		ImageLoader.getInstance().displayImage(img_url, holder.image, imageOptions);

		// Syncs the row's Goods with the cart. The cart entry's flag and stock are copied in, and
		// goods missing from the cart are reset to not on sale with stock 0. This writes into the
		// list's own objects, so later reads here and in the click listeners see the cart's
		// values.
		Transaction transaction = CartManager.getInstance().findTransaction((Goods) items.get(position));
		if (transaction != null) {
			((Goods) items.get(position)).setOnSale2(transaction.getGoods().getOnSale());
			((Goods) items.get(position)).setStock(transaction.getGoods().getStock());
		} else {
			((Goods) items.get(position)).setOnSale(false);
			((Goods) items.get(position)).setStock(0);
		}

		holder.goodName.setText(((Goods) items.get(position)).getTitle());

		holder.goodDetail.setText(((Goods) items.get(position)).getSubtitle());

		// The current price is getRating() with the unit "/" plus getCover(). The struck-through
		// old price below is getDiscount() with the same unit.
		holder.newPrice.setText(((Goods) items.get(position)).getRating() + "");
		holder.unit.setText("/" + ((Goods) items.get(position)).getCover());

		holder.oldPrice.setText(((Goods) items.get(position)).getDiscount() + "");
		// Applied on every bind, so a recycled row always keeps the line.
		holder.oldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);// 设置中间横线

		holder.oldUnit.setText("/" + ((Goods) items.get(position)).getCover());
		holder.oldUnit.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);// 设置中间横线

		// The sample line shows getPrice() with the unit "/" plus getShopName().
		holder.samplePrice.setText(((Goods) items.get(position)).getPrice() + "");
		holder.sampleUnit.setText("/" + ((Goods) items.get(position)).getShopName());

		// The quantity field is display-only; it changes only through the plus and minus buttons.
		holder.numberEdit.setEnabled(false);

		if (items != null && items.size() > 0) {
			// On-sale goods disable both buttons, use the selected background and force stock to
			// 1. The field then shows 1 whatever the cart's stock is.
			if (((Goods) items.get(position)).getOnSale()) {
				holder.btnDown.setEnabled(false);
				holder.btnUp.setEnabled(false);
				holder.sampleText.setBackgroundResource(R.drawable.sample_text_select_bg);// 选中状态的背景
				((Goods) items.get(position)).setStock(1);
				holder.numberEdit.setText(((Goods) items.get(position)).getStock() + "");
			} else {
				holder.btnDown.setEnabled(true);
				holder.btnUp.setEnabled(true);
				holder.sampleText.setBackgroundResource(R.drawable.sample_text_bg);// 未选中的背景
			}

		}
		// A zero count shows an empty field instead of 0. For example, goods just reset to 0 above
		// because they are not in the cart display blank.
		if (((Goods) items.get(position)).getStock() == 0) {
			holder.numberEdit.setText("");
		} else {
			holder.numberEdit.setText(((Goods) items.get(position)).getStock() + "");
		}
		// 更新购物车数量
		if (topBar != null) {
			topBar.setCartCount(CartManager.getInstance().getTotalCount());
		}
		 
		// All four listeners are rebuilt on each bind with the current position, and each reads
		// items.get(position) only when clicked.
		holder.btnDown.setOnClickListener(new DecreaseCartListener(this, position));
		holder.btnUp.setOnClickListener(new IncreaseCartListener(this, position));
		holder.infoLayout.setOnClickListener(new PromotionGoodsDetailListener(this, position));
		holder.sampleLayout.setOnClickListener(new PromotionGoodsSampleToggleListener(this, position));
		 

		return convertView;
	}
}
