/*
 * Plain holder for one config.xml entry (file name, expected MD5 and executable flag), filled by
 * ParseXML and read by AutoUpdateVer.
 */
package com.evlerel.viki.update;

public class UpdateFiles {
	private String serverApkName;
	private String serverMD5;
	private boolean fileExecutable;
	
	public String getServerApkName() {
		return serverApkName;
	}
	public void setServerApkName(String serverApkName) {
		this.serverApkName = serverApkName;
	}
	public String getServerMD5() {
		return serverMD5;
	}
	public void setServerMD5(String serverMD5) {
		this.serverMD5 = serverMD5;
	}
	public boolean isFileExecutable() {
		return fileExecutable;
	}
	public void setFileExecutable(boolean fileExecutable) {
		this.fileExecutable = fileExecutable;
	}
	
}
