package com.dalralio.boyuan.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalralio.boyuan.R;
import com.dalralio.boyuan.listener.OnRefreshListener;

/**
 * Tip shown in place of a list: loading, empty or failed. The relevance view (the list) is hidden
 * while the tip shows and shown again by hide(). When canLoadAgain is set, the failed and empty
 * tips carry a retry button that calls the reload callback.
 */
public class LoadTipView extends LinearLayout {

	private ProgressBar progressBar;
	private TextView tipText;
	private Button retryButton;
	private View relevanceView;
	private boolean canLoadAgain = false;
	/**
	 * When set, the empty tip leaves the relevance view shown, so that the list can still be pulled
	 * to refresh.
	 */
	private boolean emptyCanPullRefresh = false;
	OnRefreshListener reloadCallback;

	public LoadTipView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER);
		LayoutInflater.from(context).inflate(R.layout.load_tip, this, true);
		progressBar = (ProgressBar) findViewById(R.id.loadtip_progress);
		tipText = (TextView) findViewById(R.id.loadtip_text);
		retryButton = (Button) findViewById(R.id.loadtip_retry);
		retryButton.setOnClickListener(new LoadTipRetryListener(this));
		// The tip starts hidden and appears only through one of the show calls.
		setVisibility(View.GONE);
	}

	public void setRelevanceView(View view) {
		relevanceView = view;
	}

	public void setCanLoadAgain(boolean canLoadAgain) {
		this.canLoadAgain = canLoadAgain;
	}

	public void setEmptyCanPullRefresh(boolean emptyCanPullRefresh) {
		this.emptyCanPullRefresh = emptyCanPullRefresh;
	}

	public void setLoadViewCallback(OnRefreshListener callback) {
		reloadCallback = callback;
	}

	public void showLoading() {
		progressBar.setVisibility(View.VISIBLE);
		tipText.setText(R.string.loadtip_loading);
		retryButton.setVisibility(View.GONE);
		setVisibility(View.VISIBLE);
		// The list is hidden so that only the progress tip shows.
		setRelevanceVisible(false);
	}

	/** Same as showLoading */
	public void show() {
		showLoading();
	}

	/** Same as showLoading */
	public void load() {
		showLoading();
	}

	public void showError() {
		progressBar.setVisibility(View.GONE);
		tipText.setText(R.string.loadtip_failed);
		// The retry button appears only when canLoadAgain is set. Otherwise a failure shows just
		// the text.
		retryButton.setVisibility(canLoadAgain ? View.VISIBLE : View.GONE);
		setVisibility(View.VISIBLE);
		setRelevanceVisible(false);
	}

	/** Same as showError */
	public void showLoadFailed() {
		showError();
	}

	/** Same as showError */
	public void showLoadFail() {
		showError();
	}

	/** Same as showError */
	public void showLoadError() {
		showError();
	}

	/** Same as showError */
	public void showFailed() {
		showError();
	}

	/** An empty message shows the default "暂无数据" */
	public void showEmpty(String message) {
		progressBar.setVisibility(View.GONE);
		// A message made only of spaces is shown as it is and not replaced by the default.
		if (message == null || message.length() == 0) {
			tipText.setText(R.string.loadtip_empty);
		} else {
			tipText.setText(message);
		}
		retryButton.setVisibility(canLoadAgain ? View.VISIBLE : View.GONE);
		setVisibility(View.VISIBLE);
		// The list stays visible only when emptyCanPullRefresh is set. By default it is hidden
		// like the other tips.
		setRelevanceVisible(emptyCanPullRefresh);
	}

	public void hide() {
		setVisibility(View.GONE);
		// Always shows the relevance view again, whichever tip was showing.
		setRelevanceVisible(true);
	}

	private void setRelevanceVisible(boolean visible) {
		// Without a relevance view, only the tip's own visibility changes.
		if (relevanceView != null) {
			relevanceView.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}
}
