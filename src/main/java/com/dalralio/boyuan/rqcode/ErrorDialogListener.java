/*
 * Finishes one activity on either dialog outcome: any button, whatever its which value, and a
 * cancel (back key or touch outside) both end in finish().
 */
package com.dalralio.boyuan.rqcode;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * 相机出错提示框的确定与取消：都关闭扫描界面
 */
public final class ErrorDialogListener implements DialogInterface.OnClickListener,
		DialogInterface.OnCancelListener {

	private final Activity activityToFinish;

	public ErrorDialogListener(Activity activityToFinish) {
		this.activityToFinish = activityToFinish;
	}

	@Override
	public void onCancel(DialogInterface dialogInterface) {
		activityToFinish.finish();
	}

	@Override
	public void onClick(DialogInterface dialogInterface, int which) {
		activityToFinish.finish();
	}
}
