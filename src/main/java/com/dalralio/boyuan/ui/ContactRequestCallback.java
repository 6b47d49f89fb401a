/*
 * Applies the chat record screen's network replies to state it shares with the click and refresh
 * listeners: the contacts list, the paging offset start, the firstLoad flag and the selectedIndex
 * set by a long press. A page reply either replaces or extends the list, depending on firstLoad. A
 * delete reply removes the remembered row. Both successful paths end in showListState, which picks
 * between the empty tip and the list.
 */
package com.dalralio.boyuan.ui;

import com.dalralio.boyuan.R;
import com.dalralio.boyuan.model.ResponseResult;
import com.dalralio.boyuan.net.ApiException;
import com.dalralio.boyuan.net.ResponseCallback;
import com.dalralio.boyuan.util.AppUtil;
import com.dalralio.boyuan.util.DialogUtil;
import com.dalralio.boyuan.util.ResponseParser;

import java.util.List;

/**
 * Replies for the chat record screen: 97 is a page of contacts, 84 the deletion of the selected
 * contact.
 */
class ContactRequestCallback implements ResponseCallback {
	final ChatRecordActivity activity;

	ContactRequestCallback(ChatRecordActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(String result, int requestId) {
		if (requestId == 97) {
			List list = ResponseParser.parseChatMessages(result);
			// firstLoad is set by a pull from the top, which also resets start to 0. Clearing
			// here, once the reply is in, keeps the old rows on screen while the request runs, and
			// turning the flag off makes later pages append.
			if (activity.firstLoad) {
				activity.contacts.clear();
				activity.firstLoad = false;
			}
			if (list != null && list.size() > 0) {
				activity.contacts.addAll(list);
				// start grows by the rows received: after two 20-row pages it is 40, so the next
				// pull-up asks from 40.
				activity.start += list.size();
			} else if (activity.contacts.size() > 0) {
				// An empty page on a non-empty list means there is nothing further. On an empty
				// list no toast is shown, and showListState shows the empty tip instead.
				AppUtil.showToast(activity, "没有更多数据了");
			}
			activity.adapter.notifyDataSetChanged();
			// This ends the pull spinner whether or not rows arrived.
			activity.listView.onRefreshComplete();
			showListState();
		} else if (requestId == 84) {
			DialogUtil.dismissLoading();
			ResponseResult response = ResponseParser.parseResult(result);
			if (response.isSuccess()) {
				// The bounds check guards against the list having shrunk since the long press
				// chose the index.
				if (activity.selectedIndex >= 0
						&& activity.selectedIndex < activity.contacts.size()) {
					activity.contacts.remove(activity.selectedIndex);
					// The server list is one shorter, so the next page starts one earlier.
					activity.start--;
				}
				// Cleared so that a later delete reply cannot remove a row no long press chose.
				activity.selectedIndex = -1;
				activity.adapter.notifyDataSetChanged();
				AppUtil.showToast(activity, "删除成功");
				showListState();
			} else {
				AppUtil.showToast(activity, "删除失败");
			}
		}
	}

	@Override
	public void onFailure(Exception exception, int requestId) {
		if (requestId == 97) {
			// Only a failed first page clears the list; a failed later page keeps the rows shown.
			if (activity.firstLoad) {
				activity.contacts.clear();
				activity.adapter.notifyDataSetChanged();
				activity.loadTipView.showError();
			}
			activity.listView.onRefreshComplete();
		} else if (requestId == 84) {
			DialogUtil.dismissLoading();
		}
		// Both request ids share this toast after their own cleanup. An ApiException gets the
		// no-network text and any other exception the link-failed text.
		if (exception instanceof ApiException) {
			AppUtil.showToast(activity, activity.getString(R.string.not_network));
		} else {
			AppUtil.showToast(activity, activity.getString(R.string.link_fall));
		}
	}

	private void showListState() {
		if (activity.contacts.size() == 0) {
			activity.loadTipView.showEmpty("暂无聊天记录");
		} else {
			activity.loadTipView.hide();
		}
	}
}
