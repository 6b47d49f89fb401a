package com.dalralio.boyuan.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's stored settings ("rember", "first_time"...), kept as strings in one preferences file.
 * init is called from the Application; getInstance also works before that.
 */
public class AppInitializer {

	private static final String PREFS_NAME = "boyuan_config";

	private static AppInitializer instance = null;

	private SharedPreferences preferences;

	private AppInitializer(Context context) {
		// The application context is used, so passing an activity does not keep that activity
		// alive.
		preferences = context.getApplicationContext().getSharedPreferences(PREFS_NAME,
				Context.MODE_PRIVATE);
	}

	public static synchronized void init(Context context) {
		// Later calls keep the first instance and ignore their context.
		if (instance == null) {
			instance = new AppInitializer(context);
		}
	}

	public static synchronized AppInitializer getInstance(Context context) {
		init(context);
		return instance;
	}

	/**
	 * A key that was never stored reads as "".
	 */
	public String getString(String key) {
		return preferences.getString(key, "");
	}

	public void putString(String key, String value) {
		// commit writes to disk before returning, so a read right after sees the value.
		preferences.edit().putString(key, value).commit();
	}
}
