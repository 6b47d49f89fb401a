// Stands in for universal-image-loader's ImageLoader, reached under the shrunk package com.c.a.b
// with its real member names; it works on the library's own singleton, like g_2.
package com.c.a.b;

import android.widget.ImageView;

public class ImageLoader {

	private static ImageLoader instance;

	public static synchronized ImageLoader getInstance() {
		if (instance == null) {
			instance = new ImageLoader();
		}
		return instance;
	}

	public void displayImage(String uri, ImageView imageView, DisplayImageOptions options) {
		com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(uri, imageView, options.options);
	}
}
