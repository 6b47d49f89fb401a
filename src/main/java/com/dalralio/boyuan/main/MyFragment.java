package com.dalralio.boyuan.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalralio.boyuan.ActivityNavigator;
import com.dalralio.boyuan.MyApplication;
import com.dalralio.boyuan.R;
import com.dalralio.boyuan.model.ShopInfo2;
import com.dalralio.boyuan.model.UserInfo;
import com.dalralio.boyuan.net.ApiClient;
import com.dalralio.boyuan.net.ResponseCallback;
import com.dalralio.boyuan.util.AppUtil;
import com.dalralio.boyuan.util.ImageUtil;
import com.dalralio.boyuan.util.ResponseParser;
import com.dalralio.boyuan.util.StringUtils;
import com.dalralio.boyuan.widget.TopBarView;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

/**
 * "My" tab: the signed-in user and the entries to the user's own screens. Without a user every
 * entry except customer service opens login first (request code 2). The user is reloaded from
 * user_getinfo when the tab is first shown, after login, and whenever one of the static flags was
 * set by another screen.
 */
public class MyFragment extends Fragment implements ResponseCallback {
	/**
	 * Set by screens that change who is signed in (logout, login); the next onResume reloads.
	 */
	public static boolean userInfoDirty = false;
	/**
	 * Set by screens that change the user's shop (apply, resubmit); the next onResume reloads.
	 */
	public static boolean shopInfoDirty = false;

	TopBarView topBar;
	private View rootView;
	private ImageView headImage;
	private TextView nameText;
	private TextView phoneText;
	private TextView shopText;

	/**
	 * Reads the stored user on each click, so a login or logout elsewhere takes effect without
	 * rebuilding the listener.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		public void onClick(View view) {
			UserInfo user = MyApplication.getInstance().getStore();
			// 客服电话不需要登录
			if (view.getId() == R.id.my_kefu_layout) {
				ActivityNavigator.openKefu(getActivity());
				return;
			}
			// The protocol page, like customer service, opens without checking for a user.
			if (view.getId() == R.id.my_protocol_layout) {
				ActivityNavigator.openProtocol(getActivity());
				return;
			}
			if (user == null || StringUtils.isEmpty(user.getUid())) {
				ActivityNavigator.openLogin(getActivity(), 2);
				return;
			}
			// my_user_layout reaches this switch but matches no case, so a signed-in tap on it
			// opens nothing.
			switch (view.getId()) {
			case R.id.my_order_layout:// 我的订单
				ActivityNavigator.openMyOrder(getActivity());
				break;
			case R.id.my_publish_layout:// 我的求购
				ActivityNavigator.openMyPublish(getActivity());
				break;
			case R.id.my_shop_layout:// 我的店铺 / 申请开店
				openShop(user.getShopInfo());
				break;
			case R.id.my_funnd_layout:// 我的资金
				ActivityNavigator.openMyFunnd(getActivity());
				break;
			case R.id.my_favourite_layout:// 我的收藏
				ActivityNavigator.openFavourite(getActivity());
				break;
			case R.id.my_message_layout:// 消息通知
				ActivityNavigator.openMyMessage(getActivity());
				break;
			case R.id.my_reconciliation_layout:// 对账单
				ActivityNavigator.openSearchReconciliation(getActivity());
				break;
			case R.id.my_setting_layout:// 设置; MainActivity handles its result (6)
				ActivityNavigator.openSettings(getActivity(), 6);
				break;
			}
		}
	};

	/**
	 * No shop yet: apply for one. Status 1 is an approved shop, 0 one still under review, and any
	 * other status a rejected one, which is sent back to review through the shop settings (request
	 * code 3).
	 */
	private void openShop(ShopInfo2 shop) {
		if (shop == null || StringUtils.isEmpty(shop.getId())) {
			ActivityNavigator.openApplyShop(getActivity());
		} else if (shop.getStatus() == 1) {
			ActivityNavigator.openMyShop(getActivity());
		} else if (shop.getStatus() == 0) {
			AppUtil.showToast(getActivity(), getString(R.string.my_shop_checking));
		} else {
			ActivityNavigator.openSetShopInfo(getActivity(), true, 3);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The root view is kept across onCreateView calls. A reused root is first detached from
		// its old parent, since a view can have only one parent. Drawing and loading the user
		// happen only on the first inflation.
		if (rootView != null) {
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null)
				parent.removeView(rootView);
		} else {
			rootView = inflater.inflate(R.layout.my_fragment, null);
			initView(rootView);
			showUser();
			loadUserInfo();
		}
		return rootView;
	}

	private void initView(View rootView) {
		topBar = (TopBarView) rootView.findViewById(R.id.topbar);
		topBar.setTitle(getString(R.string.my_title));
		// The tab has no back action, so the left icon is hidden.
		topBar.getIv_left().setVisibility(View.GONE);
		headImage = (ImageView) rootView.findViewById(R.id.my_head);
		nameText = (TextView) rootView.findViewById(R.id.my_name);
		phoneText = (TextView) rootView.findViewById(R.id.my_phone);
		shopText = (TextView) rootView.findViewById(R.id.my_shop_text);
		rootView.findViewById(R.id.my_user_layout).setOnClickListener(clickListener);
		rootView.findViewById(R.id.my_order_layout).setOnClickListener(clickListener);
		rootView.findViewById(R.id.my_publish_layout).setOnClickListener(clickListener);
		rootView.findViewById(R.id.my_shop_layout).setOnClickListener(clickListener);
		rootView.findViewById(R.id.my_funnd_layout).setOnClickListener(clickListener);
		rootView.findViewById(R.id.my_favourite_layout).setOnClickListener(clickListener);
		rootView.findViewById(R.id.my_message_layout).setOnClickListener(clickListener);
		rootView.findViewById(R.id.my_setting_layout).setOnClickListener(clickListener);
		rootView.findViewById(R.id.my_kefu_layout).setOnClickListener(clickListener);
		rootView.findViewById(R.id.my_reconciliation_layout).setOnClickListener(clickListener);
		rootView.findViewById(R.id.my_protocol_layout).setOnClickListener(clickListener);
	}

	/**
	 * Draws the stored user; a store without uid shows the signed-out state.
	 */
	final void showUser() {
		UserInfo user = MyApplication.getInstance().getStore();
		// Reset to the default head first, so the signed-out state or a user without a head URL
		// never keeps an earlier picture.
		headImage.setImageResource(R.drawable.my_default_headimg);
		if (user == null || StringUtils.isEmpty(user.getUid())) {
			nameText.setText(R.string.my_not_login);
			phoneText.setText("");
			shopText.setText(R.string.my_shop);
			return;
		}
		// Falls back to a fixed text when the hotel name is empty.
		AppUtil.setTextOrDefault(nameText, user.getHotelName(), "未填写饭店名称");
		AppUtil.setTextOrDefault(phoneText, user.getPhone(), "");
		ShopInfo2 shop = user.getShopInfo();
		if (shop == null || StringUtils.isEmpty(shop.getId())) {
			shopText.setText(R.string.applyshop);
		} else if (shop.getStatus() == 1) {
			shopText.setText(R.string.my_shop);
		} else if (shop.getStatus() == 0) {
			// The status texts follow the same order as openShop: no shop, approved, under review,
			// rejected.
			shopText.setText(getString(R.string.my_shop) + "（" + getString(R.string.my_shop_checking) + "）");
		} else {
			shopText.setText(getString(R.string.my_shop) + "（" + getString(R.string.my_shop_disapprove) + "）");
		}
		if (!StringUtils.isEmpty(user.getHeadUrl())) {
			// The corner radius is half the side, so the square head draws as a circle. For
			// example, a 120 px side gives radius 60.
			int wh = getResources().getDimensionPixelOffset(R.dimen.my_headimg_wh);
			DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.my_default_headimg).showImageOnFail(R.drawable.my_default_headimg)
					.cacheInMemory(true).cacheOnDisk(true)
					.displayer(new RoundedBitmapDisplayer(wh / 2)).build();
			ImageLoader.getInstance().displayImage(ImageUtil.buildCacheUrl(user.getHeadUrl(), wh, wh, 2), headImage, options);
		}
	}

	/**
	 * 获取用户信息; nothing is asked while nobody is signed in.
	 */
	final void loadUserInfo() {
		UserInfo user = MyApplication.getInstance().getStore();
		if (user == null || StringUtils.isEmpty(user.getUid())) {
			return;
		}
		RequestParams params = new RequestParams();
		params.put("uid", user.getUid());
		params.put("checkbyuid", user.getUid());
		// 76 is the request id onSuccess checks to recognize this reply.
		ApiClient.sendRequest(ApiClient.getUrl("user_getinfo"), 76, params, this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Both flags are cleared before reloading, so each change triggers one reload. If the view
		// is not built yet they are still cleared.
		if (userInfoDirty || shopInfoDirty) {
			userInfoDirty = false;
			shopInfoDirty = false;
			if (rootView != null) {
				showUser();
				loadUserInfo();
			}
		}
	}

	/**
	 * MainActivity passes on request codes 2 (login) and 3 (shop resubmitted); 100 means done.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The rootView check covers a result arriving before the view exists.
		if ((requestCode == 2 || requestCode == 3) && resultCode == 100 && rootView != null) {
			showUser();
			loadUserInfo();
		}
	}

	@Override
	public void onSuccess(String result, int requestId) {
		if (requestId == 76) {
			// A reply that parses to null leaves the stored and shown user unchanged.
			UserInfo user = ResponseParser.parseFullUser(result);
			// The reply replaces the stored user only when it names the same uid.
			UserInfo store = MyApplication.getInstance().getStore();
			// This keeps a reply that arrives after logout or after a user switch from overwriting
			// the newer user.
			if (user != null && store != null && !StringUtils.isEmpty(user.getUid())
					&& user.getUid().equals(store.getUid())) {
				MyApplication.getInstance().setStore(user);
				showUser();
			}
		}
	}

	@Override
	public void onFailure(Exception exception, int requestId) {
		// 保留已显示的用户信息
	}
}
