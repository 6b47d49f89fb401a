// Stands in for universal-image-loader's BaseImageDownloader under its shrunk name
// com.c.a.b.d.a_2: its connect and read timeouts as d_3 and e, and getStreamFromNetwork as a_(...).
package com.c.a.b.d;

import android.content.Context;

import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.IOException;
import java.io.InputStream;

public class a_2 extends BaseImageDownloader {

	protected final int d_3;
	protected final int e;

	public a_2(Context context, int connectTimeout, int readTimeout) {
		super(context, connectTimeout, readTimeout);
		this.d_3 = connectTimeout;
		this.e = readTimeout;
	}

	protected InputStream a_(String imageUri, Object extra) throws IOException {
		return super.getStreamFromNetwork(imageUri, extra);
	}

	@Override
	protected InputStream getStreamFromNetwork(String imageUri, Object extra) throws IOException {
		return a_(imageUri, extra);
	}
}
