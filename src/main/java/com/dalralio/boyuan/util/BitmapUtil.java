/*
 * Helpers that crop, clip, decode, shrink and save Android bitmaps. The two shape methods draw an
 * opaque rounded rectangle on a transparent ARGB_8888 canvas and then paint the source with
 * SRC_IN, so only pixels under the shape survive. The decode methods read the image bounds first,
 * then decode with a sample size taken from those bounds; decodeSampledFile also re-encodes its
 * result through compressToLimit. The save methods write JPEG files into a directory they create
 * when it is absent, and return null on failure.
 */
package com.dalralio.boyuan.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtil {

  /**
   * Returns a new square bitmap whose side is min(width, height), with a circular mask; a null
   * input is returned as null. A tall image keeps its top square, and a wide one keeps its
   * horizontally centred square.
   */
  public static Bitmap toCircleBitmap(Bitmap bitmap) {
    if (bitmap != null) {
      int w = bitmap.getWidth();
      int h = bitmap.getHeight();
      int leftW = 0;
      int leftH = 0;
      int rightW = 0;
      int rightH = 0;

      float roundPx = 0;

      // Example: a 300x200 image is wide, so leftW = 50, src = (50,0,250,200), dst is 200x200 and
      // roundPx = 100. A radius of half the side turns the rounded rectangle into a circle.
      // Integer division drops the half pixel for odd sides.
      if (w <= h) {
        roundPx = (w / 2);
        leftW = 0;
        leftH = 0;
        rightW = w;
        rightH = w;
        h = w;
      } else {
        roundPx = (h / 2);
        leftW = (w - h) / 2;
        leftH = 0;
        rightW = w - leftW;
        rightH = h;
        w = h;
      }
      
      Bitmap clipBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
      Canvas canvas = new Canvas(clipBitmap);
      
      final Paint paint = new Paint();
      final Rect src = new Rect(leftW, leftH, rightW, rightH);
      final Rect dst = new Rect(0, 0, w, h);
      final RectF rectF = new RectF(dst);
      
      paint.setAntiAlias(true);
      // Clears the canvas to fully transparent, so the area outside the shape stays see-through.
      canvas.drawARGB(0, 0, 0, 0);
      
      paint.setColor(0xff424242);
      canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
      
      // SRC_IN keeps source pixels only where the destination already has alpha, which is inside
      // the shape just drawn; the fill colour only supplies opaque alpha and never shows.
      paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
      canvas.drawBitmap(bitmap, src, dst, paint);
      
      return clipBitmap;
    } else {
      return bitmap;
    }
  }

  /**
   * Uses the same mask technique as toCircleBitmap, but keeps the full size and uses pixels as the
   * corner radius on both axes; null gives null.
   */
  public static Bitmap toRoundedCorners(Bitmap bitmap, int pixels) {
    if (bitmap == null) {
      return null;
    }

    Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
        Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(output);

    final int color = 0xff424242;
    final Paint paint = new Paint();
    final Rect src = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
    final Rect dst = src;
    final RectF rectF = new RectF(dst);
    final float roundPx = pixels;

    paint.setAntiAlias(true);
    canvas.drawARGB(0, 0, 0, 0);

    paint.setColor(color);
    canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
    canvas.drawBitmap(bitmap, src, dst, paint);

    return output;
  }

  public static Bitmap decodeSampledFile(String path ) {
    BitmapFactory.Options options = new BitmapFactory.Options();
    options.inJustDecodeBounds = true;
    BitmapFactory.decodeFile(path, options);

    options.inJustDecodeBounds = false;
    int be = 1;
    // Limits are 720 wide for landscape and 1280 high for portrait. A 3000x2000 image gives be =
    // (int)(3000/720f) = 4. A square image, or one whose bounds could not be read, matches neither
    // branch and keeps be = 1.
    if(options.outWidth > options.outHeight && options.outWidth > 720) {
      be = (int)(options.outWidth / 720f);
    } else if(options.outWidth < options.outHeight && options.outHeight > 1280) {
      be = (int)(options.outHeight / 1280f);
    }

    if(be <= 0){
      be = 1;
    } 
    // The decoder rounds a sample size down to a power of two, so 3 acts as 2.
    options.inSampleSize = be;
    Bitmap bitmap = BitmapFactory.decodeFile(path, options);


    // A failed decode (a missing or non-image file) leaves bitmap null, which is returned as is.
    if (bitmap != null) {
      bitmap = compressToLimit(bitmap);
    }


    return bitmap;
  }

  /**
   * Returns null when FileUtils.fileExists rejects the path, when decoding fails, or on any
   * exception. Only the width is limited: a 2000-wide image with maxSize 720 gives be = 2,
   * whatever its height.
   */
  public static Bitmap decodeFileScaled(String path, double maxSize ) {
    Bitmap rv = null;
    if(FileUtils.fileExists(path)){
      try{
        BitmapFactory.Options options = new BitmapFactory.Options();       
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);       
        options.inJustDecodeBounds = false;
        int be = 1;
        if(options.outWidth > maxSize) {
          be = (int)(options.outWidth / maxSize);
        } 
        if(be <= 0){
          be = 1;
        } 
        options.inSampleSize = be;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if(bitmap!=null){
          rv = bitmap;
        }
      }catch(Exception e){
        rv = null;
      }
    }
    return rv;
  }

  /**
   * Writes bitmap as JPEG at quality 60 to prefixThumb/savePicName, creating missing directories
   * and overwriting an existing file. Returns that File, or null for a null bitmap or when the
   * stream cannot be opened or closed.
   */
  public static File saveBitmapFile(Bitmap bitmap,String prefixThumb, String savePicName) {
    File file = null;
    if (bitmap == null) {
      return file;
    }
    File file2 = new File(prefixThumb);
    if (!file2.exists()) {
      file2.mkdirs();
    }
    file = new File(file2.getAbsolutePath(), savePicName);
    try {
      FileOutputStream fos = new FileOutputStream(file);
      bitmap.compress(Bitmap.CompressFormat.JPEG, 60, fos);
      fos.close();
    } catch (FileNotFoundException e) {
      file = null;
      e.printStackTrace();
    } catch (IOException e) {
      file = null;
      e.printStackTrace();
    }
    return file;
  }

  /**
   * Re-encodes bm as JPEG until its size in whole KB is at most 400, then decodes those bytes into
   * a new bitmap. The first pass uses quality 90. Because options starts at 100, the first retry
   * again uses 90, then 80, 70 and so on. The check uses integer KB, so up to 400*1024+1023 bytes
   * passes.
   */
  private static Bitmap compressToLimit(Bitmap bm ) {
    int maxKBSize = 400;
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    bm.compress(Bitmap.CompressFormat.JPEG, 90, baos);
    int options = 100;  
    while((baos.toByteArray().length / 1024) > maxKBSize) {                         
      options -= 10;
      baos.reset();
      bm.compress(Bitmap.CompressFormat.JPEG, options, baos);
    }

    ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
    return BitmapFactory.decodeStream(isBm, null, null);
  }

  /**
   * As in saveBitmapFile a null bitmap (a failed decode) gives no file; the quality is 50.
   */
  public static File saveThumbnailFile(Bitmap bitmap, String prefixThumb, String savePicName) {
    File file = null;
    if (bitmap == null) {
      return file;
    }
    File file2 = new File(prefixThumb);
    if (!file2.exists()) {
      file2.mkdirs();
    }
    file = new File(file2.getAbsolutePath(), savePicName);
    try {
      FileOutputStream fos = new FileOutputStream(file);
      bitmap.compress(Bitmap.CompressFormat.JPEG, 50, fos);
      fos.close();
    } catch (FileNotFoundException e) {
      file = null;
      e.printStackTrace();
    } catch (IOException e) {
      file = null;
      e.printStackTrace();
    }
    return file;
  }

}
