/*
 * Shows a portrait camera preview that scans codes, sends each decoded text as an order id to the
 * order_receive endpoint and shows the server's answer. onResume either opens the camera at once
 * or waits for surfaceCreated. initCamera opens the CameraManager driver and only then builds the
 * CaptureHandler that drives decoding. handleDecode takes a Result, vibrates and submits its text
 * through requestOrder. The result dialog calls restartPreviewAndDecode when dismissed, so
 * scanning goes on. onPause stops the handler before closing the driver, so the next onResume
 * rebuilds both.
 */
package com.dalralio.boyuan.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.google.zxing.Result;
import com.google.zxing.ResultMetadataType;
import com.dalralio.boyuan.MyApplication;
import com.dalralio.boyuan.R;
import com.dalralio.boyuan.net.ApiClient;
import com.dalralio.boyuan.net.ResponseCallback;
import com.dalralio.boyuan.model.ResponseResult;
import com.dalralio.boyuan.model.UserInfo;
import com.dalralio.boyuan.rqcode.CameraManager;
import com.dalralio.boyuan.rqcode.CaptureHandler;
import com.dalralio.boyuan.rqcode.CaptureLifecycle;
import com.dalralio.boyuan.rqcode.ErrorDialogListener;
import com.dalralio.boyuan.rqcode.ViewfinderView;
import com.dalralio.boyuan.util.AppUtil;
import com.dalralio.boyuan.util.DialogUtil;
import com.dalralio.boyuan.util.ResponseParser;
import com.dalralio.boyuan.util.StringUtils;
import com.loopj.android.http.RequestParams;

import java.io.IOException;
import java.text.DateFormat;
import java.util.Collection;
import java.util.EnumSet;
import java.util.Map;
import java.util.Vector;

public class CaptureActivity extends Activity implements SurfaceHolder.Callback, View.OnClickListener{

	/**
	 * Metadata types whose values handleDecode collects; every other metadata entry of a result is
	 * skipped.
	 */
	private static final Collection DISPLAYED_HINTS = EnumSet.of(
			ResultMetadataType.ISSUE_NUMBER, ResultMetadataType.SUGGESTED_PRICE,
			ResultMetadataType.ERROR_CORRECTION_LEVEL, ResultMetadataType.POSSIBLE_COUNTRY);

	// 类的引用
	private CameraManager cameraManager;
	private CaptureHandler handler;
	private ViewfinderView viewfinderView;
	private CaptureLifecycle inactivityTimer;

	// 标志信息
	private boolean hasSurface;
	private Vector decodeFormats;
	private String characterSet;

	private ProgressDialog progressDialog;

	/**
	 * Needs a non-null holder, and returns without doing anything if the driver is already open.
	 * The handler is built only after openDriver returns, so a failed open leaves handler null and
	 * shows the error dialog instead. IOException and RuntimeException lead to the same dialog.
	 */
	private void initCamera(SurfaceHolder surfaceHolder) {
		if (surfaceHolder == null) {
			throw new IllegalStateException("No SurfaceHolder provided");
		}
		if (cameraManager.isOpen()) {
			return;
		}
		try {
			cameraManager.openDriver(surfaceHolder);
			// 创建一个handler对象
			if (handler == null) {
				// Built only when none exists; onPause sets it back to null, so each resume after
				// a pause gets a new handler.
				handler = new CaptureHandler(this, decodeFormats, characterSet,
						cameraManager);
			}
		} catch (IOException ioe) {
			showCameraError();
		} catch (RuntimeException e) {
			showCameraError();
		}
	}

	// 扫描成功后振动提示并提交订单
	private void onResultScanned(String result) {
		// Vibrates for 100 ms as feedback before the network request starts.
		Vibrator vibrator = (Vibrator) this.getSystemService(VIBRATOR_SERVICE);
		vibrator.vibrate(100);
		AppUtil.logDebug("", "扫描结果------"+result);
		requestOrder(result);
	}

	/**
	 * Sends the scanned text as orderid, with the stored user's uid, under request id 64. The
	 * loading dialog stays up until either callback dismisses it, and both paths end in
	 * showResult, so scanning can restart.
	 */
	private void requestOrder(String orderId){
		UserInfo user = MyApplication.getInstance().getStore();
		RequestParams params = new RequestParams();
		params.put("orderid", orderId);
		params.put("uid", user.getUid());
		String url = ApiClient.getUrl("order_receive");
		DialogUtil.showLoadingWithMessage(this, getString(R.string.loading));
		ApiClient.sendRequest(url, 64, params, new ResponseCallback(){
			@Override
			public void onSuccess(String content, int requestId) {
				DialogUtil.dismissLoading();
				ResponseResult result = ResponseParser.parseResult(content);
				if (result.isSuccess()) {
					showResult("确认收货成功");
				} else {
					// Prefers the server's message and falls back to the fixed failure text when
					// that message is empty.
					showResult(StringUtils.isEmpty(result.getMessage()) ? "确认收货失败" : result.getMessage());
				}
			}

			@Override
			public void onFailure(Exception error,
					int requestId) {
				DialogUtil.dismissLoading();
				showResult("确认收货失败");
			}
		});
	}

	// 显示收货结果，关闭提示框后继续扫描
	private void showResult(String message) {
		// A response can arrive after the activity has started finishing. No dialog is built then,
		// and scanning is not restarted.
		if (isFinishing()) {
			return;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(message);
		builder.setPositiveButton("确定", null);
		// Scanning resumes only once the dialog goes away, so a second code is not decoded while
		// the user is still reading the result.
		builder.show().setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if (handler != null) {
					handler.restartPreviewAndDecode();
				}
			}
		});
	}
	
	private void showCameraError() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.app_name));
		builder.setMessage("抱歉，Android相机出现问题。您可能需要重启设备。");
		builder.setPositiveButton("确定", new ErrorDialogListener(this));
		builder.setOnCancelListener(new ErrorDialogListener(this));
		builder.show();
	}

	/**
	 * 刷新扫描区域
	 */
	public void refreshViewfinder() {
		viewfinderView.recycleResultBitmap();
	}

	/**
	 * 成功识别图片之后返回的信息
	 */
	public void handleDecode(Result rawResult, Bitmap barcode, float scaleFactor) {
		DateFormat formatter = DateFormat.getDateTimeInstance(
				DateFormat.SHORT, DateFormat.SHORT);
		Map<ResultMetadataType, ?> rawMetadata = rawResult.getResultMetadata();
		// Joins the values of matching DISPLAYED_HINTS entries with newlines and then drops the
		// last newline; two matching values X and Y give X and Y on two lines.
		if (rawMetadata != null) {
			StringBuilder metadata = new StringBuilder(20);
			for (Map.Entry<ResultMetadataType, ?> entry : rawMetadata.entrySet()) {
				if (DISPLAYED_HINTS.contains(entry.getKey())) {
					metadata.append(entry.getValue()).append('\n');
				}
			}
			if (metadata.length() > 0) {
				metadata.setLength(metadata.length() - 1);
			}
		}
		// Only the decoded text is passed on, and it becomes the order id.
		onResultScanned(rawResult.getText());
	}

	/** 取得取景器控件 */
	public ViewfinderView getViewfinderView() {
		return viewfinderView;
	}

	/** 取得句柄 */
	public Handler getHandler() {
		return handler;
	}

	/** 取得相机 */
	public CameraManager getCameraManager() {
		return cameraManager;
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// hasSurface keeps the camera from being opened a second time when onResume has already
		// handled a live surface.
		if (!hasSurface) {
			hasSurface = true;
			initCamera(holder);
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Cleared so the next onResume waits for a fresh surfaceCreated instead of using a dead
		// holder.
		hasSurface = false;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView, so the title bar is removed and
		// the orientation fixed before the layout is set.
		setupWindow();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.capture);
		initScanner();
	}

	/**
	 * Creates the camera manager before the viewfinder is looked up, so the view gets the same
	 * instance that initCamera later opens.
	 */
	private void initScanner() {
		hasSurface = false;
		inactivityTimer = new CaptureLifecycle(this);
		cameraManager = new CameraManager(getApplication());
		viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
		viewfinderView.setCameraManager(cameraManager);
	}

	private void setupWindow() {
		Window window = getWindow();
		window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	@Override
	protected void onDestroy() {
		inactivityTimer.shutdown();
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		super.onDestroy();
	}

	// 返回键
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			this.finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		// The decode handler is stopped before closeDriver, so it does not use the camera after
		// the camera is released.
		if (handler != null) {
			handler.quitSynchronously();
			handler = null;
		}
		inactivityTimer.onPause();
		cameraManager.closeDriver();
		// Without a surface, the callback added in onResume is still registered. Removing it stops
		// surfaceCreated from opening the camera while the activity is paused.
		if (!hasSurface) {
			SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
			SurfaceHolder surfaceHolder = surfaceView.getHolder();
			surfaceHolder.removeCallback(this);
		}
		// dismiss dialog
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		inactivityTimer.onResume();
		SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
		SurfaceHolder surfaceHolder = surfaceView.getHolder();
		// If the surface survived the pause, the camera opens now; otherwise surfaceCreated opens
		// it once the surface exists.
		if (hasSurface) {
			initCamera(surfaceHolder);
		} else {
			surfaceHolder.addCallback(this);
			surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}
		inactivityTimer.onActivity();
		super.onResume();
	}

}
