package com.evlerel.viki.service.data;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public class InstantRatesSumLog {
	@DatabaseField(generatedId = true)
	private Integer id;
	@DatabaseField
	public long avgrate;
	@DatabaseField
	public String maxRateApkname;
	@DatabaseField
	public long beginTime;
	@DatabaseField
	public long endTime;
	@DatabaseField
	public Long day;
	
	/**
	 * maxRateApkname and day keep their previous values after this call.
	 */
	public void clear()
	{
	  this.id =0;
	  this.avgrate=0L;
	  this.endTime=0L;
	  this.beginTime=0L;
	}
	public Integer getId() {
		return id;
	}
	public void setId(Integer id) {
		this.id = id;
	}

}
