/*
 * Shows a buyer's profile. The buyer uid comes from the uid intent extra and is sent with the
 * viewer's own uid to the user-info service, and the parsed reply fills the head image, hotel
 * name, address and phone. The activity is its own ResponseCallback: onSuccess routes the id 75
 * reply to parseUserInfo, and onFailure closes the loading dialog and shows an error toast. After
 * binding, taps on the phone row and the head image go to the shared click listener, while the
 * chat view gets a listener that holds the loaded user.
 */
package com.dalralio.boyuan.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalralio.boyuan.MyApplication;
import com.dalralio.boyuan.R;
import com.dalralio.boyuan.model.UserInfo;
import com.dalralio.boyuan.net.ApiClient;
import com.dalralio.boyuan.net.ApiException;
import com.dalralio.boyuan.net.ResponseCallback;
import com.dalralio.boyuan.util.AppUtil;
import com.dalralio.boyuan.util.DialogUtil;
import com.dalralio.boyuan.util.ImageUtil;
import com.dalralio.boyuan.util.ResponseParser;
import com.dalralio.boyuan.util.StringUtils;
import com.dalralio.boyuan.widget.BottomPopup;
import com.dalralio.boyuan.widget.TopBarView;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

/**
 * 买家信息
 */
public class BuyersInfoActivity extends BaseActivity implements
		ResponseCallback {

	TopBarView topBar;
	//个人信息
	private ImageView headImage;
	private TextView hotelNameView;
	private TextView addressView;
	private TextView phoneView;
	private TextView chatView;
	private RelativeLayout phoneLayout;
	
	
	private String uid;
	/**
	 * 数据
	 */
	UserInfo user;
	/**
	 * 底部按钮菜单
	 */
	BottomPopup popupMenu;
	/**
	 * 事件监听器
	 */
	/* 点击事件 */
	private View.OnClickListener clickListener = new BuyersInfoClickListener(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.buyers_info);
		initViews();
		// initViews comes first so the views exist before any reply is bound.
		loadUid();
	}

	/**
	 * 加载UID
	 */
	private void loadUid() {
		Intent intent = getIntent();
		uid = intent.getStringExtra("uid");
		AppUtil.logInfo("", "uid-----------" + uid);
		// A missing or empty uid closes the screen without sending a request.
		if(StringUtils.isEmpty(uid)){
			AppUtil.showToast(this, "信息错误");
			closeActivity();
		}else{
			//获取用户数据
			requestUserInfo(uid);
		}
	}

	/**
	 * 初始化布局
	 */
	private void initViews() {
		topBar = (TopBarView) findViewById(R.id.topbar);
		topBar.setTitle("买家信息");
		topBar.getIv_left().setOnClickListener(clickListener);
		headImage=(ImageView) findViewById(R.id.head);
		hotelNameView=(TextView) findViewById(R.id.hotelname);
		addressView=(TextView) findViewById(R.id.adr);
		phoneView=(TextView) findViewById(R.id.phone);
		chatView=(TextView) findViewById(R.id.tochat);
		phoneLayout=(RelativeLayout) findViewById(R.id.phonelayout);
	}


	/**
	 * 请求买家个人信息
	 */
	private void requestUserInfo(String uid) {
		RequestParams rp = new RequestParams();
		rp.put("uid", uid);
		// checkbyuid is the signed-in store's own uid, sent alongside the buyer uid.
		rp.put("checkbyuid", MyApplication.getInstance().getStore().getUid());
		String url = ApiClient.getUrl("user_getinfo");
		// The loading dialog opened here is closed in parseUserInfo or in onFailure.
		DialogUtil.showLoadingWithMessage(this, getString(R.string.loading));
		ApiClient.sendRequest(url, 75, rp, this);
	}

	/**
	 * 解析返回的个人信息
	 */
	private void parseUserInfo(String responseStr) {
		DialogUtil.dismissLoading();
		UserInfo item=ResponseParser.parseUser(responseStr);
		// A reply counts as valid only if it parses and carries a non-empty uid; otherwise a toast
		// appears and no data is bound.
		if(item!=null&&!StringUtils.isEmpty(item.getUid())){
			bindUser(item);
		}else{
			AppUtil.showToast(this, "获取信息错误");
		}
	};

	/**
	 * 绑定数据
	 */
	private void bindUser(UserInfo user) {
		this.user = user;
		// The same size is passed as width and height to the cache URL, and half of it is the
		// corner radius, so a square image is drawn as a circle.
		int wh = getResources().getDimensionPixelOffset(
				R.dimen.my_headimg_wh);
		// 头像加载配置
		DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.my_default_headimg).showImageOnFail(R.drawable.my_default_headimg)
				.cacheInMemory(true).cacheOnDisk(true)
				.displayer(new RoundedBitmapDisplayer(wh / 2)).build();
		// 先加载已保存的头像
		String headUrl = ImageUtil.buildCacheUrl(user.getHeadUrl(), wh, wh,
				2);
		ImageLoader.getInstance().displayImage(headUrl, headImage,
				options);
		AppUtil.setTextOrDefault(hotelNameView, user.getHotelName(), "未填写饭店名称");
		AppUtil.setTextOrDefault(addressView, user.getAddress(), "暂无地址信息");
		AppUtil.setTextOrDefault(phoneView, user.getPhone(), "暂无电话信息");
		//沟通按钮
		chatView.setOnClickListener(new BuyersChatClickListener(this,user));
		phoneLayout.setOnClickListener(clickListener);
		headImage.setOnClickListener(clickListener);
	}

	/**
	 * 显示提示
	 */
	final void showLogoutPopup(String phone) {
		// The popup is built once; later calls reuse it, so a phone passed on a later call is
		// not shown.
		if (popupMenu == null) {
			LayoutInflater inflater = LayoutInflater.from(this);
			LinearLayout layout = (LinearLayout) inflater.inflate(
					R.layout.popup_outlogin, null);
			TextView tv_phone = (TextView) layout
					.findViewById(R.id.tv_outlogin);
			TextView tv_cancel = (TextView) layout.findViewById(R.id.tv_cancel);
			tv_phone.setText(phone);
			tv_phone.setOnClickListener(new BuyersDialListener(this,phone));
			tv_cancel
					.setOnClickListener(new BuyersCancelListener(this));
			popupMenu = new BottomPopup(this, topBar, layout);
		}
		popupMenu.show();
	}


	@Override
	public void onFailure(Exception e, int id) {
		DialogUtil.dismissLoading();
		// An ApiException gets the no-network message, and any other exception gets the
		// link-failure message.
		if (e instanceof ApiException) {
			// 没有网络
			AppUtil.showToast(this, getString(R.string.not_network));
		} else {
			AppUtil.showToast(BuyersInfoActivity.this,
					getString(R.string.link_fall));
		}
	}

	@Override
	public void onSuccess(String responseStr, int id) {
		// Only id 75 is handled; replies with any other id are ignored.
		switch (id) {
		case 75:
			AppUtil.logInfo("", "reponse-----------" + responseStr);
			parseUserInfo(responseStr);
			break;
		}
	}

}
