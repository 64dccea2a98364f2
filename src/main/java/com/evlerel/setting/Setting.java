package com.evlerel.setting;

import java.io.Serializable;

/** 
 * @ClassName: Setting 
 * @Description: 设置参数变量类
 */ 
public class Setting implements Serializable {
	
	/**
	 * Kept fixed so serialized settings still read back after compatible edits. A field added
	 * later reads back as false or null, not the initializer written here.
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * Each tab flag sits apart from the options under it. No setter here changes any other field.
	 */
	private boolean isBaseSetting = false; // 基本设置选项卡
	private boolean isAutoLogging = false; // 自动记录开关
	private boolean isAutoUpload = false; // 自动上传服务器开关
	private boolean isAutoAnswer = false;// 自动应答开关
	private boolean isSoundTip = false;// 声音提示开关
	/**
	 * The only switch that starts true. That holds only for a newly constructed object, not for
	 * one read back from a stream that lacked the field.
	 */
	private boolean isUploadServer = true;// 上传服务器冼框
	
	/**
	 * These string fields can be set to null through the setters. Each getter returns "" in that
	 * case, so callers never see null but also cannot tell unset from empty.
	 */
	private String ftpAddress = "10.95.3.89"; // IP
	private String ftpUser = "demo_user";       // 用户
	private String ftpPassword = "<FTP_PASSWORD>";   // 密码
	/**
	 * The port is stored as text and is never checked here. Whoever uses it must parse it and
	 * handle a non-numeric value.
	 */
	private String ftpPort = "9981";              // 端口
	
	/**
	 * Master alarm switch. The per-alarm flags below keep their own values whichever way this one
	 * is set.
	 */
	private boolean isWarning = false;        // 报警选项卡
	private boolean gpsWarning = false;        // gps 告警    
	private boolean callFailWarning = false;        // 被叫失败报警
	private boolean lostCallWarning = false;        // 被掉话报警   
	private boolean pdpFailWarning = false;        // PDP激活失败报警   
	private boolean dataFailWarning = false;        // 数据失败报警   
	private boolean dataSlowWarning = false;        // 数据下载速率低
	private boolean th2tFailWarning = false;        // TH->T失败
	private boolean th2thFailWarning = false;        // TH->TH失败
	private boolean t2tFailWarning = false;        // T->T失败
	private boolean overCoverWarning = false;        // 过覆盖报警
	private boolean weakCoverWarning = false;        // 弱覆盖报警
	private boolean netBadWarning = false;        // 网优质量差
	private boolean pilotWarning = false;        //  PilotPN 多RSRP 不集报警
	
	public boolean isBaseSetting() {
		return isBaseSetting;
	}
	public void setBaseSetting(boolean isBaseSetting) {
		this.isBaseSetting = isBaseSetting;
	}
	public boolean isAutoLogging() {
		return isAutoLogging;
	}
	public void setAutoLogging(boolean isAutoLogging) {
		this.isAutoLogging = isAutoLogging;
	}
	public boolean isAutoUpload() {
		return isAutoUpload;
	}
	public void setAutoUpload(boolean isAutoUpload) {
		this.isAutoUpload = isAutoUpload;
	}
	/**
	 * @return the isAutoAnswer
	 */
	public boolean isAutoAnswer() {
		return isAutoAnswer;
	}
	/**
	 * @param isAutoAnswer the isAutoAnswer to set
	 */
	public void setAutoAnswer(boolean isAutoAnswer) {
		this.isAutoAnswer = isAutoAnswer;
	}
	/**
	 * @return the isSoundTip
	 */
	public boolean isSoundTip() {
		return isSoundTip;
	}
	/**
	 * @param isSoundTip the isSoundTip to set
	 */
	public void setSoundTip(boolean isSoundTip) {
		this.isSoundTip = isSoundTip;
	}
	public boolean isUploadServer() {
		return isUploadServer;
	}
	public void setUploadServer(boolean isUploadServer) {
		this.isUploadServer = isUploadServer;
	}
	public String getFtpAddress() {
		// A null address is returned as "", never as null.
		return null2String(ftpAddress);
	}
	public void setFtpAddress(String ftpAddress) {
		this.ftpAddress = ftpAddress;
	}
	public String getFtpUser() {
		return null2String(ftpUser);
	}
	public void setFtpUser(String ftpUser) {
		this.ftpUser = ftpUser;
	}
	public String getFtpPassword() {
		// A null password is returned as "".
		return null2String(ftpPassword);
	}
	public void setFtpPassword(String ftpPassword) {
		this.ftpPassword = ftpPassword;
	}
	public String getFtpPort() {
		return null2String(ftpPort);
	}
	public void setFtpPort(String ftpPort) {
		this.ftpPort = ftpPort;
	}
	public boolean isWarning() {
		return isWarning;
	}
	public void setWarning(boolean isWarning) {
		this.isWarning = isWarning;
	}
	/**
	 * @return the gpsWarning
	 */
	public boolean isGpsWarning() {
		return gpsWarning;
	}
	/**
	 * @param gpsWarning the gpsWarning to set
	 */
	public void setGpsWarning(boolean gpsWarning) {
		this.gpsWarning = gpsWarning;
	}
	/**
	 * @return the callFailWarning
	 */
	public boolean isCallFailWarning() {
		return callFailWarning;
	}
	/**
	 * @param callFailWarning the callFailWarning to set
	 */
	public void setCallFailWarning(boolean callFailWarning) {
		this.callFailWarning = callFailWarning;
	}
	/**
	 * @return the lostCallWarning
	 */
	public boolean isLostCallWarning() {
		return lostCallWarning;
	}
	/**
	 * @param lostCallWarning the lostCallWarning to set
	 */
	public void setLostCallWarning(boolean lostCallWarning) {
		this.lostCallWarning = lostCallWarning;
	}
	/**
	 * @return the pdpFailWarning
	 */
	public boolean isPdpFailWarning() {
		return pdpFailWarning;
	}
	/**
	 * @param pdpFailWarning the pdpFailWarning to set
	 */
	public void setPdpFailWarning(boolean pdpFailWarning) {
		this.pdpFailWarning = pdpFailWarning;
	}
	/**
	 * @return the dataFailWarning
	 */
	public boolean isDataFailWarning() {
		return dataFailWarning;
	}
	/**
	 * @param dataFailWarning the dataFailWarning to set
	 */
	public void setDataFailWarning(boolean dataFailWarning) {
		this.dataFailWarning = dataFailWarning;
	}
	/**
	 * @return the dataSlowWarning
	 */
	public boolean isDataSlowWarning() {
		return dataSlowWarning;
	}
	/**
	 * @param dataSlowWarning the dataSlowWarning to set
	 */
	public void setDataSlowWarning(boolean dataSlowWarning) {
		this.dataSlowWarning = dataSlowWarning;
	}
	/**
	 * @return the th2tFailWarning
	 */
	public boolean isTh2tFailWarning() {
		return th2tFailWarning;
	}
	/**
	 * @param th2tFailWarning the th2tFailWarning to set
	 */
	public void setTh2tFailWarning(boolean th2tFailWarning) {
		this.th2tFailWarning = th2tFailWarning;
	}
	/**
	 * @return the th2thFailWarning
	 */
	public boolean isTh2thFailWarning() {
		return th2thFailWarning;
	}
	/**
	 * @param th2thFailWarning the th2thFailWarning to set
	 */
	public void setTh2thFailWarning(boolean th2thFailWarning) {
		this.th2thFailWarning = th2thFailWarning;
	}
	/**
	 * @return the t2tFailWarning
	 */
	public boolean isT2tFailWarning() {
		return t2tFailWarning;
	}
	/**
	 * @param failWarning the t2tFailWarning to set
	 */
	public void setT2tFailWarning(boolean failWarning) {
		t2tFailWarning = failWarning;
	}
	/**
	 * @return the overCoverWarning
	 */
	public boolean isOverCoverWarning() {
		return overCoverWarning;
	}
	/**
	 * @param overCoverWarning the overCoverWarning to set
	 */
	public void setOverCoverWarning(boolean overCoverWarning) {
		this.overCoverWarning = overCoverWarning;
	}
	/**
	 * @return the weakCoverWarning
	 */
	public boolean isWeakCoverWarning() {
		return weakCoverWarning;
	}
	/**
	 * @param weakCoverWarning the weakCoverWarning to set
	 */
	public void setWeakCoverWarning(boolean weakCoverWarning) {
		this.weakCoverWarning = weakCoverWarning;
	}
	/**
	 * @return the netBadWarning
	 */
	public boolean isNetBadWarning() {
		return netBadWarning;
	}
	/**
	 * @param netBadWarning the netBadWarning to set
	 */
	public void setNetBadWarning(boolean netBadWarning) {
		this.netBadWarning = netBadWarning;
	}
	/**
	 * @return the pilotWarning
	 */
	public boolean isPilotWarning() {
		return pilotWarning;
	}
	/**
	 * @param pilotWarning the pilotWarning to set
	 */
	public void setPilotWarning(boolean pilotWarning) {
		this.pilotWarning = pilotWarning;
	}
	/**
	 * Public and per instance. It returns the same reference for any non-null input and "" only
	 * for null.
	 */
	public String null2String(String str)
	{
		return (str==null)?"":str;
	}

}
