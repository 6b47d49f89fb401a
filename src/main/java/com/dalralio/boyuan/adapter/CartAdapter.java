package com.dalralio.boyuan.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalralio.boyuan.R;
import com.dalralio.boyuan.StickyListHeaders.HeaderAdapter;
import com.dalralio.boyuan.model.Goods;
import com.dalralio.boyuan.model.Transaction;
import com.dalralio.boyuan.util.ImageUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 购物车列表: one row per cart line (Transaction), grouped under a header per goods class. The
 * list is the cart's own list, sorted by class name by the cart screen before each refresh.
 */
public class CartAdapter extends BaseAdapter implements HeaderAdapter {

	Context context;
	/**
	 * Same list object as the cart screen's cart items.
	 */
	public List list;
	/**
	 * The cart screen's handler; cart changes made from a row report back to it with message 1.
	 */
	public Handler handler;
	private DisplayImageOptions imageOptions;
	private int imageSize = 0;

	public CartAdapter(Context context, List list, Handler handler) {
		this.context = context;
		this.list = list;
		this.handler = handler;
		imageOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.loading_03).showImageOnFail(R.drawable.loading_03).cacheInMemory(true).cacheOnDisk(true).build();
		imageSize = context.getResources().getDimensionPixelOffset(R.dimen.myorder_item_goodsimg_wh);
	}

	/**
	 * Call after the cart list changes or is re-sorted, so rows and headers are rebuilt.
	 */
	public void refresh() {
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * A null class name counts as "", so goods without a class form one group and equals is never
	 * called on null.
	 */
	private String getClassname(int position) {
		String name = ((Transaction) list.get(position)).getGoods().getClassname();
		return name == null ? "" : name;
	}

	/**
	 * Rows of one class share the position of the class's first row as header id, so each run of
	 * equal class names gets one header.
	 */
	@Override
	public long getHeaderId(int position) {
		// Walks back to the start of the run. For classes [A, A, B, B, B] the ids are 0, 0, 2, 2,
		// 2. If the list is not sorted, one class split in two places gets two headers.
		String name = getClassname(position);
		int first = position;
		while (first > 0 && name.equals(getClassname(first - 1))) {
			first--;
		}
		return first;
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.cart_header_item, parent, false);
		}
		TextView title = (TextView) convertView.findViewById(R.id.header_classname);
		// The title is rebound every time because header views are reused.
		title.setText(getClassname(position));
		return convertView;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CartViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.cart_lv_item, null);
			holder = new CartViewHolder();
			holder.goodsImage = (ImageView) convertView.findViewById(R.id.goodimg);
			holder.goodsName = (TextView) convertView.findViewById(R.id.goodname);
			holder.price = (TextView) convertView.findViewById(R.id.goodprice_new);
			holder.unit = (TextView) convertView.findViewById(R.id.good_unit);
			holder.sampleText = (TextView) convertView.findViewById(R.id.sample_text);
			holder.number = (TextView) convertView.findViewById(R.id.good_number);
			holder.btnDown = (ImageButton) convertView.findViewById(R.id.btn_down);
			holder.btnUp = (ImageButton) convertView.findViewById(R.id.btn_up);
			convertView.setTag(holder);
		} else {
			holder = (CartViewHolder) convertView.getTag();
		}

		// List entries are Transactions; the row shows the goods they carry.
		Goods goods = ((Transaction) list.get(position)).getGoods();

		if (goods.getImages() != null && goods.getImages().size() > 0) {
			String imageUrl = ImageUtil.buildCacheUrl((String) goods.getImages().get(0), imageSize, imageSize, 2);
			ImageLoader.getInstance().displayImage(imageUrl, holder.goodsImage, imageOptions);
		} else {
			ImageLoader.getInstance().displayImage(null, holder.goodsImage, imageOptions);
		}
		holder.goodsName.setText(goods.getTitle());

		// A sample line is priced by the sample price and unit, and always counts one.
		if (goods.getOnSale()) {
			holder.price.setText("￥" + goods.getPrice());
			holder.unit.setText("/" + goods.getShopName());
			holder.sampleText.setBackgroundResource(R.drawable.sample_text_select_bg);
			holder.number.setText("1");
			// Both buttons are set both ways on every bind, so a recycled row takes the state of
			// its current line.
			holder.btnDown.setEnabled(false);
			holder.btnUp.setEnabled(false);
		} else {
			holder.price.setText("￥" + goods.getRating());
			holder.unit.setText("/" + goods.getCover());
			holder.sampleText.setBackgroundResource(R.drawable.sample_text_bg);
			holder.number.setText(goods.getStock() + "");
			holder.btnDown.setEnabled(true);
			holder.btnUp.setEnabled(true);
		}

		// One listener per bind, holding this position, serves all three buttons; it tells them
		// apart by view id.
		View.OnClickListener listener = new CartItemActionListener(this, position);
		holder.btnDown.setOnClickListener(listener);
		holder.btnUp.setOnClickListener(listener);
		holder.sampleText.setOnClickListener(listener);
		return convertView;
	}

}
