package com.evlerel.viki.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.provider.CallLog;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.baidu.location.LocationClient;
import com.bravilor.net.SyncConfigThread;
import com.bravilor.net.serverLoginThread;
import com.evlerel.task.call.PhoneUtils;
import com.evlerel.task.log.LogUploadThread;
import com.evlerel.util.CUntil;
import com.evlerel.viki.R;
import com.evlerel.viki.vikiApplication;
import com.evlerel.viki.gx.HttpApiV1;
import com.evlerel.viki.gx.NotificationIntentActivity;
import com.evlerel.viki.httpapi.Svrinfo;
import com.evlerel.viki.listener.MyLocationListener;
import com.evlerel.viki.listener.MyPhoneStateListener;
import com.evlerel.viki.manager.ApkInfoManager;
import com.evlerel.viki.manager.BroadCastManager;
import com.evlerel.viki.manager.BrowserInfoManager;
import com.evlerel.viki.manager.CellLogManager;
import com.evlerel.viki.manager.CheckVersionManager;
import com.evlerel.viki.manager.DataReadManager;
import com.evlerel.viki.manager.NetTrafficManager;
import com.evlerel.viki.manager.PhoneStateManager;
import com.evlerel.viki.manager.SMSManager;
import com.evlerel.viki.manager.SyncLogManager;
import com.evlerel.viki.service.data.SyncLog;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 后台监测服务：注册电话状态、通话记录、短信与定位监听，定时统计网络时长、信号与流量，每天清理历史并与服务器同步。
 */
public class EventLogService extends Service {
	private Context context;
	private Timer timer;
	private int ticks;
	private long lastDay;
	private TelephonyManager telephonyManager;
	private PhoneStateListener phoneStateListener;
	private LocationClient locationClient;
	private ContentObserver callObserver, smsObserver;
	private BroadcastReceiver configReceiver, upgradeReceiver;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		context = this;
		SyncLogManager.getInstance(context).LoadCurrentConfig();
		PhoneStateManager phoneStateManager = PhoneStateManager.getInstance(context);
		NetTrafficManager.getInstance(context);
		PhoneUtils.setVikiVersion(context, PhoneUtils.getPkgVersion(context));

		// 启动时补记服务未运行期间的通话与短信，须在短信监听之前
		phoneStateManager.docallloginit();
		SMSManager.getInstance(context).dosmsinit();
		SMSManager.getInstance(context).dommsinit();
		PhoneUtils.initmccMnc(context);

		telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		phoneStateListener = new MyPhoneStateListener(context);
		telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE
				| PhoneStateListener.LISTEN_SIGNAL_STRENGTHS | PhoneStateListener.LISTEN_CELL_LOCATION
				| PhoneStateListener.LISTEN_SERVICE_STATE | PhoneStateListener.LISTEN_DATA_ACTIVITY
				| PhoneStateListener.LISTEN_DATA_CONNECTION_STATE);

		Handler handler = new Handler();
		callObserver = new ContentObserver(handler) {
			@Override
			public void onChange(boolean selfChange) {
				PhoneStateManager.getInstance(context).onChange();
			}
		};
		getContentResolver().registerContentObserver(CallLog.Calls.CONTENT_URI, true, callObserver);
		smsObserver = new ContentObserver(handler) {
			@Override
			public void onChange(final boolean selfChange) {
				new Thread(new Runnable() {
					@Override
					public void run() {
						SMSManager.getInstance(context).onChange(selfChange);
					}
				}).start();
			}
		};
		getContentResolver().registerContentObserver(Uri.parse("content://sms"), true, smsObserver);

		locationClient = new LocationClient(context);
		locationClient.registerLocationListener(new MyLocationListener());
		locationClient.start();

		configReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if (intent.getBooleanExtra("configChanged", false)) {
					SyncLogManager.getInstance(context).LoadCurrentConfig();
				}
				if (intent.getBooleanExtra("configChanged", false) || intent.getBooleanExtra("isTimerChange", false)) {
					startTimer();
				}
			}
		};
		registerReceiver(configReceiver, new IntentFilter("b0753e4b3fa4485ca53d5cc96f84e633"));
		upgradeReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				context.startService(new Intent(context, UpdateService.class));
			}
		};
		registerReceiver(upgradeReceiver, new IntentFilter("com.evlerel.viki.service.EventLogService.UPGRADE"));

		startTimer();
		vikiApplication.isServerRunning = true;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		String eventType = intent == null ? null : intent.getStringExtra("EventType");
		if ("CONNECTIVITY_CHANGE".equals(eventType)) {
			PhoneStateManager phoneStateManager = PhoneStateManager.getInstance(context);
			NetTrafficManager.getInstance(context).NetStateChanged(intent.getStringExtra("NetWorkType"),
					intent.getStringExtra("NetWorkState"));
			phoneStateManager.reflushPhoneNetInfo();
			DataReadManager.getInstance(context).myNotification(2003, phoneStateManager.netName);
			new Thread(new Runnable() {
				@Override
				public void run() {
					doServerJobs();
				}
			}).start();
		} else if (Intent.ACTION_PACKAGE_ADDED.equals(eventType)) {
			ApkInfoManager.getInstance(context).reflushApkInfoList();
		}
		return START_STICKY;
	}

	/**
	 * 每秒一次：流量与速率（每 rateskip 秒中的前 ratekeep 秒记录各应用），每 logidletime 秒统计网络时长和信号，跨天时执行每日任务
	 */
	private synchronized void startTimer() {
		if (timer != null) {
			timer.cancel();
		}
		timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				SyncLog config = SyncLogManager.getInstance(context).synccofing;
				PhoneStateManager phoneStateManager = PhoneStateManager.getInstance(context);
				NetTrafficManager netTrafficManager = NetTrafficManager.getInstance(context);
				boolean ratekeep = config.getRateskip() > 0 && ticks % config.getRateskip() < config.getRatekeep();
				netTrafficManager.doMobileRate(ratekeep, phoneStateManager.netName);
				netTrafficManager.doWIFITraffic(ratekeep, phoneStateManager.netName);
				if (ticks % Math.max(1, config.getLogidletime()) == 0) {
					phoneStateManager.UpdateSignalTimes();
					phoneStateManager.doPhoneStateLog();
					DataReadManager.getInstance(context).myNotification(2001, phoneStateManager.lastSignal);
				}
				if (lastDay != PhoneUtils.GetCurrentDay()) {
					lastDay = PhoneUtils.GetCurrentDay();
					new Thread(new Runnable() {
						@Override
						public void run() {
							doDailyJob();
						}
					}).start();
				}
				ticks++;
			}
		}, 1000, 1000);
	}

	/**
	 * 清理过期记录与文件，同步配置，检查新版本和流量币，注册并上传日志
	 */
	private void doDailyJob() {
		PhoneStateManager.getInstance(context).DelHistory();
		NetTrafficManager.getInstance(context).DelHistory();
		SMSManager.getInstance(context).DelHistory();
		BrowserInfoManager.getInstance(context).DelHistory();
		CellLogManager.getInstance(context).DelHistoryData();
		PhoneUtils.DelHistoryFile(context);
		// 先同步配置，之后的任务用同步后的配置
		new SyncConfigThread(context).run();
		CheckVersionManager.getInstance(context).doVersionCheck(PhoneUtils.getRegVersion(context));
		BroadCastManager.SentUPGRADE(context);
		checkFlowBi();
		doServerJobs();
	}

	/**
	 * 用户或版本与注册时不同则重新注册；允许上传且网络可用时，每天上传一次 RESULT 下的日志
	 */
	private synchronized void doServerJobs() {
		String version = PhoneUtils.getPkgVersion(context);
		if (!PhoneUtils.CheckUser(context) || !PhoneUtils.checkVersion(context, version)) {
			new serverLoginThread(PhoneUtils.GetPhoneNumber(context), PhoneUtils.getPhoneIMEI(context), context,
					PhoneUtils.getDeviceModel(), 0, PhoneUtils.getMacValue(context), version).start();
		}
		PhoneStateManager phoneStateManager = PhoneStateManager.getInstance(context);
		SyncLog config = SyncLogManager.getInstance(context).LoadCurrentConfig();
		long today = PhoneUtils.GetCurrentDay();
		if (config.isIslogupload() && config.getUpLoadTime() != today
				&& PhoneUtils.NetCanUploadLog(phoneStateManager.netState, phoneStateManager.netName,
						phoneStateManager.mobileCellType)) {
			String[] names = new File(PhoneUtils.getVikiPathStringValue(context, "/mnt/sdcard/BRAVILOR/VIKI/RESULT/")).list();
			if (names != null && names.length > 0) {
				new LogUploadThread(null, names, PhoneUtils.getPhoneIMEI(context), context).start();
			}
			config.setUpLoadTime(today);
			SyncLogManager.getInstance(context).SaveSyncLog(config);
		}
	}

	/**
	 * 查询未领取的流量币，有则发通知打开领取页面
	 */
	private void checkFlowBi() {
		CUntil.init(context);
		Svrinfo svrinfo = com.evlerel.viki.httpapi.HttpApiV1.getBussinessServer(context, CUntil.settingInfo.getFtpAddress());
		if (svrinfo.ipaddr == null) {
			return;
		}
		vikiApplication.getFlowBiNum = HttpApiV1.getValidFlowBiMsg(context, svrinfo.ipaddr).num;
		if (vikiApplication.getFlowBiNum > 0) {
			PendingIntent pi = PendingIntent.getActivity(context, 0, new Intent(context, NotificationIntentActivity.class),
					PendingIntent.FLAG_UPDATE_CURRENT);
			Notification notification = new Notification.Builder(context).setSmallIcon(R.drawable.ic_launcher)
					.setContentTitle("赚免费流量神器，200M流量等你拿")
					.setContentText("您有" + vikiApplication.getFlowBiNum + "次流量币尚未领取")
					.setContentIntent(pi).setAutoCancel(true).build();
			((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).notify(1, notification);
		}
	}

	@Override
	public void onDestroy() {
		if (timer != null) {
			timer.cancel();
		}
		telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
		getContentResolver().unregisterContentObserver(callObserver);
		getContentResolver().unregisterContentObserver(smsObserver);
		locationClient.stop();
		unregisterReceiver(configReceiver);
		unregisterReceiver(upgradeReceiver);
		vikiApplication.isServerRunning = false;
		super.onDestroy();
	}
}
