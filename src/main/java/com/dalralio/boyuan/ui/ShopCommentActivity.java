/*
 * Shows a shop's comments in a pull-to-refresh list that loads 15 per page, and lets the user post
 * a comment when the caller allows it. The shop id and the canSendCommend flag come from the
 * intent; without a shop id the page closes at once. loadComments (request 17) and
 * sendCommentRequest (request 18) both report back to this activity, and onSuccess and onFailure
 * branch on those codes. The isRefresh and start fields decide whether a list reply replaces
 * commentList or extends it. A successful post clears the input and puts the list back into its
 * refreshing state.
 */
package com.dalralio.boyuan.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dalralio.boyuan.R;
import com.dalralio.boyuan.adapter.CommentAdapter;
import com.dalralio.boyuan.listener.OnRefreshListener;
import com.dalralio.boyuan.net.ApiClient;
import com.dalralio.boyuan.net.ApiException;
import com.dalralio.boyuan.net.ResponseCallback;
import com.dalralio.boyuan.util.AppUtil;
import com.dalralio.boyuan.util.DateUtil;
import com.dalralio.boyuan.util.DialogUtil;
import com.dalralio.boyuan.util.ResponseParser;
import com.dalralio.boyuan.util.StringUtils;
import com.dalralio.boyuan.widget.LoadTipView;
import com.dalralio.boyuan.widget.TopBarView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

/**
 * 评论列表
 */
public class ShopCommentActivity extends BaseActivity implements ResponseCallback {

	TopBarView topBar;
	// 发送回复layout
	private RelativeLayout sendLayout;
	// 发表评论edit
	private EditText commentEdit;
	// 提交按钮
	private TextView sendButton;
	// 评论列表
	PullToRefreshListView listView;
	// 评论适配器
	private CommentAdapter adapter;
	// 评论数据列表
	ArrayList commentList = new ArrayList();
	// 是否点了刷新
	boolean isRefresh = true;
	// 开始加载的条目
	int start = 0;
	// 默认加载条目
	private int limit = 15;
	// 加载提示
	LoadTipView loadTipView;
	// 评论内容
	private String message = "";
	// 店铺Id
	private String shopId = "";

	// 是否可以发表评论
	private boolean canSendComment = false;

	private View.OnClickListener clickListener = new ShopCommentClickListener(this);

	private PullToRefreshBase.OnRefreshListener2 refreshListener = new ShopCommentRefreshListener(this);

	private OnRefreshListener loadViewCallback = new ShopCommentReloadCallback(this);

	/**
	 * 更新“刷新时间”
	 * 
	 * @param lv
	 * @param isUp
	 */
	void updateLastUpdated(PullToRefreshListView lv, boolean isUp) {
		// Both branches write the same label with the current hour and minute, so the result does
		// not depend on isUp. A null list is ignored.
		if (lv != null) {
			if (isUp) {
				lv.getLoadingLayoutProxy().setLastUpdatedLabel(
						"更新时间"
								+ DateUtil.currentHourMinute());
			} else {
				lv.getLoadingLayoutProxy().setLastUpdatedLabel(
						"更新时间"
								+ DateUtil.currentHourMinute());
			}
		}
	}

	/**
	 * 发送评论
	 * 
	 * @param userId
	 */
	final void sendCommentRequest(String userId) {
		// Sends whatever is in message, so validateComment must run first to fill it from the
		// input. The reply arrives as type 18.
		DialogUtil.showLoadingWithMessage(this, getString(R.string.wait));
		RequestParams params = new RequestParams();
		params.put("storeid", shopId);
		params.put("uid", userId);
		params.put("message", message);
		ApiClient.sendRequest(ApiClient.getUrl("sendShopCommend"), 18, params,
				this);
	}

	private void initViews() {
		topBar = (TopBarView) findViewById(R.id.topbar);
		topBar.setTitle(getString(R.string.shop_comment));
		topBar.setLeftImgVListener(clickListener);
		listView = (PullToRefreshListView) findViewById(R.id.shop_comment);
		// Mode BOTH enables both pull-down and pull-up gestures, and both are handled by
		// refreshListener.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setOnRefreshListener(refreshListener);
		updateLastUpdated(listView, true);
		adapter = new CommentAdapter(this, commentList);
		listView.setAdapter(adapter);
		loadTipView = (LoadTipView) findViewById(R.id.commend_loadView);
		// Reload taps on the tip view go to loadViewCallback, and the tip view is tied to the list
		// it covers.
		loadTipView.setCanLoadAgain(true);
		loadTipView.setLoadViewCallback(loadViewCallback);
		loadTipView.setRelevanceView(listView);
		sendLayout = (RelativeLayout) findViewById(R.id.send_commend_layout);
		commentEdit = (EditText) findViewById(R.id.comment_ed);
		sendButton = (TextView) findViewById(R.id.send);
		sendButton.setOnClickListener(clickListener);

	}

	/**
	 * 验证评论内容
	 * 
	 * @return
	 */
	final boolean validateComment() {
		// The trimmed text is stored in message, so input made only of spaces counts as empty.
		message = commentEdit.getText().toString().trim();
		if (StringUtils.isEmpty(message)) {
			AppUtil.showToast(this, "请输入评论内容");
			return false;
		}
		return true;
	}

	final void loadComments() {
		RequestParams params = new RequestParams();
		params.put("storeid", shopId);
		// start is the offset and limit is the page size of 15. start and isRefresh must be set
		// before this call, because onSuccess reads isRefresh to decide whether the reply replaces
		// or extends the list.
		params.put("start", start);
		params.put("limit", limit);
		ApiClient.sendRequest(ApiClient.getUrl("shopCommendList"), 17, params,
				this);
	}

	/**
	 * 加载异常回调！
	 */
	@Override
	public void onFailure(Exception exception, int requestType) {
		if (requestType == 17) {
			// Only a failed refresh empties the list and shows the failure view. A failed
			// next-page load keeps the comments already shown.
			if (isRefresh) {
				commentList.clear();
				adapter.notifyDataSetChanged();
				this.loadTipView.showLoadFail();
			}
			// The pull indicator is stopped after every failed list load.
			listView.onRefreshComplete();
		} else if (requestType == 18) {
			DialogUtil.dismissLoading();
		}
		// Both request types end with the same toast: an ApiException gives the network message,
		// and any other exception gives the link failure one.
		if (exception instanceof ApiException) {
			AppUtil.showToast(this, getString(R.string.not_network));
		} else {
			AppUtil.showToast(this, getString(R.string.link_fall));
		}
	}

	@Override
	public void onSuccess(String result, int requestType) {
		if (requestType == 17) {
			List comments = ResponseParser.parseComments(result);
			// On a refresh the list is cleared first, so an empty reply leaves it empty. On a
			// next-page load, a null or empty reply adds nothing and shows the no-more-data toast.
			if (isRefresh) {
				commentList.clear();
			}
			if (comments == null || comments.size() == 0) {
				// 没有更多数据了
				if (!isRefresh) {
					AppUtil.showToast(this, "没有更多数据了");
				}
			} else {
				commentList.addAll(comments);
			}
			adapter.notifyDataSetChanged();
			listView.onRefreshComplete();
			// The empty view is decided from the whole list after the merge, not from the page
			// just received.
			if (commentList.size() == 0) {
				loadTipView.showEmpty("暂无评论");
			} else {
				loadTipView.hide();
			}
		} else if (requestType == 18) {
			DialogUtil.dismissLoading();
			if (ResponseParser.parseResult(result).isSuccess()) {
				AppUtil.showToast(this, "评论成功");
				commentEdit.setText("");
				message = "";
				// Puts the list into its refreshing state after a successful post, once the input
				// and message have been cleared.
				listView.setRefreshing();
			} else {
				AppUtil.showToast(this, "评论失败");
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_comment);
		shopId = getIntent().getStringExtra(
				"shopId");
		canSendComment = getIntent().getBooleanExtra("canSendCommend", false);
		// A null or empty shopId closes the page before any view is set up, and the return keeps
		// initViews from running.
		if (shopId == null || shopId.equals("")) {
			AppUtil.showToast(this, "信息错误");
			finish();
			return;
		}
		initViews();
		// Without the canSendCommend extra, the sending area is hidden and the list is read-only.
		if (!canSendComment) {
			sendLayout.setVisibility(View.GONE);
		}
		// The first load runs with the loading view shown. isRefresh starts true and start starts
		// at 0, so its reply fills the empty list.
		loadTipView.showLoading();
		loadComments();
	}

}
