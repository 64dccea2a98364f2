package com.evlerel.viki.manager;

import android.content.Context;

import com.bravilor.constant.Constant;

/**
 * 事件日志入口：把通话、短信、信号、网络事件交给 UntilLogManager 写成 CmpMeasLog，并保存最近一次定位。
 */
public class LogManager {
	private static LogManager singleton = null;
	private Context context;
	/**
	 * 0 未知，1 检测到新版本，2 用户已处理升级提示
	 */
	public static int haveNewVersion = 0;
	private static String[] bMap = { "0", "0", "" };
	private static boolean incall = false;
	private static boolean callin = false;
	// 短信方向：发送
	private static final int SMS_MO = 1;

	private LogManager(Context context) {
		this.context = context;
	}

	public static LogManager getInstance(Context context) {
		if (singleton == null) {
			synchronized (LogManager.class) {
				if (singleton == null) {
					singleton = new LogManager(context);
				}
			}
		}
		return singleton;
	}

	public static synchronized void setBMap(double lat, double lon, String addr) {
		bMap = new String[] { String.valueOf(lat), String.valueOf(lon), addr == null ? "" : addr };
	}

	/**
	 * {纬度, 经度, 地址}，未定位时为 {"0", "0", ""}
	 */
	public synchronized String[] getBMap() {
		return bMap.clone();
	}

	/**
	 * 是否在通话中（呼入或呼出），通话结束后清除
	 */
	public static boolean isCallIn() {
		return incall;
	}

	/**
	 * 网络类型转为系统编号，与 PhoneUtils.getLacCi 相同：1 GSM，5 WCDMA，7 LTE，10 CDMA，12 CDMA2000
	 */
	private static int getSystem(String netType) {
		if ("GSM".equals(netType))
			return 1;
		if ("LTE".equals(netType))
			return 7;
		if ("CDMA".equals(netType))
			return 10;
		if ("CDMA2000".equals(netType))
			return 12;
		return 5;
	}

	private UntilLogManager getUntilLog() {
		return UntilLogManager.getInstance(context);
	}

	private int currentSystem() {
		return getSystem(PhoneStateManager.getInstance(context).mobileCellType);
	}

	public void CallIn(boolean isin) {
		incall = true;
		callin = isin;
		if (Constant.iscallinValid) {
			getUntilLog().setCAA(2, currentSystem());
		}
	}

	/**
	 * 摘机：接听来电时不再记一次呼叫尝试
	 */
	public void CallOut() {
		if (incall && callin) {
			return;
		}
		incall = true;
		callin = false;
		getUntilLog().setCAA(1, currentSystem());
	}

	public void CallConn(String netType) {
		getUntilLog().setCAC(getSystem(netType));
	}

	public void CallEnd(int code, int duration, String netType) {
		incall = false;
		callin = false;
		getUntilLog().setCAD(code, getSystem(netType), duration);
	}

	public void CallZeroDruan(String netType) {
		incall = false;
		callin = false;
		getUntilLog().setCAF(getSystem(netType));
	}

	public void SMSAppend(int kind, String netType) {
		getUntilLog().setMSGA(kind, SMS_MO, getSystem(netType));
	}

	public void SMSSend(int kind, String netType) {
		getUntilLog().setMSGS(kind, SMS_MO, getSystem(netType));
	}

	public void SMSFalid(int kind, String netType) {
		getUntilLog().setMSGF(kind, SMS_MO, 0, getSystem(netType));
	}

	public void GSMWeak(int signal) {
		getUntilLog().setWeakNet(getSystem("GSM"));
	}

	public void WCDMAWeak(int signal) {
		getUntilLog().setWeakNet(getSystem("WCDMA"));
	}

	public void LTEWeak(int signal) {
		getUntilLog().setWeakNet(getSystem("LTE"));
	}

	public void OutService(String netType) {
		getUntilLog().setOffNet(getSystem(netType));
	}

	public void WCDMADorpGSM() {
		getUntilLog().setHOS(getSystem("GSM"));
	}

	public void LTEDdorpWCDMA() {
		getUntilLog().setHOS(getSystem("WCDMA"));
	}

	public void LTEDdorpGSM() {
		getUntilLog().setHOS(getSystem("GSM"));
	}

	public void setCSFB() {
		getUntilLog().setCSFB();
	}
}
