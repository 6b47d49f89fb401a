// Stands in for universal-image-loader's RoundedBitmapDisplayer under its shrunk name com.c.a.b.c.b.
package com.c.a.b.c;

import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

public class b extends RoundedBitmapDisplayer {

	public b(int cornerRadiusPixels) {
		super(cornerRadiusPixels);
	}
}
