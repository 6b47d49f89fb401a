package com.dalralio.boyuan.ui;

import android.view.View;

import com.dalralio.boyuan.R;

/**
 * Back arrow closes the page; the post button sends the feedback once the content checks out.
 */
class FeedbackClickListener implements View.OnClickListener {
	final FeedbackActivity activity;

	FeedbackClickListener(FeedbackActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		// The back arrow is told apart by comparing ids with the top bar's left image.
		if (view.getId() == activity.topBar.getIv_left().getId()) {
			activity.closeActivity();
		} else if (view.getId() == R.id.post) {
			// Nothing is sent while checkContent returns false.
			if (activity.checkContent()) {
				activity.submitFeedback();
			}
		}
	}
}
