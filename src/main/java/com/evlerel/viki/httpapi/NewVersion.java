/*
 * Version-check reply filled by Gson; a default instance has a null URL.
 */
package com.evlerel.viki.httpapi;

/**
 * 新版本信息
 */
public class NewVersion {
	public String URL;
	//	版本下载URL
	public int err_code;
	// 错误码
	public String err_msg;
	// 错误信息
}
