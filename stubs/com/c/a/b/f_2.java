// Stands in for universal-image-loader's DisplayImageOptions.Builder under its shrunk name
// com.c.a.b.f_2: showImageOnLoading, showImageOnFail, cacheInMemory, cacheOnDisk, displayer and
// build, shrunk to a(...)/b(...)/a(); build() is what callers of the real name DisplayImageOptions.Builder call.
package com.c.a.b;

import com.nostra13.universalimageloader.core.display.BitmapDisplayer;

public class f_2 {

	private final com.nostra13.universalimageloader.core.DisplayImageOptions.Builder builder = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder();

	public f_2 a(int imageRes) {
		builder.showImageOnLoading(imageRes);
		return this;
	}

	public f_2 b(int imageRes) {
		builder.showImageOnFail(imageRes);
		return this;
	}

	public f_2 a(boolean cacheInMemory) {
		builder.cacheInMemory(cacheInMemory);
		return this;
	}

	public f_2 b(boolean cacheOnDisk) {
		builder.cacheOnDisk(cacheOnDisk);
		return this;
	}

	public f_2 a(BitmapDisplayer displayer) {
		builder.displayer(displayer);
		return this;
	}

	public d_2 a() {
		return new d_2(builder.build());
	}

	public DisplayImageOptions build() {
		return a();
	}
}
