package com.evlerel.viki.manager;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.ActivityManager.RunningServiceInfo;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.SparseArray;

import com.evlerel.viki.service.data.ApkInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 已安装应用列表（按 uid）、正在运行的服务与前台应用
 */
public class ApkInfoManager {
	private static ApkInfoManager singleton = null;
	private Context context;
	private SparseArray<ApkInfo> apkList = new SparseArray<ApkInfo>();
	private boolean loaded = false;

	private ApkInfoManager(Context context) {
		this.context = context;
	}

	public static ApkInfoManager getInstance(Context context) {
		if (singleton == null) {
			synchronized (ApkInfoManager.class) {
				if (singleton == null) {
					singleton = new ApkInfoManager(context);
				}
			}
		}
		return singleton;
	}

	/**
	 * 返回缓存的列表本身，调用者加入的条目会保留
	 */
	public synchronized SparseArray<ApkInfo> GetApkInfoList() {
		if (!loaded) {
			reflushApkInfoList();
		}
		return apkList;
	}

	/**
	 * 重新读取已安装应用，安装新应用后调用
	 */
	public synchronized void reflushApkInfoList() {
		PackageManager pm = context.getPackageManager();
		List<ApplicationInfo> apps = pm.getInstalledApplications(0);
		for (ApplicationInfo ai : apps) {
			CharSequence label = ai.loadLabel(pm);
			ApkInfo info = new ApkInfo();
			info.setPkgUid(ai.uid);
			info.setPkgName(ai.packageName);
			info.setAppLabelName(label == null ? ai.packageName : label.toString().replace(" ", ""));
			info.setPkgStartTime(0L);
			apkList.put(ai.uid, info);
		}
		loaded = true;
	}

	public ArrayList<String> getRunningServiceInfo() {
		ArrayList<String> list = new ArrayList<String>();
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<RunningServiceInfo> services = am.getRunningServices(100);
		if (services != null) {
			for (RunningServiceInfo info : services) {
				String pkg = info.service.getPackageName();
				if (!list.contains(pkg)) {
					list.add(pkg);
				}
			}
		}
		return list;
	}

	public String getRuningForegroundPackageName() {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		if (processes != null) {
			for (RunningAppProcessInfo info : processes) {
				if (info.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
					return info.pkgList != null && info.pkgList.length > 0 ? info.pkgList[0] : info.processName;
				}
			}
		}
		return "";
	}
}
