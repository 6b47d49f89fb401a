/*
 * Turns the download thread's messages into visible results on the thread that created the
 * service. Progress updates redraw the service's notification. Completion cancels the notification
 * and hands the downloaded package to the system installer. Failure or any unknown code stops the
 * service. It reads the notification, manager and file fields that MyDownloadServive sets in
 * onStart, so messages must arrive only after that setup.
 */
package com.dalralio.boyuan.service;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.dalralio.boyuan.R;

class DownloadHandler extends Handler {

    DownloadHandler(MyDownloadServive service) {
        this.service = service;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case MyDownloadServive.whatFinished: // 下载完成
                Uri uri = Uri.fromFile(service.apkFile);
                service.notificationManager.cancel(MyDownloadServive.notificationId);
                Intent installIntent = new Intent();
                // The caller is a Service, not an Activity, so a new task is needed to start the
                // installer screen.
                installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                installIntent.setAction(Intent.ACTION_VIEW);
                installIntent.setDataAndType(uri,
                        "application/vnd.android.package-archive");
                service.startActivity(installIntent);
                service.stopSelf();
                break;
            case MyDownloadServive.whatProgress: // 下载中
                System.out.println(msg.arg1);
                // arg1 is the step-rounded percent posted by downloadFile, drawn against a bar
                // maximum of 100.
                service.notification.contentView.setProgressBar(R.id.pb_notifi, 100, msg.arg1, false);
                service.notification.contentView.setTextViewText(R.id.tv_downInfo, "下载中" + msg.arg1 + "%");
                service.notificationManager.notify(MyDownloadServive.notificationId, service.notification);

                break;
            case MyDownloadServive.whatFailed: // 下载失败
                service.notification.contentView.setTextViewText(R.id.tv_downInfo, "下载失败");
                service.notificationManager.notify(MyDownloadServive.notificationId, service.notification);
                service.stopSelf();
                break;

            default:
                service.stopSelf();
                break;
        }
    }

    final MyDownloadServive service;
}
