package com.dalralio.boyuan;

import android.os.Environment;

public class AppConfig {

	public static String appDirName = "Boyuan";
	
	public static final String externalStorageRoot = Environment
			.getExternalStorageDirectory().toString();

	/**
	 * Computed once at class load, so changing appDirName later does not alter this path.
	 */
	public final static String cacheDirPath = externalStorageRoot + "/"
			+ appDirName + "/" + "universal_cache_dir";
	
	/**
	 * Base URL of the mall API; the system property boyuan.api points it at another server.
	 */
	public static String apiBase() {
		return System.getProperty("boyuan.api", "https://api.example/mallapi/mall");
	}

	/**
	 * Host put before the pictures' paths, the given one unless the system property boyuan.media
	 * points the pictures at another server.
	 */
	public static String mediaBase(String host) {
		return System.getProperty("boyuan.media", host);
	}

	public static int screenWidth = 0;
	public static int screenHeight = 0;
}
