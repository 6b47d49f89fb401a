/*
 * Collects a refund amount, a reason and up to five photos for one order, then uploads the photos
 * one at a time before it sends the sales-return request. Photos come from the camera or the album
 * through startActivityForResult and are shown as thumbnails in a row, with their file paths kept
 * in imgList. Pressing submit starts a chain: uploadNextImage sends the image at uploadIndex, the
 * code-12 branch of the shared uploadCallback stores the returned group id and calls
 * uploadNextImage again, and once the index passes the end of the list the final request goes out
 * under code 43. A successful reply closes the screen with result 100.
 */
package com.dalralio.boyuan.ui;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.CursorLoader;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalralio.boyuan.AppConfig;
import com.dalralio.boyuan.MyApplication;
import com.dalralio.boyuan.R;
import com.dalralio.boyuan.model.ResponseResult;
import com.dalralio.boyuan.model.UserInfo;
import com.dalralio.boyuan.net.ApiClient;
import com.dalralio.boyuan.net.ApiException;
import com.dalralio.boyuan.net.ResponseCallback;
import com.dalralio.boyuan.util.AppUtil;
import com.dalralio.boyuan.util.BitmapUtil;
import com.dalralio.boyuan.util.DateUtil;
import com.dalralio.boyuan.util.DialogUtil;
import com.dalralio.boyuan.util.ResponseParser;
import com.dalralio.boyuan.util.StringUtils;
import com.dalralio.boyuan.widget.BottomPopup;
import com.dalralio.boyuan.widget.TopBarView;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ApplySalesReturn extends BaseActivity {

	/**
	 * Filled from the "orderId" intent extra in onCreate; an empty or missing id closes the screen
	 * before any view is set up.
	 */
	private String orderId = "";
	TopBarView topBar;
	EditText totalEt;
	EditText reasonEt;
	private Button submitButton;
	LinearLayout imgsLayout;
	ImageView addImageView;
	/**
	 * Read from the two fields only when submit is pressed, so edits made while images upload do
	 * not change what submitApply sends.
	 */
	String refundAmount, remarks;
	/**
	 * Carries the group id between uploads: each upload sends the current value and each
	 * successful reply replaces it, so the last reply is what submitApply sends as imggrpid. With
	 * no images the initial value goes out unchanged.
	 */
	String imgGroupId = "";
	/**
	 * Holds the file paths of added images in display order; each thumbnail's tag is its path,
	 * which lets a delete remove the matching entry.
	 */
	List imgList = new ArrayList();
	/**
	 * Upper bound on thumbnails; the layout checks compare against maxImgCount + 1 because the
	 * child count also includes the one view that new images are inserted in front of.
	 */
	int maxImgCount = 5;
	/**
	 * Folder for camera captures and for the scaled copies made before upload; initView creates it
	 * if it is absent.
	 */
	final String imgDir = AppConfig.externalStorageRoot + "/" + "Boyuan" + "/salesReturnImg";
	/**
	 * Rebuilt on every opening of the photo popup from the current month, day and time to the
	 * second.
	 */
	private String imgFileName = "";
	private String userId;
	private BottomPopup deletePopup, photoPopup;
	Uri imageUri;
	
	/**
	 * One listener serves the top bar's back icon, the add view, the photo-popup items and the
	 * submit button, switching on view id.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(final View v) {
			switch (v.getId()) {
			case R.id.iv_left:
				finish();
				break;
			case R.id.iv_add:
				showPhotoPopup();
				break;
			case R.id.tv_cancel:
				dismissPhotoPopup();
				break;
			case R.id.tv_toCamera:
				dismissPhotoPopup();
				takePhoto(imageUri);
				break;
			case R.id.tv_toPhoto:
				dismissPhotoPopup();
				pickFromAlbum();
				break;
			case R.id.btn_apply:
				// Submit does not reset uploadIndex, so images already sent in an earlier attempt
				// are skipped and the chain resumes at the current index.
				remarks = reasonEt.getText().toString().trim();
				refundAmount = totalEt.getText().toString().trim();
				uploadNextImage();
				break;
			}

		}
	};

	/**
	 * Attached to every thumbnail in addImage; it opens the delete popup for the pressed view and
	 * returns false, leaving the event unconsumed.
	 */
	private View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
		
		@Override
		public boolean onLongClick(View v) {
			showDeletePopup(v);
			return false;
		}
	};

	
	/**
	 * Builds a new popup on each long press, reusing the logout popup layout with its text
	 * replaced and anchoring it to the top bar's left icon; the delete item gets a listener bound
	 * to the pressed thumbnail.
	 */
	private void showDeletePopup(View v) {
		LinearLayout popLayout = (LinearLayout) LayoutInflater.from(this)
				.inflate(R.layout.popup_outlogin, null);
		TextView deleteTextView = (TextView) popLayout
				.findViewById(R.id.tv_outlogin);
		deleteTextView.setText("删除此图片");
		TextView cancelTextView = (TextView) popLayout.findViewById(R.id.tv_cancel);
		deleteTextView.setOnClickListener(new DeleteImageListener(v));
		cancelTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				dismissDeletePopup();
			}
		});
		deletePopup = new BottomPopup(this,
				topBar.getIv_left(), popLayout);
		deletePopup.show();
	}
	
	// 删除长按的图片
	private class DeleteImageListener implements View.OnClickListener {
		private View v;

		public DeleteImageListener(View v) {
			this.v = v;
		}

		@Override
		public void onClick(View view) {
			dismissDeletePopup();
			imgsLayout.removeView(v);
			// The view's tag is its path, so this removes the first equal entry from imgList and
			// keeps the list in step with the layout.
			imgList.remove(v.getTag());
			// Example: with five thumbnails the layout holds six children; removing one leaves
			// five, which is below six, so the add view shows again.
			if (imgsLayout.getChildCount() < maxImgCount + 1) {
				addImageView.setVisibility(View.VISIBLE);
			}
		}
	};
	
	
	/**
	 * This is the position in imgList of the next image to upload. A failed upload steps it back,
	 * so a later submit on the same screen starts again from the image that failed.
	 */
	private int uploadIndex = 0;
	/**
	 * Sends one image under request code 12, so the shared callback can tell image replies apart
	 * from the final submit at 43. If attaching the file throws IOException, the trace is printed
	 * and the request is still sent without the file.
	 */
	private void uploadImage(File file) {
		AppUtil.logDebug("AA:UserImageAdd_num", "imggrpid:" + imgGroupId);
		RequestParams params = new RequestParams();
		params.put("uid", userId);
	
		try {
			params.put("userfile", file);
		} catch (IOException e) {
			e.printStackTrace();
		}
		params.put("type", "thumbs");
		params.put("imggrpid", imgGroupId);
		ApiClient.sendRequest(ApiClient.getUrl("userimageadd"), 12, params,
				uploadCallback);
	}
	
	/**
	 * Handles both request codes of this screen: 12 continues or stops the image chain, and 43
	 * reports the final submit.
	 */
	private ResponseCallback uploadCallback = new ResponseCallback() {

		
		@Override
		public void onFailure(Exception e, int requestCode) {
			// A failed upload steps the index back, so the next submit sends that image again.
			if (requestCode == 12) {
				uploadIndex--;
			}
			// ApiException shows the no-network message; any other exception shows the
			// connection-failed message.
			if (e instanceof ApiException) {
				AppUtil.showToast(
						ApplySalesReturn.this,
						ApplySalesReturn.this.getResources().getString(
								R.string.not_network));
			} else {
				AppUtil.showToast(ApplySalesReturn.this,
						ApplySalesReturn.this.getResources().getString(R.string.link_fall));
			}
		}

		@Override
		public void onSuccess(String response, int requestCode) {
			if (requestCode == 12) {
				// A "FAIL" reply ends the chain silently, with no message and no submit, and steps the
				// index back so the next submit sends that image again.
				if (!response.equalsIgnoreCase("FAIL")) {
					// A reply other than FAIL is kept as the group id and passed into the next
					// upload or into submitApply.
					imgGroupId = response;
					AppUtil.logDebug("AA:UserImageAdd", response);
					uploadNextImage();
				} else {
					uploadIndex--;
				}
			} else if (requestCode == 43) {
				DialogUtil.dismissLoading();
				AppUtil.logDebug("SalesReturn_Details:", response);
				ResponseResult responseResult = ResponseParser
						.parseResult(response);

				// On success the screen closes through exitWithUpload; on failure the server
				// message is shown, or a default text when that message is empty.
				if (responseResult.isSuccess()) {
					// 成功
					AppUtil.showToast(ApplySalesReturn.this, "成功提交申请");
					exitWithUpload();

				} else {
					// 失败
					DialogUtil.dismissLoading();
					AppUtil.logDebug("register2", responseResult.getMessage());
					String msg = responseResult.getMessage();
					AppUtil.showToast(ApplySalesReturn.this,
							StringUtils.isEmpty(msg) ? "申请提交失败。" : msg);
				}
			}
		}
	};
	
	/**
	 * Decodes a thumbnail scaled to the topublish_img_wh size. If decoding returns null, nothing
	 * is added to the view or to imgList, but the limit check below still runs.
	 */
	private void addImage(String path) {
		int picWH = getResources().getDimensionPixelOffset(
				R.dimen.topublish_img_wh);
		Bitmap bitmap = BitmapUtil.decodeFileScaled(path, picWH);
		if (bitmap != null) {
			ImageView imageView = new ImageView(this);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(picWH, picWH);
			params.setMargins(0, 0, AppUtil.dpToPx(ApplySalesReturn.this, 7.0F), 0);
			imageView.setLayoutParams(params);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageView.setImageBitmap(bitmap);
			imageView.setTag(path);
			imageView.setOnLongClickListener(longClickListener);
			imgList.add(path);
			// Inserting at childCount - 1 places each image before the last child, so that child
			// stays at the end of the row.
			imgsLayout.addView(imageView, imgsLayout.getChildCount() - 1);
		}

		// Example: the fifth image makes six children, and 6 >= 5 + 1, so the add view is hidden
		// and no sixth image can be picked.
		if (imgsLayout.getChildCount() >= maxImgCount + 1) {
			addImageView.setVisibility(View.GONE);
		}
	}
	
	private void initView() {
		topBar = (TopBarView) findViewById(R.id.topbar);
		topBar.setTitle(getString(R.string.allpy_sales_return));
		topBar.setLeftImgVListener(clickListener);
		totalEt = (EditText) findViewById(R.id.total);
		reasonEt = (EditText) findViewById(R.id.et_reason);
		submitButton = (Button) findViewById(R.id.btn_apply);
		imgsLayout = (LinearLayout) findViewById(R.id.imgs_layout);
		addImageView = (ImageView) findViewById(R.id.iv_add);

		submitButton.setOnClickListener(clickListener);
		addImageView.setOnClickListener(clickListener);

		// Created with mkdir, which makes only the final folder level.
		File file = new File(imgDir);
		if (!file.exists()) {
			file.mkdir();
		}
	}

	/**
	 * 关闭图片删除popup
	 */
	final void dismissDeletePopup() {
		if (deletePopup != null) {
			deletePopup.dismiss();
		}
	}
	/**
	 * 显示图片选择popup
	 */
	final void showPhotoPopup() {
		// A new name on each opening means a second capture does not overwrite the first capture's
		// file, which imgList may still point at.
		imgFileName = "publish_select" + DateUtil.formatNow("MMddHHmmss") + ".jpg";
		imageUri = Uri.parse("file://" + imgDir + "/"+ imgFileName);
		// The popup is built once and reused; only imageUri changes between openings.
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

			photoPopup = new BottomPopup(this, topBar.getIv_left(),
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
	 * 从相册获取图片
	 */
	final void pickFromAlbum() {
		Intent albumIntent = new Intent(
				Intent.ACTION_PICK,
				android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		// Request code 2 is handled in onActivityResult, which looks up the file path of the
		// picked item.
		startActivityForResult(albumIntent, 2);
	}

	
	
	/**
	 * Advances uploadIndex before each upload starts, so the failure paths in uploadCallback step
	 * back by one to point at the image that failed. Empty paths are skipped by advancing and
	 * recursing. When the index reaches the list size, including for an empty list, submitApply
	 * runs.
	 */
	final void uploadNextImage() {
		if (uploadIndex >= imgList.size()) {
			submitApply();
		} else {
			String imgPath = (String) imgList.get(uploadIndex);
			if (!StringUtils.isEmpty(imgPath)) {
				// 图片地址转成bitmap
				Bitmap bitmap = BitmapUtil.decodeSampledFile(imgPath);
				// The upload sends a thumbnail saved under imgDir with a new timestamped name, not
				// the file path stored in imgList.
				String fName = "publish_file" + DateUtil.formatNow("MMddHHmmss") + ".jpg";
				// 转小图
				File file = BitmapUtil.saveThumbnailFile(bitmap, imgDir, fName);
				uploadIndex ++;
				uploadImage(file);
			} else {
				uploadIndex ++;
				uploadNextImage();
			}
		}
	}
	
	/**
	 * Sends the order, the last image group id, the remarks and the refund amount under request
	 * code 43 to the same callback.
	 */
	private void submitApply () {
		RequestParams params = new RequestParams();
		params.put("uid", userId);
		params.put("orderid", orderId);
		params.put("imggrpid", imgGroupId);
		params.put("remarks", remarks);
		params.put("refund_amount", refundAmount);
		ApiClient.sendRequest(ApiClient.getUrl("applySalesReturn"), 43, params,
				uploadCallback);
	}
	
	
	final void exitWithUpload() {
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {

			}
		};
		new Thread((new Runnable() {

			@Override
			public void run() {
				handler.sendEmptyMessage(0);
			}
		})).start();
		// Result code 100 goes back to the activity that started this one for a result, and then
		// the screen closes.
		setResult(100);
		finish();
	}
	
	/**
	 * The camera writes the photo to the given URI, so onActivityResult for code 3 takes the path
	 * from imageUri rather than from the returned intent.
	 */
	public void takePhoto(Uri imageUri) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		startActivityForResult(intent, 3);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		AppUtil.logDebug("myFragment", "resultCode=" + resultCode);
		// Request code 2 is the album pick and 3 is the camera capture.
		if (resultCode == RESULT_OK) {

			if (requestCode == 2) {
				AppUtil.logDebug("myFragment", "resultCode=" + resultCode);
				if (resultCode == RESULT_OK) {
					// MediaStore's DATA column gives the file path for the picked content URI;
					// only the cursor's first row is read.
					String[] filePathColumn = { MediaStore.Images.Media.DATA };
					Uri selectedImage = data.getData();
					CursorLoader cursorLoader = new CursorLoader(this,
							selectedImage, filePathColumn, null, null, null);
					Cursor cursor = cursorLoader.loadInBackground();

					cursor.moveToFirst();
					String picturePath = cursor.getString(cursor.getColumnIndex(filePathColumn[0]));
					cursor.close();

					if (picturePath != null && picturePath.length() > 0) {
						addImage(picturePath);
					}
				}
			} else if (requestCode == 3) {
				AppUtil.logDebug("Recommend", "拍照imageUri:" + imageUri);
				// imageUri was set when the photo popup opened; its path is the capture file under
				// imgDir.
				if (imageUri != null) {
					String path = imageUri.getPath();
					if (!StringUtils.isEmpty(path)) {
						addImage(path);
					}
				}
			
			}

		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.apply_sales_return);
		
		// The user id is read once here and sent with every image upload and with the submit.
		UserInfo userInfo = MyApplication.getInstance().getStore();
		userId = userInfo.getUid();
		orderId = getIntent().getStringExtra("orderId");

		if (StringUtils.isEmpty(orderId)) {
			AppUtil.showToast(this, "信息错误");
			finish();
		} else {
			initView();
		}
	}
}
