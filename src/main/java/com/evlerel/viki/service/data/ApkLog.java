package com.evlerel.viki.service.data;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Run record for one package; the indexed day column allows per-day lookups.
 */
@DatabaseTable
public class ApkLog {
	@DatabaseField(generatedId = true)
	private Integer id;
	@DatabaseField
	private Integer pkgUid;
	@DatabaseField
	private String pkgName;
	@DatabaseField
	private String labelName;
	@DatabaseField
	private Boolean isRun; 
	@DatabaseField
	private Integer runTimes;
	@DatabaseField
	private Long runTimeLong;
	@DatabaseField
	private long pkgStartTime;
	@DatabaseField(index=true)
	private long day;
	public Integer getPkgUid() {
	
		return pkgUid;
	}
	public void setPkgUid(Integer pkgUid) {
		this.pkgUid = pkgUid;
	}
	public String getPkgName() {
		return pkgName;
	}
	public void setPkgName(String pkgName) {
		this.pkgName = pkgName;
	}
	/**
	 * Unboxes runTimes, so a row whose count was never set throws NullPointerException here.
	 */
	public int getRunTimes() {
		return runTimes;
	}
	public void setRunTimes(Integer days) {
		this.runTimes = days;
	}
	public Long getRunTimeLong() {
		return runTimeLong;
	}
	/**
	 * Integer division truncates before widening to float, e.g. 119 gives 1.0, not 1.98. Throws if
	 * runTimeLong is null.
	 */
	public float getRunTimeMinLong() {
    	   return runTimeLong/60;
    }
	/**
	 * Picks one of three unit suffixes by dividing by 60 twice, truncating each time. For example,
	 * 45 gives "45", 150 gives "2" and 7200 gives "2".
	 */
	public String getRunTimeLongString() {
		int min=(int)(runTimeLong/60);
     	String ret;
     	if (runTimeLong <60){
     		ret=String.valueOf(runTimeLong)+"\u79d2";
     	}else
     	if (min <60){
     		ret=String.valueOf(min)+"\u5206\u949f";
     	}else
     	{
     		ret=String.valueOf(min/60)+"\u5c0f\u65f6";
     	}
    	return ret;
     }	
	public void setRunTimeLong(long runTimeLong) {
		this.runTimeLong = runTimeLong;
	}
	public long getPkgStartTime() {
		return pkgStartTime;
	}
	public void setPkgStartTime(long pkgStartTime) {
		this.pkgStartTime = pkgStartTime;
	}
	/**
	 * Unboxing a null isRun throws NullPointerException.
	 */
	public boolean getIsRun() {
		return isRun;
	}
	public void setIsRun(boolean isRun) {
		this.isRun = isRun;
	}
	public long getDay() {
		return day;
	}
	public void setDay(long day) {
		this.day = day;
	}
	public String getLabelName() {
		if(labelName == null)
			return "";
		
		return labelName.trim();
	}
	public void setLabelName(String activityName) {
		this.labelName = activityName;
	}

}
