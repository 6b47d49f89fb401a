// Stands in for universal-image-loader's ImageLoaderConfiguration under its shrunk name
// com.c.a.b.h; holds the library's configuration.
package com.c.a.b;

import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class h {

	final ImageLoaderConfiguration configuration;

	h(ImageLoaderConfiguration configuration) {
		this.configuration = configuration;
	}
}
