package com.dalralio.boyuan.ui;

import android.view.MotionEvent;
import android.view.View;

/**
 * Two fingers zoom the picture shown; one finger is left to the pager for swiping.
 */
class BigImgTouchListener implements View.OnTouchListener {

	final BigImgBrowse activity;

	BigImgTouchListener(BigImgBrowse activity) {
		this.activity = activity;
	}

	/**
	 * Straight-line gap between the first two pointers. There must be at least two pointers down.
	 */
	private float distance(MotionEvent event) {
		float x = activity.diff(event.getX(0), event.getX(1));
		float y = activity.diff(event.getY(0), event.getY(1));
		return (float) Math.sqrt(x * x + y * y);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Masking drops the pointer index bits, so events from a second finger match these cases.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			activity.touchMode = activity.stateDrag;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			activity.startDistance = distance(event);
			// Fingers closer than 10 px are taken as one touch.
			if (activity.startDistance > 10f && activity.zoomView != null) {
				activity.zoomView.startZoom();
				activity.touchMode = activity.stateZoom;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// Requiring more than one pointer keeps distance from reading a second pointer that is
			// not there.
			if (activity.touchMode == activity.stateZoom && activity.zoomEnabled && event.getPointerCount() > 1) {
				// The scale is relative to the gap when the second finger landed: 200 px growing
				// to 300 px gives 1.5.
				activity.zoomView.zoom(distance(event) / activity.startDistance);
			}
			break;
		case MotionEvent.ACTION_POINTER_UP:
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Lifting any finger ends zoom mode, so further moves of the remaining finger go to
			// the pager.
			activity.touchMode = activity.stateIdle;
			break;
		}
		// While zooming the pager must not turn the page.
		return activity.touchMode == activity.stateZoom;
	}

}
