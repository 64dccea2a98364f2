package com.evlerel.viki.service.data;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * One visited URL with its visit count, grouped by day; id is generated on insert.
 */
@DatabaseTable
public class BrowserInfo {

	@DatabaseField(generatedId = true)
	private int id;

	/**
	 * Indexed, so queries filtered by day need not scan every row.
	 */
	@DatabaseField(index = true)
	private long day;

	@DatabaseField
	private String urlString;

	@DatabaseField
	private String urlNameString;

	@DatabaseField
	private int visits;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public long getDay() {
		return day;
	}

	public void setDay(long day) {
		this.day = day;
	}

	public String getUrlString() {
		return urlString;
	}

	public void setUrlString(String urlString) {
		this.urlString = urlString;
	}

	public String getUrlNameString() {
		return urlNameString;
	}

	public void setUrlNameString(String urlNameString) {
		this.urlNameString = urlNameString;
	}

	public int getVisits() {
		return visits;
	}

	public void setVisits(int visits) {
		this.visits = visits;
	}
}
