// Stands in for universal-image-loader's ImageLoaderConfiguration.Builder under its shrunk name
// com.c.a.b.j: threadPriority, denyCacheImageMultipleSizesInMemory, diskCache, diskCacheSize,
// tasksProcessingOrder, imageDownloader and build, shrunk to a(...)/b(...)/b().
package com.c.a.b;

import android.content.Context;

import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

public class j extends ImageLoaderConfiguration.Builder {

	public j(Context context) {
		super(context);
	}

	public j a(int threadPriority) {
		threadPriority(threadPriority);
		return this;
	}

	public j a() {
		denyCacheImageMultipleSizesInMemory();
		return this;
	}

	public j a(DiskCache diskCache) {
		diskCache(diskCache);
		return this;
	}

	public j b(int maxCacheSize) {
		diskCacheSize(maxCacheSize);
		return this;
	}

	public j a(com.c.a.b.a.h type) {
		tasksProcessingOrder(QueueProcessingType.valueOf(type.name()));
		return this;
	}

	public j a(ImageDownloader imageDownloader) {
		imageDownloader(imageDownloader);
		return this;
	}

	public h b() {
		return new h(build());
	}
}
