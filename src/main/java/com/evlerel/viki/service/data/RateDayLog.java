/*
 * Holds one day's data-rate tallies as an ORMLite row, indexed by day. The row covers WCDMA, Wi-Fi
 * and GSM, each with four bucket counters and a separate maximum rate. The setters, or ORMLite
 * when loading a row, fill the counters. The Per getters turn each network's four buckets into
 * integer percentages of that network's own total.
 */
package com.evlerel.viki.service.data;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public class RateDayLog {
	/**
	 * Primary key generated by ORMLite on insert. This class has no getter or setter for it.
	 */
	@DatabaseField(generatedId = true)
	private int id;

	/**
	 * Indexed day key. It stays 0 until setDay is called.
	 */
	@DatabaseField(index = true)
	private long day = 0;

	@DatabaseField
	private int wcdmaKey1Times;

	@DatabaseField
	private int wcdmaKey2Times;

	@DatabaseField
	private int wcdmaKey3Times;

	@DatabaseField
	private int wcdmaKey4Times;

	/**
	 * Stored on its own; none of the Per getters use any of the max-rate fields.
	 */
	@DatabaseField
	private int wcdmaMaxRate;

	@DatabaseField
	private int wifiKey1Times;

	@DatabaseField
	private int wifiKey2Times;

	@DatabaseField
	private int wifiKey3Times;
	
	@DatabaseField
	private int wifiKey4Times;

	@DatabaseField
	private int wifiMaxRate;

	@DatabaseField
	private int gsmKey1Times;

	@DatabaseField
	private int gsmKey2Times;

	@DatabaseField
	private int gsmKey3Times;
	
	@DatabaseField
	private int gsmKey4Times;
	
	@DatabaseField
	private int gsmMaxRate;

	public long getDay() {
		return day;
	}

	public void setDay(long day) {
		this.day = day;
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

	public void setWcdmaKey4Times(int wcdmaKey4Times) {
		this.wcdmaKey4Times = wcdmaKey4Times;
	}

	public int getWcdmaKey4Times() {
		return wcdmaKey4Times;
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
	 * GSM bucket 1 count times 100, divided by the sum of the four GSM buckets, using integer
	 * division. A zero sum returns 0. Example: counts 3, 3, 3, 1 give 30, 30, 30, 10; counts 1, 1,
	 * 1, 0 give 33 each, so the total can fall short of 100.
	 */
	public int getGsmKey1Per(){
		return (gsmKey1Times + gsmKey2Times +gsmKey3Times +gsmKey4Times)==0 ? 0 : (gsmKey1Times*100/(gsmKey1Times + gsmKey2Times +gsmKey3Times +gsmKey4Times));
	}
	public int getGsmKey2Per(){
		return (gsmKey1Times + gsmKey2Times +gsmKey3Times +gsmKey4Times)==0 ? 0 : (gsmKey2Times*100/(gsmKey1Times + gsmKey2Times +gsmKey3Times +gsmKey4Times));
	}
	public int getGsmKey3Per(){
		return (gsmKey1Times + gsmKey2Times +gsmKey3Times +gsmKey4Times)==0 ? 0 : (gsmKey3Times*100/(gsmKey1Times + gsmKey2Times +gsmKey3Times +gsmKey4Times));
	}
	
	public int getGsmKey4Per(){
		return (gsmKey1Times + gsmKey2Times +gsmKey3Times +gsmKey4Times)==0 ? 0 : (gsmKey4Times*100/(gsmKey1Times + gsmKey2Times +gsmKey3Times +gsmKey4Times));
	}
	
	/**
	 * Same four-bucket rule, applied to the WCDMA counters. Example: counts 0, 5, 0, 15 give 0,
	 * 25, 0, 75.
	 */
	public int getWcdmKey1Per(){
		return (wcdmaKey1Times + wcdmaKey2Times +wcdmaKey3Times +wcdmaKey4Times)==0 ? 0 : (wcdmaKey1Times*100/(wcdmaKey1Times + wcdmaKey2Times +wcdmaKey3Times +wcdmaKey4Times));
	}
	public int getWcdmKey2Per(){
		return (wcdmaKey1Times + wcdmaKey2Times +wcdmaKey3Times +wcdmaKey4Times)==0 ? 0 : (wcdmaKey2Times*100/(wcdmaKey1Times + wcdmaKey2Times +wcdmaKey3Times +wcdmaKey4Times));
	}
	public int getWcdmKey3Per(){
		return (wcdmaKey1Times + wcdmaKey2Times +wcdmaKey3Times +wcdmaKey4Times)==0 ? 0 : (wcdmaKey3Times*100/(wcdmaKey1Times + wcdmaKey2Times +wcdmaKey3Times +wcdmaKey4Times));
	}
	
	public int getWcdmKey4Per(){
		return (wcdmaKey1Times + wcdmaKey2Times +wcdmaKey3Times +wcdmaKey4Times)==0 ? 0 : (wcdmaKey4Times*100/(wcdmaKey1Times + wcdmaKey2Times +wcdmaKey3Times +wcdmaKey4Times));
	}
	
	/**
	 * Same four-bucket rule, applied to the Wi-Fi counters. When no Wi-Fi sample was tallied, all
	 * four getters return 0.
	 */
	public int getWifiKey1Per(){
		return (wifiKey1Times + wifiKey2Times +wifiKey3Times +wifiKey4Times)==0 ? 0 : (wifiKey1Times*100/(wifiKey1Times + wifiKey2Times +wifiKey3Times +wifiKey4Times));
	}
	public int getWifiKey2Per(){
		return (wifiKey1Times + wifiKey2Times +wifiKey3Times +wifiKey4Times)==0 ? 0 : (wifiKey2Times*100/(wifiKey1Times + wifiKey2Times +wifiKey3Times +wifiKey4Times));
	}
	public int getWifiKey3Per(){
		return (wifiKey1Times + wifiKey2Times +wifiKey3Times +wifiKey4Times)==0 ? 0 : (wifiKey3Times*100/(wifiKey1Times + wifiKey2Times +wifiKey3Times +wifiKey4Times));
	}
	
	public int getWifiKey4Per(){
		return (wifiKey1Times + wifiKey2Times +wifiKey3Times +wifiKey4Times)==0 ? 0 : (wifiKey4Times*100/(wifiKey1Times + wifiKey2Times +wifiKey3Times +wifiKey4Times));
	}
}
