/*
 * Renders a list of Transaction objects as myorder_lv_item rows, reusing row views through an
 * OrderViewHolder stored as the tag. Each bind fills the transaction's goods image, title,
 * subtitle, price lines, stock, freight, an optional discount block and the pay time. The first
 * goods image is loaded with Universal Image Loader at a square size read from resources. An
 * OrderItemClickListener on the delivery-time area passes taps to the OnGestureListener given to
 * the constructor.
 */
package com.dalralio.boyuan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalralio.boyuan.R;
import com.dalralio.boyuan.listener.OnGestureListener;
import com.dalralio.boyuan.model.Goods;
import com.dalralio.boyuan.model.Transaction;
import com.dalralio.boyuan.util.AppUtil;
import com.dalralio.boyuan.util.ImageUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class OrderPayAdapter extends BaseAdapter {
	
	private Context context;
	private List items;
	/**
	 * Package-visible because OrderItemClickListener reads it when a row is tapped; may be null.
	 */
	OnGestureListener listener;
	
	private DisplayImageOptions imageOptions;
	private int imageSize = 0;
	
	public OrderPayAdapter(Context context, List items, OnGestureListener listener) {
		this.context = context;
		this.items = items;
		this.listener = listener;
		
		// Options shared by every row: loading_03 is shown while loading and on failure, and
		// loaded images are cached in memory and on disk.
		imageOptions = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.loading_03)
		.showImageOnFail(R.drawable.loading_03)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.build();
		
		// One pixel size used for both width and height of the image request; for example, a 90 px
		// dimension asks for 90 by 90.
		imageSize = context.getResources().getDimensionPixelOffset(R.dimen.myorder_item_goodsimg_wh);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position as an Integer, not the Transaction, so code needing the order must
		// read items itself.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		OrderViewHolder holder = null;

		// Only a freshly inflated row looks up its child views; recycled rows take the holder from
		// the tag.
		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(context);
			convertView = inflater.inflate(R.layout.myorder_lv_item, null);
			holder = new OrderViewHolder();
			holder.orderNum = (TextView) convertView.findViewById(R.id.ordernum);
			holder.payState = (TextView) convertView.findViewById(R.id.tv_pay_state);
			holder.goodsImage = (ImageView) convertView.findViewById(R.id.goodsimg);
			holder.goodsName = (TextView) convertView.findViewById(R.id.goodsname);
			holder.goodsInfo = (TextView) convertView.findViewById(R.id.goodsinfo);
			holder.preferentialLayout = (RelativeLayout) convertView.findViewById(R.id.preferential_layout);
			holder.newPriceUnit = (TextView) convertView.findViewById(R.id.new_price_unit);
			holder.nowPriceUnit = (TextView) convertView.findViewById(R.id.tv_now_price_unit);
			holder.totalNum = (TextView) convertView.findViewById(R.id.tv_total_num);
			holder.totalPrice = (TextView) convertView.findViewById(R.id.tv_total_price);
			holder.favorablePrice = (TextView) convertView.findViewById(R.id.favorableprice);
			holder.salesReturnButton = (Button) convertView.findViewById(R.id.btn_sales_return);
			holder.evaluateButton = (Button) convertView.findViewById(R.id.btn_evaluate);
			holder.payButton = (Button) convertView.findViewById(R.id.btn_topay);
			holder.operationLayout = (LinearLayout) convertView.findViewById(R.id.operationlayout);
			holder.discountName = (TextView) convertView.findViewById(R.id.discount_name);
			holder.remarksLayout = (RelativeLayout) convertView.findViewById(R.id.remarks_layout);
			holder.remarks = (TextView) convertView.findViewById(R.id.remarks);
			
			holder.deliveryTimeLayout = (RelativeLayout) convertView.findViewById(R.id.shonghuotime_layout);
			holder.deliveryTime = (TextView) convertView.findViewById(R.id.shonghuotime);
			
			
			convertView.setTag(holder);
		} else {
			holder = (OrderViewHolder) convertView.getTag();
		}
		
		// Hidden on every bind, so a recycled row never shows these views.
		holder.operationLayout.setVisibility(View.GONE);
		holder.payState.setVisibility(View.GONE);
		
		// Each entry must be a Transaction with a non-null goods. Otherwise the cast throws or the
		// goods getters below fail with a null pointer.
		Transaction transaction = (Transaction) items.get(position);
		Goods goods = transaction.getGoods();
		
		// 订单编号
		AppUtil.setTextOrDefault(holder.orderNum, transaction.getCustomerName(), "");
		
		// 商品图片
		if (goods.getImages() != null && goods.getImages().size() > 0) {
			// Builds a cache URL for the first image only, passing imageSize as both dimensions
			// and 2 as the last argument.
			String imageUrl = ImageUtil.buildCacheUrl((String) goods.getImages().get(0), imageSize, imageSize, 2);
			ImageLoader.getInstance().displayImage(imageUrl, holder.goodsImage, imageOptions);
		} else {
			// Goods without images still go through the loader, so a recycled row's image is reset
			// instead of keeping the previous goods' picture.
			ImageLoader.getInstance().displayImage(null, holder.goodsImage, imageOptions);
		}
		
		// 商品名称
		AppUtil.setTextOrDefault(holder.goodsName, goods.getTitle(), "");
		
		// 商品详情
		AppUtil.setTextOrDefault(holder.goodsInfo, goods.getSubtitle(), "");
		
		// With onSale set, the first price view shows price "/" shopName and the second is
		// cleared. Otherwise both show rating "/" cover; for example, rating 12.5 and cover c give
		// "12.5/c" in both views.
		if (goods.getOnSale()) {
			String infoString = "" + goods.getPrice() + "/" + goods.getShopName();
			holder.newPriceUnit.setText(infoString);
			
			holder.nowPriceUnit.setText("");
		} else {
			String infoString = "" + goods.getRating() + "/" + goods.getCover();
			holder.newPriceUnit.setText(infoString);
			
			holder.nowPriceUnit.setText(infoString);
		}
		
		// Stock and freight are shown through string concatenation, so each prints in its default
		// string form.
		holder.totalNum.setText("" + goods.getStock());
		
		holder.totalPrice.setText("" + transaction.getFreight());
		
		// 优惠
		if (transaction.getPaid()) {
			// A paid transaction shows the discount layout with its discount and phone; the else
			// branch hides it again for recycled rows that last showed a paid order.
			holder.preferentialLayout.setVisibility(View.VISIBLE);
			holder.favorablePrice.setText("" + transaction.getDiscount());
			
			holder.discountName.setText(transaction.getPhone());
		} else {
			holder.preferentialLayout.setVisibility(View.GONE);
		}
		
		// Remarks are hidden and the delivery-time layout is shown on every bind, filled from the
		// transaction's payTime.
		holder.remarksLayout.setVisibility(View.GONE);
		
		holder.deliveryTimeLayout.setVisibility(View.VISIBLE);
		holder.deliveryTime.setText(transaction.getPayTime());
		
		// 送货时间点击
		View.OnClickListener onClickListener = new OrderItemClickListener(this, position);
		holder.deliveryTimeLayout.setOnClickListener(onClickListener);

		return convertView;
	}

}
