/*
 * Builds Universal Image Loader display options that cache in memory and on disk, with one
 * placeholder for both loading and failure. It also derives file names and resized-cache URLs from
 * image URLs. buildCacheUrl relies on getFileName to find the last path segment before it rewrites
 * the path.
 */
package com.dalralio.boyuan.util;

import com.dalralio.boyuan.AppConfig;
import com.dalralio.boyuan.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

public class ImageUtil {

  public static int defaultSize = 30;

  /**
   * Uses the same drawable for both placeholder states, on loading and on failure.
   */
  public static DisplayImageOptions loadingDisplayOptions() {
    return new DisplayImageOptions.Builder()
        .showImageOnLoading(R.drawable.loading_02)
        .showImageOnFail(R.drawable.loading_02)
        .cacheInMemory(true).cacheOnDisk(true)
        .build();
  }

  public static DisplayImageOptions displayOptions(int id){
    return new DisplayImageOptions.Builder()
        .showImageOnLoading(id)
        .showImageOnFail(id)
        .cacheInMemory(true)
        .cacheOnDisk(true)
        .build();
  }

  /**
   * roundSize is passed to RoundedBitmapDisplayer as given.
   */
  public static DisplayImageOptions roundedDisplayOptions(int roundSize, int id){
    return new DisplayImageOptions.Builder()
        .showImageOnLoading(id)
        .showImageOnFail(id)
        .cacheInMemory(true)
        .cacheOnDisk(true)
        .displayer(new RoundedBitmapDisplayer(roundSize))
        .build();
  }

  public static String getFileName(String urlString) {
    String picName = "";
    // Any input containing "null" anywhere, even inside a name such as "nullx.png", gives "".
    // String.split drops trailing empty parts, so "a/b/" gives "b"; input without "/" is returned
    // whole.
    if (urlString == null || urlString.trim().length() == 0 || urlString.trim().contains("null")) {
      picName = "";
    } else {
      String[] urlStringArray = urlString.split("/");
      picName = urlStringArray[urlStringArray.length - 1];
    }
    return picName;
  }

  /**
   * 获得缩图的url地址
   * 
   * @param urlString
   *          原图地址
   * @param width
   *          宽
   * @param height
   *          高
   * @param zoomlevel
   *          压缩程度
   * @return 新图地址
   */
  public static String buildCacheUrl(String urlString, int width, int height, int zoomlevel) {
    // Returns "empty" for null, "null" or an empty string, and "" when any step throws.
    String imageCache = "";
    if (urlString != null && !urlString.equals("null") && urlString.length() != 0) {
      try {
        String picName = getFileName(urlString);

        // Example: "upload/img/x.jpg" with 100, 80 and 1 becomes "upload/img/original/x.jpg" and
        // then "upload/cache/100x80-1/img/original/x.jpg". String.replace changes every
        // occurrence, so a file name or "upload" that appears elsewhere in the URL is rewritten
        // too.
        if (!urlString.contains("original/")) {
          urlString = urlString.replace(picName, "original/" + picName);
        }

        String picNameNew = width + "x" + height + "-" + zoomlevel;
        imageCache = urlString.replace("upload", "upload/cache/" + picNameNew);
        // Relative paths get the media base prefix; full http or https URLs are kept.
        String media = AppConfig.mediaBase("https://media.example/api/app");
        if (!imageCache.contains("http://") && !imageCache.contains("https://")
            && !imageCache.contains(media)) {
          imageCache = media + imageCache;
        }
        
      } catch (Exception e) {
        System.out.println("getImageCacheUrlString null string !");
        imageCache = "";
      }
      
    } else {
      imageCache = "empty";
    }
    return imageCache;
  }

}
