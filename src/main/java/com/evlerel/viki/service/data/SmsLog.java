/*
 * ORMLite entity for one message send record with a generated id. Setters fill day, message id,
 * type, state and delay; only type and state can be read back.
 */
package com.evlerel.viki.service.data;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 短信/彩信发送记录。smsType 1 短信，2 彩信；state 2 发送成功，5 失败，64 排队后失败。
 */
@DatabaseTable
public class SmsLog {
	@DatabaseField(generatedId = true)
	private Integer id;
	/**
	 * The index speeds queries that filter on day.
	 */
	@DatabaseField(index = true)
	private long day;
	@DatabaseField
	private String smsID;
	@DatabaseField
	private int smsType;
	@DatabaseField
	private int state;
	@DatabaseField
	private int delay;
	public void setDay(long day) {
		this.day = day;
	}
	public void setSmsID(String smsID) {
		this.smsID = smsID;
	}
	public int getSmsType() {
		return smsType;
	}
	public void setSmsType(int smsType) {
		this.smsType = smsType;
	}
	public int getState() {
		return state;
	}
	public void setState(int state) {
		this.state = state;
	}
	public void setDelay(int delay) {
		this.delay = delay;
	}
}
