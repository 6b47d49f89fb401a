// Stands in for universal-image-loader's ImageDownloader.Scheme under its shrunk name
// com.c.a.b.d.d: its schemes and ofUri, shrunk to a(...).
package com.c.a.b.d;

import com.nostra13.universalimageloader.core.download.ImageDownloader;

public enum d {
	HTTP, HTTPS, FILE, CONTENT, ASSETS, DRAWABLE, UNKNOWN;

	public static d a(String uri) {
		return valueOf(ImageDownloader.Scheme.ofUri(uri).name());
	}
}
