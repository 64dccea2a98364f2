/*
 * Singleton that samples the device's byte counters on each call, turns the change since the
 * previous sample into an instantaneous rate, and, when logging is enabled, spreads each running
 * app's byte change into daily per-app NetTraffic rows, per-interval InstantRatesLog rows and a
 * daily RateDayLog rate histogram. Construction loads today's rows and takes baselines.
 * doMobileRate or doWIFITraffic is then called repeatedly, and each call advances the shared
 * baseline counters and dataBeginTime. NetStateChanged sets dataBeginTime to 0 so the next
 * interval is not attributed to apps. The ftp and HTTP methods record active speed tests through
 * the same SaveRateLog filter and keep running totals for getAvgeRate.
 */
package com.evlerel.viki.manager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.SQLException;
import android.net.TrafficStats;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.util.SparseArray;

import com.evlerel.task.call.PhoneUtils;
import com.evlerel.util.DES;
import com.evlerel.viki.service.data.ApkInfo;
import com.evlerel.viki.service.data.InstantRatesLog;
import com.evlerel.viki.service.data.InstantRatesSumLog;
import com.evlerel.viki.service.data.NetTraffic;
import com.evlerel.viki.service.data.RateDayLog;
import com.evlerel.viki.service.orm.DatabaseHelper;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NetTrafficManager {
	private static String TAG="NetTrafficManager";
	/**
	 * Whole-device rate of the last sample in bytes per second; set to 0 when no bytes moved or
	 * the network changed.
	 */
	public  int netRate;
	private DatabaseHelper databaseHelper = null;
	private SparseArray<NetTraffic> trafficArray;
	static private NetTrafficManager singleton = null;
	private ArrayList<InstantRatesLog> instantRateList;
	private Context context;
	private MyTrafficStats trafficStats;
	/**
	 * dataBeginTime is the end time of the previous sample in ms, or 0 after construction or a
	 * network change. dataEndTime is the time of the current sample.
	 */
	private long dataBeginTime, dataEndTime;
	private InstantRatesSumLog sumlog;
	private RateDayLog rateDayLog;
    /**
     * Each flag lets the viki package be inserted into the app list once per manager, separately
     * for the mobile and the WIFI path.
     */
    private boolean isWifiput=true,isMoblieput=true;

	private long wifiBytes = 0;
	/**
	 * Baseline counters: every sample subtracts these from fresh counter values and then
	 * overwrites them with the fresh values.
	 */
	private long mobileBytesRx = 0; // 数据接收字节数
	private long mobileBytesTx = 0; // 数据发送字节数
	private long wifiBytesRx = 0; // WIFI接收字节数
	private long wifiBytesTx = 0; // WIFI发送字节数
	/**
	 * Rate in bytes per second of the last ftp test that SaveRateLog accepted.
	 */
	public int netRateCur;
	/**
	 * Byte deltas of the last mobile interval, not per second; the received one also caps the
	 * per-app received value in mobile rate logs.
	 */
	public int netRateRX,netRateTX;
	public int wifiRateRX,wifiRateTX;
    /**
     * Direction flags of the last sample with traffic, each true when that direction's counter
     * rose; both are cleared by a sample with no rise.
     */
    public boolean isup,isdown;
	/**
	 * Running sums of accepted ftp test bytes and durations in ms, divided by getAvgeRate and
	 * reset by clearAvgeRate.
	 */
	private long totaldata=0;
	private long totaltime=0;
	/**
	 * Last records built by the ftp methods, kept so the delete methods can remove them.
	 */
	private InstantRatesLog lastUploadRatelog;
	private InstantRatesLog lastDownLoadRatelog ;
	/**
	 * Loads today's rows and then reads the device counters as baselines, so the first sample only
	 * measures traffic after construction. When a counter read throws, the baselines stay 0 and
	 * the first delta is the whole counter value.
	 */
	private NetTrafficManager(Context appContext) {
		context = appContext;
		trafficStats = MyTrafficStats.getInstance(context);
        InitTrafficList();

		try {
			// On a build whose incremental string is this value, no baseline is read and the
			// baselines keep 0.
			if(!Build.VERSION.INCREMENTAL.equals("JLB23.0")){
				mobileBytesRx = trafficStats.getMobileRxBytes();
				mobileBytesTx = trafficStats.getMobileTxBytes();
				wifiBytesRx = trafficStats.getTotalRxBytes();
				wifiBytesTx = trafficStats.getTotalTxBytes();
				wifiBytes = trafficStats.getTotalTxBytes()
						+ trafficStats.getMobileRxBytes();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Double-checked lazy creation. Only the Context of the first call is kept; later arguments
	 * are ignored.
	 */
	public static NetTrafficManager getInstance(Context context) {
		if (singleton == null) {
			synchronized (NetTrafficManager.class) {
				if (singleton == null)
					singleton = new NetTrafficManager(context);
			}
		}

		return singleton;
	}

	/**
	 * Obtains the ORMLite helper on first use and caches it; finalize releases it.
	 */
	private DatabaseHelper getHelper() {
		if (databaseHelper == null)
			databaseHelper = OpenHelperManager.getHelper(context,
					DatabaseHelper.class);

		return databaseHelper;
	}

	/**
	 * Prepares trafficArray for today: it loads today's rows and the day's rate log once, then
	 * gives each installed app a record dated today whose totals hold the app's current UID
	 * counters. Later samples subtract from these totals, so only traffic after this point is
	 * counted.
	 */
	@SuppressLint("NewApi")
	private void InitTrafficList() {
		// The load runs only when the array has never been built; if it failed the array is still
		// null and the method returns below.
		if (trafficArray == null) {
			loadTrafficFromDB();
			loadRateDayFromDB();
		}
		if (trafficArray == null || trafficArray.size() <= 0) {
			return;
		}

		long tmpDate = PhoneUtils.GetCurrentDay();
		ApkInfoManager apkInfoManager = ApkInfoManager.getInstance(context);
		SparseArray<ApkInfo> apkListArray = apkInfoManager.GetApkInfoList();
		int size = apkListArray.size();

		for (int i = 0; i < size; i++) {
			// A row loaded for today is kept with its totals; only its baseline is reset below.
			NetTraffic trafficInfo = trafficArray.get(apkListArray.valueAt(i).getPkgUid(), new NetTraffic());
			trafficInfo.setPkgUid(apkListArray.valueAt(i).getPkgUid());
			trafficInfo.setPkgName(apkListArray.valueAt(i).getPkgName());
			trafficInfo.setPkgLabelName(apkListArray.valueAt(i)
					.getAppLabelName());
			trafficInfo.setDay(tmpDate);
			int pkgUid = apkListArray.valueAt(i).getPkgUid();
			// TrafficStats.UNSUPPORTED is replaced by 0 so it cannot produce a negative delta
			// later.
			long recv = MyTrafficStats.getUidRxBytes(pkgUid);
			if (recv == TrafficStats.UNSUPPORTED) {
				recv = 0;
			}
			long sent = MyTrafficStats.getUidTxBytes(pkgUid);
			if (sent == TrafficStats.UNSUPPORTED) {
				sent = 0;
			}
			trafficInfo.setRecvTotal(recv);
			trafficInfo.setSentTotal(sent);
			// The record keeps its accumulated traffic and takes the current counters as baseline.
			trafficArray.put(trafficInfo.getPkgUid(), trafficInfo);
		}

	}

	/**
	 * Fills trafficArray with today's NetTraffic rows keyed by package UID. On a SQL error the
	 * array keeps its earlier value, which is null on the first call.
	 */
	private void loadTrafficFromDB() {
		try {
			long tmpDate = PhoneUtils.GetCurrentDay();
			Dao<NetTraffic, Integer> trafficDao = getHelper()
					.getNetTrafficDao();
			Map<String, Object> fieldValues = new HashMap<String, Object>();
			fieldValues.put("day", tmpDate);
			List<NetTraffic> list = trafficDao.queryForFieldValues(fieldValues);
			int size = list.size();
			trafficArray = new SparseArray<NetTraffic>(size);
			for (int i = 0; i < size; i++) {
				NetTraffic trafficInfo = list.get(i);
				trafficArray.put(trafficInfo.getPkgUid(), trafficInfo);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} catch (java.sql.SQLException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Same query as loadTrafficFromDB, but each package and label name goes through DES.authcode
	 * in ENCODE mode before it is stored in the array.
	 */
	private void loadTrafficFromDBEX() {
		try {
			long tmpDate = PhoneUtils.GetCurrentDay();
			Dao<NetTraffic, Integer> trafficDao = getHelper()
					.getNetTrafficDao();
			Map<String, Object> fieldValues = new HashMap<String, Object>();
			fieldValues.put("day", tmpDate);
			List<NetTraffic> list = trafficDao.queryForFieldValues(fieldValues);
			int size = list.size();
			trafficArray = new SparseArray<NetTraffic>(size);
			DES des = new DES();
			for (int i = 0; i < size; i++) {
				NetTraffic trafficInfo = list.get(i);
				trafficInfo.setPkgName(des.authcode(trafficInfo.getPkgName(),
						"ENCODE", "ENCRYPT_KEY_PLACEHOLDER"));
				trafficInfo.setPkgLabelName(des.authcode(
						trafficInfo.getPkgLabelName(), "ENCODE",
						"ENCRYPT_KEY_PLACEHOLDER"));
				trafficArray.put(trafficInfo.getPkgUid(), trafficInfo);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} catch (java.sql.SQLException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Takes the first RateDayLog row for today, or makes a new unsaved one dated today if none
	 * exists.
	 */
	private void loadRateDayFromDB() {
		try {
			long tmpDate = PhoneUtils.GetCurrentDay();
			Dao<RateDayLog, Integer> rateDat = getHelper()
					.getRateDayLogDao();
			Map<String, Object> fieldValues = new HashMap<String, Object>();
			fieldValues.put("day", tmpDate);
			List<RateDayLog> list = rateDat.queryForFieldValues(fieldValues);
			int size = list.size();
			if (size > 0) {
				rateDayLog = list.get(0);
			} else {
				rateDayLog = new RateDayLog();
				rateDayLog.setDay(PhoneUtils.GetCurrentDay());
			}

		} catch (SQLException e) {
			e.printStackTrace();
		} catch (java.sql.SQLException e) {
			e.printStackTrace();
		}

	}

	/**
	 * The new values are compared with PhoneStateManager's current name and upper-cased state, so
	 * a change is seen only while it still holds the earlier values. Setting dataBeginTime to 0
	 * makes the next sample skip per-app accumulation and rate logs.
	 */
	public void NetStateChanged(String netNamesString, String netStatesString) {
		if (!PhoneStateManager.getInstance(context).netName
				.equals(netNamesString)
				|| !PhoneStateManager.getInstance(context).netState
						.equals(netStatesString.toUpperCase())) {
            dataBeginTime=0;
		    netRate=0;
		}

	}

	/**
	 * Synchronized with doMobileRate on this instance, so samples never interleave over the shared
	 * baselines; it acts only when the name is exactly "WIFI".
	 */
	synchronized public void doWIFITraffic(boolean isratekeep, String netNameStr) {
		if (netNameStr.equals("WIFI")) {
			doTrafficLogWIFI(isratekeep);
		}
	}

	/**
	 * Acts only when the name is exactly "MOBILE"; any other name leaves every counter and
	 * timestamp untouched.
	 */
	synchronized public void doMobileRate(boolean israteskip, String netNameString) {
		if (netNameString.equals("MOBILE")) {
			doTrafficLogMobile(israteskip);
		}
	}

    /**
     * True only when the previous sample went through the logging branch, so dataBeginTime marks a
     * logged sample's end and per-type sums and rate logs may use the interval.
     */
    private boolean isFirst=false;
    private int NetKeepTime=0;
	/**
	 * One mobile sample: it computes the device rate from mobile counters and, when israteskip is
	 * true, updates per-app totals, per-network-type sums, rate logs and the day histogram. Every
	 * path ends by moving dataBeginTime to this sample's time.
	 */
	private void doTrafficLogMobile(boolean israteskip) {
		long newmobileBytesRx = trafficStats.getMobileRxBytes();
		long newmobileBytesTx = trafficStats.getMobileTxBytes();
		dataEndTime = System.currentTimeMillis();
		// Only a rise of the combined counters counts as traffic; an equal or lower total goes to
		// the final branch, which zeroes the rates.
		if ((newmobileBytesRx + newmobileBytesTx) > (mobileBytesRx + mobileBytesTx)) {
			if (newmobileBytesRx > mobileBytesRx) {
				isdown =true;
			} else {
				isdown=false;
			}
			if (newmobileBytesTx > mobileBytesTx) {
				isup =true;
			} else {
				isup=false;
			}
			
			int currentrate;
			// Equal timestamps would divide by zero. Example: 50000 new bytes over 2000 ms gives
			// 50000*1000/2000 = 25000 bytes per second.
			if(dataEndTime==dataBeginTime){
				currentrate=0;
			}else{
			currentrate = (int) ((((newmobileBytesRx + newmobileBytesTx) - mobileBytesRx - mobileBytesTx) * 1000) /(dataEndTime - dataBeginTime));
		    if (currentrate < 0) {
			     currentrate = 0;
		    }
			}
			
			netRate =currentrate ;
			// These are byte changes over the interval, cast to int, not rates.
			netRateTX = (int) (newmobileBytesTx - mobileBytesTx);
			netRateRX = (int) (newmobileBytesRx - mobileBytesRx);
			// Baselines advance before the per-app work, so the next sample measures from here
			// even if that work fails.
			mobileBytesRx = newmobileBytesRx;
			mobileBytesTx = newmobileBytesTx;

			// When logging is off, the else branch below only moves the time mark and clears
			// isFirst, so the next logged sample re-baselines without attributing.
			if (israteskip) {
				String netNameString = PhoneStateManager.getInstance(context).netName;
				// Location index 0 is read as latitude and 1 as longitude; lacci index 0 is LAC, 1
				// is cell id, 2 is the network type code passed to SaveRateLog.
				String[] location = LogManager.getInstance(context).getBMap();
				Float lat = Float.valueOf(location[0]);
				Float lon = Float.valueOf(location[1]);
				String[] lacci = PhoneUtils.getLacCi(context, netNameString);
				long tmpDate = PhoneUtils.GetCurrentDay();
				int type = GetNetWorkType();
				Log.d("type", String.valueOf(type)+" ");
				int dataDuration = (int) (dataEndTime - dataBeginTime);
				ApkInfoManager apkInfoManager = ApkInfoManager.getInstance(context);
				SparseArray<ApkInfo> listArray = apkInfoManager.GetApkInfoList();
				// Only packages running a service or in the foreground are processed; the
				// foreground one is added if missing.
				ArrayList<String> list = apkInfoManager.getRunningServiceInfo();
				String runapk = apkInfoManager.getRuningForegroundPackageName();
				if (!list.contains(runapk)) {
					list.add(runapk);
				}
				// The viki package gets an ApkInfo built from PackageManager so its own traffic is
				// counted too.
				if ("com.evlerel.viki".equals(runapk)) {
					try {
                          if(isMoblieput){
						     ApkInfo info = new ApkInfo();
						     info.setPkgName(runapk);
						     PackageManager pm = context.getPackageManager();
						     ApplicationInfo ai = pm.getApplicationInfo("com.evlerel.viki", PackageManager.GET_ACTIVITIES);
						     int uid = ai.uid;
						     info.setPkgUid(uid);
						     String loadLabel = (String) ai.loadLabel(pm);
						     info.setAppLabelName(loadLabel.replace(" ", ""));
						     info.setPkgStartTime(0L);
						     listArray.put(info.getPkgUid(), info);
						     isMoblieput=false;
					        } 
					} catch (PackageManager.NameNotFoundException e) {
						e.printStackTrace();
					}
				}
				int size = listArray.size();
				for (int i = 0; i < size; i++) {
					int pkgUid = listArray.valueAt(i).getPkgUid();
					String pkgName = listArray.valueAt(i).getPkgName();
					String pkgLabelName = listArray.valueAt(i).getAppLabelName();
					// Apps that are not running are skipped, so their stored totals stay at the
					// last seen counters.
					if (!list.contains(pkgName)) {
						continue;
					}
					NetTraffic log = trafficArray.get(pkgUid, null);
					long recv = MyTrafficStats.getUidRxBytes(pkgUid);
					if (recv == TrafficStats.UNSUPPORTED) {
						recv = 0;
					}
					long sent = MyTrafficStats.getUidTxBytes(pkgUid);
					if (sent == TrafficStats.UNSUPPORTED) {
						sent = 0;
					}

					// A new record, or one dated another day, starts with the current counters as
					// totals, so its delta is zero on this pass and counting begins from the next
					// one.
					if (log == null) {
						log = new NetTraffic();
						log.setPkgUid(pkgUid);
						log.setRecvTotal(recv);
						log.setSentTotal(sent);
						log.setPkgName(pkgName);
						log.setPkgLabelName(pkgLabelName);
						log.setDay(tmpDate);
						trafficArray.put(log.getPkgUid(), log);
					} else {
						if (log.getDay() != tmpDate) {
							trafficArray.delete(pkgUid);
							log = new NetTraffic();
							log.setPkgUid(pkgUid);
							log.setRecvTotal(recv);
							log.setSentTotal(sent);
							log.setPkgName(pkgName);
							log.setPkgLabelName(pkgLabelName);
							log.setDay(tmpDate);
							trafficArray.put(log.getPkgUid(), log);
						}
					}

					// Per-app accumulation needs a real interval. A dataBeginTime of 0 marks the
					// first pass or a network change from NetStateChanged. A rise in received or
					// in sent bytes counts.
					if (dataBeginTime != 0 && dataEndTime > dataBeginTime
							&& (recv > log.getRecvTotal() || sent > log.getSentTotal())) {

						// A rate log also needs isFirst and getIsAddLog for this UID. Only the
						// received side is recorded, and it is capped at netRateRX: an app delta
						// of 9000 with a device delta of 6000 stores 6000.
						if (israteskip&&isFirst&&trafficStats.getIsAddLog(pkgUid)  ) {
							InstantRatesLog ratelog = new InstantRatesLog();
							ratelog.setAppName(pkgLabelName);
							ratelog.setAppPackageName(pkgName);
							ratelog.setBeginTime(dataBeginTime);
							ratelog.setEndTime(dataEndTime);
							ratelog.setLat(lat);
							ratelog.setLon(lon);
							if (recv - log.getRecvTotal() > 0) {
								if(recv - log.getRecvTotal()>netRateRX){
									ratelog.setRecv(netRateRX);
								}else{
								 ratelog.setRecv(recv - log.getRecvTotal());
								}
							}
							ratelog.setLca(Integer.valueOf(lacci[0]));
							ratelog.setCi(Integer.valueOf(lacci[1]));
							ratelog.setNetType(Integer.valueOf(lacci[2]));
							ratelog.setDay(tmpDate);
							SaveRateLog(ratelog, Integer.valueOf(lacci[2]));

						}

						// Each network-type block adds the app's byte deltas and the interval
						// length to the fields for the type read from TelephonyManager, and only
						// after a logged previous sample.
						if (recv > log.getRecvTotal()
								|| sent > log.getSentTotal()) {

							if(isFirst){
							log.setMobileDuration(log.getMobileDuration()
									+ dataDuration);
							}
							Log.d("type", String.valueOf(type)+" "+log.getRecvTotal()+"   "+log.getSentTotal());
							if (type == TelephonyManager.NETWORK_TYPE_GPRS&&isFirst) {
								log.setGPRSRx(recv - log.getRecvTotal()
										+ log.getGPRSRx());
								log.setGPRSTx(sent - log.getSentTotal()
										+ log.getGPRSTx());
								log.setGPRSDuration(log.getGPRSDuration()
										+ dataDuration);
							}
							if (type == TelephonyManager.NETWORK_TYPE_EDGE&&isFirst) {
								log.setEDGERx(recv - log.getRecvTotal()
										+ log.getEDGERx());
								log.setEDGETx(sent - log.getSentTotal()
										+ log.getEDGETx());
								log.setEDGEDuration(log.getEDGEDuration()
										+ dataDuration);
							}

							if (type == TelephonyManager.NETWORK_TYPE_HSDPA&&isFirst) {
								log.setHSDPARx(recv - log.getRecvTotal()
										+ log.getHSDPARx());
								log.setHSDPATx(sent - log.getSentTotal()
										+ log.getHSDPATx());
								log.setHSDPADuration(log.getHSDPADuration()
										+ dataDuration);
							}
							if ((type == TelephonyManager.NETWORK_TYPE_HSUPA)&&isFirst) {
								log.setHSUPARx(recv - log.getRecvTotal()
										+ log.getHSUPARx());
								log.setHSUPATx(sent - log.getSentTotal()
										+ log.getHSUPATx());
								log.setHSUPADuration(log.getHSUPADuration()
										+ dataDuration);
							}
							if ((type == TelephonyManager.NETWORK_TYPE_HSPA)&&isFirst) {
								log.setHSPARx(recv - log.getRecvTotal()
										+ log.getHSPARx());
								log.setHSPATx(sent - log.getSentTotal()
										+ log.getHSPATx());
								log.setHSPADuration(log.getHSPADuration()
										+ dataDuration);
							}
							if ((type == TelephonyManager.NETWORK_TYPE_UMTS)&&isFirst) {
								log.setUMTSRx(recv - log.getRecvTotal()
										+ log.getUMTSRx());
								log.setUMTSTx(sent - log.getSentTotal()
										+ log.getUMTSTx());
								log.setUMTSDuration(log.getUMTSDuration()
										+ dataDuration);
							}
							if (type == TelephonyManager.NETWORK_TYPE_HSPAP&&isFirst) {
								log.setHSPAPRx(recv - log.getRecvTotal()
										+ log.getHSPAPRx());
								log.setHSPAPTx(sent - log.getSentTotal()
										+ log.getHSPAPTx());
								log.setHSPAPDuration(log.getHSPAPDuration()
										+ dataDuration);
							}
							if (type == TelephonyManager.NETWORK_TYPE_LTE&&isFirst) {
								log.setLTERx(recv - log.getRecvTotal()
										+ log.getLTERx());
								log.setLTETx(sent - log.getSentTotal()
										+ log.getLTETx());
								log.setLTEDuration(log.getLTEDuration()
										+ dataDuration);
							}
							if (type == TelephonyManager.NETWORK_TYPE_CDMA&&isFirst) {
								log.setCDMARx(recv - log.getRecvTotal()
										+ log.getCDMARx());
								log.setCDMATx(sent - log.getSentTotal()
										+ log.getCDMATx());
								log.setCDMADuration(log.getCDMADuration()
										+ dataDuration);
							}
							if (type == TelephonyManager.NETWORK_TYPE_1xRTT&&isFirst) {
								log.setxRTTRx(recv - log.getRecvTotal()
										+ log.getxRTTRx());
								log.setxRTTTx(sent - log.getSentTotal()
										+ log.getxRTTTx());
								log.setxRTTDuration(log.getxRTTDuration()
										+ dataDuration);
							}
							if (type == TelephonyManager.NETWORK_TYPE_EVDO_0&&isFirst) {
								log.setEVDO_0Rx(recv - log.getRecvTotal()
										+ log.getEVDO_0Rx());
								log.setEVDO_0Tx(sent - log.getSentTotal()
										+ log.getEVDO_0Tx());
								log.setEVDO_ODuration(log.getEVDO_ODuration()
										+ dataDuration);
							}
							// 6 is the value of TelephonyManager.NETWORK_TYPE_EVDO_A.
							if ((type == 6)&&isFirst) {
								log.setEVDO_ARx(recv - log.getRecvTotal()
										+ log.getEVDO_ARx());
								log.setEVDO_ATx(sent - log.getSentTotal()
										+ log.getEVDO_ATx());
								log.setEVDO_ADuration(log.getEVDO_ADuration()
										+ dataDuration);
							}
							if (type == TelephonyManager.NETWORK_TYPE_EVDO_B&&isFirst) {
								log.setEVDO_BRx(recv - log.getRecvTotal()
										+ log.getEVDO_BRx());
								log.setEVDO_BTx(sent - log.getSentTotal()
										+ log.getEVDO_BTx());
								log.setEVDO_BDuration(log.getEVDO_BDuration()
										+ dataDuration);
							}
							if (type == TelephonyManager.NETWORK_TYPE_EHRPD&&isFirst) {
								log.setEHRPDRx(recv - log.getRecvTotal()
										+ log.getEHRPDRx());
								log.setEHRPDTx(sent - log.getSentTotal()
										+ log.getEHRPDTx());
								log.setEHRPDDuration(log.getEHRPDDuration()
										+ dataDuration);
							}

						}

					}

					// The totals become the new per-app baseline and the row is written on every
					// pass, even when nothing was added.
					log.setRecvTotal(recv);
					log.setSentTotal(sent);
					SaveNetTraffic(log);
				}
				// A new day's histogram is started before the counts below are added, so a sample
				// after midnight goes to the new day.
				checkDay();

				// These four types use the GSM buckets: at most 16384, 25600, 35840 bytes per
				// second, or more. Example: 20000 falls in the second bucket.
				if (type == TelephonyManager.NETWORK_TYPE_GPRS
						|| type == TelephonyManager.NETWORK_TYPE_EDGE
						|| type == TelephonyManager.NETWORK_TYPE_1xRTT
						|| type == TelephonyManager.NETWORK_TYPE_CDMA) {
					if (currentrate <= 16384) {
						rateDayLog.setGsmKey1Times(rateDayLog.getGsmKey1Times() + 1);
					} else if (currentrate <= 25600) {
						rateDayLog.setGsmKey2Times(rateDayLog.getGsmKey2Times() + 1);
					} else if (currentrate <= 35840) {
						rateDayLog.setGsmKey3Times(rateDayLog.getGsmKey3Times() + 1);
					} else if (currentrate > 35840) {
						rateDayLog.setGsmKey4Times(rateDayLog.getGsmKey4Times() + 1);
					}
					// The GSM maximum only takes rates below 12800, so a sample of 15000 is
					// counted in the first bucket but never recorded as the maximum.
					if ((rateDayLog.getGsmMaxRate() < currentrate)&&currentrate<12800) {
						rateDayLog.setGsmMaxRate(currentrate);
					}
					Log.d("rateDayLog", "setGsmMaxRate  "+currentrate);
					SaveRateDayLog(rateDayLog);
				} else {
					// All other types, including LTE and unknown, use the WCDMA buckets: at most
					// 102400, 512000, 1024000 bytes per second, or more.
					if(currentrate<=102400){
					rateDayLog.setWcdmaKey1Times(rateDayLog.getWcdmaKey1Times() + 1);
					}else if(currentrate<=512000){
					rateDayLog.setWcdmaKey2Times(rateDayLog.getWcdmaKey2Times() + 1);
					}else if(currentrate<=1024000){
					rateDayLog.setWcdmaKey3Times(rateDayLog.getWcdmaKey3Times() + 1);
					}else if(currentrate>1024000){
					rateDayLog.setWcdmaKey4Times(rateDayLog.getWcdmaKey4Times() + 1);
					}
					if ((rateDayLog.getWcdmaMaxRate() < currentrate)&&currentrate<5505024) {
						rateDayLog.setWcdmaMaxRate(currentrate);
					}
					SaveRateDayLog(rateDayLog);
				}
				// isFirst becomes true here, which permits rate logs and per-type sums on the next
				// logged sample.
				dataBeginTime = dataEndTime;
                isFirst=israteskip;
			} else {
				dataBeginTime = dataEndTime;
                isFirst=false;
			}
		} else {			
			netRate=0;
			netRateTX =0;
			netRateRX =0;
			isup=false;
			isdown=false;
			dataBeginTime = dataEndTime;
		}

	}

	/**
	 * WIFI counterpart of doTrafficLogMobile. It reads the all-interface totals, sets no
	 * per-direction rate fields, and adds per-app WIFI bytes only together with a rate log.
	 */
	private void doTrafficLogWIFI(boolean isratekeep) {
		dataEndTime = System.currentTimeMillis();
		long newWifiBytesRx = trafficStats.getTotalRxBytes();
		long newWifiBytesTx = trafficStats.getTotalTxBytes();
		
		// Compares against the WIFI baselines, which are separate from the mobile ones and advance
		// only in this method.
		if ((newWifiBytesRx + newWifiBytesTx) > (wifiBytesRx + wifiBytesTx)) {
			if (newWifiBytesRx > wifiBytesRx) {
				isdown=true;
			} else {
				isdown=false;
			}
			if (newWifiBytesTx > wifiBytesTx) {
				isup=true;
			} else {
				isup=false;
			}
			int currentrate;
			if(dataEndTime==dataBeginTime){
				currentrate=0;
			}else{
			// 3,000,000 new bytes over 1500 ms gives 2,000,000 bytes per second; a backwards clock
			// forces 0.
			currentrate = ((int) ((((newWifiBytesTx + newWifiBytesRx) - wifiBytesRx - wifiBytesTx) * 1000) /(dataEndTime - dataBeginTime)));
			if (currentrate < 0) {
				currentrate = 0;
			}
			if ((dataEndTime - dataBeginTime) < 0) {
				currentrate = 0;
			}
			}
			netRate =currentrate ;
			wifiBytesRx = newWifiBytesRx;
			wifiBytesTx = newWifiBytesTx;
			// Location and cell data are read once per sample before the loop, unlike the mobile
			// path.
			if (isratekeep) {
				long tmpDate = PhoneUtils.GetCurrentDay();
				int dataDuration = (int) (dataEndTime - dataBeginTime);
				ApkInfoManager apkInfoManager = ApkInfoManager.getInstance(context);
				SparseArray<ApkInfo> listArray = apkInfoManager
						.GetApkInfoList();
				ArrayList<String> list = apkInfoManager.getRunningServiceInfo();
				String runapk = apkInfoManager.getRuningForegroundPackageName();
				if (!list.contains(runapk)) {
					list.add(runapk);
				}
				if ("com.evlerel.viki".equals(runapk)) {
					try {
						if(isWifiput){
						ApkInfo info = new ApkInfo();
						info.setPkgName(runapk);
						PackageManager pm = context.getPackageManager();
						ApplicationInfo ai = pm.getApplicationInfo(
								"com.evlerel.viki",
								PackageManager.GET_ACTIVITIES);
						int uid = ai.uid;
						info.setPkgUid(uid);
						String loadLabel = (String) ai.loadLabel(pm);
						info.setAppLabelName(loadLabel.replace(" ", ""));
						info.setPkgStartTime(0L);
						Log.d(TAG, "info.uid:" + uid);
						listArray.put(info.getPkgUid(), info);
						isWifiput=false;
						}
					} catch (PackageManager.NameNotFoundException e) {
						e.printStackTrace();
					}
				}

				int size = listArray.size();
				String netNameString = PhoneStateManager.getInstance(context).netName;
				String[] location = LogManager.getInstance(context).getBMap();
				Float lat = Float.valueOf(location[0]);
				Float lon = Float.valueOf(location[1]);
				String[] lacci = PhoneUtils.getLacCi(context, netNameString);

				for (int i = 0; i < size; i++) {
					int pkgUid = listArray.valueAt(i).getPkgUid();
					String pkgName = listArray.valueAt(i).getPkgName();
					String pkgLabelName = listArray.valueAt(i)
							.getAppLabelName();
					if (!list.contains(pkgName)) {
						continue;
					}
					NetTraffic log = trafficArray.get(pkgUid, null);
					long recv = MyTrafficStats.getUidRxBytes(pkgUid);
					if (recv == TrafficStats.UNSUPPORTED) {
						recv = 0;
					}
					long sent = MyTrafficStats.getUidTxBytes(pkgUid);
					if (sent == TrafficStats.UNSUPPORTED) {
						sent = 0;
					}

					if (log == null) {
						log = new NetTraffic();
						log.setPkgUid(pkgUid);
						log.setRecvTotal(recv);
						log.setSentTotal(sent);
						log.setPkgName(pkgName);
						log.setPkgLabelName(pkgLabelName);
						log.setDay(tmpDate);
						trafficArray.put(log.getPkgUid(), log);
					} else {
						if (log.getDay() != tmpDate) {
							trafficArray.delete(pkgUid);
							log = new NetTraffic();
							log.setPkgUid(pkgUid);
							log.setRecvTotal(recv);
							log.setSentTotal(sent);
							log.setPkgName(pkgName);
							log.setPkgLabelName(pkgLabelName);
							log.setDay(tmpDate);
							trafficArray.put(log.getPkgUid(), log);
						}
					}

					// wifi
					if (dataBeginTime != 0 && dataEndTime > dataBeginTime
							&& (recv > log.getRecvTotal() || sent > log
									.getSentTotal())) {

						// WIFI totals and the rate log both need isFirst and getIsAddLog, so apps
						// failing that check never gain WIFI bytes. Both received and sent deltas
						// are recorded, without a cap.
						if (isratekeep&&isFirst&&trafficStats.getIsAddLog(pkgUid) ) {
							InstantRatesLog ratelog = new InstantRatesLog();
							ratelog.setAppName(pkgLabelName);
							ratelog.setAppPackageName(pkgName);
							ratelog.setBeginTime(dataBeginTime);
							ratelog.setEndTime(dataEndTime);
							ratelog.setLat(lat);
							ratelog.setLon(lon);
							if (recv - log.getRecvTotal() > 0) {
								ratelog.setRecv(recv - log.getRecvTotal());
							}
							if (sent - log.getSentTotal() > 0) {
								ratelog.setSent(sent - log.getSentTotal());
							}
							ratelog.setLca(Integer.valueOf(lacci[0]));
							ratelog.setCi(Integer.valueOf(lacci[1]));
							ratelog.setNetType(Integer.valueOf(lacci[2]));
							ratelog.setDay(tmpDate);

							log.setWifiRx(recv - log.getRecvTotal()
									+ log.getWifiRx());
							log.setWifiTx(sent - log.getSentTotal()
									+ log.getWifiTx());
							log.setWifiDuration(log.getWifiDuration()
									+ dataDuration);

							SaveRateLog(ratelog, Integer.valueOf(lacci[2]));
							Log.d(TAG,"setUserInfoRateApp:"+ratelog.getAppPackageName()+" time:"+(dataBeginTime-dataEndTime)+" "+ratelog.getAppName()+"  "+ratelog.getRecv()+" "+ratelog.getSent()+"getCi  "+ratelog.getCi()+"getLca  "+ratelog.getLac());

						}
						Log.d(TAG,"wifi :"+((recv - log.getRecvTotal()) +
								(sent - log.getSentTotal())));
						// The baseline advances only after a rise in this interval; otherwise the
						// record keeps its earlier totals.
						log.setRecvTotal(recv);
						log.setSentTotal(sent);
					}

					SaveNetTraffic(log);
				}
				checkDay();
				
				// Same bucket limits as the WCDMA histogram, with a maximum only taken below
				// 13107200.
				if(currentrate<=102400){
					rateDayLog.setWifiKey1Times(rateDayLog.getWifiKey1Times() + 1);
					}else if(currentrate<=512000){
					rateDayLog.setWifiKey2Times(rateDayLog.getWifiKey2Times() + 1);
					}else if(currentrate<=1024000){
					rateDayLog.setWifiKey3Times(rateDayLog.getWifiKey3Times() + 1);
					}else if(currentrate>1024000){
					rateDayLog.setWifiKey4Times(rateDayLog.getWifiKey4Times() + 1);
					}
					if ((rateDayLog.getWifiMaxRate() < currentrate)&&currentrate<13107200) {
						rateDayLog.setWifiMaxRate(currentrate);
					}
					Log.d("rateDayLog", "setWifiMaxRate  "+currentrate);				
				SaveRateDayLog(rateDayLog);
				// As in the mobile path, the next sample is measured from here and isFirst follows
				// the logging flag.
				dataBeginTime = dataEndTime;
                isFirst=isratekeep;
			} else {
				dataBeginTime = dataEndTime;
                isFirst=false;
			}

		} else {
			
			netRate=0;
			isup=false;
			isdown=false;
			dataBeginTime = dataEndTime;
		}

	}

	/**
	 * Inserts or updates by the row's id, so repeated calls in one day update the same day row.
	 */
	private void SaveRateDayLog(RateDayLog rateLog) {
		try {
			Dao<RateDayLog, Integer> rataeDao = getHelper()
					.getRateDayLogDao();
			rataeDao.createOrUpdate(rateLog);
		} catch (java.sql.SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Filters a rate record by a per-network-type cap and stores it, returning false when it is
	 * dropped. The rate divides before multiplying: 1,500,000 bytes over 1000 ms gives 1500*1000 =
	 * 1,500,000. An equal begin and end time throws ArithmeticException.
	 */
	private boolean SaveRateLog(InstantRatesLog log, int netType) {
		long rate = ((log.getRecv() + log.getSent()) / (log.getEndTime() - log
				.getBeginTime())) * 1000;
		// Type codes 20, 7, 5 and 1 each have a general cap, and 20 and 7 a lower one for "主动上传"
		// records. Example: type 7, 7,000,000 bytes over 1000 ms exceeds 6553600 for an upload and
		// returns false.
		if(netType==20){
			if(rate>13107200){//100M
			return false;
			}else if(log.getAppName().equals("主动上传")&&rate>10485760){
				return false;
			}			
		}
		if(netType==7){
			if(rate>20316160){
			return false;
			}else if(log.getAppName().equals("主动上传")&&rate>6553600){
				return false;
			}			
		}
		if(netType==5){
			if(rate>5505024){
			return false;
			}
			else if(log.getAppName().equals("主动上传")&&rate>5505024){
				return false;
			}			
		}
		if(netType==1){
			if(rate>12800){
			return false;
			}else if(log.getAppName().equals("主动上传")&&rate>12800){
				return false;
			}			
		}
		// The three active-test labels are handed to UntilLogManager and not written to the
		// InstantRatesLog table; all other records are.
		if(log.getAppName().equals("主动上传")||log.getAppName().equals("主动下载")||log.getAppName().equals("HTTP测速")){
			
			UntilLogManager.getInstance(context).setUserRateInfo(log);
		}else{
		try {
			Dao<InstantRatesLog, Integer> trafficDao = getHelper()
					.getInstantRatesLogDao();
			// setRate is called before the write so the stored rate column exists for
			// GetInstantRatesLog's rate>1 filter.
			log.setRate();
			trafficDao.createOrUpdate(log);

		}catch (java.sql.SQLException e) {
			e.printStackTrace();
		}
		}
		return true;
	}

	/**
	 * Passes the app and package names through DES.authcode in DECODE mode and then saves the
	 * record unfiltered.
	 */
	private void SaveRateLogEX(InstantRatesLog log) {
		try {
			DES des = new DES();
			Dao<InstantRatesLog, Integer> trafficDao = getHelper()
					.getInstantRatesLogDao();
			log.setAppName(des.authcode(log.getAppName(), "DECODE",
					"ENCRYPT_KEY_PLACEHOLDER"));
			log.setAppPackageName(des.authcode(log.getAppPackageName(),
					"DECODE", "ENCRYPT_KEY_PLACEHOLDER"));
			trafficDao.createOrUpdate(log);

		} catch (java.sql.SQLException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Catches every Exception, so a failed write only prints a trace and the in-memory record
	 * keeps its values.
	 */
	private void SaveNetTraffic(NetTraffic log) {
		try {
			Dao<NetTraffic, Integer> trafficDao = getHelper()
					.getNetTrafficDao();
			trafficDao.createOrUpdate(log);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns TelephonyManager's current data network type, which selects the per-type fields and
	 * the histogram family.
	 */
	private int GetNetWorkType() {
		TelephonyManager manager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
        int type=manager.getNetworkType();
		return type;
	}

	/**
	 * NetTraffic rows before the earlier of the month's and the week's first day are deleted.
	 * InstantRatesLog rows up to and including yesterday go too, so GetInstantRatesLog must run
	 * first to read yesterday's rows.
	 */
	public void DelHistory() {
		try {
			long starttime = PhoneUtils.GetMonthFristDay();
			long weektime = PhoneUtils.getWeekFristDay();
			if (starttime > weektime) {
				starttime = weektime;
			}
			Dao<NetTraffic, Integer> dao = getHelper().getNetTrafficDao();
			dao.updateRaw("delete from [NetTraffic] where [NetTraffic].[day] <"
					+ starttime);
			Dao<InstantRatesLog, Integer> dao2 = getHelper()
					.getInstantRatesLogDao();
			dao2.updateRaw("delete from [InstantRatesLog] where [InstantRatesLog].[day] <="
					+ String.valueOf(PhoneUtils.GetCurrentDay() - 86400000));

		} catch (java.sql.SQLException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Releases the helper only if getHelper created one; runs only when the collector finalizes
	 * the object.
	 */
	@Override
	protected void finalize() throws Throwable {
		if (databaseHelper != null) {
			OpenHelperManager.releaseHelper();
			databaseHelper = null;
		}
	}

	/**
	 * Returns yesterday's NetTraffic rows keyed by UID; on a SQL error it returns whatever was
	 * collected, possibly empty.
	 */
	public SparseArray<NetTraffic> GetNetTrafficLog() {
		SparseArray<NetTraffic> results = new SparseArray<NetTraffic>();
		NetTraffic net;
		try {
			long tmpDate = PhoneUtils.GetCurrentDay();
			Map<String, Object> fieldValues = new HashMap<String, Object>();
			fieldValues.put("day", tmpDate - 86400000);
			Dao<NetTraffic, Integer> dao = getHelper().getNetTrafficDao();
			List<NetTraffic> list = dao.queryForFieldValues(fieldValues);
			int size = list.size();
			for (int i = 0; i < size; i++) {
				net = (NetTraffic) list.get(i);
				results.append(net.getPkgUid(), net);
			}
			return results;

		} catch (java.sql.SQLException e) {
			e.printStackTrace();
		}
		return results;
	}

	/**
	 * Compares the cached day log with today and swaps in a fresh unsaved one on a change; the old
	 * day's row keeps its last saved state.
	 */
	private void checkDay() {
		if (rateDayLog.getDay() != PhoneUtils.GetCurrentDay()) {
			rateDayLog = new RateDayLog();
			rateDayLog.setDay(PhoneUtils.GetCurrentDay());
		}

	}

	/**
	 * Reads yesterday's rate logs with rate above 1 that are not flagged deleted. Each column is
	 * mapped by its position in the SELECT list, so changing that list means changing the indexes
	 * below.
	 */
	public List<InstantRatesLog> GetInstantRatesLog() {
		List<InstantRatesLog> RatesList = new ArrayList<InstantRatesLog>();
		InstantRatesLog results;
		long currentDay = PhoneUtils.GetCurrentDay();
		try {
			long tmpDate = currentDay - 86400000;
			Dao<InstantRatesLog, Integer> dao = getHelper()
					.getInstantRatesLogDao();
			GenericRawResults<String[]> rawResults = dao
					.queryRaw("SELECT appName,appPackageName,beginTime,endTime,recv,sent,netType,lat,lon,lca,ci,signal,isDel FROM [InstantRatesLog] WHERE [InstantRatesLog].[rate]>1  and [InstantRatesLog].[isDel]=0 and [InstantRatesLog].[day]="
							+ tmpDate);
			List<String[]> results2 = rawResults.getResults();
			int size2 = results2.size();
			for (int i = 0; i < size2; i++) {
				results = new InstantRatesLog();
				String[] resultArray = results2.get(i);
				results.setAppName(resultArray[0]);
				results.setAppPackageName(resultArray[1]);
				// A null column becomes a null field instead of failing the parse.
				results.setBeginTime(resultArray[2] == null ? null	: Long.valueOf(resultArray[2]));
				results.setEndTime(resultArray[3] == null ? null: Long.valueOf(resultArray[3]));
				results.setRecv(resultArray[4] == null ? null : Long.valueOf(resultArray[4]));
				results.setSent(resultArray[5] == null ? null : Long.valueOf(resultArray[5]));
				results.setNetType(resultArray[6] == null ? null : Integer.valueOf(resultArray[6]));
				results.setLat(resultArray[7] == null ? null	: Float.valueOf(resultArray[7]));
				results.setLon(resultArray[8] == null ? null	: Float.valueOf(resultArray[8]));
				results.setLca(resultArray[9] == null ? null : Integer.valueOf(resultArray[9]));
				results.setCi(resultArray[10] == null ? null : Integer.valueOf(resultArray[10]));
				results.setSignal(resultArray[11] == null ? null: Integer.valueOf(resultArray[11]));
				results.setDel(resultArray[12].equals("1"));
				RatesList.add(results);
			}
			rawResults.close();
			return RatesList;

		} catch (java.sql.SQLException e) {
			e.printStackTrace();
		}
		return RatesList;
	}

	/**
	 * Records an ftp download of len bytes between the two ms times. endTime must exceed
	 * beginTime, since SaveRateLog and netRateCur divide by the difference. Only when SaveRateLog
	 * accepts it are the bytes and time added to the average totals.
	 */
	public void ftpDownloadRateLog(long beginTime,long endTime,long len) {
		String netNameString = PhoneStateManager.getInstance(context).netName;
		String[] location = LogManager.getInstance(context).getBMap();
		Float lat = Float.valueOf(location[0]);
		Float lon = Float.valueOf(location[1]);
		String[] lacci = PhoneUtils.getLacCi(context, netNameString);
		long tmpDate = PhoneUtils.GetCurrentDay();
	    lastDownLoadRatelog = new InstantRatesLog();
		lastDownLoadRatelog.setAppName("主动下载");
		lastDownLoadRatelog.setAppPackageName("com.evlerel.viki.ftp");
		lastDownLoadRatelog.setBeginTime(beginTime);
		lastDownLoadRatelog.setEndTime(endTime);
		lastDownLoadRatelog.setLat(lat);
		lastDownLoadRatelog.setLon(lon);
		lastDownLoadRatelog.setRecv(len);
		lastDownLoadRatelog.setDay(tmpDate);
		lastDownLoadRatelog.setLca(Integer.valueOf(lacci[0]));
		lastDownLoadRatelog.setCi(Integer.valueOf(lacci[1]));
		lastDownLoadRatelog.setNetType(Integer.valueOf(lacci[2]));
		// The trace line shows the totals before this test is added.
		PhoneUtils.saveTraceToFile(" 主动下载data:" + len + " time:"+ (endTime - beginTime)+" net:"+lacci[2]+" totaldata:"+totaldata+" totaltime:"+totaltime,context);
		if(SaveRateLog(lastDownLoadRatelog, Integer.valueOf(lacci[2]))){
		totaldata+=len;	
		totaltime+=(endTime - beginTime);
		netRateCur= (int) ((1000*len)/(endTime - beginTime));
		}
	}

	/**
	 * Same as ftpDownloadRateLog but labelled "主动上传"; the byte count is also stored as received
	 * bytes, which the upload caps in SaveRateLog apply to.
	 */
	public void ftpUploadRateLog(long beginTime,long endTime,long len) {		
		String netNameString = PhoneStateManager.getInstance(context).netName;
		String[] location = LogManager.getInstance(context).getBMap();
		Float lat = Float.valueOf(location[0]);
		Float lon = Float.valueOf(location[1]);
		String[] lacci = PhoneUtils.getLacCi(context, netNameString);
		long tmpDate = PhoneUtils.GetCurrentDay();
	    lastUploadRatelog = new InstantRatesLog();
	    lastUploadRatelog.setAppName("主动上传");
	    lastUploadRatelog.setAppPackageName("com.evlerel.viki.ftp");
	    lastUploadRatelog.setBeginTime(beginTime);
	    lastUploadRatelog.setEndTime(endTime);
	    lastUploadRatelog.setLat(lat);
	    lastUploadRatelog.setLon(lon);
	    lastUploadRatelog.setRecv(len);
	    lastUploadRatelog.setDay(tmpDate);
	    lastUploadRatelog.setLca(Integer.valueOf(lacci[0]));
	    lastUploadRatelog.setCi(Integer.valueOf(lacci[1]));
	    lastUploadRatelog.setNetType(Integer.valueOf(lacci[2]));
	    PhoneUtils.saveTraceToFile(" 主动上传data:" + len + " time:"+ (endTime - beginTime)+" net:"+lacci[2]+" totaldata:"+totaldata+" totaltime:"+totaltime,context);
		if(SaveRateLog(lastUploadRatelog, Integer.valueOf(lacci[2]))){
	    totaldata+=len;	
		totaltime+=(endTime - beginTime);
		netRateCur= (int) ((1000*len)/(endTime - beginTime));
		}
	}
	
	/**
	 * Records an HTTP test using the given context for lookups. It changes no totals or
	 * netRateCur, and its local record shadows the field, so deleteLastDownloadftp is not
	 * affected.
	 */
	public void HTTPRateLog(long beginTime,long endTime,long len,Context context) {		
		String netNameString = PhoneStateManager.getInstance(context).netName;
		String[] location = LogManager.getInstance(context).getBMap();
		Float lat = Float.valueOf(location[0]);
		Float lon = Float.valueOf(location[1]);
		String[] lacci = PhoneUtils.getLacCi(context, netNameString);
		long tmpDate = PhoneUtils.GetCurrentDay();
	    InstantRatesLog lastDownLoadRatelog = new InstantRatesLog();
	    lastDownLoadRatelog.setAppName("HTTP测速");
	    lastDownLoadRatelog.setAppPackageName("com.evlerel.viki.http");
	    lastDownLoadRatelog.setBeginTime(beginTime);
	    lastDownLoadRatelog.setEndTime(endTime);
	    lastDownLoadRatelog.setLat(lat);
	    lastDownLoadRatelog.setLon(lon);
	    lastDownLoadRatelog.setRecv(len);
	    lastDownLoadRatelog.setDay(tmpDate);
	    lastDownLoadRatelog.setLca(Integer.valueOf(lacci[0]));
	    lastDownLoadRatelog.setCi(Integer.valueOf(lacci[1]));
	    lastDownLoadRatelog.setNetType(Integer.valueOf(lacci[2]));
	    PhoneUtils.saveTraceToFile(" HTTP测速data:" + len + " time:"+ (endTime - beginTime)+" net:"+lacci[2]+" totaldata:"+totaldata+" totaltime:"+totaltime,context);
		SaveRateLog(lastDownLoadRatelog, Integer.valueOf(lacci[2]));
	

	}
	
	/**
	 * Deletes the last upload record through the InstantRatesLog DAO; nothing happens if no upload
	 * was recorded since creation.
	 */
	public void deleteLastUploadftp() {
		if(lastUploadRatelog!=null){
		try {
			Dao<InstantRatesLog, Integer> trafficDao = getHelper()
					.getInstantRatesLogDao();
			trafficDao.delete(lastUploadRatelog);

		} catch (java.sql.SQLException e) {
			e.printStackTrace();
		}
		}
	}
	
	/**
	 * Same as deleteLastUploadftp, for the last ftp download record.
	 */
	public void deleteLastDownloadftp() {
		if(lastDownLoadRatelog!=null){
		try {
			Dao<InstantRatesLog, Integer> trafficDao = getHelper()
					.getInstantRatesLogDao();	
			trafficDao.delete(lastDownLoadRatelog);


		} catch (java.sql.SQLException e) {
			e.printStackTrace();
		}
		}
	}
	
	/**
	 * Starts a new averaging run; getAvgeRate returns 0 until an accepted test adds time.
	 */
	public void clearAvgeRate(){
	    totaldata=0;	
		totaltime=0;
	}
	
	/**
	 * Average bytes per second over accepted ftp tests, clamped to the current network type's cap.
	 * Example: 30,000,000 bytes over 2000 ms gives 15,000 * 1000 = 15,000,000, which type 20
	 * clamps to 13107200.
	 */
	public long getAvgeRate(String actionName){
		long rate=0;
		if(totaltime==0){ 
			rate=0;
		}else{
			rate=(totaldata/totaltime)*1000;
			// The type code comes from the current network at call time, not from the tests'
			// records.
			int i=Integer.valueOf(PhoneUtils.getLacCi(context, PhoneStateManager.getInstance(context).netName)[2]);
			if(i==20){
				if(rate>13107200){//100M
				return 13107200;
				}else if(actionName.equals("主动上传")&&rate>(10*1024*1024)){
					return (10*1024*1024);
				}			
			}
			if(i==7){
				if(rate>20316160){
				return 20316160;
				}else if(actionName.equals("主动上传")&&rate>6553600){
					return 6553600;
				}			
			}
			if(i==5){
				if(rate>5505024){
				return 5505024;
				}else if(actionName.equals("主动上传")&&rate>5505024){
					return 5505024;
				}			
			}
			if(i==1){
				if(rate>12800){
				return 12800;
				}else if(actionName.equals("主动上传")&&rate>12800){
					return 12800;
				}			
			}

		}
		
		return rate;
	}

}
