/*
 * Lets a shop owner edit and submit the shop's name, description, phone, contact person, address,
 * city and logo. onCreate takes the shop record from the user kept in MyApplication and reads the
 * isExamineAgain extra. It then wires the views, sends a detail request (type 61) and fills the
 * form from the stored record; the detail reply later overwrites only the contact person.
 * submitShopInfo validates the form and sends an update (type 48), and a successful reply copies
 * the submitted values into shopInfo before the page finishes with result 100. Results from the
 * bank card (13), the city (15) and the logo helper all arrive through onActivityResult.
 */
package com.dalralio.boyuan.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalralio.boyuan.MyApplication;
import com.dalralio.boyuan.R;
import com.dalralio.boyuan.listener.OnImageLoadListener;
import com.dalralio.boyuan.main.MyFragment;
import com.dalralio.boyuan.model.ShopInfo2;
import com.dalralio.boyuan.model.UserInfo;
import com.dalralio.boyuan.net.ApiClient;
import com.dalralio.boyuan.net.ApiException;
import com.dalralio.boyuan.net.ResponseCallback;
import com.dalralio.boyuan.util.AppUtil;
import com.dalralio.boyuan.util.AvatarHelper;
import com.dalralio.boyuan.util.DialogUtil;
import com.dalralio.boyuan.util.ImageUtil;
import com.dalralio.boyuan.util.ResponseParser;
import com.dalralio.boyuan.util.StringUtils;
import com.dalralio.boyuan.widget.TopBarView;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 设置商店信息
 */
public class SetShopInfoActivity extends BaseActivity implements
		ResponseCallback {
	TopBarView topBar;
	// 商店logo
	ImageView shopHead;
	// 商店名字editText
	private EditText shopNameEdit;
	// 描述
	private EditText shopDescEdit;
	// 商店电话editText
	private EditText shopPhoneEdit;
	// 商店联系人editText
	private EditText shopContactsEdit;
	// 商店地址editText
	private EditText shopAddressEdit;

	// 绑定银行卡RelativeLayout
	private RelativeLayout bankLayout;
	// 提交按钮
	private TextView submitView;
	// 绑定银行卡按钮TextView
	private TextView bankTv;
	// 商店logo url
	String shopLogoUrl;
	// 头像帮助类 产品图片
	AvatarHelper logoUploader = null;
	// 商店信息
	private ShopInfo2 shopInfo;
	// 商店名字
	private String shopName;
	// 描述
	private String shopDesc;
	// 商店电话
	private String shopPhone;
	// 商店联系人
	private String shopContacts;
	// 商店地址
	private String shopAddress;
	/**
	 * City chosen for the shop. It is seeded from shopInfo in fillShopInfo, replaced by the City
	 * extra of a request-15 result, and must be non-empty for submitShopInfo to send anything.
	 */
	private String shopCity;
	// 是否再次提交审核
	private boolean examineAgain = false;

	private RelativeLayout cityLayout;

	private TextView cityTv;

	private View.OnClickListener clickListener = new SetShopInfoClickListener(
			this);
	/**
	 * Handed to logoUploader in initViews as its image callback.
	 */
	private OnImageLoadListener uploadListener = new ShopHeadImageCallback(this);

	private void initViews() {
		topBar = (TopBarView) findViewById(R.id.topbar);
		topBar.setTitle(getString(R.string.shopinfo_set));
		topBar.getIv_left().setOnClickListener(clickListener);
		shopHead = (ImageView) findViewById(R.id.shophead);
		shopNameEdit = (EditText) findViewById(R.id.shopname_ed);
		shopDescEdit = (EditText) findViewById(R.id.shopmiaosu_ed);
		shopPhoneEdit = (EditText) findViewById(R.id.shopphone_ed);
		shopContactsEdit = (EditText) findViewById(R.id.shopcontacts_ed);
		shopAddressEdit = (EditText) findViewById(R.id.shopadr_ed);
		bankLayout = (RelativeLayout) findViewById(R.id.bidingbanklayout);
		bankTv = (TextView) findViewById(R.id.tv_bank);
		submitView = (TextView) findViewById(R.id.post);
		cityLayout = (RelativeLayout) findViewById(R.id.citylayout);
		cityTv = (TextView) findViewById(R.id.city_tv);
		// examineAgain must already be set here, which is why onCreate reads the intent extra
		// before calling initViews. When it is true, submitShopInfo also sends status 0, and a
		// successful reply sets shopInfo's status to 0 and raises MyFragment.shopInfoDirty.
		if (examineAgain) {
			submitView.setText(getString(R.string.examind_again));
		} else {
			submitView.setText(getString(R.string.save_shopinfo));
		}
		shopHead.setOnClickListener(clickListener);
		cityLayout.setOnClickListener(clickListener);
		submitView.setOnClickListener(clickListener);
		bankLayout.setOnClickListener(clickListener);
		// 实例化产品图片 头像帮助类
		String userId = MyApplication.getInstance().getStore().getUserId();
		// The helper is built with the stored user's id and uploadListener. onActivityResult also
		// hands it every activity result.
		logoUploader = new AvatarHelper(this, userId, uploadListener, false);
		logoUploader.setImageName("shoplogo.jpg");

	}

	private void loadShopInfo() {
		// 提交请求参数
		RequestParams params = new RequestParams();
		params.put("id", shopInfo.getId());
		String url = ApiClient.getUrl("getShopInfo");
		// Type 61 tags this as the detail request, so onSuccess can tell its reply from the update
		// reply.
		ApiClient.sendRequest(url, 61, params, this);
	}

	/**
	 * 填充信息
	 */
	private void fillShopInfo() {
		// Fills the form from the locally stored shopInfo without waiting for the detail request
		// that onCreate has just sent.
		AppUtil.setTextOrDefault(shopNameEdit, shopInfo.getShopName(), "");
		AppUtil.setTextOrDefault(shopDescEdit, shopInfo.getDescription(), "");
		AppUtil.setTextOrDefault(shopPhoneEdit, shopInfo.getPhone(), "");
		AppUtil.setTextOrDefault(shopContactsEdit, shopInfo.getContactPerson(), "");
		AppUtil.setTextOrDefault(shopAddressEdit, shopInfo.getAddress(), "");
		shopCity = shopInfo.getCity();
		AppUtil.setTextOrDefault(cityTv, shopCity, "");
		UserInfo userInfo = MyApplication.getInstance().getStore();
		// The bank label is only changed when a card is bound; otherwise the layout's own text
		// stays.
		if (userInfo.getBankCard() != null) {
			AppUtil.setTextOrDefault(bankTv, userInfo.getBankCard().getCardName(),
					"绑定银行卡");
		}
		// Seeding shopLogoUrl from the stored image lets a shop that already has a logo pass
		// submitShopInfo's logo check without picking a new image.
		shopLogoUrl = shopInfo.getImage();
		// 刚加载url时加载logo
		int wh = getResources()
				.getDimensionPixelOffset(R.dimen.my_headimg_wh);
		// 图片显示选项
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.loading_03)
				.showImageOnFail(R.drawable.loading_03)
				.cacheInMemory(true)
				.cacheOnDisk(true).build();
		// 得到网络图片url
		String rawUrl = ImageUtil.buildCacheUrl(shopInfo.getImage(), wh,
				wh, 2);
		// The logo is requested at the my_headimg_wh size in pixels for both sides. The loading_03
		// drawable is shown while loading and on failure, and the image is cached in memory and on
		// disk.
		ImageLoader.getInstance().displayImage(rawUrl, shopHead, options);
	}

	/**
	 * 提交店铺信息!
	 */
	final void submitShopInfo() {
		// Without a stored user, nothing is submitted and no message is shown.
		if (MyApplication.getInstance().getStore() == null) {
			return;
		}
		// The inputs are captured into fields rather than locals because onSuccess copies these
		// same snapshots into shopInfo once the server accepts them.
		shopName = shopNameEdit.getText().toString();
		shopDesc = shopDescEdit.getText().toString();
		shopPhone = shopPhoneEdit.getText().toString();
		shopContacts = shopContactsEdit.getText().toString();
		shopAddress = shopAddressEdit.getText().toString();
		// 检测店铺名字
		if (StringUtils.isEmpty(shopName)) {
			// The checks run in a fixed order: name, description, phone, contacts, address, logo,
			// city. The first empty value shows its own message and stops the submit, so only one
			// problem is reported per tap.
			AppUtil.showToast(this, getString(R.string.input_shop_name));
			return;
		}
		if (StringUtils.isEmpty(shopDesc)) {
			AppUtil.showToast(this, getString(R.string.input_shop_miaosu));
			return;
		}
		// 检测店铺电话
		if (StringUtils.isEmpty(shopPhone)) {
			AppUtil.showToast(this, getString(R.string.input_shop_phone));
			return;
		}
		// 检测店铺联系人
		if (StringUtils.isEmpty(shopContacts)) {
			AppUtil.showToast(this, getString(R.string.input_shop_contacts));
			return;
		}
		// 检测店铺地址
		if (StringUtils.isEmpty(shopAddress)) {
			AppUtil.showToast(this, getString(R.string.input_shop_adr));
			return;
		}
		// 检测店铺logo
		if (StringUtils.isEmpty(shopLogoUrl)) {
			AppUtil.showToast(this, getString(R.string.set_shop_logo));
			return;
		}
		// 检测店铺城市
		if (StringUtils.isEmpty(shopCity)) {
			AppUtil.showToast(this, getString(R.string.select_shop_city));
			return;
		}
		// 提交请求参数
		RequestParams params = new RequestParams();
		params.put("id", shopInfo.getId());
		params.put("shop_name", shopName);
		params.put("shop_address", shopAddress);
		params.put("shop_tel", shopPhone);
		// 店铺logo
		params.put("shop_image", shopLogoUrl);
		// 描述
		params.put("shop_description", shopDesc);
		// 联系人
		params.put("shop_contactperson", shopContacts);
		// 店铺城市
		params.put("shop_city", shopCity);
		if (examineAgain) {
			// 再次提交审核时重置状态
			params.put("status", "0");
		}
		DialogUtil.showLoadingWithMessage(this, getString(R.string.wait));
		String url = ApiClient.getUrl("updateShopInfo");
		// Type 48 tags the update so onSuccess can route its reply. The loading dialog shown just
		// before stays up until onSuccess or onFailure dismisses it.
		ApiClient.sendRequest(url, 48, params, this);
	}

	@Override
	public void onFailure(Exception exception, int requestType) {
		// Runs for both request types, so a failed detail request also dismisses the loading
		// dialog and shows a toast. An ApiException gives the network message; any other exception
		// gives the link failure one.
		DialogUtil.dismissLoading();
		if (exception instanceof ApiException) {
			AppUtil.showToast(this, getString(R.string.not_network));
		} else {
			AppUtil.showToast(this, getString(R.string.link_fall));
		}
	}

	@Override
	public void onSuccess(String result, int requestType) {
		if (requestType == 48) {
			DialogUtil.dismissLoading();
			// Only a reply that parses as success updates shopInfo and closes the page. Any other
			// reply keeps the form open with its current input.
			if (ResponseParser.parseResult(result).isSuccess()) {
				shopInfo.setImage(shopLogoUrl);
				shopInfo.setShopName(shopName);
				shopInfo.setPhone(shopPhone);
				shopInfo.setDescription(shopDesc);
				shopInfo.setContactPerson(shopContacts);
				shopInfo.setAddress(shopAddress);
				shopInfo.setCity(shopCity);
				if (examineAgain) {
					// 再次提交审核时重置状态
					shopInfo.setStatus(0);
					MyFragment.shopInfoDirty = true;
					AppUtil.showToast(this, "重新提交审核成功");
				} else {
					AppUtil.showToast(this, "保存成功");
				}
				// Result code 100 reports the saved shop to the caller before the page closes.
				setResult(100);
				finishPage();
			} else {
				AppUtil.showToast(this, "提交失败");
			}
		} else if (requestType == 61) {
			// A null detail leaves the contact field as it was filled from the stored record.
			ShopInfo2 detail = ResponseParser.parseShopDetail(result);
			if (detail != null) {
				shopInfo.setContactPerson(detail.getContactPerson());
				AppUtil.setTextOrDefault(shopContactsEdit, shopInfo.getContactPerson(), "");
			}
		}
	}

	/**
	 * 监听返回值
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 13 returning 100 means the bank card may have changed, so the label is read
		// again from the stored user.
		if (requestCode == 13) {
			if (resultCode == 100) {
				UserInfo userInfo = MyApplication.getInstance().getStore();
				if (userInfo.getBankCard() != null) {
					AppUtil.setTextOrDefault(bankTv, userInfo.getBankCard().getCardName(),
							"绑定银行卡");
				}
			}
		} else if (requestCode == 15
				&& resultCode == RESULT_OK) {
			// The chosen city is kept in shopCity so the next submit sends it.
			shopCity = data.getStringExtra("City");
			cityTv.setText(shopCity);
		}
		// Every result, whatever its request code, is also passed to logoUploader.
		logoUploader.handleResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.applyshop);
		// The record comes from the user kept in MyApplication, and it is read before initViews
		// and loadShopInfo, which both depend on it.
		shopInfo = MyApplication.getInstance().getStore().getShopInfo();
		examineAgain = getIntent().getBooleanExtra(
				"isExamineAgain", false);
		initViews();
		loadShopInfo();
		fillShopInfo();
	}

}
