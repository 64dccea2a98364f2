/*
 * Tracks the phone's radio conditions and call and SMS activity, and keeps per-day counters in a
 * PhoneState row stored through an ORMLite DAO. A lazily created singleton receives callbacks for
 * cell location, signal strength, service state, radio-type changes, call ends and SMS results.
 * These callbacks share fields such as lastSignal, cellType, serviceState, weakCellTime and cloned
 * GsmCell snapshots. When an event is detected, a snapshot is stamped with the location from
 * LogManager.getBMap, saved through CellLogManager, reported to LogManager, and the matching
 * counter is persisted by SavePhoneState. initPhoneState loads or creates today's row and must run
 * before counters change; call-log _id values kept in SharedPreferences mark which calls were
 * already handled.
 */
package com.evlerel.viki.manager;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.provider.CallLog;
import android.provider.CallLog.Calls;
import android.provider.Settings;
import android.telephony.CellLocation;
import android.telephony.ServiceState;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.util.Log;
import android.util.SparseArray;

import com.evlerel.task.call.PhoneUtils;
import com.evlerel.viki.service.data.GsmCell;
import com.evlerel.viki.service.data.PhoneState;
import com.evlerel.viki.service.orm.DatabaseHelper;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.bravilor.constant.Constant;
import com.bravilor.util.CellsUtil;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/***
 * 每次产生记录就保存
 *
 */
public class PhoneStateManager {

	/**
	 * Created by the first getInstance call; the context given then is the one every later caller
	 * shares.
	 */
	private static PhoneStateManager singleton = null;
	
	private static String TAG = "PhoneManager";
	/**
	 * Obtained lazily by getHelper and released in finalize.
	 */
	private DatabaseHelper databaseHelper = null;
	/**
	 * Today's counter row. initPhoneState swaps in a fresh object when the day changes, and counts
	 * not saved before then stay only in the old object.
	 */
	private PhoneState phone;
	/**
	 * Start in milliseconds of the open out-of-service spell, or 0 when none is open.
	 * PhoneServiceStateChange sets it only while it is 0, so the first out-of-service report of a
	 * spell fixes the start.
	 */
	private long OutOfServiceTime;
	/**
	 * Per-second signal history with the newest sample at index 0. It is static, so the array is
	 * shared across instances, and the constructor fills it with -999.
	 */
	public static int[] values = new int[61];
	/**
	 * Minimum length in seconds of an outage before a return to service is logged.
	 * PhoneServiceStateChange replaces it with the configured LTE, WCDMA or GSM value; for any
	 * other type the last value stays.
	 */
	private static int offnetvalue = -90; //超时掉话 掉话判断时间（秒）
	/**
	 * Time of the previous signal callback, used to work out how many seconds of history to
	 * back-fill.
	 */
	public long lastSignalTime;
	/**
	 * 0 until the first doPhoneStateLog call, which only sets it and adds no duration.
	 */
	private long currentTime = 0; //时间差标记，最大一个小时
	/**
	 * Cached _id of the last call-log row handled; -1 means it has not yet been read from
	 * SharedPreferences.
	 */
	private static int lastCallID = -1;
	/**
	 * Serving cell at key 0. The constructor seeds an empty GsmCell, so get(0) is non-null before
	 * the first location update, and setCurrentGSMCell always puts key 0 back after clearing.
	 */
	private SparseArray<GsmCell> gsmCells = new SparseArray<GsmCell>();
	private GsmCellLocation currentCell;
	private CdmaCellLocation cdmaCell;
	private SparseArray<GsmCell> cdmaCells = new SparseArray<GsmCell>();

	private Context context;
	/**
	 * Radio type last passed to CellTypeChange. It is empty until that first call, so none of the
	 * weak-coverage branches in SignalStrengthChanged match before then.
	 */
	private String cellType = "";
	/**
	 * Latest signal reading from CellsUtil. It starts at -999 and is set to 85 when the cell
	 * location is invalid or the phone goes out of service.
	 */
	public int lastSignal = -999;
	public int ecno;
	/**
	 * Last service state recorded by PhoneServiceStateChange; its initial 0 equals
	 * ServiceState.STATE_IN_SERVICE.
	 */
	private int serviceState;
	/**
	 * Start time of the current weak-signal spell, 0 when none. The GSM, WCDMA and LTE branches
	 * share it, and CellTypeChange resets it.
	 */
	private long weakCellTime;
	/**
	 * Set by reflushPhoneNetInfo from the active network; netName holds the upper-cased type name,
	 * such as "WIFI" or "MOBILE", which MobileDataDuration tests.
	 */
	public String netState,netName;
	/**
	 * Copy of the serving cell and its signal taken when a weak spell starts, so the saved log
	 * shows where the spell began.
	 */
	private GsmCell tempcell_weak;
	/**
	 * Set to the serving-cell object itself, not a clone, by the WCDMA and LTE branches;
	 * CellTypeChange saves it as the drop log.
	 */
	private GsmCell tempcell_drop;
	/**
	 * Clone of the serving cell taken at the start of callEnd, used for zero-duration and
	 * dropped-call logs.
	 */
	private GsmCell tempcell_endcall;
	private GsmCell tempcell_smsfalid;
	
	/**
	 * Refreshed from PhoneUtils.GetMobileCellType in several callbacks; the code below compares it
	 * with "", "GSM", "WCDMA" and "LTE".
	 */
	public String mobileCellType = "";
	/**
	 * Read by judgeCSFB and judgeDorp after an LTE fallback; true makes the fallback count as CSFB
	 * instead of a drop.
	 */
	public Boolean isCallConnection= false;
	
	/**
	 * mobileCellType is read before currentNetType is copied from it, and the sync config is
	 * loaded so that later threshold lookups through SyncLogManager have values.
	 */
	private PhoneStateManager(Context pcontext) {
		this.context = pcontext;
		gsmCells.append(0, new GsmCell());
		for (int i = 0; i < values.length; i++) {
			values[i] = -999;
		}
		initPhoneState();
		mobileCellType = PhoneUtils.GetMobileCellType(context);
		reflushPhoneNetInfo();
		currentNetType = mobileCellType;
		SyncLogManager.getInstance(pcontext).LoadCurrentConfig();
	}

	/**
	 * Double-checked creation under the class lock; the context passed to later calls is ignored.
	 */
	public static PhoneStateManager getInstance(Context context) {
		if (singleton == null) {
			synchronized (PhoneStateManager.class) {
				if (singleton == null) {
					singleton = new PhoneStateManager(context);
				}
			}
		}
		return (singleton);
	}

	/**
	 * Returns the field itself, so callers see later replacements of key 0.
	 */
	public SparseArray<GsmCell> getCurrentGSMCell() {
		return gsmCells;
	}

    /**
     * Turns a location callback into a GsmCell at key 0 of gsmCells and stores a "lac,cid,type"
     * string through PhoneUtils.setCellValue. An unknown location is recognised by its
     * "[-1,-1,-1]" text or the Integer.MAX_VALUE placeholder.
     */
    @SuppressLint("NewApi")
	public void setCurrentGSMCell(CellLocation cell) {
    	if (cell == null)
    		return;
		// For an unknown location only the stored string and lastSignal change; gsmCells keeps the
		// previous cell.
		if (cell.toString().equals("[-1,-1,-1]")||cell.toString().contains("2147483647")) {
			PhoneUtils.setCellValue("-1,-1,-1", context);
			lastSignal = 85;
		} else if (cell instanceof GsmCellLocation) {
			currentCell = (GsmCellLocation) cell;
			Log.d(TAG, "setCurrentGSMCell " + currentCell.toString());
			
			
			GsmCell gsmCell = new GsmCell();
			gsmCell.setDay(PhoneUtils.GetCurrentDay());
			gsmCell.setLac(currentCell.getLac());
			
			mobileCellType = PhoneUtils.GetMobileCellType(context);
			// For WCDMA only the low 16 bits of the cell id are kept, for example 13041157 % 65536
			// = 65029.
			if(mobileCellType.equals("WCDMA")){
				gsmCell.setCid(currentCell.getCid()%65536);
			}else if(mobileCellType.equals("LTE")){
				gsmCell.setCid(currentCell.getCid());
			}else{
				gsmCell.setCid(currentCell.getCid());
			}

			TelephonyManager tel = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			// The operator string holds MCC then MNC; for "12345" MCC is "123" and MNC "45".
			// Shorter strings leave both unset, and only two MNC digits are kept.
			String networkOperator = tel.getNetworkOperator();
			if (null != networkOperator) {
				if (5 <= networkOperator.length()) {
					gsmCell.setMcc(networkOperator.substring(0, 3));
					gsmCell.setMnc(networkOperator.substring(3, 5));
				}
			}
			gsmCell.setLastSignal(lastSignal);
			// Replaces the day value set above with the current time in milliseconds.
			gsmCell.setDay(System.currentTimeMillis());
			gsmCell.setPCell(true);
			gsmCells.clear();
			gsmCells.put(0, gsmCell);
			// An empty type is written as -1, so lac 4120 and cid 65029 give "4120,65029,-1", or
			// "4120,65029,LTE" on LTE.
			if(mobileCellType.equals("")){
				PhoneUtils.setCellValue(
						String.valueOf(gsmCell.getLac()) + ","
								+ gsmCell.getCid()+ ",-1", context);
			}else{
				PhoneUtils.setCellValue(
						String.valueOf(gsmCell.getLac()) + ","
								+ gsmCell.getCid()+ ","
								+ mobileCellType, context);
			}
		} else if (cell instanceof CdmaCellLocation) {
			
			mobileCellType = PhoneUtils.GetMobileCellType(context);
			cdmaCell = (CdmaCellLocation) cell;
			GsmCell gsmCell = new GsmCell();
			gsmCell.setDay(PhoneUtils.GetCurrentDay());
			// For CDMA the network id takes the lac slot and the base station id takes the cid
			// slot.
			gsmCell.setLac(cdmaCell.getNetworkId());
			gsmCell.setCid(cdmaCell.getBaseStationId());
			TelephonyManager tel = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			String networkOperator = tel.getNetworkOperator();
			if (null != networkOperator) {
				if (5 <= networkOperator.length()) {
					gsmCell.setMcc(networkOperator.substring(0, 3));
					gsmCell.setMnc(networkOperator.substring(3, 5));
				}
			}
			gsmCell.setLastSignal(lastSignal);
			gsmCell.setDay(System.currentTimeMillis());
			gsmCell.setPCell(true);
			gsmCells.clear();
			gsmCells.put(0, gsmCell);
			if(mobileCellType.equals("")){
			PhoneUtils.setCellValue(
					String.valueOf(gsmCell.getLac()) + ","
							+ gsmCell.getCid()+ ",-1", context);
			}else{
				PhoneUtils.setCellValue(
						String.valueOf(gsmCell.getLac()) + ","
								+ gsmCell.getCid()+ ","
								+ mobileCellType, context);
			}
		}

	}

	/**
	 * Back-fills the per-second history with the previous reading, takes the new reading, and then
	 * runs the weak-coverage state machine for the current cellType. A spell starts below the
	 * threshold, ends as an event when the signal recovers after lasting the configured time, and
	 * is dropped on early recovery or loss of service.
	 */
	public void SignalStrengthChanged(SignalStrength signalStrength) {
		initPhoneState();
		//先保存上一次Cell类型
		if(mobileCellType.equals("")){
			// Reached only while mobileCellType is empty, so currentNetType becomes the empty
			// string here.
			currentNetType = mobileCellType;
		}
		mobileCellType = PhoneUtils.GetMobileCellType(context);
		//补全当前信号强度
		int timecount = (int) (System.currentTimeMillis() - lastSignalTime)/ 1000;
		if(timecount>60){
			timecount = 60;
		}
		try{
		// Shifts history toward higher indexes by timecount; with 3, values[0..56] move to
		// values[3..59] and slots 0 to 2 are freed. Any exception from the copy, such as one from
		// a negative count, is swallowed.
		System.arraycopy(values, 0, values, timecount, 60-timecount);
		}catch(Exception e){
			
		}
		// The freed slots get the previous reading, except that a reading above -50, such as the
		// 85 set on an out-of-service report, is stored as -120.
		for (int i = 0; i < timecount; i++) {
			if (lastSignal > -50) {
				values[i] = -120;
			} else {
				values[i] = lastSignal;
			}
		}
		ecno = CellsUtil.getInstance(context).getPhoneEcno(signalStrength);
		lastSignal = CellsUtil.getInstance(context).getPhoneSignal(
				signalStrength);
		PhoneUtils.saveTraceToFile("lastSignal:" + lastSignal +" cell type:" + cellType+ " mobileCellType: "+mobileCellType , context);
		// Timestamped after the back-fill, so the next call measures its gap from this sample.
		lastSignalTime = System.currentTimeMillis();
		Log.d(TAG, "getCdmaDbm:" + signalStrength.getCdmaDbm()
				+ ",getCdmaEcio:" + signalStrength.getCdmaEcio() + ",getEvdoDbm:"
				+ signalStrength.getEvdoDbm() + ",getEvdoEcio:"
				+ signalStrength.getEvdoEcio() + ",getEvdoSnr:"
				+ signalStrength.getEvdoSnr() + ",getGsmBitErrorRate:"
				+ signalStrength.getGsmBitErrorRate()
				+ ",getGsmSignalStrength:"
				+ signalStrength.getGsmSignalStrength());
		Log.d(TAG, "signalStrength:" + signalStrength.toString());
		
		// While in service, this keeps a fresh snapshot that PhoneServiceStateChange logs if an
		// outage follows.
		if (ServiceState.STATE_OUT_OF_SERVICE != serviceState) {
			tempcell_offNet = gsmCells.get(0).Clone(tempcell_offNet);
			tempcell_offNet.setLastSignal(lastSignal);
		}
		// GSM 和CDMA弱覆盖
		if ((signalStrength.isGsm() && cellType.equals("GSM"))
				|| cellType.equals("CDMA")) {
			// A spell starts only when none is running, the signal is below the configured GSM
			// threshold, and service is not out.
			if ((0 == weakCellTime)
					&& (lastSignal < SyncLogManager.getInstance(context).synccofing
							.getGsmweekvalue())&&ServiceState.STATE_OUT_OF_SERVICE != serviceState) {
				weakCellTime = System.currentTimeMillis();
				tempcell_weak = gsmCells.get(0).Clone(tempcell_weak);
				tempcell_weak.setLastSignal(lastSignal);
				Log.d(TAG,
						"onSignalStrengthChanged gsm弱覆盖开始");
			}
			// Losing service cancels any running spell without an event.
			if (ServiceState.STATE_OUT_OF_SERVICE == serviceState) {
				weakCellTime = 0;
			}

			// Example: threshold -100 and time 10; a spell starts at -105, and a reading of -98
			// twelve seconds later ends it as an event.
			if ((0 != weakCellTime) 
					&& (lastSignal >= SyncLogManager.getInstance(context).synccofing
					.getGsmweekvalue())
					&& (System.currentTimeMillis() - weakCellTime > SyncLogManager
							.getInstance(context).synccofing.getGsmweektime() * 1000)) {
				phone.setGsmWeakTimes(phone.getGsmWeakTimes() + 1);
			
				CellLogManager clm = CellLogManager.getInstance(context);
				// Uses the snapshot, then the serving cell, then a blank GsmCell dated today.
				GsmCell log = tempcell_weak;
				if (null == log) {
					Log.d(TAG,
							" tempcell_weak log is null");
					log = gsmCells.get(0);
					if (null == log) {
						Log.d(TAG,
								"tempcell_weak gsmCells.get is null");
					log = new GsmCell();
					log.setDay(PhoneUtils.GetCurrentDay());
					}
				}
				// getBMap yields latitude, longitude and address in that order. Double.valueOf
				// throws NumberFormatException on non-numeric text, and nothing here catches it.
				String[] locationInfo = LogManager.getInstance(context).getBMap();
				log.setAddress(locationInfo[2]);
				log.setBlatitude(Double.valueOf(locationInfo[0]));
				log.setBlongitude(Double.valueOf(locationInfo[1]));
				log.setEventTime(System.currentTimeMillis());
				// Event code 1001 marks this GSM/CDMA weak-coverage log; the other events in this
				// class use 1002 to 1008.
				log.setEventType(1001);
				log.setDay(PhoneUtils.GetCurrentDay());
				clm.SaveCellState(log);
				SavePhoneState();
				// The reported value is the snapshot signal held below the threshold: with
				// threshold -100, a snapshot of -105 stays -105, and a missing snapshot gives
				// -100, clamped to -101.
				int warnsignal;
				if(tempcell_weak==null){
				warnsignal = SyncLogManager.getInstance(context).synccofing
						.getGsmweekvalue();
				}else{
					warnsignal = tempcell_weak.getLastSignal();
				}
				if(warnsignal>= SyncLogManager.getInstance(context).synccofing
						.getGsmweekvalue()){
					warnsignal =SyncLogManager.getInstance(context).synccofing
							.getGsmweekvalue() -1;
				}
				LogManager.getInstance(context).GSMWeak(warnsignal);
				PhoneUtils.saveTraceToFile("setOffNet GSM timer "+(System.currentTimeMillis()-weakCellTime)/1000 +" and keep time "+SyncLogManager.getInstance(context).synccofing.getGsmweektime(), context);
				// Cleared so that the next low reading can open a new spell.
				weakCellTime = 0;
				Log.d(TAG,
						"onSignalStrengthChanged gsm弱覆盖结束");
			}

			// This test uses a strict >, so a reading exactly at the threshold leaves the spell
			// running until the time passes.
			if ((0 != weakCellTime)
					&& (lastSignal > SyncLogManager.getInstance(context)
							.synccofing.getGsmweekvalue())
					&& (System.currentTimeMillis() - weakCellTime < SyncLogManager
							.getInstance(context).synccofing.getGsmweektime() * 1000)) {
				weakCellTime = 0;
				Log.d(TAG,
						"onSignalStrengthChanged gsm弱覆盖退出");
			}
		}
		// WCDMA
		if ((signalStrength.isGsm() && cellType.equals("WCDMA"))
				|| cellType.equals("CDMA2000")) {
			// The signal is written into the shared serving-cell object, not into a copy.
			tempcell_drop = gsmCells.get(0);
			tempcell_drop.setLastSignal(lastSignal);
			if ((0 == weakCellTime)
					&& (lastSignal < SyncLogManager.getInstance(context).synccofing
					.getWcdmaweekvalue())&&ServiceState.STATE_OUT_OF_SERVICE != serviceState) {
				weakCellTime = System.currentTimeMillis();
				tempcell_weak = gsmCells.get(0).Clone(tempcell_weak);
				tempcell_weak.setLastSignal(lastSignal);
			}
			if (ServiceState.STATE_OUT_OF_SERVICE == serviceState) {
				weakCellTime = 0;
			}
			if ((0 != weakCellTime)
					&& (lastSignal >= SyncLogManager.getInstance(context).synccofing
							.getWcdmaweekvalue())
					&& (System.currentTimeMillis() - weakCellTime > SyncLogManager
							.getInstance(context).synccofing.getWcdmaweektime() * 1000)) {
				// Counts the weak event for this WCDMA/CDMA2000 branch; the log below uses code
				// 1003.
				phone.setCdmaWeakTimes(phone.getCdmaWeakTimes() + 1);
				CellLogManager clm = CellLogManager.getInstance(context);
				GsmCell log = tempcell_weak;
				if (null == log) {
					Log.d(TAG,
							"tempcell_weak log is null");
					log = gsmCells.get(0);
					if (null == log) {
						Log.d(TAG,
								"tempcell_weak gsmCells.get is null");
					log = new GsmCell();
					log.setDay(PhoneUtils.GetCurrentDay());
					}
				}
				String[] locationInfo = LogManager.getInstance(context).getBMap();
				log.setAddress(locationInfo[2]);
				log.setBlatitude(Double.valueOf(locationInfo[0]));
				log.setBlongitude(Double.valueOf(locationInfo[1]));
				log.setEventTime(System.currentTimeMillis());
				log.setEventType(1003);
				log.setDay(PhoneUtils.GetCurrentDay());
				clm.SaveCellState(log);
				int warnsignal;
				if(tempcell_weak==null){
				warnsignal = SyncLogManager.getInstance(context).synccofing
						.getWcdmaweekvalue();
				}else{
					warnsignal = tempcell_weak.getLastSignal();
				}
				if(warnsignal>= SyncLogManager.getInstance(context).synccofing
						.getWcdmaweekvalue()){
					warnsignal =SyncLogManager.getInstance(context).synccofing
							.getWcdmaweekvalue() -1;
				}
				LogManager.getInstance(context).WCDMAWeak(warnsignal);
				SavePhoneState();
				PhoneUtils.saveTraceToFile("setOffNet WCDMA timer "+(System.currentTimeMillis()-weakCellTime)/1000 +" and keep time "+SyncLogManager.getInstance(context).synccofing.getWcdmaweektime(), context);
				weakCellTime = 0;
			}
			if ((0 != weakCellTime)
					&& (lastSignal >= SyncLogManager.getInstance(context)
							.synccofing.getWcdmaweekvalue())
					&& (System.currentTimeMillis() - weakCellTime < SyncLogManager
							.getInstance(context).synccofing.getWcdmaweektime() * 1000)) {
				weakCellTime = 0;
			}

		}
		// LTE
		if ((signalStrength.isGsm() && cellType.equals("LTE"))) {
			tempcell_drop = gsmCells.get(0);
			tempcell_drop.setLastSignal(lastSignal);
			if ((0 == weakCellTime)
					&& (lastSignal < SyncLogManager.getInstance(context).synccofing
					.getLteweekvalue())&&ServiceState.STATE_OUT_OF_SERVICE != serviceState) {
				weakCellTime = System.currentTimeMillis();
				tempcell_weak = gsmCells.get(0).Clone(tempcell_weak);
				tempcell_weak.setLastSignal(lastSignal);
			}
			if (ServiceState.STATE_OUT_OF_SERVICE == serviceState) {
				weakCellTime = 0;
			}
			if ((0 != weakCellTime)
					&& (lastSignal >= SyncLogManager.getInstance(context).synccofing
							.getLteweekvalue())
					&& (System.currentTimeMillis() - weakCellTime > SyncLogManager
							.getInstance(context).synccofing.getLteweektime() * 1000)) {
				// The same clamp as the other branches keeps the reported value below the LTE
				// threshold.
				int warnvalue = 0;
				if(tempcell_weak==null){
					warnvalue = SyncLogManager.getInstance(context).synccofing
					.getLteweekvalue();
				}else{
					warnvalue = tempcell_weak.getLastSignal();
				}
				if(warnvalue>=SyncLogManager.getInstance(context).synccofing
						.getLteweekvalue()){
					warnvalue = SyncLogManager.getInstance(context).synccofing
							.getLteweekvalue()-1;
				}
				LogManager.getInstance(context).LTEWeak(warnvalue);
				PhoneUtils.saveTraceToFile("LTEWeak", context);

				PhoneUtils.saveTraceToFile("setOffNet LTE timer "+(System.currentTimeMillis()-weakCellTime)/1000 +" and keep time "+SyncLogManager.getInstance(context).synccofing.getLteweektime(), context);
				weakCellTime = 0;
			}
			
			if ((0 != weakCellTime) 
					&& (lastSignal >= SyncLogManager.getInstance(context)
							.synccofing.getLteweekvalue())
					&& (System.currentTimeMillis() - weakCellTime < SyncLogManager
							.getInstance(context).synccofing.getLteweektime() * 1000)) {
				weakCellTime = 0;
			}
			
		}

	}

	/**
	 * Result of LogManager.isCallIn on the last WCDMA-to-GSM change; judgeDorp writes it to the
	 * log.
	 */
	private boolean incall;
	/**
	 * Type recorded at the last upgrade or fallback, passed to LogManager.CallEnd as the call's
	 * network.
	 */
	private String currentNetType;

	/**
	 * Handles a radio-type change. The outer test uses reference inequality, so a new String with
	 * the same text still resets the weak spell and the stored cell value, while the transition
	 * branches compare text with equals against the old cellType.
	 */
	public void CellTypeChange(String newcelltype) {
        Log.d(TAG, "cellType is " + cellType + "  newcelltype is "
                + newcelltype);
        PhoneUtils.saveTraceToFile("newcelltype" + newcelltype, context);
        if (cellType != newcelltype) {
            // Weak-coverage thresholds differ per type, so an open spell is dropped on any type
            // change.
            weakCellTime = 0l;
            initPhoneState();
            PhoneUtils.clearCellValue(context);
            // WCDMA 降到 GSM
            if ((newcelltype.equals("GSM")&&cellType.equals("WCDMA"))) {
                currentNetType = newcelltype;
                // Outside a call, a WCDMA-to-GSM change counts as a drop with log code 1004;
                // during a call, only the change counter goes up.
                incall = LogManager.isCallIn();
                if (!incall) {
                    phone.setCdmaDropgsmTimes(phone.getWcdmaDropgsmTimes() + 1);
                    LogManager logManager = LogManager.getInstance(context);
                    logManager.WCDMADorpGSM();

                    CellLogManager clm = CellLogManager.getInstance(context);
                    // Falls back to a clone of the serving cell when the WCDMA branch never set a
                    // drop snapshot.
                    GsmCell log = tempcell_drop;
                    if (null == log) {
                        Log.d(TAG,
                                "tempcell_drop log is null");
                        log = gsmCells.get(0).Clone(log);
                    }
                    String[] locationInfo = LogManager.getInstance(context).getBMap();
                    log.setAddress(locationInfo[2]);
                    log.setBlatitude(Double.valueOf(locationInfo[0]));
                    log.setBlongitude(Double.valueOf(locationInfo[1]));
                    log.setEventTime(System.currentTimeMillis());
                    log.setEventType(1004);
                    log.setDay(PhoneUtils.GetCurrentDay());
                    clm.SaveCellState(log);
                    SavePhoneState();
                } else {
                    phone.setCdmaChangegsmTimes(phone
                            .getCdmaChangegsmTimes() + 1);
                }

            // 升网 GSM -> WCDMA
            } else if ((newcelltype.equals("WCDMA")&& cellType.equals("GSM"))) {
                currentNetType = newcelltype;
            }
            
            // LTE 回落到 GSM/WCDMA，判断是CSFB还是掉网
            else if((newcelltype.equals("GSM")||newcelltype.equals("WCDMA"))&&cellType.equals("LTE")){
                
                // Runs off the callback thread, with four one-second checks for a connected call
                // and then a final check. When a check finds a call, it reports CSFB and
                // interrupts this thread, so the next Thread.sleep throws at once and the catch
                // ends the run. If no call connects within about five seconds, judgeDorp reports
                // an LTE drop.
                new Thread(new Runnable(){

                    @Override
                    public void run() {
                        try {
                            currentNetType = newcelltype;
                            for(int i=0;i<4;i++){
                                judgeCSFB(newcelltype);
                            }
                            
                            judgeDorp(newcelltype);
                          
                            
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    
                    }
                    
                
                }).start();
             
            }
            // 升网到 LTE
            else if((newcelltype.equals("LTE") && (cellType.equals("GSM")||cellType.equals("WCDMA")))){
                currentNetType = newcelltype;
            } 
           
            // Set only after the branches above, which compare the new type against the old one.
            cellType = newcelltype;

        }

    }

	
	
	public void onDataDrop(boolean isdrop) {

	}

	/**
	 * Snapshot kept fresh by SignalStrengthChanged while in service and logged with code 1002 when
	 * a long outage ends.
	 */
	private GsmCell tempcell_offNet;
	/**
	 * Copy of the outage start that the return to service does not clear, so callEnd can check
	 * whether an outage began shortly before its check.
	 */
	private long OutOfServiceTime_callEnd;

	
	/**
	 * Tracks out-of-service spells and logs one when service returns after more than offnetvalue
	 * seconds. Example: with a configured value of 30, a 45-second outage is logged and a
	 * 20-second outage is only closed.
	 */
	public void PhoneServiceStateChange(int nowServiceState) {
		initPhoneState();
		Log.d(TAG, " PhoneServiceStateChange is "+nowServiceState);
		//状态变更为无服务 记录当前时间
		if (ServiceState.STATE_OUT_OF_SERVICE == nowServiceState
				&& Settings.System.getInt(context.getContentResolver(),
						Settings.Global.AIRPLANE_MODE_ON, 0) != 1&&OutOfServiceTime==0) {
			// Reached only when airplane mode is off and no outage is already open.
			OutOfServiceTime = System.currentTimeMillis();
			OutOfServiceTime_callEnd = OutOfServiceTime;
			Log.d(TAG, " OutOfServiceTime is "+OutOfServiceTime);
			serviceState = nowServiceState;
			lastSignal = 85;
		} 
		
		
		// Picks the threshold for the current type; for CDMA or an empty type the previous value,
		// initially -90, stays.
		if(mobileCellType.equals("LTE")){
			offnetvalue = SyncLogManager.getInstance(context).synccofing.getLteoffnetvalue();
		}
		if(mobileCellType.equals("WCDMA")){
			offnetvalue = SyncLogManager.getInstance(context).synccofing.getWcdmaoffnetvalue();
		}
		if(mobileCellType.equals("GSM")){
			offnetvalue = SyncLogManager.getInstance(context).synccofing.getGsmoffnetvalue();
		}
		
		// 状态变更为有服务
		if (ServiceState.STATE_IN_SERVICE == nowServiceState && ServiceState.STATE_OUT_OF_SERVICE == serviceState
				&& System.currentTimeMillis() - OutOfServiceTime > offnetvalue * 1000 && OutOfServiceTime > 0) {
			serviceState = nowServiceState;
			OutOfServiceTime = 0;
			phone.setOutOfServiceTimes(phone.getOutOfServiceTimes() + 1);
			lastSignal = 85;
			CellLogManager clm = CellLogManager.getInstance(context);
			GsmCell log = tempcell_offNet;
			// Falls back to a clone of the serving cell when no in-service snapshot was taken.
			if (null == log) {
				log = gsmCells.get(0).Clone(log);
			}
			String[] locationInfo = LogManager.getInstance(context).getBMap();
			log.setAddress(locationInfo[2]);
			log.setBlatitude(Double.valueOf(locationInfo[0]));
			log.setBlongitude(Double.valueOf(locationInfo[1]));
			log.setEventTime(System.currentTimeMillis());
			log.setEventType(1002);
			log.setDay(PhoneUtils.GetCurrentDay());
			clm.SaveCellState(log);
			
			
			SavePhoneState();
			LogManager logManager = LogManager.getInstance(context);
			logManager.OutService(mobileCellType);
			PhoneUtils.saveTraceToFile("OutService" + mobileCellType, context);

		}

		// Any in-service report closes the outage, including short ones that got no event.
		if (ServiceState.STATE_IN_SERVICE == nowServiceState) {
			OutOfServiceTime = 0;
			serviceState = nowServiceState;
		}
	}

	/**
	 * Snapshots the serving cell and then, on a new thread, reads the newest call-log row, updates
	 * call counters and saves them. It then polls once a second, for up to the configured
	 * offnettime, for an outage near the end of the call to decide between a dropped call (CallEnd
	 * code 3) and a normal end (code 1).
	 */
	public void callEnd() {
		tempcell_endcall = gsmCells.get(0).Clone(tempcell_endcall);
		tempcell_endcall.setLastSignal(lastSignal);
		
		new Thread() {
			public void run() {
				try {
					
					initPhoneState();
					// Null when the newest row is one already handled or the query failed; in that
					// case nothing is counted and the thread ends.
					Integer[] objs = GetLastCallDuration();
					if(objs!=null){
					int calldruationTime = objs[1];
					int callType = objs[0];
					
					// An outgoing call with zero duration is logged as event 1007.
					if (calldruationTime == 0&& callType == CallLog.Calls.OUTGOING_TYPE) {
						phone.setZeroDuration(phone.getZeroDuration() + 1);
						LogManager logManager = LogManager
								.getInstance(context);
						logManager.CallZeroDruan(mobileCellType);
						
						CellLogManager clm = CellLogManager
								.getInstance(context);
						GsmCell log = tempcell_endcall;
						if (null == log) {
							Log.d(TAG,
									"tempcell_endcall log is null");
							log = gsmCells.get(0);
							if (null == log) {
								Log.d(TAG,
										"tempcell_endcall gsmCells.get is null");
								log = new GsmCell();
								log.setDay(PhoneUtils.GetCurrentDay());
							}
						}
						String[] locationInfo = LogManager.getInstance(context).getBMap();
						log.setAddress(locationInfo[2]);
						log.setBlatitude(Double.valueOf(locationInfo[0]));
						log.setBlongitude(Double.valueOf(locationInfo[1]));
						log.setEventTime(System.currentTimeMillis());
						log.setEventType(1007);
						log.setDay(PhoneUtils.GetCurrentDay());
						clm.SaveCellState(log);

					}

					// Zero-duration calls that are not outgoing always add to InTimes, but are
					// reported to LogManager only when Constant.iscallinValid is set.
					if (calldruationTime == 0&&callType != CallLog.Calls.OUTGOING_TYPE) {
						LogManager logManager = LogManager.getInstance(context);
						if (Constant.iscallinValid) {
							logManager.CallZeroDruan(mobileCellType);
						}
						phone.setInTimes(phone.getInTimes() + 1);

					}

					if (calldruationTime > 0) {
						if (callType == CallLog.Calls.OUTGOING_TYPE) {
							phone.setOutDuration(phone.getOutDuration()
									+ calldruationTime);
							phone.setOutTimes(phone.getOutTimes() + 1);
						} else {
							phone.setInDuration(phone.getInDuration()
									+ calldruationTime);
							phone.setInTimes(phone.getInTimes() + 1);
							
						
							LogManager.getInstance(context);
						}
					}
					// Saved before the polling loop, so the counts survive even if the thread is
					// interrupted.
					SavePhoneState();
					// 判断有无掉话
					boolean flag = false;
					// Example with offnettime 10: an outage that began 3 s earlier is a drop on
					// the first pass; otherwise the loop exits after about 11 passes with a normal
					// end.
					long starttime = System.currentTimeMillis();
					while (flag == false) {
						Log.d(TAG, "is in while "+ (System.currentTimeMillis() - OutOfServiceTime_callEnd)
								+" " + (System.currentTimeMillis() - starttime));
						// When no outage ever happened, OutOfServiceTime_callEnd is 0, the
						// difference is the whole clock value, and no drop is found.
						if (flag == false&& System.currentTimeMillis() - OutOfServiceTime_callEnd < SyncLogManager
										.getInstance(context).synccofing
										.getOffnettime() * 1000) {
							flag = true;
							Log.d(TAG,"有掉话 ？flag true is "+flag);
							phone.setPhoneDropTimes(phone.getPhoneDropTimes() + 1);
							SavePhoneState();
							CellLogManager clm = CellLogManager.getInstance(context);
							GsmCell log = tempcell_endcall;
							if (null == log) {
								Log.d(TAG,
										"tempcell_endcall log is null");
								log = gsmCells.get(0);
								if (null == log) {
									Log.d(TAG,
										"tempcell_endcall gsmCells.get is null");
								log = new GsmCell();
								log.setDay(PhoneUtils.GetCurrentDay());
								}
							}
							String[] locationInfo = LogManager.getInstance(context).getBMap();
							log.setAddress(locationInfo[2]);
							log.setBlatitude(Double.valueOf(locationInfo[0]));
							log.setBlongitude(Double.valueOf(locationInfo[1]));
							log.setEventTime(System.currentTimeMillis());
							log.setEventType(1005);
							log.setDay(PhoneUtils.GetCurrentDay());
							clm.SaveCellState(log);
							
							if (calldruationTime > 0) {
								if (callType != CallLog.Calls.OUTGOING_TYPE) {
									if (Constant.iscallinValid) {
										LogManager logManager = LogManager
												.getInstance(context);
										logManager.CallConn(mobileCellType);
										logManager.CallEnd(3,
												calldruationTime,currentNetType);
									}
								} else {
									LogManager logManager = LogManager
											.getInstance(context);
									logManager.CallConn(mobileCellType);
									logManager.CallEnd(3,
											calldruationTime,currentNetType);
								}
								// Zeroed so the duration is not reported again; the flag already
								// ends the loop.
								calldruationTime = 0;
							}
						}
						Thread.sleep(1000);
						// 如果不掉话也要记录通话信息及接通
						// 到达阀值后跳出
						if (flag == false&& System.currentTimeMillis() - starttime > SyncLogManager.getInstance(context).synccofing.getOffnettime() * 1000) {
							Log.d(TAG," 无掉话？ flag  true is "+flag);
							flag = true;
							if (calldruationTime > 0) {
								// 保存正常结束信息
								if (callType != CallLog.Calls.OUTGOING_TYPE) {
									if (Constant.iscallinValid) {
										LogManager logManager = LogManager
												.getInstance(context);
										logManager.CallConn(mobileCellType);
										logManager.CallEnd(1,
												calldruationTime,currentNetType);
									}
								} else {
									LogManager logManager = LogManager
											.getInstance(context);
									logManager.CallConn(mobileCellType);
									logManager.CallEnd(1,
											calldruationTime,currentNetType);
								}
								calldruationTime = 0;
							}
						}
					}
				}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

		}.start();

	}

	/**
	 * Reads only the newest row by _id. The loop runs at most once, because it either breaks on an
	 * _id already handled or sets callrecord. It returns {type, duration in seconds} and stores
	 * the new _id first, so a second call for the same row returns null. synchronized keeps two
	 * callEnd threads from both taking the same row.
	 */
	private synchronized Integer[] GetLastCallDuration()
	{
	    Integer[] callrecord = null ;
	    ContentResolver cr = context.getContentResolver();
	    Cursor cursor = cr.query(CallLog.Calls.CONTENT_URI, new String[] {
	        Calls._ID, Calls.DURATION, Calls.TYPE, Calls.DATE }, null, null,
	            " _id desc");

	    if (cursor != null)
	    {
	        try
	        {
	            while (cursor.moveToFirst()&&null==callrecord)
	            {
	                int callId = cursor.getInt((cursor.getColumnIndex("_id")));
	                if (callId==getLastCallID()) {
	                	break;
					}
	                putLastCallID(callId);
	                int iType = cursor.getInt((cursor.getColumnIndex(Calls.TYPE)));
	                int callDuration = (int )cursor.getLong(cursor.getColumnIndex(CallLog.Calls.DURATION));
	                
	                
	                     callrecord = new Integer[]{iType,callDuration} ;
	            }
	        } catch(Exception e){
	         e.printStackTrace();
	        } finally
	        {
	            if(cursor!=null)cursor.close();
	        }
	    }
	    return callrecord ;
	}

	/**
	 * Every change notification runs a full callEnd pass.
	 */
	public void onChange() {
		callEnd();
	}

	/**
	 * On a new day it creates a blank row without querying the database. On the first call it
	 * loads the row stored for today, taking the first match, or creates a blank one. If the query
	 * throws, phone stays null.
	 */
	private void initPhoneState() {
		long tmpDate = PhoneUtils.GetCurrentDay();
		if ((null != phone) && (phone.getDay() != tmpDate)) {
			phone = new PhoneState();
			phone.setDay(tmpDate);
		}
		if (null == phone)
			try {
				Dao<PhoneState, Integer> phoneDao = getHelper()
						.getPhoneStateDao();
				Map<String, Object> allAtts = new HashMap<String, Object>();
				allAtts.put("day", tmpDate);
				List<PhoneState> retList = phoneDao.queryForFieldValues(allAtts);
				for (PhoneState part : retList) {
					Log.i(TAG, part.toString());
				}
				if (retList.size() > 0) {
					phone = retList.get(0);
				}
				if (null == phone) {
					phone = new PhoneState();
					phone.setDay(tmpDate);
				}

			} catch (SQLException e) {
				e.printStackTrace();
			}
	}

	/**
	 * createOrUpdate inserts the row when it has no stored id yet and updates it otherwise.
	 */
	public void SavePhoneState() {
		if (null == phone)
			initPhoneState();
		try {
			Dao<PhoneState, Integer> phoneDao = getHelper().getPhoneStateDao();
			phoneDao.createOrUpdate(phone);
		} catch (SQLException e) {
			e.printStackTrace();
		}

	}

	/**
	 * With no active network, netState becomes "UNKNOWN" and netName becomes empty.
	 */
	public void reflushPhoneNetInfo() {

        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (null == networkInfo) {
            netState = String.valueOf(State.UNKNOWN);
            netName = "";
        } else {
            netName = networkInfo.getTypeName().toUpperCase();
            netState = networkInfo.getState().toString().toUpperCase();
        }
	}

	/**
	 * Saves the counters and releases the ORMLite helper when the object is finalized.
	 */
	@Override
	protected void finalize() throws Throwable {
		SavePhoneState();
		if (databaseHelper != null) {
			OpenHelperManager.releaseHelper();
			databaseHelper = null;
		}

	}

	/**
	 * One helper is taken from OpenHelperManager and reused until finalize releases it.
	 */
	private DatabaseHelper getHelper() {
		if (databaseHelper == null) {
			databaseHelper = OpenHelperManager.getHelper(context,
					DatabaseHelper.class);
		}
		return databaseHelper;
	}

	/**
	 * Adds the seconds since the previous call to the Wi-Fi, radio-type, mobile-data and online
	 * counters. The gap is 0 on the first call, when it exceeds an hour, or when the clock moved
	 * back. Example: 300 s on Wi-Fi while camped on LTE adds 300 to Wi-Fi, LTE and online time.
	 * Mobile data uses netName as last set by reflushPhoneNetInfo, not the networkInfo read here.
	 */
	public void doPhoneStateLog() {

		int dur;
		if (currentTime == 0) {
			currentTime = System.currentTimeMillis();
			dur = 0;
		} else {
			if (((System.currentTimeMillis() - currentTime) < (1 * 60 * 60 * 1000))) {
				dur = (int) ((System.currentTimeMillis() - currentTime) / 1000);
				if (dur < 0) {
					dur = 0;
				}
			} else {
				dur = 0;// 如果差大于一个小时，定为0
			}
			currentTime = System.currentTimeMillis();
		}
		initPhoneState();
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		String type = "";
		if (null != networkInfo) {
			type = networkInfo.getTypeName();
		}
		UpdateWifiDuration(dur, type.toUpperCase());
		UpdateMobileDuration(dur, PhoneUtils.GetMobileCellType(context));// 统计网络时长------时间按照所在网络算
		MobileDataDuration(dur, netName);

		UpdateOnlienDuration(dur);
		SavePhoneState();
	}

	private void UpdateWifiDuration(int dur, String type) {
		if (null == phone)
			initPhoneState();
		if (type.equals("WIFI")) {
			phone.setWifiDuration(phone.getWifiDuration() + dur);
		}
	}

	/**
	 * GSM and CDMA share one counter, and WCDMA and CDMA2000 share another; other types add
	 * nothing.
	 */
	private void UpdateMobileDuration(int dur, String type) {
		if (null == phone)
			initPhoneState();
		if (type.equals("GSM") || type.equals("CDMA")) {
			phone.setGsmDuration(phone.getGsmDuration() + dur);
		}
		if (type.equals("WCDMA") || type.equals("CDMA2000")) {
			phone.setWcdmaDuration(phone.getWcdmaDuration() + dur);
		}
		if (type.equals("LTE")) {
			phone.setLteDuration(phone.getLteDuration() + dur);
		}

	}

	/**
	 * Buckets the latest reading for the current type. Example: -97 goes to bucket 2; -82 goes to
	 * bucket 3 and also bucket 5, which is above -85 for GSM or above -90 for WCDMA. LTE readings
	 * are not counted, and the 85 marker lands in buckets 4 and 5. The counts are persisted by the
	 * next SavePhoneState.
	 */
	public void UpdateSignalTimes() {
		int signal = lastSignal;
		String type = cellType;
		if (null == phone)
			initPhoneState();
		if (type.equals("GSM") || type.equals("CDMA")) {
			if (signal <= -100) {
				phone.setRxlevkey1Times(phone.getRxlevkey1Times() + 1);
			} else if (signal <= -95) {
				phone.setRxlevkey2Times(phone.getRxlevkey2Times() + 1);
			} else if (signal <= -80) {
				phone.setRxlevkey3Times(phone.getRxlevkey3Times() + 1);
			} else if (signal > -80) {
				phone.setRxlevkey4Times(phone.getRxlevkey4Times() + 1);
			}
			if (signal > -85) {
				phone.setRxlevkey5Times(phone.getRxlevkey5Times() + 1);
			}
		}
		if (type.equals("WCDMA") || type.equals("CDMA2000")) {
			if (signal <= -100) {
				phone.setRscpkey1Times(phone.getRscpkey1Times() + 1);
			} else if (signal <= -95) {
				phone.setRscpkey2Times(phone.getRscpkey2Times() + 1);
			} else if (signal <= -80) {
				phone.setRscpkey3Times(phone.getRscpkey3Times() + 1);
			} else if (signal > -80) {
				phone.setRscpkey4Times(phone.getRscpkey4Times() + 1);
			}
			if (signal > -90) {
				phone.setRscpkey5Times(phone.getRscpkey5Times() + 1);
			}
		}
	}

	/**
	 * Unlike its siblings it does not check for a null phone and relies on the caller having run
	 * initPhoneState.
	 */
	private void MobileDataDuration(int dur, String type) {
		if (type.equals("MOBILE")) {
			phone.setMobileDuration(phone.getMobileDuration() + dur);
		}

	}

	private void UpdateOnlienDuration(int dur) {
		phone.setOnlineDuration(phone.getOnlineDuration() + dur);

	}

	/**
	 * Counts a failed SMS and saves a cell log with code 1008, falling back to a clone of the
	 * serving cell when no snapshot is held.
	 */
	public void SMSFaild() {
		if (null == phone)
			initPhoneState();
		phone.setSmsFaild(phone.getSmsFaild() + 1);

		CellLogManager clm = CellLogManager.getInstance(context);
		GsmCell log = tempcell_smsfalid;
		if (null == log) {
			Log.d(TAG, "tempcell_drop log is null");
			log = gsmCells.get(0).Clone(log);
		}
		log.setLastSignal(lastSignal);
		String[] locationInfo = LogManager.getInstance(context).getBMap();
		log.setAddress(locationInfo[2]);
		log.setBlatitude(Double.valueOf(locationInfo[0]));
		log.setBlongitude(Double.valueOf(locationInfo[1]));
		log.setEventTime(System.currentTimeMillis());
		log.setEventType(1008);
		log.setDay(PhoneUtils.GetCurrentDay());
		clm.SaveCellState(log);
		SavePhoneState();
	}

	/**
	 * btype 1 counts an incoming SMS and 2 an outgoing one; other values are ignored. Nothing is
	 * saved here, so the counts persist at the next SavePhoneState.
	 */
	public void SMSAdd(int btype) {
		if (null == phone)
			initPhoneState();
		if (btype == 1) {
			phone.setSmsInTimes(phone.getSmsInTimes() + 1);
		}
		if (btype == 2) {
			phone.setSmsOutTimes(phone.getSmsOutTimes() + 1);
		}
	}

	/**
	 * Deletes rows older than the earlier of the first day of the month and the first day of the
	 * week, so both the current month and the current week stay.
	 */
	public void DelHistory() {
		try {
			long starttime = PhoneUtils.GetMonthFristDay();
			long weektime = PhoneUtils.getWeekFristDay();
			if (starttime > weektime) {
				starttime = weektime;
			}
			Dao<PhoneState, Integer> dao = getHelper().getPhoneStateDao();
			dao.updateRaw("delete from [PhoneState] where [PhoneState].[day] <" + starttime);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	
	/**
	 * Stores the newest call-log _id and, when calls were added since the stored id, replays the
	 * missed outgoing calls. Example: stored 40 and newest 43 makes findlostcalllog(40) report
	 * rows 41 to 43. An empty log stores 0. A null cursor leaves the stored id unchanged and
	 * replays nothing. A stored -1 means no earlier run, so there is no gap.
	 */
	public void docallloginit(){
	    	int id = getLastCallID();
	    	int newID = -1;
	        ContentResolver cr = context.getContentResolver();
	       
	        Cursor cursor = cr.query(CallLog.Calls.CONTENT_URI, new String[] {
	            Calls._ID, Calls.DURATION, Calls.TYPE, Calls.DATE }, null, null,
	                " _id desc");
	        if (cursor != null) {
	        try
	        {
	            if(cursor.moveToNext()){
	                
	                int callId = cursor.getInt(cursor.getColumnIndex("_id"));
	                newID = callId;
	                //记录的id大于最新id时，以最新id为准
	                if(id>callId)id = callId;
	                //把最新的callID保存
	                putLastCallID(callId);
	            }else{
	                putLastCallID(0);
	                newID = 0;
	            }
	        } catch(Exception e){
	         e.printStackTrace();
	        } finally
	        {
	            if(cursor!=null)cursor.close();
	        }
	        } else {
	            newID = 0;
	        }
	        PhoneUtils.saveTraceToFile("电话初始"+getLastCallID(), context);
	        
	        //查找漏记的通话记录
	        if(id==-1)id = newID;
	        if(newID!=id&&newID>0){
	            findlostcalllog(id);
	        }
	    
	}
	
    /**
     * Walks at most the 20 newest rows. Outgoing calls with an _id above the given id are
     * reported: zero duration as an attempt with no connection, otherwise as an attempt, a
     * connection and a normal end. The first row at or below the id closes the cursor, which stops
     * the loop through the isClosed test; incoming rows are skipped.
     */
    private void findlostcalllog(int id) {
        ContentResolver cr = context.getContentResolver();
        Cursor cursor = cr.query(CallLog.Calls.CONTENT_URI, new String[] {
            Calls._ID, Calls.DURATION, Calls.TYPE, Calls.DATE }, null, null,
                " _id desc");
        if(cursor!=null){
            try{
                int i = 20;
                // 最多检查最近 20 条，遇到已记录的 id 即关闭游标结束
                while(!cursor.isClosed()&&i>0&&cursor.moveToNext()){
                    i--;
                    int callId = cursor.getInt(cursor.getColumnIndex("_id"));
                    PhoneUtils.saveTraceToFile("findlostcalllog  moveToNext id:callid"+callId+" "+id, context);
                    if(callId>id){
                        int iType = cursor.getInt((cursor.getColumnIndex(Calls.TYPE)));
                        int iduration = (int )cursor.getLong(cursor.getColumnIndex(CallLog.Calls.DURATION));
                        
                        if(iType==CallLog.Calls.OUTGOING_TYPE){
                            LogManager logManager = LogManager
                                    .getInstance(context);
                            if (iduration == 0) {
                            	logManager.CallOut();
                                logManager.CallZeroDruan(mobileCellType);
                                PhoneUtils.saveTraceToFile("电话初始 失败"+callId, context);
                           } else{
                        	   logManager.CallOut();
                               logManager.CallConn(mobileCellType);
                               logManager.CallEnd(1, iduration,currentNetType);
                               PhoneUtils.saveTraceToFile("电话初始 成功"+callId, context);
                           }
                        }
                    }else{
                        if(cursor!=null)cursor.close();
                    }
               
                }
                if(cursor!=null)cursor.close();
            } catch(Exception e){
             e.printStackTrace();
            } finally
            {
                if(cursor!=null)cursor.close();
            }
        }
    }
	
	/**
	 * Looks up the row whose day equals the current day value minus 86,400,000 ms (24 hours); a
	 * blank PhoneState is returned when there is none or when the query fails.
	 */
	public PhoneState GetPhoneStateLog() {
		try {
			long tmpDate = PhoneUtils.GetCurrentDay();
			Map<String, Object> allAtts = new HashMap<String, Object>();
			allAtts.put("day", tmpDate-24 * 3600 * 1000);//上个单位时间内统计
			Dao<PhoneState, Integer> phoneDao = getHelper().getPhoneStateDao();
			List<PhoneState> retList = phoneDao.queryForFieldValues(allAtts);
			if(retList.size()>0)
			return retList.get(0);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return new PhoneState();
	}

	/**
	 * Caches the id and writes it as a string under "callid"; commit writes synchronously.
	 */
	public void putLastCallID(int callID) {
		lastCallID = callID;
		SharedPreferences sp = context.getSharedPreferences("vikiCallID",
				Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putString("callid", String.valueOf(lastCallID));
		editor.commit();
	}

	/**
	 * Loads from preferences only while the cache is -1, so a stored -1 makes the read repeat on
	 * every call.
	 */
	public int getLastCallID() {
		if (lastCallID == -1) {
			SharedPreferences sp = context.getSharedPreferences("vikiCallID",
					Context.MODE_PRIVATE);
			lastCallID = Integer.valueOf(sp.getString("callid", "-1"));
		}
		return lastCallID;

	}
	
	/**
	 * Counts one active test in today's row and saves it at once.
	 */
	public void addFtpTestTimes(){
	    if(null==phone)initPhoneState();
        phone.setActiveTestTimes(phone.getActiveTestTimes()+1);
        SavePhoneState();
	}
	
	
	/**
	 * Waits one second before checking. A connected call reports CSFB and sets the interrupt flag,
	 * so the caller's next sleep throws and the fallback thread stops.
	 */
	private void judgeCSFB(String newcelltype) throws InterruptedException {
		Thread.sleep(1000);
		if (isCallConnection ) {
			LogManager logManager = LogManager.getInstance(context);
			logManager.setCSFB();
			PhoneUtils.saveTraceToFile("setCSFB", context);
			Thread.currentThread().interrupt();

		} 
		
    }
	
	/**
	 * Final check after the CSFB loop: a connected call still counts as CSFB; otherwise the
	 * fallback is reported as an LTE drop to WCDMA or GSM, and any other new type reports nothing.
	 */
	private void judgeDorp(String newcelltype) throws InterruptedException {
		Thread.sleep(1000);
		Log.d("incall", "incall     "+ incall);
		if (isCallConnection) {
			LogManager logManager = LogManager.getInstance(context);
			logManager.setCSFB();
			PhoneUtils.saveTraceToFile("setCSFB", context);
			Thread.currentThread().interrupt();

		} else {
			if (newcelltype.equals("WCDMA")) {
				LogManager logManager = LogManager.getInstance(context);
				logManager.LTEDdorpWCDMA();
				PhoneUtils.saveTraceToFile("LTEDdorpWCDMA", context);
			} else if (newcelltype.equals("GSM")) {
				LogManager logManager = LogManager.getInstance(context);
				logManager.LTEDdorpGSM();
				PhoneUtils.saveTraceToFile("LTEDdorpGSM", context);
			}
		
		
		}
		
		
	}

}
