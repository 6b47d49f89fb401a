/*
 * Shows a list of Goods as promotion rows and keeps each row in step with CartManager's cart.
 * Every getView copies the onSale and stock of the goods' cart Transaction into the Goods, or
 * resets them to false and 0, then renders the row and updates the top bar's cart count. It also
 * binds four per-position listeners: DecreaseQuantityListener, IncreaseQuantityListener,
 * SampleToggleListener and GoodsDetailListener. These read context, items and the inherited
 * handler from this adapter, change the cart, broadcast "CartFragmentAction" and call
 * notifyDataSetChanged, which re-runs getView and re-reads the cart.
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

public class PromotionAdapter extends BaseRefreshAdapter {
	
	/**
	 * Package-visible because the row listeners read the context and items when clicked.
	 */
	Context context;
	List items;
	
	private int imageWidth = 0;
	private int imageHeight = 0;
	private DisplayImageOptions imageOptions;
	/**
	 * Optional; every cart-count update checks it for null.
	 */
	private ShoppingTopBarView topBar;
	
	public PromotionAdapter(Context context, List items, ShoppingTopBarView topBar) {
		this.context = context;
		this.items = items;
		this.topBar = topBar;
		
		imageOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.loading_03)
				.showImageOnFail(R.drawable.loading_03)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.build();
		
		// Both sizes read the same resource, so goods images are requested square.
		imageWidth = context.getResources().getDimensionPixelOffset(R.dimen.myorder_item_goodsimg_wh);
		imageHeight = context.getResources().getDimensionPixelOffset(R.dimen.myorder_item_goodsimg_wh);
	}

	@Override
	void onDataLoaded() {
		notifyDataSetChanged();
		
		if (topBar != null) {
			topBar.setCartCount(CartManager.getInstance().getCartCount());
		}
	}

	@Override
	void onDataFailed() {
		// Does the same redraw and count update as a successful load, and also shows a toast.
		notifyDataSetChanged();
		
		AppUtil.showToast(context, "");
		
		if (topBar != null) {
			topBar.setCartCount(CartManager.getInstance().getCartCount());
		}
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		// Unlike the other adapters here, returns the Goods entry itself.
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GoodsItemHolder holder = null;
		
		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(context);
			convertView = inflater.inflate(R.layout.promotion_item, null);
			
			holder = new GoodsItemHolder();
			holder.image = (ImageView) convertView.findViewById(R.id.goodimg);
			holder.goodName = (TextView)convertView.findViewById(R.id.goodname);
			holder.goodDetail = (TextView)convertView.findViewById(R.id.gooddetail);
			holder.newPrice = (TextView)convertView.findViewById(R.id.goodprice_new);
			holder.oldPrice = (TextView)convertView.findViewById(R.id.goodprice_old);
			holder.unit = (TextView)convertView.findViewById(R.id.good_unit);
			holder.oldUnit = (TextView)convertView.findViewById(R.id.good_old_unit);
			
			holder.samplePrice = (TextView)convertView.findViewById(R.id.good_sample_price);
			holder.sampleUnit = (TextView)convertView.findViewById(R.id.good_sample_unit);
			holder.numberEdit = (EditText)convertView.findViewById(R.id.good_number);
			holder.btnDown = (ImageButton)convertView.findViewById(R.id.btn_down);
			holder.btnUp = (ImageButton)convertView.findViewById(R.id.btn_up);
			holder.sampleLayout = (LinearLayout) convertView.findViewById(R.id.good_sample_layout);
			holder.sampleText = (TextView) convertView.findViewById(R.id.sample_text);
			holder.infoLayout = (LinearLayout) convertView.findViewById(R.id.infolayout);
			
			convertView.setTag(holder);
		} else {
			holder = (GoodsItemHolder)convertView.getTag();
		}
		
		// Without images the loader receives this bare scheme string, and the options show
		// loading_03 whenever a load fails.
		String imageUrl = "http://";
		if (((Goods)items.get(position)).getImages() != null && ((Goods)items.get(position)).getImages().size() > 0) {
			imageUrl = ImageUtil.buildCacheUrl((String) ((Goods)items.get(position)).getImages().get(0), imageWidth, imageHeight, 2);
		}
		ImageLoader.getInstance().displayImage(imageUrl, holder.image, imageOptions);
		
		// Cart state overrides the list's values and is written into the shared Goods on every
		// bind. For example, a cart transaction with stock 3 makes this goods show 3, and goods
		// not in the cart are reset to onSale false and stock 0.
		Transaction transaction = CartManager.getInstance().findTransaction((Goods) items.get(position));
		if (transaction != null) {
			((Goods) items.get(position)).setOnSale(transaction.getGoods().getOnSale());
			((Goods) items.get(position)).setStock(transaction.getGoods().getStock());
		} else {
			((Goods) items.get(position)).setOnSale(false);
			((Goods) items.get(position)).setStock(0);
		}
		
		holder.goodName.setText(((Goods)items.get(position)).getTitle());
		holder.goodDetail.setText(((Goods)items.get(position)).getSubtitle());
		
		holder.newPrice.setText("" + ((Goods)items.get(position)).getRating());
		holder.unit.setText("/" + ((Goods)items.get(position)).getCover());
		
		holder.oldPrice.setText("" + ((Goods)items.get(position)).getDiscount());
		// setFlags replaces the whole paint flag set of the price and unit views with just the
		// strike-through flag.
		holder.oldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		holder.oldUnit.setText("/" + ((Goods)items.get(position)).getCover());
		holder.oldUnit.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		
		holder.samplePrice.setText("" + ((Goods)items.get(position)).getPrice());
		holder.sampleUnit.setText("/" + ((Goods)items.get(position)).getShopName());
		
		// 购买数量
		holder.numberEdit.setEnabled(false);
		if (items != null && items.size() > 0) {
			// With onSale set, both buttons are disabled, the sample label gets the selected
			// background and stock is forced to 1. For example, a cart stock of 5 with onSale true
			// is shown and stored as 1.
			boolean hasSample = ((Goods) items.get(position)).getOnSale();
			if (hasSample) {	// 有试购
				holder.btnDown.setEnabled(false);
				holder.btnUp.setEnabled(false);
				
				holder.sampleText.setBackgroundResource(R.drawable.sample_text_select_bg);
				
				((Goods) items.get(position)).setStock(1);
				holder.numberEdit.setText("" + ((Goods) items.get(position)).getStock());
				
			} else {
				holder.btnDown.setEnabled(true);
				holder.btnUp.setEnabled(true);
				
				holder.sampleText.setBackgroundResource(R.drawable.sample_text_bg);
			}
		}
		// Stock 0 leaves the field blank rather than showing "0"; any other value, including the
		// forced 1, is printed.
		if (((Goods) items.get(position)).getStock() == 0) {// 如果商品数量为0，输入框不显示
			holder.numberEdit.setText("");
		} else {
			holder.numberEdit.setText("" + ((Goods) items.get(position)).getStock());
		}
		
		// Refreshed on every row bind, so the badge follows the cart after any listener-triggered
		// redraw.
		if (topBar != null) {
			topBar.setCartCount(CartManager.getInstance().getCartCount());
		}
		
		// 减少购买数量
		View.OnClickListener decreaseListener = new DecreaseQuantityListener(this, position);
		holder.btnDown.setOnClickListener(decreaseListener);
		
		// 增加购买数量
		View.OnClickListener increaseListener = new IncreaseQuantityListener(this, position);
		holder.btnUp.setOnClickListener(increaseListener);
		
		// 商品详情
		View.OnClickListener detailListener = new GoodsDetailListener(this, position);
		holder.infoLayout.setOnClickListener(detailListener);
		
		// 试购
		View.OnClickListener toggleListener = new SampleToggleListener(this, position);
		holder.sampleLayout.setOnClickListener(toggleListener);
		
		return convertView;
	}

}
