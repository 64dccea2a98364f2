package com.evlerel.viki.service.data;

import android.annotation.SuppressLint;

import com.evlerel.task.call.PhoneUtils;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.text.SimpleDateFormat;

/**GSM cell information*/
@DatabaseTable
public class GsmCell {

	@DatabaseField(generatedId=true)
	private int id;
	
	@DatabaseField
	private int lac;
	
	@DatabaseField
	private int cid;
	
	@DatabaseField
	private String mcc;

	@DatabaseField
	private String mnc;
	
	@DatabaseField
	private int lastSignal_Par;
	
	@DatabaseField
	private int lastSignal;
	
	@DatabaseField
	private boolean isPCell;
	
	@DatabaseField
	private double glatitude;
	
	@DatabaseField
	private double glongitude;

	@DatabaseField
	private double blatitude;
	
	@DatabaseField
	private double blongitude;
	
	@DatabaseField
	private String address;
	
	@DatabaseField
	private int eventType;
	
	@DatabaseField
	private long eventTime;
	
	/**
	 * Indexed for lookups by day; Clone overwrites it with the current day rather than copying it.
	 */
	@DatabaseField(index=true)
	private long day;
	
	public int index;
	
	public int getLac() {
		return lac;
	}

	public void setLac(int lac) {
		this.lac = lac;
	}

	public int getCid() {
		return cid;
	}

	public void setCid(int cid) {
		this.cid = cid;
	}

	public String getMcc() {
		return mcc;
	}

	public void setMcc(String mcc) {
		this.mcc = mcc;
	}

	public int getLastSignal() {
		return lastSignal;
	}

	public void setLastSignal(int lastSignal) {
		this.lastSignal = lastSignal;
	}

	public long getDay() {
		return day;
	}

	public void setDay(long day) {
		this.day = day;
	}

	public String getMnc() {
		return mnc;
	}

	public void setMnc(String mnc) {
		this.mnc = mnc;
	}

	public boolean isPCell() {
		return isPCell;
	}

	public void setPCell(boolean isPCell) {
		this.isPCell = isPCell;
	}

	public double getGlatitude() {
		return glatitude;
	}

	public void setGlatitude(double glatitude) {
		this.glatitude = glatitude;
	}

	public double getGlongitude() {
		return glongitude;
	}

	public void setGlongitude(double glongitude) {
		this.glongitude = glongitude;
	}

	public double getBlatitude() {
		return blatitude;
	}

	public void setBlatitude(double blatitude) {
		this.blatitude = blatitude;
	}

	public double getBlongitude() {
		return blongitude;
	}

	public void setBlongitude(double blongitude) {
		this.blongitude = blongitude;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public int getEventType() {
		return eventType;
	}

	public void setEventType(int eventType) {
		this.eventType = eventType;
	}
	
	public long getEventTime() {
		return eventTime;
	}

	public void setEventTime(long eventTime) {
		this.eventTime = eventTime;
	}

	/**
	 * eventTime is formatted as epoch milliseconds in the default time zone; the pattern keeps its
	 * literal spaces, e.g. "03- 07,14 : 05".
	 */
	@SuppressLint("SimpleDateFormat") public String getEventTimeString() {
		SimpleDateFormat sDateFormat = new SimpleDateFormat("MM- dd,HH : mm");
		return sDateFormat.format(eventTime);
	}
	public int getLastSignal_Par()
	{
		return lastSignal_Par;
	}

	public void setLastSignal_Par(int lastSignal)
	{
	   this.lastSignal_Par=lastSignal;	
	}
	
	/**
	 * Copies into the given object, or into a new one if it is null. id, address and index are
	 * left untouched, so a reused target keeps its own values.
	 */
	public GsmCell Clone(GsmCell object)
	{
		if (object==null){
		    object=new GsmCell();
		}
	    // Set before the field copies; day is the one persisted field that is never taken from
	    // this.
	    object.setDay(PhoneUtils.GetCurrentDay());
		
	    object.blatitude=this.blatitude;
	    object.blongitude=this.blongitude;
		object.cid=this.cid;
		object.eventTime=this.eventTime;
		object.eventType=this.eventType;
		object.glatitude=this.glatitude;
		object.glongitude=this.glongitude;
		object.isPCell=this.isPCell;
		object.lac=this.lac;
		object.lastSignal=this.lastSignal;
		object.lastSignal_Par=this.lastSignal_Par;
		object.mcc=this.mcc;
		object.mnc=this.mnc;
						
		return object;
	}
}
