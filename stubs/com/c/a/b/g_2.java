// Stands in for universal-image-loader's ImageLoader under its shrunk name com.c.a.b.g_2:
// getInstance, init and displayImage, shrunk to a(...), on the library's own singleton.
package com.c.a.b;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

public class g_2 {

	private static g_2 instance;

	public static synchronized g_2 a() {
		if (instance == null) {
			instance = new g_2();
		}
		return instance;
	}

	public void a(h config) {
		ImageLoader.getInstance().init(config.configuration);
	}

	public void a(String uri, ImageView imageView, d_2 options) {
		ImageLoader.getInstance().displayImage(uri, imageView, options.options);
	}
}
