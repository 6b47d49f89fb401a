/*
 * Lets a user fill in a shop application (name, description, phone, contact, address, a logo and a
 * city) and shows the bound bank card for reference. The logo goes through one fixed file: the
 * camera writes to it, or an album pick is copied into it; a square crop then writes back into it,
 * and the result is uploaded at once under request code 12, whose reply becomes logoUrl. The
 * activity is its own ResponseCallback, so the logo upload and submitShop's request code 47 share
 * onSuccess and onFailure. A submit is sent only after every field, logoUrl and city are set.
 */
package com.dalralio.boyuan.ui;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.CursorLoader;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalralio.boyuan.AppConfig;
import com.dalralio.boyuan.MyApplication;
import com.dalralio.boyuan.R;
import com.dalralio.boyuan.main.MyFragment;
import com.dalralio.boyuan.model.ResponseResult;
import com.dalralio.boyuan.model.ShopInfo2;
import com.dalralio.boyuan.model.UserInfo;
import com.dalralio.boyuan.net.ApiClient;
import com.dalralio.boyuan.net.ApiException;
import com.dalralio.boyuan.net.ResponseCallback;
import com.dalralio.boyuan.util.AppUtil;
import com.dalralio.boyuan.util.BitmapUtil;
import com.dalralio.boyuan.util.DialogUtil;
import com.dalralio.boyuan.util.FileUtils;
import com.dalralio.boyuan.util.ResponseParser;
import com.dalralio.boyuan.util.StringUtils;
import com.dalralio.boyuan.widget.BottomPopup;
import com.dalralio.boyuan.widget.TopBarView;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.IOException;

/**申请商铺
 */
public class ApplyShopActivity extends BaseActivity implements ResponseCallback{
	private ImageView shopHeadView;
	private EditText shopNameEt, shopDescEt, shopPhoneEt, shopContactEt,
			shopAddrEt;
	/**绑定银行*/
	private RelativeLayout bankLayout, cityLayout;
	/**申请提交*/
	private TextView submitView, bankTv, cityTv;
	TopBarView topBar;
	private BottomPopup photoPopup;
	Uri imageUri;
	//全局变量
				private ShopInfo2 shopInfo;
				/**
				 * Set only from SelectCityActivity's result under code 15; submitShop refuses to
				 * send while it is empty.
				 */
				private String city;
				
				/**
				 * The logo file sits directly under this folder with a fixed name, so each new
				 * capture or pick overwrites the previous one.
				 */
				private final String imgDir = AppConfig.externalStorageRoot
						+ "/" + "Boyuan";
				private final String logoFileName = "shoplogo.jpg";
				/**
				 * 裁剪后的图片
				 */
				private Bitmap logoBitmap = null;
				/**
				 * 上传过的图片地址
				 */
				private String logoUrl = "";
				@Override
				protected void onCreate(Bundle savedInstanceState) {
					super.onCreate(savedInstanceState);
					setContentView(R.layout.applyshop);
					initView();
					// Recreated while the camera, album or crop app was in front: the logo file's place is kept.
					if (savedInstanceState != null) {
						imageUri = savedInstanceState.getParcelable("imageUri");
					}
				}

				@Override
				protected void onSaveInstanceState(Bundle outState) {
					super.onSaveInstanceState(outState);
					// Saving imageUri matters because onActivityResult reads it for codes 2, 3 and
					// 4.
					outState.putParcelable("imageUri", imageUri);
				}
				
				private void initView(){
					topBar = (TopBarView) findViewById(R.id.topbar);
					topBar.setTitle(getString(R.string.applyshop));
					topBar.getIv_left().setOnClickListener(clickListener);
					
					shopHeadView = (ImageView) findViewById(R.id.shophead);
					shopNameEt = (EditText) findViewById(R.id.shopname_ed);
					shopDescEt = (EditText) findViewById(R.id.shopmiaosu_ed);
					shopPhoneEt = (EditText) findViewById(R.id.shopphone_ed);
					shopContactEt = (EditText) findViewById(R.id.shopcontacts_ed);
					shopAddrEt = (EditText) findViewById(R.id.shopadr_ed);
					bankLayout = (RelativeLayout) findViewById(R.id.bidingbanklayout);
					submitView = (TextView) findViewById(R.id.post);
					bankTv = (TextView) findViewById(R.id.tv_bank);
					
					cityLayout=(RelativeLayout) findViewById(R.id.citylayout);
					cityTv=(TextView) findViewById(R.id.city_tv);
					UserInfo userInfo = MyApplication.getInstance().getStore();
					// The bank row is filled only when the stored user has a card;
					// onActivityResult repeats this after the bank screen returns.
					if (userInfo.getBankCard() != null) {
						// 绑定过银行卡
						AppUtil.setTextOrDefault(bankTv, userInfo.getBankCard().getCardNumber(), "绑定银行卡");
					}

					shopHeadView.setOnClickListener(clickListener);
					submitView.setOnClickListener(clickListener);
					bankLayout.setOnClickListener(clickListener);
					cityLayout.setOnClickListener(clickListener);

				}
				
				/**
				 * 上传头像
				 */
				private void uploadAvatar(File file) {
					// Sends only when a user is stored. The upload goes under code 12 with type
					// avatar and shows a loading dialog that onSuccess or onFailure dismisses.
					UserInfo userInfo = MyApplication.getInstance().getStore();
					if (userInfo != null) {
						RequestParams params = new RequestParams();
						params.put("uid", userInfo.getUid());
						try {
							params.put("userfile", file);
						} catch (IOException e) {
							// If attaching the file throws IOException, the trace is printed and
							// the request still goes out.
							e.printStackTrace();
						}
						params.put("type", "avatar");
						DialogUtil.showLoadingWithMessage(this,
								getString(R.string.wait));
						ApiClient.sendRequest(ApiClient.getUrl("userimageadd"), 12,
								params, this);
					}
				}


				/**
				 * Handles the logo, the popup items, submit, the bank row, the back icon and the
				 * city row by view id.
				 */
				private View.OnClickListener clickListener = new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent it;
						switch (v.getId()) {
						
						case R.id.shophead:// 点击头像图标
							showPhotoPopup();
							break;
						case R.id.tv_toCamera:// 照相
							dismissPhotoPopup();
							takePhoto(imageUri);
							break;
						case R.id.tv_toPhoto:// 相册
							dismissPhotoPopup();
							chooseFromAlbum();
							break;
						case R.id.tv_cancel:
							dismissPhotoPopup();
							break;
						case R.id.post:
							 submitShop();
							break;
							
						case R.id.bidingbanklayout: // 绑定银行卡
							it = new Intent(ApplyShopActivity.this, MyBankActivity.class);
							// Code 13 is checked in onActivityResult for result 100, which
							// refreshes the bank text.
							startActivityForResult(it, 13);
							break;
							
						case R.id.iv_left:// 回退
							finishPage();
							break;

					case R.id.citylayout:
						// An empty stored uid counts as not logged in; the login screen is started
						// with a redirect name, and no result is awaited.
						if (StringUtils.isEmpty(MyApplication.getInstance().getStore().getUid())) {
							// 未登录
							AppUtil.showToast(ApplyShopActivity.this,
									getString(R.string.please_login));
							AppUtil.logDebug("applyshop", "into login");
							it = new Intent(ApplyShopActivity.this, LoginActivity.class);
							it.putExtra("redirectName", "storelocation");
							startActivity(it);
						} else {
							// 已登录
							it = new Intent(ApplyShopActivity.this, SelectCityActivity.class);
							// from 3: the picked city comes back in onActivityResult with request
							// code 15, carrying the "City" extra.
							it.putExtra("from", 3);
							startActivityForResult(it, 15);
						}
						break;

						}
					}
				};
				
				/**
				 * 显示图片选择popup
				 */
				final void showPhotoPopup() {
					// Every opening points imageUri at the same logo file, unlike a per-capture
					// name.
					imageUri = Uri.parse("file://" + imgDir + "/"+ logoFileName);
					if (photoPopup == null) {
						LinearLayout popLayout = (LinearLayout) LayoutInflater.from(this)
								.inflate(R.layout.popup_photo, null);
						TextView tvToCamera = (TextView) popLayout
								.findViewById(R.id.tv_toCamera);
						TextView tvToPhoto = (TextView) popLayout.findViewById(R.id.tv_toPhoto);
						TextView cancelTextView = (TextView) popLayout.findViewById(R.id.tv_cancel);
						
						tvToCamera.setOnClickListener(clickListener);
						tvToPhoto.setOnClickListener(clickListener);
						cancelTextView.setOnClickListener(clickListener);

						// Built once, anchored to the top bar, and reused on later openings.
						photoPopup = new BottomPopup(this, topBar,
								popLayout);
					}
					photoPopup.show();
				}
				
				
				
				/**
				 * 关闭图片选择popup
				 */
				final void dismissPhotoPopup() {
					if (photoPopup != null) {
						photoPopup.dismiss();
					}
				}
				
				/**
				 * 发布之前做一些数据验证，并初始化发布数据实体
				 */
				final void submitShop() {
					
					UserInfo userInfo = MyApplication.getInstance().getStore();
					if (userInfo != null) {
					String shopname = shopNameEt.getText().toString().trim();
					String shopmiaosu = shopDescEt.getText().toString().trim();
					String shopphone = shopPhoneEt.getText().toString().trim();
					String shopcontact = shopContactEt.getText().toString().trim();
					String shopadr = shopAddrEt.getText().toString().trim();
					
					// Checks run in order and only the first missing item is reported; for
					// example, an empty name hides a missing city until the name is filled.
					if (StringUtils.isEmpty(shopname)) {
						// 无店铺名称
						AppUtil.showToast(this, getString(R.string.input_shop_name));
					} else if (StringUtils.isEmpty(shopmiaosu)) {
						// 无店铺描述
						AppUtil.showToast(this, getString(R.string.input_shop_miaosu));
					} else if (StringUtils.isEmpty(shopphone)) {
						// 无联系电话
						AppUtil.showToast(this, getString(R.string.input_shop_phone));
					}  else if (StringUtils.isEmpty(shopcontact)) {
						// 无联系人
						AppUtil.showToast(this, getString(R.string.input_shop_contacts));
					} else if (StringUtils.isEmpty(shopadr)) {
						// 无详细地址
						AppUtil.showToast(this, getString(R.string.input_shop_adr));
					}else if (StringUtils.isEmpty(logoUrl)) {
						// 无logourl
						AppUtil.showToast(this, getString(R.string.set_shop_logo));
					}else if (StringUtils.isEmpty(city)) {
						// 无城市
						AppUtil.showToast(this, getString(R.string.select_shop_city));
					} else {
						shopInfo = new ShopInfo2();
						shopInfo.setName(shopname);
						shopInfo.setDescription(shopmiaosu);
						shopInfo.setTel(shopphone);
						shopInfo.setContactPerson(shopcontact);
						shopInfo.setAddress(shopadr);
						shopInfo.setImage(logoUrl);
						shopInfo.setStatus(0);
						// The request sends the same values as shopInfo plus the chosen city,
						// which shopInfo does not carry.
						RequestParams params = new RequestParams();
						params.put("uid", userInfo.getUid());
						params.put("shop_name", shopname);
						params.put("shop_address", shopadr);
						params.put("shop_tel", shopphone);
						params.put("shop_image", logoUrl);
						params.put("shop_description", shopmiaosu);
						params.put("shop_contactperson", shopcontact);
						params.put("shop_city", city);
						DialogUtil.showLoadingWithMessage(this, getString(R.string.wait));

						        ApiClient.sendRequest(ApiClient.getUrl("shop_addnew"), 47,
								params, this);
					}
					}
				}
					
			
					/**
					 * 拍照采集图片
					 */
					public void takePhoto(Uri uri) {
						Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
						intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
						startActivityForResult(intent, 3);
					}
					/**
					 * 裁切图片
					 * @param imageUri
					 */
					private void cropImage(Uri imageUri) {
						// Asks a crop activity for a 1:1 crop written back to the same URI as JPEG
						// rather than returned in the intent, so code 4 reads the result from
						// imageUri's path.
						Intent intent = new Intent("com.android.camera.action.CROP");
						intent.setDataAndType(imageUri, "image/*");
						intent.putExtra("crop", "true");
						intent.putExtra("aspectX", 1);
						intent.putExtra("aspectY", 1);
						intent.putExtra("scale",false);
						intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
						intent.putExtra("return-data", false);
						intent.putExtra("outputFormat",
								Bitmap.CompressFormat.JPEG.toString());// 输出图片格式
						intent.putExtra("noFaceDetection", true);
						startActivityForResult(intent, 4);
					}


					@Override
					public void onFailure(Exception e, int requestCode) {
						// Dismisses the loading dialog for either request; ApiException shows the
						// no-network message, and any other exception shows the connection-failed
						// message.
						DialogUtil.dismissLoading();
						if (e instanceof ApiException) {
							AppUtil.showToast(ApplyShopActivity.this, getString(R.string.not_network));
						} else {
							AppUtil.showToast(ApplyShopActivity.this,
									getString(R.string.link_fall));
						}
					}

					@Override
					public void onSuccess(String response, int requestCode) {
						if (requestCode == 12) {// 上传图片
							DialogUtil.dismissLoading();
							// Any reply other than FAIL is taken as the logo's URL, and only then
							// does the preview change; a FAIL reply leaves the previous logo and
							// logoUrl in place.
							if (!response.equalsIgnoreCase("FAIL")) {
								logoUrl = response;
								AppUtil.logDebug("", "userImgUrl----" + logoUrl);
								if(logoBitmap!=null){
									shopHeadView.setImageBitmap(logoBitmap);
								}
							} 
							else {
								Toast.makeText(this, R.string.upload_img_fall,
										Toast.LENGTH_SHORT).show();
							}
						} else if (requestCode == 47) {// 提交
							DialogUtil.dismissLoading();

							AppUtil.logDebug("openShop", "reponse:" + response);
							ResponseResult responseResult = ResponseParser
									.parseResult(response);

							if (responseResult.isSuccess()) {
								// 成功
								AppUtil.showToast(this, getString(R.string.post_apply_shop_s));
								// On success the local shop info replaces the stored one and
								// MyFragment's static shopInfoDirty flag is set before the page
								// closes.
								MyApplication.getInstance().getStore().setShopInfo(shopInfo);
								MyFragment.shopInfoDirty = true;
								finishPage();
							} else {

								String msg = responseResult.getMessage();
								AppUtil.showToast(this,
										StringUtils.isEmpty(msg) ? getString(R.string.post_apply_shop_e) : msg);
							}
						}
					}
					
					public void chooseFromAlbum() { 
						 Intent intent = new Intent(Intent.ACTION_PICK,
						            android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI); 
						   startActivityForResult(intent, 2);/*开相册*/ 
						}
				
					
					
					@Override
					public void onActivityResult(int requestCode, int resultCode,
							Intent data) {
						// This check comes before the RESULT_OK test because the bank screen
						// returns 100, which is not RESULT_OK and would otherwise return early.
						if (requestCode == 13 && resultCode == 100) {// 绑定银行卡返回刷新
							UserInfo userInfo = MyApplication.getInstance().getStore();
							if (userInfo.getBankCard() != null) {
								// 绑定过银行卡
								AppUtil.setTextOrDefault(bankTv, userInfo.getBankCard().getCardNumber() , "绑定银行卡");
							}
						}
					AppUtil.logDebug("myFragment", "resultCode=" + resultCode);
					if (resultCode != Activity.RESULT_OK) {
						AppUtil.logDebug("myFragment",
								"resultCode != android.app.Activity.RESULT_OK");
						return;
					} else{
						if (requestCode == 2) {
							AppUtil.logDebug("myFragment", "相册选择");
							String[] filePathColumn = { MediaStore.Images.Media.DATA };
							Uri selectedImage = data.getData();
							CursorLoader cursorLoader = new CursorLoader(this,
									selectedImage, filePathColumn, null, null, null);
							Cursor cursor = cursorLoader.loadInBackground();

							cursor.moveToFirst();
							String picturePath = cursor.getString(cursor.getColumnIndex(filePathColumn[0]));
							cursor.close();

							if (picturePath != null && picturePath.length() > 0) {
								// The picked image is copied over the fixed logo file, so the crop
								// step always works on imageUri.
								FileUtils.copyFile(picturePath, imageUri.getPath());
								cropImage(imageUri);
							}
						}
						if (requestCode == 3) {
							AppUtil.logDebug("myFragment", "拍照imageUri:" + imageUri.toString());
							// Camera output is already at imageUri, so it goes straight to
							// cropping.
							cropImage(imageUri);
						} else if (requestCode == 4) {
							AppUtil.logDebug("myFragment", "剪裁");
							// Decoded through BitmapUtil with 200 as its size argument; a null
							// result stops the handling here.
							Bitmap bitmap = BitmapUtil.decodeFileScaled(
									imageUri.getPath(),
									200.0);
							if (bitmap == null) {
								return;
							}
							// The rounded corners use a radius of a tenth of my_headimg_wh; for an
							// 80-pixel dimension that is 8 pixels. Only this copy is displayed.
							logoBitmap = BitmapUtil.toRoundedCorners(
									bitmap,
									getResources().getDimensionPixelOffset(
											R.dimen.my_headimg_wh) / 10);
									
							// The unrounded bitmap is saved back over the logo file, and that file
							// is what gets uploaded.
							File file = BitmapUtil.saveBitmapFile(bitmap, imgDir, logoFileName);
							if (file != null && file.exists()) {
								uploadAvatar(file);
							}
						}
						
						if (requestCode == 15) {// 选择城市
							// Reads the City extra from the intent that SelectCityActivity
							// returned and shows it in the city row.
							city = data.getStringExtra("City");
							cityTv.setText(city);
						}
					}
				}
}
