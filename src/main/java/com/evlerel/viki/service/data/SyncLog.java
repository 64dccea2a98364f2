/*
 * Holds one persisted row of settings and timestamps as an ORMLite entity: each annotated field
 * maps to a column, and plain getters and setters read and write them. A new object starts from
 * the defaults set in the no-arg constructor, which replaces most field initializers, so a row
 * inserted without further setters carries those defaults. The two string settings are stored bare
 * but returned wrapped in semicolons. applogdate and syncTime are boxed Longs that may hold null,
 * while upLoadTime is a primitive long.
 */
package com.evlerel.viki.service.data;

import com.j256.ormlite.field.DatabaseField;

/**
 * 同步日志
 *
 */
public class SyncLog {
	/**
	 * Null on a new object; ORMLite fills it in when the row is created, and a row read back
	 * carries its stored key.
	 */
	@DatabaseField(generatedId = true)
	private Integer id;
	/**
	 * Initializers here run before the constructor body, which then overwrites them, e.g.
	 * offnettime goes from 0 to 15; only id, upLoadTime, applogdate and syncTime keep their
	 * initializer values.
	 */
	@DatabaseField
	private int offnettime=0;
	@DatabaseField
	private int gsmweektime=0;
	@DatabaseField
	private int wcdmaweektime=0;
	@DatabaseField
	private boolean serverpower_usr=true;
	
	@DatabaseField
	private boolean serverpower=true;
	/**
	 * Semicolon-separated list held without outer delimiters; the constructor default lists 0
	 * through 23 in order.
	 */
	@DatabaseField
	private String csValue="";
	@DatabaseField
	private String psValue="";

    @DatabaseField
    private boolean appinfoPower=true;
    
    @DatabaseField
    private int logidletime=0;
    @DatabaseField
    private int logcstime=0;
    @DatabaseField
    private int logpstime=0;
    @DatabaseField
    private int rateskip=0;
    @DatabaseField
    private int ratekeep=0;
    @DatabaseField
    private int gsmoffnetvalue=0;
    @DatabaseField
    private int wcdmaoffnetvalue=0;
    
    @DatabaseField
    private int gsmweekvalue=0;
    @DatabaseField
    private int wcdmaweekvalue=0;

    @DatabaseField
    private boolean islogupload=true;
    
    @DatabaseField
    private int logmaxsize=50;
    
    @DatabaseField
    private long upLoadTime=0;
    
    @DatabaseField
    private int lteoffnetvalue=0;
    @DatabaseField
    private int lteweekvalue=0;
    @DatabaseField
    private int lteweektime=0;
    
    /**
     * Boxed, unlike upLoadTime, so setApplogdate and setSyncTime accept null, and unboxing a null
     * result in calling code would throw.
     */
    @DatabaseField
    private Long applogdate=0L;
    @DatabaseField
    private Long syncTime=0L;
    
	public int getLteweektime() {
		return lteweektime;
	}

	public void setLteweektime(int lteweektime) {
		this.lteweektime = lteweektime;
	}

	public int getLteweekvalue() {
		return lteweekvalue;
	}

	public void setLteweekvalue(int lteweekvalue) {
		this.lteweekvalue = lteweekvalue;
	}

	public int getLteoffnetvalue() {
		return lteoffnetvalue;
	}

	public void setLteoffnetvalue(int lteoffnetvalue) {
		this.lteoffnetvalue = lteoffnetvalue;
	}

	public Long getApplogdate() {
		return applogdate;
	}

	public void setApplogdate(Long applogdate) {
		this.applogdate = applogdate;
	}

	public int getOffnettime() {
		return offnettime;
	}

	public void setOffnettime(int offnettime) {
		this.offnettime = offnettime;
	}

	public int getGsmweektime() {
		return gsmweektime;
	}

	public void setGsmweektime(int gsmweektime) {
		this.gsmweektime = gsmweektime;
	}

	public int getWcdmaweektime() {
		return wcdmaweektime;
	}

	public void setWcdmaweektime(int wcdmaweektime) {
		this.wcdmaweektime = wcdmaweektime;
	}

	public boolean isServerpower() {
		return serverpower;
	}

	public void setServerpower(boolean serverpower) {
		this.serverpower = serverpower;
	}

	/**
	 * Adds a semicolon on both sides so the first and last entries are delimited like the rest:
	 * stored "3;7" returns ";3;7;", an empty value returns ";;", and a null one returns ";null;"
	 * because Java string concatenation prints null that way.
	 */
	public String getCsValue() {
		return ";"+csValue+";";
	}

	public void setCsValue(String csValue) {
		this.csValue = csValue;
	}

	/**
	 * Wraps psValue the same way getCsValue wraps csValue, with the same empty and null results.
	 */
	public String getPsValue() {
		return ";"+psValue+";";
	}

	public void setPsValue(String psValue) {
		this.psValue = psValue;
	}

	public boolean isAppinfoPower() {
		return appinfoPower;
	}

	public void setAppinfoPower(boolean appinfoPower) {
		this.appinfoPower = appinfoPower;
	}

	public int getLogidletime() {
		return logidletime;
	}

	public void setLogidletime(int logidletime) {
		this.logidletime = logidletime;
	}

	public int getLogcstime() {
		return logcstime;
	}

	public void setLogcstime(int logcstime) {
		this.logcstime = logcstime;
	}

	public int getLogpstime() {
		return logpstime;
	}

	public void setLogpstime(int logpstime) {
		this.logpstime = logpstime;
	}

	public int getRateskip() {
		return rateskip;
	}

	public void setRateskip(int rateskip) {
		this.rateskip = rateskip;
	}

	public int getRatekeep() {
		return ratekeep;
	}

	public void setRatekeep(int ratekeep) {
		this.ratekeep = ratekeep;
	}

	public int getGsmweekvalue() {
		return gsmweekvalue;
	}

	public void setGsmweekvalue(int gsmweekvalue) {
		this.gsmweekvalue = gsmweekvalue;
	}

	public int getWcdmaweekvalue() {
		return wcdmaweekvalue;
	}

	public void setWcdmaweekvalue(int wcdmaweekvalue) {
		this.wcdmaweekvalue = wcdmaweekvalue;
	}

	public boolean isIslogupload() {
		return islogupload;
	}

	public void setIslogupload(boolean islogupload) {
		this.islogupload = islogupload;
	}

	public int getLogmaxsize() {
		return logmaxsize;
	}

	public void setLogmaxsize(int logmaxsize) {
		this.logmaxsize = logmaxsize;
	}

	public boolean isServerpower_usr() {
		return serverpower_usr;
	}

	public void setServerpower_usr(boolean serverpwoer_usr) {
		this.serverpower_usr = serverpwoer_usr;
	}

	public Long getSyncTime() {
		return syncTime;
	}

	public void setSyncTime(Long syncTime) {
		this.syncTime = syncTime;
	}

	public long getUpLoadTime() {
		return upLoadTime;
	}

	public void setUpLoadTime(long upLoadTime) {
		this.upLoadTime = upLoadTime;
	}

	/**
	 * ORMLite needs a no-arg constructor to build objects, and when it loads a row it then assigns
	 * the stored column values over these defaults, so the defaults reach the database only
	 * through objects created in code and inserted.
	 */
	public SyncLog() {
		this.serverpower_usr=true;
		this.serverpower = true;
		this.csValue = "0;1;2;3;4;5;6;7;8;9;10;11;12;13;14;15;16;17;18;19;20;21;22;23";
		this.psValue = "0;1;2;3;4;5;6;7;8;9;10;11;12;13;14;15;16;17;18;19;20;21;22;23";
		this.appinfoPower=true;
		this.logidletime=60;
		this.logcstime=10;
		this.logpstime=10;
		this.rateskip=600;
		this.ratekeep=60;
		this.offnettime=15;
		this.gsmoffnetvalue=15;
		this.wcdmaoffnetvalue=15;
		this.lteoffnetvalue=15;
		// The three weekvalue fields each get their own default, while the three offnetvalue
		// fields and the three weektime fields all default to 15.
		this.gsmweekvalue=-90;
		this.wcdmaweekvalue=-95;
		this.lteweekvalue=-110;
		this.gsmweektime=15;
		this.wcdmaweektime=15;
		this.lteweektime=15;
		this.islogupload=true;
		this.logmaxsize=50;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public int getGsmoffnetvalue() {
		return gsmoffnetvalue;
	}

	public void setGsmoffnetvalue(int gsmoffnetvalue) {
		this.gsmoffnetvalue = gsmoffnetvalue;
	}

	public int getWcdmaoffnetvalue() {
		return wcdmaoffnetvalue;
	}

	public void setWcdmaoffnetvalue(int wcdmaoffnetvalue) {
		this.wcdmaoffnetvalue = wcdmaoffnetvalue;
	}
}
