// Stands in for universal-image-loader's UnlimitedDiskCache under its shrunk name com.c.a.a.a.a.b.
package com.c.a.a.a.a;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;

import java.io.File;

public class b extends UnlimitedDiskCache {

	public b(File cacheDir) {
		super(cacheDir);
	}
}
