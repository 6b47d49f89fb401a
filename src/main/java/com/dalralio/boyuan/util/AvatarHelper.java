package com.dalralio.boyuan.util;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.CursorLoader;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalralio.boyuan.AppConfig;
import com.dalralio.boyuan.R;
import com.dalralio.boyuan.listener.OnImageLoadListener;
import com.dalralio.boyuan.net.ApiClient;
import com.dalralio.boyuan.net.ApiException;
import com.dalralio.boyuan.net.ResponseCallback;
import com.dalralio.boyuan.widget.BottomPopup;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.IOException;

/**
 * Takes a head picture from the camera or the album, optionally crops it square, and uploads it.
 * The owning activity must pass every onActivityResult to handleResult. The listener hears
 * onStart when the upload begins and onSuccess(bitmap, reply) when the server has answered: the
 * reply, the uploaded image's address, is what callers keep.
 */
public class AvatarHelper implements ResponseCallback {

	/**
	 * These codes share the owning activity's onActivityResult, so its own request codes must not
	 * reuse 2, 3 or 4.
	 */
	private static final int REQUEST_ALBUM = 2;
	private static final int REQUEST_CAMERA = 3;
	private static final int REQUEST_CROP = 4;

	private Activity activity;
	private String userId;
	private OnImageLoadListener listener;
	private boolean crop;

	private final String imageDir = AppConfig.externalStorageRoot + "/" + AppConfig.appDirName;
	private String imageName = "avatar.jpg";
	private Uri imageUri;
	private BottomPopup photoPopup;
	/**
	 * Kept from upload so that onSuccess can hand the decoded picture to the listener.
	 */
	private Bitmap bitmap;

	public AvatarHelper(Activity activity, String userId, OnImageLoadListener listener, boolean crop) {
		this.activity = activity;
		this.userId = userId;
		this.listener = listener;
		this.crop = crop;
	}

	/**
	 * The file, under the app's folder, that the camera, the album copy and the crop all write.
	 */
	public void setImageName(String imageName) {
		this.imageName = imageName;
	}

	private View.OnClickListener popupListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			photoPopup.dismiss();
			if (v.getId() == R.id.tv_toCamera) {
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// The camera writes the full picture to imageUri, and the result intent's data is
				// not read.
				intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
				activity.startActivityForResult(intent, REQUEST_CAMERA);
			} else if (v.getId() == R.id.tv_toPhoto) {
				Intent intent = new Intent(Intent.ACTION_PICK,
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				activity.startActivityForResult(intent, REQUEST_ALBUM);
			}
		}
	};

	/**
	 * Opens the camera / album / cancel choice at the bottom of the screen.
	 */
	public void show(View anchor) {
		// Rebuilt on every show, so a name set through setImageName applies to the next pick.
		imageUri = Uri.parse("file://" + imageDir + "/" + imageName);
		if (photoPopup == null) {
			LinearLayout layout = (LinearLayout) LayoutInflater.from(activity)
					.inflate(R.layout.popup_photo, null);
			((TextView) layout.findViewById(R.id.tv_toCamera)).setOnClickListener(popupListener);
			((TextView) layout.findViewById(R.id.tv_toPhoto)).setOnClickListener(popupListener);
			((TextView) layout.findViewById(R.id.tv_cancel)).setOnClickListener(popupListener);
			photoPopup = new BottomPopup(activity, anchor, layout);
		}
		photoPopup.show();
	}

	/**
	 * Picks up the results of the requests this helper started (2 album, 3 camera, 4 crop) and
	 * ignores every other one.
	 */
	public void handleResult(int requestCode, int resultCode, Intent data) {
		// imageUri stays null until show has run, so results that arrive before any pick are
		// ignored.
		if (resultCode != Activity.RESULT_OK || imageUri == null) {
			return;
		}
		if (requestCode == REQUEST_ALBUM) {
			if (data == null || data.getData() == null) {
				return;
			}
			String[] projection = { MediaStore.Images.Media.DATA };
			// loadInBackground runs on the calling thread here, so the query finishes before the
			// next line runs.
			Cursor cursor = new CursorLoader(activity, data.getData(), projection, null, null, null)
					.loadInBackground();
			if (cursor == null || !cursor.moveToFirst()) {
				return;
			}
			// The DATA column gives a file path, which copyFile needs rather than a content
			// address.
			String path = cursor.getString(cursor.getColumnIndex(projection[0]));
			cursor.close();
			// The album picture is copied so that cropping never touches the original.
			if (!StringUtils.isEmpty(path) && FileUtils.copyFile(path, imageUri.getPath())) {
				pictureTaken();
			}
		} else if (requestCode == REQUEST_CAMERA) {
			pictureTaken();
		} else if (requestCode == REQUEST_CROP) {
			upload();
		}
	}

	private void pictureTaken() {
		if (crop) {
			// The crop writes back into imageUri. With return-data false, the picture comes back
			// through the file and not through the intent.
			Intent intent = new Intent("com.android.camera.action.CROP");
			intent.setDataAndType(imageUri, "image/*");
			intent.putExtra("crop", "true");
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
			intent.putExtra("scale", false);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
			intent.putExtra("return-data", false);
			intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
			intent.putExtra("noFaceDetection", true);
			activity.startActivityForResult(intent, REQUEST_CROP);
		} else {
			upload();
		}
	}

	private void upload() {
		int size = activity.getResources().getDimensionPixelOffset(R.dimen.my_headimg_wh);
		// Decoded at twice the head image size so it stays sharp on screen.
		bitmap = BitmapUtil.decodeFileScaled(imageUri.getPath(), size * 2.0);
		if (bitmap == null) {
			AppUtil.showToast(activity, activity.getString(R.string.upload_img_fall));
			return;
		}
		// The scaled picture overwrites the same file, so the upload sends the scaled copy and not
		// the full-size original.
		File file = BitmapUtil.saveBitmapFile(bitmap, imageDir, imageName);
		if (file == null || !file.exists()) {
			AppUtil.showToast(activity, activity.getString(R.string.upload_img_fall));
			return;
		}
		RequestParams params = new RequestParams();
		params.put("uid", userId);
		try {
			params.put("userfile", file);
		} catch (IOException e) {
			e.printStackTrace();
		}
		params.put("type", "avatar");
		// onStart fires before the request goes out.
		listener.onStart();
		DialogUtil.showLoadingWithMessage(activity, activity.getString(R.string.wait));
		// The value 12 comes back as requestCode in onSuccess and onFailure, and neither of them
		// reads it.
		ApiClient.sendRequest(ApiClient.getUrl("userimageadd"), 12, params, this);
	}

	@Override
	public void onFailure(Exception e, int requestCode) {
		DialogUtil.dismissLoading();
		// An ApiException is reported as no network. Any other failure is reported as a failed
		// upload.
		if (e instanceof ApiException) {
			AppUtil.showToast(activity, activity.getString(R.string.not_network));
		} else {
			AppUtil.showToast(activity, activity.getString(R.string.upload_img_fall));
		}
	}

	@Override
	public void onSuccess(String response, int requestCode) {
		// The server answers "FAIL" when it could not keep the picture; any other reply is the
		// picture's address.
		if (response == null || response.trim().equalsIgnoreCase("FAIL")) {
			DialogUtil.dismissLoading();
			AppUtil.showToast(activity, activity.getString(R.string.upload_img_fall));
			return;
		}
		listener.onSuccess(bitmap, response);
	}
}
