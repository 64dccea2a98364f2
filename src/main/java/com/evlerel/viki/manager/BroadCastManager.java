package com.evlerel.viki.manager;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.evlerel.task.call.PhoneUtils;

/**
 * Every sender builds a fresh Intent per call; nothing is cached between broadcasts.
 */
public class BroadCastManager {
	public static void SentUPGRADE(Context context) {
		LogManager.getInstance(context);
		Log.d("tag", "LogManager.getInstance(context).haveNewVersion:"+LogManager.haveNewVersion);
		LogManager.getInstance(context);
		// Sent only when haveNewVersion is above 0; CheckVersionManager sets it to 1 after a
		// positive check.
		if (LogManager.haveNewVersion>0) {
			Intent it = new Intent();
			it.setAction("com.evlerel.viki.service.EventLogService.UPGRADE");
			context.sendBroadcast(it);
			Log.d("tag", "SentUPGRADE boradcast");
		}
	}
	public static void SentConfigChanged(Context context) {
		Intent it = new Intent();
		// Config, version, user, FTP and timer notices share this one action; receivers tell them
		// apart by which extra key is present.
		it.setAction("b0753e4b3fa4485ca53d5cc96f84e633");
		it.putExtra("configChanged", true);
		context.sendBroadcast(it);
	}
	
	public static void SentHaveNewVersion(Context context) {
		Intent it = new Intent();
		it.setAction("b0753e4b3fa4485ca53d5cc96f84e633");
		it.putExtra("haveNewVersion", true);
		context.sendBroadcast(it);

	}
	public static void SentUserValid(Context context,boolean  statue) {
		Intent it = new Intent();
		it.setAction("b0753e4b3fa4485ca53d5cc96f84e633");
		it.putExtra("isValide", statue);
		context.sendBroadcast(it);

	}
	public static void SentFtpStatue(Context context,String statue) {
		Intent it = new Intent();
		it.setAction("b0753e4b3fa4485ca53d5cc96f84e633");
		it.putExtra("isFtpConn", statue);
		// A null context skips the broadcast silently; the intent is built anyway.
		if(context!=null){
		context.sendBroadcast(it);
		}

	}
	public static void SentTimerChange(Context context) {
		Intent it = new Intent();
		it.setAction("b0753e4b3fa4485ca53d5cc96f84e633");
		it.putExtra("isTimerChange", true);
		if(context!=null){
		// The trace is written before sending, and both are skipped when context is null.
		PhoneUtils.saveTraceToFile("SentTimerChange", context);
		
		context.sendBroadcast(it);
		}

	}
	
public static void sentNewUserChange(Context context) {
		// Registration and user change share this action and differ only in the "operation" value,
		// "open" or "close".
		Intent it = new Intent("b0753e4b3fa4485ca53d5cc96f84e632");
		it.putExtra("operation", "close");
		if(context!=null){
		PhoneUtils.saveTraceToFile("NewUserChange", context);
		
		context.sendBroadcast(it);
		}
	}
public static void sentNewUserReg(Context context) {
	Intent it = new Intent("b0753e4b3fa4485ca53d5cc96f84e632");
	it.putExtra("operation", "open");
	if(context!=null){
	PhoneUtils.saveTraceToFile("sentNewUserReg", context);
	
	context.sendBroadcast(it);
	}
}

public static void sentCreateLogCast(Context context) {
	Intent it = new Intent("b0753e4b3fa4485ca53d5cc96f84e631");
	it.putExtra("operation", "createLog");
	if(context!=null){
	PhoneUtils.saveTraceToFile("sentCreateLogCast", context);
	context.sendBroadcast(it);
	}
}

}
