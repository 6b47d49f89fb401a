package com.dalralio.boyuan.rqcode;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.view.SurfaceHolder;

import com.google.zxing.PlanarYUVLuminanceSource;

import java.io.IOException;

/**
 * 相机管理
 * Opens and closes the camera, runs its preview, hands single preview frames to a handler and
 * knows the scan frame, both on the screen and in the (upright) preview picture.
 */
public final class CameraManager implements Camera.PreviewCallback {

  /**
   * The framing square is kept between 240 and 900 screen pixels.
   */
  private static final int MIN_FRAME_SIZE = 240;
  private static final int MAX_FRAME_SIZE = 900;

  private final Context context;
  private final CameraConfiguration configManager;
  private Camera camera;
  private AutoFocusManager autoFocusManager;
  private Rect framingRect;
  private Rect framingRectInPreview;
  private boolean initialized;
  private boolean previewing;
  private Handler previewHandler;
  private int previewMessage;

  public CameraManager(Context context) {
    this.context = context;
    this.configManager = new CameraConfiguration(context);
  }

  /**
   * Opens the back camera if needed and shows its preview on the surface.
   *
   * @throws IOException when there is no camera or the surface cannot take the preview
   */
  public synchronized void openDriver(SurfaceHolder holder) throws IOException {
    Camera theCamera = camera;
    if (theCamera == null) {
      // Camera.open() opens the first back camera and returns null when there is none.
      theCamera = Camera.open();
      if (theCamera == null) {
        throw new IOException("No back camera");
      }
      camera = theCamera;
    }
    // Set on every open, since the surface may be new.
    theCamera.setPreviewDisplay(holder);
    // Screen and preview sizes are chosen only on the first open; later opens reuse them.
    if (!initialized) {
      initialized = true;
      configManager.initFromCameraParameters(theCamera);
    }
    // Applied on every open, so a newly opened camera gets the same settings.
    configManager.setDesiredCameraParameters(theCamera);
  }

  public synchronized boolean isOpen() {
    return camera != null;
  }

  public synchronized void closeDriver() {
    if (camera != null) {
      camera.release();
      camera = null;
      // The frames are worked out again for the next camera.
      framingRect = null;
      framingRectInPreview = null;
    }
  }

  public synchronized void startPreview() {
    Camera theCamera = camera;
    if (theCamera != null && !previewing) {
      theCamera.startPreview();
      previewing = true;
      // A new AutoFocusManager per preview start; stopPreview stops it.
      autoFocusManager = new AutoFocusManager(theCamera);
    }
  }

  public synchronized void stopPreview() {
    if (autoFocusManager != null) {
      autoFocusManager.stop();
      autoFocusManager = null;
    }
    if (camera != null && previewing) {
      camera.stopPreview();
      // A frame request still open is dropped.
      previewHandler = null;
      previewing = false;
    }
  }

  /**
   * The next preview frame goes to handler as a message with the given what, the preview width and
   * height in arg1 and arg2, and the frame's bytes in obj.
   */
  public synchronized void requestPreviewFrame(Handler handler, int message) {
    Camera theCamera = camera;
    if (theCamera != null && previewing) {
      previewHandler = handler;
      previewMessage = message;
      // One frame per request; CaptureHandler asks again after a failed decode.
      theCamera.setOneShotPreviewCallback(this);
    }
  }

  @Override
  public void onPreviewFrame(byte[] data, Camera theCamera) {
    Point cameraResolution = configManager.getCameraResolution();
    // Read once into a local, since this callback does not take the lock.
    Handler thePreviewHandler = previewHandler;
    if (cameraResolution != null && thePreviewHandler != null) {
      thePreviewHandler.obtainMessage(previewMessage, cameraResolution.x,
          cameraResolution.y, data).sendToTarget();
      // Cleared so each request delivers one frame at most.
      previewHandler = null;
    }
  }

  /**
   * The square, in screen pixels, in the middle of the screen where a code is looked for; null
   * until the camera has been opened.
   */
  public synchronized Rect getFramingRect() {
    if (framingRect == null) {
      if (camera == null) {
        return null;
      }
      Point screenResolution = configManager.getScreenResolution();
      if (screenResolution == null) {
        return null;
      }
      // For a 1080 × 1920 screen: 1080 × 3 / 4 = 810, inside 240–900; offsets (1080 − 810) / 2 =
      // 135 and (1920 − 810) / 2 = 555 give the square 135, 555, 945, 1365.
      int size = Math.min(screenResolution.x, screenResolution.y) * 3 / 4;
      if (size < MIN_FRAME_SIZE) {
        size = MIN_FRAME_SIZE;
      } else if (size > MAX_FRAME_SIZE) {
        size = MAX_FRAME_SIZE;
      }
      int leftOffset = (screenResolution.x - size) / 2;
      int topOffset = (screenResolution.y - size) / 2;
      framingRect = new Rect(leftOffset, topOffset, leftOffset + size, topOffset + size);
    }
    return framingRect;
  }

  /**
   * The framing rectangle in pixels of the preview picture turned upright, which is
   * cameraResolution.y wide and cameraResolution.x high.
   */
  public synchronized Rect getFramePreview() {
    if (framingRectInPreview == null) {
      Rect framingRect = getFramingRect();
      if (framingRect == null) {
        return null;
      }
      Point cameraResolution = configManager.getCameraResolution();
      Point screenResolution = configManager.getScreenResolution();
      if (cameraResolution == null || screenResolution == null) {
        return null;
      }
      Rect rect = new Rect(framingRect);
      // Screen x scales by the preview's height, since the upright preview is cameraResolution.y
      // wide. With a 1280 × 720 preview and a 1080 × 1920 screen, left 135 becomes 135 × 720 /
      // 1080 = 90 and top 555 becomes 555 × 1280 / 1920 = 370.
      rect.left = rect.left * cameraResolution.y / screenResolution.x;
      rect.right = rect.right * cameraResolution.y / screenResolution.x;
      rect.top = rect.top * cameraResolution.x / screenResolution.y;
      rect.bottom = rect.bottom * cameraResolution.x / screenResolution.y;
      framingRectInPreview = rect;
    }
    return framingRectInPreview;
  }

  /**
   * The part of an upright preview frame inside the framing rectangle, as input for the decoder;
   * null until the frame is known.
   */
  public PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
    Rect rect = getFramePreview();
    if (rect == null) {
      return null;
    }
    // width and height are those of the upright frame; PlanarYUVLuminanceSource throws
    // IllegalArgumentException when the rectangle does not fit inside them.
    return new PlanarYUVLuminanceSource(data, width, height, rect.left, rect.top,
        rect.width(), rect.height(), false);
  }

}
