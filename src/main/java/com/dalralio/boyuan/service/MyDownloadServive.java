/*
 * Downloads an APK from the URL in the start intent to a fixed path under
 * AppConfig.externalStorageRoot, while showing an ongoing notification with a progress bar.
 * onStart builds the path and the notification, then starts a DownloadTask thread. That thread
 * calls downloadFile, which posts progress steps, and then posts a finished or failed code.
 * DownloadHandler turns those codes into notification updates, the installer launch and stopSelf,
 * reading this service's package-private fields directly.
 */
package com.dalralio.boyuan.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.widget.RemoteViews;

import com.dalralio.boyuan.AppConfig;
import com.dalralio.boyuan.R;
import com.dalralio.boyuan.ui.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载服务
 */
public class MyDownloadServive extends Service {



	NotificationManager notificationManager;

	Notification notification;
	
	File apkFile;

	private Intent mainIntent;

	private PendingIntent contentIntent;

	/**
	 * Message codes shared with DownloadTask and DownloadHandler.
	 */
	static final int notificationId = 4;
	static final int whatFinished = 1;
	static final int whatProgress = 2;
	static final int whatFailed = 3;
	
	String downloadUrl = "";
	
	/**
	 * Constructed together with the service, so its messages are handled on the looper of the
	 * thread that creates the service.
	 */
	Handler handler = new DownloadHandler(this);

	/**
	 * 从网络下载文件到本地，下载过程中通过 handler 发送进度
	 * 
	 * @param urlStr
	 *            服务器文件地址
	 * @param file
	 *            本地文件
	 * @return 已下载的字节数
	 * @throws IOException
	 *             下载失败（如 404、连接中断）或关闭连接、流失败时抛出
	 */
	public long downloadFile(String urlStr, File file) throws IOException {

		long downlen = 0; // 已经下载好的大小
		long length = -1; // 原始文件的大小
		InputStream is = null;
		OutputStream os = null;
		HttpURLConnection con = null;
		try {
			URL url = new URL(urlStr);
			con = (HttpURLConnection) url.openConnection();
			con.setRequestProperty("User-Agent", "PacificHttpClient");
			con.setConnectTimeout(10000);
			con.setReadTimeout(20000);
			// getContentLength gives -1 when no length is sent, and progress is then never
			// reported.
			length = con.getContentLength();
			// Thrown here so that the catch below rethrows the 404 as an IOException.
			if (con.getResponseCode() == HttpURLConnection.HTTP_NOT_FOUND) {
				throw new Exception("conection net 404！");
			}
			is = con.getInputStream();
			os = new FileOutputStream(file);
			byte[] buff = new byte[1024];
			int hasRead = 0;
			int downpercent = 0;
			while ((hasRead = is.read(buff)) != -1) {
				os.write(buff, 0, hasRead);
				downlen += hasRead;

				// Without a known length (-1) no percentage can be given, so none is sent.
				int curpercent = length > 0 ? (int) (100 * downlen / length) : 0;
				// When the length is known, progress goes out in 10-point steps that lag the true
				// percent. The first chunk always sends 10; later chunks send only once curpercent
				// exceeds the last step by more than 10. With length 100000, 21000 bytes give
				// curpercent 21, and 21 - 10 > 10 sends 20. At most one step is sent per read.
				if (length > 0 && (downpercent == 0 || (curpercent - 10 > downpercent))) {
					downpercent += 10;
					Message msg = handler.obtainMessage();
					msg.what = whatProgress;

					msg.arg1 = downpercent;

					handler.sendMessage(msg);

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Every failure leaves as an IOException, which DownloadTask reports as whatFailed.
			throw new IOException(e.toString());
		} finally {
			if (con != null) {
				con.disconnect();
			}
			if (is != null) {
				is.close();
			}
			if (os != null) {
				os.close();
			}
		}
		return downlen;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Log.d("MyDownloadServive", "MyDownloadServive:onCreate");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.d("MyDownloadServive", "MyDownloadServive:onDestroy");

	}

	@Override

	public void onStart(Intent intent, int startId) {
		Log.d("MyDownloadServive", "MyDownloadServive:onStart");
		// A null intent keeps the previous downloadUrl. An empty or missing URL returns before any
		// setup and before super.onStart.
		if(intent != null){
			downloadUrl = intent.getStringExtra("loadUrlStr");
			if(downloadUrl == null || downloadUrl.equals("")){
				return;
			}
			Log.d("MyDownloadServive", "MyDownloadServive:onStart,downloadUrlStr="+downloadUrl);
		}
		String externalStorageRoot = AppConfig.externalStorageRoot;
		// Without a storage root, neither the notification nor the download is started.
		if(externalStorageRoot != null && !externalStorageRoot.equals("")){
			apkFile = new File(externalStorageRoot+ "/" + "Boyuan" + "/" + "Boyuan.apk");
			File dir = new File(apkFile.getParent());
			if (!dir.exists()) {
				dir.mkdirs();
			}
			notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
			notification = new Notification();
			notification.icon = R.drawable.logo;
			notification.flags = Notification.FLAG_NO_CLEAR;

			mainIntent = new Intent(this, MainActivity.class);
			contentIntent = PendingIntent.getActivity(this, 0, mainIntent, 0);
			notification.contentView = new RemoteViews(getPackageName(),
					R.layout.download_notification);
			notification.contentView.setProgressBar(R.id.pb_notifi, 100, 0, false);
			notification.contentIntent = contentIntent;

			notificationManager.notify(notificationId, notification);

			// Results come back through handler, not from this call.
			new Thread(new DownloadTask(this)).start();
		}

		super.onStart(intent, startId);
	}



}
