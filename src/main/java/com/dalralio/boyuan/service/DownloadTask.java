/*
 * Runs one download off the main thread and reports a single outcome to the service's handler:
 * finished when bytes arrived, failed when none did or anything threw.
 */
package com.dalralio.boyuan.service;

import android.os.Message;

class DownloadTask implements Runnable {

    DownloadTask(MyDownloadServive service) {
        this.service = service;
        // The message is obtained once, here, and gets its outcome code only when run finishes.
        message = service.handler.obtainMessage();
    }

    @Override
    public void run() {
        try {
            if (!service.apkFile.exists()) {
                service.apkFile.createNewFile();
            }

            long length = service.downloadFile(service.downloadUrl,
                    service.apkFile);
            // A zero count, such as an empty body, is reported as a failure.
            if (length > 0) {
                message.what = MyDownloadServive.whatFinished;
                service.handler.sendMessage(message);
            } else {
                // Nothing came: the download failed.
                message.what = MyDownloadServive.whatFailed;
                service.handler.sendMessage(message);
            }
        } catch (Exception e) {
            e.printStackTrace();
            message.what = MyDownloadServive.whatFailed;
            service.handler.sendMessage(message);
        }

    }

    Message message;

    final MyDownloadServive service;

}
