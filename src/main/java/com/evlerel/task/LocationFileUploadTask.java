package com.evlerel.task;

import android.content.Context;
import android.os.Handler;

import com.evlerel.task.call.PhoneUtils;
import com.evlerel.task.ftp.MultiThreadFtp;

/**
 * 上传测速：把下载测速得到的文件以被动模式上传到 UpLoadTest/，结束后删除服务器上的文件
 */
public class LocationFileUploadTask {
	private Handler hander;
	private Context context = null;
	private String strIMEI;
	private MultiThreadFtp threadFtp;

	public LocationFileUploadTask(Handler myHandler, Context context, String strIMEI) {
		this.hander = myHandler;
		this.context = context;
		this.strIMEI = strIMEI;
	}

	public void startTaskOperation() {
		TaskOperation.isRun = true;
		new Thread() {
			@Override
			public void run() {
				int overtime = 100 * 1000;
				threadFtp = new MultiThreadFtp(hander, TaskOperation.getFtpAddress(context), TaskOperation.getFtpPort(context),
						TaskOperation.getFtpUser(context), TaskOperation.getFtpPwd(context), overtime, overtime, context);
				threadFtp.upLoadFile(true, "UpLoadTest/",
						PhoneUtils.getVikiPathStringValue(context, "/mnt/sdcard/BRAVILOR/VIKI/FILE/2.rar"), "6", strIMEI, 1);
				stopTaskOperation();
				threadFtp.delFile();
				TaskOperation.isRun = false;
			}
		}.start();
	}

	public void stopTaskOperation() {
		if (threadFtp != null) {
			threadFtp.stopFtp();
		}
	}
}
