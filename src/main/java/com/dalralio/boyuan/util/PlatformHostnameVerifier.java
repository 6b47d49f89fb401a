package com.dalralio.boyuan.util;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

/**
 * Checks the host name as the platform's default verifier does.
 */
class PlatformHostnameVerifier implements HostnameVerifier {
  @Override
  public boolean verify(String hostname, SSLSession session) {
    // The default verifier is fetched on every call, so a later
    // HttpsURLConnection.setDefaultHostnameVerifier takes effect here.
    return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
  }
}
