/*
 * Container whose checked state lives in the wrapped item view, so that item must implement
 * Checkable or each of these calls throws ClassCastException.
 */
package com.dalralio.boyuan.StickyListHeaders;

import android.content.Context;
import android.widget.Checkable;

/**
 * StickyHeaderContainer wrapper for Checkable list items
 */
class CheckableStickyHeaderContainer extends StickyHeaderContainer implements
		Checkable {

	public CheckableStickyHeaderContainer(Context context) {
		super(context);
	}

	@Override
	public boolean isChecked() {
		return ((Checkable) item).isChecked();
	}

	@Override
	public void setChecked(boolean checked) {
		((Checkable) item).setChecked(checked);
	}

	@Override
	public void toggle() {
		// Flips the state through isChecked and setChecked, so the item sees an ordinary
		// setChecked call.
		setChecked(!isChecked());
	}

}
