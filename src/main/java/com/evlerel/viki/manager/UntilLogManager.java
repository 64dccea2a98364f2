/*
 * Records network, call, message and data-transfer events as CmpMeasLog rows through ORMLite, then
 * reads or deletes them by logType. Each public set* method stamps the current time and an action
 * name on a new entry, joins its arguments into a comma-separated value, and passes the entry to
 * SaveCmpMeasLog. SaveCmpMeasLog queues entries in a shared list and writes the whole queue unless
 * a held-back state is on; the action names of incoming entries switch that state on and off.
 * getCmpeasAll and getFtpRateAll read logType 0 and logType 1 rows separately, and removeCmpeasAll
 * and removeFtpRateAll delete them up to a time bound. The database helper is fetched on first use
 * and kept by the single instance.
 */
package com.evlerel.viki.manager;

import android.content.Context;
import android.util.Log;

import com.evlerel.task.call.PhoneUtils;
import com.evlerel.viki.service.data.CmpMeasLog;
import com.evlerel.viki.service.data.InstantRatesLog;
import com.evlerel.viki.service.data.NetTraffic;
import com.evlerel.viki.service.orm.DatabaseHelper;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class UntilLogManager {
	private static String TAG = "UntilLogManager";
	private static UntilLogManager singleton = null;
	private Context context;
	/**
	 * Entries waiting to be written, in arrival order; created on the first save and emptied after
	 * every flush attempt.
	 */
	private List<CmpMeasLog> logs ;
	/**
	 * While true, SaveCmpMeasLog only queues entries. It is set when an entry with action setCAA
	 * or setMSGA arrives and cleared by setCAD, setCAF, setMSGS or setMSGF.
	 */
	private boolean callchache = false;
	/**
	 * Filled lazily by getHelper and reused for every later query.
	 */
	private DatabaseHelper databaseHelper = null;

	private UntilLogManager(Context context) {
		this.context = context;
		
	}

	/**
	 * Double-checked creation keeps the context passed by the first caller; contexts passed in
	 * later calls are ignored.
	 */
	public static UntilLogManager getInstance(Context context) {
		if (singleton != null)
			return singleton;
		synchronized (UntilLogManager.class) {
			if (singleton != null)
				return singleton;
			singleton = new UntilLogManager(context);
		}
		return singleton;
	}
	
	
	/**
	 * The value is "i,type,duration", so (3, 1, 60) gives "3,1,60". Its action ends a held-back
	 * period, so this entry and everything queued before it are written together.
	 */
	public void setCAD(int i, int type, int duration )
	{
		CmpMeasLog log = new CmpMeasLog();
		log.setTime(System.currentTimeMillis());
		log.setAction("setCAD");
		String tmpvalue =new StringBuilder(String.valueOf(i)).append(",").append(type).append(",").append(duration).toString();
		log.setValue(tmpvalue);
		SaveCmpMeasLog(log,false);
	}
	/**
	 * Its action starts a held-back period, so this entry and any later ones stay in the queue
	 * until an ending action arrives.
	 */
	public void setCAA(int  i, int j)
	{
		CmpMeasLog log = new CmpMeasLog();
		log.setTime(System.currentTimeMillis());
		log.setAction("setCAA");
		String tmpvalue =new StringBuilder(String.valueOf(i)).append(",").append(j).toString();
		log.setValue(tmpvalue);
		SaveCmpMeasLog(log,false);
	}
	
	public void setCAF(int i)
	{
		CmpMeasLog log = new CmpMeasLog();
		log.setTime(System.currentTimeMillis());
		log.setAction("setCAF");
		String tmpvalue ="" + i;
		log.setValue(tmpvalue);
		SaveCmpMeasLog(log,false);
	}
	
	public void setCAC(int i)
	{
		CmpMeasLog log = new CmpMeasLog();
		log.setTime(System.currentTimeMillis());
		log.setAction("setCAC");
		String tmpvalue ="" + i;
		log.setValue(tmpvalue);
		SaveCmpMeasLog(log,false);
	}
	
	public void setHOS(int nType)
	{
		CmpMeasLog log = new CmpMeasLog();
		log.setTime(System.currentTimeMillis());
		log.setAction("setHOS");
		String tmpvalue =new StringBuilder(String.valueOf(nType)).toString();
		log.setValue(tmpvalue);
		SaveCmpMeasLog(log,false);
	}
	
	
	/**
	 * The value is the system followed by 1, so nSystem 4 gives "4,1".
	 */
	public void setOffNet(int nSystem)
	{
		CmpMeasLog log = new CmpMeasLog();
		log.setTime(System.currentTimeMillis());
		log.setAction("setOffNet");
		String tmpvalue =new StringBuilder(String.valueOf(nSystem)).append(",").append("1").toString();
		log.setValue(tmpvalue);
		SaveCmpMeasLog(log,false);
	}
	
	/**
	 * Shares the action name setOffNet and differs only by the trailing 2, so nSystem 4 gives
	 * "4,2"; readers tell the two cases apart by the last field.
	 */
	public void setWeakNet(int nSystem)
	{
		CmpMeasLog log = new CmpMeasLog();
		log.setTime(System.currentTimeMillis());
		log.setAction("setOffNet");
		String tmpvalue =new StringBuilder(String.valueOf(nSystem)).append(",").append("2").toString();
		log.setValue(tmpvalue);
		SaveCmpMeasLog(log,false);
	}
	
	/**
	 * Like setCAA, this action starts a held-back period that setMSGS or setMSGF ends.
	 */
	public void setMSGA(int smsMmsFlag,int i, int j )
	{
		CmpMeasLog log = new CmpMeasLog();
		log.setTime(System.currentTimeMillis());
		log.setAction("setMSGA");
		String tmpvalue =new StringBuilder(String.valueOf(smsMmsFlag)).append(",").append(i).append(",").append(j).toString();
		log.setValue(tmpvalue);
		SaveCmpMeasLog(log,false);
	}
	
	public void setMSGS(int msgType,int nSmsType,int nSystem)
	{
		CmpMeasLog log = new CmpMeasLog();
		log.setTime(System.currentTimeMillis());
		log.setAction("setMSGS");
		String tmpvalue =new StringBuilder(String.valueOf(msgType)).append(",").append(nSmsType).append(",").append(nSystem).toString();
		log.setValue(tmpvalue);
		SaveCmpMeasLog(log,false);
	}
	
	public void setMSGF( int smsMmsFlag, int nSmsType, int nCauseValue,  int nSystem)
	{
		CmpMeasLog log = new CmpMeasLog();
		log.setTime(System.currentTimeMillis());
		log.setAction("setMSGF");
		String tmpvalue =new StringBuilder(String.valueOf(smsMmsFlag)).append(",").append(nSmsType).append(",").append(nCauseValue).append(",").append(nSystem).toString();
		log.setValue(tmpvalue);
		SaveCmpMeasLog(log,false);
				
	}
	
	
	/**
	 * First records a location and cell entry through localCmpMeas, so that entry is queued ahead
	 * of the request entry. Both carry logType 1 and are read back by getFtpRateAll.
	 */
	public void setDREQ(int unProtocoltype, int unTransfdir, int nDatatransferID, int nDataconnectionID, int nFilesize,
	        int nTransfatt, String strFilename)
	{
		localCmpMeas() ;
		CmpMeasLog log = new CmpMeasLog();
		log.setTime(System.currentTimeMillis());
		log.setAction("setDREQ");
		String tmpvalue =new StringBuilder(String.valueOf(unProtocoltype)).append(",").append(unTransfdir).append(",").append(nDatatransferID)
		        .append(",").append(nDataconnectionID).append(",").append(nFilesize).append(",").append(nTransfatt).append(",").append(strFilename).toString();
		log.setValue(tmpvalue);
		log.setlogType(1);
		SaveCmpMeasLog(log,false);
	}
	
	
	public void setDCOMP(int nIPaccesstime, int nIPtermtime, int nBytesUL,int nBytesDL,int unProtocoltype, int nDatatransferID, int unTransferstatus, int nFailcause) 
	{
		localCmpMeas() ;
		CmpMeasLog log = new CmpMeasLog();
		log.setTime(System.currentTimeMillis());
		log.setAction("setDCOMP");
		log.setlogType(1);
		String tmpvalue =new StringBuilder(String.valueOf(nIPaccesstime)).append(",").append(nIPtermtime).append(",").append(nBytesUL)
		        .append(",").append(nBytesDL).append(",").append(unProtocoltype).append(",").append(nDatatransferID).append(",").append(unTransferstatus).append(",").append(nFailcause).toString();
		log.setValue(tmpvalue);
		SaveCmpMeasLog(log,false);
	}
	/**
	 * Builds a logType 1 cell snapshot from the stored map position, the last signal and ecno
	 * values, and the LAC/CI array, whose elements 0, 1 and 2 become lac, cellid and type. An
	 * element that is not a whole number makes Integer.valueOf throw NumberFormatException out of
	 * the calling method.
	 */
	private void localCmpMeas()
	{
		String[] location = LogManager.getInstance(context).getBMap();
		Float lat = Float.valueOf(location[0]);
        Float lon = Float.valueOf(location[1]);
        int signl = PhoneStateManager.getInstance(context).lastSignal;
        int ecno = PhoneStateManager.getInstance(context).ecno ;
        String[] lacci=	PhoneUtils.getLacCi(context, PhoneStateManager.getInstance(context).netName);
        String mccmnc = PhoneUtils.getMncmcc(context);
        int mcc=-1, mnc=-1;
        // mcc is the first three characters and mnc the next two, so "12345" gives mcc 123 and mnc
        // 45; shorter strings leave both at -1.
        if(mccmnc!="" && mccmnc.length()>=5){
        	mcc=	Integer.valueOf(mccmnc.substring(0, 3));
        	mnc= Integer.valueOf(mccmnc.substring(3, 5));
        }
    	// setCmpMeas takes longitude before latitude, the reverse of the order the position array
    	// is read.
    	setCmpMeas(lon,lat,mnc,mcc,Integer.valueOf(lacci[0]),Integer.valueOf(lacci[1]),signl,ecno,Integer.valueOf(lacci[2]),1);
	}
	
	
	public void setDAC(int unProtocoltype, int nDataconnectionID)
	{
		CmpMeasLog log = new CmpMeasLog();
		log.setTime(System.currentTimeMillis());
		log.setAction("setDAC");
		String tmpvalue =new StringBuilder(String.valueOf(unProtocoltype)).append(",").append(nDataconnectionID).toString();
		log.setValue(tmpvalue);
		log.setlogType(1);
		SaveCmpMeasLog(log,false);
	}
	
	public void setDAD(int unProtocoltype, int nDataconnectionID, int unDatadiscstatus, int nDisccause )
	{
		CmpMeasLog log = new CmpMeasLog();
		log.setTime(System.currentTimeMillis());
		log.setAction("setDAD");
		String tmpvalue =new StringBuilder(String.valueOf(unProtocoltype)).append(",").append(nDataconnectionID).append(",").append(unDatadiscstatus).append(",").append(nDisccause).toString();
		log.setValue(tmpvalue);
		log.setlogType(1);
		SaveCmpMeasLog(log,false);
		
	}
	
	public void setDAA( String pIP, int nPort, int unProtocoltype, int nDataconnectionID, int nPacketsessionD,  int nCallID)
	{
		CmpMeasLog log = new CmpMeasLog();
		log.setTime(System.currentTimeMillis());
		log.setAction("setDAA");
		String tmpvalue =new StringBuilder(String.valueOf(pIP )).append(",").append(nPort ).append(",").append(unProtocoltype).append(",").append(nDataconnectionID).append(",")
		                                  .append(nPacketsessionD).append(",").append(nCallID).toString();
		log.setValue(tmpvalue);
		log.setlogType(1);
		SaveCmpMeasLog(log,false);
	}

	/**
	 * The value has eleven fields: begin, end, total bytes, duration, lon, lat, lac, ci, net type,
	 * package name and app name. Total bytes is received bytes cast to int plus sent bytes, cast
	 * again to int. Duration is end minus begin cast to int, so begin 1000 and end 4000 give 3000.
	 */
	public void setUserRateInfo( InstantRatesLog rate )
	{
		CmpMeasLog log = new CmpMeasLog();
		log.setTime(System.currentTimeMillis());
		log.setAction("setUserRateInfo");
		String tmpvalue =new StringBuilder(String.valueOf(rate.getBeginTime() )).append(",").append(rate.getEndTime() ).append(",").append(
		                                  (int)((int)rate.getRecv()+rate.getSent())).append(",").append((int)(rate.getEndTime() -rate.getBeginTime())).append(",")
		                                  .append(rate.getLon()).append(",").append(rate.getLat()).append(",").append(rate.getLac()).append(",").append(rate.getCi()).append(",")
		                                  .append(rate.getNetType()).append(",").append(rate.getAppPackageName()).append(",").append(rate.getAppName()).toString();
		log.setlogType(1);
		log.setValue(tmpvalue);
		SaveCmpMeasLog(log,false);
	}
	
	public void setDAF( int unProtocoltype,   int nDataconnectionID,   int unDatafailstatus,  int nDatafailcause )
	{
		CmpMeasLog log = new CmpMeasLog();
		log.setTime(System.currentTimeMillis());
		log.setAction("setDAF");
		String tmpvalue =new StringBuilder(String.valueOf(unProtocoltype)).append(",").append(nDataconnectionID).append(",")
		                                  .append(unDatafailstatus).append(",").append(nDatafailcause).toString();
		log.setValue(tmpvalue);
		log.setlogType(1);		
		SaveCmpMeasLog(log,false);
	}

	/**
	 * Carries no arguments; the value is always "1".
	 */
	public void setCSFB( )
	{
		CmpMeasLog log = new CmpMeasLog();
		log.setTime(System.currentTimeMillis());
		log.setAction("setCSFB");
		String tmpvalue ="1";
		log.setValue(tmpvalue);
		SaveCmpMeasLog(log,false);
	}
	

	/**
	 * Unlike the other set methods, the caller chooses logType, which decides whether getCmpeasAll
	 * or getFtpRateAll reads the row. Field order is lon, lat, mnc, mcc, lac, cellid, rscp, ecno,
	 * type. The value is also sent to the debug log.
	 */
	public void setCmpMeas(float lon, float lat, int mnc, int mcc, int  lac, int  cellid,  int rscp, int ecno, int type, int logType )
	{
		CmpMeasLog log = new CmpMeasLog();
		log.setTime(System.currentTimeMillis());
		log.setAction("setCmpMeas");
		String tmpvalue =new StringBuilder(String.valueOf(lon )).append(",").append(lat ).append(",").append(mnc).append(",").append(mcc).append(",").append(lac).append(",").append(cellid).
		                                   append(",").append(rscp).append(",").append(ecno).append(",").append(type).toString();
		Log.d(TAG, tmpvalue);
		log.setValue(tmpvalue);
		log.setlogType(logType);
		SaveCmpMeasLog(log,false);
	}
	
	/**
	 * The entry is queued before the flag is updated, so a starting action is held back itself and
	 * an ending action is written in the same flush as the entries before it. The nochache
	 * argument does not affect the result.
	 */
	public void SaveCmpMeasLog(CmpMeasLog gsmCell,  boolean nochache ) {

		if (logs == null) {
			logs = new ArrayList<CmpMeasLog>();
		}

		if(gsmCell!=null){
			logs.add(gsmCell);
		}

		// Entries are held back while a call or message is in progress and written once it ends
		if(gsmCell.getAction().equals("setCAA") || gsmCell.getAction().equals("setMSGA") ){
			callchache = true;
		}

		if(gsmCell.getAction().equals("setCAD") || gsmCell.getAction().equals("setCAF") || gsmCell.getAction().equals("setMSGS") || gsmCell.getAction().equals("setMSGF") ){
				callchache = false;
		}

		// Flushing writes every queued entry in order. If one create throws SQLException, the
		// later entries are not written, and the queue is still cleared.
		if (!callchache) {
			try {
				for (int i = 0; i < logs.size(); i++) {
					Dao<CmpMeasLog,Integer> cellLogDao = getHelper().getCmpMeasLogDao();
					cellLogDao.create(logs.get(i));
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
			logs.clear();
		}

	}
		
	
	/**
	 * Returns logType 0 rows ordered by time, ascending. DISTINCT over action, value and time
	 * merges rows equal in all three. Returned entries hold only those three fields; null columns
	 * become "" or time 0. A failed query returns an empty list.
	 */
	public List<CmpMeasLog> getCmpeasAll() {
		List<CmpMeasLog> list = new ArrayList<CmpMeasLog>();
		try {
			List<CmpMeasLog> tras;
			tras = new ArrayList<CmpMeasLog>();
			Dao<CmpMeasLog,Integer> cellLogDao = getHelper().getCmpMeasLogDao();
			// The raw query returns every column as a string, so time is parsed back with
			// Long.valueOf below.
			GenericRawResults<String[]> rawResults = cellLogDao.queryRaw(" SELECT DISTINCT [CmpMeasLog].[action], [CmpMeasLog].[Value],[CmpMeasLog].[time] FROM [CmpMeasLog] Where [CmpMeasLog].[logType]=0 ORDER BY [CmpMeasLog].[time]");
			List<String[]> results = rawResults.getResults();
			int size = results.size();
			for (int i = 0; i < size; ++i) {
				String[] resultArray = results.get(i);
				CmpMeasLog tra = new CmpMeasLog();
				tra.setAction(resultArray[0] == null ? "" : resultArray[0]);
				tra.setValue(resultArray[1] == null ? "" : resultArray[1]);
				tra.setTime(Long.valueOf(resultArray[2] == null ? "0" : resultArray[2]));
				list.add(tra);
			}
			
			rawResults.close();
			results.clear();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return list;
	}
	
	
	/**
	 * Same as getCmpeasAll but for logType 1 rows, which come from the data-transfer methods and
	 * setUserRateInfo.
	 */
	public List<CmpMeasLog> getFtpRateAll() {
		List<CmpMeasLog> list = new ArrayList<CmpMeasLog>();
		try {
			List<CmpMeasLog> tras;
			tras = new ArrayList<CmpMeasLog>();
			Dao<CmpMeasLog,Integer> cellLogDao = getHelper().getCmpMeasLogDao();
			GenericRawResults<String[]> rawResults = cellLogDao.queryRaw(" SELECT DISTINCT [CmpMeasLog].[action], [CmpMeasLog].[Value],[CmpMeasLog].[time] FROM [CmpMeasLog] Where [CmpMeasLog].[logType]=1 ORDER BY [CmpMeasLog].[time]");
			List<String[]> results = rawResults.getResults();
			int size = results.size();
			for (int i = 0; i < size; ++i) {
				String[] resultArray = results.get(i);
				CmpMeasLog tra = new CmpMeasLog();
				tra.setAction(resultArray[0] == null ? "" : resultArray[0]);
				tra.setValue(resultArray[1] == null ? "" : resultArray[1]);
				tra.setTime(Long.valueOf(resultArray[2] == null ? "0" : resultArray[2]));
				list.add(tra);
			}
			
			rawResults.close();
			results.clear();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return list;
	}
	

	/**
	 * Deletes logType 0 rows whose time is at or before lasttime. Passing the time of the last row
	 * from getCmpeasAll removes those rows, plus any written later with an equal or earlier time.
	 */
	public void removeCmpeasAll(long lasttime) {
		try {
			Dao<CmpMeasLog,Integer> cellLogDao = getHelper().getCmpMeasLogDao();
			cellLogDao.updateRaw("delete from [CmpMeasLog] where [CmpMeasLog].[logType]=0 and [CmpMeasLog].[time] <="+ lasttime);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Same inclusive bound as removeCmpeasAll, applied to logType 1 rows.
	 */
	public void removeFtpRateAll(long lasttime) {
		try {
			Dao<CmpMeasLog,Integer> cellLogDao = getHelper().getCmpMeasLogDao();
			cellLogDao.updateRaw("delete from [CmpMeasLog] where [CmpMeasLog].[logType]=1 and [CmpMeasLog].[time] <="+ lasttime);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns the earliest logType 0 time. MIN over no rows yields a single null, which becomes
	 * the current time. If the query fails, the result stays at the PhoneUtils.GetCurrentDay
	 * value.
	 */
	public Long getLastCutTime() {
		long tmpDate = PhoneUtils.GetCurrentDay();
		try {
			Dao<NetTraffic,Integer> dao = getHelper().getNetTrafficDao();
			GenericRawResults<String[]> rawResults = dao.queryRaw("SELECT Min([CmpMeasLog].[time]) FROM [CmpMeasLog] where [CmpMeasLog].[logType]=0 ");
			List<String[]> results = rawResults.getResults();
			String[] resultArray = results.get(0);
			tmpDate = Long.valueOf(resultArray[0] == null ? String.valueOf(System.currentTimeMillis()) : resultArray[0]);
			rawResults.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return tmpDate;
	}
	
	
	
	
	/**
	 * Gets the helper from OpenHelperManager once per instance and returns the cached one on later
	 * calls.
	 */
	private DatabaseHelper getHelper() {
		if (databaseHelper == null) {
			databaseHelper = OpenHelperManager.getHelper(context, DatabaseHelper.class);
		}
		return databaseHelper;
	}
	

}
