/*
 * Edits an existing goods record passed in through the intent. onCreate loads it, fillForm copies
 * it into the form and the image strip, and the user can add photos from the camera or gallery,
 * delete photos, pick a category and submit. Submitting runs as a chain: checkAndSubmit validates
 * the form, uploadNextImage sends each local photo one at a time, and each successful upload in
 * onSuccess starts the next one, until submitGoodsInfo posts the fields. imageList and the
 * children of imgsLayout stay at matching positions, with the add button as the last child, so a
 * view's index also finds its data entry.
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
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.dalralio.boyuan.AppConfig;
import com.dalralio.boyuan.MyApplication;
import com.dalralio.boyuan.R;
import com.dalralio.boyuan.model.Goods;
import com.dalralio.boyuan.model.StoreGoodsClassification;
import com.dalralio.boyuan.model.UserInfo;
import com.dalralio.boyuan.net.ApiClient;
import com.dalralio.boyuan.net.ApiException;
import com.dalralio.boyuan.net.ResponseCallback;
import com.dalralio.boyuan.util.AppUtil;
import com.dalralio.boyuan.util.BitmapUtil;
import com.dalralio.boyuan.util.DateUtil;
import com.dalralio.boyuan.util.DialogUtil;
import com.dalralio.boyuan.util.ImageUtil;
import com.dalralio.boyuan.util.ResponseParser;
import com.dalralio.boyuan.util.StringUtils;
import com.dalralio.boyuan.widget.BottomPopup;
import com.dalralio.boyuan.widget.TopBarView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Acts as the ResponseCallback for every request it sends. onSuccess tells the requests apart by
 * the id passed to ApiClient.sendRequest: 12 for an image upload, 60 for the save and 68 for an
 * image delete.
 */
public class AlterGoodsInfoActivity extends BaseActivity implements
		ResponseCallback {

	TopBarView topBar;
	ImageView addImageView;
	LinearLayout imgsLayout;

	private EditText nameEdit;
	private TextView categoryText;
	private EditText descEdit;
	private EditText priceEdit;
	private EditText samplePriceEdit;
	private EditText tuanPriceEdit;
	private EditText unitEdit;
	private EditText sampleUnitEdit;
	private TextView postButton;
	private LinearLayout categoryLayout;

	private BottomPopup photoPopup;
	private BottomPopup deletePopup;

	/**
	 * Folder where the camera output file and the thumbnails made for upload are written.
	 */
	private final String imageDir = AppConfig.externalStorageRoot + "/" + "ShopData"
			+ "/salesReturnImg";
	private String imageFileName = "";
	/**
	 * Set anew each time the photo popup opens. The camera writes to it and onActivityResult reads
	 * its path back, so it must not change between launching the camera and getting the result.
	 */
	Uri imageUri;

	/**
	 * Each entry is a map with fileid, imgstr (a local path or a remote value) and imgtype. Entry
	 * i belongs to child i of imgsLayout.
	 */
	List imageList = new ArrayList(); // 用以存储要显示的原始图片

	/**
	 * The add button hides once imgsLayout holds this many images plus the button itself, which is
	 * 6 children for 5.
	 */
	int maxImageCount = 5; // 最大的上传图片数

	/**
	 * Tags for imgtype. Local entries still need uploading; uploadNextImage skips remote entries.
	 */
	private final String localImgType = "1";
	private final String remoteImgType = "2"; // 服务端上获取的
	/**
	 * Sent with every upload and with the save, so uploaded images share one group. It is set in
	 * initImageGroup.
	 */
	private String imgGroupId = "";

	private UserInfo userInfo;
	private Goods goodsInfo = null;

	/**
	 * Builds a fresh popup on each long press. The index is looked up when the user confirms, not
	 * when they press, so it stays right if earlier images were removed in the meantime.
	 */
	private void showDeletePopup(final View imageView) {
		LinearLayout popLayout = (LinearLayout) LayoutInflater.from(this)
				.inflate(R.layout.popup_outlogin, null);
		TextView deleteTextView = (TextView) popLayout
				.findViewById(R.id.tv_outlogin);
		deleteTextView.setText("删除此图片");
		TextView cancelTextView = (TextView) popLayout
				.findViewById(R.id.tv_cancel);
		deleteTextView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dismissDeletePopup();
				int index = imgsLayout.indexOfChild(imageView);
				Map imgItem = (Map) imageList.get(index);
				deleteImage((String) imgItem.get("fileid"), index);
			}
		});
		cancelTextView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dismissDeletePopup();
			}
		});

		deletePopup = new BottomPopup(this, topBar.getIv_left(), popLayout);
		deletePopup.show();
	}

	// 上传操作类
	private void uploadImage(File file) {
		AppUtil.logDebug("AA:UserImageAdd_num", "imggrpid:" + imgGroupId);
		RequestParams params = new RequestParams();
		params.put("uid", userInfo.getUid());

		// If the file cannot be attached, the IOException is only printed and the request is still
		// sent.
		try {
			params.put("userfile", file);
		} catch (IOException e) {
			e.printStackTrace();
		}
		params.put("type", "thumbs");
		params.put("imggrpid", imgGroupId);

		// Sent as request 12. onSuccess marks the entry remote and calls uploadNextImage again, so
		// only one upload is in flight at a time.
		ApiClient.sendRequest(ApiClient.getUrl("userimageadd"),
				12, params, this);
	}

	/**
	 * Inserts one thumbnail just before the add button, which stays the last child. A local path
	 * is decoded at thumbnail size and recorded in imageList here; if decoding fails, nothing is
	 * added. A remote value is loaded through ImageLoader from a cache URL, and its imageList
	 * entry comes from the caller, initImageGroup. The fileid argument is not read.
	 */
	private void addImageView(String value, String imgtype, String fileid) {
		int imageSize = this.getResources().getDimensionPixelOffset(
				R.dimen.topublish_img_wh);
		ImageView imageView = new ImageView(this);
		LayoutParams lp = new LayoutParams(imageSize, imageSize);
		lp.setMargins(0, 0, AppUtil.dpToPx(this, 7), 0);
		imageView.setLayoutParams(lp);
		imageView.setScaleType(ScaleType.CENTER_CROP);

		imageView.setTag(value);
		imageView.setOnLongClickListener(longClickListener);

		if (imgtype.equals(localImgType)) {
			Bitmap bmp = BitmapUtil.decodeFileScaled(value, imageSize);
			if (bmp != null) {
				imageView.setImageBitmap(bmp);

				// A local image gets an empty fileid because it has no server record yet; deleting
				// it removes it from the screen alone.
				Map imgItem = new HashMap();
				imgItem.put("fileid", "");
				imgItem.put("imgstr", value);
				imgItem.put("imgtype", imgtype);
				imageList.add(imgItem);

				imgsLayout.addView(imageView, imgsLayout.getChildCount() - 1);
			}
		} else if (imgtype.equals(remoteImgType)) {
			String imgUrl = ImageUtil.buildCacheUrl(value, imageSize, imageSize, 2);
			ImageLoader
					.getInstance().displayImage(imgUrl,
							imageView,
							ImageUtil
									.displayOptions(R.drawable.loading_03));
			imgsLayout.addView(imageView, imgsLayout.getChildCount() - 1);
		}

		if (imgsLayout.getChildCount() >= maxImageCount + 1) {
			addImageView.setVisibility(View.GONE);
		}
	}

	/**
	 * Must run before fillForm, which writes into these fields.
	 */
	private void initViews() {

		topBar = (TopBarView) findViewById(R.id.topbar);
		topBar.setTitle("商品信息");
		topBar.getIv_left().setOnClickListener(clickListener);
		imgsLayout = (LinearLayout) this.findViewById(R.id.imgs_layout);

		categoryLayout = (LinearLayout) findViewById(R.id.goodscategory_layout);
		addImageView = (ImageView) findViewById(R.id.iv_add);

		nameEdit = (EditText) this.findViewById(R.id.goodsname);
		categoryText = (TextView) this.findViewById(R.id.goodscategory);
		descEdit = (EditText) this.findViewById(R.id.goodsmiaoshu);
		priceEdit = (EditText) this.findViewById(R.id.goodsprice);
		samplePriceEdit = (EditText) this.findViewById(R.id.sampleprice);
		tuanPriceEdit = (EditText) this.findViewById(R.id.tuanprice);
		unitEdit = (EditText) this.findViewById(R.id.goodsunit);
		sampleUnitEdit = (EditText) this.findViewById(R.id.sample_unit);

		postButton = (TextView) findViewById(R.id.post);

		postButton.setOnClickListener(clickListener);
		addImageView.setOnClickListener(clickListener);
		categoryLayout.setOnClickListener(clickListener);

		// This field is declared at the end of the class but bound here with the others.
		minPurchaseEdit = (EditText) this.findViewById(R.id.item_min_purchase);
	}

	/**
	 * Shared by the page buttons and the three entries of the photo popup, which are told apart by
	 * view id.
	 */
	private OnClickListener clickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.iv_left:
				finish();
				break;

			case R.id.post:
				checkAndSubmit();
				break;

			case R.id.iv_add: // 添加图片
				showPhotoPopup();
				break;

			case R.id.tv_toCamera: // 打开相机
				// imageUri was set when the popup opened; the result comes back as request code 3.
				startCamera(imageUri);
				dismissPhotoPopup();
				break;
			case R.id.tv_toPhoto: // 打开相册
				pickFromGallery();
				dismissPhotoPopup();
				break;
			case R.id.tv_cancel:
				dismissPhotoPopup();
				break;
			case R.id.goodscategory_layout:
				// The picker is started with request code 99. onActivityResult copies the chosen
				// class and category into goodsInfo, and checkAndSubmit needs that category id.
				Intent categoryintent = null;

				if (goodsInfo != null) {
					categoryintent = new Intent(AlterGoodsInfoActivity.this, ClassifySelectActivity.class);
					categoryintent.putExtra("categoryId", goodsInfo.getCategoryId());
				}else{
					categoryintent =new Intent(AlterGoodsInfoActivity.this, WholessaleListActivity.class);
				}
				startActivityForResult(categoryintent, 99);
				
				break;

			default:
				break;
			}
		}
	};

	/**
	 * An empty fileid means the image has no server record, so it is dropped from imageList and
	 * the layout at once. Otherwise the server is asked to mark it deleted (request 68), and the
	 * position is kept in deletePosition until onSuccess removes it.
	 */
	final void deleteImage(String fileId, int position) {
		if (StringUtils.isEmpty(fileId)) {
			imageList.remove(position);
			imgsLayout.removeViewAt(position);
			addImageView.setVisibility(View.VISIBLE);
			return;
		}
		deletePosition = position;
		DialogUtil
				.showLoadingWithMessage(this, getString(R.string.wait));
		RequestParams params = new RequestParams();
		params.put("fileid", fileId);
		params.put("is_delete", "1");
		ApiClient.sendRequest(
				ApiClient.getUrl("updateImgInfo"),
				68, params, this);
	}

	private OnLongClickListener longClickListener = new OnLongClickListener() {

		@Override
		public boolean onLongClick(View view) {
			showDeletePopup(view);
			return true;
		}

	};
	/**
	 * -1 means no delete is pending; onSuccess also ignores a position that is beyond the list.
	 */
	private int deletePosition = -1;

	/**
	 * Zero prices leave their fields blank, and a minimum purchase of zero or less is stored and
	 * shown as 1. The unit field is filled from getCover.
	 */
	private void fillForm() {
		initImageGroup();
		AppUtil.setTextOrDefault(nameEdit, goodsInfo.getName(), "");
		AppUtil.setTextOrDefault(categoryText, goodsInfo.getCategoryName(), "");
		AppUtil.setTextOrDefault(descEdit, goodsInfo.getSubtitle(), "");
		AppUtil.setTextOrDefault(unitEdit, goodsInfo.getCover(), "");
		AppUtil.setTextOrDefault(sampleUnitEdit, goodsInfo.getSampleUnit(), "");

		if (goodsInfo.getCost() != 0) {
			priceEdit.setText("" + goodsInfo.getCost());
		}
		if (goodsInfo.getSamplePrice() != 0) {
			samplePriceEdit.setText("" + goodsInfo.getSamplePrice());
		}
		if (goodsInfo.getPromotionPrice() != 0) {
			tuanPriceEdit.setText("" + goodsInfo.getPromotionPrice());
		}
		if (goodsInfo.getMinPurchase() <= 0) {
			goodsInfo.setMinPurchase(1);
		}
		minPurchaseEdit.setText(goodsInfo.getMinPurchase() + "");
	}

	/**
	 * Without a stored group id, a new one is built from the current time to the second (12
	 * digits, yyMMddHHmmss) plus one random digit 0-9, 13 characters in all, and no images are
	 * loaded. With a stored id, images and file ids are paired by position and extras are dropped;
	 * for example, 4 images and 3 ids give 3 entries.
	 */
	private void initImageGroup() {
		String groupId = goodsInfo.getImgGroupId();
		if (StringUtils.isEmpty(groupId)) {
			Random random = new Random();
			imgGroupId = DateUtil.formatNow("yyMMddHHmmss")
					+ random.nextInt(10);
		} else {
			imgGroupId = groupId;
			List images = goodsInfo.getImages();
			List fileIds = goodsInfo.getFileIds(); // 获取fileids

			if (!StringUtils.isEmpty(goodsInfo.getImgGroupId()) && fileIds != null
					&& images != null) {
				int min = Math.min(images.size(), fileIds.size());
				for (int i = 0; i < min; i++) {
					Map imgItem = new HashMap();
					imgItem.put("fileid", fileIds.get(i));
					imgItem.put("imgstr", images.get(i));
					imgItem.put("imgtype", remoteImgType);
					imageList.add(imgItem);

					addImageView((String) images.get(i), remoteImgType,
							(String) fileIds.get(i));

				}

			}
		}
	}

	/**
	 * Renews the target file name on every call, with the time to the second, but builds the popup
	 * only once and reuses it.
	 */
	final void showPhotoPopup() {
		imageFileName = "publish_select" + DateUtil.formatNow("MMddHHmmss")
				+ ".jpg";
		imageUri = Uri.parse("file://" + imageDir + "/" + imageFileName);

		if (photoPopup == null) {
			LinearLayout popLayout = (LinearLayout) LayoutInflater
					.from(this).inflate(R.layout.popup_photo, null);
			TextView toCameraTextView = (TextView) popLayout
					.findViewById(R.id.tv_toCamera);
			TextView toPhotoTextView = (TextView) popLayout
					.findViewById(R.id.tv_toPhoto);
			TextView cancelTextView = (TextView) popLayout
					.findViewById(R.id.tv_cancel);
			toCameraTextView.setOnClickListener(clickListener);
			toPhotoTextView.setOnClickListener(clickListener);
			cancelTextView.setOnClickListener(clickListener);

			photoPopup = new BottomPopup(this, topBar.getIv_left(),
					popLayout);

		}
		photoPopup.show();

	}

	/**
	 * The result comes back as request code 2 with a content URI, which onActivityResult turns
	 * into a file path.
	 */
	final void pickFromGallery() {

		Intent intent = new Intent(Intent.ACTION_PICK,
				android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(intent, 2);
	}

	final void dismissPhotoPopup() {
		if (photoPopup != null) {
			photoPopup.dismiss();
		}
	}

	final void dismissDeletePopup() {
		if (deletePopup != null) {
			deletePopup.dismiss();
		}
	}

	/**
	 * Checks run in order and stop at the first failure with a toast; the promotion price is the
	 * only field that may stay empty. On success, the loading dialog stays up through all the
	 * uploads and the save, and onSuccess or onFailure dismisses it.
	 */
	final void checkAndSubmit() {
		if (imageList.size() <= 0) {
			AppUtil.showToast(this, this.getString(R.string.empty_publish_goods_img));
			return;
		}
		if (StringUtils.isEmpty(nameEdit.getText().toString())) {
			AppUtil.showToast(this, getString(R.string.input_goodsname));
			return;
		}
		if (StringUtils.isEmpty(goodsInfo.getCategoryId())) {
			AppUtil.showToast(this, getString(R.string.goodscategory));
			return;
		}
		if (StringUtils.isEmpty(descEdit.getText().toString())) {
			AppUtil.showToast(this, getString(R.string.goodsmiaoshu));
			return;
		}
		if (StringUtils.isEmpty(priceEdit.getText().toString())) {
			AppUtil.showToast(this, getString(R.string.goodsprice));
			return;
		}
		if (StringUtils.isEmpty(samplePriceEdit.getText().toString())) {
			AppUtil.showToast(this, getString(R.string.input_sampleprice));
			return;
		}
		if (StringUtils.isEmpty(unitEdit.getText().toString())) {
			AppUtil.showToast(this, getString(R.string.input_goodsunit));
			return;
		}

		if (StringUtils.isEmpty(sampleUnitEdit.getText().toString().trim())) {
			AppUtil.showToast(this, "请输入样品单位");
			return;
		}
		if (StringUtils.isEmpty(minPurchaseEdit.getText().toString().trim())) {
			AppUtil.showToast(this, "起批量最少为1");
			return;
		}
		// Text that is no whole number within an int (too many digits, a decimal) is refused.
		try {
			Integer.parseInt(minPurchaseEdit.getText().toString().trim());
		} catch (NumberFormatException e) {
			AppUtil.showToast(this, "请输入正确的起批量");
			return;
		}
		// Runs only after the parse succeeded, and rejects values such as 0 or -3.
		if (Integer.valueOf(minPurchaseEdit.getText().toString().trim()) <= 0) {
			AppUtil.showToast(this, "起批量最少为1");
			return;
		}

		DialogUtil.showLoadingWithMessage(this, this.getString(R.string.wait));

		uploadIndex = 0;
		uploadNextImage();
	}

	/**
	 * is_promotion is 1 exactly when a promotion price was typed. The request goes out as 60.
	 */
	private void submitGoodsInfo() {

		String name = nameEdit.getText().toString().trim();
		String description = descEdit.getText().toString().trim();
		String cost = priceEdit.getText().toString().trim();
		String demo_price = samplePriceEdit.getText().toString().trim();
		String promotion_price = tuanPriceEdit.getText().toString().trim();
		String unit = unitEdit.getText().toString().trim();
		String demo_unit = sampleUnitEdit.getText().toString().trim();
		String minPurchase = minPurchaseEdit.getText().toString().trim();
		int isPromotion = 0;
		if (!StringUtils.isEmpty(promotion_price)) {
			isPromotion = 1;
		}

		RequestParams params = new RequestParams();
		params.put("id", goodsInfo.getId());
		params.put("uid", userInfo.getUid());
		if (!StringUtils.isEmpty(imgGroupId)) {
			AppUtil.logDebug("imggrpid", "id:" + imgGroupId);
			params.put("imggrpid", imgGroupId);
		}

		params.put("catid", goodsInfo.getCategoryId());
		params.put("type", goodsInfo.getType());
		params.put("item_name", name);
		params.put("item_description", description);
		params.put("item_cost", cost);
		params.put("item_demo_price", demo_price);
		params.put("item_promotion_price", promotion_price);
		params.put("item_unit", unit);
		params.put("item_demo_unit", demo_unit);
		params.put("is_promotion", isPromotion);
		params.put("item_min_purchase", minPurchase);

		ApiClient.sendRequest(
				ApiClient.getUrl("updateGoodsInfo"),
				60, params, this);

	}

	private int uploadIndex = 0;

	private void uploadNextImage() {
		// Each submit starts again from the first entry; a local image that went up is marked
		// remote, so a second submit after a failed save does not send it again.
		if (uploadIndex >= imageList.size()) {
			submitGoodsInfo();
		} else {
			// Remote entries are skipped by a direct recursive call with no request sent. The
			// index is raised before sending, so onSuccess finds the uploaded entry at uploadIndex
			// - 1. Example with entries remote, local: index 0 is skipped, index 1 is uploaded
			// with uploadIndex now 2, and the next call reaches size 2 and saves.
			Map imgItem = (Map) imageList.get(uploadIndex);
			String imgUrl = "";
			if (((String) imgItem.get("imgtype")).equals(localImgType)) {
				imgUrl = (String) imgItem.get("imgstr");
			}
			if (!StringUtils.isEmpty(imgUrl)) {
				// The photo is decoded with sampling and rewritten as a thumbnail file under
				// imageDir with a time-stamped name before it is sent.
				Bitmap bmp = BitmapUtil.decodeSampledFile(imgUrl);
				String file_name = "publish_file"
						+ DateUtil.formatNow("MMddHHmmss") + ".jpg";
				File uploadfile = BitmapUtil.saveThumbnailFile(bmp, imageDir,
						file_name);
				uploadIndex++;
				uploadImage(uploadfile);
			} else {
				uploadIndex++;
				uploadNextImage();
			}
		}
	}

	/**
	 * EXTRA_OUTPUT makes the camera write the photo to uri instead of returning it in the intent,
	 * so the result handler reads imageUri rather than data.
	 */
	public void startCamera(Uri uri) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		startActivityForResult(intent, 3);
	}

	/**
	 * Any failed request ends the chain here. uploadIndex is left as it is, since the next submit
	 * restarts it at 0.
	 */
	@Override
	public void onFailure(Exception error, int requestId) {
		DialogUtil.dismissLoading();
		if (error instanceof ApiException) {
			AppUtil.showToast(this, getString(R.string.not_network));
		} else {
			AppUtil.showToast(this, getString(R.string.link_fall));
		}
	}

	@Override
	public void onSuccess(String response, int requestId) {
		if (requestId == 12) {
			AppUtil.logDebug("AA:UserImageAdd_num", "reponse:" + response);

			// Any body other than FAIL, compared ignoring case, counts as a stored upload.
			if (!response.equalsIgnoreCase("FAIL")) {
				((Map) imageList.get(uploadIndex - 1)).put("imgtype", remoteImgType);
				uploadNextImage(); // 如果处理成功，获取下一个

			} else { // 执行失败（网络失败、服务器处理异常）
				AppUtil.showToast(this, "上传图片失败");
				DialogUtil.dismissLoading();
			}
		} else if (requestId == 60) {
			DialogUtil.dismissLoading();
			AppUtil.logInfo("AA:UserImageAdd_num", "reponse:" + response);
			if (ResponseParser.parseResult(response).isSuccess()) {
				AppUtil.showToast(this, "修改成功");
				// Result code 100 tells the calling screen that the goods were changed.
				setResult(100);
				closeActivity();

			} else {
				AppUtil.showToast(this, "修改失败");
			}
		}else if (requestId == 68) {
			DialogUtil.dismissLoading();
			AppUtil.logInfo("AA:UpdateImgInfo_num", "reponse:" + response);
			if (ResponseParser.parseResult(response).isSuccess()) {
				AppUtil.showToast(this, "删除成功");
				if (deletePosition == -1
						|| deletePosition >= imageList.size()) {

				} else {
					// Removes the entry and the view at the same position, which keeps the two in
					// step.
					imageList.remove(deletePosition);
					imgsLayout.removeViewAt(deletePosition);
					// 提示添加图片
					if (imgsLayout.getChildCount() < maxImageCount + 1) {
						addImageView.setVisibility(View.VISIBLE);
					}
				}
			} else {
				AppUtil.showToast(this, "删除失败");
			}
			
			
		}

	}

	/**
	 * Only RESULT_OK results are handled, so cancelling the camera, gallery or category picker
	 * changes nothing.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		AppUtil.logDebug("myFragment", "resultCode=" + resultCode);
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == 2) {
				// 从相册
				AppUtil.logDebug("myFragment", "resultCode=" + resultCode);
				if (resultCode == Activity.RESULT_OK) {

					String[] projection = { MediaStore.Images.Media.DATA };

					Uri imgUri = data.getData();

					// The gallery returns a content URI; the DATA column gives the file path that
					// addImageView and the later upload read from disk.
					CursorLoader cursorLoader = new CursorLoader(this, imgUri,
							projection, null, null, null);
					Cursor cursor = cursorLoader.loadInBackground();
					cursor.moveToFirst();
					String imgPath = cursor.getString(cursor
							.getColumnIndex(projection[0]));
					cursor.close();
					if (null != imgPath && imgPath.length() > 0) {
						addImageView(imgPath, localImgType, "");
					}
				}
			} else if (requestCode == 3) {
				// 从拍照
				AppUtil.logDebug("Recommend", "拍照imageUri:" + imageUri);
				if (imageUri != null) {
					// imageUri is a file URI, so its path is the file the camera wrote.
					String imgPath = imageUri.getPath();
					if (!StringUtils.isEmpty(imgPath)) {
						addImageView(imgPath, localImgType, "");
					}

				}
			}else if(requestCode==99){
				if (data != null) {
					// goodsInfo is changed in place, so the chosen category reaches the server
					// only with the next submit.
					StoreGoodsClassification storeClass = (StoreGoodsClassification) data
							.getSerializableExtra("GoodsClass");
					if (storeClass != null) {
						goodsInfo.setClassId(storeClass.getClassId());
						goodsInfo.setClassType(storeClass.getClassType());
						goodsInfo.setCategoryId(storeClass.getCategoryId());
						goodsInfo.setCategoryName(storeClass.getCategoryName());
						categoryText.setText(storeClass.getCategoryName());
					}
				}
			}
		}
	}

	/**
	 * Without a goodsInfo extra, the screen closes at once. When the goods is not on promotion,
	 * its promotion price is moved into cost and the promotion price is set to 0 before the form
	 * is filled. The price field then shows that value and the promotion field stays blank.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alter_goodsinfo);
		userInfo = MyApplication.getInstance().getStore();
		goodsInfo = (Goods) getIntent().getSerializableExtra("goodsInfo");
		if (goodsInfo == null) {
			AppUtil.showToast(this, "信息错误");
			finish();
			return;
		}
		initViews();
		if(goodsInfo.getIsPromotion()!=1){
			double lowCost = goodsInfo.getPromotionPrice();
			goodsInfo.setCost(lowCost);
			goodsInfo.setPromotionPrice(0);
		}
		fillForm();

	}

	private EditText minPurchaseEdit;
}
