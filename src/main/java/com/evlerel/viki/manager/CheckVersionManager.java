package com.evlerel.viki.manager;

import android.content.Context;
import android.util.Log;

import com.evlerel.task.call.PhoneUtils;
import com.bravilor.complaint.AuthWrapper;

public class CheckVersionManager {
	private static CheckVersionManager singleton = null;
	private Context context;
	private int broadcasttime = 0;
	private int maxBroadcasttime = 20;


	private CheckVersionManager(Context context) {
		this.context = context;
	}

	public static CheckVersionManager getInstance(Context context) {
		if (singleton == null) {
			synchronized (CheckVersionManager.class) {
				if (singleton == null) {
					singleton = new CheckVersionManager(context);
				}
			}
		}
		return singleton;
	}
	
	/**
	 * Returns at once; each call starts a new thread that waits 1 s before contacting the upgrade
	 * server.
	 */
	public void doVersionCheck(final String  version){
		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					Thread.sleep(1000);
					AuthWrapper authWrapper = AuthWrapper.getInstance(context);
					authWrapper.setImei(PhoneUtils.getPhoneIMEI(context));
					authWrapper.setServerInfo(
							PhoneUtils.getUpgradeUrl(context), context);
					boolean isFileExist = true;

					if (isFileExist) {
						int versionRet = authWrapper.getCheckNewVersion(version);
						PhoneUtils.saveTraceToFile("checkversionmanger doVersionCheck  versionRet:"+versionRet,context);
						Log.d("tag", "doVersionCheck  versionRet:"+versionRet);

						// Only this result sets the flag that SentUPGRADE checks. Other results
						// log and leave the flag as it was, without resetting it to 0.
						if(21080==versionRet){
								LogManager.getInstance(context);
								LogManager.haveNewVersion =1;
								PhoneUtils.saveTraceToFile("BroadCastManager  HaveNewVersion  true",context);
						}else{
							PhoneUtils.saveTraceToFile("BroadCastManager  HaveNewVersion  false",context);
						}

					}
					
				} catch (InterruptedException e) {

				}

			}
		});
		thread.start();
	}

}
