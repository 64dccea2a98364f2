/*
 * Generic server reply holding an error code, a message, a new-user flag and an md5 field, all
 * filled by Gson.
 */
package com.evlerel.viki.httpapi;

/**
 * 用于接收HTTP相应错误码
 */
public class HttpResult {
	public String err_code; //错误码，0表示成功
	public String err_msg; //错误信息
	public int status; //是否新用户，1为新用户，0为老用户
	public String md5;

	/**
	 * md5 is left out of the printed text.
	 */
	@Override
	public String toString() {
		return "HttpResult [err_code=" + err_code + ", err_msg=" + err_msg
				+ ", status=" + status + "]";
	}
	
	
}
