package com.bravilor.complaint;

/**
 * JNI bindings into the native library UntilLogLib. Most setters have a Time variant taking an
 * extra timestamp, normally as the last argument; the other arguments match.
 */
public class UntilLog {

	/**
	 * Complaint event codes, contiguous from 0 to 11. Only the int value crosses into native code,
	 * so renaming is harmless but renumbering is not.
	 */
	public static final int TEVENT_COMPLAINT_EVENT_CALL_DROP = 0;
	public static final int TEVENT_COMPLAINT_EVENT_SINGLE_OTHER = 1;
	public static final int TEVENT_COMPLAINT_EVENT_SINGLE_OWN = 2;
	public static final int TEVENT_COMPLAINT_EVENT_VOICE_QUALITY_WEAk = 3;
	public static final int TEVENT_COMPLAINT_EVENT_CAMP_ON_2G = 4;
	public static final int TEVENT_COMPLAINT_EVENT_SEND_NOT_MSG = 5;
	public static final int TEVENT_COMPLAINT_EVENT_SEND_NOT_MMS = 6;
	public static final int TEVENT_COMPLAINT_EVENT_NOT_NET = 7;
	public static final int TEVENT_COMPLAINT_EVENT_NET_DISCONNET = 8;
	public static final int TEVENT_COMPLAINT_EVENT_RATE_SLOW = 9;
	public static final int TEVENT_COMPLAINT_EVENT_CALL_FAIL = 10;
	public static final int TEVENT_COMPLAINT_EVENT_OTHER = 11;

    /**
     * Environment codes, 0 to 8. They overlap the event codes numerically, so swapping the two
     * arguments would not be caught.
     */
    public static final int TEVENT_COMPLAINT_ENV_BASEMENT = 0;
    public static final int TEVENT_COMPLAINT_ENV_LIFT = 1;
    public static final int TEVENT_COMPLAINT_ENV_SUBWAY = 2;
    public static final int TEVENT_COMPLAINT_ENV_INDOOR_RESIDENTIAL = 3;
    public static final int TEVENT_COMPLAINT_ENV_INDOOR_OFFICE   = 4;
    public static final int TEVENT_COMPLAINT_ENV_OUTDOOR_NO_ROAD_AREA   = 5;
    public static final int TEVENT_COMPLAINT_ENV_OUTDOOR_ROAD   = 6;
    public static final int TEVENT_COMPLAINT_ENV_RAILWAY   = 7;
    public static final int TEVENT_COMPLAINT_ENV_FREEWAY   = 8;

	static {
		System.loadLibrary("UntilLogLib");
	}

	public static native void SetLoggingAuto(boolean loggingauto);

	public static native void SetLoggingToMemory(boolean loggingtomemory);

	public static native void SetImei(String imei);

	public static native void SetScene(String cmpnbr, int type);

	/**
	 * Rates follow a fixed order: gsm, gprs, edge, umts, then drate612k.
	 */
	public static native int SetDRATE(int type, int drategsm, int drategprs,
			int drateedge, int drateumts, int drate612k);

	public static native int SetDRATETime(int type, int drategsm, int drategprs,
			int drateedge, int drateumts, int drate612k, long ts);

	/**
	 * The arrays carry no length of their own on the native side beyond what JNI reports, so keep
	 * them the same size.
	 */
	public static native void SetGsmParam(int rscps[], int ecnos[],
			int intUARFCN[], int intLAC);

	/**
	 * nCellCnt is passed separately from intPSC and intRSCP and should not exceed their lengths.
	 */
	public static native void Set3GParam(int intDBM, int intASU,
			int intCID, int[] intPSC, int[] intRSCP, int nCellCnt);

	public static native void SetGPS(
			double longitude, double latitude, int altitude, int speed,
			int bearing, int accuracy);

	public static native void SetDataFlow(int totalTXBytes,
			int totalRXBytes);

	public static native void SetTerminalOS(String strTerminalOS, int nOSType);

	/**
	 * length travels separately from b and should not exceed b.length.
	 */
	public static native int setHttpURL(String url, byte b[], int length);

	public static native int setHttpURLTime(String url, byte b[], int length, long ts);

	public static native void SetLogging(boolean log);

	public static native boolean GetLogging();

	public static native void SetCityCode(int nCityCode);

	public static native void SetProvinceCode(int nProvinceCode);

	public static native void setUserID(String strUserID, int nUserType);

	public static native void SetProjectID(int nProjectID);

	public static native void SetServiceType(String strServiceType, int nServiceFunction);

	public static native void SetWorkOrderID(int nWorkOrderID);

	/**
	 * Returns nothing; results can only come back through the two arrays, so the caller must
	 * allocate them first.
	 */
	public static native void GetLogFileName(char cLogFileName[], int fileNameLen[]);

	public static native int setUsrBhvVOnline(int nSia, int nAction,
			int nState, float fLon, float fLat);

	public static native void setUserBhvCall(int nState, int nCallTap,
			int nCaller, int nTapPoint);

	public static native void setUserBhvData(int nState, int nAppTap,
			int nAppType);

	/**
	 * imsi and imei go across as long, so any leading zeros in those identifiers are lost.
	 */
	public static native int setUserInfoRate(long imsi, long imei,
			int networktype, int launchtype, float lon, float lat,
			int direction, int speed, int ispperfectnet, int remainingbatery,
			int timediff);

	public static native int setAppOpenStats(String apppackagename,
			float lon, float lat, byte b[]);

	public static native int setUserInfoRateApp(long imsi, long imei,
			int networktype, int launchtype, float lon, float lat,
			int direction, int speed, int ispperfectnet, int remainingbatery,
			int timediff, String apppackagename, byte b[]);
	
	/**
	 * arfcnCount is passed separately from the three arrays and should not exceed their lengths.
	 */
	public static native void SetGsmParamTime(int arfcn[], int rxLev[],
			int cid[], int arfcnCount, long ts);

	public static native void Set3GParamTime(int intDBM, int intASU,
			int intCID, int[] intPSC, int[] intRSCP, int nCellCnt, long ts);

	public static native void SetDataFlowTime(int totalTXBytes,
			int totalRXBytes, long ts);

	public static native void SetSceneTime(String cmpnbr, int type, long ts);

	public static native void SetGPSTime(
			double longitude, double latitude, int altitude, int speed,
			int bearing, int accuracy, long ts);
	
	public static native void SetTerminalOSTime(String strTerminalOS,
			int nOSType, long ts);
	
	public static native int setUsrBhvVOnlineTime(int nSia, int nAction,
			int nState, float fLon, float fLat, long ts);

	public static native void SetCityCodeTime(int nCityCode,long ts);

	public static native void SetProvinceCodeTime(int nProvinceCode,long ts);
    
	public static native void setUserIDTime(String strUserID, int nUserType,long ts);

	public static native void SetWorkOrderIDTime(int nWorkOrderID,long ts);

	public static native void SetProjectIDTime(int nProjectID,long ts);

	public static native void SetServiceTypeTime(String strServiceType,
			int nServiceFunction,long ts);

	public static native void setUserBhvCallTime(int nState, int nCallTap,
			int nCaller, int nTapPoint,long ts);

      public static native void setUserBhvDataTime(int nState, int nAppTap,
			int nAppType,long ts);

      public static native int setHStop(long valueA);
      public static native int setHStopTime(long valueA, long ts);
 
      public static native int setHStart(long timeStamp);  
      public static native int setHStartTime(long timeStamp, long ts);
 
      public static native int setCAC(int valueA);
      public static native int setCACTime(int valueA, long ts);
      	    
      public static native int setCAD(int valueA, int valueB, int valueC);
      public static native int setCADTime(int valueA, int valueB, int valueC, long ts);
      
      public static native int setCAF(int valueA);
      public static native int setCAFTime(int valueA, long ts);
      
      public static native int setDAC(int valueA, int valueB);
      public static native int setDACTime(int valueA, int valueB, long ts);
      
      public static native int setDAD(int valueA, int valueB, int valueC, int valueD);
      public static native int setDADTime(int valueA, int valueB, int valueC, int valueD, long ts);
      
      /**
       * Here ts is an ordinary int argument; the extra timestamp in the Time variant is named t.
       */
      public static native int setMSGF(int ts, int appType, int probavg, int total);
      public static native int setMSGFTime(int ts, int appType, int probavg, int total, long t);

      public static native int setMSGS(int ts, int appType, int total);
      public static native int setMSGSTime(int ts, int appType, int total, long t);

      public static native int setCAA(int valueA, int valueB);
      public static native int setCAATime(int valueA, int valueB, long ts);
	      
      public static native void setCmpEvGsm(int eventType, int evtTime, float latitude, float longitude,
						      int cityCode, int opType, int evtNetType, int evtSignal, int evtCount, 
						      int geo, int[] arfcnEvt, int signalEvt[], int cellSvr[]);
      public static native void setCmpEvGsmTime(int eventType, int evtTime, float latitude, float longitude,
						      int cityCode, int opType, int evtNetType, int evtSignal, int evtCount, 
						      int geo, int[] arfcnEvt, int signalEvt[], int cellSvr[], long ts);
      
        public static native void setCmpMeasGsm(float latitude, float longitude,
	    					  int cityCode, int opType, int netType, int SSlevel, int qos, int count, 
	    					  int[] measArfcn, int signalMeas[], int cellSvr[]);
        public static native void setCmpMeasGsmTime(float latitude, float longitude,
				  		          int cityCode, int opType, int netType, int SSlevel, int qos, int count, 
				  		          int[] measArfcn, int signalMeas[], int cellSvr[], long ts);
        
        public static native void setCmpEvWcdma(int eventType, int evtTime, float latitude, float longitude,
					    int cityCode, int opType, int evtNetType, int evtSignal, int evtCount, int geo, int nTotalCell,
					    int nGoodCellCnt, int[] cellID, int[] value1, int[] value2, int[] value3, int[] value4);
        public static native void setCmpEvWcdmaTime(int eventType, int evtTime, float latitude, float longitude,
					    int cityCode, int opType, int evtNetType, int evtSignal, int evtCount, int geo, int nTotalCell,
					    int nGoodCellCnt, int[] cellID, int[] value1, int[] value2, int[] value3, int[] value4, long ts);

        public static native void setCmpMeasWcdma(float latitude, float longitude, 
					    int cityCode, int opType, int netType, int SSlevel, int qos, int count, int nTotalCell,
					    int nGoodCellCnt, int[] cellID, int[] cpi, int[] rscp, int[] ecno, int[] angel);
        public static native void setCmpMeasWcdmaTime(float latitude, float longitude, 
        					    int cityCode, int opType, int netType, int SSlevel, int qos, int count, int nTotalCell,
        					    int nGoodCellCnt, int[] cellID, int[] cpi, int[] rscp, int[] ecno, int[] angel, long ts);
        
        public static native int setOffNet(int valueA, int result);
        /**
         * Unlike the other Time variants, the timestamp comes before result rather than last.
         */
        public static native int setOffNetTime(int valueA, long ts, int result);

public static native void    setIPPort(String ip, int port);
public static native int 	setDeviceName(String name);

public static native int 	setDeviceNameTime(String name, long ts);
public static native int    setUserInfoRateTime(long imsi, long imei, int networktype, int launchtype, float longitude, float latitude, int direction, int speed, int ispperfectnet, int remainingbatery, int timediff, long ts);

public static native int    setUserInfoRateAppTime(long imsi, long imei, int networktype, int launchtype, float longitude, float latitude, int direction, int speed, int ispperfectnet, int remainingbatery, int timediff, String apppackagename, byte [] app_act_names_sprtd, long ts);
public static native int    setAppOpenStatsTime(String devid, float longitude, float latitude, byte [] apps, long ts);

public static native int setAppInfo(byte[] appplantformid, String appversion, int hisappflag, int evaluationcycle, int grade1, int grade2, int grade3, int grade4, int grade5, int regpatternid3active, int regpatternid4active, int hisinstallcounts);
public static native int setAppInfoTime(byte[] appplantformid, String appversion, int hisappflag, int evaluationcycle, int grade1, int grade2, int grade3, int grade4, int grade5, int regpatternid3active, int regpatternid4active, int hisinstallcounts, long ts);

public static native int setMSGA(int scene, int appused, int duration);
public static native int setMSGATime(int scene, int appused, int duration, long ts);
public static native int setDAA(String appCategory, int continuationtime, int monthcounts, int avgdatatraffic, int avgvideotraffic, int peekvideotraffic);
public static native int setDAATime(String appCategory, int continuationtime, int monthcounts, int avgdatatraffic, int avgvideotraffic, int peekvideotraffic, long ts);

public static native int setHOS();
public static native int setHOSTime(long ts);
public static native int setHProduct(String name, String version);   
public static native int setHProductTime(String name, String version, long ts);

public static native void 	SetPhotoMD5(String MD5, int num);
public static native void	SetPhotoMD5Time(String MD5, int num, long ts);

/**
 * The three byte arrays are passed as raw bytes; any text encoding is the caller's choice.
 */
public static native void SetComplaintEvent(int eventType, int envType, byte[] valueA, byte[] valueB, byte[] valueC);
public static native void SetComplaintEventTime(int eventType, int envType, byte[] valueA, byte[] valueB, byte[] valueC, long ts);

public static native void getMachineCode(String imei, String macAddr);
/**
 * authCode is an output buffer, so whatever is returned is capped at the length the caller
 * allocated.
 */
public static native int getAuthInfo(String licenseFilePath, String imei, char[] authCode);
/**
 * url is an output buffer and is likewise capped at the caller's array length.
 */
public static native int getCheckNewVersion(String authCode, String imei, String currentVer, char[] url);
public static native int updateComplete(String authCode, String imei, String oldVer, int updateResult);

public static native int vikiSignup(String imei, String province, String licenseFilePath, int productType, int osType);
public static native int getLicenseFile(String authCode, String imei, String licenseFilePath);

public static native void ClearUp();

public static native void Init();

}
