/*
 * Orders camera preview sizes by pixel count, largest first: compareSizes returns -1 when a has
 * more pixels, so 1920x1080 (2,073,600) sorts before 1280x720 (921,600).
 */
package com.dalralio.boyuan.rqcode;

import android.hardware.Camera;

import java.util.Comparator;

/**
 * 辅助照相机配置
 * Orders {@link Camera.Size}s from largest to smallest.
 */
class CameraSizeComparator implements Comparator {
  final CameraConfiguration configuration;

  CameraSizeComparator(CameraConfiguration configuration) 
  {
	  this.configuration = configuration;
  }
  public int compareSizes(Camera.Size a, Camera.Size b) {
    int aPixels = a.height * a.width;
    int bPixels = b.height * b.width;
    if (bPixels < aPixels) {
      return -1;
    }
    if (bPixels > aPixels) {
      return 1;
    }
    return 0;
  }

@Override
public int compare(Object object1, Object object2) {
	// The raw Comparator casts both arguments, so any element that is not a Camera.Size throws
	// ClassCastException.
	return compareSizes((Camera.Size) object1, (Camera.Size) object2);
}

}
