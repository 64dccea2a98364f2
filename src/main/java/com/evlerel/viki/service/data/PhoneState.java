/*
 * Holds one day's phone usage counters as an ORMLite row, keyed by the indexed day field. The row
 * covers call counts and durations, drop and weak-signal counts, per-network durations, SMS counts
 * and five-bucket rxlev and rscp tallies. Values come in through the setters, or from ORMLite when
 * a row is loaded. The other methods only read those fields to build display strings and integer
 * percentages. Nothing here increments a counter on its own. Every derived value is recomputed on
 * each call, so it always matches the current fields.
 */
package com.evlerel.viki.service.data;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public class PhoneState {
	/**
	 * Primary key generated by ORMLite on insert. This class has no getter or setter for it, so
	 * only ORMLite reads and writes it.
	 */
	@DatabaseField(generatedId=true)
	private int id;
	
	@DatabaseField
	private int activeTestTimes;
	
	@DatabaseField
	private int outDuration;
	
	@DatabaseField
	private int inDuration;
	
	@DatabaseField
	private int outTimes;
	
	/**
	 * ORMLite takes each column name from its field name by default, so renaming a field such as
	 * this one or SmsFaild changes the stored column.
	 */
	@DatabaseField
	private int PhoneDropTimes;
	
	@DatabaseField
	private int inTimes;
	
	@DatabaseField
	private int dataDropTimes;
	
	@DatabaseField
	private int gsmWeakTimes;
	
	@DatabaseField
	private int cdmaWeakTimes;
	
	@DatabaseField
	private int outOfServiceTimes;
	
	/**
	 * This field is reached only through getWcdmaDropgsmTimes and setCdmaDropgsmTimes. It is a
	 * separate column from cdmaChangegsmTimes, which has its own getter and setter.
	 */
	@DatabaseField
	private int cdmaTogsmTimes;
	
	@DatabaseField
	private int mobileDuration;
	
	@DatabaseField
	private int wifiDuration;
	
	@DatabaseField
	private int zeroDuration;
	
	@DatabaseField
	private int onlineDuration;
	
	@DatabaseField
	private int wcdmaDuration;
	
	@DatabaseField
	private int gsmDuration;
	
	@DatabaseField
	private int lteDuration;
	
	@DatabaseField
	private int cdmaChangegsmTimes;
	
	@DatabaseField
	private int smsOutTimes;
	
	@DatabaseField
	private int smsInTimes;
	
	/**
	 * The five rxlev buckets, and the matching five rscp buckets below, feed the Per getters near
	 * the end of the class.
	 */
	@DatabaseField
	private int rxlevkey1Times;
	
	@DatabaseField
	private int rxlevkey2Times;
	
	@DatabaseField
	private int rxlevkey3Times;
	
	@DatabaseField
	private int rxlevkey4Times;
	
	@DatabaseField
	private int rxlevkey5Times;
	
	@DatabaseField
	private int rscpkey1Times;
	
	@DatabaseField
	private int rscpkey2Times;
	
	@DatabaseField
	private int rscpkey3Times;
	
	@DatabaseField
	private int rscpkey4Times;
	
	@DatabaseField
	private int rscpkey5Times;
	
	@DatabaseField
	private int SmsFaild;

	/**
	 * Indexed so queries by day stay cheap. It is 0 until setDay is called, so a row saved before
	 * that carries day 0.
	 */
	@DatabaseField(index = true)
	private long day = 0;
	
	
	public int getActiveTestTimes() {
		return activeTestTimes;
	}

	public void setActiveTestTimes(int activeTestTimes) {
		this.activeTestTimes = activeTestTimes;
	}

	public int getOutDuration() {
		return outDuration;
	}

	public void setOutDuration(int outDuration) {
		this.outDuration = outDuration;
	}

	public int getInDuration() {
		return inDuration;
	}
	
	/**
	 * Divides inDuration by 60 to get whole minutes, then picks a unit. Under 120 minutes it
	 * returns minutes with the minutes suffix. Otherwise it returns whole hours with the hours
	 * suffix, truncated. Example: 5000 gives 83 minutes; 9000 gives 150 minutes, which becomes 2
	 * hours; 7199 gives 119 minutes, while 7200 switches to 2 hours.
	 */
	public String GetInDruationString(){
		int min = inDuration/60;
		if(min < 2*60){
			return new StringBuilder(String.valueOf(String.valueOf(min))).append("分钟").toString();
		}else{
			return new StringBuilder(String.valueOf(String.valueOf((min/60)))).append("小时").toString();
		}
		
	}
	
	/**
	 * Same rule as GetInDruationString, applied to outDuration. Example: 3600 gives 60 minutes,
	 * and 10800 gives 180 minutes, which becomes 3 hours.
	 */
	public String GetOutDruationString(){
		int min = outDuration/60;
		if(min < 2*60){
			return new StringBuilder(String.valueOf(String.valueOf(min))).append("分钟").toString();
		}else{
			return new StringBuilder(String.valueOf(String.valueOf((min/60)))).append("小时").toString();
		}
		
	}

	public void setInDuration(int inDuration) {
		this.inDuration = inDuration;
	}

	public int getOutTimes() {
		return outTimes;
	}

	public void setOutTimes(int outTimes) {
		this.outTimes = outTimes;
	}

	public long getDay() {
		return day;
	}

	public void setDay(long day) {
		this.day = day;
	}


	public int getInTimes() {
		return inTimes;
	}

	public void setInTimes(int inTimes) {
		this.inTimes = inTimes;
	}

	public int getPhoneDropTimes() {
		return PhoneDropTimes;
	}

	public void setPhoneDropTimes(int phoneDropTimes) {
		PhoneDropTimes = phoneDropTimes;
	}

	public int getDataDropTimes() {
		return dataDropTimes;
	}

	public void setDataDropTimes(int dataDropTimes) {
		this.dataDropTimes = dataDropTimes;
	}

	public int getGsmWeakTimes() {
		return gsmWeakTimes;
	}

	public void setGsmWeakTimes(int gsmWeakTimes) {
		this.gsmWeakTimes = gsmWeakTimes;
	}

	public int getCdmaWeakTimes() {
		return cdmaWeakTimes;
	}

	public void setCdmaWeakTimes(int cdmaWeakTimes) {
		this.cdmaWeakTimes = cdmaWeakTimes;
	}

	public int getOutOfServiceTimes() {
		return outOfServiceTimes;
	}

	public void setOutOfServiceTimes(int outOfServiceTimes) {
		this.outOfServiceTimes = outOfServiceTimes;
	}

	public int getWcdmaDropgsmTimes() {
		return cdmaTogsmTimes;
	}

	public void setCdmaDropgsmTimes(int cdmaDropgsmTimes) {
		cdmaTogsmTimes = cdmaDropgsmTimes;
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

	public int getZeroDuration() {
		return zeroDuration;
	}

	public void setZeroDuration(int zeroDuration) {
		this.zeroDuration = zeroDuration;
	}

	public int getOnlineDuration() {
		return onlineDuration;
	}

	public void setOnlineDuration(int onlineDuration) {
		this.onlineDuration = onlineDuration;
	}

	public int getWcdmaDuration() {
		return wcdmaDuration;
	}


	/**
	 * Formats wcdmaDuration as H:M:S. Each part below 10 gets a leading zero. Hours are not capped
	 * at 24 or limited to two digits. Example: 3725 gives 1 h, 2 m, 5 s and returns "01:02:05";
	 * 360000 returns "100:00:00".
	 */
	public String getWcdmaDurationTimeString() {
		String h = wcdmaDuration/3600<10 ? new StringBuilder("0").append(String.valueOf(wcdmaDuration/3600)).toString():String.valueOf(wcdmaDuration/3600);
		String m = ((wcdmaDuration%3600)/60)<10 ? new StringBuilder("0").append(String.valueOf((wcdmaDuration%3600)/60)).toString():String.valueOf((wcdmaDuration%3600)/60);
		String s = (wcdmaDuration%60)<10 ? new StringBuilder("0").append(String.valueOf(wcdmaDuration%60)).toString():String.valueOf(wcdmaDuration%60);

		
		return new StringBuilder(String.valueOf(h)).append(":").append(m).append(":").append(s).toString();
	}
	

	public void setWcdmaDuration(int wcdmaDuration) {
		this.wcdmaDuration = wcdmaDuration;
	}

	public int getGsmDuration() {
		return gsmDuration;
	}

	public void setLteDuration(int lte) {
		this.lteDuration = lte;
	}
	
	public int getLteDuration() {
		return lteDuration;
	}
	
	/**
	 * Same H:M:S formatting as getWcdmaDurationTimeString, applied to gsmDuration. Example: 59
	 * returns "00:00:59" and 61 returns "00:01:01".
	 */
	public String getGsmDurationTimeString() {
		String h =  gsmDuration/3600<10 ? new StringBuilder("0").append(String.valueOf(gsmDuration/3600)).toString():String.valueOf(gsmDuration/3600);
		String m = ((gsmDuration%3600)/60)<10 ?new StringBuilder("0").append(String.valueOf((gsmDuration%3600)/60)).toString():String.valueOf((gsmDuration%3600)/60);
		String s = (gsmDuration%60)<10? new StringBuilder("0").append(String.valueOf(gsmDuration%60)).toString(): String.valueOf(gsmDuration%60);

		
		return new StringBuilder(String.valueOf(h)).append(":").append(m).append(":").append(s).toString();
	}
	
	public void setGsmDuration(int gsmDuration) {
		this.gsmDuration = gsmDuration;
	}

	public int getCdmaChangegsmTimes() {
		return cdmaChangegsmTimes;
	}

	public void setCdmaChangegsmTimes(int cdmaChangegsmTimes) {
		this.cdmaChangegsmTimes = cdmaChangegsmTimes;
	}

	public int getSmsOutTimes() {
		return smsOutTimes;
	}

	public void setSmsOutTimes(int smsOutTimes) {
		this.smsOutTimes = smsOutTimes;
	}

	public int getSmsInTimes() {
		return smsInTimes;
	}

	public void setSmsInTimes(int smsInTimes) {
		this.smsInTimes = smsInTimes;
	}

	public int getRxlevkey4Times() {
		return rxlevkey4Times;
	}

	public void setRxlevkey4Times(int rxlevkey4Times) {
		this.rxlevkey4Times = rxlevkey4Times;
	}

	public int getRxlevkey3Times() {
		return rxlevkey3Times;
	}

	public void setRxlevkey3Times(int rxlevkey3Times) {
		this.rxlevkey3Times = rxlevkey3Times;
	}

	public int getRxlevkey2Times() {
		return rxlevkey2Times;
	}

	public void setRxlevkey2Times(int rxlevkey2Times) {
		this.rxlevkey2Times = rxlevkey2Times;
	}

	public int getRxlevkey1Times() {
		return rxlevkey1Times;
	}

	public void setRxlevkey1Times(int rxlevkey1Times) {
		this.rxlevkey1Times = rxlevkey1Times;
	}

	public int getRscpkey4Times() {
		return rscpkey4Times;
	}

	public void setRscpkey4Times(int rscpkey4Times) {
		this.rscpkey4Times = rscpkey4Times;
	}

	public int getRscpkey3Times() {
		return rscpkey3Times;
	}

	public void setRscpkey3Times(int rscpkey3Times) {
		this.rscpkey3Times = rscpkey3Times;
	}

	public int getRscpkey2Times() {
		return rscpkey2Times;
	}

	public void setRscpkey2Times(int rscpkey2Times) {
		this.rscpkey2Times = rscpkey2Times;
	}

	public int getRscpkey1Times() {
		return rscpkey1Times;
	}

	public void setRscpkey1Times(int rscpkey1Times) {
		this.rscpkey1Times = rscpkey1Times;
	}
	
	/**
	 * Key1 count times 100, divided by the sum of rscp buckets 1 to 4 only, using integer
	 * division. A zero sum returns 0 instead of dividing. Example: buckets 1, 1, 1, 0 give 33 each
	 * for keys 1 to 3, so the four shares add up to 99, not 100.
	 */
	public int getRscpKey1Per() {
		return (rscpkey1Times + rscpkey2Times + rscpkey3Times + rscpkey4Times)==0 ? 0 :(rscpkey1Times*100 / (rscpkey1Times + rscpkey2Times + rscpkey3Times + rscpkey4Times));
	}
	public int getRscpKey2Per() {
		return (rscpkey1Times + rscpkey2Times + rscpkey3Times + rscpkey4Times)==0 ? 0 :(rscpkey2Times*100 / (rscpkey1Times + rscpkey2Times + rscpkey3Times + rscpkey4Times));
	}
	
	public int getRscpKey3Per() {
		return (rscpkey1Times + rscpkey2Times + rscpkey3Times + rscpkey4Times)==0 ? 0 :(rscpkey3Times*100 / (rscpkey1Times + rscpkey2Times + rscpkey3Times + rscpkey4Times));
	}
	
	public int getRscpKey4Per() {
		return (rscpkey1Times + rscpkey2Times + rscpkey3Times + rscpkey4Times)==0 ? 0 :(rscpkey4Times*100 / (rscpkey1Times + rscpkey2Times + rscpkey3Times + rscpkey4Times));
	}

	/**
	 * Unlike keys 1 to 4, the divisor here includes bucket 5. Example: buckets 2, 3, 5, 0, 10 give
	 * Key1Per 200/10 = 20 but Key5Per 1000/20 = 50, so the two results do not share a base.
	 */
	public int getRscpKey5Per() {
		return (rscpkey1Times + rscpkey2Times + rscpkey3Times + rscpkey4Times + rscpkey5Times)==0 ? 0 :(rscpkey5Times*100 / (rscpkey1Times + rscpkey2Times + rscpkey3Times + rscpkey4Times + rscpkey5Times));
	}
	
	public int getRxlevkey5Times() {
		return rxlevkey5Times;
	}

	public void setRxlevkey5Times(int rxlevkey5Times) {
		this.rxlevkey5Times = rxlevkey5Times;
	}

	public int getRscpkey5Times() {
		return rscpkey5Times;
	}

	public void setRscpkey5Times(int rscpkey5Times) {
		this.rscpkey5Times = rscpkey5Times;
	}
	
	/**
	 * Uses the same scheme as the rscp percentages: keys 1 to 4 divide by the sum of rxlev buckets
	 * 1 to 4, with integer division and 0 when that sum is 0.
	 */
	public int getRxlevKey1Per() {
		return (rxlevkey1Times + rxlevkey2Times + rxlevkey3Times + rxlevkey4Times)==0 ? 0 :(rxlevkey1Times*100 / (rxlevkey1Times + rxlevkey2Times + rxlevkey3Times + rxlevkey4Times));
	}
	public int getRxlevKey2Per() {
		return (rxlevkey1Times + rxlevkey2Times + rxlevkey3Times + rxlevkey4Times)==0 ? 0 :(rxlevkey2Times*100 / (rxlevkey1Times + rxlevkey2Times + rxlevkey3Times + rxlevkey4Times));
	}
	
	public int getRxlevKey3Per() {
		return (rxlevkey1Times + rxlevkey2Times + rxlevkey3Times + rxlevkey4Times)==0 ? 0 :(rxlevkey3Times*100 / (rxlevkey1Times + rxlevkey2Times + rxlevkey3Times + rxlevkey4Times));
	}
	
	public int getRxlevKey4Per() {
		return (rxlevkey1Times + rxlevkey2Times + rxlevkey3Times + rxlevkey4Times)==0 ? 0 :(rxlevkey4Times*100 / (rxlevkey1Times + rxlevkey2Times + rxlevkey3Times + rxlevkey4Times));
	}

	/**
	 * The divisor here includes rxlev bucket 5, so this share sits on a larger base than keys 1 to
	 * 4.
	 */
	public int getRxlevKey5Per() {
		return (rxlevkey1Times + rxlevkey2Times + rxlevkey3Times + rxlevkey4Times + rxlevkey5Times)==0 ? 0 :(rxlevkey5Times*100 / (rxlevkey1Times + rxlevkey2Times + rxlevkey3Times + rxlevkey4Times + rxlevkey5Times));
	}

	/**
	 * WCDMA time as a share of GSM plus WCDMA time, truncated, or 0 when both are 0. lteDuration
	 * is not part of the base. Example: gsm 300 and wcdma 100 give 25.
	 */
	public int WcdmaDurationPer() {
		return (gsmDuration+wcdmaDuration)==0 ? 0 : (wcdmaDuration*100 / (gsmDuration+wcdmaDuration));
	}

	/**
	 * Counterpart of WcdmaDurationPer. Because both values truncate, they can add up to 99.
	 * Example: gsm 2 and wcdma 1 give 66 and 33.
	 */
	public int gsmDurationPer() {
		return (gsmDuration+wcdmaDuration)==0 ? 0 :  (gsmDuration*100 / (gsmDuration+wcdmaDuration));
	}
	
	public int getSmsFaild(){
		return this.SmsFaild;
	}
	
	public void setSmsFaild(int smsfaild){
		this.SmsFaild = smsfaild;
	}
	
}
