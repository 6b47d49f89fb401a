package com.dalralio.boyuan.rqcode;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;
import com.google.zxing.common.HybridBinarizer;
import com.dalralio.boyuan.ui.CaptureActivity;

import java.util.Collection;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;
import java.util.Vector;

/**
 * 扫描流程
 * Runs the scan on the main thread: preview frames are decoded one at a time on a "decode"
 * thread; a failed frame asks for the next one, a found code goes to the activity and ends the
 * scan until the activity starts it again.
 */
public final class CaptureHandler extends Handler implements ResultPointCallback {

  /**
   * Message codes: DECODE goes to the decode thread, the other two come back to this handler.
   */
  private static final int DECODE = 1;
  private static final int DECODE_SUCCEEDED = 2;
  private static final int DECODE_FAILED = 3;

  /**
   * PREVIEW means a frame is being decoded or awaited, SUCCESS that a result waits for a restart,
   * DONE that the scan has ended.
   */
  private static final int STATE_PREVIEW = 0;
  private static final int STATE_SUCCESS = 1;
  private static final int STATE_DONE = 2;

  private final CaptureActivity activity;
  private final CameraManager cameraManager;
  private final MultiFormatReader multiFormatReader;
  private final HandlerThread decodeThread;
  private final Handler decodeHandler;
  private int state;

  /**
   * Starts the preview and the first decode. Without formats, QR codes and the common product
   * barcodes are looked for.
   */
  public CaptureHandler(CaptureActivity activity, Vector decodeFormats, String characterSet,
      CameraManager cameraManager) {
    // On the main looper, so handleMessage and the activity calls run on the UI thread.
    super(Looper.getMainLooper());
    this.activity = activity;
    this.cameraManager = cameraManager;

    Map hints = new EnumMap(DecodeHintType.class);
    Collection formats = decodeFormats;
    if (formats == null || formats.isEmpty()) {
      formats = EnumSet.of(BarcodeFormat.QR_CODE, BarcodeFormat.EAN_13, BarcodeFormat.EAN_8,
          BarcodeFormat.UPC_A, BarcodeFormat.UPC_E, BarcodeFormat.CODE_128, BarcodeFormat.CODE_39);
    }
    hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
    if (characterSet != null) {
      hints.put(DecodeHintType.CHARACTER_SET, characterSet);
    }
    // The decoder calls foundPossibleResultPoint on the decode thread.
    hints.put(DecodeHintType.NEED_RESULT_POINT_CALLBACK, this);
    multiFormatReader = new MultiFormatReader();
    multiFormatReader.setHints(hints);

    decodeThread = new HandlerThread("decode");
    decodeThread.start();
    decodeHandler = new DecodeHandler(decodeThread.getLooper());

    // restartPreviewAndDecode acts only in STATE_SUCCESS, so starting there asks for the first
    // frame.
    state = STATE_SUCCESS;
    cameraManager.startPreview();
    restartPreviewAndDecode();
  }

  @Override
  public void handleMessage(Message message) {
    switch (message.what) {
    case DECODE_SUCCEEDED:
      // No further frame is asked for; the scan waits for restartPreviewAndDecode.
      state = STATE_SUCCESS;
      Object[] found = (Object[]) message.obj;
      // obj holds the result, the thumbnail and the scale factor, in that order.
      activity.handleDecode((Result) found[0], (Bitmap) found[1], ((Float) found[2]).floatValue());
      break;
    case DECODE_FAILED:
      // Try again with the next frame.
      if (state == STATE_PREVIEW) {
        cameraManager.requestPreviewFrame(decodeHandler, DECODE);
      }
      break;
    }
  }

  /**
   * Stops the preview and the decode thread; no result is delivered afterwards.
   */
  public void quitSynchronously() {
    // Set first, so DecodeHandler skips frames still arriving.
    state = STATE_DONE;
    cameraManager.stopPreview();
    // quit drops the messages still queued on the decode thread; join then waits for a decode
    // already running.
    decodeThread.quit();
    try {
      // Wait at most half a second for a decode in progress.
      decodeThread.join(500L);
    } catch (InterruptedException e) {
      // continue
    }
    // Results the decode thread posted before it stopped are thrown away.
    removeMessages(DECODE_SUCCEEDED);
    removeMessages(DECODE_FAILED);
  }

  public void restartPreviewAndDecode() {
    if (state == STATE_SUCCESS) {
      state = STATE_PREVIEW;
      cameraManager.requestPreviewFrame(decodeHandler, DECODE);
      activity.refreshViewfinder();
    }
  }

  /**
   * Points the decoder finds are drawn on the viewfinder, in coordinates of the framing rectangle.
   */
  @Override
  public void foundPossibleResultPoint(ResultPoint point) {
    activity.getViewfinderView().addPossibleResultPoint(new ResultPoint(point.getX(), point.getY()));
  }

  /**
   * Decodes the frame, given as the sensor delivers it (landscape), after turning it upright like
   * the screen.
   */
  private void decode(byte[] data, int width, int height) {
    // Turns the frame a quarter turn clockwise, using only the first width × height bytes (the
    // luminance). Source pixel (x, y) lands in row x, column height − 1 − y; with width 4 and
    // height 3, pixel (0, 0) goes to index 2.
    byte[] rotated = new byte[width * height];
    for (int y = 0; y < height; y++) {
      for (int x = 0; x < width; x++) {
        rotated[x * height + height - y - 1] = data[x + y * width];
      }
    }
    Result rawResult = null;
    // Width and height swap, since the frame was turned.
    PlanarYUVLuminanceSource source = cameraManager.buildLuminanceSource(rotated, height, width);
    if (source != null) {
      BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
      try {
        rawResult = multiFormatReader.decodeWithState(bitmap);
      } catch (ReaderException re) {
        // no code in this frame
      } finally {
        // Reset in every case, so state from this frame does not carry over.
        multiFormatReader.reset();
      }
    }

    if (rawResult != null) {
      int[] pixels = source.renderThumbnail();
      int thumbnailWidth = source.getThumbnailWidth();
      int thumbnailHeight = source.getThumbnailHeight();
      Bitmap barcode = Bitmap.createBitmap(pixels, 0, thumbnailWidth, thumbnailWidth,
          thumbnailHeight, Bitmap.Config.ARGB_8888);
      // Thumbnail width over crop width; for example a 400-pixel crop with a 200-pixel thumbnail
      // gives 0.5.
      Float scaleFactor = Float.valueOf((float) thumbnailWidth / source.getWidth());
      Message.obtain(this, DECODE_SUCCEEDED, new Object[] { rawResult, barcode, scaleFactor })
          .sendToTarget();
    } else {
      Message.obtain(this, DECODE_FAILED).sendToTarget();
    }
  }

  /**
   * Handler of the decode thread: takes the frames that CameraManager sends.
   */
  private final class DecodeHandler extends Handler {

    DecodeHandler(Looper looper) {
      super(looper);
    }

    @Override
    public void handleMessage(Message message) {
      // Frames that arrive after quitSynchronously are ignored.
      if (message.what == DECODE && state != STATE_DONE) {
        decode((byte[]) message.obj, message.arg1, message.arg2);
      }
    }
  }

}
