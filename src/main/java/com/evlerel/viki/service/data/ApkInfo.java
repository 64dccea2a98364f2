package com.evlerel.viki.service.data;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * One row per package; id is filled in by ORMLite when the row is created.
 */
@DatabaseTable
public class ApkInfo {
	@DatabaseField(generatedId = true)
	private Integer id;
	@DatabaseField
	private Integer pkgUid;
	@DatabaseField
	private String pkgName;
	@DatabaseField
	private String appLabelName;
	@DatabaseField
	private Boolean isDelete;
	@DatabaseField
	private long pkgStartTime;
	public Integer getPkgUid() {
		return pkgUid;
	}
	public void setPkgUid(Integer pkgUid) {
		this.pkgUid = pkgUid;
	}
	public String getPkgName() {
		return pkgName;
	}
	public void setPkgName(String pkgName) {
		this.pkgName = pkgName;

	}
	public Boolean getIsDelete() {
		return isDelete;
	}
	public void setIsDelete(Boolean isDelete) {
		this.isDelete = isDelete;
	}
	public long getPkgStartTime() {
		return pkgStartTime;
	}
	public void setPkgStartTime(long pkgStartTime) {
		this.pkgStartTime = pkgStartTime;
	}
	/**
	 * Throws NullPointerException if the label was never set, unlike ApkLog.getLabelName, which
	 * returns an empty string.
	 */
	public String getAppLabelName() {
		return appLabelName.trim();
	}
	public void setAppLabelName(String activityName) {
		this.appLabelName = activityName;
	}


}
