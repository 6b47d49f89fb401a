// Stands in for com.a.a.o, the shrunk name of the ZXing barcode library's ResultPoint (a point
// found while decoding); a() and b() are its x and y.
package com.a.a;

import com.google.zxing.ResultPoint;

public class o extends ResultPoint {

	public o(float x, float y) {
		super(x, y);
	}

	public final float a() {
		return getX();
	}

	public final float b() {
		return getY();
	}
}
