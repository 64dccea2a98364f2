/*
 * ORMLite table row holding a generated id and a day; the class declares no accessors.
 */
package com.evlerel.viki.service.data;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 应用打开记录，按天查询。
 */
@DatabaseTable
public class ApkOpenLog {
	@DatabaseField(generatedId = true)
	private Integer id;
	@DatabaseField
	private long day;
}
