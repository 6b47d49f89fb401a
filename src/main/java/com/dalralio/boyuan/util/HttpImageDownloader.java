package com.dalralio.boyuan.util;

import android.content.Context;
import android.util.Log;
import com.nostra13.universalimageloader.core.assist.FlushedInputStream;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;

/**
 * Image downloader that opens plain HTTP or HTTPS connections itself and hands the stream back to
 * the base class.
 */
public class HttpImageDownloader extends BaseImageDownloader {

  public static final String TAG = HttpImageDownloader.class.getName();

  public HttpImageDownloader(Context context, int connectTimeout, int readTimeout) {
    super(context, connectTimeout, readTimeout);
  }

  /**
   * Captured once at class load from the platform default, so a default set later does not affect
   * this field.
   */
  static final HostnameVerifier HOSTNAME_VERIFIER = HttpsURLConnection.getDefaultHostnameVerifier();

  @Override
  protected InputStream getStreamFromNetwork(String imageUri, Object extra) {
    URL url = null;
    try {
      url = new URL(imageUri);
    } catch (MalformedURLException e1) {
      Log.e(TAG, e1.getMessage(), e1);
      // Fails the load as an I/O error, like an unreachable address.
      throw sneakyThrow(e1);
    }
    try {
      HttpURLConnection conn;
      // Only the HTTPS scheme gets the explicit verifier and an early connect(), with the timeouts
      // set before it; other schemes use the plain connection.
      if(ImageDownloader.Scheme.ofUri(imageUri) == ImageDownloader.Scheme.HTTPS){
        HttpsURLConnection httpsConn = (HttpsURLConnection) url.openConnection();
        conn = httpsConn;
        httpsConn.setHostnameVerifier(HOSTNAME_VERIFIER);
        httpsConn.setConnectTimeout(connectTimeout);
        httpsConn.setReadTimeout(readTimeout);
        httpsConn.connect();
      }else{
        conn = (HttpURLConnection) url.openConnection();
      }

      conn.setConnectTimeout(connectTimeout);
      conn.setReadTimeout(readTimeout);
      return new FlushedInputStream(new BufferedInputStream(conn.getInputStream()));
    } catch (IOException ioe) {
      throw sneakyThrow(ioe);
    }
  }

  // Rethrows a checked exception without declaring it on the overridden method.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    // The unchecked cast is erased at runtime, so the original throwable escapes unchanged; the
    // return type only lets callers write "throw".
    throw (T) thrown;
  }

}
