package com.dalralio.boyuan.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

  /**
   * False for a null or empty path, a missing file or a directory.
   */
  public static boolean fileExists(String path) {
    // An empty path would resolve to the working directory, so it is rejected before any File is
    // made.
    if (path == null || path.length() == 0) {
      return false;
    }
    File file = new File(path);
    return file.exists() && file.isFile();
  }

  /**
   * Copies the file at srcPath over destPath, creating destPath's folder when needed. Returns
   * false when the source is missing or the copy fails.
   */
  public static boolean copyFile(String srcPath, String destPath) {
    if (!fileExists(srcPath)) {
      return false;
    }
    File dest = new File(destPath);
    File dir = dest.getParentFile();
    if (dir != null && !dir.exists()) {
      // The result of mkdirs is not checked. A folder that could not be made shows up when the
      // output opens, and the copy then returns false.
      dir.mkdirs();
    }
    InputStream in = null;
    OutputStream out = null;
    try {
      in = new FileInputStream(srcPath);
      // Opening the output empties any existing file at destPath.
      out = new FileOutputStream(dest);
      byte[] buffer = new byte[8192];
      int count;
      while ((count = in.read(buffer)) != -1) {
        out.write(buffer, 0, count);
      }
      return true;
    } catch (IOException e) {
      e.printStackTrace();
      return false;
    } finally {
      try {
        if (in != null) {
          in.close();
        }
        if (out != null) {
          out.close();
        }
      } catch (IOException e) {
      }
    }
  }
}
