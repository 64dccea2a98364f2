package com.evlerel.viki.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.evlerel.task.call.PhoneUtils;
import com.evlerel.viki.manager.NetTrafficManager;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * HTTP 测速：测速完成后取一次测速主机的网页，用 HTTP测速 记录字节数与用时，然后停止
 */
public class BrowseService extends Service {
	private static final String PAGE_URL = "http://www.10010.com/";

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				browse();
				stopSelf();
			}
		}).start();
		return START_NOT_STICKY;
	}

	private void browse() {
		try {
			long beginTime = System.currentTimeMillis();
			HttpURLConnection conn = (HttpURLConnection) new URL(PAGE_URL).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			InputStream is = conn.getInputStream();
			byte[] buf = new byte[4096];
			long len = 0;
			int n;
			while ((n = is.read(buf)) > 0) {
				len += n;
			}
			is.close();
			conn.disconnect();
			// 不足 1 毫秒按 1 毫秒计
			long endTime = Math.max(System.currentTimeMillis(), beginTime + 1);
			NetTrafficManager.getInstance(this).HTTPRateLog(beginTime, endTime, len, this);
		} catch (Exception e) {
			PhoneUtils.saveTraceToFile("HTTP测速失败 " + e.toString(), this);
		}
	}
}
