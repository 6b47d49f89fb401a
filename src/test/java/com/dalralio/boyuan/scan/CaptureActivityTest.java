package com.dalralio.boyuan.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.dalralio.boyuan.MyApplication;
import com.dalralio.boyuan.R;
import com.dalralio.boyuan.TestServer;
import com.dalralio.boyuan.model.UserInfo;
import com.dalralio.boyuan.ui.CaptureActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.ArrayList;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

import server.MallServer;
import server.Store;

@RunWith(RobolectricTestRunner.class)
public class CaptureActivityTest {

	private MallServer server;
	private ActivityController<CaptureActivity> controller;
	private CaptureActivity capture;
	private Camera camera;

	@Before
	public void openScanner() throws Exception {
		server = TestServer.start();
		UserInfo user = new UserInfo();
		user.setUid("7001");
		MyApplication.getInstance().setStore(user);
		controller = Robolectric.buildActivity(CaptureActivity.class).setup();
		capture = controller.get();
		// The device creates the preview surface; the screen then opens the camera on it.
		SurfaceView preview = (SurfaceView) capture.findViewById(R.id.preview_view);
		ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) shadowOf(preview)).getFakeSurfaceHolder();
		// The callbacks are copied first, so a callback that adds or removes callbacks while
		// handling surfaceCreated cannot break the loop.
		for (SurfaceHolder.Callback callback : new ArrayList<SurfaceHolder.Callback>(holder.getCallbacks())) {
			callback.surfaceCreated(holder);
		}
		// This must run after the surface callbacks, because the camera is only opened on the
		// created surface; before that the field holds no camera.
		camera = ReflectionHelpers.getField(capture.getCameraManager(), "camera");
	}

	@After
	public void closeScanner() {
		controller.pause().stop().destroy();
	}

	/** What the sensor delivers: a landscape YUV frame, the code upright in the middle of the picture. */
	private byte[] frame(String text) throws Exception {
		Camera.Size size = camera.getParameters().getPreviewSize();
		int width = size.width, height = size.height;
		// One luma byte per pixel plus half as much again for chroma. A 640x480 preview gives
		// 640*480*3/2 = 460800 bytes.
		byte[] data = new byte[width * height * 3 / 2];
		// All 255 makes the luma plane white, so only the code's dark modules are set to 0 below.
		java.util.Arrays.fill(data, (byte) 255);
		if (text != null) {
			BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
			// upright picture: height columns, width rows; sensor pixel (x, y) is upright row x, column height-1-y
			int left = (height - 200) / 2, top = (width - 200) / 2;
			for (int row = 0; row < 200; row++) {
				for (int col = 0; col < 200; col++) {
					if (code.get(col, row)) {
						// Sensor index is x + y*width. For 640x480, row 0 and column 0 give x =
						// 220 and y = 479-140 = 339, so the index is 220 + 339*640 = 217180.
						data[(top + row) + (height - 1 - (left + col)) * width] = 0;
					}
				}
			}
		}
		return data;
	}

	/** Hands the frame to whoever asked for one, as a one-shot preview callback does. */
	private void show(byte[] frame) {
		shadowOf(camera).invokePreviewCallback(frame);
		// Clearing the callback means frameRequested turns true again only when the screen asks
		// for another frame itself.
		camera.setOneShotPreviewCallback(null);
	}

	private boolean frameRequested() {
		return ReflectionHelpers.getField(shadowOf(camera), "previewCallback") != null;
	}

	/** The signed-in buyer's order, delivered: the code on its delivery note is its number. */
	private Map<String, Object> deliveredOrder(String orderid) {
		return server.store.insert("order", Store.rec("orderid", orderid, "uid", "7001", "status", "3"));
	}

	@Test
	public void scanningAnOrdersCodeReceivesTheOrder() throws Exception {
		Map<String, Object> order = deliveredOrder("880001");
		assertTrue(frameRequested());
		show(frame("880001"));
		// Confirming receipt goes to the server off the main thread, so the test polls until
		// status 3 changes; 4 is the received state.
		TestServer.waitFor(() -> !"3".equals(order.get("status")));
		assertEquals("4", String.valueOf(order.get("status")));
	}

	/** The result the screen shows after a scan, read and closed as the user does. */
	private String result() throws Exception {
		TestServer.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		String message = shadowOf(dialog).getMessage().toString();
		// Pressing OK and then draining the main looper lets the screen act on the close, which
		// includes asking for the next frame.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		return message;
	}

	@Test
	public void eachScanShowsItsResultAndScanningGoesOnOnceItIsRead() throws Exception {
		deliveredOrder("880003");
		show(frame("880003"));
		assertEquals("确认收货成功", result());
		assertTrue(frameRequested());
		show(frame("880003"));
		assertEquals("订单未发货", result());
		assertTrue(frameRequested());
		// With the server unreachable the confirmation fails, so the failure text is shown rather
		// than a server answer.
		TestServer.offline(true);
		show(frame("880004"));
		assertEquals("确认收货失败", result());
		assertTrue(frameRequested());
	}

	@Test
	public void aFrameWithoutCodeDecodesToNothingAndScanningGoesOn() throws Exception {
		Map<String, Object> order = deliveredOrder("880002");
		show(frame(null));
		// no code: no result, the next frame is asked for
		TestServer.waitFor(this::frameRequested);
		assertEquals("3", order.get("status"));
		show(frame("880002"));
		TestServer.waitFor(() -> !"3".equals(order.get("status")));
	}
}
