/*
 * Builds one row per order (Transaction) for the batch receive list, reusing row views through a
 * BatchTakeHolder kept in each view's tag. Each row shows the order name and time, the first goods
 * image, a price line, the count and total, and a discount block on paid orders. A check mark
 * follows the order's refunded flag. Taps go through one BatchTakeItemClickListener per bind,
 * which reports the row position to the OnItemStateListener given to the constructor. The list is
 * held by reference, so the owner changes it and then asks the adapter to redraw.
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
import com.dalralio.boyuan.model.Transaction;
import com.dalralio.boyuan.util.DateUtil;
import com.dalralio.boyuan.util.AppUtil;
import com.dalralio.boyuan.util.ImageUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Date;
import java.util.List;

/**
 * 批量收货订单列表. The refunded flag of each order marks it as picked for the batch.
 */
public class BatchTakeGoodsAdapter extends BaseAdapter {

	private Context context;
	private List items;
	private DisplayImageOptions imageOptions;
	private int imageSize = 0;
	/**
	 * Package-private so BatchTakeItemClickListener can read it; when it is null, that listener
	 * ignores taps.
	 */
	OnItemStateListener callback;

	public BatchTakeGoodsAdapter(Context c, List list, OnItemStateListener callback) {
		context = c;
		items = list;
		this.callback = callback;
		imageOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.loading_03).showImageOnFail(R.drawable.loading_03).cacheInMemory(true).cacheOnDisk(true).build();
		// Images are requested square at this dimension, in pixels.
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
		// The position doubles as the id, so ids do not stay with an order when the list changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		BatchTakeHolder holder = null;
		// A new row is inflated and its views are looked up once. Recycled rows reuse the holder
		// from the tag, so every field below must be set on every path, or values from another
		// order stay visible.
		if (convertView == null) {
			// Inflated without a parent, so the inflater does not apply the layout root's layout
			// params.
			convertView = LayoutInflater.from(context).inflate(R.layout.batch_take_goods_item, null);

			holder = new BatchTakeHolder();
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
			holder.receiveButton = (Button) convertView.findViewById(R.id.confirm_order);
			holder.clickView = (RelativeLayout) convertView.findViewById(R.id.click_view);
			holder.selectImage = (ImageView) convertView.findViewById(R.id.select_img);

			convertView.setTag(holder);
		} else {
			holder = (BatchTakeHolder) convertView.getTag();
		}

		Transaction order = (Transaction) items.get(position);
		Goods goods = order.getGoods();

		AppUtil.setTextOrDefault(holder.orderNum, order.getCustomerName(), "");

		// The order time is read from the remark field in yyyy-MM-dd HH:mm:ss form. If it does not
		// parse, the time is cleared rather than left over from a recycled row.
		Date date = DateUtil.parseDate(order.getRemark(), "yyyy-MM-dd HH:mm:ss");
		if (date != null) {
			AppUtil.setTextOrDefault(holder.orderTime, DateUtil.formatDate(date, ""), "");
		} else {
			holder.orderTime.setText("");
		}

		// Only the first image is shown. With no image, the loader is still called with a null
		// address so the row's image view is rebound for this order.
		if (goods.getImages() != null && goods.getImages().size() > 0) {
			String img_url = ImageUtil.buildCacheUrl((String) goods.getImages().get(0), imageSize, imageSize, 2);
			ImageLoader.getInstance().displayImage(img_url, holder.goodsImage, imageOptions);
		} else {
			ImageLoader.getInstance().displayImage(null, holder.goodsImage, imageOptions);
		}

		AppUtil.setTextOrDefault(holder.goodsName, goods.getTitle(), "");
		AppUtil.setTextOrDefault(holder.goodsInfo, goods.getSubtitle(), "");
		// Sample orders (onSale true) show the sample price and unit from price and shopName, with
		// an empty second line. Other orders show rating over cover in both price views; for
		// example, rating 12.5 and cover box give 12.5/box twice.
		if (goods.getOnSale() == false) {
			String str = "" + goods.getRating() + "/" + goods.getCover();
			holder.newPriceUnit.setText(str);
			holder.nowPriceUnit.setText(str);
		} else {
			String str = "" + goods.getPrice() + "/" + goods.getShopName();
			holder.newPriceUnit.setText(str);
			holder.nowPriceUnit.setText("");
		}
		// The count comes from the goods' stock and the total from the order's freight field.
		holder.totalNum.setText(goods.getStock() + "");
		holder.totalPrice.setText(order.getFreight() + "");

		// The discount amount and its name (held in phone) show only on paid orders; otherwise the
		// block is hidden.
		if (order.getPaid()) {
			holder.preferentialLayout.setVisibility(View.VISIBLE);
			holder.favorablePrice.setText(order.getDiscount() + "");
			holder.discountName.setText(order.getPhone());
		} else {
			holder.preferentialLayout.setVisibility(View.GONE);
		}

		// The status text is looked up from the pay type and the status together.
		holder.payState.setText(AppUtil.getPayStateText(order.getPayType(), order.getStatus()));

		// The refunded flag marks the order as picked, and the check mark is reset from it on
		// every bind.
		if (order.getRefunded()) {
			holder.selectImage.setVisibility(View.VISIBLE);
		} else {
			holder.selectImage.setVisibility(View.GONE);
		}

		// A new listener on each bind carries the current position, so a recycled row never
		// reports the position it was first built for. The button and the row body share this
		// listener, which tells them apart by view id.
		View.OnClickListener clickListener = new BatchTakeItemClickListener(this, position);
		holder.receiveButton.setOnClickListener(clickListener);
		holder.clickView.setOnClickListener(clickListener);

		return convertView;
	}
}
