/*
 * Binds a list of OrderItem objects to batch-deliver rows in a ListView. getView inflates a row
 * only when no recycled view is given, caches its child views in a BatchDeliverHolder stored as
 * the view's tag, and then rewrites each field from the item at that position. Because every field
 * is rewritten or hidden on each call, a recycled row does not keep another order's text or
 * visibility. The deliver button and the row's click area get fresh listeners that carry this
 * adapter and the position, and the selection marker follows OrderItem.isSelected().
 */
package com.dalralio.boyuan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalralio.boyuan.R;
import com.dalralio.boyuan.listener.OnItemStateListener;
import com.dalralio.boyuan.model.Goods;
import com.dalralio.boyuan.model.OrderItem;
import com.dalralio.boyuan.util.DateUtil;
import com.dalralio.boyuan.util.AppUtil;
import com.dalralio.boyuan.util.ImageUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Date;
import java.util.List;

/**
 * 批量发货商品列表
 */
public class BatchDeliverGoodsAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Raw list; each element must be an OrderItem whose getGoods() is non-null, because getView
	 * casts and dereferences both without checks. The caller's list reference is kept as is, so
	 * changes to it appear after notifyDataSetChanged.
	 */
	private List items;
	private DisplayImageOptions imageOptions;
	private int imageSize = 0;
	/**
	 * Package-private and set once in the constructor; getView itself never reads it.
	 */
	OnItemStateListener callback;

	public BatchDeliverGoodsAdapter(Context c, List list, OnItemStateListener callback) {
		context = c;
		items = list;
		this.callback = callback;
		// One options object shared by all rows: loading_03 is shown while loading and on failure,
		// and loaded images are cached in memory and on disk.
		imageOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.loading_03).showImageOnFail(R.drawable.loading_03).cacheInMemory(true).cacheOnDisk(true).build();
		// Thumbnail size in pixels, passed as both width and height when the cache URL is built,
		// so requests are square.
		imageSize = c.getResources().getDimensionPixelOffset(R.dimen.myorder_item_goodsimg_wh);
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
		// Ids are just positions, so they do not stay the same for an item when the list changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		BatchDeliverHolder holder = null;
		if (convertView == null) {
			// Inflated with a null parent, so the layout_ attributes on the row's root in the XML
			// are not applied.
			convertView = LayoutInflater.from(context).inflate(R.layout.batch_deliver_goods_item, null);

			holder = new BatchDeliverHolder();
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
			holder.orderTime = (TextView) convertView.findViewById(R.id.ordertime);
			holder.discountName = (TextView) convertView.findViewById(R.id.discount_name);
			holder.deliverButton = (Button) convertView.findViewById(R.id.btn_fh);
			holder.clickView = (RelativeLayout) convertView.findViewById(R.id.click_view);
			holder.selectImage = (ImageView) convertView.findViewById(R.id.select_img);

			convertView.setTag(holder);
		} else {
			holder = (BatchDeliverHolder) convertView.getTag();
		}

		// Unchecked cast; any element that is not an OrderItem throws ClassCastException here.
		OrderItem orderItem = (OrderItem) items.get(position);
		Goods goods = orderItem.getGoods();

		AppUtil.setTextOrDefault(holder.orderNum, orderItem.getOrderNo(), "");

		// createTime must match yyyy-MM-dd HH:mm:ss. When parsing yields null, the time field is
		// set to empty text, which also clears text left by a recycled row.
		Date date = DateUtil.parseDate(orderItem.getCreateTime(),"yyyy-MM-dd HH:mm:ss");
    	if(date!=null){
    		String strDate = DateUtil.formatDate(date, "");
    		 AppUtil.setTextOrDefault(holder.orderTime, strDate, "");
    	} else {
    		holder.orderTime.setText("");
    	}

		if (goods.getImages() != null && goods.getImages().size() > 0) {
			// Only the first image is used; the cache URL asks for imageSize by imageSize, with
			// the last argument fixed at 2.
			String img_url = ImageUtil.buildCacheUrl((String) goods.getImages().get(0), imageSize, imageSize,
					2);
			ImageLoader.getInstance().displayImage(img_url, holder.goodsImage, imageOptions);
		} else {
			// The empty case still goes through ImageLoader, so the recycled ImageView is handled
			// by the loader as well.
			ImageLoader.getInstance().displayImage(null, holder.goodsImage, imageOptions);
		}

		AppUtil.setTextOrDefault(holder.goodsName, goods.getTitle(), "");
		AppUtil.setTextOrDefault(holder.goodsInfo, goods.getSubtitle(), "");
		// Both branches put rating/cover into newPriceUnit. Only when getOnSale() is false is the
		// same text repeated in nowPriceUnit; otherwise nowPriceUnit is cleared. For example,
		// rating 12.5 and cover "box" give "12.5/box".
		if (goods.getOnSale() == false) {
			String str = "" + goods.getRating() + "/" + goods.getCover();
			holder.newPriceUnit.setText(str);
			holder.nowPriceUnit.setText(str);
		} else {
			String str = "" + goods.getRating() + "/" + goods.getCover();
			holder.newPriceUnit.setText(str);
			holder.nowPriceUnit.setText("");
		}
		holder.totalNum.setText(goods.getStock() + "");

		// The total shown is getTotalPrice() turned into text by string concatenation.
		holder.totalPrice.setText(orderItem.getTotalPrice() + "");

		// The discount block uses GONE, so it takes no space. While it is hidden, its text views
		// keep whatever values the recycled row last had.
		if (orderItem.hasDiscount()) {
			holder.preferentialLayout.setVisibility(View.VISIBLE);
			holder.favorablePrice.setText(orderItem.getFavorablePrice() + "");
			holder.discountName.setText(orderItem.getDiscountName());
		} else {
			holder.preferentialLayout.setVisibility(View.GONE);
		}

		// The status text comes from AppUtil, combining the pay type and the order status.
		holder.payState.setText(AppUtil.getPayStateText(orderItem.getPayType(), orderItem.getStatus()));
		
		// The marker is set both ways on every bind, so a recycled row never shows a stale
		// selection.
		if(orderItem.isSelected()){
			holder.selectImage.setVisibility(View.VISIBLE);
		} else{
			holder.selectImage.setVisibility(View.GONE);
		}
		
		// New listeners are attached on each bind because the row may have been recycled from
		// another position. Capturing the position here keeps clicks tied to the item this row now
		// shows.
		holder.deliverButton.setOnClickListener(new DeliverClickListener(this, position));
		holder.clickView.setOnClickListener(new DeliverItemClickListener(this, position));
		
		return convertView;
	}
}
