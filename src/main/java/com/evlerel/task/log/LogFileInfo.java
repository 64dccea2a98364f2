package com.evlerel.task.log;

/**
 * LogFileInfo class
 * @Description log 文件上传信息
 */
public class LogFileInfo {
	
	public static final int STS_TYPE_LOGIN_SUCCESS = 0x00020002;
	public static final int STS_TYPE_SERVICE_ACCEPT = 0x00020004;
	public static final int STS_TYPE_NO_RESOURCE = 0x0002000A;
	/**
	 * Status from the existing-MD5 query meaning the server already holds some of the sent
	 * checksums; only then is the reply parsed.
	 */
	public static final int STS_TYPE_DATA_EXIST =  0x00020007;
	public static final int STS_TYPE_NO_LOGIN =  0x00020008;
	
	public static final int MAX_NAME_LEN =  70;
	
	/**
	 * Path of the zip archive that is uploaded, not of the log file itself.
	 */
	private String szFilePath;// 文件路径
	/**
	 * Uppercase hex; matched case-sensitively against 32-character chunks of the server reply.
	 */
	private String szFileMD5;// md5值
	/**
	 * The whole result folder; it is deleted when the server already has this MD5.
	 */
	private String szFileFolder;// 文件夹
	private String szFileFolderName;// 文件夹名称
	/**
	 * Stays false until the MD5 check runs; only entries set to true are uploaded.
	 */
	private boolean isUpload = false;// 上传标志

	/**
	 * @return the szFilePath
	 */
	public String getSzFilePath() {
		return szFilePath;
	}

	/**
	 * @param szFilePath
	 *            the szFilePath to set
	 */
	public void setSzFilePath(String szFilePath) {
		this.szFilePath = szFilePath;
	}

	/**
	 * @return the szFileMD5
	 */
	public String getSzFileMD5() {
		return szFileMD5;
	}

	/**
	 * @param szFileMD5
	 *            the szFileMD5 to set
	 */
	public void setSzFileMD5(String szFileMD5) {
		this.szFileMD5 = szFileMD5;
	}

	/**
	 * @return the isUpload
	 */
	public boolean isUpload() {
		return isUpload;
	}

	/**
	 * @param isUpload
	 *            the isUpload to set
	 */
	public void setUpload(boolean isUpload) {
		this.isUpload = isUpload;
	}

	/**
	 * @return the szFileFolder
	 */
	public String getSzFileFolder() {
		return szFileFolder;
	}

	/**
	 * @param szFileFolder
	 *            the szFileFolder to set
	 */
	public void setSzFileFolder(String szFileFolder) {
		this.szFileFolder = szFileFolder;
	}

	/**
	 * @return the szFileFolderName
	 */
	public String getSzFileFolderName() {
		return szFileFolderName;
	}

	/**
	 * @param szFileFolderName
	 *            the szFileFolderName to set
	 */
	public void setSzFileFolderName(String szFileFolderName) {
		this.szFileFolderName = szFileFolderName;
	}

}
