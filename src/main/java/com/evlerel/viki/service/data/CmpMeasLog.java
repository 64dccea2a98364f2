/*
 * ORMLite entity for one event-log row: an action name, its value string, a time and a log type,
 * each with plain accessors. The database assigns the id when the row is inserted.
 */
package com.evlerel.viki.service.data;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 事件日志：UntilLogManager 写入的一条 action/value 记录。logType 0 为事件与测量，1 为数据传输与测速。
 */
@DatabaseTable
public class CmpMeasLog {
	@DatabaseField(generatedId = true)
	private Integer id;
	@DatabaseField
	private String action;
	@DatabaseField
	private String value;
	@DatabaseField
	private long time;
	@DatabaseField
	private int logType;
	public String getAction() {
		return action;
	}
	public void setAction(String action) {
		this.action = action;
	}
	public String getValue() {
		return value;
	}
	public void setValue(String value) {
		this.value = value;
	}
	public long getTime() {
		return time;
	}
	public void setTime(long time) {
		this.time = time;
	}
	public int getLogType() {
		return logType;
	}
	/**
	 * Spelled setlogType while the getter is getLogType, so callers must use this exact name.
	 */
	public void setlogType(int logType) {
		this.logType = logType;
	}
}
