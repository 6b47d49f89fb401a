/*
 * Turns a list of ShopInfo records into chat rows, picking an incoming or outgoing layout by each
 * record's favorite flag. The constructor converts the avatar dimension and 120 dp into pixels and
 * prepares image-loader options for rounded avatars and for loading message pictures. getView
 * reuses rows through a ChatViewHolder kept in the view tag, loads the avatar from a cache URL
 * built from the city field, and shows either the address as expression text or a picture, chosen
 * by the verified flag. Picture rows get an ImageClickListener, which reads this adapter's context
 * and pendingImages.
 */
package com.dalralio.boyuan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalralio.boyuan.R;
import com.dalralio.boyuan.model.ShopInfo;
import com.dalralio.boyuan.util.AppUtil;
import com.dalralio.boyuan.util.ExpressionUtil;
import com.dalralio.boyuan.util.ImageUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the messages of a chat, incoming and outgoing in separate layouts.
 */
public class ChatAdapter extends BaseAdapter {

	/**
	 * View type ids; they must stay within 0 to getViewTypeCount() - 1, as the list uses them as
	 * indexes into its recycled-view bins.
	 */
	private int viewTypeFrom = 0;
	private int viewTypeTo = 1;
	private int headSize = 0;
	private int imageSize = 0;
	/**
	 * Left package-private; ImageClickListener empties it, adds one URL and hands it to the image
	 * browser along with context.
	 */
	ArrayList pendingImages = new ArrayList();
	Context context;
	private LayoutInflater inflater;
	private DisplayImageOptions headOptions;
	private DisplayImageOptions loadingOptions;
	private List messages;
	private boolean showDetails;

	/**
	 * Instantiates a new chat adapter.
	 * 
	 * @param context
	 *            the context
	 * @param messages
	 *            the messages
	 */
	public ChatAdapter(Context context, List messages, boolean showDetails) {
		super();
		this.context = context;
		this.messages = messages;
		this.showDetails = showDetails;
		this.inflater = LayoutInflater.from(context);

		headSize = context.getResources().getDimensionPixelOffset(
				R.dimen.chat_head_wh);
		// A corner radius of half the head size makes the avatar round.
		headOptions = ImageUtil.roundedDisplayOptions(headSize / 2,
				R.drawable.lt_tx);
		// Square size in pixels requested for message pictures fetched by URL.
		imageSize = AppUtil.dpToPx(context, 120.0F);
		loadingOptions = ImageUtil.displayOptions(R.drawable.loading_03);
	}

	public int getCount() {
		return messages.size();
	}

	public Object getItem(int position) {
		return messages.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		// Must use the same test as the inflate choice in getView, so that a recycled row handed
		// back for this type already has the matching layout.
		return ((ShopInfo) messages.get(position)).getFavorite() ? viewTypeFrom
				: viewTypeTo;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		ChatViewHolder holder;
		if (view == null) {
			holder = new ChatViewHolder(this);
			if (((ShopInfo) messages.get(position)).getFavorite()) {
				view = inflater.inflate(R.layout.chat_from_item, null);
			} else {
				view = inflater.inflate(R.layout.chat_to_item, null);
			}
			holder.headView = (ImageView) view.findViewById(R.id.chat_head);
			holder.imageView = (ImageView) view.findViewById(R.id.chat_img);
			holder.nameView = (TextView) view.findViewById(R.id.chat_name);
			holder.contentView = (TextView) view.findViewById(R.id.chat_content);
			holder.timeView = (TextView) view.findViewById(R.id.chat_time);
			// Storing the holder lets a recycled row skip the findViewById lookups.
			view.setTag(holder);
		} else {
			holder = (ChatViewHolder) view.getTag();
		}

		ShopInfo message = (ShopInfo) messages.get(position);
		String headUrl = ImageUtil.buildCacheUrl(message.getCity(), headSize,
				headSize, 2);
		ImageLoader.getInstance().displayImage(headUrl, holder.headView,
				headOptions);

		holder.nameView.setText(message.getDistrict());
		holder.contentView.setText(ExpressionUtil.buildExpressionText(context,
				message.getAddress()));
		holder.timeView.setText(message.getPhone());

		// Each branch sets both views' visibility, since a recycled row may last have shown the
		// other kind of message.
		if (!message.getVerified()) {
			holder.contentView.setVisibility(View.VISIBLE);
			holder.imageView.setVisibility(View.GONE);
		} else {
			holder.contentView.setVisibility(View.GONE);
			holder.imageView.setVisibility(View.VISIBLE);
			// A bitmap already held by the message is shown directly; otherwise the picture is
			// fetched from a cache URL built from the description at imageSize square.
			if (message.getPhoto() != null) {
				holder.imageView.setImageBitmap(message.getPhoto());
			} else {
				String imageUrl = ImageUtil.buildCacheUrl(message.getDescription(), imageSize, imageSize, 0);
				ImageLoader.getInstance().displayImage(imageUrl,
						holder.imageView, loadingOptions);
			}
			holder.imageView.setOnClickListener(new ImageClickListener(this, message));
		}

		return view;
	}
}
