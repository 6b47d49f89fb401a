// Stands in for universal-image-loader's DisplayImageOptions under its shrunk name com.c.a.b.d_2.
package com.c.a.b;

public class d_2 extends DisplayImageOptions {

	d_2(com.nostra13.universalimageloader.core.DisplayImageOptions options) {
		super(options);
	}
}
