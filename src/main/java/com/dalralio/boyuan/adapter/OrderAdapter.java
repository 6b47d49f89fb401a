/*
 * Binds the buyer's orders (Transaction) to rows, recycling views through a MyOrderHolder kept in
 * each view's tag. Each row shows the order name and time, the first goods image, a price line,
 * the count and total, a discount block on paid orders and a remarks block when there are remarks.
 * It then shows the action buttons that fit the status. All the buttons and the goods image share
 * one OrderActionClickListener per bind. That listener turns the tapped view's id into a call on
 * the OnGestureListener given to the constructor.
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
import com.dalralio.boyuan.listener.OnGestureListener;
import com.dalralio.boyuan.model.Goods;
import com.dalralio.boyuan.model.Transaction;
import com.dalralio.boyuan.util.DateUtil;
import com.dalralio.boyuan.util.AppUtil;
import com.dalralio.boyuan.util.ImageUtil;
import com.dalralio.boyuan.util.StringUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Date;
import java.util.List;

/**
 * 我的订单列表 with the buyer's actions. The buttons shown follow the order status: 0 unpaid (pay,
 * delete), 3 delivered (confirm receipt), 4/5/6 received (comment, and sales return while no
 * return has been asked for).
 */
public class OrderAdapter extends BaseAdapter {

	Context context;
	private List items;
	/**
	 * Package-private so OrderActionClickListener can read it; when it is null, taps do nothing.
	 */
	OnGestureListener listener;
	private DisplayImageOptions imageOptions;
	private int imageSize = 0;

	public OrderAdapter(Context c, List list, OnGestureListener listener) {
		context = c;
		items = list;
		this.listener = listener;
		imageOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.loading_03).showImageOnFail(R.drawable.loading_03).cacheInMemory(true).cacheOnDisk(true).build();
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MyOrderHolder holder = null;
		// Views are looked up once per inflated row. Recycled rows reuse the holder, so every
		// view's text and visibility are set again on every bind below.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.myorder_lv_item, null);

			holder = new MyOrderHolder();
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
			holder.salesReturnButton = (Button) convertView.findViewById(R.id.btn_sales_return);
			holder.evaluateButton = (Button) convertView.findViewById(R.id.btn_evaluate);
			holder.payButton = (Button) convertView.findViewById(R.id.btn_topay);
			holder.discountName = (TextView) convertView.findViewById(R.id.discount_name);
			holder.deleteImage = (ImageView) convertView.findViewById(R.id.iv_delete);
			holder.confirmButton = (Button) convertView.findViewById(R.id.confirm_order);
			holder.insuranceLayout = (RelativeLayout) convertView.findViewById(R.id.insur_layout);
			holder.insurance = (TextView) convertView.findViewById(R.id.insur);
			holder.remarksLayout = (RelativeLayout) convertView.findViewById(R.id.remarks_layout);
			holder.remarksText = (TextView) convertView.findViewById(R.id.remarks);
			holder.remarksLine = (View) convertView.findViewById(R.id.line_above_remarks);

			convertView.setTag(holder);
		} else {
			holder = (MyOrderHolder) convertView.getTag();
		}

		Transaction model = (Transaction) items.get(position);
		Goods goods = model.getGoods();

		AppUtil.setTextOrDefault(holder.orderNum, model.getCustomerName(), "");
		// The order time is parsed from remark in yyyy-MM-dd HH:mm:ss form and cleared when it
		// does not parse, so a recycled row never keeps another order's time.
		Date date = DateUtil.parseDate(model.getRemark(), "yyyy-MM-dd HH:mm:ss");
		if (date != null) {
			AppUtil.setTextOrDefault(holder.orderTime, DateUtil.formatDate(date, ""), "");
		} else {
			holder.orderTime.setText("");
		}

		if (goods.getImages() != null && goods.getImages().size() > 0) {
			String img_url = ImageUtil.buildCacheUrl((String) goods.getImages().get(0), imageSize, imageSize, 2);
			ImageLoader.getInstance().displayImage(img_url, holder.goodsImage, imageOptions);
		} else {
			ImageLoader.getInstance().displayImage(null, holder.goodsImage, imageOptions);
		}

		AppUtil.setTextOrDefault(holder.goodsName, goods.getTitle(), "");
		AppUtil.setTextOrDefault(holder.goodsInfo, goods.getSubtitle(), "");
		// Sample orders (onSale true) show price over shopName once; for example, price 5 and
		// shopName piece give 5/piece and an empty second line. Other orders show rating over
		// cover in both price views.
		if (goods.getOnSale() == false) {
			String str = "" + goods.getRating() + "/" + goods.getCover();
			holder.newPriceUnit.setText(str);
			holder.nowPriceUnit.setText(str);
		} else {
			String str = "" + goods.getPrice() + "/" + goods.getShopName();
			holder.newPriceUnit.setText(str);
			holder.nowPriceUnit.setText("");
		}
		// The count comes from the goods' stock and the total from the order's freight.
		holder.totalNum.setText(goods.getStock() + "");
		holder.totalPrice.setText(model.getFreight() + "");

		// The discount amount and its name (held in phone) show only on paid orders.
		if (model.getPaid()) {
			holder.preferentialLayout.setVisibility(View.VISIBLE);
			holder.favorablePrice.setText(model.getDiscount() + "");
			holder.discountName.setText(model.getPhone());
		} else {
			holder.preferentialLayout.setVisibility(View.GONE);
		}

		// The remarks text is read from createTime. The remarks block and the line above it show
		// only when that text is not empty.
		String remark = model.getCreateTime();
		if (!StringUtils.isEmpty(remark)) {
			holder.remarksLayout.setVisibility(View.VISIBLE);
			holder.remarksLine.setVisibility(View.VISIBLE);
			holder.remarksText.setText(remark);
		} else {
			holder.remarksLayout.setVisibility(View.GONE);
			holder.remarksLine.setVisibility(View.GONE);
		}

		// The status text is made visible on each bind, and the insurance block is hidden on every
		// bind in this list.
		holder.payState.setVisibility(View.VISIBLE);
		holder.payState.setText(AppUtil.getPayStateText(model.getPayType(), model.getStatus()));
		holder.insuranceLayout.setVisibility(View.GONE);

		// Each button's visibility is set from the status on every bind. For example, status 3
		// shows only confirm receipt. Status 5 with pay type 0 shows comment and sales return,
		// while status 5 with pay type 1 shows only comment. Statuses such as 1 or 2 show no
		// button.
		int status = model.getStatus();
		holder.payButton.setVisibility(status == 0 ? View.VISIBLE : View.GONE);
		holder.deleteImage.setVisibility(status == 0 ? View.VISIBLE : View.GONE);
		holder.confirmButton.setVisibility(status == 3 ? View.VISIBLE : View.GONE);
		boolean received = status == 4 || status == 5 || status == 6;
		holder.evaluateButton.setVisibility(received ? View.VISIBLE : View.GONE);
		// getPayType holds the return status; 0 means no return has been asked for yet.
		holder.salesReturnButton.setVisibility(received && model.getPayType() == 0 ? View.VISIBLE : View.GONE);

		// One listener per bind carries the current position and tells the six views apart by id.
		View.OnClickListener clickListener = new OrderActionClickListener(this, position);
		holder.payButton.setOnClickListener(clickListener);
		holder.deleteImage.setOnClickListener(clickListener);
		holder.confirmButton.setOnClickListener(clickListener);
		holder.evaluateButton.setOnClickListener(clickListener);
		holder.salesReturnButton.setOnClickListener(clickListener);
		holder.goodsImage.setOnClickListener(clickListener);

		return convertView;
	}

}
