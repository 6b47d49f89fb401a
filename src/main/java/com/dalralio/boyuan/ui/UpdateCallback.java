package com.dalralio.boyuan.ui;

import com.dalralio.boyuan.model.SystemInfo;
import com.dalralio.boyuan.net.ResponseCallback;
import com.dalralio.boyuan.util.AppUtil;
import com.dalralio.boyuan.util.ResponseParser;
import com.dalralio.boyuan.util.StringUtils;

/**
 * Reply of the version check (request code 21). When the server names a version other than the
 * installed one, the update dialog shows the server's notice and offers its download link.
 */
class UpdateCallback implements ResponseCallback {
	final MainActivity activity;

	UpdateCallback(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(String result, int requestId) {
		// Replies with other request ids are ignored.
		if (requestId == 21) {
			SystemInfo info = ResponseParser.parseSystemInfo(result);
			// A reply that does not parse, or names no version, shows nothing.
			if (info == null || StringUtils.isEmpty(info.getVersion())) {
				return;
			}
			String current = AppUtil.getVersionName(activity);
			AppUtil.logDebug("update", "server version " + info.getVersion() + ", installed " + current);
			// Any difference counts, so a server version older than the installed one, e.g. "1.2"
			// against "1.3", also shows the dialog.
			if (!info.getVersion().equals(current)) {
				activity.showDialog(info.getNotice(), info.getLink());
			}
		}
	}

	@Override
	public void onFailure(Exception exception, int requestId) {
		// 检查更新失败时不打扰用户
	}
}
