package com.evlerel.viki.service.data;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Unlike the other tables, day and time are stored as strings, so they need string comparison
 * rather than numeric ranges.
 */
@DatabaseTable
public class NetSpeedLog {
	@DatabaseField(generatedId = true)
	private int id;
	@DatabaseField
	private String netType;
	@DatabaseField
	private double maxDownRate;
	@DatabaseField
	private double maxUpRate;
	@DatabaseField
	private String day;
	@DatabaseField
	private String time;
	/**
	 * Boxed, so a row saved without a time reads back null.
	 */
	@DatabaseField
	private Long curTime;
	/**
	 * Stored as text, so any numeric use must parse it first.
	 */
	@DatabaseField
	private String delay;
	public Long getCurTime() {
		return curTime;
	}
	public void setCurTime(Long curTime) {
		this.curTime = curTime;
	}
	public String getDelay() {
		return delay;
	}
	public void setDelay(String delay) {
		this.delay = delay;
	}
	public String getDay() {
		return day;
	}
	public double getMaxDownRate() {
		return maxDownRate;
	}
	public void setMaxDownRate(double maxDownRate) {
		this.maxDownRate = maxDownRate;
	}
	public double getMaxUpRate() {
		return maxUpRate;
	}
	public void setMaxUpRate(double maxUpRate) {
		this.maxUpRate = maxUpRate;
	}
	public void setDay(String day) {
		this.day = day;
	}
	public String getNetType() {
		return netType;
	}
	public void setNetType(String netType) {
		this.netType = netType;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}

}
