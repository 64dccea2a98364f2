/*
 * Downloads an update package on a background thread, shows whole-percent progress in an ongoing
 * notification built from a custom view, and hands the finished file to the system package
 * installer. onStartCommand builds the notification pieces that showProgress reuses. The thread
 * then runs download, clears the static cancel flag, removes the notification and stops the
 * service. download checks cancelUpdate before each read, so setting the flag ends the loop after
 * the current buffer and deletes the partial file.
 */
package com.evlerel.viki.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.widget.RemoteViews;

import com.bravilor.complaint.AuthWrapper;
import com.evlerel.task.call.PhoneUtils;
import com.evlerel.viki.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载版本检查得到的升级包，在通知栏显示进度，下载完成后交给系统安装；cancelUpdate 置位时停止
 */
public class UpdateService extends Service {
	/**
	 * 收到 com.viki.stopservice 时置位，本次下载结束后清除
	 */
	public static boolean cancelUpdate = false;
	private static final int NOTIFY_ID = 2;
	private NotificationManager notificationManager;
	private RemoteViews views;
	private Notification.Builder builder;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		views = new RemoteViews(getPackageName(), R.layout.upgrade_view);
		views.setTextViewText(R.id.tv_text, "正在下载新版本");
		builder = new Notification.Builder(this).setSmallIcon(R.drawable.ic_launcher).setContent(views).setOngoing(true);
		new Thread(new Runnable() {
			@Override
			public void run() {
				// download catches Exception itself, so the cleanup below runs after success,
				// cancellation or failure alike.
				download(AuthWrapper.getInstance(UpdateService.this).getHttpURL());
				// The flag is static, so it is cleared here to keep one cancellation from stopping
				// the next download.
				cancelUpdate = false;
				notificationManager.cancel(NOTIFY_ID);
				stopSelf();
			}
		}).start();
		return START_NOT_STICKY;
	}

	/**
	 * Only the bar (maximum 100) and text on the shared views change. Posting again under
	 * NOTIFY_ID replaces the existing notification instead of adding a new one.
	 */
	private void showProgress(int percent) {
		views.setProgressBar(R.id.pbDownload, 100, percent, false);
		views.setTextViewText(R.id.tvProcess, percent + "%");
		notificationManager.notify(NOTIFY_ID, builder.build());
	}

	/**
	 * 文件名取自 Content-Disposition，保存到 /mnt/sdcard/BRAVILOR/
	 */
	private void download(String apkurl) {
		File apkFile = null;
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(apkurl).openConnection();
			connection.setConnectTimeout(1000 * 10);
			String disposition = connection.getHeaderField("Content-Disposition");
			// Without an '=' there is no file name to save under, so nothing is downloaded and
			// only a trace is written.
			if (disposition == null || disposition.indexOf("=") == -1) {
				PhoneUtils.saveTraceToFile("UpdateService 没有升级包文件名", this);
				return;
			}
			File apkDir = new File("/mnt/sdcard/BRAVILOR/");
			// Everything after the last '=' becomes the name, so "attachment; filename=viki.apk"
			// gives "viki.apk"; any quotes around the name are kept.
			apkFile = new File(apkDir, disposition.substring(disposition.lastIndexOf("=") + 1));
			// Names that resolve outside the directory, such as ones containing "../", end the
			// download here without a trace.
			if (!apkFile.getCanonicalPath().startsWith(apkDir.getCanonicalPath() + File.separator)) {
				return;
			}
			apkDir.mkdirs();
			// Reads -1 when the server sends no length; the percent then stays 0.
			long total = connection.getContentLength();
			InputStream is = connection.getInputStream();
			FileOutputStream fos = new FileOutputStream(apkFile);
			byte[] buf = new byte[1024];
			long done = 0;
			int lastPercent = -1;
			int n;
			while (!cancelUpdate && (n = is.read(buf)) != -1) {
				fos.write(buf, 0, n);
				done += n;
				// Multiplying as a long avoids int overflow. For example, done 1,024,000 of total
				// 2,000,000 gives 51.
				int percent = total > 0 ? (int) (done * 100 / total) : 0;
				// Notifying only when the whole percent changes limits updates to about 101 per
				// download.
				if (percent != lastPercent) {
					showProgress(percent);
					lastPercent = percent;
				}
			}
			fos.close();
			is.close();
			connection.disconnect();
			// The loop may have ended because of the flag rather than end of stream; in that case
			// the incomplete file is removed.
			if (cancelUpdate) {
				apkFile.delete();
				PhoneUtils.saveTraceToFile("UpdateService 下载已取消", this);
				return;
			}
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.parse("file://" + apkFile.getPath()), "application/vnd.android.package-archive");
			// A Service has no task of its own, so the activity needs NEW_TASK.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		} catch (Exception e) {
			// apkFile is still null if the failure came before the name was known; otherwise the
			// partial file is removed.
			if (apkFile != null) {
				apkFile.delete();
			}
			PhoneUtils.saveTraceToFile("UpdateService 下载升级包失败 " + e.toString(), this);
		}
	}
}
