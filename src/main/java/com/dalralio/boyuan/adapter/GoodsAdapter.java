/*
 * Binds goods (Goods) rows showing the image, title, subtitle, price, a struck-through old price
 * when there is one, and the sample price. With a top bar, rows also carry cart controls. After
 * each load, updateGoodState copies the goods' sample flag and count from CartManager. Each cart
 * tap goes through CartManager, broadcasts CartFragmentAction and redraws the list. Without a top
 * bar the cart controls are hidden and no tap listeners are set. Subclasses such as
 * FavouriteAdapter call getView and add to the returned row.
 */
package com.dalralio.boyuan.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dalralio.boyuan.ActivityNavigator;
import com.dalralio.boyuan.CartManager;
import com.dalralio.boyuan.MyApplication;
import com.dalralio.boyuan.R;
import com.dalralio.boyuan.model.Goods;
import com.dalralio.boyuan.model.Transaction;
import com.dalralio.boyuan.model.UserInfo;
import com.dalralio.boyuan.util.ImageUtil;
import com.dalralio.boyuan.util.StringUtils;
import com.dalralio.boyuan.widget.ShoppingTopBarView;

import java.util.List;

/**
 * Goods rows with the cart controls (sample, fewer, more) and a tap on the text that opens the
 * goods detail. Without a top bar the rows only show the goods, for screens that pick from them.
 */
public class GoodsAdapter extends BaseRefreshAdapter {

	/**
	 * Package-private so subclasses in this package, such as FavouriteAdapter, can reach them.
	 */
	Context context;
	List items;
	private ShoppingTopBarView topBar;
	/**
	 * Decides whether getView shows and wires the cart controls.
	 */
	private boolean showCart;
	private int imageSize = 0;
	private DisplayImageOptions imageOptions;

	public GoodsAdapter(Context context, List items) {
		// The order matters: the delegated constructor sets showCart to true, so it is turned off
		// only afterwards.
		this(context, items, null);
		showCart = false;
	}

	public GoodsAdapter(Context context, List items, ShoppingTopBarView topBar) {
		this.context = context;
		this.items = items;
		this.topBar = topBar;
		this.showCart = true;
		imageSize = context.getResources().getDimensionPixelOffset(R.dimen.myorder_item_goodsimg_wh);
		imageOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.loading_03)
				.showImageOnFail(R.drawable.loading_03).cacheInMemory(true).cacheOnDisk(true).build();
	}

	/**
	 * Copies each goods' sample flag and count from the cart; goods not in the cart get count 0.
	 */
	public void updateGoodState() {
		// Each item is looked up in the cart, and goods absent from it are reset to non-sample
		// with count 0, so earlier counts do not linger. For example, goods with count 3 in the
		// cart show 3, and after leaving the cart they show an empty count box.
		for (int i = 0; i < items.size(); i++) {
			Goods goods = (Goods) items.get(i);
			Transaction transaction = CartManager.getInstance().findTransaction(goods);
			if (transaction != null) {
				goods.setOnSale(transaction.getGoods().getOnSale());
				goods.setStock(transaction.getGoods().getStock());
			} else {
				goods.setOnSale(false);
				goods.setStock(0);
			}
		}
		// The cart badge is updated only when there is a top bar.
		if (topBar != null) {
			topBar.setCartCount(CartManager.getInstance().getCartCount());
		}
	}

	@Override
	void onDataLoaded() {
		updateGoodState();
		notifyDataSetChanged();
	}

	@Override
	void onDataFailed() {
		updateGoodState();
		notifyDataSetChanged();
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
		GoodsItemHolder holder;
		// Row views are looked up once and kept in the tag. Recycled rows reuse them, so each
		// field below is reset on every bind.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.goods_lv_item, null);
			holder = new GoodsItemHolder();
			holder.image = (ImageView) convertView.findViewById(R.id.goodimg);
			holder.goodName = (TextView) convertView.findViewById(R.id.goodname);
			holder.goodDetail = (TextView) convertView.findViewById(R.id.gooddetail);
			holder.newPrice = (TextView) convertView.findViewById(R.id.goodprice_new);
			holder.unit = (TextView) convertView.findViewById(R.id.good_unit);
			holder.oldPrice = (TextView) convertView.findViewById(R.id.goodprice_old);
			holder.oldUnit = (TextView) convertView.findViewById(R.id.good_old_unit);
			holder.samplePrice = (TextView) convertView.findViewById(R.id.good_sample_price);
			holder.sampleUnit = (TextView) convertView.findViewById(R.id.good_sample_unit);
			holder.sampleText = (TextView) convertView.findViewById(R.id.sample_text);
			holder.sampleLayout = (LinearLayout) convertView.findViewById(R.id.good_sample_layout);
			holder.numberEdit = (EditText) convertView.findViewById(R.id.good_number);
			holder.btnDown = (ImageButton) convertView.findViewById(R.id.btn_down);
			holder.btnUp = (ImageButton) convertView.findViewById(R.id.btn_up);
			holder.infoLayout = (LinearLayout) convertView.findViewById(R.id.infolayout);
			convertView.setTag(holder);
		} else {
			holder = (GoodsItemHolder) convertView.getTag();
		}
		final Goods goods = (Goods) items.get(position);

		// With no image, the address stays empty and the loader is still called, so the recycled
		// image view is rebound for this goods.
		String imageUrl = "";
		if (goods.getImages() != null && goods.getImages().size() > 0) {
			imageUrl = ImageUtil.buildCacheUrl((String) goods.getImages().get(0), imageSize, imageSize, 2);
		}
		ImageLoader.getInstance().displayImage(imageUrl, holder.image, imageOptions);

		// The goods fields hold: rating the price, discount the old price, cover the unit, price
		// the sample price and shopName the sample unit.
		holder.goodName.setText(goods.getTitle());
		holder.goodDetail.setText(goods.getSubtitle());
		holder.newPrice.setText("￥" + goods.getRating());
		holder.unit.setText("/" + goods.getCover());
		// The old price shows only when the discount is above zero, struck through and with the
		// same unit as the current price. For example, rating 10 and discount 12 show ￥10/unit
		// with ￥12/unit crossed out.
		if (goods.getDiscount() > 0) {
			holder.oldPrice.setVisibility(View.VISIBLE);
			holder.oldUnit.setVisibility(View.VISIBLE);
			holder.oldPrice.setText("￥" + goods.getDiscount());
			holder.oldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			holder.oldUnit.setText("/" + goods.getCover());
		} else {
			holder.oldPrice.setVisibility(View.GONE);
			holder.oldUnit.setVisibility(View.GONE);
		}
		holder.samplePrice.setText("￥" + goods.getPrice());
		holder.sampleUnit.setText("/" + goods.getShopName());

		// Without cart controls the row returns here, before any click listener is set.
		if (!showCart) {
			holder.sampleLayout.setVisibility(View.GONE);
			holder.btnDown.setVisibility(View.GONE);
			holder.btnUp.setVisibility(View.GONE);
			holder.numberEdit.setVisibility(View.GONE);
			return convertView;
		}

		// The count box only displays the count, which changes through the buttons.
		holder.numberEdit.setEnabled(false);
		// A sample order is one piece and cannot be changed with the buttons.
		if (goods.getOnSale()) {
			holder.btnDown.setEnabled(false);
			holder.btnUp.setEnabled(false);
			holder.sampleText.setBackgroundResource(R.drawable.sample_text_select_bg);
		} else {
			holder.btnDown.setEnabled(true);
			holder.btnUp.setEnabled(true);
			holder.sampleText.setBackgroundResource(R.drawable.sample_text_bg);
		}
		// A count of 0 shows an empty box rather than 0.
		holder.numberEdit.setText(goods.getStock() > 0 ? "" + goods.getStock() : "");

		holder.btnDown.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Minus acts only on non-sample goods with a count above zero.
				if (goods.getStock() > 0 && !goods.getOnSale()) {
					CartManager.getInstance().decreaseGoods(context, goods, handler);
					// After a cart call, the CartFragmentAction broadcast tells the cart screen
					// and this list redraws.
					cartChanged();
				}
			}
		});
		holder.btnUp.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Plus and sample need a logged-in user; without one, login opens and nothing else
				// happens.
				UserInfo user = loggedInUser();
				if (user != null && !goods.getOnSale()) {
					CartManager.getInstance().addGoods(context, user.getUserId(), goods, handler);
					cartChanged();
				}
			}
		});
		holder.sampleLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				UserInfo user = loggedInUser();
				if (user != null) {
					// The sample flag is flipped: non-sample goods become a sample, and a sample
					// reverts.
					CartManager.getInstance().setSample(context, user.getUserId(), goods, handler,
							!goods.getOnSale());
					cartChanged();
				}
			}
		});
		holder.infoLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ActivityNavigator.openGoodDetail(context, goods);
			}
		});
		return convertView;
	}

	/**
	 * The stored user when logged in; otherwise opens login (request 12) and returns null.
	 */
	private UserInfo loggedInUser() {
		UserInfo user = MyApplication.getInstance().getStore();
		// Both a null stored user and an empty user id count as logged out.
		if (user == null || StringUtils.isEmpty(user.getUserId())) {
			ActivityNavigator.openLogin(context, 12);
			return null;
		}
		return user;
	}

	private void cartChanged() {
		// The action string must match the one the cart screen listens for.
		context.sendBroadcast(new Intent("CartFragmentAction"));
		notifyDataSetChanged();
	}

}
