/*
 * Holds one ORMLite-persisted row of network usage, tied to a package uid and name and an indexed
 * day value. Byte counts are kept separately for receive and transmit on Wi-Fi and on each mobile
 * radio technology. Each technology also has a duration, and each of the wcdma, wifi and gsm
 * groups has four bucket counters and a max rate. Most methods are plain accessors; the derived
 * ones read the fields directly, summing technology counters into group totals, scaling the grand
 * total into B, K or M text, and turning bucket counters into integer percentages. Nothing is
 * cached, so each derived value reflects the fields at the moment it is called.
 */
package com.evlerel.viki.service.data;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * The bare annotation lets ORMLite derive the table name from the class, and ORMLite builds rows
 * through the implicit no-argument constructor, so a constructor with arguments would need a
 * no-argument one kept beside it.
 */
@DatabaseTable
public class NetTraffic {

	/**
	 * Assigned by the database on insert; a new object holds 0 here until it has been created
	 * through a DAO.
	 */
	@DatabaseField(generatedId = true)
	private int id;
	
	/**
	 * The four wcdma bucket counters start at 0 with no initializer; the getWcdmKey*Per methods
	 * divide each by their combined sum, so changing one counter shifts all four percentages.
	 */
	@DatabaseField
	private int  wcdmaKey1Times;
	
	@DatabaseField
	private int  wcdmaKey2Times;
	
	@DatabaseField
	private int  wcdmaKey3Times;
	
	@DatabaseField
	private int  wcdmaKey4Times;
	
	/**
	 * The max rate fields are stored and returned unchanged; no method here combines them with the
	 * counters or durations.
	 */
	@DatabaseField
	private int  wcdmaMaxRate;
	
	
	@DatabaseField
	private int  wifiKey1Times;
	
	@DatabaseField
	private int  wifiKey2Times;
	
	@DatabaseField
	private int  wifiKey3Times;
	
	@DatabaseField
	private int  wifiKey4Times;

	@DatabaseField
	private int  wifiMaxRate;
	
	@DatabaseField
	private int  gsmKey1Times;
	
	@DatabaseField
	private int  gsmKey2Times;
	
	@DatabaseField
	private int  gsmKey3Times;
	
	@DatabaseField
	private int  gsmKey4Times;

	
	@DatabaseField
	private int  gsmMaxRate;
	
	
	

	
	
	/**
	 * Defaults to 0, and the two name fields default to an empty string, so an unfilled row is
	 * still writable and getPkgLabelName(int) can call length() unless a setter stores null.
	 */
	@DatabaseField()
	private Integer pkgUid = 0;
	
	@DatabaseField()
	private String pkgName = "";
	
	@DatabaseField()
	private String pkgLabelName = "";
	
	//receive total
	@DatabaseField()
	private Long recvTotal = Long.valueOf(0L);
	
	//send total
	@DatabaseField()
	private Long sentTotal = Long.valueOf(0L);
	
	// 1. wifi
	@DatabaseField()
	private Long wifiRx = Long.valueOf(0L);
	
	@DatabaseField()
	private Long wifiTx = Long.valueOf(0L);
	
	/**
	 * The boxed Long counters from here to EDGERx are auto-unboxed inside every sum below, so a
	 * null stored through a setter makes those sums throw NullPointerException; keep them
	 * non-null.
	 */
	@DatabaseField()
	private Long HSPARx = Long.valueOf(0L);
	
	@DatabaseField()
	private Long HSPATx = Long.valueOf(0L);
	
	@DatabaseField()
	private Long HSUPATx = Long.valueOf(0L);
	
	@DatabaseField()
	private Long HSUPARx = Long.valueOf(0L);
	
	@DatabaseField()
	private Long HSDPATx = Long.valueOf(0L);
	
	@DatabaseField()
	private Long HSDPARx = Long.valueOf(0L);
	
	
	@DatabaseField()
	private Long HSPAPTx = Long.valueOf(0L);
	
	@DatabaseField()
	private Long HSPAPRx = Long.valueOf(0L);
	
	@DatabaseField()
	private Long UMTSTx = Long.valueOf(0L);
	
	@DatabaseField()
	private Long UMTSRx = Long.valueOf(0L);
	
	
	@DatabaseField()
	private Long GPRSRx = Long.valueOf(0L);

	@DatabaseField()
	private Long GPRSTx = Long.valueOf(0L);
	
	@DatabaseField()
	private Long EDGETx = Long.valueOf(0L);
	
	
	@DatabaseField()
	private  Long EDGERx = Long.valueOf(0L);

	
	/**
	 * From here on the byte counters are primitive long, so unlike the Long fields above they
	 * cannot hold null.
	 */
	@DatabaseField()
	private long LTETx = 0L;
	
	@DatabaseField()
	private long LTERx = 0L;
	
	@DatabaseField()
	private long CDMATx = 0L;
	
	@DatabaseField()
	private long CDMARx = 0L;
	
	@DatabaseField()
	private long xRTTTx = 0L;

	@DatabaseField()
	private long xRTTRx = 0L;		
	
	@DatabaseField()
	private long EVDO_0Rx = 0L;
	@DatabaseField()
	private long EVDO_0Tx = 0L;
	
	
	
	@DatabaseField()
	private long EVDO_ARx = 0L;
	@DatabaseField()
	private long EVDO_ATx = 0L;	
	
	@DatabaseField()
	private long EVDO_BTx = 0L;
	
	@DatabaseField()
	private long EVDO_BRx = 0L;
	
	@DatabaseField()
	private long EHRPDRx = 0L;
	
	@DatabaseField()
	private long EHRPDTx = 0L;
	
	
	
	/**
	 * Per-technology durations; only getGsmDuration and getWcdmaDuration add them up, and neither
	 * includes LTEDuration, CDMADuration or xRTTDuration.
	 */
	@DatabaseField()
	private int  HSPADuration = 0;
	
	@DatabaseField()
	private int  HSDPADuration = 0;
	
	
	@DatabaseField()
	private int  HSPAPDuration = 0;
	
	
	@DatabaseField()
	private int  HSUPADuration = 0;
	
	@DatabaseField()
	private int  UMTSDuration = 0;
	
	@DatabaseField()
	private int  GPRSDuration = 0;
	
	@DatabaseField()
	private int  EDGEDuration = 0;
	
	
	@DatabaseField()
	private int  LTEDuration = 0;
	
	
	
	@DatabaseField()
	private int  CDMADuration = 0;
	
	
	@DatabaseField()
	private int  xRTTDuration = 0;
	
	@DatabaseField()
	private int  EVDO_ODuration = 0;
	
	@DatabaseField()
	private int  EVDO_ADuration = 0;
	
	@DatabaseField()
	private int  EVDO_BDuration = 0;
	
	@DatabaseField()
	private int  EHRPDDuration = 0;
	
	
	
	/**
	 * index = true makes ORMLite create a database index on this column, which suits queries that
	 * select rows by day.
	 */
	@DatabaseField( index = true )
	private long day = 0L;
	
	/**
	 * Stored on its own rather than computed: setting the per-technology durations does not change
	 * it, and nothing here keeps it equal to getGsmDuration plus getWcdmaDuration.
	 */
	@DatabaseField()
	private int mobileDuration = 0;
	
	@DatabaseField()
	private long wifiBegin = 0;
	
	@DatabaseField()
	private int wifiDuration = 0;
	

	public long getCDMATx() {
		return CDMATx;
	}

	public void setCDMATx(long cDMATx) {
		CDMATx = cDMATx;
	}

	public long getCDMARx() {
		return CDMARx;
	}

	public void setCDMARx(long cDMARx) {
		CDMARx = cDMARx;
	}

	public long getxRTTTx() {
		return xRTTTx;
	}

	public void setxRTTTx(long xRTTTx) {
		this.xRTTTx = xRTTTx;
	}

	public long getxRTTRx() {
		return xRTTRx;
	}

	public void setxRTTRx(long xRTTRx) {
		this.xRTTRx = xRTTRx;
	}

	public long getEVDO_0Rx() {
		return EVDO_0Rx;
	}

	public void setEVDO_0Rx(long eVDO_0Rx) {
		EVDO_0Rx = eVDO_0Rx;
	}

	public long getEVDO_0Tx() {
		return EVDO_0Tx;
	}

	public void setEVDO_0Tx(long eVDO_0Tx) {
		EVDO_0Tx = eVDO_0Tx;
	}

	public long getEVDO_ARx() {
		return EVDO_ARx;
	}

	public void setEVDO_ARx(long eVDO_ARx) {
		EVDO_ARx = eVDO_ARx;
	}

	public long getEVDO_ATx() {
		return EVDO_ATx;
	}

	public void setEVDO_ATx(long eVDO_ATx) {
		EVDO_ATx = eVDO_ATx;
	}

	public long getEVDO_BTx() {
		return EVDO_BTx;
	}

	public void setEVDO_BTx(long eVDO_BTx) {
		EVDO_BTx = eVDO_BTx;
	}

	public long getEVDO_BRx() {
		return EVDO_BRx;
	}

	public void setEVDO_BRx(long eVDO_BRx) {
		EVDO_BRx = eVDO_BRx;
	}

	public long getEHRPDRx() {
		return EHRPDRx;
	}

	public void setEHRPDRx(long eHRPDRx) {
		EHRPDRx = eHRPDRx;
	}

	public long getEHRPDTx() {
		return EHRPDTx;
	}

	public void setEHRPDTx(long eHRPDTx) {
		EHRPDTx = eHRPDTx;
	}

	public int getCDMADuration() {
		return CDMADuration;
	}

	public void setCDMADuration(int cDMADuration) {
		CDMADuration = cDMADuration;
	}

	public int getxRTTDuration() {
		return xRTTDuration;
	}

	public void setxRTTDuration(int xRTTDuration) {
		this.xRTTDuration = xRTTDuration;
	}

	public int getEVDO_ODuration() {
		return EVDO_ODuration;
	}

	public void setEVDO_ODuration(int eVDO_ODuration) {
		EVDO_ODuration = eVDO_ODuration;
	}

	public int getEVDO_ADuration() {
		return EVDO_ADuration;
	}

	public void setEVDO_ADuration(int eVDO_ADuration) {
		EVDO_ADuration = eVDO_ADuration;
	}

	public int getEVDO_BDuration() {
		return EVDO_BDuration;
	}

	public void setEVDO_BDuration(int eVDO_BDuration) {
		EVDO_BDuration = eVDO_BDuration;
	}

	public int getEHRPDDuration() {
		return EHRPDDuration;
	}

	public void setEHRPDDuration(int eHRPDDuration) {
		EHRPDDuration = eHRPDDuration;
	}

	public Integer getPkgUid() {
		return pkgUid;
	}

	public void setPkgUid(Integer pkgUid) {
		this.pkgUid = pkgUid;
	}
	
	
	public Long getRecvTotal() {
		return recvTotal;
	}

	/**
	 * recvTotal and sentTotal are separate stored totals; getDataTotal and its string variants sum
	 * the per-technology counters instead and never read these two.
	 */
	public void setRecvTotal(Long recvTotal) {
		this.recvTotal = recvTotal;
	}

	public Long getSentTotal() {
		return sentTotal;
	}

	public void setSentTotal(Long sentTotal) {
		this.sentTotal = sentTotal;
	}

	

	public Long getWifiRx() {
		return wifiRx;
	}

	public void setWifiRx(Long wifiRx) {
		this.wifiRx = wifiRx;
	}

	public Long getWifiTx() {
		return wifiTx;
	}

	public void setWifiTx(Long wifiTx) {
		this.wifiTx = wifiTx;
	}

	public long getDay() {
		return day;
	}

	public void setDay(long day) {
		this.day = day;
	}

	/**
	 * Sums only the EDGE and GPRS durations, e.g. 120 + 30 gives 150; CDMA and xRTT time is not
	 * counted here even though their bytes go into getGsmTotal.
	 */
	public int getGsmDuration()
	{
		return getEDGEDuration() + getGPRSDuration();
	}
	
	/**
	 * Adds nine duration fields: the four HSPA variants, UMTS, the three EVDO revisions and EHRPD.
	 */
	public int getWcdmaDuration()
	{
		return getHSDPADuration() + getHSPADuration() + getHSPAPDuration() + getHSUPADuration() + getUMTSDuration()
				 + getEVDO_ADuration() + getEVDO_BDuration() + getEVDO_ODuration() + getEHRPDDuration() ;
		
	}
	
	public int getMobileDuration() {
		return mobileDuration;
	}

	public void setMobileDuration(int mobileDuration) {
		this.mobileDuration = mobileDuration;
	}

	public int getWifiDuration() {
		return wifiDuration;
	}

	public void setWifiDuration(int wifiDuration) {
		this.wifiDuration = wifiDuration;
	}

	

	public String getPkgName() {
		return pkgName;
	}

	public void setPkgName(String pkgName) {
		this.pkgName = pkgName;
	}

	
	public Long getHSDPARx() {
		return HSDPARx;
	}

	public void setHSDPARx(Long hSDPARx) {
		HSDPARx = hSDPARx;
	}

	public Long getGPRSRx() {
		return GPRSRx;
	}

	public void setGPRSRx(Long gPRSRx) {
		GPRSRx = gPRSRx;
	}

	public Long getGPRSTx() {
		return GPRSTx;
	}

	public void setGPRSTx(Long gPRSTx) {
		GPRSTx = gPRSTx;
	}

	public Long getEDGETx() {
		return EDGETx;
	}

	public void setEDGETx(Long eDGETx) {
		EDGETx = eDGETx;
	}

	public Long getEDGERx() {
		return EDGERx;
	}

	public void setEDGERx(Long eDGERx) {
		EDGERx = eDGERx;
	}

	

	public long getWifiBegin() {
		return wifiBegin;
	}

	public void setWifiBegin(long wifiBegin) {
		this.wifiBegin = wifiBegin;
	}

	public Long getHSPARx() {
		return HSPARx;
	}

	public void setHSPARx(Long hSPARx) {
		HSPARx = hSPARx;
	}

	public Long getHSPATx() {
		return HSPATx;
	}

	public void setHSPATx(Long hSPATx) {
		HSPATx = hSPATx;
	}

	public int getHSPADuration() {
		return HSPADuration;
	}

	public void setHSPADuration(int hSPADuration) {
		HSPADuration = hSPADuration;
	}

	public int getHSDPADuration() {
		return HSDPADuration;
	}

	public void setHSDPADuration(int hSDPADuration) {
		HSDPADuration = hSDPADuration;
	}

	public int getGPRSDuration() {
		return GPRSDuration;
	}

	public void setGPRSDuration(int gPRSDuration) {
		GPRSDuration = gPRSDuration;
	}

	
	public int getEDGEDuration() {
		return EDGEDuration;
	}

	public void setEDGEDuration(int eDGEDuration) {
		EDGEDuration = eDGEDuration;
	}

	public Long getHSUPATx() {
		return HSUPATx;
	}

	public void setHSUPATx(Long hSUPATx) {
		HSUPATx = hSUPATx;
	}

	public Long getUMTSTx() {
		return UMTSTx;
	}

	public void setUMTSTx(Long uMTSTx) {
		UMTSTx = uMTSTx;
	}

	public Long getUMTSRx() {
		return UMTSRx;
	}

	public void setUMTSRx(Long uMTSRx) {
		UMTSRx = uMTSRx;
	}

	public int getUMTSDuration() {
		return UMTSDuration;
	}

	public void setUMTSDuration(int uMTSDuration) {
		UMTSDuration = uMTSDuration;
	}

	/**
	 * Sum of every mobile byte counter, equal to getGsmTotal() + getWcdmaTotal() + getLTETotal();
	 * Wi-Fi is excluded. The boxed Long values are unboxed into long arithmetic alongside the
	 * primitive fields.
	 */
	public long getMobileTotal() {
		return  HSPAPRx 
			+ HSPAPTx + HSPARx + HSPATx + HSUPATx + HSUPARx + HSDPARx + HSDPATx + GPRSRx + GPRSTx + EDGETx + EDGERx 
			+ UMTSTx + UMTSRx  + LTERx + LTETx +CDMARx + CDMATx + xRTTRx + xRTTTx
			+ EVDO_0Rx + EVDO_0Tx + EVDO_ARx + EVDO_ATx + EVDO_BRx + EVDO_BTx 
			+ EHRPDRx + EHRPDTx;
	}
	
	/**
	 * Groups CDMA and 1xRTT bytes with GPRS and EDGE, e.g. GPRS 100 rx + 50 tx plus CDMA 200 rx
	 * gives 350.
	 */
	public long getGsmTotal()
	{
		return GPRSRx + GPRSTx + EDGETx + EDGERx + CDMARx + CDMATx + xRTTRx + xRTTTx;
	}
	
	/**
	 * Groups the HSPA family and UMTS with the EVDO revisions and EHRPD; LTE stays out and is
	 * reported by getLTETotal.
	 */
	public long getWcdmaTotal()
	{
		return HSPAPRx + HSPAPTx + HSPARx + HSPATx + HSUPATx + HSUPARx + HSDPARx + HSDPATx 
				+ UMTSTx + UMTSRx
				+ EVDO_0Rx + EVDO_0Tx + EVDO_ARx + EVDO_ATx + EVDO_BRx + EVDO_BTx 
				+ EHRPDRx + EHRPDTx;
	}
	
	/**
	 * Together with getMobileTotal this covers every byte counter that the getDataTotal methods
	 * add up.
	 */
	public long getWIFITotal()
	{
		return wifiRx + wifiTx;
	}
	
	public long getLTETotal()
	{
		return LTERx + LTETx;
	}

	public String getPkgLabelName() {
		return pkgLabelName;
	}
	
	/**
	 * Shortens the label for display: when it is longer than count, the first count characters are
	 * kept and a period appended, e.g. "Calculator" with 4 gives "Calc."; a label of length count
	 * or less comes back unchanged. Any negative count makes substring throw
	 * StringIndexOutOfBoundsException, and count 0 turns any non-empty label into ".".
	 */
	public String getPkgLabelName(int count) {
		if(pkgLabelName.length() > count)
		{
			return pkgLabelName.substring(0, count) + ".";
		}
		else
		{
			return pkgLabelName;
		}
	}

	public void setPkgLabelName(String pkgLabelName) {
		this.pkgLabelName = pkgLabelName;
	}
	
	/**
	 * Returns the grand total in megabytes as a float: the long byte sum is divided by 1048576,
	 * e.g. 3145728 bytes gives 3.0 and 524288 gives 0.5.
	 */
	public float getDataTotal()
	{
		float dataLen = (  
				  this.EDGERx + wifiTx       + wifiRx  + this.GPRSRx    +  this.EDGETx 
				+ this.GPRSTx  + this.HSDPARx  +  this.HSDPATx  + this.HSPARx 
				+ this.HSPATx + this.HSUPARx + this.HSUPATx + this.UMTSRx + this.UMTSTx + this.LTERx + this.LTETx 
				+this.HSPAPRx + this.HSPAPTx + this.CDMARx + this.CDMATx + this.xRTTRx + this.xRTTTx 
				+ EVDO_0Rx + EVDO_0Tx + EVDO_ARx + EVDO_ATx + EVDO_BRx + EVDO_BTx + EHRPDRx + EHRPDTx
		)/(1024F * 1024F);
		
		return dataLen;
	}
	
	/**
	 * Formats the same grand total with integer division and a unit letter, so fractions are
	 * dropped: 900 gives "900B", 1536 gives "1K", and 5000000 gives "4M" because 5000000 / 1048576
	 * truncates to 4.
	 */
	public String getDataTotalString()
	{
		long dataLen =  (  
					EDGERx     + wifiTx       + wifiRx  + this.GPRSRx    +  this.EDGETx 
				+ this.GPRSTx  + this.HSDPARx  +  this.HSDPATx  + this.HSPARx 
				+ this.HSPATx  + this.HSUPARx + this.HSUPATx + this.UMTSRx + this.UMTSTx + this.LTERx + this.LTETx 
				+this.HSPAPRx + this.HSPAPTx + this.CDMARx + this.CDMATx + this.xRTTRx + this.xRTTTx 
				+ EVDO_0Rx + EVDO_0Tx + EVDO_ARx + EVDO_ATx + EVDO_BRx + EVDO_BTx + EHRPDRx + EHRPDTx		
		);
		
		String result = "";
		
		// The thresholds are exclusive: exactly 1024 bytes already reports "1K" and exactly
		// 1048576 reports "1M".
		if(dataLen < 1024)
		{
			result = String.valueOf(dataLen) + "B"; 
		}
		else if(dataLen < 1024 * 1024)
		{
			result = String.valueOf(dataLen/1024L) + "K"; 
		}
		else
		{
			result = String.valueOf(dataLen/(1024L*1024)) + "M"; 
		}
		return result;
	}
	
	/**
	 * Returns only the number part of getDataTotalString, using identical thresholds, so it pairs
	 * with getDataTotalUnitString; 1536 gives "1".
	 */
	public String getDataTotalStringEX()
	{
		long dataLen =  (  
				  this.EDGERx + wifiTx       + wifiRx  + this.GPRSRx    +  this.EDGETx 
				+ this.GPRSTx  + this.HSDPARx  +  this.HSDPATx  + this.HSPARx 
				+ this.HSPATx + this.HSUPARx + this.HSUPATx + this.UMTSRx + this.UMTSTx + this.LTERx + this.LTETx 
				+this.HSPAPRx + this.HSPAPTx + this.CDMARx + this.CDMATx + this.xRTTRx + this.xRTTTx 
				+ EVDO_0Rx + EVDO_0Tx + EVDO_ARx + EVDO_ATx + EVDO_BRx + EVDO_BTx + EHRPDRx + EHRPDTx	
		);
		
		String result = "";
		
		if(dataLen < 1024)
		{
			result = String.valueOf(dataLen); 
		}
		else if(dataLen < 1024 * 1024)
		{
			result = String.valueOf(dataLen/1024L); 
		}
		else
		{
			result = String.valueOf(dataLen/(1024L*1024)); 
		}
		return result;
	}
	
	/**
	 * Returns just the unit letter for the same total; since the thresholds match the two methods
	 * above, this letter after getDataTotalStringEX reproduces getDataTotalString, provided no
	 * field changes between the calls.
	 */
	public String getDataTotalUnitString()
	{
		long dataLen =  (  
				this.EDGERx    + wifiTx   + wifiRx  + this.GPRSRx    +  this.EDGETx 
			+ this.GPRSTx + this.HSDPARx  +  this.HSDPATx  + this.HSPARx 
			+ this.HSPATx + this.HSUPARx + this.HSUPATx + this.UMTSRx + this.UMTSTx + this.LTERx + this.LTETx 
			+this.HSPAPRx + this.HSPAPTx + this.CDMARx + this.CDMATx + this.xRTTRx + this.xRTTTx 
			+ EVDO_0Rx + EVDO_0Tx + EVDO_ARx + EVDO_ATx + EVDO_BRx + EVDO_BTx + EHRPDRx + EHRPDTx	
		);
		
		String result = "";
		
		if(dataLen < 1024)
		{
			result = "B"; 
		}
		else if(dataLen < 1024 * 1024)
		{
			result = "K"; 
		}
		else
		{
			result = "M"; 
		}
		return result;
	}
	

	public Long getHSUPARx() {
		return HSUPARx;
	}

	public void setHSUPARx(Long hSUPARx) {
		HSUPARx = hSUPARx;
	}

	public Long getHSDPATx() {
		return HSDPATx;
	}

	public void setHSDPATx(Long hSDPATx) {
		HSDPATx = hSDPATx;
	}

	public Long getHSPAPTx() {
		return HSPAPTx;
	}

	public void setHSPAPTx(Long hSPAPTx) {
		HSPAPTx = hSPAPTx;
	}

	

	public Long getHSPAPRx() {
		return HSPAPRx;
	}

	public void setHSPAPRx(Long hSPAPRx) {
		HSPAPRx = hSPAPRx;
	}

	

	

	public int getHSPAPDuration() {
		return HSPAPDuration;
	}

	public void setHSPAPDuration(int hSPAPDuration) {
		HSPAPDuration = hSPAPDuration;
	}

	public int getHSUPADuration() {
		return HSUPADuration;
	}

	public void setHSUPADuration(int hSUPADuration) {
		HSUPADuration = hSUPADuration;
	}

	public int getWcdmaKey1Times() {
		return wcdmaKey1Times;
	}

	public void setWcdmaKey1Times(int wcdmaKey1Times) {
		this.wcdmaKey1Times = wcdmaKey1Times;
	}

	public int getWcdmaKey2Times() {
		return wcdmaKey2Times;
	}

	public void setWcdmaKey2Times(int wcdmaKey2Times) {
		this.wcdmaKey2Times = wcdmaKey2Times;
	}

	public int getWcdmaKey3Times() {
		return wcdmaKey3Times;
	}

	public void setWcdmaKey3Times(int wcdmaKey3Times) {
		this.wcdmaKey3Times = wcdmaKey3Times;
	}

	/**
	 * wcdmaKey4Times has a setter but no getter; within this class it is read only by the
	 * getWcdmKey*Per sums.
	 */
	public void setWcdmaKey4Times(int wcdmaKey4Times) {
		this.wcdmaKey4Times = wcdmaKey4Times;
	}

	public int getWcdmaMaxRate() {
		return wcdmaMaxRate;
	}

	public void setWcdmaMaxRate(int wcdmaMaxRate) {
		this.wcdmaMaxRate = wcdmaMaxRate;
	}

	public int getWifiKey1Times() {
		return wifiKey1Times;
	}

	public void setWifiKey1Times(int wifiKey1Times) {
		this.wifiKey1Times = wifiKey1Times;
	}

	public int getWifiKey2Times() {
		return wifiKey2Times;
	}

	public void setWifiKey2Times(int wifiKey2Times) {
		this.wifiKey2Times = wifiKey2Times;
	}

	public int getWifiKey3Times() {
		return wifiKey3Times;
	}

	public void setWifiKey3Times(int wifiKey3Times) {
		this.wifiKey3Times = wifiKey3Times;
	}

	public int getWifiMaxRate() {
		return wifiMaxRate;
	}

	public void setWifiMaxRate(int wifiMaxRate) {
		this.wifiMaxRate = wifiMaxRate;
	}

	public int getGsmKey1Times() {
		return gsmKey1Times;
	}

	public void setGsmKey1Times(int gsmKey1Times) {
		this.gsmKey1Times = gsmKey1Times;
	}

	public int getGsmKey2Times() {
		return gsmKey2Times;
	}

	public void setGsmKey2Times(int gsmKey2Times) {
		this.gsmKey2Times = gsmKey2Times;
	}

	public int getGsmKey3Times() {
		return gsmKey3Times;
	}

	public void setGsmKey3Times(int gsmKey3Times) {
		this.gsmKey3Times = gsmKey3Times;
	}

	public int getGsmMaxRate() {
		return gsmMaxRate;
	}

	public void setGsmMaxRate(int gsmMaxRate) {
		this.gsmMaxRate = gsmMaxRate;
	}

	public int getGsmKey4Times() {
		return gsmKey4Times;
	}

	public void setGsmKey4Times(int gsmKey4Times) {
		this.gsmKey4Times = gsmKey4Times;
	}

	public int getWifiKey4Times() {
		return wifiKey4Times;
	}

	public void setWifiKey4Times(int wifiKey4Times) {
		this.wifiKey4Times = wifiKey4Times;
	}
	
	
	/**
	 * Integer percentage of gsmKey1Times among the four gsm buckets, truncated; an all-zero set
	 * returns 0 instead of dividing by zero. With counts 1, 1, 1, 0 each of the first three gets
	 * 100/3 = 33, so the four percentages can total less than 100. The multiply by 100 is int
	 * arithmetic, which stays in range only for counts up to 21474836.
	 */
	public int getGsmKey1Per() {
		return (gsmKey1Times + gsmKey2Times + gsmKey3Times + gsmKey4Times) == 0 ? 0 :gsmKey1Times*100/(gsmKey1Times + gsmKey2Times + gsmKey3Times + gsmKey4Times);
	}
	
	/**
	 * Same formula applied to gsmKey2Times; the next two methods repeat it for buckets 3 and 4.
	 */
	public int getGsmKey2Per() {
		return (gsmKey1Times + gsmKey2Times + gsmKey3Times + gsmKey4Times) == 0 ? 0 : gsmKey2Times*100/(gsmKey1Times + gsmKey2Times + gsmKey3Times + gsmKey4Times);
	}
	
	public int getGsmKey3Per() {
		return (gsmKey1Times + gsmKey2Times + gsmKey3Times + gsmKey4Times) == 0 ? 0 : gsmKey3Times*100/(gsmKey1Times + gsmKey2Times + gsmKey3Times + gsmKey4Times);
	}
	
	public int getGsmKey4Per() {
		return (gsmKey1Times + gsmKey2Times + gsmKey3Times + gsmKey4Times) == 0 ? 0 : gsmKey4Times*100/(gsmKey1Times + gsmKey2Times + gsmKey3Times + gsmKey4Times);
	}
	
	/**
	 * The wcdma versions mirror the gsm ones: for counts 3, 1, 0, 0 this gives 300/4 = 75 and the
	 * next method gives 25.
	 */
	public int getWcdmKey1Per() {
		return (wcdmaKey1Times + wcdmaKey2Times + wcdmaKey3Times + wcdmaKey4Times) == 0 ? 0 : wcdmaKey1Times*100/(wcdmaKey1Times + wcdmaKey2Times + wcdmaKey3Times + wcdmaKey4Times);
	}
	
	public int getWcdmKey2Per() {
		return (wcdmaKey1Times + wcdmaKey2Times + wcdmaKey3Times + wcdmaKey4Times) == 0 ? 0 : wcdmaKey2Times*100/(wcdmaKey1Times + wcdmaKey2Times + wcdmaKey3Times + wcdmaKey4Times);
	}
	
	public int getWcdmKey3Per() {
		return (wcdmaKey1Times + wcdmaKey2Times + wcdmaKey3Times + wcdmaKey4Times) == 0 ? 0 : wcdmaKey3Times*100/(wcdmaKey1Times + wcdmaKey2Times + wcdmaKey3Times + wcdmaKey4Times);
	}
	
	public int getWcdmKey4Per() {
		return (wcdmaKey1Times + wcdmaKey2Times + wcdmaKey3Times + wcdmaKey4Times) == 0 ? 0 : wcdmaKey4Times*100/(wcdmaKey1Times + wcdmaKey2Times + wcdmaKey3Times + wcdmaKey4Times);
	}

	/**
	 * LTE bytes count toward getMobileTotal and the data totals but appear in neither getGsmTotal
	 * nor getWcdmaTotal; only getLTETotal reports them alone.
	 */
	public long getLTERx() {
		return LTERx;
	}

	public void setLTERx(long lTERx) {
		LTERx = lTERx;
	}

	public long getLTETx() {
		return LTETx;
	}

	public void setLTETx(long lTETx) {
		LTETx = lTETx;
	}

	public int getLTEDuration() {
		return LTEDuration;
	}

	public void setLTEDuration(int lTEDuration) {
		LTEDuration = lTEDuration;
	}
	
	
	
	
	
	

}
