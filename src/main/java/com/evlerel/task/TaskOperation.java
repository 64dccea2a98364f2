package com.evlerel.task;

import android.content.Context;
import android.os.Handler;

import com.evlerel.task.ftp.MultiThreadFtp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TaskOperation {
	public final static String TASK_STATUS_OK = "OK";

	private Handler hander;

	public static final int TASK_STOPING_STATE = 0;
	public static final int TASK_RUNNING_STATE = 1;
	public static final int TASK_STOPED_STATE = -1;

	/**
	 * Static, so it is shared by every instance. It is true from start until the worker thread
	 * finishes.
	 */
	public static boolean isRun = false;

	private final int CONNECT_TIME_OUT = 1 * 60 * 1000;// 连接超时

	private StringBuffer exeTaskTimes = new StringBuffer(10);
	private StringBuffer exeLoopTimes = new StringBuffer(10);

	private List<Map<String, String>> mTaskList = null;
	private Map<String, String> mTaskMap = null;

	private Context context = null;

	private MultiThreadFtp threadFtp;

	public TaskOperation(Handler myHandler, Context context, String strIMEI) {
		super();
		this.hander = myHandler;
		this.context = context;
		mTaskList = new ArrayList<Map<String, String>>(20);
		mTaskMap = new HashMap<String, String>(50);
	}

	public void startTaskOperation() {
		// Set before the thread starts, so a caller checking right after the start call already
		// sees true.
		isRun = true;
		TaskThread taskThread = new TaskThread();
		taskThread.start();
	}

	public void stopTaskOperation() {
		if (threadFtp != null) {
			threadFtp.stopFtp();
		}
	}

	class TaskThread extends Thread {

		@Override
		public void run() {
			super.run();

			executeTaskFtp();
			// Runs after the download call returns, then the running flag is cleared.
			stopTaskOperation();
			isRun = false;
		}

	}

	/**
	 * 测速 FTP 服务器地址，可由 config 中的 ftpAddr 改设
	 */
	public static String getFtpAddress(Context context) {
		return context.getSharedPreferences("config", Context.MODE_PRIVATE).getString("ftpAddr", "203.0.113.10");
	}

	public static String getFtpPort(Context context) {
		return context.getSharedPreferences("config", Context.MODE_PRIVATE).getString("ftpPort", "21");
	}

	/**
	 * 测速 FTP 账号，可由 config 中的 ftpUser、ftpPwd 改设
	 */
	public static String getFtpUser(Context context) {
		return context.getSharedPreferences("config", Context.MODE_PRIVATE).getString("ftpUser", "demo_user");
	}

	public static String getFtpPwd(Context context) {
		return context.getSharedPreferences("config", Context.MODE_PRIVATE).getString("ftpPwd", "<FTP_PASSWORD>");
	}

	private void executeTaskFtp() {
		String ftpAddrText = getFtpAddress(context);
		String ftpPortText = getFtpPort(context);
		String ftpOverTimeText = "100";
		String ftpDealTimeText = "6";
		String ftpIsLimitChk = "true";
		if (!"true".equals(ftpIsLimitChk)) {
			ftpDealTimeText = "";
		}

		String ftpRepeatText = "0";
		String ftpUserText = getFtpUser(context);
		String ftpPwdText = getFtpPwd(context);
		String ftpOrenCheckBox = "true";
		boolean method = Boolean.parseBoolean(ftpOrenCheckBox);

		String ftpRemoteDir = "4G.rar";
		String ftpFileText = "2.rar";
		Integer.parseInt(ftpRepeatText);
		int overtime = Integer.parseInt(ftpOverTimeText);
		// Seconds to milliseconds, for example "100" gives 100000. Zero falls back to
		// CONNECT_TIME_OUT, which is 60000.
		overtime = overtime * 1000;
		if (overtime == 0) {
			overtime = CONNECT_TIME_OUT;
		}
		int ftpThreadNum = 3;

		threadFtp = new MultiThreadFtp(hander, ftpAddrText, ftpPortText,
				ftpUserText, ftpPwdText, overtime, overtime, context);
		// Static field, so this reset reaches every MultiThreadFtp, not just this one.
		MultiThreadFtp.dataTransferId = 0;
		threadFtp.downLoadFile(method, ftpRemoteDir, ftpDealTimeText,
				ftpFileText, ftpThreadNum);
	}

}
