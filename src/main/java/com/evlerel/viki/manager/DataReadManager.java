/*
 * Reads the app's local ORMLite database and turns logged app usage, network traffic, phone state,
 * rate and cell records into entity objects, lists or display strings. A single shared instance
 * opens a DatabaseHelper through OpenHelperManager on first use and keeps it until onDestroy
 * releases it; the next query then opens it again. Period queries take a type code that
 * getBeginDate turns into a start day and keep rows whose day is at or after it. The parameterless
 * getters instead match rows stamped exactly one day before the current day. Raw SQL rows come
 * back as string arrays and are mapped by column position, with SQL NULL becoming 0 or an empty
 * string. The instance also keeps a registry of UpdateViewHandler objects, and myNotification
 * sends messages to each of them.
 */
package com.evlerel.viki.manager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.util.SparseArray;

import com.evlerel.task.call.PhoneUtils;
import com.evlerel.viki.myHandle.UpdateViewHandler;
import com.evlerel.viki.service.data.ApkInfo;
import com.evlerel.viki.service.data.ApkLog;
import com.evlerel.viki.service.data.ApkOpenLog;
import com.evlerel.viki.service.data.BrowserInfo;
import com.evlerel.viki.service.data.GsmCell;
import com.evlerel.viki.service.data.InstantRatesLog;
import com.evlerel.viki.service.data.NetTraffic;
import com.evlerel.viki.service.data.PhoneState;
import com.evlerel.viki.service.data.RateDayLog;
import com.evlerel.viki.service.orm.DatabaseHelper;
import com.evlerel.viki.vikiApplication;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * An SQLException in a query method is printed and swallowed, so the method returns its default:
 * an empty collection, a blank entity or, in GetBrowserLog, null. A NumberFormatException from
 * parsing a result column is not caught here and reaches the caller.
 */
public class DataReadManager {
	/**
	 * Created by the first getInstance call. The Context passed on that call is the one every
	 * later query, manager lookup and helper acquisition uses.
	 */
	private static DataReadManager singleton = null;
	/**
	 * Passed to ApkInfoManager, PhoneStateManager and OpenHelperManager whenever those are needed.
	 */
	private Context context;
	private static String TAG = "DataReadManager";
	/**
	 * Null until getHelper first runs, and null again after onDestroy, so the next query acquires
	 * a fresh helper.
	 */
	private DatabaseHelper databaseHelper = null;
	/**
	 * Handlers that myNotification messages. Keys only keep insertion order; no caller looks a
	 * handler up by key.
	 */
	private SparseArray<UpdateViewHandler>  theadHandlers = new SparseArray<UpdateViewHandler>();

	private DataReadManager(Context con) {
		context = con;

	}

	/**
	 * Uses double-checked locking so only one instance is built. A context passed on any later
	 * call is ignored.
	 */
	public static DataReadManager getInstance(Context context) {

		if (singleton == null) {
			synchronized (DataReadManager.class) {
				if (singleton == null) {
					singleton = new DataReadManager(context);
				}
			}
		}
		return singleton;
	}
	
	/**
	 * Null and an instance already registered are ignored. Each new handler is keyed one above the
	 * highest key, so a key is never reused. myNotification walks the handlers by index.
	 */
	public void registHandler(UpdateViewHandler handler){
		if(handler != null && theadHandlers.indexOfValue(handler)<0){
			// With keys 0, 1 and 4 present, the new key is 4 + 1 = 5. Keys therefore stay
			// ascending, which is the case append is optimised for.
			int key = theadHandlers.size() == 0 ? 0 : theadHandlers.keyAt(theadHandlers.size() - 1) + 1;
			theadHandlers.append(key,handler);
		}
	}
	/**
	 * SparseArray.indexOfValue compares with ==, so only the very instance that was registered is
	 * removed. Null, or a handler that was never registered, is ignored.
	 */
	public void unRegistHandler(UpdateViewHandler handler){
		if(handler != null && theadHandlers.indexOfValue(handler)>=0){
			theadHandlers.removeAt(theadHandlers.indexOfValue(handler));
		}
	}
	/**
	 * Only the type codes 2001 and 2003 produce messages; any other code is silently ignored. The
	 * value must be an Integer for 2001 and a String for 2003.
	 */
	public void myNotification(int type,Object value){
		try {
		if (type == 2001) {
			int size = theadHandlers.size();
			for (int i = 0; i < size; i++) {
				// Each handler gets its own Message and Bundle, because one Message cannot be
				// queued twice. obtainMessage also sets that handler as the message target.
				Message msg = theadHandlers.valueAt(i).obtainMessage();
				msg.what = type;
				Bundle data = new Bundle();
				// If value is not an Integer, the cast throws on the first handler. The catch
				// below swallows it, so no handler gets anything. With no handlers registered the
				// cast never runs.
				data.putInt("SignalValue", (Integer)value);
				msg.setData(data);
				theadHandlers.valueAt(i).sendMessage(msg);
			}

		}
		if (type == 2003) {
			int size = theadHandlers.size();
			for (int i = 0; i < size; i++) {
				Message msg = theadHandlers.valueAt(i).obtainMessage();
				msg.what = type;
				Bundle data = new Bundle();
				// A null value passes the String cast and is delivered as a null "NetValue" entry.
				data.putString("NetValue", (String)value);
				msg.setData(data);
				theadHandlers.valueAt(i).sendMessage(msg);
			}

		}
		}catch(Exception e){
			
		}
	}

	@SuppressLint("NewApi") 
	public SparseArray<ApkInfo> GetAppInfo() {
		SparseArray<ApkInfo> results = new SparseArray<ApkInfo>();
		
		ApkInfoManager apkinfo = ApkInfoManager.getInstance(context);
		if (!vikiApplication.isDes) {
			results = apkinfo.GetApkInfoList();
		}

		return results;

	}
	@SuppressLint("NewApi") 
	public List<ApkLog> GetAppLog() {
		List<ApkLog> results = new ArrayList<ApkLog>();
		try {
			long tmpDate = PhoneUtils.GetCurrentDay();

			Map<String, Object> conditions = new HashMap<String, Object>();
			// If GetCurrentDay returns D, only rows whose day equals D - 86400000 (one day in
			// milliseconds earlier) match. This is an equality test, not a range.
			conditions.put("day", tmpDate - 86400000L);
			Dao<ApkLog, Integer> apkDao = getHelper().getApkLogDao();
			results = apkDao.queryForFieldValues(conditions);

		} catch (SQLException e) {
			e.printStackTrace();
		}

		return results;
	}

	@SuppressLint("NewApi") 
	public List<ApkOpenLog> GetAppOpenLog() {
		List<ApkOpenLog> results = new ArrayList<ApkOpenLog>();
		try {
			long tmpDate = PhoneUtils.GetCurrentDay();

			Map<String, Object> conditions = new HashMap<String, Object>();
			conditions.put("day", tmpDate - 86400000L);
			Dao<ApkOpenLog, Integer> apkDao = getHelper().getApkOpenLogDao();
			results = apkDao.queryForFieldValues(conditions);

		} catch (SQLException e) {
			e.printStackTrace();
		}

		return results;
	}

	@SuppressLint("NewApi") 
	public SparseArray<NetTraffic> GetNetTrafficLog() {
		SparseArray<NetTraffic> results = new SparseArray<NetTraffic>();
		try {
			long tmpDate = PhoneUtils.GetCurrentDay();

			Map<String, Object> conditions = new HashMap<String, Object>();
			conditions.put("day", tmpDate - 86400000L);
			Dao<NetTraffic, Integer> dao = getHelper().getNetTrafficDao();
			List<NetTraffic> list = dao.queryForFieldValues(conditions);

			int size = list.size();
			for (int i = 0; i < size; i++) {
				NetTraffic net = list.get(i);
				// If two rows share a uid, the later row in query order replaces the earlier one.
				results.append(net.getPkgUid(), net);
			}

		} catch (SQLException e) {
			e.printStackTrace();
		}

		return results;

	}

	@SuppressLint("NewApi") 
	public PhoneState GetPhoneStateLog() {

		try {
			long tmpDate = PhoneUtils.GetCurrentDay();

			Map<String, Object> conditions = new HashMap<String, Object>();
			conditions.put("day", tmpDate - 86400000L);
			Dao<PhoneState, Integer> dao = getHelper().getPhoneStateDao();
			List<PhoneState> list = dao.queryForFieldValues(conditions);
			// Only the first row in the DAO's result order is used; any further rows for that day
			// are ignored.
			if (list.size() > 0) {
				return list.get(0);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return new PhoneState();
	}

	@SuppressLint("NewApi") 
	public List<BrowserInfo> GetBrowserLog() {
		List<BrowserInfo> results = null;
		long tmpDate = PhoneUtils.GetCurrentDay();

		Map<String, Object> conditions = new HashMap<String, Object>();
		conditions.put("day", tmpDate - 86400000L);

		try {
			Dao<BrowserInfo, Integer> dao = getHelper().getBrowserInfoDao();
			results = dao.queryForFieldValues(conditions);
		} catch (SQLException e) {
			e.printStackTrace();
		}

		return results;

	}

	@SuppressLint("NewApi") 
	public PhoneState GetPhoneStateLog(int type) {
		long startday = getBeginDate(type);
		PhoneState state = new PhoneState();
		try {
			Dao<PhoneState, Integer> apkDao = getHelper().getPhoneStateDao();
			// An aggregate query without GROUP BY always yields exactly one row. That makes get(0)
			// below valid even when no rows match; in that case every sum is NULL.
			GenericRawResults<String[]> rawResults = apkDao
					.queryRaw("SELECT Sum([phonestate].[cdmaTogsmTimes]), Sum([phonestate].[cdmaChangegsmTimes]), Sum([phonestate].[cdmaWeakTimes]), Sum([phonestate].[dataDropTimes]), Sum([phonestate].[gsmDuration]), Sum([phonestate].[gsmWeakTimes]), Sum([phonestate].[inDuration]), Sum([phonestate].[inTimes]), Sum([phonestate].[mobileDuration]), Sum([phonestate].[onlineDuration]), Sum([phonestate].[outDuration]), Sum([phonestate].[outOfServiceTimes]), Sum([phonestate].[outTimes]), Sum([phonestate].[PhoneDropTimes]), Sum([phonestate].[smsInTimes]), Sum([phonestate].[smsOutTimes]), Sum([phonestate].[wcdmaDuration]), Sum([phonestate].[wifiDuration]), Sum([phonestate].[zeroDuration]) FROM [phonestate] WHERE phonestate.day >="
								+ startday);
			// Columns are read by position, so the setter order must match the SELECT list
			// exactly. Column 0 goes to setCdmaDropgsmTimes, and so on.
			String[] resultArray = rawResults.getResults().get(0);
			// A NULL sum becomes 0. A sum larger than the int range makes Integer.valueOf throw
			// NumberFormatException, which this method does not catch.
			state.setCdmaDropgsmTimes(resultArray[0] == null ? 0
					: Integer.valueOf(resultArray[0]));
			state.setCdmaChangegsmTimes(resultArray[1] == null ? 0
					: Integer.valueOf(resultArray[1]));
			state.setCdmaWeakTimes(resultArray[2] == null ? 0
					: Integer.valueOf(resultArray[2]));
			state.setDataDropTimes(resultArray[3] == null ? 0
					: Integer.valueOf(resultArray[3]));
			state.setGsmDuration(resultArray[4] == null ? 0
					: Integer.valueOf(resultArray[4]));
			state.setGsmWeakTimes(resultArray[5] == null ? 0
					: Integer.valueOf(resultArray[5]));
			state.setInDuration(resultArray[6] == null ? 0 : Integer
					.valueOf(resultArray[6]));
			state.setInTimes(resultArray[7] == null ? 0 : Integer
					.valueOf(resultArray[7]));
			state.setMobileDuration(resultArray[8] == null ? 0
					: Integer.valueOf(resultArray[8]));
			state.setOnlineDuration(resultArray[9] == null ? 0
					: Integer.valueOf(resultArray[9]));
			state.setOutDuration(resultArray[10] == null ? 0 : Integer
					.valueOf(resultArray[10]));
			state.setOutOfServiceTimes(resultArray[11] == null ? 0
					: Integer.valueOf(resultArray[11]));
			state.setOutTimes(resultArray[12] == null ? 0 : Integer
					.valueOf(resultArray[12]));
			state.setPhoneDropTimes(resultArray[13] == null ? 0
					: Integer.valueOf(resultArray[13]));
			state.setSmsInTimes(resultArray[14] == null ? 0 : Integer
					.valueOf(resultArray[14]));
			state.setSmsOutTimes(resultArray[15] == null ? 0 : Integer
					.valueOf(resultArray[15]));
			state.setWcdmaDuration(resultArray[16] == null ? 0
					: Integer.valueOf(resultArray[16]));
			state.setWifiDuration(resultArray[17] == null ? 0 : Integer
					.valueOf(resultArray[17]));
			state.setZeroDuration(resultArray[18] == null ? 0 : Integer
					.valueOf(resultArray[18]));
			rawResults.close();

		} catch (SQLException e) {
			e.printStackTrace();
		}

		return state;
	}
	
	@SuppressLint("NewApi") 
	public PhoneState GetPhoneSingalLog(int type) {
		long startday = getBeginDate(type);
		PhoneState state = new PhoneState();
		try {
			Dao<PhoneState, Integer> apkDao = getHelper().getPhoneStateDao();
			// Again a single aggregate row. Indexes 0–4 are the rxlev buckets, 5–9 the rscp
			// buckets, 10 is gsmDuration and 11 is wcdmaDuration.
			GenericRawResults<String[]> rawResults = apkDao
					.queryRaw("SELECT Sum([phonestate].[rxlevkey1Times]), Sum([phonestate].[rxlevkey2Times]), Sum([phonestate].[rxlevkey3Times]), Sum([phonestate].[rxlevkey4Times]), Sum([phonestate].[rxlevkey5Times]), Sum([phonestate].[rscpkey1Times]), Sum([phonestate].[rscpkey2Times]), Sum([phonestate].[rscpkey3Times]), Sum([phonestate].[rscpkey4Times]), Sum([phonestate].[rscpkey5Times]), Sum([phonestate].[gsmDuration]), Sum([phonestate].[wcdmaDuration]) FROM [phonestate] WHERE phonestate.day >="
								+ startday);
			String[] resultArray = rawResults.getResults().get(0);
			state.setRxlevkey1Times(resultArray[0] == null ? 0
					: Integer.valueOf(resultArray[0]));
			state.setRxlevkey2Times(resultArray[1] == null ? 0
					: Integer.valueOf(resultArray[1]));
			state.setRxlevkey3Times(resultArray[2] == null ? 0
					: Integer.valueOf(resultArray[2]));
			state.setRxlevkey4Times(resultArray[3] == null ? 0
					: Integer.valueOf(resultArray[3]));
			state.setRxlevkey5Times(resultArray[4] == null ? 0
					: Integer.valueOf(resultArray[4]));
			state.setRscpkey1Times(resultArray[5] == null ? 0
					: Integer.valueOf(resultArray[5]));
			state.setRscpkey2Times(resultArray[6] == null ? 0
					: Integer.valueOf(resultArray[6]));
			state.setRscpkey3Times(resultArray[7] == null ? 0 : Integer
					.valueOf(resultArray[7]));
			state.setRscpkey4Times(resultArray[8] == null ? 0 : Integer
					.valueOf(resultArray[8]));
			state.setRscpkey5Times(resultArray[9] == null ? 0
					: Integer.valueOf(resultArray[9]));
			state.setGsmDuration(resultArray[10] == null ? 0
					: Integer.valueOf(resultArray[10]));
			state.setWcdmaDuration(resultArray[11] == null ? 0 : Integer
					.valueOf(resultArray[11]));
			rawResults.close();

		} catch (SQLException e) {
			e.printStackTrace();
		}

		return state;
	}

	@SuppressLint("NewApi") 
	public List GetUseList(int datetype, int datatype) {
		List list = new ArrayList();

		switch (datatype) {
		case 1:
			// The list arrives already sorted by total bytes, largest first, with zero-traffic
			// apps removed, so the maps keep that order.
			List<NetTraffic> nList = GetNetTrafficLog(datetype);
			if (nList.size() != 0) {
				int size = nList.size();
				for (int i = 0; i < size; i++) {
					NetTraffic n = nList.get(i);
					Map netMap = new HashMap();
					netMap.put("dataTotal", n.getDataTotal());
					netMap.put("dataTotalString", n.getDataTotalString());
					netMap.put("name", n.getPkgLabelName());
					list.add(netMap);
				}

			}
			break;
		case 2:
			List<ApkLog> aList = getApkLogs(datetype);
			if (aList.size() != 0) {
				int size = aList.size();
				for (int i = 0; i < size; i++) {
					ApkLog a = aList.get(i);
					Map netMap = new HashMap();
					// Divides by 60 as a float. Example: a runTimeLong of 150 gives 2.5f, and 45
					// gives 0.75f.
					netMap.put("dataTotal", a.getRunTimeLong() / 60.f);
					netMap.put("dataTotalString", a.getRunTimeLongString());
					netMap.put("name", a.getLabelName());
					list.add(netMap);
				}

			}
			break;

		}

		// Any datatype other than 1 or 2 returns an empty list.
		return list;
	}

	@SuppressLint("NewApi")
	public List<NetTraffic> GetNetTrafficLog(int type) {
		long startday = getBeginDate(type);
		List<NetTraffic> list = new ArrayList<NetTraffic>();
		try {
			// The sort key adds up the fourteen byte counters, both received and sent, for mobile
			// technologies and wifi. Duration columns play no part in the ordering.
			String orderString = " ORDER BY Sum([nettraffic].[EDGERx]+[nettraffic].[wifiTx]+ [nettraffic].[wifiRx]+ [nettraffic].[GPRSRx]+ [nettraffic].[EDGETx]+ [nettraffic].[GPRSTx]+ [nettraffic].[HSDPARx]+ [nettraffic].[HSDPATx]+ [nettraffic].[HSPARx]	+ [nettraffic].[HSPATx]+ [nettraffic].[HSUPARx]+ [nettraffic].[HSUPATx]+ [nettraffic].[UMTSRx]+ [nettraffic].[UMTSTx]) DESC ";

			PhoneUtils.GetCurrentDay();
			Dao<NetTraffic, Integer> dao = getHelper().getNetTrafficDao();
			// pkgLabelName is not aggregated. SQLite returns its value from one of the grouped
			// rows, so apps whose rows carry different labels show just one of them.
			GenericRawResults<String[]> rawResults = dao
					.queryRaw("SELECT  Sum([nettraffic].[EDGERx]),Sum([nettraffic].[wifiTx]), Sum([nettraffic].[wifiRx]),Sum([nettraffic].[GPRSRx]),Sum([nettraffic].[EDGETx]),Sum([nettraffic].[GPRSTx]),Sum([nettraffic].[HSDPARx]),Sum([nettraffic].[HSDPATx]),Sum([nettraffic].[HSPARx]),Sum([nettraffic].[HSPATx]),Sum([nettraffic].[HSUPARx]),Sum([nettraffic].[HSUPATx]),Sum([nettraffic].[UMTSRx]),Sum([nettraffic].[UMTSTx]),Sum([nettraffic].[mobileDuration]),Sum([nettraffic].[UMTSDuration]),Sum([nettraffic].[HSPADuration]),Sum([nettraffic].[wifiDuration]),Sum([nettraffic].[HSDPADuration]),Sum([nettraffic].[GPRSDuration]),Sum([nettraffic].[EDGEDuration]),[nettraffic].[pkgLabelName] FROM [nettraffic] WHERE nettraffic.day >="
							+ startday
							+ " GROUP BY [nettraffic].[pkgUid] "
							+ orderString);

			// 遍历结果
			List<String[]> results = rawResults.getResults();

			int size = results.size();

			for (int i = 0; i < size; i++) {
				String[] strings = results.get(i);
				NetTraffic tra = new NetTraffic();
				String[] resultArray = strings;
				// Index 0–13 are the byte sums, parsed as Long. A NULL sum becomes "0" before
				// parsing, so it reads as 0.
				tra.setEDGERx(Long
						.valueOf(resultArray[0] == null ? "0" : resultArray[0]));
				tra.setWifiTx(Long
						.valueOf(resultArray[1] == null ? "0" : resultArray[1]));
				tra.setWifiRx(Long
						.valueOf(resultArray[2] == null ? "0" : resultArray[2]));
				tra.setGPRSRx(Long
						.valueOf(resultArray[3] == null ? "0" : resultArray[3]));
				tra.setEDGETx(Long
						.valueOf(resultArray[4] == null ? "0" : resultArray[4]));
				tra.setGPRSTx(Long
						.valueOf(resultArray[5] == null ? "0" : resultArray[5]));
				tra.setHSDPARx(Long
						.valueOf(resultArray[6] == null ? "0" : resultArray[6]));
				tra.setHSDPATx(Long
						.valueOf(resultArray[7] == null ? "0" : resultArray[7]));

				tra.setHSPARx(Long
						.valueOf(resultArray[8] == null ? "0" : resultArray[8]));
				tra.setHSPATx(Long
						.valueOf(resultArray[9] == null ? "0" : resultArray[9]));
				tra.setHSUPARx(Long
						.valueOf(resultArray[10] == null ? "0" : resultArray[10]));
				tra.setHSUPATx(Long
						.valueOf(resultArray[11] == null ? "0" : resultArray[11]));
				tra.setUMTSRx(Long
						.valueOf(resultArray[12] == null ? "0" : resultArray[12]));
				tra.setUMTSTx(Long
						.valueOf(resultArray[13] == null ? "0" : resultArray[13]));
				// Indexes 14–20 are duration sums, parsed as Integer. String.valueOf on a String
				// returns the same text, so only the NULL check changes anything here.
				tra
						.setMobileDuration(Integer
								.valueOf(resultArray[14] == null ? "0"
										: String.valueOf(resultArray[14])));
				tra.setUMTSDuration(Integer
						.valueOf(resultArray[15] == null ? "0" : String
								.valueOf(resultArray[15])));
				tra.setHSPADuration(Integer
						.valueOf(resultArray[16] == null ? "0" : String
								.valueOf(resultArray[16])));
				tra.setWifiDuration(Integer
						.valueOf(resultArray[17] == null ? "0" : String
								.valueOf(resultArray[17])));
				tra.setHSDPADuration(Integer
						.valueOf(resultArray[18] == null ? "0" : String
								.valueOf(resultArray[18])));
				tra.setGPRSDuration(Integer
						.valueOf(resultArray[19] == null ? "0" : String
								.valueOf(resultArray[19])));
				tra.setEDGEDuration(Integer
						.valueOf(resultArray[20] == null ? "0" : String
								.valueOf(resultArray[20])));
				// A NULL label becomes an empty string so the display name is never null.
				tra.setPkgLabelName(resultArray[21] == null ? "" : resultArray[21]);
				// Drops apps whose summed mobile and wifi totals are not above zero. Only apps
				// with recorded traffic reach the list.
				if(tra.getMobileTotal()+tra.getWIFITotal()>0)
				list.add(tra);
			}
			rawResults.close();

		} catch (SQLException e) {
			e.printStackTrace();
		}

	
		return list;
	}
	@SuppressLint("NewApi") 
	public RateDayLog GetRateDayLog(int type) {
		long startday = getBeginDate(type);
		RateDayLog tra=new RateDayLog();
		try {
			String orderString = "";

			PhoneUtils.GetCurrentDay();
			Dao<NetTraffic, Integer> dao = getHelper().getNetTrafficDao();
			// The NetTraffic DAO is used here only to run raw SQL on the shared database. The
			// query itself names the RateDayLog table.
			GenericRawResults<String[]> rawResults = dao
					.queryRaw("SELECT  Sum([RateDayLog].[wcdmaKey1Times]),Sum([RateDayLog].[wcdmaKey2Times]), Sum([RateDayLog].[wcdmaKey3Times]),Sum([RateDayLog].[wcdmaKey4Times]),Sum([RateDayLog].[wifiKey1Times]),Sum([RateDayLog].[wifiKey2Times]),Sum([RateDayLog].[wifiKey3Times]),Sum([RateDayLog].[wifiKey4Times]),Sum([RateDayLog].[gsmKey1Times]),Sum([RateDayLog].[gsmKey2Times]),Sum([RateDayLog].[gsmKey3Times]),Sum([RateDayLog].[gsmKey4Times]),Max([RateDayLog].[wcdmaMaxRate]),Max([RateDayLog].[wifiMaxRate]),Max([RateDayLog].[gsmMaxRate]) FROM [RateDayLog] WHERE RateDayLog.day >="
							+ startday
							+ orderString);

			List<String[]> results = rawResults.getResults();

			// An aggregate without GROUP BY returns one row even when nothing matches, so index 0
			// always exists.
			String[] strings = results.get(0);
				String[] resultArray = strings;
				tra.setWcdmaKey1Times(Integer
						.valueOf(resultArray[0] == null ? "0" : resultArray[0]));
				tra.setWcdmaKey2Times(Integer
						.valueOf(resultArray[1] == null ? "0" : resultArray[1]));
				tra.setWcdmaKey3Times(Integer
						.valueOf(resultArray[2] == null ? "0" : resultArray[2]));
				tra.setWcdmaKey4Times(Integer
						.valueOf(resultArray[3] == null ? "0" : resultArray[3]));
				tra.setWifiKey1Times(Integer
						.valueOf(resultArray[4] == null ? "0" : resultArray[4]));
				tra.setWifiKey2Times(Integer
						.valueOf(resultArray[5] == null ? "0" : resultArray[5]));
				tra.setWifiKey3Times(Integer
						.valueOf(resultArray[6] == null ? "0" : resultArray[6]));
				tra.setWifiKey4Times(Integer
						.valueOf(resultArray[7] == null ? "0" : resultArray[7]));

				tra.setGsmKey1Times(Integer
						.valueOf(resultArray[8] == null ? "0" : resultArray[8]));
				tra.setGsmKey2Times(Integer
						.valueOf(resultArray[9] == null ? "0" : resultArray[9]));
				tra.setGsmKey3Times(Integer
						.valueOf(resultArray[10] == null ? "0" : resultArray[10]));
				tra.setGsmKey4Times(Integer
						.valueOf(resultArray[11] == null ? "0" : resultArray[11]));
				// Indexes 12–14 come from Max rather than Sum. A NULL, which is what an empty
				// period yields, becomes 0.
				tra.setWcdmaMaxRate(Integer
						.valueOf(resultArray[12] == null ? "0" : resultArray[12]));
				tra.setWifiMaxRate(Integer
						.valueOf(resultArray[13] == null ? "0" : resultArray[13]));
				tra
						.setGsmMaxRate(Integer
								.valueOf(resultArray[14] == null ? "0"
										: String.valueOf(resultArray[14])));
			rawResults.close();

		} catch (SQLException e) {
			e.printStackTrace();
		}

		return tra;
	}

	@SuppressLint("NewApi") 
	public List<ApkLog> getApkLogs(int type) {
		long startday = getBeginDate(type);
		List<ApkLog> list = new ArrayList<ApkLog>();
		try {

			PhoneUtils.GetCurrentDay();
			Dao<ApkLog, Integer> dao = getHelper().getApkLogDao();
			GenericRawResults<String[]> rawResults = dao
					.queryRaw("SELECT Sum([apklog].[runTimeLong]), [apklog].[labelName]  FROM [apklog] WHERE apklog.day >="
							+ startday
							+ " GROUP BY [apklog].[pkgUid]  ORDER BY Sum([apklog].[runTimeLong]) DESC");

			// 遍历结果
			List<String[]> results = rawResults.getResults();

			int size = results.size();

			for (int i = 0; i < size; i++) {
				String[] strings = results.get(i);
				ApkLog tra = new ApkLog();
				String[] resultArray = strings;
				tra.setRunTimeLong(Long
						.valueOf(resultArray[0] == null ? "0" : resultArray[0]));
				// The label is copied as returned, with no null replacement, so it can be null.
				tra.setLabelName(resultArray[1]);
				// Example: a summed runTimeLong of 0 is skipped, while 1 or more is kept.
				if (tra.getRunTimeLong()>0)
				list.add(tra);
			}

			rawResults.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}

		return list;
	}

	@SuppressLint("NewApi") 
	public ApkLog GetApkLogSum(int type) {

		long startday = getBeginDate(type);
		ApkLog tra = new ApkLog();
		try {

			PhoneUtils.GetCurrentDay();
			Dao<ApkLog, Integer> dao = getHelper().getApkLogDao();
			GenericRawResults<String[]> rawResults = dao
					.queryRaw("SELECT Sum([apklog].[runTimeLong])  FROM [apklog] WHERE apklog.day >="
							+ startday);

			String[] resultArray = rawResults.getResults().get(0);

			tra.setRunTimeLong(Long
					.valueOf(resultArray[0] == null ? "0" : resultArray[0]));

			rawResults.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}

		return tra;
	}

	@SuppressLint("NewApi") 
	public NetTraffic GetNetTrafficSum(int type) {
		long startday = getBeginDate(type);

		NetTraffic tra = new NetTraffic();
		try {

			PhoneUtils.GetCurrentDay();
			Dao<NetTraffic, Integer> dao = getHelper().getNetTrafficDao();
			GenericRawResults<String[]> rawResults = dao
					.queryRaw("SELECT  Sum([nettraffic].[EDGERx]),Sum([nettraffic].[wifiTx]), Sum([nettraffic].[wifiRx]),Sum([nettraffic].[GPRSRx]),Sum([nettraffic].[EDGETx]),Sum([nettraffic].[GPRSTx]),Sum([nettraffic].[HSDPARx]),Sum([nettraffic].[HSDPATx]),Sum([nettraffic].[HSPARx]),Sum([nettraffic].[HSPATx]),Sum([nettraffic].[HSUPARx]),Sum([nettraffic].[HSUPATx]),Sum([nettraffic].[UMTSRx]),Sum([nettraffic].[UMTSTx]),Sum([nettraffic].[mobileDuration]),Sum([nettraffic].[UMTSDuration]),Sum([nettraffic].[HSPADuration]),Sum([nettraffic].[wifiDuration]),Sum([nettraffic].[HSDPADuration]),Sum([nettraffic].[GPRSDuration]),Sum([nettraffic].[EDGEDuration]) FROM [nettraffic] WHERE nettraffic.day >="
							+ startday);

			// Same 21 columns as the grouped traffic query, minus the label. Without GROUP BY,
			// exactly one row comes back.
			String[] resultArray = rawResults.getResults().get(0);

			tra.setEDGERx(Long.valueOf(resultArray[0] == null ? "0"
					: resultArray[0]));
			tra.setWifiTx(Long.valueOf(resultArray[1] == null ? "0"
					: resultArray[1]));
			tra.setWifiRx(Long.valueOf(resultArray[2] == null ? "0"
					: resultArray[2]));
			tra.setGPRSRx(Long.valueOf(resultArray[3] == null ? "0"
					: resultArray[3]));
			tra.setEDGETx(Long.valueOf(resultArray[4] == null ? "0"
					: resultArray[4]));
			tra.setGPRSTx(Long.valueOf(resultArray[5] == null ? "0"
					: resultArray[5]));
			tra.setHSDPARx(Long.valueOf(resultArray[6] == null ? "0"
					: resultArray[6]));
			tra.setHSDPATx(Long.valueOf(resultArray[7] == null ? "0"
					: resultArray[7]));

			tra.setHSPARx(Long.valueOf(resultArray[8] == null ? "0"
					: resultArray[8]));
			tra.setHSPATx(Long.valueOf(resultArray[9] == null ? "0"
					: resultArray[9]));
			tra.setHSUPARx(Long.valueOf(resultArray[10] == null ? "0"
					: resultArray[10]));
			tra.setHSUPATx(Long.valueOf(resultArray[11] == null ? "0"
					: resultArray[11]));
			tra.setUMTSRx(Long.valueOf(resultArray[12] == null ? "0"
					: resultArray[12]));
			tra.setUMTSTx(Long.valueOf(resultArray[13] == null ? "0"
					: resultArray[13]));
			tra.setMobileDuration(Integer.valueOf(resultArray[14] == null ? "0"
					: String.valueOf(resultArray[14])));
			tra.setUMTSDuration(Integer.valueOf(resultArray[15] == null ? "0"
					: String.valueOf(resultArray[15])));
			tra.setHSPADuration(Integer.valueOf(resultArray[16] == null ? "0"
					: String.valueOf(resultArray[16])));
			tra.setWifiDuration(Integer.valueOf(resultArray[17] == null ? "0"
					: String.valueOf(resultArray[17])));

			tra.setHSDPADuration(Integer.valueOf(resultArray[18] == null ? "0"
					: String.valueOf(resultArray[18])));
			tra.setGPRSDuration(Integer.valueOf(resultArray[19] == null ? "0"
					: String.valueOf(resultArray[19])));
			tra.setEDGEDuration(Integer.valueOf(resultArray[20] == null ? "0"
					: String.valueOf(resultArray[20])));

			rawResults.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}

	
		return tra;
	}

	@SuppressLint("NewApi") 
	public List<GsmCell> GetCellLog(int type , int eventType) {
		List<GsmCell> list = new ArrayList<GsmCell>();
		try {
			long startday = getBeginDate(type);
			Dao<GsmCell, Integer> apkDao = getHelper().getCellLogDao();
			// The eventType value is placed into the WHERE clause alongside the day bound, so both
			// filters apply.
			GenericRawResults<String[]> rawResults = apkDao
					.queryRaw(" SELECT [gsmcell].[address], [gsmcell].[eventTime],[gsmcell].[eventType], [gsmcell].[lac],[gsmcell].[cid], [gsmcell].[lastSignal],[gsmcell].[day]    FROM [gsmcell] WHERE [gsmcell].[eventType] = "+String.valueOf(eventType)+" AND  [gsmcell].[day] >=" + startday + " ORDER BY [gsmcell].[eventTime] DESC");

			// 遍历结果
			List<String[]> results = rawResults.getResults();

			int size = results.size();

			for (int i = 0; i < size; i++) {
				String[] resultArray = results.get(i);
				GsmCell tra = new GsmCell();
				// NULL columns become "" for address and 0 for each numeric field, so every
				// returned GsmCell is fully populated.
				tra.setAddress(resultArray[0] == null ? "" : resultArray[0]);
				tra.setEventTime(Long.valueOf(resultArray[1] == null ? "0"
						: resultArray[1]));
				tra.setEventType(Integer.valueOf(resultArray[2] == null ? "0"
						: resultArray[2]));
				tra.setLac(Integer
						.valueOf(resultArray[3] == null ? "0" : resultArray[3]));
				tra.setCid(Integer
						.valueOf(resultArray[4] == null ? "0" : resultArray[4]));
				tra.setLastSignal(Integer.valueOf(resultArray[5] == null ? "0"
						: resultArray[5]));
				tra.setDay(Long.valueOf(resultArray[6] == null ? "0"
						: resultArray[6]));
				list.add(tra);
			}
			rawResults.close();

		} catch (SQLException e) {
			e.printStackTrace();
		}
		

		return list;
	}

	/**
	 * Maps a period code to the first day of that period. 1 gives the current day, 2 the first day
	 * of the week and 3 the first day of the month.
	 */
	private long getBeginDate(int type) {
		long startday = 0l;
		// Any other code leaves startday at 0, so the callers' filter becomes day >= 0.
		switch (type) {
		case 1:
			startday = PhoneUtils.GetCurrentDay();
			break;
		case 2:
			startday = PhoneUtils.getWeekFristDay();
			break;
		case 3:
			startday = PhoneUtils.GetMonthFristDay();
			break;
		}
		Log.d(TAG, String.valueOf(startday));
		return startday;
	}
	@SuppressLint("NewApi") 
	public String getCurrentNetDuration(){
		PhoneState state =GetPhoneStateLog(1);
		// Integer division truncates. Example: a gsmDuration of 7500 gives 125.
		int min =state.getGsmDuration()/60;
		int min2 =state.getWcdmaDuration()/60;
		String gsm="GSM在网";
		// Example: min 50 appends "50" plus the minute suffix. min 125 reaches the else branch and
		// appends 125 / 60 = 2 plus the hour suffix.
		if(min<120){
			gsm+=min+"分钟";
			
		}else{
		  // Hours are truncated too. Example: 179 minutes shows as 2 hours.
		  gsm+=min/60+"小时";
		}
		String wcdma=",WCDMA在网";
		if(min2<120){
			wcdma+=min2+"分钟";
			
		}else{
			wcdma+=min2/60+"小时";
		}
		return gsm+wcdma;
		
	}
	@SuppressLint("NewApi") 
	public String getCurrentApkUserInfo(){
		int appcount=0;
		
		int userCount =0;
		ApkInfoManager apkInfoManager =ApkInfoManager.getInstance(context);
		// This checks vikiApplication.isdebug, which is a different flag from the isDes check in
		// GetAppInfo. When it is set, appcount stays 0.
		if(!vikiApplication.isdebug)
		appcount=apkInfoManager.GetApkInfoList().size();
			
		
		try {
			long tmpDate = PhoneUtils.GetCurrentDay();

			Dao<ApkLog, Integer> apkDao = getHelper().getApkLogDao();
			// Today's rows are those with day >= GetCurrentDay. COUNT always returns a single
			// non-null number, so the parse below always gets digits.
			GenericRawResults<String[]> rawResults = apkDao
					.queryRaw(" SELECT Count([apklog].[id])  FROM [apklog] WHERE  [apklog].[day] >= " + tmpDate+" AND [apklog].[runTimes] > 0");

			 userCount =Integer.valueOf(rawResults.getResults().get(0)[0]);
			rawResults.close();

		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		// Both counts stay 0 when their source is skipped or the query fails, so the text is
		// always produced.
		return  "共有软件 "+appcount+"个 ,今天使用"+userCount+"个";
		
	}
	@SuppressLint("NewApi") 
	public List<String> GetCurrentLoaction(){
		
		PhoneStateManager phoneStateManager = PhoneStateManager
										.getInstance(context);
		SparseArray<GsmCell> cellsSparseArray = phoneStateManager
				.getCurrentGSMCell();
		List<String> resultStrings = new ArrayList<String>();
		// An empty cell set yields a list holding one empty string, so callers always receive at
		// least one element.
		if (cellsSparseArray.size() == 0) {
			resultStrings.add("");
		} else {
			int size = cellsSparseArray.size();
			for (int i = 0; i < size; i++) {
				// An exception while formatting one cell is swallowed. That entry is left out, and
				// the remaining cells are still listed.
				try {
					String nameString = "邻区：";
					if (i == 0) {
						nameString = "主小区：";
					}
					// Example: lac 4120 with cid 33 produces the prefix followed by "4120-33".
					String lacci = nameString
							+ String.valueOf(cellsSparseArray.valueAt(i)
									.getLac())+"-"
							+ String.valueOf(cellsSparseArray.valueAt(i)
									.getCid());
					resultStrings.add(lacci);
				} catch (Exception e) {
					
				}
				
			}
		}
		return resultStrings;
	}

	

	/**
	 * Acquires the helper lazily on first use. Later calls reuse it until onDestroy clears it.
	 */
	private DatabaseHelper getHelper() {
		if (databaseHelper == null) {
			databaseHelper = OpenHelperManager.getHelper(context,
					DatabaseHelper.class);
		}
		return databaseHelper;
	}

	/**
	 * Releases the helper only if one is held and then clears the field, so a repeated call does
	 * not release twice.
	 */
	public void onDestroy() {
		if (databaseHelper != null) {
			OpenHelperManager.releaseHelper();
			databaseHelper = null;
		}

	}

	/**
	 * Writes data to trace.txt under the fixed sdcard folder and returns true. It returns true
	 * even when an IOException was caught.
	 */
	private boolean saveTraceToFile(String data) {
		String authSdcardPath = "/mnt/sdcard/BRAVILOR/VIKI/";
		try {

			File file = new File(authSdcardPath);
			if (!file.exists()) {
				// Creates any missing parent folders before the file is opened.
				file.mkdirs();
			}

			String authFilePath = "/mnt/sdcard/BRAVILOR/VIKI/trace.txt";
			File authFile = new File(authFilePath);

			// Without the append flag, FileOutputStream truncates the file, so each call replaces
			// the previous trace.
			FileOutputStream out = new FileOutputStream(authFile);
			// getBytes uses the platform default charset.
			out.write(data.getBytes(), 0, data.getBytes().length);
			out.flush();
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return true;
	}

	/**
	 * Collects every ApkInfo label, plus the ApkLog labels for the day before the period start,
	 * into one string. It then writes that string to the trace file.
	 */
	public void TestReadDatabase(int type) {

		try {

			long startday = getBeginDate(type);
			List<ApkLog> list1 = new ArrayList<ApkLog>();
			List<ApkInfo> list2 = new ArrayList<ApkInfo>();
			Dao<ApkInfo, Integer> apkDao = getHelper().getApkInfoDao();

			list2 = apkDao.queryForAll();
			String resultString = "";
			for (int i = 0; i < list2.size(); i++) {
				ApkInfo data = list2.get(i);
				resultString += "\n apkinfo " + data.getAppLabelName();
			}

			Map<String, Object> conditions = new HashMap<String, Object>();
			// Example: with type 1, startday is today, so the filter matches yesterday's rows.
			// With an unknown type, startday is 0 and the filter becomes day = -86400000.
			conditions.put("day", startday - 86400000L);
			Dao<ApkLog, Integer> apklogDao = getHelper().getApkLogDao();
			list1 = apklogDao.queryForFieldValues(conditions);
			for (int i = 0; i < list1.size(); i++) {
				ApkLog data = list1.get(i);
				Log.d(TAG, "ApkLog " + data.getLabelName());
				// ApkLog labels use the same "apkinfo" line prefix as the ApkInfo labels, and each
				// is also sent to the debug log.
				resultString += "\n apkinfo " + data.getLabelName();
			}

			saveTraceToFile(resultString);

		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the InstantRatesLog rows stamped exactly one day before the current day.
	 */
	public List<InstantRatesLog> GetInstantRatesLog(){
		List<InstantRatesLog> results = new ArrayList<InstantRatesLog>();
		
		
			long tmpDate = PhoneUtils.GetCurrentDay();

			Map<String, Object> conditions = new HashMap<String, Object>();
			// An equality filter, as in GetAppLog: only rows whose day equals GetCurrentDay minus
			// 86400000 match.
			conditions.put("day", tmpDate - 86400000L);

			try {
				Dao<InstantRatesLog, Integer> dao = getHelper().getInstantRatesLogDao();
				// On SQLException, the empty list created above is returned instead.
				results = dao.queryForFieldValues(conditions);
			} catch (SQLException e) {
				e.printStackTrace();
			}
			
		
		return results;
		
	}
	
}
