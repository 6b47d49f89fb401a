// Stands in for loopj android-async-http's RequestParams under its shrunk name com.b.a.a.u:
// the put(...) overloads the app calls, shrunk to a(...).
package com.b.a.a;

import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;

public class u extends RequestParams {

	public void a(String key, String value) {
		put(key, value);
	}

	public void a(String key, int value) {
		put(key, value);
	}

	public void a(String key, File file) throws FileNotFoundException {
		put(key, file);
	}

	public void a(String key, Object value) {
		put(key, value);
	}
}
