/*
 * Application subclass that keeps a static reference to itself and a set of static fields that
 * other code reads and writes as shared state for service status and the speed test. onCreate
 * stores the instance and registers a receiver for the app's whole lifetime. The receiver copies
 * the isFtpConn extra into ratetestserverconn, so that field follows the broadcasts.
 */
package com.evlerel.viki;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.evlerel.viki.manager.SyncLogManager;

public class vikiApplication extends Application {
	private static vikiApplication instance;
	/**
	 * EventLogService 初始化完成后为 true
	 */
	public static boolean isServerRunning = false;
	public static boolean iscsbusy = false;
	public static boolean isDes = false;
	public static boolean isdebug = false;
	/**
	 * 测速曲线的初始值
	 */
	public static int[] values = new int[15];
	public static long lastSignalTime;
	/**
	 * 当前测速阶段显示的速率 Mb/s
	 */
	public static double ratemax = 0;
	/**
	 * FTP 连接状态：start、end、fail
	 */
	public static String ratetestserverconn = "";
	public static long ratetesttime = 0;
	/**
	 * PING 时延 ms，空串表示超时
	 */
	public static String pingDelay = "";
	/**
	 * 未领取的流量币次数
	 */
	public static int getFlowBiNum = 0;

	@Override
	public void onCreate() {
		super.onCreate();
		// getInstance returns null until this line runs, and isServerRunning() passes instance to
		// SyncLogManager, so both depend on onCreate having happened.
		instance = this;
		registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// Broadcasts without the extra leave the last connection state as it was.
				if (intent.hasExtra("isFtpConn")) {
					ratetestserverconn = intent.getStringExtra("isFtpConn");
				}
			}
		}, new IntentFilter("b0753e4b3fa4485ca53d5cc96f84e633"));
	}

	public static vikiApplication getInstance() {
		return instance;
	}

	/**
	 * 服务已初始化，且服务器与用户开关都打开
	 */
	public static boolean isServerRunning() {
		// The && short-circuits, so SyncLogManager is not consulted while the local flag is still
		// false.
		return isServerRunning && SyncLogManager.getInstance(instance).isServerRunning();
	}
}
