package com.dalralio.boyuan.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that fits its picture to the view and can be zoomed about the centre, from 1x to 4x.
 */
public class ZoomImageView extends ImageView {

	private float scale = 1f;
	private float startScale = 1f;

	public ZoomImageView(Context context) {
		super(context);
		// The image matrix is only used with the MATRIX scale type.
		setScaleType(ScaleType.MATRIX);
	}

	public ZoomImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The image matrix is only used with the MATRIX scale type.
		setScaleType(ScaleType.MATRIX);
	}

	/**
	 * Remembers the present zoom as the base for the next zoom(factor) calls.
	 */
	public void startZoom() {
		startScale = scale;
	}

	/**
	 * Zooms to the base zoom times factor, kept between 1 and 4.
	 */
	public void zoom(float factor) {
		// Zoom is relative to the value saved by startZoom, so base 2 and factor 3 gives 6, kept
		// at 4.
		scale = Math.max(1f, Math.min(4f, startScale * factor));
		updateMatrix();
	}

	public void reset() {
		scale = 1f;
		startScale = 1f;
		updateMatrix();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// A new size needs a new fit, so the picture follows the view.
		updateMatrix();
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		// A new picture is fitted at the present zoom, which is not reset.
		updateMatrix();
	}

	private void updateMatrix() {
		Drawable d = getDrawable();
		int vw = getWidth();
		int vh = getHeight();
		// Waits until the view has a size and the picture has one; a drawable with no intrinsic
		// size is left as it is.
		if (d == null || vw == 0 || vh == 0 || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
			return;
		}
		float dw = d.getIntrinsicWidth();
		float dh = d.getIntrinsicHeight();
		// For a 1000x800 view, a 500x500 picture and zoom 2: min(2, 1.6) * 2 = 3.2.
		float fit = Math.min(vw / dw, vh / dh) * scale;
		Matrix matrix = new Matrix();
		matrix.postScale(fit, fit);
		// Centres the scaled picture; in that example it is 1600 wide, so x = (1000 - 1600) / 2 =
		// -300.
		matrix.postTranslate((vw - dw * fit) / 2f, (vh - dh * fit) / 2f);
		setImageMatrix(matrix);
	}
}
