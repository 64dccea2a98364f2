/*
 * Server-info reply filled by Gson, holding an address, a port, upload credentials, a province and
 * error fields.
 */
package com.evlerel.viki.httpapi;

/**
 * 获取服务器IP
 */
public class Svrinfo {
	public String account;
	// ftp上传时账号
	public String password;
	// ftp上传时密码
	public String ipaddr;
	// 和服务器交互的IP地址
	public int err_code;
	public String err_msg;
	public int province_id;
	public int port;
	// ftp服务器端口
}
