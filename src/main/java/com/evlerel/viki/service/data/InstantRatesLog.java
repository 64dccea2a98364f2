/*
 * ORMLite entity for one sampling interval of an app's traffic: name, package, interval bounds,
 * received and sent bytes, network type, position and cell. Every field is filled through setters,
 * and rate is the only derived column. setRate computes it from the other fields, so it must be
 * called after the begin, end, recv and sent values are set, or it stores a stale or zero result.
 * signal, isDel, rate and day have no getters here.
 */
package com.evlerel.viki.service.data;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 应用瞬时速率记录：一个采样区间内的收发字节、位置与小区。lca 列保存 lac。
 */
@DatabaseTable
public class InstantRatesLog {
	@DatabaseField(generatedId = true)
	private Integer id;
	@DatabaseField
	private String appName;
	@DatabaseField
	private String appPackageName;
	@DatabaseField
	private long beginTime;
	@DatabaseField
	private long endTime;
	@DatabaseField
	private long recv;
	@DatabaseField
	private long sent;
	/**
	 * Boxed types let netType, position, cell and signal be stored as null when no value is set.
	 */
	@DatabaseField
	private Integer netType;
	@DatabaseField
	private Float lat;
	@DatabaseField
	private Float lon;
	@DatabaseField
	private Integer lca;
	@DatabaseField
	private Integer ci;
	@DatabaseField
	private Integer signal;
	@DatabaseField
	private boolean isDel;
	/**
	 * 字节/秒，由 setRate 根据收发字节与区间计算。
	 */
	@DatabaseField
	private long rate;
	@DatabaseField
	private long day;
	public String getAppName() {
		return appName;
	}
	public void setAppName(String appName) {
		this.appName = appName;
	}
	public String getAppPackageName() {
		return appPackageName;
	}
	public void setAppPackageName(String appPackageName) {
		this.appPackageName = appPackageName;
	}
	public long getBeginTime() {
		return beginTime;
	}
	public void setBeginTime(long beginTime) {
		this.beginTime = beginTime;
	}
	public long getEndTime() {
		return endTime;
	}
	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}
	public long getRecv() {
		return recv;
	}
	public void setRecv(long recv) {
		this.recv = recv;
	}
	public long getSent() {
		return sent;
	}
	public void setSent(long sent) {
		this.sent = sent;
	}
	public Integer getNetType() {
		return netType;
	}
	public void setNetType(Integer netType) {
		this.netType = netType;
	}
	public Float getLat() {
		return lat;
	}
	public void setLat(Float lat) {
		this.lat = lat;
	}
	public Float getLon() {
		return lon;
	}
	public void setLon(Float lon) {
		this.lon = lon;
	}
	/**
	 * The getter is named for lac but returns the lca field, which setLca fills.
	 */
	public Integer getLac() {
		return lca;
	}
	public void setLca(Integer lca) {
		this.lca = lca;
	}
	public Integer getCi() {
		return ci;
	}
	public void setCi(Integer ci) {
		this.ci = ci;
	}
	public void setSignal(Integer signal) {
		this.signal = signal;
	}
	public void setDel(boolean isDel) {
		this.isDel = isDel;
	}
	public void setDay(long day) {
		this.day = day;
	}
	/**
	 * Times are taken as milliseconds, hence the ×1000 for bytes per second. For example, begin 0,
	 * end 2000, recv 3000 and sent 1000 give 4000 × 1000 / 2000 = 2000. A zero or negative
	 * interval stores 0 instead of dividing.
	 */
	public void setRate() {
		long duration = endTime - beginTime;
		rate = duration > 0 ? (recv + sent) * 1000 / duration : 0;
	}
}
