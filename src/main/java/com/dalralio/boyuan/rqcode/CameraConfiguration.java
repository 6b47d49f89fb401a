package com.dalralio.boyuan.rqcode;

import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;
import android.util.DisplayMetrics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 辅助照相机配置
 * Picks the preview size for the screen and sets up the camera for an upright (portrait) screen.
 */
final class CameraConfiguration {

  /**
   * 480 × 320 = 153,600 pixels; smaller sizes are skipped.
   */
  private static final int MIN_PREVIEW_PIXELS = 480 * 320;
  /**
   * Aspect ratios may differ by at most 0.15: for a 1920 × 1080 screen (1.778) a 1280 × 720 size
   * passes, 640 × 480 (1.333) does not.
   */
  private static final double MAX_ASPECT_DISTORTION = 0.15;

  private final Context context;
  private Point screenResolution;
  private Point cameraResolution;

  CameraConfiguration(Context context) {
    this.context = context;
  }

  /**
   * Reads the screen size and chooses the camera's preview size; called once, when the camera is
   * first opened.
   */
  void initFromCameraParameters(Camera camera) {
    DisplayMetrics dm = context.getResources().getDisplayMetrics();
    screenResolution = new Point(dm.widthPixels, dm.heightPixels);
    // Preview sizes are landscape, so they are matched against the screen turned on its side.
    Point screenForCamera = new Point(Math.max(screenResolution.x, screenResolution.y),
        Math.min(screenResolution.x, screenResolution.y));
    cameraResolution = findBestPreviewSize(camera.getParameters(), screenForCamera);
  }

  void setDesiredCameraParameters(Camera camera) {
    Camera.Parameters parameters = camera.getParameters();
    List focusModes = parameters.getSupportedFocusModes();
    if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
      // AUTO is set only when supported; otherwise the camera keeps its mode, and AutoFocusManager
      // may then never focus.
      parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
    }
    // cameraResolution comes from initFromCameraParameters, which must run before this.
    parameters.setPreviewSize(cameraResolution.x, cameraResolution.y);
    camera.setParameters(parameters);
    // The screen is held upright, the sensor lies on its side.
    camera.setDisplayOrientation(90);
  }

  Point getCameraResolution() {
    return cameraResolution;
  }

  Point getScreenResolution() {
    return screenResolution;
  }

  /**
   * The size equal to the screen if there is one, else the largest with nearly the screen's shape
   * and enough pixels, else the camera's current size.
   */
  private Point findBestPreviewSize(Camera.Parameters parameters, Point screen) {
    List supported = parameters.getSupportedPreviewSizes();
    if (supported != null) {
      List sizes = new ArrayList(supported);
      // best becomes the first size that passes, in the comparator's order.
      Collections.sort(sizes, new CameraSizeComparator(this));
      double screenAspect = (double) screen.x / (double) screen.y;
      Point best = null;
      for (int i = 0; i < sizes.size(); i++) {
        Camera.Size size = (Camera.Size) sizes.get(i);
        // Sizes are turned landscape for the checks, but returned as the camera reports them.
        int width = Math.max(size.width, size.height);
        int height = Math.min(size.width, size.height);
        if (width * height < MIN_PREVIEW_PIXELS) {
          continue;
        }
        double aspect = (double) width / (double) height;
        if (Math.abs(aspect - screenAspect) > MAX_ASPECT_DISTORTION) {
          continue;
        }
        if (width == screen.x && height == screen.y) {
          return new Point(size.width, size.height);
        }
        if (best == null) {
          best = new Point(size.width, size.height);
        }
      }
      if (best != null) {
        return best;
      }
    }
    // Used when the camera lists no sizes or none passes.
    Camera.Size defaultSize = parameters.getPreviewSize();
    return new Point(defaultSize.width, defaultSize.height);
  }

}
