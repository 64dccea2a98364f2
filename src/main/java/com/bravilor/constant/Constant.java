package com.bravilor.constant;

import com.bravilor.bean.IPset;

public class Constant {
	/**
	 * Berry.ccd 101-104：日志服务器地址、端口、用户名、密码
	 */
	public static IPset logIPset = new IPset();
	/**
	 * Berry.ccd 106-107：登录服务器地址、端口
	 */
	public static IPset loginIPset = new IPset();
	/**
	 * 是否记录来电的接通与挂断事件
	 */
	public static boolean iscallinValid = true;
}
