// Stands in for universal-image-loader's FlushedInputStream under its shrunk name com.c.a.b.a.d.
package com.c.a.b.a;

import com.nostra13.universalimageloader.core.assist.FlushedInputStream;

import java.io.InputStream;

public class d extends FlushedInputStream {

	public d(InputStream inputStream) {
		super(inputStream);
	}
}
